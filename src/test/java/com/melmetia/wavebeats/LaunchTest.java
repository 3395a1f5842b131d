/*
 * Launches the app as the launcher does, through the package's launch intent, and checks each
 * route the splash screen can take. It goes straight to home when the ad fails, and to the
 * device's home screen on back. On first launch it asks for consent through a dialog, and only
 * once. With no network it goes to home without asking. Consent state lives in the consentpreff
 * preferences under isDone, which the cases set or read.
 */
package com.melmetia.wavebeats;

import static com.melmetia.wavebeats.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.rd.utill.RD_AdjustBitmap;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Robolectric gives each test a fresh application, so these preferences start empty in every
     * case.
     */
    private final SharedPreferences consent = app().getSharedPreferences("consentpreff", Context.MODE_PRIVATE);

    private RD_Splash_Activity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(RD_Splash_Activity.class.getName(), launcher.getComponent().getClassName());
        return start(RD_Splash_Activity.class, launcher);
    }

    @Test
    public void launcherOpensHomeWhenTheInterstitialFailsToLoad() {
        consent.edit().putBoolean("isDone", true).commit();
        // Starting from 0 shows that the splash itself set checkAd to 1.
        RD_AdjustBitmap.checkAd = 0;

        RD_Splash_Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, RD_AdjustBitmap.checkAd);
        assertTrue(opened(splash, RD_MainActivity.class));
        assertTrue(splash.isFinishing());
        System.out.println("Launched " + splash.getLocalClassName() + ", which opened "
                + shadowOf(splash).getNextStartedActivity().getComponent().getShortClassName().substring(1));
        // getNextStartedActivity takes intents in order, so once the home intent has been taken
        // above, none may be left.
        assertNull("home opens once", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backOnTheSplashLeavesTheAppWithoutOpeningHome() {
        consent.edit().putBoolean("isDone", true).commit();
        // Back while the splash is still up, before the ad's answer has come.
        RD_Splash_Activity splash = Robolectric.buildActivity(RD_Splash_Activity.class).create().start().resume().get();

        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The first started intent is the device's home screen and nothing follows it, so home is
        // not opened while the two seconds run.
        assertTrue(shadowOf(splash).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void firstLaunchAsksForConsentOnceAndStoresTheAnswer() {
        RD_Splash_Activity first = launch();
        // The dialog is read from ConsentSDK's static field right after the start, before the
        // looper runs.
        AlertDialog dialog = ConsentSDK.Builder.dialog;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dialog.isShowing());
        assertFalse("home waits for the answer", opened(first, RD_MainActivity.class));

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(consent.getBoolean("isDone", false));
        assertTrue(opened(first, RD_MainActivity.class));

        // The second launch finds isDone stored, so no further dialog is shown.
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withoutANetworkNothingIsAsked() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash skips consent, and isDone stays unset.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        RD_Splash_Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertFalse(consent.getBoolean("isDone", false));
        assertTrue(opened(splash, RD_MainActivity.class));
    }
}
