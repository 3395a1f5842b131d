/*
 * Stand-in for the ad consent SDK (no registry here serves it): a plain consent stand-in. The
 * user's location is unknown here, which counts as inside the EEA; checkConsent asks in a plain
 * dialog with two answers and reports the one tapped.
 */
package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {
    private final Context context;

    private ConsentSDK(Context context) {
        this.context = context;
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return true;
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    /** Shows the question, kept in Builder.dialog, and calls back with the answer tapped. */
    public void checkConsent(final ConsentCallback callback) {
        Builder.dialog = new AlertDialog.Builder(context)
                .setTitle("Ads and your data")
                .setMessage("May we show you ads that are relevant to you?")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> callback.onResult(true))
                .setNegativeButton("Decline", (dialog, which) -> callback.onResult(false))
                .create();
        Builder.dialog.show();
    }

    public interface ConsentCallback {
        void onResult(boolean isConsentGiven);
    }

    public static class Builder {
        public static AlertDialog dialog;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(context);
        }
    }
}
