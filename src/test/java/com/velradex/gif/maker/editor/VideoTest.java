/*
 * Drives the video-to-GIF flow against a fake 5-second, 64 by 48 clip that the shadow
 * MediaMetadataRetriever serves. The flow picks the clip from the launcher, trims it to seconds 1
 * to 3 on the RangeSeekBar, and chooses frames in Video_FrameSelectorActivity. Saved PNG paths
 * then reach MainActivity through AppSession.imagePaths. Two more tests cover the warning before a
 * long, large grab and the screen closing on a video the retriever cannot read.
 */
package com.velradex.gif.maker.editor;

import static com.velradex.gif.maker.editor.TestSupport.MediaStoreProvider.row;
import static com.velradex.gif.maker.editor.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.velradex.gif.maker.editor.activities.LauncherActivity;
import com.velradex.gif.maker.editor.activities.MainActivity;
import com.velradex.gif.maker.editor.activities.Video_FrameSelectorActivity;
import com.velradex.gif.maker.editor.activities.Video_TrimActivity;
import com.velradex.gif.maker.editor.utils.RangeSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * The shadow retriever is keyed on this path; the tests write no file there.
     */
    private static final String VIDEO = "/sdcard/clip.mp4";

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSession();
        DataSource video = DataSource.toDataSource(VIDEO);
        // Duration in milliseconds, then width and height, all given as strings as the retriever
        // returns them.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        // Ten frames, one every 500 ms; addFrame takes microseconds, hence ms * 1000, so they sit
        // at 0, 500000 and so on up to 4500000.
        for (long ms = 0; ms < 5000; ms += 500) {
            ShadowMediaMetadataRetriever.addFrame(video, ms * 1000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        }
    }

    private static void touch(View view, int action, float x) {
        // Down time and event time are both now, so each call is a fresh event at (x, 5) with no
        // meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5, 0));
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 1);
        touch(view, MotionEvent.ACTION_UP, 1);
    }

    private static void drag(View view, float from, float to) {
        touch(view, MotionEvent.ACTION_DOWN, from);
        touch(view, MotionEvent.ACTION_MOVE, to);
        touch(view, MotionEvent.ACTION_UP, to);
    }

    /**
     * Frames are grabbed after setup returns, so the grid must have an adapter and exactly the
     * expected number of cells before the test goes on.
     */
    private static Video_FrameSelectorActivity grab(Intent intent, int frames) throws Exception {
        Video_FrameSelectorActivity selector = Robolectric.buildActivity(Video_FrameSelectorActivity.class, intent).setup().get();
        GridView grid = selector.findViewById(R.id.bitmapgridview);
        until(() -> grid.getAdapter() != null && grid.getChildCount() == frames);
        return selector;
    }

    @Test
    public void aPickedRangeBecomesFramesForTheEditor() throws Exception {
        Robolectric.setupContentProvider(TestSupport.MediaStoreProvider.class, "media");
        TestSupport.MediaStoreProvider.rows.clear();
        row("_data", VIDEO, "mime_type", "video/mp4");
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        home.findViewById(R.id.btn_video).performClick();
        // The video button starts a pick for a result. Answering it with a media URI makes the
        // launcher look the path up in the fake provider and start the trim screen.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        Intent trimIntent = shadowOf(home).getNextStartedActivity();
        shadowOf(home).clearNextStartedActivities();
        Video_TrimActivity trim = Robolectric.buildActivity(Video_TrimActivity.class, trimIntent).setup().get();
        // Bar values are whole seconds, 0 to 5 for the 5000 ms clip.
        RangeSeekBar<Integer> range = trim.findViewById(R.id.rangeSeekBar);
        assertEquals(0, (int) range.getAbsoluteMinValue());
        assertEquals(5, (int) range.getAbsoluteMaxValue());

        // Thumbs 24 px wide on a 320 px bar: a second is 59.2 px.
        drag(range, 12, 12 + 1.5f * 59.2f);
        // The right thumb starts at 308 px, which is 12 + 5 × 59.2, the 5 s end. Moving it to
        // 219.2 px (3.5 s), after the left one went to 100.8 px (1.5 s), gives the selection 1 to
        // 3 that the asserts read.
        drag(range, 308, 12 + 3.5f * 59.2f);
        assertEquals(1, (int) range.getSelectedMinValue());
        assertEquals(3, (int) range.getSelectedMaxValue());
        trim.findViewById(R.id.next).performClick();
        Video_FrameSelectorActivity selector = grab(shadowOf(trim).getNextStartedActivity(), 4);
        GridView grid = selector.findViewById(R.id.bitmapgridview);

        // Select all, then deselect all, leaves none.
        tap(selector.findViewById(R.id.selectAllFrameButton));
        tap(selector.findViewById(R.id.deselectAllFrameButton));
        // With no frame selected, create only toasts the warning and starts no activity.
        tap(selector.findViewById(R.id.createGifButton));
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(selector.getString(R.string.WARNING_SELECT_FRAME), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(selector).getNextStartedActivity());

        // Tapping the effect view of cells 0 and 2 selects two frames, so exactly two PNG paths
        // must reach AppSession.imagePaths.
        tap(grid.getChildAt(0).findViewById(R.id.effect));
        tap(grid.getChildAt(2).findViewById(R.id.effect));
        tap(selector.findViewById(R.id.createGifButton));
        // peek leaves the intent queued, so the next line can still take it.
        until(() -> shadowOf(selector).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(selector).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, AppSession.imagePaths.size());
        for (String path : AppSession.imagePaths) {
            assertTrue(path.endsWith(".png") && new File(path).exists());
        }

        // Creating again leaves only the new frames on storage.
        tap(selector.findViewById(R.id.createGifButton));
        until(() -> shadowOf(selector).peekNextStartedActivity() != null);
        // The folder of the first new path must hold exactly two files, the ones just written.
        assertEquals(2, new File(AppSession.imagePaths.get(0)).getParentFile().list().length);
    }

    @Test
    public void aLongLargeGrabIsWarnedOfFirst() throws Exception {
        // Ten seconds at 2 fps and 1920 by 1080 make the long, large grab that shows the warning
        // dialog at once.
        Intent intent = new Intent().putExtra("path", VIDEO).putExtra("start", 0).putExtra("end", 10)
                .putExtra("fps", 2.0).putExtra("width", 1920).putExtra("height", 1080);
        Video_FrameSelectorActivity selector = Robolectric.buildActivity(Video_FrameSelectorActivity.class, intent).setup().get();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // Dismissed, it leaves a screen without frames, where the buttons only warn.
        warning.cancel();
        tap(selector.findViewById(R.id.selectAllFrameButton));
        tap(selector.findViewById(R.id.createGifButton));
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(selector.getString(R.string.WARNING_SELECT_FRAME), ShadowToast.getTextOfLatestToast());
        // Pressing quality_ok on the warning finishes the selector.
        warning.findViewById(R.id.quality_ok).performClick();
        assertTrue(selector.isFinishing());
    }

    @Test
    public void anUnreadableVideoClosesTheScreen() throws Exception {
        // The retriever throws for this path, so grabbing fails; the screen must toast
        // ERROR_GRAB_FRAMES and finish.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/sdcard/broken.mp4"), new IllegalArgumentException());
        Intent intent = new Intent().putExtra("path", "/sdcard/broken.mp4").putExtra("end", 2).putExtra("fps", 2.0);
        Video_FrameSelectorActivity selector = Robolectric.buildActivity(Video_FrameSelectorActivity.class, intent).setup().get();
        // Finishing comes after setup returns, so the test waits for it.
        until(selector::isFinishing);
        assertEquals(selector.getString(R.string.ERROR_GRAB_FRAMES), ShadowToast.getTextOfLatestToast());
    }
}
