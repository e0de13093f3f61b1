/*
 * Runs MainActivity, the frame editor, under Robolectric with native graphics, feeding it frames
 * through AppSession in each source mode: gallery paths, camera FrameItems and video frames. The
 * tests bind RecyclerView items by hand through item, click inside them and read pixels back from
 * the bound preview, so effects and text are checked on the bitmaps the editor actually shows.
 * makeGif presses Make GIF, waits until the share screen is started and decodes the written file
 * with Glide's GifDecoder to count its frames. Session state is reset before each test because
 * AppSession is static.
 */
package com.velradex.gif.maker.editor;

import static com.velradex.gif.maker.editor.TestSupport.image;
import static com.velradex.gif.maker.editor.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.velradex.gif.maker.editor.activities.CameraActivity;
import com.velradex.gif.maker.editor.activities.MainActivity;
import com.velradex.gif.maker.editor.activities.Share_Image_Activity;
import com.velradex.gif.maker.editor.mygallery.PhotoPickerActivityForFrames;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Images are written under this folder, so they are removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSession();
    }

    /**
     * Creates and binds a fresh holder instead of reading a laid-out child, so any position can be
     * reached whether or not it is on screen; view type 0 is used for every list.
     */
    private static RecyclerView.ViewHolder item(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Returns the bitmap bound into the item's effect view, so pixel checks see exactly what the
     * adapter shows for that position at that moment.
     */
    private static Bitmap preview(Activity activity, int position) {
        ImageView view = item(activity, R.id.preview_list, position).itemView.findViewById(R.id.effect);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int previews(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.preview_list)).getAdapter().getItemCount();
    }

    @Test
    public void galleryFramesAreEditedAndMadeIntoAGif() throws Exception {
        File dir = tmp.newFolder();
        // In gallery mode the editor takes AppSession.selectedImages, and photoItems must then
        // equal that list in the same order.
        AppSession.sourceType = AppSession.PickModeType.FROMGALLERY;
        AppSession.selectedImages.addAll(Arrays.asList(image(dir, "r.png", Color.RED, 120, 90),
                image(dir, "g.png", Color.GREEN, 120, 90), image(dir, "b.png", Color.BLUE, 120, 90)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, previews(activity));
        assertEquals(AppSession.selectedImages, MainActivity.photoItems);

        // Grey, then the original back.
        item(activity, R.id.color_list, 1).itemView.performClick();
        // Colour item 1 turns frame 0 to the expected grey; item 0 must then bring back the exact
        // original red, not a tinted copy.
        assertEquals(0xff4c4c4c, preview(activity, 0).getPixel(5, 5));
        item(activity, R.id.color_list, 0).itemView.performClick();
        assertEquals(Color.RED, preview(activity, 0).getPixel(5, 5));

        // A text goes on every frame.
        item(activity, R.id.text_list, 1).itemView.findViewById(R.id.one).performClick();
        // Row 78 of each 90-pixel-high frame is scanned across its whole width; any pixel that
        // differs from the frame's plain colour counts as text, so the check does not depend on
        // where the text starts.
        int[] plain = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            Bitmap frame = preview(activity, i);
            boolean written = false;
            for (int x = 0; x < frame.getWidth(); x++) {
                written |= frame.getPixel(x, 78) != plain[i];
            }
            assertTrue("text on frame " + i, written);
        }

        // Delete the first; the paths follow.
        item(activity, R.id.preview_list, 0).itemView.findViewById(R.id.v_del).performClick();
        assertEquals(2, previews(activity));
        // Deleting position 0 shifts the rest, so photoItems becomes the second and third selected
        // paths, while selectedImages itself still holds all three.
        assertEquals(Arrays.asList(AppSession.selectedImages.get(1), AppSession.selectedImages.get(2)), MainActivity.photoItems);

        // Add a photo from the picker, opened in frame mode.
        activity.findViewById(R.id.add_frames).performClick();
        // In gallery mode Add opens the frame picker for a result and sets frameMode, which
        // GalleryTest shows makes the picker append to the editor's own photos.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivityForFrames.class.getName(), picker.getComponent().getClassName());
        assertTrue(AppSession.frameMode);
        // The picker's work is simulated: the new path is appended to selectedImages before the OK
        // result arrives, and the editor must show it as the third preview.
        AppSession.selectedImages.add(image(dir, "w.png", Color.WHITE, 120, 90));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals(3, previews(activity));
        assertEquals(Color.WHITE, preview(activity, 2).getPixel(5, 5));

        // The GIF must hold one frame per preview left: 3, after one delete and one add.
        assertEquals(3, makeGif(activity));
    }

    /**
     * Taps Make GIF and returns the number of frames in the GIF that the share screen is opened on.
     */
    private static int makeGif(MainActivity activity) throws Exception {
        // Starts recorded earlier, such as the picker, are cleared so that the wait below only
        // sees what Make GIF starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.make_gif).performClick();
        // The click does not start the share screen at once, so the test polls until an intent has
        // been recorded.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Share_Image_Activity.class.getName(), share.getComponent().getClassName());
        // The path_2 extra carries the path of the written GIF.
        File gif = new File(share.getStringExtra("path_2"));
        // The provider allocates plain bitmaps and frees nothing, which is enough for a single
        // decode in a test.
        GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }
        });
        // read must return STATUS_OK on the whole file before getFrameCount can be relied on.
        assertEquals(GifDecoder.STATUS_OK, decoder.read(new FileInputStream(gif), (int) gif.length()));
        return decoder.getFrameCount();
    }

    @Test
    public void theLastFrameStays() throws Exception {
        AppSession.sourceType = AppSession.PickModeType.FROMGALLERY;
        AppSession.selectedImages.add(image(tmp.newFolder(), "r.png", Color.RED, 20, 20));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Deleting the only frame must be refused with a toast, leaving one preview.
        item(activity, R.id.preview_list, 0).itemView.findViewById(R.id.v_del).performClick();
        assertEquals(1, previews(activity));
        assertEquals("Minimum One Image Required", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraShotsAreTurnedAndMoreAreAddedFromTheCamera() throws Exception {
        File dir = tmp.newFolder();
        AppSession.sourceType = AppSession.PickModeType.FROMCEMERA;
        for (String name : new String[]{"a.png", "b.png"}) {
            FrameItem item = new FrameItem();
            item.setPath(image(dir, name, Color.RED, 40, 20));
            AppSession.selectedFrames.add(item);
        }
        // Angle 90 turns each 40x20 shot, so the first preview comes out 20 wide; the editor must
        // also empty selectedFrames once it has taken them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("angle", 90)).setup().get();
        assertEquals(2, previews(activity));
        assertEquals(20, preview(activity, 0).getWidth());
        assertTrue(AppSession.selectedFrames.isEmpty());

        // In camera mode Add opens CameraActivity for a result and sets adShown.
        activity.findViewById(R.id.add_frames).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(AppSession.adShown);
        FrameItem shot = new FrameItem();
        shot.setPath(image(dir, "c.png", Color.RED, 40, 20));
        // A new shot placed in selectedFrames before the OK result must be added after the two
        // already shown, giving 3.
        AppSession.selectedFrames.add(shot);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(3, previews(activity));
    }

    @Test
    public void turningTheScreenKeepsTheShotsAndTheirEffect() throws Exception {
        File dir = tmp.newFolder();
        AppSession.sourceType = AppSession.PickModeType.FROMCEMERA;
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            FrameItem item = new FrameItem();
            item.setPath(image(dir, name, Color.RED, 40, 20));
            AppSession.selectedFrames.add(item);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        item(controller.get(), R.id.color_list, 1).itemView.performClick();
        // The camera deletes its shots once it closes.
        for (File shot : dir.listFiles()) {
            shot.delete();
        }
        // With the source files already deleted, the recreated activity must rebuild all three
        // previews and the grey effect from what it kept, and still write a three-frame GIF.
        RuntimeEnvironment.setQualifiers("land");
        controller.configurationChange();
        MainActivity activity = controller.get();
        assertEquals(3, previews(activity));
        assertEquals(0xff4c4c4c, preview(activity, 2).getPixel(5, 5));
        assertEquals(3, makeGif(activity));
    }

    @Test
    public void videoFramesShowWithoutAddingOrDeleting() throws Exception {
        File dir = tmp.newFolder();
        // Video mode reads AppSession.imagePaths instead; the add button and each delete button
        // must be hidden.
        AppSession.sourceType = AppSession.PickModeType.FROMVIDEO;
        AppSession.imagePaths.addAll(Arrays.asList(image(dir, "1.png", Color.RED, 20, 20), image(dir, "2.png", Color.RED, 20, 20)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, previews(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.add_frames).getVisibility());
        assertEquals(View.GONE, item(activity, R.id.preview_list, 0).itemView.findViewById(R.id.v_del).getVisibility());
    }
}
