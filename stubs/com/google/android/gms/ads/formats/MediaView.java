/*
 * Stand-in for the mobile ads SDK (no registry here serves it, and no ad network is reachable):
 * a plain ad stand-in that lets the app run. Every load reports a failure to load, nothing is
 * ever loaded or shown, and the ad views are plain FrameLayouts.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
