/*
 * Drives CameraActivity under Robolectric with native graphics and checks how shots flow into the
 * static AppSession.frames list, the on-screen strip and the camera folder on external storage,
 * and then how Select hands them to MainActivity. Every test first calls
 * TestSupport.resetSession(), because AppSession's fields are static and would otherwise carry
 * frames from one test into the next. shoot clicks the shutter and then polls the frame count
 * through TestSupport.until, so later reads never see a count that is still rising.
 */
package com.velradex.gif.maker.editor;

import static com.velradex.gif.maker.editor.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.cameraview.CameraView;
import com.velradex.gif.maker.editor.activities.CameraActivity;
import com.velradex.gif.maker.editor.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    /**
     * The shots are written to this folder; the first test counts its files and expects it to be
     * gone once the activity is destroyed.
     */
    private final File cameraFolder = new File(Environment.getExternalStorageDirectory(), "Gif Maker Editor/.camera");

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSession();
    }

    /**
     * The target count is taken relative to the size before clicking, so the helper also works
     * after earlier shots: with 2 frames already there and shots 3, it waits for 5.
     */
    private static void shoot(CameraActivity activity, int shots) throws Exception {
        int before = AppSession.frames.size();
        for (int i = 0; i < shots; i++) {
            activity.findViewById(R.id.take_picture).performClick();
        }
        until(() -> AppSession.frames.size() == before + shots);
    }

    /**
     * Shoots, selects, opens the editor that Select asks for, and checks it holds those shots.
     */
    private static void visitFromHome(int shots) throws Exception {
        // Clears the flag as the home camera button does; HomeTest shows that button leaving
        // adShown false before CameraActivity starts.
        AppSession.adShown = false;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shoot(camera, shots);
        // The paths are captured before Select is pressed, so any shot left over from an earlier
        // visit that shows up in MainActivity.photoItems fails the equality check.
        ArrayList<String> paths = new ArrayList<>();
        for (FrameItem frame : AppSession.frames) {
            paths.add(frame.getPath());
        }
        camera.findViewById(R.id.btnSelect).performClick();
        Intent editor = shadowOf(camera).getNextStartedActivity();
        // The recorded intent only describes the start, so it is replayed into a real MainActivity
        // to make the editor load the shots.
        Robolectric.buildActivity(MainActivity.class, editor).setup();
        assertEquals(paths, MainActivity.photoItems);
    }

    @Test
    public void shotsGoToTheStripAndSelectOpensTheEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity activity = controller.get();
        shoot(activity, 3);
        // Three shots must leave three files on disk, so each shot is written out as it is taken.
        assertEquals(3, cameraFolder.list().length);
        RecyclerView strip = activity.findViewById(R.id.recycleview);
        TestSupport.until(() -> strip.getChildCount() == 3);
        // Removing the first strip item must drop it from AppSession.frames as well, taking the
        // count from 3 to 2.
        strip.getChildAt(0).findViewById(R.id.close).performClick();
        assertEquals(2, AppSession.frames.size());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem flash = toolbar.getMenu().findItem(R.id.switch_flash);
        String[] titles = new String[3];
        int[] colors = new int[3];
        // Each selection advances the flash one step; three presses must read off, on, then auto,
        // and the icon pixel at (1,1) is sampled so that each mode is also told apart by its icon
        // colour.
        for (int i = 0; i < 3; i++) {
            activity.onOptionsItemSelected(flash);
            titles[i] = flash.getTitle().toString();
            colors[i] = ((BitmapDrawable) flash.getIcon()).getBitmap().getPixel(1, 1);
        }
        assertArrayEquals(new String[]{"Flash off", "Flash on", "Flash auto"}, titles);
        assertArrayEquals(new int[]{0xff9e9e9e, 0xffffeb3b, 0xffffc107}, colors);
        CameraView cameraView = activity.findViewById(R.id.camera);
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.switch_camera));
        assertEquals(CameraView.FACING_FRONT, cameraView.getFacing());

        // Padding the list straight to 20 reaches the cap without twenty real shots; the next
        // click must be refused with a toast and leave the count at 20.
        while (AppSession.frames.size() < 20) {
            AppSession.frames.add(new FrameItem());
        }
        activity.findViewById(R.id.take_picture).performClick();
        assertEquals("Maximum frames selected.", ShadowToast.getTextOfLatestToast());
        assertEquals(20, AppSession.frames.size());

        // Tearing the activity down must delete the whole camera folder, not just the files in it.
        controller.pause().stop().destroy();
        assertFalse(cameraFolder.exists());
    }

    @Test
    public void eachVisitFromHomeBringsItsOwnShots() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        visitFromHome(0);
        visitFromHome(3);
        visitFromHome(1);
    }

    @Test
    public void turningTheScreenKeepsTheShots() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        shoot(controller.get(), 2);
        // Switching to landscape recreates the activity; both the session list and the new strip
        // adapter must still report the two shots.
        RuntimeEnvironment.setQualifiers("land");
        controller.configurationChange();
        assertEquals(2, AppSession.frames.size());
        assertEquals(2, ((RecyclerView) controller.get().findViewById(R.id.recycleview)).getAdapter().getItemCount());
    }

    @Test
    public void withoutPermissionItAsksAndTellsOfADenial() {
        // Without a granted camera permission, setup alone must request exactly that permission; a
        // denial delivered with request code 1 must then show the not-granted message.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.camera_permission_not_granted), ShadowToast.getTextOfLatestToast());
    }
}
