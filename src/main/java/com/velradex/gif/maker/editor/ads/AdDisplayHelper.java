/*
 * Keeps one interstitial in a static field loaded by initAds, which must run before
 * showInterstitial can show anything. showInterstitial either shows the ad and defers the callback
 * to its close or calls back at once, so callers continue in the callback either way.
 */
package com.velradex.gif.maker.editor.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velradex.gif.maker.editor.R;

/**
 * The interstitial that is shown before the editor opens.
 */
public class AdDisplayHelper {
    private static InterstitialAd interstitialAd;

    public interface AdDisplayCallback {
        void onAdDismissed();
    }

    /**
     * Loads the first interstitial.
     */
    public static void initAds(Context context) {
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial when one is loaded and calls back once it is dismissed, loading the
     * next one; with none loaded it calls back at once.
     */
    public static void showInterstitial(Activity activity, final AdDisplayCallback callback) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Reloading on close readies the next showing; the listener is set again on
                    // each show, so each close calls back the callback of its own showing.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    callback.onAdDismissed();
                }
            });
            interstitialAd.show();
        } else {
            callback.onAdDismissed();
        }
    }
}
