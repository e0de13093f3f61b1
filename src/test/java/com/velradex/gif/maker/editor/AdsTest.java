/*
 * Runs under Robolectric. The first test writes a one-frame 4x4 GIF through FrameGrabber and
 * EncodedGif and opens the share screen on it. It records each view added to the ad placeholder
 * and expects an app-install ad followed by a content ad, with their texts bound, stars and logo
 * hidden, and only the content ad left at the end. The second test shows the interstitial twice
 * and expects two callbacks by the time both calls return.
 */
package com.velradex.gif.maker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.velradex.gif.maker.editor.activities.Share_Image_Activity;
import com.velradex.gif.maker.editor.ads.AdDisplayHelper;
import com.velradex.gif.maker.editor.video.FrameGrabber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static String text(View ad, int id) {
        return ((TextView) ad.findViewById(id)).getText().toString();
    }

    @Test
    public void theShareScreenBindsBothFormatsAndKeepsOne() throws Exception {
        // AppSession's lists and flags are static and carry over between tests in one run.
        TestSupport.resetSession();
        Application app = RuntimeEnvironment.getApplication();
        // A null video path is fine because only encode runs; save writes a real file for the
        // share screen to read from path_2.
        String gif = new FrameGrabber(app, null, 2)
                .encode(new ArrayList<>(Collections.singletonList(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))).save(app);
        ActivityController<Share_Image_Activity> controller = Robolectric.buildActivity(Share_Image_Activity.class,
                new Intent().putExtra("path_2", gif)).create();
        Share_Image_Activity activity = controller.get();
        FrameLayout placeholder = activity.findViewById(R.id.popup_adplaceholder);
        // Every ad view that reaches the placeholder, caught as it is added: the ads answer once
        // the screen is up.
        final ArrayList<View> shown = new ArrayList<>();
        placeholder.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        controller.start().resume().visible();

        // Two adds in order: app-install first, content second.
        assertEquals(2, shown.size());
        View appInstall = shown.get(0);
        assertTrue(appInstall instanceof NativeAppInstallAdView);
        assertEquals("Stand-in ad", text(appInstall, R.id.popup_appinstall_headline));
        assertTrue(text(appInstall, R.id.popup_appinstall_body).contains("stand-in"));
        assertEquals("Open", text(appInstall, R.id.popup_appinstall_call_to_action));
        // The stars are INVISIBLE, keeping their space, while the logo below is GONE.
        assertEquals(View.INVISIBLE, appInstall.findViewById(R.id.appinstall_stars).getVisibility());
        View content = shown.get(1);
        assertTrue(content instanceof NativeContentAdView);
        assertEquals("Stand-in ad", text(content, R.id.contentAdsTitle));
        assertEquals("Open", text(content, R.id.contentAction));
        assertEquals(View.GONE, content.findViewById(R.id.contentAdsLogo).getVisibility());

        // Only the content ad is left after both adds, so the app-install view was removed in
        // between.
        assertEquals(1, placeholder.getChildCount());
        assertEquals(content, placeholder.getChildAt(0));
    }

    @Test
    public void theInterstitialCallsBackOnceDismissedEachTime() {
        // setup runs the activity through its lifecycle to resumed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // initAds sets the static interstitial; without it, showInterstitial only calls back
        // directly.
        AdDisplayHelper.initAds(activity);
        final int[] calls = {0};
        AdDisplayHelper.AdDisplayCallback callback = new AdDisplayHelper.AdDisplayCallback() {
            @Override
            public void onAdDismissed() {
                calls[0]++;
            }
        };
        AdDisplayHelper.showInterstitial(activity, callback);
        AdDisplayHelper.showInterstitial(activity, callback);
        // Each show calls back exactly once, either on close or at once, so two shows give 2.
        assertEquals(2, calls[0]);
    }
}
