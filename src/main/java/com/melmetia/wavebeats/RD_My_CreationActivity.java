/*
 * Lists saved .mp4 files from the app's output folder on external storage, newest first, in a
 * two-column grid. onCreate sizes the back button and starts loadCreation, whose onPreExecute
 * shows the dialog pd, whose doInBackground fills video_paths through getVideosFromSd, and whose
 * onPostExecute dismisses pd and attaches RD_CreationAdapter. pd is shared with the back button,
 * back press and onDestroy, each of which dismisses it if set.
 */
package com.melmetia.wavebeats;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rd.adapter.RD_CreationAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class RD_My_CreationActivity extends Activity {

    ImageView img_back;
    DisplayMetrics metrics;
    int screenwidth,screenheight;
    ProgressDialog pd;
    RecyclerView rcv_output;

    /**
     * Absolute paths of the found videos; filled on the background thread and read only in
     * onPostExecute, after filling has finished.
     */
    ArrayList<String> video_paths = new ArrayList<>();
    File[] arr_files;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rd_activity_my_creation);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        img_back=findViewById(R.id.img_back);
        rcv_output=findViewById(R.id.rcv_output);
        //BACK BUTTON
        LinearLayout.LayoutParams ib = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // On a 720 x 1280 screen this gives 720 * 90 / 1080 = 60 px wide and 1280 * 90 / 1920 = 60
        // px tall.
        ib.width = screenwidth*90/1080;
        ib.height = screenheight*90/1920 ;
        ib.gravity = Gravity.CENTER;
        img_back.setLayoutParams(ib);

        new loadCreation().execute();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pd != null)
                {
                    pd.dismiss();
                }

                Intent i=new Intent(RD_My_CreationActivity.this,RD_MainActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    public class loadCreation extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected Void doInBackground(Void... voids) {

            getVideosFromSd();

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Show a progress dialog while the saved videos are read from storage.
            super.onPreExecute();
            pd = new ProgressDialog(RD_My_CreationActivity.this);
            pd.setMessage("Loading Creation");
            pd.show();
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Dismiss the dialog and show the found videos in a two-column grid.
            super.onPostExecute(unused);
            if (pd!=null)
            {
                pd.dismiss();
            }

            // With no videos the RecyclerView gets no adapter and stays empty.
            if (video_paths!=null&&video_paths.size()>0)
            {
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(RD_My_CreationActivity.this, 2);
                rcv_output.setLayoutManager(layoutManager);
                RD_CreationAdapter adapter = new RD_CreationAdapter(RD_My_CreationActivity.this,video_paths);
                rcv_output.setAdapter(adapter);
            }
        }
    }

    private void getVideosFromSd()
    {
        // Both folders are created if missing, so a first visit reaches the listing and yields an
        // empty list.
        File appFolder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));

        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }
        File outputFolder = new File(appFolder, getResources().getString(R.string.output_folder));
        if (!outputFolder.exists()) {
            outputFolder.mkdirs();
        }
        Log.e("file", "" + outputFolder.getAbsolutePath());



        // Cleared first so a repeated run does not duplicate entries.
        video_paths.clear();

        if (outputFolder.isDirectory())
        {
            arr_files = outputFolder.listFiles();

            // Newest files first.
            Arrays.sort(arr_files, new Comparator<File>() {
                public int compare(File o1, File o2) {

                    // Comparing instead of subtracting avoids casting a long difference to int,
                    // which could flip the sign.
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

            });

            for (int i = 0; i < arr_files.length; i++) {

                String fileName = arr_files[i].getName();
                int dotIndex = fileName.lastIndexOf(".");
                // Names without a dot, such as README, have no extension and are skipped.
                if (dotIndex < 0) {
                    continue;
                }
                // The extension runs from the last dot and is lower-cased: Clip.MP4 gives .mp4 and
                // is kept, while clip.mp4.tmp gives .tmp and is skipped.
                String ext = fileName.substring(dotIndex).toLowerCase();

                Log.e("extension", "" + ext);

                if (ext.equals(".mp4"))
                {
                    video_paths.add(arr_files[i].getAbsolutePath());
                }

            }
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this screen; the main screen is then started
        // explicitly so back always lands there.
        super.onBackPressed();
        if (pd!=null)
        {
            pd.dismiss();
        }
        startActivity(new Intent(RD_My_CreationActivity.this, RD_MainActivity.class));
        finish();

    }

    @Override
    protected void onDestroy() {
        // Dismissing here closes the dialog if the screen is destroyed while loading is still
        // under way.
        super.onDestroy();
        if (pd!=null)
        {
            pd.dismiss();
        }
    }
}
