/*
 * Plays a preview video of a chosen template, copies that template's asset folder to external
 * storage in the background, and lets the user pick a gallery image for it. onCreate takes the
 * preview path and folder name from the intent extras, or from the static RD_Utill fields when
 * there are none, then starts Copy_Trans_Video_Json and playback. The pick button opens the image
 * picker, after an interstitial closes if one is loaded. The picked image is decoded, rotated by
 * its EXIF tag and left in the static bmp before the crop screen starts. The crop result is
 * forwarded to RD_Video_Creation, while back or the back icon returns to RD_Video_List.
 */
package com.melmetia.wavebeats;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.rd.utill.RD_AdjustBitmap;
import com.rd.utill.RD_RealPathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RD_Select_Image extends Activity {
    /**
     * Request codes that tell the two results in onActivityResult apart: 777 for the crop screen
     * and 909 for the image picker.
     */
    final int CROP_IMAGE = 777;
    final int PICK_IMAGE = 909;
    /**
     * Static, so the decoded bitmap outlives this activity instance; it is set only in the
     * PICK_IMAGE branch, just before the crop screen is started.
     */
    public static Bitmap bmp;
    String photo_path, folder_name;

    RelativeLayout relative_video;
    VideoView videoview;
    ImageView btn_select,img_play,img_back;
    /***********************the responsive UI **********************/
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    String preview_video_path, folder_asset;
    File appFolder, t_Video_Folder, template_folder;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rd_activity_select_image);

        loadInterstitial();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        relative_video = findViewById(R.id.relative_video);
        videoview = findViewById(R.id.videview);
        btn_select = findViewById(R.id.btn_select);
        img_play = findViewById(R.id.img_play);
        img_back = findViewById(R.id.img_back);
        /***********************fully responsive **********************/
        LinearLayout.LayoutParams params_back = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Sizes are scaled from a 1080x1920 reference layout with integer division; on a 720x1280
        // screen this gives 720*90/1080 = 60 by 1280*90/1920 = 60 pixels.
        params_back.width = screenwidth * 90 / 1080;
        params_back.height = screenheight * 90 / 1920;
        params_back.gravity = Gravity.CENTER;
        img_back.setLayoutParams(params_back);

        RelativeLayout.LayoutParams params_play = (RelativeLayout.LayoutParams) img_play.getLayoutParams();
        // On 720x1280 the play button becomes 720*117/1080 = 78 by 1280*117/1920 = 78 pixels.
        params_play.width = screenwidth * 117 / 1080;
        params_play.height = screenheight * 117 / 1920;
        img_play.setLayoutParams(params_play);

        RelativeLayout.LayoutParams params_select = (RelativeLayout.LayoutParams) btn_select.getLayoutParams();
        // On 720x1280 the select button becomes 720*438/1080 = 292 by 1280*120/1920 = 80 pixels.
        params_select.width = screenwidth * 438 / 1080;
        params_select.height = screenheight * 120 / 1920;
        btn_select.setLayoutParams(params_select);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is paused before the list screen is started and this one is finished.
                if (videoview != null) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                    }
                }
                Intent intent = new Intent(RD_Select_Image.this, RD_Video_List.class);
                startActivity(intent);
                finish();
            }
        });
        // The template folder is nested as app folder, then transparent-video folder, then
        // template name; the result of mkdirs is not checked.
        appFolder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }
        t_Video_Folder = new File(appFolder, getResources().getString(R.string.transparnt_folder));
        if (!t_Video_Folder.exists()) {
            t_Video_Folder.mkdirs();
        }

        // Extras are copied into the RD_Utill statics so that a later launch without extras (the
        // else branch) recovers the same preview and folder; either value is null if its key is
        // absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            preview_video_path = bundle.getString("preview_video_path");
            RD_Utill.preview_video_path = preview_video_path;

            folder_name = bundle.getString("video_folder");
            RD_Utill.video_folder = folder_name;
        } else {
            preview_video_path = RD_Utill.preview_video_path;
            folder_name = RD_Utill.video_folder;
        }
        // With no folder name the asset copy is skipped; otherwise "Trans Videos/<name>" from
        // assets is mirrored into the template folder, and this runs on every creation, rewriting
        // files that are already there.
        if (folder_name != null) {
            folder_asset = "Trans Videos" + "/" + folder_name;
            template_folder = new File(t_Video_Folder, folder_name);
            if (!template_folder.exists()) {
                template_folder.mkdirs();
            }
            new Copy_Trans_Video_Json(this, folder_asset, template_folder.getAbsolutePath()).execute();
        }

        PlaySingleVideo(preview_video_path);
        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // interstitialAd was created by loadInterstitial at the start of onCreate; when an
                // ad is loaded the picker opens only once the ad closes, otherwise it opens at
                // once, and both ways use PICK_IMAGE.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(intent, PICK_IMAGE);
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, PICK_IMAGE);
                }
            }
        });
        // Tapping the video area toggles the play button, and every tap posts its own 2-second
        // hide, so an earlier tap's hide can remove the button sooner than 2 seconds after a later
        // tap.
        relative_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (img_play.getVisibility() == View.VISIBLE) {
                    img_play.setVisibility(View.GONE);
                } else {
                    img_play.setVisibility(View.VISIBLE);
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        img_play.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });

        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoview.isPlaying()) {
                    img_play.setImageResource(R.drawable.ic_play);
                    videoview.pause();
                } else {
                    videoview.start();
                    img_play.setImageResource(R.drawable.ic_video_pause);
                }

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        img_play.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });


        // Tapping the play button pauses with the play icon shown, or resumes with the pause icon
        // shown.
        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoview.isPlaying()) {
                    img_play.setImageResource(R.drawable.ic_play);
                    videoview.pause();
                } else {
                    videoview.start();
                    img_play.setImageResource(R.drawable.ic_video_pause);
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The picker and crop screens cover this activity, so playback stops here and is restarted
        // by PlaySingleVideo only when those screens are cancelled.
        if (videoview != null) {
            if (videoview.isPlaying()) {
                videoview.pause();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful crop carries "crop_image_path", which is passed on with the folder name and
        // preview path; cancelling restarts the preview instead.
        if (requestCode == CROP_IMAGE) {
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("crop_image_path");
                Intent intent = new Intent(RD_Select_Image.this, RD_Video_Creation.class);
                intent.putExtra("img_path", path);
                intent.putExtra("video_folder", folder_name);
                intent.putExtra("preview_video_path", preview_video_path);
                startActivity(intent);
                finish();
            } else {
                PlaySingleVideo(preview_video_path);
            }
        } else if (requestCode == PICK_IMAGE) {
            if (resultCode == RESULT_OK && data.getData() != null) {
                Uri imageUri = data.getData();

                if (imageUri != null) {
                    // The content Uri is turned into a file path because both the EXIF read and
                    // the decode work on a file.
                    photo_path = RD_RealPathUtil.getRealPath(this, imageUri);
                    int degree = getCameraPhotoOrientation(this, photo_path);
                    // Requests a garbage collection before a full-size image is decoded.
                    System.gc();
                    Bitmap bitmap = RD_AdjustBitmap.decodeFile(new File(photo_path), screenwidth, screenheight);
                    // If decoding yields null, no further screen is opened.
                    if (bitmap != null) {
                        /**************rotate the capture image******************/
                        bmp = rotate(bitmap, degree);
                        Intent intentCrop = new Intent(this, RD_Crop_Image.class);
                        intentCrop.putExtra("preview_video_path", preview_video_path);
                        startActivityForResult(intentCrop, CROP_IMAGE);
                    }
                }
            } else {
                PlaySingleVideo(preview_video_path);
            }
        }
    }

    /**
     * Sets the source and starts at once; the prepared listener starts again once the player is
     * ready, with looping off so completion is reported.
     */
    public void PlaySingleVideo(String path) {
        videoview.setVideoURI(Uri.parse(path));
        videoview.requestFocus();
        videoview.start();
        img_play.setVisibility(View.GONE);
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoview.start();
                mediaPlayer.setLooping(false);
                img_play.setImageResource(R.drawable.ic_video_pause);
            }
        });
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.e("complete", "");
                // On completion the video rewinds to the start and pauses, leaving the play icon
                // visible for a replay.
                videoview.seekTo(0);
                videoview.pause();
                img_play.setVisibility(View.VISIBLE);
                img_play.setImageResource(R.drawable.ic_play);
            }
        });
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning true marks the error as handled by this listener, so the completion
                // listener is not run for it.
                mediaPlayer.stop();
                if (videoview.isPlaying()) {
                    videoview.pause();
                    img_play.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        // Right after setVideoURI the player is usually still preparing, so the pause icon is
        // mostly set by onPrepared instead.
        if (videoview.isPlaying()) {
            img_play.setImageResource(R.drawable.ic_video_pause);
        }
    }

    /*****************rotate the captured image*************/
    public static Bitmap rotate(Bitmap source, int angle) {
        // The matrix rotates about the origin, and createBitmap grows the output bounds to fit, so
        // a 4000x3000 source turned 90 degrees comes back as 3000x4000; filtering is on for
        // smoother pixels.
        int w = source.getWidth();
        int h = source.getHeight();

        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
    }
    /**************getting the orintation of image*************/
    public int getCameraPhotoOrientation(Context context, String imagePath) {
        // Stays 0 for a normal orientation, for flipped or transposed values, and when anything
        // fails, such as a null path throwing inside new File or an unreadable file.
        int rotate = 0;
        try {
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // A missing orientation tag defaults to normal, which maps to 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    @Override
    public void onBackPressed() {
        // The list screen is started, and this one finished, either directly or after the ad
        // closes.
        if (videoview != null) {
            if (videoview.isPlaying()) {
                videoview.pause();
            }
        }
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(RD_Select_Image.this, RD_Video_List.class);
                    startActivity(intent);
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            Intent intent = new Intent(RD_Select_Image.this, RD_Video_List.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Called first in onCreate so that interstitialAd is non-null for the select and back
     * handlers; the request comes from ConsentSDK.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_rd_select_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    /****************************Assests folder transparent video and json (SD card)***********/
    public class Copy_Trans_Video_Json extends AsyncTask<Void, Void, Void> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute, so it spans the whole copy.
         */
        ProgressDialog pd;
        Context context;
        String assetFolder, sdFolder;

        public Copy_Trans_Video_Json(Context context, String folder_asset, String folder_sd_card) {
            this.context = context;
            this.assetFolder = folder_asset;
            this.sdFolder = folder_sd_card;

        }

        /**
         * Lists the files directly under assetFolder and writes each one under the same name into
         * sdFolder, replacing any file already there.
         */
        private void copy_folder(Context context) {
            final AssetManager assetManager = context.getAssets();
            String[] files = null;
            try {
                files = assetManager.list(assetFolder);
                Log.e("asset", "" + assetFolder);
            } catch (IOException e) {
                Log.e("tag", "Failed to get asset file list.", e);
            }
            for (String filename : files) {
                File outFile = new File(sdFolder + "/", filename);
                // Both streams are closed on every path, and a partly copied file is removed.
                try (InputStream in = assetManager.open(assetFolder + "/" + filename);
                     OutputStream out = new FileOutputStream(outFile)) {
                    copyFile(in, out);
                    out.flush();
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                    outFile.delete();
                }
            }
        }

        private void copyFile(InputStream in, OutputStream out) throws IOException {
            // Copies in 1024-byte chunks and writes only the count read, so a 2500-byte file goes
            // out as 1024, 1024 and 452 bytes; read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            copy_folder(context);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog keeps the user from acting until every file has been copied.
            pd = new ProgressDialog(context);
            pd.setCancelable(false);
            pd.setMessage("Downoloading Video");
            pd.show();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pd != null) {
                pd.dismiss();
            }
        }
    }

}
