/*
 * Checks LauncherActivity's home screen under Robolectric: the coloured title, the drawer and
 * options menu links, the camera and gallery buttons, the permission prompt, and the back path
 * through ExitActivity. setUp resets AppSession and builds a fresh resumed activity for every
 * test. The helpers next, viewed and shared each take one recorded start off the shadow, so every
 * action must be followed by exactly one read, in the same order as the actions.
 */
package com.velradex.gif.maker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.widget.TextView;

import com.velradex.gif.maker.editor.activities.CameraActivity;
import com.velradex.gif.maker.editor.activities.LauncherActivity;
import com.velradex.gif.maker.editor.exitpage_new.ExitActivity;
import com.velradex.gif.maker.editor.fragments.HomeFragment;
import com.velradex.gif.maker.editor.mygallery.PhotoPickerActivityForFrames;
import com.velradex.gif.maker.editor.permissions.PermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private LauncherActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSession();
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String viewed() {
        // The data string of the view intent is the link that was opened.
        return next().getDataString();
    }

    private String shared() {
        // Sharing goes through a chooser, so the shared text is read from the intent wrapped
        // inside it.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void showsTheTitleDrawerAndHome() {
        CharSequence title = activity.getSupportActionBar().getTitle();
        // Both the text, trailing space included, and the count of three ForegroundColorSpans over
        // it are fixed.
        assertEquals("Gif Maker Editor ", title.toString());
        assertEquals(3, ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class).length);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals(Arrays.asList("Rate Us", "Share App", "F Like", "More Apps"), Arrays.asList(drawer.getItem(0).getTitle().toString(),
                drawer.getItem(1).getTitle().toString(), drawer.getItem(2).getTitle().toString(), drawer.getItem(3).getTitle().toString()));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeFragment);
    }

    @Test
    public void drawerAndMenuItemsOpenTheirLinks() {
        String store = activity.getString(R.string.app_url);
        String text = "Make animated GIFs from photos, shots and videos with Gif Maker Editor: " + store;
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.rate_us, 0);
        assertEquals(store, viewed());
        drawer.performIdentifierAction(R.id.share, 0);
        assertEquals(text, shared());
        // Without the package installed the item opens fb_not_installed; after installPackage adds
        // it, the same item opens fb_installed instead.
        drawer.performIdentifierAction(R.id.fb, 0);
        assertEquals(activity.getString(R.string.fb_not_installed), viewed());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        drawer.performIdentifierAction(R.id.fb, 0);
        assertEquals(activity.getString(R.string.fb_installed), viewed());
        drawer.performIdentifierAction(R.id.more_apps, 0);
        assertEquals(activity.getString(R.string.more_apps), viewed());

        // The options menu repeats share, rate and more apps, and each must open the same target
        // as its drawer item.
        shadowOf(activity).clickMenuItem(R.id.share);
        assertEquals(text, shared());
        shadowOf(activity).clickMenuItem(R.id.rate);
        assertEquals(store, viewed());
        shadowOf(activity).clickMenuItem(R.id.more);
        assertEquals(activity.getString(R.string.more_apps), viewed());
    }

    @Test
    public void homeButtonsOpenTheCameraAndTheGallery() {
        // The flags are set first so that the test can see each button clear its own flag; gallery
        // must also pass a limit of 20 photos.
        AppSession.adShown = true;
        activity.findViewById(R.id.btn_camera).performClick();
        assertEquals(CameraActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(AppSession.adShown);
        AppSession.frameMode = true;
        activity.findViewById(R.id.btn_gallery).performClick();
        Intent picker = next();
        assertEquals(PhotoPickerActivityForFrames.class.getName(), picker.getComponent().getClassName());
        assertEquals(20, picker.getIntExtra("MAX_COUNT", 0));
        assertFalse(AppSession.frameMode);
    }

    @Test
    public void asksForThePermissionsThatAreMissing() {
        // The prompt only appears after a delay, so the main looper is advanced 300 ms before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(android.R.id.message)).getText().toString().startsWith("Gif Maker Editor"));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing requests both storage permissions and then the camera, in that order;
        // isPermissionGranted is false before any grant and true once all three are granted.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertFalse(PermissionHelper.isPermissionGranted(activity));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        assertTrue(PermissionHelper.isPermissionGranted(activity));
    }

    @Test
    public void backClosesTheDrawerThenLeavesThroughTheExitPage() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        // The drawer slides shut as it is drawn; nothing draws here, so it is stepped by hand.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // With the drawer shut, back starts ExitActivity for a result instead of finishing at
        // once.
        activity.onBackPressed();
        Intent exit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        ExitActivity page = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        assertEquals("Stand-in ad", ((TextView) page.findViewById(R.id.exit_ad_headline)).getText().toString());
        // Confirming finishes the exit page; the launcher then finishes once the result comes
        // back, RESULT_CANCELED included.
        page.findViewById(R.id.exit_yes).performClick();
        assertTrue(page.isFinishing());
        shadowOf(activity).receiveResult(exit, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
