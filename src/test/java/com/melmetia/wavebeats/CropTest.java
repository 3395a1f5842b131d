/*
 * Exercises the crop screen with a 600x400 photo whose left half is red and right half blue. The
 * photo's bitmap is handed over through the select screen's static field, and each case reads back
 * the file that the crop button saves. The helpers check that file's name and its 2:3 shape, and
 * tell red pixels from blue. The cases use them to show which part of the photo was kept, how
 * rotating changes the crop, and that back cancels.
 */
package com.melmetia.wavebeats;

import static com.melmetia.wavebeats.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    private RD_Crop_Image crop() throws Exception {
        File photo = writePhoto(new File(Environment.getExternalStorageDirectory(), "photo.jpg"), 600, 400);
        // The crop screen is started with an empty intent, so the photo travels through this
        // static field, which must be set before the start.
        RD_Select_Image.bmp = BitmapFactory.decodeFile(photo.getAbsolutePath());
        RD_Crop_Image crop = start(RD_Crop_Image.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return crop;
    }

    private static Bitmap cropped(RD_Crop_Image crop) {
        crop.findViewById(R.id.btn_crop).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("crop_image_path");
        assertTrue(path.endsWith("IMG_0.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // Width times 3 must equal height times 2 within 3 pixels, a 2:3 portrait: for example 266
        // wide and 400 high gives 798 against 800.
        assertEquals(saved.getWidth() * 3, saved.getHeight() * 2, 3);
        return saved;
    }

    private static boolean reddish(int color) {
        return Color.red(color) > 180 && Color.blue(color) < 80;
    }

    @Test
    public void cropSavesTheCentreAtTwoByThree() throws Exception {
        Bitmap saved = cropped(crop());
        assertTrue(reddish(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2)));
        assertFalse(reddish(saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2)));
    }

    @Test
    public void rotateTurnsThePhotoUpright() throws Exception {
        Bitmap plain = cropped(crop());
        RD_Crop_Image crop = crop();
        crop.findViewById(R.id.btn_rotate).performClick();

        Bitmap turned = cropped(crop);
        // The landscape photo's short side is the turned one's width, so the crop keeps all of it.
        assertEquals(plain.getHeight(), turned.getWidth(), 1);
        assertTrue(turned.getHeight() > plain.getHeight());
    }

    @Test
    public void backCancels() throws Exception {
        RD_Crop_Image crop = crop();
        crop.findViewById(R.id.img_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }
}
