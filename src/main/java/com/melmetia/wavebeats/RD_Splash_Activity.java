/*
 * Shows a splash screen that leads to RD_MainActivity by way of a full-screen ad. onCreate
 * initializes mobile ads and builds the consent helper. It then either shows the consent form or
 * goes straight on, and both paths end in loadInterstitial, whose listener shows the ad once it
 * loads and opens the main screen when the ad is closed or fails to load. The bottom bar is sized
 * against a 1080x1920 reference while the dot animation runs. Back sends the user to the launcher
 * instead, and the banner helpers size an adaptive ad from the container width.
 */
package com.melmetia.wavebeats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.rd.utill.RD_AdjustBitmap;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

public class RD_Splash_Activity extends Activity {

    ImageView img_splash;
    DilatingDotsProgressBar dot;
    InterstitialAd interstitialAd;
    LinearLayout layout_bottom;
    /**
     * Stays null if the builder in initConsentSDK throws, since that exception is dropped.
     */
    private ConsentSDK consentSDK;
    DisplayMetrics metrics;
    /**
     * Screen size in pixels from the display metrics, used to scale the bottom bar.
     */
    int screenheight, screenwidth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rd_activity_splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MobileAds.initialize(this);

        RD_AdjustBitmap.checkAd = 1;
        Button btn = findViewById(R.id.btn);
        btn.setOnClickListener(view -> {
        });

        MobileAds.initialize(this);
        adContainerView = findViewById(R.id.ad_view_container);
        // Runs on every layout pass of the ad container; only the first pass changes anything, by
        // setting initialLayoutComplete.
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Ensure we only check the size of the first Ad after the first layout
                        // and after orientation changes.
                        if (!initialLayoutComplete) {
                            initialLayoutComplete = true;
                        }
                    }
                });

        initConsentSDK(this);
        // The form appears only when no answer is stored, a network is connected and the user is
        // located in the EEA. The stored flag is checked first, so a returning user skips the
        // network and location checks. Every other case goes straight to the ad.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(RD_Splash_Activity.this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isConsentGiven) {
                    // The flag is stored whatever isConsentGiven is, so the form is not shown
                    // again on later launches.
                    setPref();
                    // The dialog is held statically by the builder and is closed here before the
                    // ad starts loading.
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        dot = findViewById(R.id.dot);
        layout_bottom = findViewById(R.id.layout_bottom);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_bottom.getLayoutParams();
        // Sized against a 1080x1920 reference: width stays the full screen width, and height is
        // 300/1920 of the screen height. On a 1080x2340 screen that gives 2340*300/1920 = 365
        // after integer division.
        params.width = screenwidth * 1080 / 1080;
        params.height = screenheight * 300 / 1920;
        layout_bottom.setLayoutParams(params);

        // The dots animate while the consent check and the ad load run.
        dot.showNow();
    }

    /**
     * Back sends the user to the home screen and finishes this screen, so the app is left instead
     * of continuing to the main screen: the ad's answer is no longer acted on.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (interstitialAd != null) {
            interstitialAd.setAdListener(new AdListener() {
            });
        }
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startMain);
        finish();
    }

    /**
     * A new ad object is built on each call. onAdLoaded shows the ad at once, and the main screen
     * opens only from onAdClosed or onAdFailedToLoad, so the splash stays until one of those
     * callbacks fires.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_rd_splash_id));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(RD_Splash_Activity.this, RD_MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Intent intent = new Intent(RD_Splash_Activity.this, RD_MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });

        // The request is taken from ConsentSDK rather than built here.
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));

    }

    /**
     * Reads the privacy link and publisher id from resources; on any exception consentSDK keeps
     * its previous value, which is null on the first call.
     */
    private void initConsentSDK(Context context) {

        try {
            consentSDK = new ConsentSDK.Builder(this)
                    .addCustomLogTag("CUSTOM_TAG") //Add custom tag optional
                    .addPrivacyPolicy(getString(R.string.privacy_link)) //Add your privacy policy url
                    .addPublisherId(getString(R.string.publisher_id)) //Add your admob publisher id
                    .build();
        } catch (Exception e) {

        }

    }

    /**
     * Leaving the splash is handled by the interstitial listener; this only starts the load.
     */
    private void goToMain() {
        loadInterstitial();
    }

    /**
     * Writes the flag read by isConsentDone; apply saves it in the background without blocking.
     */
    void setPref() {
        SharedPreferences.Editor pref = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        pref.putBoolean("isDone", true);
        pref.apply();
    }

    boolean isConsentDone() {
        SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
        // False on first launch, before any answer has been stored.
        return pref.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    // The BannerAd view is a child of the FrameLayout from your layout.
    private FrameLayout adContainerView;

    /**
     * Replaced by a new view on each loadBanner call.
     */
    private PublisherAdView admobadView;
    /**
     * Set once the container has had its first layout pass.
     */
    private boolean initialLayoutComplete = false;

    /**
     * Clears the container first so only one banner is attached, and sets the adaptive size before
     * the load request goes out.
     */
    private void loadBanner(AdSize adSize) {
        // Create a new ad view.
        admobadView = new PublisherAdView(this);
        admobadView.setAdUnitId(getString(R.string.AdaptiveBanner_rd_splash));
        admobadView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        adContainerView.removeAllViews();
        adContainerView.addView(admobadView);

        // Set the adaptive ad size to the ad view.
        admobadView.setAdSizes(adSize);

        // Create an ad request.
        PublisherAdRequest adRequest =
                new PublisherAdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        // Start loading the ad in the background.
        admobadView.loadAd(adRequest);
    }

    /**
     * Takes the container width in pixels, or the screen width while the container is still
     * unmeasured (width 0), and divides it by density to get dp. For example, 1080 px at density
     * 2.75 gives 392 dp after truncation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }
}
