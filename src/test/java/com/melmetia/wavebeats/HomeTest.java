/*
 * Drives the home screen: Start once storage is granted, the more-apps and share buttons, and back
 * leading to the exit screen. checkAd is set to 0 first, the value at which Start takes its
 * interstitial path.
 */
package com.melmetia.wavebeats;

import static com.melmetia.wavebeats.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.rd.utill.RD_AdjustBitmap;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private RD_MainActivity home() {
        return Robolectric.buildActivity(RD_MainActivity.class).setup().get();
    }

    @Test
    public void startMakesTheAppFolderOnceGrantedAndOpensTheTemplates() {
        RD_AdjustBitmap.checkAd = 0;
        RD_MainActivity home = home();
        // Opening home asks for storage at once, and no folder exists until Start runs with the
        // permission held.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(appFolder().exists());

        // The grant comes after the first request, as if the user had answered the prompt, so
        // Start sees the permissions held.
        grantStorage();
        home.findViewById(R.id.img_start).performClick();

        assertTrue(appFolder().isDirectory());
        assertTrue(opened(home, RD_Video_List.class));
    }

    @Test
    public void moreAppsAndShareAppSendTheirIntents() {
        RD_MainActivity home = home();

        home.findViewById(R.id.img_more_app).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(home.getString(R.string.more), more.getDataString());

        home.findViewById(R.id.img_share_app).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text joins the download line, the app name followed by a tab, and the store
        // link prefix followed by this package's name.
        assertEquals(home.getString(R.string.download) + "\n" + home.getString(R.string.app_name) + "\t \n"
                        + home.getString(R.string.share_app_link) + home.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backOpensExitAndExitClosesTheTask() {
        RD_MainActivity home = home();
        home.onBackPressed();

        // follow fails unless the next started screen is the exit screen, and then starts it.
        RD_Exit_Activity exit = follow(home, RD_Exit_Activity.class);
        exit.findViewById(R.id.ic_exit).performClick();

        assertTrue(exit.isFinishing());
    }
}
