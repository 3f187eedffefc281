/*
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served to this build): only the builder
 * that the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
