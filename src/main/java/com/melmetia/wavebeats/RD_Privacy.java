/*
 * Shows the bundled privacy policy page from the app's assets in a WebView with zoom controls and
 * JavaScript on, and sends back presses to RD_Video_List.
 */
package com.melmetia.wavebeats;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class RD_Privacy extends Activity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rd_activity_privacy);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        webView = findViewById(R.id.webview);
        WebSettings sets = webView.getSettings();
        sets.setBuiltInZoomControls(true);
        sets.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("file:///android_asset/policy/privacy_policy.html");

    }

    /**
     * Setting a WebViewClient keeps link navigation inside this WebView; returning the superclass
     * result lets each URL load here.
     */
    private class WebViewClient extends android.webkit.WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView wview, String url) {
            return super.shouldOverrideUrlLoading(wview, url);
        }
    }


    @Override
    public void onBackPressed() {
        // super finishes this screen; the video list is then started explicitly, so back always
        // leads there.
        super.onBackPressed();
        Intent i = new Intent(RD_Privacy.this, RD_Video_List.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
