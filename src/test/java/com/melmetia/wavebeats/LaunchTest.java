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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final SharedPreferences consent = app().getSharedPreferences("consentpreff", Context.MODE_PRIVATE);

    private RD_Splash_Activity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(RD_Splash_Activity.class.getName(), launcher.getComponent().getClassName());
        return start(RD_Splash_Activity.class, launcher);
    }

    @Test
    public void launcherOpensHomeWhenTheInterstitialFailsToLoad() {
        consent.edit().putBoolean("isDone", true).commit();
        RD_AdjustBitmap.checkAd = 0;

        RD_Splash_Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, RD_AdjustBitmap.checkAd);
        assertTrue(opened(splash, RD_MainActivity.class));
        assertTrue(splash.isFinishing());
        System.out.println("Launched " + splash.getLocalClassName() + ", which opened "
                + shadowOf(splash).getNextStartedActivity().getComponent().getShortClassName().substring(1));
    }

    @Test
    public void firstLaunchAsksForConsentOnceAndStoresTheAnswer() {
        RD_Splash_Activity first = launch();
        AlertDialog dialog = ConsentSDK.Builder.dialog;
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(consent.getBoolean("isDone", false));
        assertTrue(opened(first, RD_MainActivity.class));

        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withoutANetworkNothingIsAsked() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        RD_Splash_Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertFalse(consent.getBoolean("isDone", false));
        assertTrue(opened(splash, RD_MainActivity.class));
    }
}
