/*
 * First splash screen that gates entry on accepting the terms and may show an interstitial before
 * opening SecondSplashActivity. setupTermsView reads the saved "checkTerms" flag. If the terms
 * were accepted, a progress view shows and setupAd's listener moves on 3000 ms after the ad loads
 * or fails. If not, the user must tick the box and tap start. waitingForAd is cleared whenever the
 * screen moves on, and the failure path checks it before navigating.
 */
package com.weltalin.app2019.screenmirroring.splashexit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.weltalin.app2019.screenmirroring.R;

import config.AdConfig;

public class FirstSplashActivity extends AppCompatActivity {

    private RelativeLayout progressLayout;
    private LinearLayout bottomLayout;
    private TextView termsText;
    /**
     * Read once from "checkTerms" in setupTermsView. Ticking the box saves the flag but does not
     * change this field, so the delayed callbacks in setupAd navigate only on launches after the
     * terms were saved.
     */
    private boolean termsAccepted = false;
    private CheckBox termsCheckBox;
    private LinearLayout startLayout;
    private InterstitialAd interstitialAd;
    /**
     * True from the ad request until either navigation method runs.
     */
    private boolean waitingForAd;

    private void setupTermsView() {

        String url = "<u> By Proceeding, You agree to the Terms of the Service</u>";
        termsText.setText(Html.fromHtml(url));

        termsText.setTypeface(AdConfig.getTypeface(this));
        termsAccepted = AdConfig.getBoolean(this, "checkTerms");

        if (termsAccepted) {
            progressLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the box state and leaves at once, without waiting for the ad.
                if (termsCheckBox.isChecked()) {
                    AdConfig.saveFlag(FirstSplashActivity.this, "checkTerms", termsCheckBox.isChecked());
                    openSecondSplashNow();
                    interstitialAd.show();

                } else {
                    Toast.makeText(FirstSplashActivity.this, "Please Check Teams Service", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void bindViews() {
        termsText = (TextView) findViewById(R.id.terms_text);
        bottomLayout = (LinearLayout) findViewById(R.id.lv_bottom);
        startLayout = (LinearLayout) findViewById(R.id.start);
        termsCheckBox = (CheckBox) findViewById(R.id.ckeckbox);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
    }

    /**
     * Requests an interstitial as soon as the screen starts; the listener decides when to leave.
     */
    private void setupAd() {
        interstitialAd = new InterstitialAd(FirstSplashActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        waitingForAd = true;
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Example with terms accepted: an ad that loads at 800 ms leads to
                // SecondSplashActivity at about 3800 ms, and the ad is shown then. Inside the
                // delayed runnable only termsAccepted is checked.
                if (interstitialAd.isLoaded() && waitingForAd) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (termsAccepted) {
                                openSecondSplash();
                                waitingForAd = false;
                                interstitialAd.show();
                            }
                        }
                    }, 3000);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // After a failure, waits the same 3000 ms and moves on without an ad, unless start
                // was already tapped.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (termsAccepted && waitingForAd) {
                            openSecondSplashNow();
                        }
                    }
                }, 3000);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            // Closing the ad finishes this activity.
            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
    }

    private void openSecondSplash() {
        waitingForAd = false;
        startActivity(new Intent(FirstSplashActivity.this, SecondSplashActivity.class));
        finish();
    }

    private void openSecondSplashNow() {
        waitingForAd = false;
        Intent intent = new Intent(this, SecondSplashActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * Left empty so back cannot leave the splash screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_first_splash);

        this.bindViews();
        this.setupTermsView();
        this.setupAd();
    }
}
