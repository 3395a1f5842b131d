/*
 * Shows two switchable two-column grids and an adaptive banner ad: one grid lists theme entries
 * from the "Trans Videos" asset folder with fixed thumbnails, the other lists .mp4 files found in
 * an output folder on external storage. onCreate sizes the header and icons against a 1080x1920
 * reference, asks for storage permissions, fills the theme grid at once, and starts loadCreation
 * to scan storage on a worker thread and fill the creation grid afterwards. Picking a theme goes
 * through click_video, which stores the chosen folder and a raw-resource URI in RD_Utill statics
 * and also passes them as extras to RD_Select_Image. The banner loads on the first layout pass and
 * again on each button press, each time replacing the previous ad view.
 */
package com.melmetia.wavebeats;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.rd.adapter.RD_CreationAdapter;
import com.rd.adapter.RD_VideoList_Adapter;
import com.rd.utill.RD_AdjustBitmap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class RD_Video_List extends Activity {

    /**
     * Request code handed to RD_RequestPermissionHandler together with the write and read storage
     * permissions below.
     */
    public static final int MY_PERMISSIONS_REQUEST_CODE = 123;
    RD_RequestPermissionHandler mRequestPermissionHandler;
    String permisions[] = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    File root;
    DisplayMetrics metrics;
    int screenwidth,screenheight;
    TextView tv_toolbar;
    LinearLayout layout_top;
    ImageView img_back,img_theme,img_creation,img_rate_app,img_privacy;

    RecyclerView rcv_theme,rcv_creation;

    RD_VideoList_Adapter video_list_adapter;
    RD_CreationAdapter creation_adapter;
    String[] video_list ;

    /**
     * Six drawable thumbnails handed to RD_VideoList_Adapter alongside the asset names in
     * video_list.
     */
    int t_list[]={R.drawable.thumb_1,R.drawable.thumb_2,R.drawable.thumb_3,R.drawable.thumb_4,R.drawable.thumb_5,
            R.drawable.thumb_6};


    ProgressDialog pd;
    File arr_files[] ;
    /**
     * Written by getVideosFromSd on the worker thread and read in onPostExecute; it is cleared at
     * the start of every scan.
     */
    ArrayList<String> video_paths = new ArrayList<>();

    private PublisherAdView admobadView;
    private FrameLayout adContainerView;
    /**
     * The global layout listener stays registered and fires on later layout passes too, so this
     * flag limits the automatic banner load to the first pass.
     */
    private boolean initialLayoutComplete = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rd_activity_video_list);


        MobileAds.initialize(this);
        // Each press reloads the banner sized to the container's current width.
        Button btn=findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBanner(getAdSize());
            }
        });

        MobileAds.initialize(this);

        adContainerView = findViewById(R.id.ad_view_container);
        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!initialLayoutComplete) {
                            initialLayoutComplete = true;
                            loadBanner(getAdSize());
                        }
                    }
                });

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;


        mRequestPermissionHandler = new RD_RequestPermissionHandler();
        requestStoragePermission();

        img_privacy=findViewById(R.id.img_privacy);
        img_rate_app=findViewById(R.id.img_rate);
        img_creation=findViewById(R.id.img_creation);
        img_theme=findViewById(R.id.img_theme);
        layout_top=findViewById(R.id.layout_top);

        rcv_theme=findViewById(R.id.rcv_theme);
        rcv_creation=findViewById(R.id.rcv_creation);



        // Sizes are scaled from a 1080x1920 design: the width term reduces to the full screen
        // width, and on a 2340-pixel-tall screen the height is 150 * 2340 / 1920 = 182 after
        // integer division.
        RelativeLayout.LayoutParams params_top = (RelativeLayout.LayoutParams) layout_top.getLayoutParams();
        params_top.width=1080 * screenwidth / 1080;
        params_top.height= 150 * screenheight / 1920;
        layout_top.setLayoutParams(params_top);


        // On a 720x1280 screen each icon becomes 132 * 720 / 1080 = 88 by 106 * 1280 / 1920 = 70
        // pixels.
        LinearLayout.LayoutParams params_icon = (LinearLayout.LayoutParams) img_theme.getLayoutParams();
        params_icon.width=132 * screenwidth / 1080;
        params_icon.height=106 * screenheight / 1920;
        params_icon.gravity= Gravity.CENTER;
        img_theme.setLayoutParams(params_icon);
        // The same params object is set on all four icons, so they share one size and gravity.
        img_rate_app.setLayoutParams(params_icon);
        img_creation.setLayoutParams(params_icon);
        img_privacy.setLayoutParams(params_icon);


        // If listing fails the exception is only logged and video_list keeps its null default,
        // which the adapter then receives.
        try {
            video_list= getAssets().list("Trans Videos");
        } catch (IOException e) {
            e.printStackTrace();
        }


        video_list_adapter=new RD_VideoList_Adapter(this,video_list,t_list);
        GridLayoutManager layoutManager=new GridLayoutManager(this,2);
        rcv_theme.setLayoutManager(layoutManager);
        rcv_theme.setAdapter(video_list_adapter);


        // The creation grid has no adapter until the scan finishes and finds at least one .mp4
        // file.
        new loadCreation().execute();


        img_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two grids occupy the same space; the icons switch which one is shown.
                rcv_theme.setVisibility(View.VISIBLE);
                rcv_creation.setVisibility(View.GONE);
            }
        });

        img_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rcv_creation.setVisibility(View.VISIBLE);
                rcv_theme.setVisibility(View.GONE);
            }
        });


        img_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // The store address is built from the rate_app_link string followed by this
                    // package name; if starting the intent throws, a toast is shown instead.
                    Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link) + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.google_play_app), Toast.LENGTH_SHORT).show();
                }
            }
        });

        img_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(RD_Video_List.this,RD_Privacy.class);
                startActivity(intent);
                // Finishing here means this screen is not left underneath the privacy screen.
                finish();
            }
        });
    }

    private void requestStoragePermission() {
        mRequestPermissionHandler.requestPermission(this, permisions, MY_PERMISSIONS_REQUEST_CODE, new RD_RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                // Creates only the last folder level with mkdir; getVideosFromSd builds the same
                // path with mkdirs on its own, so the scan does not depend on this callback having
                // run.
                root =new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
                if(!root.exists()){
                    root.mkdir();
                }

            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Clears the selection that click_video stored, resets RD_AdjustBitmap.checkAd to 0, then
        // replaces this screen with RD_MainActivity.
        RD_Utill.preview_video_path=null;
        RD_Utill.video_folder=null;
        Intent intent=new Intent(RD_Video_List.this, RD_MainActivity.class);
        RD_AdjustBitmap.checkAd=0;
        startActivity(intent);
        finish();
    }

    public  void  click_video(int position){
        String folder_name = video_list[position];
        Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + folder_name.toLowerCase());
        // The selection is kept both in RD_Utill statics and in the intent extras below.
        RD_Utill.preview_video_path=fileUri.toString();
        RD_Utill.video_folder=folder_name;

        Intent intent=new Intent(RD_Video_List.this,RD_Select_Image.class);
        intent.putExtra("preview_video_path",fileUri.toString());
        intent.putExtra("video_folder",folder_name);
        startActivity(intent);
        finish();

    }

    /**
     * Moves the storage scan off the UI thread and binds the creation grid once it finishes.
     */
    public class loadCreation extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread. video_paths is read only after this returns, in
            // onPostExecute.
            getVideosFromSd();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);



            // An empty output folder leaves the creation grid without an adapter.
            if(video_paths!=null && video_paths.size()>0){

                GridLayoutManager layoutManager=new GridLayoutManager(RD_Video_List.this,2);
                rcv_creation.setLayoutManager(layoutManager);
                creation_adapter = new RD_CreationAdapter(RD_Video_List.this, video_paths);
                rcv_creation.setAdapter(creation_adapter);
            }


        }
    }

    private void getVideosFromSd() {
        // This local root shadows the field of the same name, which only the permission callback
        // sets.
        File root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
        if (!root.exists()) {
            root.mkdirs();
        }
        File outputFolder = new File(root, getResources().getString(R.string.output_folder));
        if (!outputFolder.exists()) {
            outputFolder.mkdirs();
        }
        Log.e("file", "" + outputFolder.getAbsolutePath());
        // Clearing first keeps repeated scans from adding the same paths twice.
        video_paths.clear();
        if (outputFolder.isDirectory()) {
            arr_files = outputFolder.listFiles();
            // Newest files first
            Arrays.sort(arr_files, new Comparator<File>() {

                // Sorts by lastModified in descending order: a file modified at 2000 ms comes
                // before one at 1000 ms. Comparing explicitly avoids the overflow a long
                // subtraction cast to int could give.
                public int compare(File o1, File o2) {

                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return +1;
                    } else {
                        return 0;
                    }
                }

            });
            for (int i = 0; i < arr_files.length; i++) {
                String fileName = arr_files[i].getName();
                // lastIndexOf takes the final dot, so clip.final.mp4 yields .mp4; names without a
                // dot are skipped, and MOVIE.MP4 matches after lowercasing.
                int dotIndex = fileName.lastIndexOf(".");
                if (dotIndex < 0) {
                    continue;
                }
                String extension = fileName.substring(dotIndex);
                extension = extension.toLowerCase();
                Log.e("extension", "" + extension);
                if (extension.equals(".mp4")) {

                    video_paths.add(arr_files[i].getAbsolutePath());
                }
            }
        }
    }
    /**
     * Each call builds a new ad view with the given adaptive size, releasing the one it replaces.
     */
    private void loadBanner(AdSize adSize) {
        // Create a new ad view.
        if (admobadView != null) {
            // Releases the previous ad view before it is dropped from the container.
            admobadView.destroy();
        }
        admobadView = new PublisherAdView(this);
        admobadView.setAdUnitId(getString(R.string.AdaptiveBanner_rd_video));
        admobadView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));

        // Replace ad container with new ad view.
        adContainerView.removeAllViews();
        // Removing all children first keeps at most one ad view in the container.
        adContainerView.addView(admobadView);


        // The adaptive size must be set before loadAd is called.
        admobadView.setAdSizes(adSize);

        // Start loading the ad in the background.


        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();


        // Loading runs asynchronously; this method returns without waiting for the ad.
        admobadView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // The container width is in pixels and is 0 until the view has been laid out.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp for the adaptive size: 1080 pixels at density 2.75 gives 392.7,
        // truncated to 392.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    @Override
    protected void onDestroy() {
        // Releases the banner still held when the screen is destroyed.
        if (admobadView != null) {
            // Releases the banner's resources before the activity goes away.
            admobadView.destroy();
        }
        super.onDestroy();
    }
}
