/*
 * Headline, body and call to action are fixed strings rather than served ones, and exactly one
 * image is held.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's native ad: an ad service is not rebuilt here. Holds the
 * texts and the one image that both stand-in formats share.
 */
public abstract class NativeAd {
    private final List<Image> images = new ArrayList<>();

    NativeAd(Image image) {
        images.add(image);
    }

    public CharSequence getHeadline() {
        return "Stand-in ad";
    }

    public CharSequence getBody() {
        return "This ad comes from the stand-in ad service.";
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public List<Image> getImages() {
        return images;
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
