/*
 * Exercises Share_Image_Activity on a real two-frame GIF written by FrameGrabber. The first test
 * checks that the activity shows the GIF, toasts and media-scans the saved file, and sends the
 * file to the com.whatsapp package through a content URI. It also checks the toast when the
 * facebook app is absent, the chooser, going home with an emptied session, and deleting only after
 * confirmation. The second test covers a null path, which finishes the activity, and a file that
 * is not a GIF, which shows nothing and offers no delete.
 */
package com.velradex.gif.maker.editor;

import static com.velradex.gif.maker.editor.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.velradex.gif.maker.editor.activities.LauncherActivity;
import com.velradex.gif.maker.editor.activities.Share_Image_Activity;
import com.velradex.gif.maker.editor.video.FrameGrabber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * Path of the GIF written in setUp, so each test starts from a fresh file.
     */
    private String gifPath;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSession();
        ArrayList<Bitmap> frames = new ArrayList<>();
        // Two solid 20 by 20 frames, red then blue, so a drawing of the first frame reads red at
        // any pixel.
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            Bitmap frame = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            frame.eraseColor(color);
            frames.add(frame);
        }
        gifPath = new FrameGrabber(RuntimeEnvironment.getApplication(), null, 2).encode(frames)
                .save(RuntimeEnvironment.getApplication());
    }

    private static Share_Image_Activity open(String path) {
        // The activity takes the file from the path_2 extra; isfrom is false in every test here.
        return Robolectric.buildActivity(Share_Image_Activity.class,
                new Intent().putExtra("path_2", path).putExtra("isfrom", false)).setup().get();
    }

    private static void tap(Share_Image_Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper for a second lets work that the click posted, including delayed
        // handlers, run before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showsSharesDeletesAndGoesHome() throws Exception {
        Share_Image_Activity activity = open(gifPath);
        Drawable gif = ((ImageView) activity.findViewById(R.id.share_imageview)).getDrawable();
        Bitmap shown = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // Bounds are set to the GIF's 20 by 20 size so drawing fills the bitmap; the centre (10,
        // 10) then holds the first frame's red.
        gif.setBounds(0, 0, 20, 20);
        gif.draw(new Canvas(shown));
        assertEquals(Color.RED, shown.getPixel(10, 10));
        assertEquals("Gif has been saved successfully", ShadowToast.getTextOfLatestToast());
        // The first broadcast the app sent must be a media scan whose data is the saved file's
        // URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File(gifPath)), scan.getData());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering a package named com.whatsapp makes the activity see that app as installed;
        // the facebook app is never registered, so its tap must start nothing.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        tap(activity, R.id.whatsapp);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("image/gif", sent.getType());
        // The file goes out as a content URI whose last segment is the file name, as the scheme
        // and segment asserts require.
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(new File(gifPath).getName(), stream.getLastPathSegment());

        tap(activity, R.id.facebook);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Facebook is not currently installed on your phone", ShadowToast.getTextOfLatestToast());

        tap(activity, R.id.more);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // An item is put in the session first, so the home tap can be seen to clear it.
        AppSession.sessionItems.add(gifPath);
        tap(activity, R.id.home);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(AppSession.sessionItems.isEmpty());

        // Delete opens a confirmation dialog; No keeps the file, and a second Delete followed by
        // Yes removes it and finishes the activity.
        tap(activity, R.id.delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.no).performClick();
        assertTrue(new File(gifPath).exists());
        tap(activity, R.id.delete);
        confirm.findViewById(R.id.yes).performClick();
        assertFalse(new File(gifPath).exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAGifItClosesOrShowsNothing() throws Exception {
        // With no path the activity finishes during setup itself.
        assertTrue(open(null).isFinishing());
        // Plain text under a .gif name, beside the real GIF, so only its contents can keep it from
        // loading.
        File text = new File(new File(gifPath).getParentFile(), "note.gif");
        FileOutputStream out = new FileOutputStream(text);
        out.write("not a gif".getBytes());
        out.close();
        Share_Image_Activity activity = open(text.getPath());
        assertNull(((ImageView) activity.findViewById(R.id.share_imageview)).getDrawable());
        assertFalse(activity.isFinishing());
        // With nothing loaded, Delete opens no dialog and the file stays on storage.
        tap(activity, R.id.delete);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(text.exists());
    }
}
