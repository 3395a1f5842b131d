/*
 * Checks that the privacy screen loads the policy page bundled in the app's assets, that the page
 * exists and mentions privacy, and that back returns to the template list.
 */
package com.melmetia.wavebeats;

import static com.melmetia.wavebeats.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Test
    public void showsTheBundledPolicyAndBackReturnsToTheTemplates() throws Exception {
        RD_Privacy privacy = start(RD_Privacy.class, new Intent());
        String url = shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/policy/privacy_policy.html", url);
        // Reading the asset directly shows that the loaded URL points at a real file.
        assertTrue(new String(privacy.getAssets().open("policy/privacy_policy.html").readAllBytes()).contains("Privacy"));

        privacy.onBackPressed();
        assertTrue(opened(privacy, RD_Video_List.class));
    }
}
