/*
 * Stand-in for the mobile ads SDK (no registry here serves it, and no ad network is reachable):
 * a plain ad stand-in that lets the app run. Every load reports a failure to load, nothing is
 * ever loaded or shown, and the ad views are plain FrameLayouts.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
