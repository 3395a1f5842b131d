package com.melmetia.wavebeats;

import android.app.Application;

import com.AppOpenManager;

/**
 * The app's Application: it starts the app-open ad manager.
 */
public class RD_Application extends Application {

    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
