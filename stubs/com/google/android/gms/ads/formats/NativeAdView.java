/*
 * The four asset views are only stored and returned; unlike the real view, nothing registers them
 * for clicks or impressions.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's native ad view: an ad service is not rebuilt here. It
 * only remembers which of its views show which part of the ad, and the ad it shows.
 */
public abstract class NativeAdView extends FrameLayout {
    private View headlineView, bodyView, imageView, callToActionView;

    NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public View getImageView() {
        return imageView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    /**
     * The service would track clicks and impressions of the ad here; the stand-in has none.
     */
    public void setNativeAd(NativeAd ad) {
    }
}
