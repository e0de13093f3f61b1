package com.velradex.gif.maker.editor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * What the tests share: images made on the spot, a bounded wait for work on other threads, and a
 * fresh session.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Writes a PNG of one colour and returns its path.
     */
    public static String image(File folder, String name, int color, int width, int height) throws IOException {
        folder.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static void resetSession() {
        AppSession.frames.clear();
        AppSession.selectedFrames.clear();
        AppSession.selectedImages.clear();
        AppSession.imagePaths.clear();
        AppSession.sessionItems.clear();
        AppSession.adShown = false;
        AppSession.frameMode = false;
        AppSession.sourceType = null;
    }
}
