/*
 * Stand-in for the mobile ads SDK (no registry here serves it, and no ad network is reachable):
 * a plain ad stand-in that lets the app run. Every load reports a failure to load, nothing is
 * ever loaded or shown, and the ad views are plain FrameLayouts.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

/** No instance is ever made here, as no native ad is ever loaded. */
public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();

    public abstract VideoController getVideoController();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
