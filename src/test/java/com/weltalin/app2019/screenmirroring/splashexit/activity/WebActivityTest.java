/*
 * Robolectric test of the web screen. It loads AdConfig.privacyLink, keeps https links in the
 * WebView, hands other schemes to an ACTION_VIEW intent, and closes on the back icon.
 */
package com.weltalin.app2019.screenmirroring.splashexit.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltalin.app2019.screenmirroring.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.AdConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsThePrivacyPageAndHandsOtherLinksOn() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(AdConfig.privacyLink, shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning false lets the WebView load the https page itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/terms"));
        // Non-web schemes return true and start a view intent for the same URI.
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=x"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=x"), view.getData());
        // With activity checking on, Robolectric's startActivity throws when nothing resolves the
        // intent, so mailto returning true shows the client still reports the link as handled.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@example.com"));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
