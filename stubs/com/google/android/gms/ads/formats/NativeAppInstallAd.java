package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK's app install ad: an ad service is not rebuilt here. Its
 * icon is the ad's image; it has no star rating.
 */
public class NativeAppInstallAd extends NativeAd {

    public NativeAppInstallAd(Image image) {
        super(image);
    }

    public Image getIcon() {
        return getImages().get(0);
    }

    public Double getStarRating() {
        return null;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
