/*
 * Declares only onAdClosed, fewer callbacks than the real class.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdListener: an ad service is not rebuilt here.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
