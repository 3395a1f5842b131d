/*
 * Covers the photo selection screen. select starts it for the Bloom template with storage granted.
 * pick presses the select button, answers the picker with a given URI, and returns whatever the
 * screen then started for a result. The cases check that a content: photo is resolved, scaled and
 * turned upright before the crop, that an unreadable file starts nothing, and that the play button
 * and back work.
 */
package com.melmetia.wavebeats;

import static com.melmetia.wavebeats.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class SelectImageTest {

    /**
     * Shared with MakeVideoTest; the extras name the template folder and its preview video.
     */
    static RD_Select_Image select() {
        grantStorage();
        Intent intent = new Intent()
                .putExtra("preview_video_path", "android.resource://com.melmetia.wavebeats/raw/bloom")
                .putExtra("video_folder", "Bloom");
        return start(RD_Select_Image.class, intent);
    }

    /** Picks the photo as the system's picker would hand it back. */
    private static ShadowActivity.IntentForResult pick(RD_Select_Image select, Uri photo) {
        select.findViewById(R.id.btn_select).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(select).getNextStartedActivityForResult();
        shadowOf(select).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // Null when the screen started nothing after the pick.
        return shadowOf(select).getNextStartedActivityForResult();
    }

    @Test
    public void aContentPhotoIsSizedToTheScreenAndTurnedUprightForTheCrop() throws Exception {
        RD_Select_Image select = select();
        File photo = writePhoto(new File(Environment.getExternalStorageDirectory(), "DCIM/turned.jpg"), 1600, 1200);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // An EXIF rotate-90 tag marks the landscape photo as needing a quarter turn.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Uri uri = Uri.parse("content://com.example.gallery/photos/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.MediaColumns.DATA));
        cursor.setResults(new Object[][]{{photo.getAbsolutePath()}});
        // The content URI resolves through this cursor's data column to the photo's file path, as
        // a media provider would give it.
        shadowOf(select.getContentResolver()).setCursor(uri, cursor);

        ShadowActivity.IntentForResult crop = pick(select, uri);

        // Halving twice would leave 1200/4 = 300 rows, under the screen's 470, so sampling stops
        // after one halving.
        assertEquals(RD_Crop_Image.class.getName(), crop.intent.getComponent().getClassName());
        // Sampled by two toward the 320x470 screen, then turned: 800x600 becomes 600x800.
        assertEquals(600, RD_Select_Image.bmp.getWidth());
        assertEquals(800, RD_Select_Image.bmp.getHeight());
    }

    @Test
    public void anUndecodableFileKeepsTheUserHere() throws Exception {
        // A device's decoder gives nothing for such a file; Robolectric's makes a blank one unless told.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        RD_Select_Image select = select();
        File notAPhoto = new File(Environment.getExternalStorageDirectory(), "notes.jpg");
        Files.write(notAPhoto.toPath(), "not a picture".getBytes());

        // A null result means no crop screen was started, and the screen stays open.
        assertNull(pick(select, Uri.fromFile(notAPhoto)));
        assertFalse(select.isFinishing());
    }

    @Test
    public void playTogglesThePreviewAndBackReturnsToTheTemplates() {
        RD_Select_Image select = select();
        ImageView play = select.findViewById(R.id.img_play);

        play.performClick();
        // The first tap pauses the preview and shows the play icon; the second resumes it and
        // shows pause.
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.ic_video_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        select.findViewById(R.id.img_back).performClick();
        assertTrue(opened(select, RD_Video_List.class));
    }
}
