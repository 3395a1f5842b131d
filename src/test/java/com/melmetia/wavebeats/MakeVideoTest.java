/*
 * Runs the whole path from template to finished video: choosing the first theme, picking and
 * cropping a photo, rendering with FFmpeg, the result screen and the My Creations list. A second
 * case makes the render fail. Asset folders are listed as a device lists them, through
 * DeviceAssetList. copiedTemplate waits until the template's logger files are written, and probe
 * runs the host's ffprobe to check the output's streams.
 */
package com.melmetia.wavebeats;

import static com.melmetia.wavebeats.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAssetList.class)
public class MakeVideoTest {

    @Test
    public void aPickedPhotoBecomesAVideoOnTheResultScreenAndInMyCreations() throws Exception {
        grantStorage();
        RD_Video_List list = start(RD_Video_List.class, new Intent());
        RecyclerView themes = list.findViewById(R.id.rcv_theme);
        themes.getChildAt(0).performClick();

        RD_Select_Image select = follow(list, RD_Select_Image.class);
        File template = copiedTemplate(select);

        File photo = writePhoto(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"), 900, 600);
        select.findViewById(R.id.btn_select).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Answers the picker with a file: URI for the written photo, as the system's picker would.
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult cropRequest = shadowOf(select).getNextStartedActivityForResult();
        RD_Crop_Image crop = start(RD_Crop_Image.class, cropRequest.intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        crop.findViewById(R.id.btn_crop).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop's result, carrying crop_image_path, goes back to the select screen, which then
        // starts the creation screen.
        shadowOf(select).receiveResult(cropRequest.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        // FFmpeg runs off the screen's thread: the video is written while that thread never runs.
        RD_Video_Creation creation = Robolectric.buildActivity(RD_Video_Creation.class,
                shadowOf(select).getNextStartedActivity()).create().start().resume().get();
        // Waits in real time for the output folder to gain a file without ever idling the main
        // looper, which shows the render needs no main-thread work; after 60 seconds the test
        // fails.
        long end = System.currentTimeMillis() + 60_000;
        while (outputFolder().list().length == 0) {
            assertTrue("the render waits for the screen's thread", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Only now is the looper run, so the creation screen can react to the finished render and
        // open the result screen.
        idleUntil(() -> opened(creation, RD_Share_Activity.class));

        RD_Share_Activity result = follow(creation, RD_Share_Activity.class);
        File video = new File(result.path);
        assertEquals(outputFolder(), video.getParentFile());
        assertTrue(video.getName().matches("Video_\\d+\\.mp4"));
        assertTrue(probe(video).contains("codec_type=video"));
        // Both the template copy and the cropped images' folder are removed once the video is
        // made.
        assertFalse(template.getParentFile().exists());
        assertFalse(new File(appFolder(), select.getString(R.string.image_folder)).exists());

        RD_My_CreationActivity creations = start(RD_My_CreationActivity.class, new Intent());
        RecyclerView grid = creations.findViewById(R.id.rcv_output);
        // The list fills in later, so the looper runs until exactly one item is shown.
        idleUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        assertEquals(video.getAbsolutePath(), shadowOf(creations).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void aFailedRenderSaysSoAndReturnsToTheTemplate() throws Exception {
        RD_Select_Image select = SelectImageTest.select();
        File template = copiedTemplate(select);
        // The cropped photo is gone by the time the render runs, so FFmpeg fails.
        File gone = new File(new File(appFolder(), select.getString(R.string.image_folder)), "IMG_0.jpg");

        RD_Video_Creation creation = start(RD_Video_Creation.class, new Intent()
                .putExtra("img_path", gone.getAbsolutePath())
                .putExtra("video_folder", "Bloom")
                .putExtra("preview_video_path", "android.resource://com.melmetia.wavebeats/raw/bloom"));
        // Waits for the creation screen to finish on its own after the render fails.
        idleUntil(creation::isFinishing);

        assertTrue(opened(creation, RD_Select_Image.class));
        // A failure shows the video_failed toast, leaves the output folder empty and keeps the
        // template's logger file.
        assertEquals(creation.getString(R.string.video_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, outputFolder().list().length);
        assertTrue(new File(template, "logger").exists());
    }

    static File copiedTemplate(RD_Select_Image select) throws InterruptedException {
        File template = new File(new File(appFolder(), select.getString(R.string.transparnt_folder)), "Bloom");
        // Both logger files must be non-empty, which shows the template copy has finished writing
        // them.
        idleUntil(() -> new File(template, "logger").length() > 0 && new File(template, "logger_list").length() > 0);
        return template;
    }

    static String probe(File video) throws Exception {
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_streams", video.getAbsolutePath())
                .redirectErrorStream(true).start();
        // Errors are merged into the output, so a file without a video stream shows as text
        // lacking codec_type=video.
        String out = new String(ffprobe.getInputStream().readAllBytes());
        ffprobe.waitFor();
        return out;
    }
}
