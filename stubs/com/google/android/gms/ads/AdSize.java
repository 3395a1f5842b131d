/*
 * Stand-in for the mobile ads SDK (no registry here serves it, and no ad network is reachable):
 * a plain ad stand-in that lets the app run. Every load reports a failure to load, nothing is
 * ever loaded or shown, and the ad views are plain FrameLayouts.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationBannerAdSizeWithWidth(Context context, int width) {
        return new AdSize(width);
    }
}
