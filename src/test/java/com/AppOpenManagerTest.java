/*
 * Checks that bringing the app to the foreground makes AppOpenManager ask for an ad; the only log
 * line under its tag comes from a failed load, so a logged line proves the request ran.
 */
package com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.melmetia.wavebeats.RD_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @Test
    public void comingToTheForegroundAsksForAnAppOpenAd() {
        // The host's part: a device creates the manifest's lifecycle provider before the app.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.melmetia.wavebeats.lifecycle-process");
        // Nothing is logged before any screen starts, so the later check can only pass through the
        // ad request.
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").isEmpty());

        Robolectric.buildActivity(RD_MainActivity.class).setup();
        // Runs posted work so the start event and the ad's failure callback both arrive before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowLog.getLogsForTag("AppOpenManager").isEmpty());
    }
}
