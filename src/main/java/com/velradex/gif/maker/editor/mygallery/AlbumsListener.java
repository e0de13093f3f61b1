/*
 * Callback through which a finished gallery scan hands over its list of albums.
 */
package com.velradex.gif.maker.editor.mygallery;

import java.util.List;

public interface AlbumsListener
{
void onAlbumsLoaded(List<Album> albums);
}
