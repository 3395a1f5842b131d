/*
 * Home screen that sizes its buttons from the screen size, asks for storage permission, and shows
 * three kinds of ads: an interstitial, an adaptive banner and a native ad. onCreate starts the
 * interstitial and native requests, and the interstitial is later shown by the start button and by
 * back, whose close listeners open the video list or the exit screen. The banner is built by
 * loadBanner with a width from getAdSize, first on the container's first layout pass and again on
 * each press of btn. The static nativeAd and the admobadView field are each replaced on reload and
 * released in onDestroy.
 */
package com.melmetia.wavebeats;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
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

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.rd.utill.RD_AdjustBitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RD_MainActivity extends Activity {

    ImageView img_start,img_more_app,img_share_app;

    LinearLayout layout_bottom,layout_start;
    RelativeLayout layout_root;
    FrameLayout frameLayout;
    DisplayMetrics metrics;
    /**
     * Pixel size of the display, read once in onCreate and used to scale views against a 1080 x
     * 1920 reference.
     */
    int screenwidth,screenheight;

    /**
     * App folder on external storage; assigned only when the permission request succeeds.
     */
    File root;

    RD_RequestPermissionHandler mRequestPermissionHandler;

    /**
     * Both storage permissions are asked for together through RD_RequestPermissionHandler, with
     * MY_PERMISSIONS_REQUEST_CODE as the request code.
     */
    String[] permisions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final int MY_PERMISSIONS_REQUEST_CODE=123;


    /**
     * Loaded once in onCreate; the start button and back press show it only when isLoaded reports
     * true.
     */
    InterstitialAd interstitialAd;

    /**
     * Current banner view; each loadBanner call destroys the previous one before creating its
     * replacement.
     */
    private PublisherAdView admobadView;

    /**
     * Holds the banner; its laid-out width feeds getAdSize.
     */
    private FrameLayout adContainerView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rd_activity_main);

        layout_root = findViewById(R.id.rrr);
        frameLayout = findViewById(R.id.fl_adplaceholder);

        MobileAds.initialize(RD_MainActivity.this);

        Button button = findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Each press requests a fresh banner, which replaces the current one rather than
                 // adding another.
                 loadBanner(getAdSize());
            }
        });

        MobileAds.initialize(this);

        // Nothing in this class loads the interstitial again, so after it has been shown later
        // checks fall through to direct navigation.
        loadInterstitial();

        initNativeAdvanceAds();

        adContainerView = findViewById(R.id.ad_view_container);

        // The banner needs the container's laid-out width, so the first load waits for a global
        // layout pass instead of running here.
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Ensure we only load the banner ad one time.
                        if (initialLayoutComplete) {
                            return;
                        }

                        // The listener stays registered, so later layout passes still call it;
                        // this flag makes them return early.
                        initialLayoutComplete = true;

                        loadBanner(getAdSize());
                    }
                });

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        img_start=findViewById(R.id.img_start);
        img_more_app=findViewById(R.id.img_more_app);
        img_share_app=findViewById(R.id.img_share_app);
        layout_bottom=findViewById(R.id.layout_bottom);
        layout_start=findViewById(R.id.layout_start);

        mRequestPermissionHandler = new RD_RequestPermissionHandler();

        // Asked on launch and again on each start press; the app folder is created only after the
        // grant succeeds.
        requestStoragePermission();

        //Start Button
        LinearLayout.LayoutParams sw = (LinearLayout.LayoutParams) img_start.getLayoutParams();
        // Scaled against 1080 x 1920: on a 720 x 1280 screen the width is 720 * 302 / 1080 = 201
        // px and the height 1280 * 155 / 1920 = 103 px after integer division.
        sw.width = screenwidth * 302 / 1080;
        sw.height = screenheight * 155 / 1920;
        sw.gravity = Gravity.CENTER;
        // The same LayoutParams object goes to all three images, so they share one size and any
        // later change to sw affects all of them.
        img_share_app.setLayoutParams(sw);
        img_start.setLayoutParams(sw);
        img_more_app.setLayoutParams(sw);
        //Layout bottom
        RelativeLayout.LayoutParams lb = (RelativeLayout.LayoutParams) layout_bottom.getLayoutParams();
        lb.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lb.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // The bottom margin scales the same way, e.g. 1280 * 230 / 1920 = 153 px on a 1280 px tall
        // screen.
        lb.setMargins(0, 0, 0, screenheight * 230 / 1920);
        layout_bottom.setLayoutParams(lb);

        RelativeLayout.LayoutParams ls = (RelativeLayout.LayoutParams) layout_start.getLayoutParams();
        ls.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        ls.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // On a 1280 px tall screen this margin is 1280 * 50 / 1920 = 33 px.
        ls.setMargins(0, 0, 0, screenheight * 50 / 1920);
        layout_start.setLayoutParams(ls);



        img_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestStoragePermission();

                // The interstitial is offered only when RD_AdjustBitmap.checkAd is 0; any other
                // value goes straight to the video list.
                if (RD_AdjustBitmap.checkAd == 0)
                {
                    if (interstitialAd.isLoaded()) {
                        // The listener is set just before show so navigation waits until the ad is
                        // closed; finish removes this screen from the back stack.
                        interstitialAd.setAdListener(new AdListener() {
                            public void onAdClosed() {
                                Intent i = new Intent(RD_MainActivity.this, RD_Video_List.class);
                                startActivity(i);
                                finish();
                            }
                        });
                        interstitialAd.show();
                    }

                    else {

                        // With no loaded ad the list opens at once instead of waiting.
                        Intent i = new Intent(RD_MainActivity.this, RD_Video_List.class);
                        startActivity(i);
                        finish();
                    }
                }
                else
                {
                    Intent i = new Intent(RD_MainActivity.this, RD_Video_List.class);
                    startActivity(i);
                    finish();
                }



            }
        });

        /************More Apps***********/
        img_more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target comes from the string resource more, opened by whichever app handles
                // ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getResources().getString(R.string.more)));
                startActivity(intent);
            }
        });
        //SHARE APP
        img_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i2 = new Intent(android.content.Intent.ACTION_SEND);
                i2.setType("text/plain");
                // The shared text is the download string, a newline, the app name, a tab and
                // newline, then share_app_link followed by this package name.
                i2.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download) + "\n" + getResources().getString(R.string.app_name) + "\t \n" + getResources().getString(R.string.share_app_link) + getPackageName());
                startActivity(Intent.createChooser(i2, getResources().getString(R.string.share_app)));
            }
        });



    }

    private void requestStoragePermission() {
        mRequestPermissionHandler.requestPermission(this, permisions, MY_PERMISSIONS_REQUEST_CODE, new RD_RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                // mkdir makes only the final directory, which sits directly under the external
                // storage root.
                root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));

                if (!root.exists()) {
                    root.mkdir();
                }
            }

            // A refusal is ignored, so root stays unset and the start button still navigates.
            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * super is not called, so back never finishes this screen here; it opens RD_Exit_Activity,
     * after the interstitial is closed if one is loaded.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    Intent i = new Intent(RD_MainActivity.this, RD_Exit_Activity.class);
                    startActivity(i);
                }
            });
            interstitialAd.show();
        }
        else {
            Intent i = new Intent(RD_MainActivity.this, RD_Exit_Activity.class);
            startActivity(i);
        }
    }


    /**
     * Hidden in initNativeAdvanceAds; loaded native ads are shown in frameLayout instead.
     */
    private FrameLayout flNativeAds;
    /**
     * Static, so RD_Exit_Activity can show it over this screen. The previous ad is destroyed
     * before being replaced, and this screen's onDestroy releases it.
     */
    public static UnifiedNativeAd nativeAd;
    /**
     * Bound to the layout's ad_view in initNativeAdvanceAds; each loaded ad goes into a separately
     * inflated view, not this one.
     */
    public UnifiedNativeAdView nativeAdView;

    /**
     * Hides flNativeAds, registers each asset view of ad_view, then starts the first native ad
     * request.
     */
    private void initNativeAdvanceAds() {
        flNativeAds = findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);
        nativeAdView = findViewById(R.id.ad_view);
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        loadNativeAds();
    }

    /**
     * Registers the asset views of the inflated ad layout and fills in only the headline text; the
     * other registered views keep their layout contents.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView) {

        unifiedNativeAdView.setMediaView(unifiedNativeAdView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.

        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));

        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());

        // The ad is attached after the views are registered so the SDK binds it to them.
        unifiedNativeAdView.setNativeAd(nativeAd);
    }

    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    /**
     * Makes one native ad request. On success frameLayout is shown, layout_root gets a black
     * background, and the new ad view replaces any previous one.
     */
    public void loadNativeAds() {

        AdLoader.Builder builder = new AdLoader.Builder(RD_MainActivity.this, getResources().getString(R.string.native_ad_unit__rd_main_id));
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        frameLayout.setVisibility(View.VISIBLE);
                        // The black background is applied only once an ad has arrived.
                        layout_root.setBackground(getResources().getDrawable(R.drawable.black));
                        // The previous ad is released before its only reference is overwritten.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = unifiedNativeAd;
                        // A new view is inflated for each ad, and removeAllViews below keeps
                        // frameLayout to a single ad view.
                        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.cmdaham_ad_unified, null);
                        populateUnifiedNativeAdView(nativeAd, unifiedNativeAdView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(unifiedNativeAdView);
                    }
                });

        // On failure nothing changes, and frameLayout and layout_root keep their layout state.
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Builds a new PublisherAdView on every call, releasing the one it replaces. Clearing the
     * container first means calls from the button and from layout replace the banner instead of
     * stacking.
     */
    private void loadBanner(AdSize adSize)
    {

                    // Create a new ad view.
                    if (admobadView != null) {
                        admobadView.destroy();
                    }
                    admobadView = new PublisherAdView(this);
                    admobadView.setAdUnitId(getString(R.string.AdaptiveBanner_rd_main));
                    admobadView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
                    adContainerView.removeAllViews();
                    adContainerView.addView(admobadView);

                    // The adaptive size from getAdSize fixes the width; the SDK picks the height
                    // for the current orientation.
                    admobadView.setAdSizes(adSize);

                    PublisherAdRequest adRequest = new PublisherAdRequest.Builder()

                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .build();

                    admobadView.loadAd(adRequest);

    }

    /**
     * Returns an adaptive banner size for the container's width in dp.
     */
    private AdSize getAdSize()
    {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Width in pixels, which is zero until the container has been laid out.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0)
        {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels become dp: a 1080 px container at density 2.75 gives 392 dp after truncating
        // 392.7.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(RD_MainActivity.this, adWidth);
    }

    /**
     * Set on the first global layout pass of adContainerView; guards the single automatic banner
     * load.
     */
    private boolean initialLayoutComplete = false;

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_rd_main_id));

        // The request comes from ConsentSDK.getAdRequest rather than from AdRequest.Builder as the
        // native request does.
        interstitialAd.loadAd(ConsentSDK.getAdRequest(RD_MainActivity.this));
    }

    @Override
    protected void onDestroy() {
        // Releases the ads still held, so the static field keeps no finished screen's ad alive.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (admobadView != null) {
            admobadView.destroy();
        }
        super.onDestroy();
    }
}
