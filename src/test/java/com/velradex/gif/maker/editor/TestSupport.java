/*
 * Holds what the Robolectric tests share through static methods and state. Tests call resetSession
 * first to clear the static AppSession lists and flags and FileProvider's root cache, so no
 * leftovers carry from one test to the next. Test images come from image as solid-colour PNGs, and
 * MediaStoreProvider answers content queries from an in-memory static row list. Work that finishes
 * on other threads, such as image loading or frame grabbing, is awaited with until, which pumps
 * the main looper.
 */
package com.velradex.gif.maker.editor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
        // mkdirs returns false when the folder already exists; that result is ignored, so repeated
        // calls with one folder are fine.
        folder.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless and Android ignores the quality for it, so every pixel keeps exactly the
        // colour given.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        // The condition is tested before any idling, so one that is already true returns at once.
        // After 10000 ms the assertion fails with "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Each round runs the main-looper tasks that are due, then sleeps 20 ms so other
            // threads can post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The device's media store: rows of columns to values, answered for any URI, filtered by the
     * mime types that a query asks for.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so rows outlive a test until someone clears them; VideoTest clears the list
         * before adding its own row.
         */
        public static final List<Map<String, Object>> rows = new ArrayList<>();

        /**
         * Arguments alternate key and value, e.g. row("_data", path, "mime_type", "video/mp4")
         * gives a map of two entries. An odd count throws ArrayIndexOutOfBoundsException on the
         * missing value. The row is added to rows as well as returned.
         */
        public static Map<String, Object> row(Object... keysAndValues) {
            Map<String, Object> row = new HashMap<>();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                row.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            rows.add(row);
            return row;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Cursor columns are exactly the projection; a column the row lacks gets null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : rows) {
                // The URI and the selection text are ignored. With selectionArgs {"video/mp4"}, a
                // row passes only if its mime_type equals video/mp4, and with null args every row
                // passes.
                if (selectionArgs == null || Arrays.asList(selectionArgs).contains(row.get("mime_type"))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider started.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Empties the session, and FileProvider's cache of roots, which keeps the external storage
     * folder of the test that first used it.
     */
    public static void resetSession() throws ReflectiveOperationException {
        // sCache is a private static field, so it is made accessible and read with a null
        // instance.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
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
