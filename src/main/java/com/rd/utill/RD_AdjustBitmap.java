package com.rd.utill;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class RD_AdjustBitmap {

    /**
     * 1 once the splash screen has run, 0 after the user leaves the template list; the home
     * screen's Start shows its interstitial only at 0.
     */
    public static int checkAd;

    /**
     * Decodes the file sampled down by a power of two while it stays at least width by height.
     * Returns null when the file can't be decoded.
     */
    public static Bitmap decodeFile(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
