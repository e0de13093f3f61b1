/*
 * Keeps one photo file path, can ask the media scanner to index that file, and carries the path
 * across activity recreation in a saved-state Bundle under a fixed key.
 */
package com.velradex.gif.maker.editor.mygallery;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Bundle;

public class PhotoPathHolder {
    private String photoPath;
    private Context context;
    public PhotoPathHolder(Context context) {
        this.context = context;
    }
    public void scanPhoto(MediaScannerConnection.OnScanCompletedListener listener) {
        // Null MIME types let the scanner infer the type from the file extension.
        MediaScannerConnection.scanFile(context, new String[]{photoPath},
                null, listener);
    }
    public String getPhotoPath() {
        return photoPath;
    }
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
    public void savePhotoPath(Bundle outState) {
        if (outState != null) {
            if (null != photoPath) {
                outState.putString("mCurrentPhotoPath", photoPath);
            }
        }
    }
    /**
     * Without the key, the current path is kept unchanged.
     */
    public void restorePhotoPath(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState
                .containsKey("mCurrentPhotoPath")) {
            photoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
    }
}
