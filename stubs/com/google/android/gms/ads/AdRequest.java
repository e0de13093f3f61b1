/*
 * addTestDevice drops its id, unlike the real builder.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest: an ad service is not rebuilt here. A request
 * carries nothing; the stand-in loaders answer it with a plain ad of their own.
 */
public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
