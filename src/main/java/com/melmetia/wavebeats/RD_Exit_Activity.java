/*
 * Shows an exit screen with one button and a native ad. onCreate binds and sizes the button and
 * wires it to close the task. It then prepares the ad view: it reuses the ad held in
 * RD_MainActivity.nativeAd when that is set, and otherwise loads one for this screen's ad unit and
 * fills the view when it arrives. Ads loaded here are kept in mNativeAds so onDestroy can destroy
 * them.
 */
package com.melmetia.wavebeats;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class RD_Exit_Activity extends AppCompatActivity {

    ImageView btn_exit;
    Context mContext;
    /**
     * Only ads delivered by this screen's loader are added; the shared RD_MainActivity ad never
     * is, so it is not destroyed here.
     */
    private final List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    private FrameLayout flNativeAds;
    private UnifiedNativeAdView nativeAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r_d__exit_);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        // init must run first because ReSize and clickListener both use btn_exit.
        init();
        ReSize();
        clickListener();
        initNativeAdvanceAds();
    }

    private void clickListener() {

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finishAffinity finishes this activity and every activity below it in the task
                // that shares its affinity.
                finishAffinity();

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private void init() {
        btn_exit = findViewById(R.id.ic_exit);
    }

    private void ReSize() {

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        // The height is divided by 1080, not 1920: a 1080 by 1920 screen gives a 500 by 124 pixel
        // button, and a 720 by 1280 screen gives 333 by 82.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 500 / 1080, height * 70 / 1080);
        btn_exit.setLayoutParams(params);

    }

    private void initNativeAdvanceAds() {
        flNativeAds = findViewById(R.id.flNativeAds);
        // The container stays hidden until an ad is placed, so nothing shows while a load is
        // pending or after it fails.
        flNativeAds.setVisibility(View.GONE);
        nativeAdView = findViewById(R.id.ad_view);
        // Registering the asset views here lets populateNativeAdView read them back through the
        // getters, so this must come before any populate call.
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        if (RD_MainActivity.nativeAd == null) {
            loadNativeAds();
        } else {
            flNativeAds.setVisibility(View.VISIBLE);
            populateNativeAdView(RD_MainActivity.nativeAd, nativeAdView);
        }
    }

    /**
     * Headline, body and call-to-action are always set. Icon, rating and advertiser are optional;
     * when one is absent its view goes INVISIBLE, which keeps its layout space. setNativeAd comes
     * last, after every asset is in place.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();
        if ((icon == null)) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if ((nativeAd.getStarRating() == null)) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (!(nativeAd.getAdvertiser() == null)) {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        } else {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    private void loadNativeAds() {

        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        adLoader = new AdLoader.Builder(this, getString(R.string.native_ad_unit_rd_exit_id)).forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        mNativeAds.add(unifiedNativeAd);
                        // The view is filled only when the loader reports no request still in
                        // progress.
                        if (!adLoader.isLoading()) {
                            flNativeAds.setVisibility(View.VISIBLE);
                            populateNativeAdView(unifiedNativeAd, nativeAdView);
                        }
                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Exit", "The previous native ad failed to load. Attempting to load another.");
                adLoader.isLoading();
            }
        }).withNativeAdOptions(adOptions).build();
        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }

    @Override
    protected void onDestroy() {
        // Releases the native ads this screen loaded; RD_MainActivity releases its own.
        for (UnifiedNativeAd ad : mNativeAds) {
            ad.destroy();
        }
        super.onDestroy();
    }
}
