/*
 * Lets the user rotate and crop a bitmap handed over through RD_Select_Image.bmp, then saves the
 * crop as a JPEG and returns its path. onCreate sizes the views from the screen, shows a progress
 * dialog that cannot be cancelled, and posts the resize runnable, which fits the bitmap to the
 * crop view and dismisses the dialog. Rotate replaces crop_bmp with a turned copy. Crop hands the
 * view's cropped bitmap to StoreToStrage, which finishes with RESULT_OK and the file path under
 * "crop_image_path".
 */
package com.melmetia.wavebeats;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RD_Crop_Image extends Activity {

    ImageCropView crop_image_view;
    ImageView btn_crop, btn_rotate, img_back;
    /**
     * Working bitmap: replaced by the fitted copy in resize and by each rotation, and always the
     * one the crop view shows.
     */
    Bitmap crop_bmp = null;
    DisplayMetrics mertics;
    int screenheight, screenwidth;
    ProgressDialog pd;
    Handler h;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rd_activity_crop);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mertics = getResources().getDisplayMetrics();
        screenheight = mertics.heightPixels;
        screenwidth = mertics.widthPixels;

        btn_crop = findViewById(R.id.btn_crop);
        btn_rotate = findViewById(R.id.btn_rotate);
        crop_image_view = findViewById(R.id.image_cropview);
        img_back = findViewById(R.id.img_back);
        crop_image_view.setGridInnerMode(1);

        crop_image_view.setGridOuterMode(1);

        LinearLayout.LayoutParams params_back = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Sizes scale from a 1080 by 1920 design; on a 720 by 1280 screen the back icon becomes
        // 720*90/1080 = 60 by 1280*90/1920 = 60 pixels.
        params_back.width = screenwidth * 90 / 1080;
        params_back.height = screenheight * 90 / 1920;
        params_back.gravity = Gravity.CENTER;
        img_back.setLayoutParams(params_back);

        LinearLayout.LayoutParams params_crop = (LinearLayout.LayoutParams) btn_crop.getLayoutParams();
        params_crop.width = screenwidth * 438 / 1080;
        params_crop.height = screenheight * 120 / 1920;
        params_crop.gravity = Gravity.CENTER;
        btn_crop.setLayoutParams(params_crop);
        // The rotate button reuses the crop button's params object, so both get the same width and
        // height.
        btn_rotate.setLayoutParams(params_crop);


        crop_image_view.setAspectRatio(2, 3);

        pd = new ProgressDialog(RD_Crop_Image.this);
        pd.setMessage("Please Wait");
        pd.setCancelable(false);
        pd.show();

        // Read once here; when it is null no resize is posted and the view stays empty.
        crop_bmp = RD_Select_Image.bmp;
        if (crop_bmp != null) {
            h = new Handler();
            // bitmapResize reads the crop view's width and height, which are 0 before the first
            // layout pass. The delay lets layout happen first.
            h.postDelayed(new resize(), 500);
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pd != null) {
                    pd.dismiss();
                }
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btn_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix_img = new Matrix();
                matrix_img.postRotate(-90);
                // Scaling to its own size makes a same-sized copy; the rotation then swaps the
                // sides, so a 600 by 900 bitmap becomes 900 by 600 and is shown without being
                // fitted again.
                Bitmap bmp_img = Bitmap.createScaledBitmap(crop_bmp, crop_bmp.getWidth(), crop_bmp.getHeight(), true);
                crop_bmp = Bitmap.createBitmap(bmp_img, 0, 0, bmp_img.getWidth(), bmp_img.getHeight(), matrix_img, true);
                crop_image_view.setImageBitmap(crop_bmp);
            }
        });

        btn_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap cropped = crop_image_view.getCroppedImage();
                StoreToStrage(cropped);

            }
        });

    }

    private void StoreToStrage(Bitmap bmp) {

        // Creates app_folder and then image_folder under the external storage root when missing;
        // the mkdirs results are not checked.
        File new_File = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), getResources().getString(R.string.app_folder));
        if (!new_File.exists()) {
            new_File.mkdirs();
        }
        File image_file = new File(new_File, getResources().getString(R.string.image_folder));
        if (!image_file.exists()) {
            image_file.mkdirs();
        }
        // The fixed name means each save replaces the previous crop.
        File file = new File(image_file, "IMG_0.jpg");
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream outStream = new FileOutputStream(file);
            boolean save = bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            // The scan request goes out whether or not compress succeeded.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            // finish only schedules the close, so the flush and close below still run after the
            // result is set; when compress fails no result is set and the screen stays open.
            if (save) {
                Intent in = new Intent(RD_Crop_Image.this, RD_Select_Image.class);
                in.putExtra("crop_image_path", file.getAbsolutePath());
                setResult(RESULT_OK, in);
                finish();

            }
            try {
                outStream.flush();
                outStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            // A file that cannot be opened is only logged; no result is set and the activity stays
            // open.
            e.printStackTrace();
        }


    }

    // Scales the bitmap to fit inside the crop view while keeping its aspect ratio
    public Bitmap bitmapResize(Bitmap bitmap) {

        // Example: a 1000 by 800 bitmap in a 1000 by 400 view takes the first branch; scaledHeight
        // = 800*1000/1000 = 800 exceeds 400, so width becomes 1000*400/800 = 500, giving 500 by
        // 400. A 1000 by 3000 bitmap in a 1000 by 1400 view gets width 1000*1400/3000 = 466 after
        // integer division, and height 1400.
        int width = crop_image_view.getWidth();
        int height = crop_image_view.getHeight();

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        if (bw >= bh) {
            int scaledHeight = bh * width / bw;
            if (scaledHeight > height) {
                width = width * height / scaledHeight;
            } else {
                height = scaledHeight;
            }
        } else {
            int scaledWidth = bw * height / bh;
            if (scaledWidth > width) {
                height = height * width / scaledWidth;
            } else {
                width = scaledWidth;
            }
        }

        // Before layout the view's sizes are 0, giving a zero dimension that createScaledBitmap
        // rejects with an exception.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Posted through a Handler created on the main thread in onCreate, so it touches the views on
     * the UI thread.
     */
    public class resize implements Runnable {
        @Override
        public void run() {
            try {
                if (crop_bmp != null) {
                    crop_bmp = bitmapResize(crop_bmp);
                    pd.dismiss();
                    // Copies the view's laid-out pixel size into its layout params before the
                    // fitted bitmap is set.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) crop_image_view.getLayoutParams();
                    params.width = crop_image_view.getWidth();
                    params.height = crop_image_view.getHeight();
                    crop_image_view.setLayoutParams(params);
                    crop_image_view.setImageBitmap(crop_bmp);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (pd != null) {
            pd.dismiss();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the dialog's window from outliving the activity.
        if (pd != null) {
            pd.dismiss();
        }
    }

}
