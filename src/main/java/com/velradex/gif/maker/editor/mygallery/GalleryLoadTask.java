/*
 * Scans the device's external image store on a background thread and groups the rows into albums,
 * one per bucket, headed by an extra album that holds every image. doInBackground runs queryImages
 * off the main thread, and onPostExecute passes the resulting cursor to buildAlbums on the main
 * thread. buildAlbums reads and closes the cursor, then hands the finished list to the listener.
 * The context and listener come from the constructor; the Bundle argument is not stored.
 */
package com.velradex.gif.maker.editor.mygallery;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import com.velradex.gif.maker.editor.R;

import java.util.ArrayList;
import java.util.List;

class GalleryLoadTask extends AsyncTask
{

    Context context;
    boolean includeGifs;

    private final String[] columns = { MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED };
    private AlbumsListener listener;

    @Override
    protected Object doInBackground(Object[] params)
    {
        return queryImages((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o)
    {
        buildAlbums((Cursor) o);
    }

    public GalleryLoadTask(Context context, Bundle args, AlbumsListener listener) {

          this.context = context;
          this.listener = listener;
    }

    protected Cursor queryImages(String[] args)
    {

            String imageType[];
            // The selection string below gets one '?' per entry in imageType, two without GIFs and
            // three with, so the bound values always line up with the placeholders.
            if (includeGifs) {
                    imageType = new String[] { "image/jpeg", "image/png", "image/gif" };

            } else {
                    imageType = new String[] { "image/jpeg", "image/png" };
            }

            // Rows come back newest first by date_added, and that order carries through to the
            // photo order inside each album and to which image names an album.
            Cursor cursor = context.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            columns,
                            "mime_type=? or mime_type=? "
                                            + (includeGifs ? "or mime_type=?" : ""),
                            imageType, "date_added DESC");
            if (cursor != null)
            {
                    // the count itself is not used
                    cursor.getCount();
            }
            // May be null if the resolver returns null; buildAlbums then skips everything and the
            // listener is never called.
            return cursor;

    }

    protected void buildAlbums(Cursor c)
    {
            super.onPostExecute(c);
            if (c != null)
            {
                    List<Album> albums = new ArrayList<>();
                    // Extra album that collects every image, keyed "ALL" and labelled with the
                    // localized all-images string instead of a folder name.
                    Album allPhotos = new Album();
                    allPhotos.setPath(context.getString(R.string.all_image));
                    allPhotos.setBucketId("ALL");

                    while (c.moveToNext())
                    {

                            int imageId = c.getInt(c
                                            .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            String albumId = c.getString(c
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                            String albumPath = c
                                            .getString(c
                                                            .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                            String photoPath = c.getString(c
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            // A new Album is built for every row and looked up with contains and
                            // indexOf, so grouping by bucket rests on how Album defines equality;
                            // each lookup scans the list linearly.
                            Album album = new Album();
                            album.setBucketId(albumId);
                            album.setPath(albumPath);
                            Photo photo = new Photo(imageId, photoPath);
                            if (!albums.contains(album))
                            {
                                    // The first row seen for a bucket is its newest image because
                                    // rows are date-descending, so that image's path becomes the
                                    // album's name and its date_added the album's date.
                                    album.setName(photoPath);
                                    album.addPhoto(photo);
                                    album.setDateAdded(c.getLong(c
                                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                                    albums.add(album);
                            }
                            else
                            {
                                    int index = albums.indexOf(album);
                                    Album existingAlbum = albums.get(index);
                                    existingAlbum.addPhoto(photo);
                            }
                            // Every photo also goes into the all-images album, in the same
                            // newest-first order.
                            allPhotos.addPhoto(photo);

                    }
                    // The cursor is closed once the loop ends, so the caller must not read it
                    // afterwards.
                    c.close();
                    if (allPhotos.getPhotoPaths().size() > 0)
                    {
                            // The all-images album takes the newest image's path as its name, like
                            // the bucket albums; after an empty scan it gets no name.
                            allPhotos.setName(allPhotos.getPhotoPaths().get(0));
                    }
                    // Inserted at index 0 after the loop, so the all-images entry is always first;
                    // with no images the listener still receives a list holding just this one
                    // empty album.
                    albums.add(0, allPhotos);

                    if (listener != null)
                    {
                            listener.onAlbumsLoaded(albums);
                    }
            }
    }
}
