/*
 * Checks the My Creations screen. It lists only the output videos, newest first, and each item
 * starts a screen carrying that video's path. Back goes home, and back while the list is still
 * loading closes the loading dialog.
 */
package com.melmetia.wavebeats;

import static com.melmetia.wavebeats.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    @Test
    public void listsTheVideosNewestFirstAndBackGoesHome() throws Exception {
        File older = TemplatesTest.video("Video_1.mp4", 1_000_000L);
        File newer = TemplatesTest.video("Video_2.mp4", 2_000_000L);
        // A .jpg in the output folder is not listed, so only two items appear.
        TemplatesTest.video("IMG_0.jpg", 3_000_000L);

        RD_My_CreationActivity creations = start(RD_My_CreationActivity.class, new Intent());
        RecyclerView grid = creations.findViewById(R.id.rcv_output);
        idleUntil(() -> grid.getChildCount() == 2);

        // Newest first: Video_2, made with the later time, is at position 0.
        grid.getChildAt(0).performClick();
        assertEquals(newer.getAbsolutePath(), shadowOf(creations).getNextStartedActivity().getStringExtra("path"));
        grid.getChildAt(1).performClick();
        assertEquals(older.getAbsolutePath(), shadowOf(creations).getNextStartedActivity().getStringExtra("path"));

        creations.findViewById(R.id.img_back).performClick();
        assertTrue(opened(creations, RD_MainActivity.class));
    }

    @Test
    public void backWhileTheVideosLoadClosesTheLoadingDialog() {
        // An executor that drops every task keeps the load from ever finishing, so the dialog
        // stays up.
        ShadowPausedAsyncTask.overrideExecutor(stillLoading -> { });
        RD_My_CreationActivity creations = start(RD_My_CreationActivity.class, new Intent());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        creations.onBackPressed();
        assertFalse(loading.isShowing());
    }
}
