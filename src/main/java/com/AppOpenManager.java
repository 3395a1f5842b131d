package com;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.melmetia.wavebeats.R;

/**
 * Shows a full-screen ad when the app comes to the foreground. The lifecycle library finds
 * AppOpenManager_LifecycleAdapter beside this class and calls onStart through it.
 */
public class AppOpenManager implements LifecycleObserver {
    private static final String LOG_TAG = "AppOpenManager";

    private final Application application;
    private final InterstitialAd appOpenAd;

    public AppOpenManager(Application application) {
        this.application = application;
        appOpenAd = new InterstitialAd(application);
        appOpenAd.setAdUnitId(application.getString(R.string.fullscreen_rd_splash_id));
        appOpenAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(LOG_TAG, "App open ad failed to load: " + errorCode);
            }
        });
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Shows the ad if one is loaded, else asks for one for the next time.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (appOpenAd.isLoaded()) {
            appOpenAd.show();
        } else {
            appOpenAd.loadAd(ConsentSDK.getAdRequest(application));
        }
    }
}
