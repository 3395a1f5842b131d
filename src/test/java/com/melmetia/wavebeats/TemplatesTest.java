/*
 * Exercises the template list screen under Robolectric with the DeviceAssetList shadow installed,
 * checking the theme grid, the creations grid, and the rate, privacy and back buttons. Test videos
 * are empty files placed in outputFolder by video, each with a set modification time so the
 * newest-first order can be asserted; ShareTest uses the same helper.
 */
package com.melmetia.wavebeats;

import static com.melmetia.wavebeats.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rd.utill.RD_AdjustBitmap;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAssetList.class)
public class TemplatesTest {

    /**
     * setup() takes the activity through create, start and resume, so the grids are laid out and
     * their children can be clicked.
     */
    private RD_Video_List list() {
        return Robolectric.buildActivity(RD_Video_List.class).setup().get();
    }

    /**
     * Reads the name label of a child that is already laid out, so the position must be on screen.
     */
    private static String name(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void listsTheTemplatesAndATapOpensItsPreview() {
        RD_Video_List list = list();
        RecyclerView themes = list.findViewById(R.id.rcv_theme);

        assertEquals(2, themes.getAdapter().getItemCount());
        assertEquals("Bloom", name(themes, 0));
        assertEquals("Drift", name(themes, 1));

        // Tapping the second template must open the image picker with that template's raw video as
        // a resource URI and its name as the folder.
        themes.getChildAt(1).performClick();
        Intent preview = shadowOf(list).getNextStartedActivity();
        assertEquals(RD_Select_Image.class.getName(), preview.getComponent().getClassName());
        assertEquals("android.resource://com.melmetia.wavebeats/raw/drift", preview.getStringExtra("preview_video_path"));
        assertEquals("Drift", preview.getStringExtra("video_folder"));
    }

    @Test
    public void creationGridListsTheVideosNewestFirst() throws Exception {
        File older = video("Video_1.mp4", 1_000_000L);
        File newer = video("Video_2.MP4", 2_000_000L);
        // This file must not be listed: only the two videos, with either case of extension, are
        // counted.
        video("notes.txt", 3_000_000L);

        RD_Video_List list = list();
        RecyclerView creations = list.findViewById(R.id.rcv_creation);
        // The test waits through idleUntil for the creations adapter before switching tabs, then
        // idles the main looper so the switch settles before visibility is read.
        idleUntil(() -> creations.getAdapter() != null);
        list.findViewById(R.id.img_creation).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, creations.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.rcv_theme).getVisibility());
        assertEquals(2, creations.getAdapter().getItemCount());
        // Newest first: the file modified at 2,000,000 ms comes before the one at 1,000,000 ms, so
        // child 0 opens Video_2.MP4.
        creations.getChildAt(0).performClick();
        assertEquals(newer.getAbsolutePath(), shadowOf(list).getNextStartedActivity().getStringExtra("path"));
        creations.getChildAt(1).performClick();
        assertEquals(older.getAbsolutePath(), shadowOf(list).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void rateFallsBackToAToastAndPrivacyAndBackNavigate() {
        grantStorage();
        // checkActivities(true) makes starting an activity that nothing resolves throw, so a rate
        // tap with no store app present falls back to the toast.
        shadowOf(app()).checkActivities(true);
        RD_Video_List list = list();

        list.findViewById(R.id.img_rate).performClick();
        assertEquals(list.getString(R.string.google_play_app), ShadowToast.getTextOfLatestToast());

        list.findViewById(R.id.img_privacy).performClick();
        assertTrue(opened(list, RD_Privacy.class));

        // A nonzero ad flag set before the second screen opens must be reset to 0 by back, and the
        // shared video_folder must be cleared to null.
        RD_AdjustBitmap.checkAd = 1;
        RD_Video_List again = list();
        again.onBackPressed();
        assertEquals(0, RD_AdjustBitmap.checkAd);
        assertNull(RD_Utill.video_folder);
        assertTrue(opened(again, RD_MainActivity.class));
    }

    /**
     * Makes the output folder if needed and creates an empty file there; the asserts fail if the
     * file already exists or its time can't be set, so each name can be used only once per test.
     */
    static File video(String name, long modified) throws IOException {
        File file = new File(outputFolder(), name);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        assertTrue(file.setLastModified(modified));
        return file;
    }
}
