/*
 * Drives the share screen under Robolectric against a real file made by TemplatesTest.video. It
 * checks the outgoing chooser intent, the two-step delete question, both back paths and the
 * duration formatter. Each test opens its own activity through result, handing over the video's
 * absolute path in the "path" extra.
 */
package com.melmetia.wavebeats;

import static com.melmetia.wavebeats.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Opens the screen on one file, passed by absolute path in the "path" extra through the shared
     * start helper.
     */
    private static RD_Share_Activity result(File video) {
        return start(RD_Share_Activity.class, new Intent().putExtra("path", video.getAbsolutePath()));
    }

    @Test
    public void shareSendsTheVideoThroughTheFileProvider() throws Exception {
        RD_Share_Activity share = result(TemplatesTest.video("Video_1.mp4", 1_000_000L));

        share.findViewById(R.id.img_share).performClick();

        // The share tap must start an ACTION_CHOOSER intent that wraps the real send intent in
        // EXTRA_INTENT, so the send's type and stream are read from inside that wrapper.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI under the app's provider authority is expected rather than a file path;
        // only the path's last segment is checked, as the provider's mapped prefix is not fixed by
        // this test.
        assertEquals("content", stream.getScheme());
        assertEquals("com.melmetia.wavebeats.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Video_1.mp4"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheVideo() throws Exception {
        File video = TemplatesTest.video("Video_1.mp4", 1_000_000L);
        RD_Share_Activity share = result(video);
        View question = share.findViewById(R.id.relative_delete);

        // The first delete tap only shows the question; "no" hides it and the file must still
        // exist, and only a second delete followed by "yes" removes it.
        share.findViewById(R.id.img_delete).performClick();
        assertEquals(View.VISIBLE, question.getVisibility());
        share.findViewById(R.id.img_no).performClick();
        assertEquals(View.GONE, question.getVisibility());
        assertTrue(video.exists());

        share.findViewById(R.id.img_delete).performClick();
        share.findViewById(R.id.img_yes).performClick();
        assertFalse(video.exists());
        assertEquals(share.getString(R.string.delete), ShadowToast.getTextOfLatestToast());
        assertTrue(opened(share, RD_My_CreationActivity.class));
    }

    @Test
    public void backOpensMyCreations() throws Exception {
        RD_Share_Activity share = result(TemplatesTest.video("Video_1.mp4", 1_000_000L));
        share.findViewById(R.id.img_back).performClick();
        assertTrue(opened(share, RD_My_CreationActivity.class));
    }

    @Test
    public void systemBackClosesTheDeleteQuestionBeforeLeaving() throws Exception {
        RD_Share_Activity share = result(TemplatesTest.video("Video_1.mp4", 1_000_000L));
        share.findViewById(R.id.img_delete).performClick();

        // The first back press only hides the open question and keeps the activity alive; the
        // second leaves for My Creations and finishes.
        share.onBackPressed();
        assertEquals(View.GONE, share.findViewById(R.id.relative_delete).getVisibility());
        assertFalse(share.isFinishing());

        share.onBackPressed();
        assertTrue(opened(share, RD_My_CreationActivity.class));
        assertTrue(share.isFinishing());
    }

    @Test
    public void timesReadAsMinutesAndPaddedSeconds() {
        // Seconds are padded to two digits and minutes are not; from an hour up an hours field
        // leads, with minutes still unpadded: 3,725,000 ms is 3725 s, which is 1 h, 2 min, 5 s,
        // giving "1:2:05".
        assertEquals("0:05", RD_Share_Activity.miliSecondsToTimer(5_000));
        assertEquals("1:05", RD_Share_Activity.miliSecondsToTimer(65_000));
        assertEquals("1:2:05", RD_Share_Activity.miliSecondsToTimer(3_725_000));
    }
}
