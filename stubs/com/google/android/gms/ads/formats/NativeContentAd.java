package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK's content ad: an ad service is not rebuilt here. It has
 * no logo.
 */
public class NativeContentAd extends NativeAd {

    public NativeContentAd(Image image) {
        super(image);
    }

    public Image getLogo() {
        return null;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
