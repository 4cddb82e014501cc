/*
 * Stand-in for the ads SDK's banner size, which is not served here: nothing is shown, so a size
 * holds nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize();
    }
}
