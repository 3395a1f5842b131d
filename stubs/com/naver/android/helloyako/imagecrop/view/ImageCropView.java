/*
 * Stand-in for the image crop view library (no registry here serves it): an ImageView that shows
 * a bitmap and crops the largest centred region of it at the aspect ratio set.
 */
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageCropView extends ImageView {
    private Bitmap bitmap;
    private int aspectWidth = 1, aspectHeight = 1;
    private int gridInnerMode, gridOuterMode;

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setGridInnerMode(int mode) {
        gridInnerMode = mode;
    }

    public void setGridOuterMode(int mode) {
        gridOuterMode = mode;
    }

    public void setAspectRatio(int width, int height) {
        aspectWidth = width;
        aspectHeight = height;
    }

    /** The largest centred region of the shown bitmap at the aspect ratio, or null when none. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = width * aspectHeight / aspectWidth;
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = height * aspectWidth / aspectHeight;
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }
}
