/*
 * Shows the page at AdConfig.privacyLink in a WebView with JavaScript enabled, and the back icon
 * closes the screen. Navigation to http and https pages stays in the view, while other schemes go
 * to the system. Load errors appear as a short toast with the WebView's description.
 */
package com.weltalin.app2019.screenmirroring.splashexit.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.weltalin.app2019.screenmirroring.R;

import config.AdConfig;

public class WebActivity extends AppCompatActivity {
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_web);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.this.finish();
            }
        });
        this.webView = (WebView) findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings = this.webView.getSettings();
        // JavaScript may also open windows without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only the error description is shown. The page stays as the WebView left it.
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the WebView load web pages itself.
                    return false;
                }
                // Any other scheme is handed to the system as a VIEW intent, and the WebView does
                // not load it. A scheme that no app handles is only logged.
                try {
                    WebActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e("ad_privacy", "no app for " + url);
                }
                return true;
            }
        });
        Log.e("ad_privacy", " " + AdConfig.privacyLink);
        // Loads whatever link is current when the screen is created, for example the one set from
        // the stored splash config.
        this.webView.loadUrl(AdConfig.privacyLink);
    }
}
