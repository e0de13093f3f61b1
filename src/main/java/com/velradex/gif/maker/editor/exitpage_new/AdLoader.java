/*
 * Requests one content ad with the unit id from resources. When the ad arrives, it is stored in
 * the package-shared loadedAd before the callback runs, so the callback can already read it. No
 * failure listener is set, so a failed load leaves loadedAd as it was and never calls back.
 */
package com.velradex.gif.maker.editor.exitpage_new;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.velradex.gif.maker.editor.R;

/**
 * Preloads the content ad that the exit page shows.
 */
public class AdLoader {
    /**
     * The last ad that loaded, kept for the exit page.
     */
    static NativeContentAd loadedAd;
    private final Context context;
    private final AdCallback callback;

    public AdLoader(Context context, AdCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Each call builds a new loader and a new request.
     */
    public void start() {
        new com.google.android.gms.ads.AdLoader.Builder(context, context.getString(R.string.admob_content_unit_id))
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        loadedAd = ad;
                        callback.onAdLoaded();
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
}
