/*
 * Declares no methods; the fragment passes an empty implementation to the adapter.
 */
package com.velradex.gif.maker.editor.mygallery;

public interface OnPhotoItemListener {
}
