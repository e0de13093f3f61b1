/*
 * Wraps the bytes that FrameGrabber.encode builds and writes them to a new file on each save.
 */
package com.velradex.gif.maker.editor.video;

import android.content.Context;
import android.os.Environment;

import com.velradex.gif.maker.editor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The bytes of one animated GIF, ready to be written out.
 */
public class EncodedGif {
    private final byte[] data;

    EncodedGif(byte[] data) {
        this.data = data;
    }

    /**
     * Writes the GIF into the app's folder on external storage and returns its path.
     */
    public String save(Context context) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        // The result of mkdirs is not checked; if the folder is missing, opening the file throws
        // IOException to the caller.
        folder.mkdirs();
        File file = new File(folder, "GIF-" + System.currentTimeMillis() + ".gif");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            // The stream is closed even when write fails, and the exception still reaches the
            // caller.
            out.close();
        }
        return file.getAbsolutePath();
    }
}
