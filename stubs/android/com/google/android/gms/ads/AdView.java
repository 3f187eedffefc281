/*
 * Stand-in for Google Mobile Ads' AdView (play-services-ads is not served to this build): a plain, empty view
 * that takes an ad request and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the request; no ad is fetched or shown. */
    public void loadAd(AdRequest request) {
    }
}
