/*
 * Shows a one-column list of promoted apps, with a progress overlay and a full-screen interstitial
 * ad over it while loading. onCreate shows the overlay, starts the ad request, then calls loadAds.
 * When online, loadAds shows any cached AdConfig.appList at once and asks the loader for fresh
 * lists, which come back through onAppsLoaded and update the shared AdConfig caches. When offline,
 * it parses the stored "splash_json" preference instead. The overlay is hidden by whichever comes
 * first: the ad loading, two seconds after an ad error, or a five-second timer.
 */
package com.weltalin.app2019.screenmirroring.splashexit.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.weltalin.app2019.screenmirroring.R;

import adapters.AppGridAdapter;
import config.AdConfig;
import model.AppInfo;
import loader.AdLoader;
import receiver.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayAppsActivity extends AppCompatActivity implements AdLoader.AdLoadListener {
    /**
     * Fetches the list at a URL and reports it back through onAppsLoaded with the flag it was
     * given; it also parses the offline JSON array.
     */
    AdLoader appLoader;

    /**
     * A new receiver is built on each onResume and unregistered in onPause, so each foreground
     * period has exactly one registration.
     */
    BroadcastReceiver networkReceiver;
    private AppGridAdapter appAdapter;
    private RecyclerView appRecycler;
    ArrayList<AppInfo> appList;
    private InterstitialAd interstitialAd;
    private RelativeLayout progressLayout;

    /**
     * Builds a new adapter on each call, so a cached list shown first is fully replaced when the
     * fresh list arrives.
     */
    private void showApps(ArrayList<AppInfo> apps) {
        appRecycler.setVisibility(View.VISIBLE);
        this.appAdapter = new AppGridAdapter(this, apps);
        this.appRecycler.setAdapter(this.appAdapter);
    }

    private void initViews() {
        this.appList = new ArrayList<>();
        this.appRecycler = (RecyclerView) findViewById(R.id.rvApplist);
    }

    private void setupGrid() {
        this.appRecycler.setHasFixedSize(true);
        // A span count of 1 gives a single column.
        this.appRecycler.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
    }

    private void loadStandardAds() {
        // The false flag makes onAppsLoaded treat this result as the primary list.
        this.appLoader.fetchApps(this, AdConfig.appListUrl, false);
    }

    private void loadSecondaryAds() {
        // The true flag routes this result to AdConfig.secondaryAppList only; it is never shown here.
        this.appLoader.fetchApps(this, AdConfig.secondaryAppListUrl, true);
    }

    /**
     * Used only when offline. The stored JSON must have "status" true. Its links override AdConfig
     * only when they are non-empty. A missing "status" or "data" key throws and is caught, and
     * then nothing is shown, although links read before the throw stay set. For example,
     * {"status":true,"privacy_link":"p","data":[]} sets privacyLink and leaves the list hidden.
     */
    private void applySplashConfig() {
        String config = AdConfig.getPreference(this, "splash_json");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject configObject = new JSONObject(config);
                if (configObject.getBoolean("status")) {
                    if (!(configObject.optString("ac_link") == null || TextUtils.isEmpty(configObject.optString("ac_link")))) {
                        AdConfig.accountLink = configObject.optString("ac_link");
                    }
                    if (!(configObject.optString("privacy_link") == null || TextUtils.isEmpty(configObject.optString("privacy_link")))) {
                        AdConfig.privacyLink = configObject.optString("privacy_link");
                    }
                    JSONArray configArray = configObject.getJSONArray("data");
                    if (configArray.length() != 0) {
                        ArrayList<AppInfo> apps = this.appLoader.parseApps(configArray);
                        // The order is random on every offline load.
                        Collections.shuffle(apps);
                        showApps(apps);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setAppName() {
        AdConfig.setAppName(getResources().getString(R.string.app_name));
    }

    /**
     * The ad is shown as soon as it loads, over whatever list is already on screen, and the
     * overlay is dropped at the same moment.
     */
    private void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (TodayAppsActivity.this.interstitialAd != null && TodayAppsActivity.this.interstitialAd.isAdLoaded()) {
                    TodayAppsActivity.this.progressLayout.setVisibility(View.GONE);
                    TodayAppsActivity.this.interstitialAd.show();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                // On failure the overlay stays up for 2000 ms more before it is hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TodayAppsActivity.this.progressLayout.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }
        });
        this.interstitialAd.loadAd();
    }

    @Override
    public void onAppsLoaded(ArrayList<AppInfo> adList, boolean isSecondary) {
        // For a non-empty primary result, the same list object becomes the new cache and is then
        // shuffled and shown. For a null or empty result, the cache is shuffled and shown instead.
        if (!isSecondary) {
            if (adList == null || adList.size() <= 0) {
                // An empty refresh keeps the cached list on screen.
                Collections.shuffle(AdConfig.appList);
                adList = AdConfig.appList;
            } else {
                AdConfig.appList = adList;
                Collections.shuffle(adList);
            }
            showApps(adList);
            return;
        }
        // A null or empty secondary result is stored as an empty list, so this path never sets
        // secondaryAppList to null. Because loadAds checks size(), the list is requested again on
        // the next call.
        if (adList == null || adList.size() <= 0) {
            adList = new ArrayList<>();
        }
        AdConfig.secondaryAppList = adList;
    }

    public void loadAds() {
        if (AdConfig.isNetworkAvailable(this)) {
            // Showing the cache first keeps the screen filled while the refresh is in flight. The
            // refresh then replaces it through showApps.
            if (AdConfig.appList.size() > 0) {
                Collections.shuffle(AdConfig.appList);
                showApps(AdConfig.appList);
            }
            loadStandardAds();
            // The secondary list is fetched only while its cache is empty. Once filled, it is
            // reused for the rest of the process.
            if (AdConfig.secondaryAppList.size() <= 0) {
                loadSecondaryAds();
            }
            return;
        }
        // offline: fall back to the stored splash config
        applySplashConfig();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_today_apps);
        this.progressLayout = (RelativeLayout) findViewById(R.id.ll_Ad_Progress);
        this.progressLayout.setVisibility(View.VISIBLE);
        // A 5000 ms fallback hides the overlay whatever the ad outcome is.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TodayAppsActivity.this.progressLayout.setVisibility(View.GONE);
            }
        }, 5000);
        loadInterstitialAd();
        // The loader and the views must exist before loadAds, because loadAds can call showApps
        // and parseApps straight away.
        this.appLoader = new AdLoader();
        initViews();
        loadAds();
        setupGrid();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with the registration in onResume.
        unregisterReceiver(this.networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAppName();
        this.networkReceiver = new ConnectivityReceiver(this);
        // The receiver gets this activity and listens for the platform's connectivity-change
        // broadcast.
        registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
}
