/*
 * Runs the third splash screen: four featured app slots filled from a shuffled copy of the app
 * list, a paged and horizontally scrolling set of the remaining apps, a banner, an interstitial
 * and a native ad slot. onCreate shows a progress overlay, starts the ads and binds the views.
 * bindViews runs again on every resume and calls refreshAppData, which shows the cached list and
 * requests a fresh one; the result comes back in onAppsLoaded. Offline, the list comes from the
 * stored "splash_json" preference instead. Both paths end in showTopApps, which refills the shared
 * AdConfig.recommendedApps list and sizes the pager from it. The back key returns result 101 to
 * the screen that started this one.
 */
package com.weltalin.app2019.screenmirroring.splashexit.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.weltalin.app2019.screenmirroring.R;
import com.weltalin.app2019.screenmirroring.SplashScreenActivity;
import com.weltalin.app2019.screenmirroring.splashexit.adpager.AdFragment;
import com.weltalin.app2019.screenmirroring.splashexit.adpager.AdPagerAdapter;
import com.pixelcan.inkpageindicator.InkPageIndicator;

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

public class ThirdSplashActivity extends BaseActivity implements View.OnClickListener, AdLoader.AdLoadListener {
    private ImageView appLogo1;
    private ImageView appLogo2;
    private ImageView appLogo3;
    private ImageView appLogo4;
    /**
     * Ad marker icons over the four featured slots; each is shown or hidden along with its slot.
     */
    private ImageView adBadge1;
    private ImageView adBadge2;
    private ImageView adBadge3;
    private ImageView adBadge4;
    private TextView appName1;
    private TextView appName2;
    private TextView appName3;
    private TextView appName4;
    /**
     * Clickable containers for the four slots; showTopApps gives each one a listener that opens
     * that slot's app link.
     */
    private RelativeLayout appItem1;
    private RelativeLayout appItem2;
    private RelativeLayout appItem3;
    private RelativeLayout appItem4;
    private ImageView startButton;
    private ImageView creationButton;
    private ImageView moreButton;
    /**
     * Card that holds the pager and the recommended grid; showTopApps leaves it visible only when
     * there are more than four apps.
     */
    private CardView recommendedCard;
    /**
     * Card that holds the four featured slots; it is hidden when the list is empty.
     */
    private CardView newUpdateCard;
    private RecyclerView appList;
    private AdLoader appListLoader;
    private Dialog loadingDialog;
    private AppGridAdapter recommendedAdapter;
    private ConnectivityReceiver connectivityReceiver;
    private LinearLayout nativeAdContainer;
    private InterstitialAd interstitialAd;
    /**
     * Full-screen progress overlay. It is shown from onCreate until the interstitial loads, its
     * load fails (then after 2 s), or 5 s pass.
     */
    private RelativeLayout progressLayout;
    /**
     * Star rows under each slot, which follow that slot's visibility.
     */
    private LinearLayout starOne, starTwo, starThree,
    starFour;
    /**
     * Number of pager pages, written by setupPager; it is static, so it outlives this instance.
     */
    public static int pageCount;
    ViewPager pager;

    /**
     * Slot n is filled only when the list has at least n apps and is hidden otherwise. Example:
     * with 3 apps, slots 1 to 3 get names, icons and click listeners, slot 4 is hidden, and the
     * recommended card is hidden because nothing is left after index 3. Any exception while
     * binding hides both cards.
     */
    private void showTopApps(final ArrayList<AppInfo> apps) {
        if (apps.size() == 0) {
            newUpdateCard.setVisibility(View.GONE);
            recommendedCard.setVisibility(View.GONE);
        } else {
            newUpdateCard.setVisibility(View.VISIBLE);
            recommendedCard.setVisibility(View.VISIBLE);
            newUpdateCard.setVisibility(View.VISIBLE);
        }


        try {

            if (apps.size() >= 1) {
                adBadge1.setVisibility(View.VISIBLE);
                starOne.setVisibility(View.VISIBLE);
                appName1.setVisibility(View.VISIBLE);
                appLogo1.setVisibility(View.VISIBLE);
                appName1.setText(apps.get(0).getName());
                // Glide loads the icon asynchronously, shows the launcher icon until it arrives,
                // and center-crops the result.
                Glide.with(this).asBitmap().load(apps.get(0).getIconUrl()).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher)).into(appLogo1);
                // The listener captures the list passed to this call, so a later call rebinds the
                // slot with its own list.
                appItem1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // If no app can open the link, a toast is shown instead of a crash.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(0).getLink())));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(ThirdSplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            } else {
                adBadge1.setVisibility(View.GONE);
                starOne.setVisibility(View.GONE);
                appName1.setVisibility(View.GONE);
                appLogo1.setVisibility(View.GONE);
            }
            if (apps.size() >= 2) {
                adBadge2.setVisibility(View.VISIBLE);
                starTwo.setVisibility(View.VISIBLE);
                appName2.setVisibility(View.VISIBLE);
                appLogo2.setVisibility(View.VISIBLE);
                appName2.setText(apps.get(1).getName());
                Glide.with(this).asBitmap().load(apps.get(1).getIconUrl()).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher)).into(appLogo2);
                appItem2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(1).getLink())));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(ThirdSplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            } else {
                adBadge2.setVisibility(View.GONE);
                starTwo.setVisibility(View.GONE);
                appName2.setVisibility(View.GONE);
                appLogo2.setVisibility(View.GONE);
            }
            if (apps.size() >= 3) {
                adBadge3.setVisibility(View.VISIBLE);
                starThree.setVisibility(View.VISIBLE);
                appName3.setVisibility(View.VISIBLE);
                appLogo3.setVisibility(View.VISIBLE);
                appName3.setText(apps.get(2).getName());
                Glide.with(this).asBitmap().load(apps.get(2).getIconUrl()).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher)).into(appLogo3);
                appItem3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(2).getLink())));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(ThirdSplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            } else {
                adBadge3.setVisibility(View.GONE);
                starThree.setVisibility(View.GONE);
                appName3.setVisibility(View.GONE);
                appLogo3.setVisibility(View.GONE);
            }
            if (apps.size() >= 4) {
                adBadge4.setVisibility(View.VISIBLE);
                starFour.setVisibility(View.VISIBLE);
                appName4.setVisibility(View.VISIBLE);
                appLogo4.setVisibility(View.VISIBLE);
                appName4.setText(apps.get(3).getName());
                Glide.with(this).asBitmap().load(apps.get(3).getIconUrl()).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher)).into(appLogo4);
                appItem4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(3).getLink())));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(ThirdSplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            } else {
                adBadge4.setVisibility(View.GONE);
                starFour.setVisibility(View.GONE);
                appName4.setVisibility(View.GONE);
                appLogo4.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // After this, the recommended section below still runs and may show the recommended
            // card again.
            newUpdateCard.setVisibility(View.GONE);
            recommendedCard.setVisibility(View.GONE);
        }

        // Apps after the first four go to the recommended pager and list
        AdConfig.recommendedApps.clear();
        // Trace: with 13 apps, indices 4 to 12 give 9 recommended apps, 3 pager pages and a grid
        // of those 9. The static list is cleared first, so repeated calls do not pile up entries.
        if (apps.size() > 4) {
            recommendedCard.setVisibility(View.VISIBLE);
            for (int i = 4; i < apps.size(); i++) {
                AdConfig.recommendedApps.add(apps.get(i));
            }
            setupPager();
            recommendedAdapter = new AppGridAdapter(this, AdConfig.recommendedApps);
            appList.setAdapter(recommendedAdapter);
        } else {
            // This overrides the earlier VISIBLE, so with one to four apps only the featured card
            // stays visible.
            recommendedCard.setVisibility(View.GONE);
        }
    }

    private void showLoadingDialog() {
        // A translucent full-screen dialog stretched over the whole window.
        loadingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        loadingDialog.setContentView(R.layout.ad_loding_dailog);
        loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true, consuming the key, for every event except the release of back;
                // that one falls through to the dialog's default handling, which cancels it.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP)
                    return true;
                else
                    return false;
            }
        });
    }

    private void setupPager() {
        AdPagerAdapter pagerAdapter = new AdPagerAdapter(getSupportFragmentManager());
        // Four apps per page, rounded up: 9 apps give ceil(2.25) = 3 pages, 8 give 2, and 0 give
        // 0.
        pageCount = (int) Math.ceil(AdConfig.recommendedApps.size() / 4.0f);
        for (int i = 1; i <= pageCount; i++) {
            // Page numbers start at 1.
            AdFragment adFragment = new AdFragment(i);
            pagerAdapter.addFragment(adFragment);
        }
        pager.setAdapter(pagerAdapter);
        InkPageIndicator inkPageIndicator = (InkPageIndicator) findViewById(R.id.indicator);
        // The indicator tracks the pager's pages.
        inkPageIndicator.setViewPager(pager);
    }


    private void bindViews() {
        // Looks up every view and wires the buttons. It runs in onCreate and again in onResume, so
        // each resume also refreshes the data and resets the grid layout.
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        starOne = (LinearLayout) findViewById(R.id.star_one);
        starTwo = (LinearLayout) findViewById(R.id.star_two);
        starThree = (LinearLayout) findViewById(R.id.star_three);
        starFour = (LinearLayout) findViewById(R.id.star_four);
        newUpdateCard = (CardView) findViewById(R.id.new_update_apps);
        recommendedCard = (CardView) findViewById(R.id.recemmeded_layout);
        pager = (ViewPager) findViewById(R.id.mViewpager_ID);
        appLogo1 = (ImageView) findViewById(R.id.imgLogo1);
        appLogo2 = (ImageView) findViewById(R.id.imgLogo2);
        appLogo3 = (ImageView) findViewById(R.id.imgLogo3);
        appLogo4 = (ImageView) findViewById(R.id.imgLogo4);
        adBadge1 = (ImageView) findViewById(R.id.ad_one);
        adBadge2 = (ImageView) findViewById(R.id.ad_two);
        adBadge3 = (ImageView) findViewById(R.id.ad_three);
        adBadge4 = (ImageView) findViewById(R.id.ad_four);
        appName1 = (TextView) findViewById(R.id.txtName1);
        appName2 = (TextView) findViewById(R.id.txtName2);
        appName3 = (TextView) findViewById(R.id.txtName3);
        appName4 = (TextView) findViewById(R.id.txtName4);
        appItem1 = (RelativeLayout) findViewById(R.id.app1);
        appItem2 = (RelativeLayout) findViewById(R.id.app2);
        appItem3 = (RelativeLayout) findViewById(R.id.app3);
        appItem4 = (RelativeLayout) findViewById(R.id.app4);
        startButton = (ImageView) findViewById(R.id.ad_start);
        startButton.setOnClickListener(this);
        creationButton = (ImageView) findViewById(R.id.ad_creation);
        creationButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.ad_more);
        moreButton.setOnClickListener(this);
        appList = (RecyclerView) findViewById(R.id.rvApplist);
        // Runs before setupAppList, so a cached list can be bound to the grid before its layout
        // manager is set; setupAppList then looks the view up again and sets the layout manager.
        refreshAppData();
        setupAppList();
    }

    private void setupAppList() {
        appList = (RecyclerView) findViewById(R.id.rvApplist);
        appList.setHasFixedSize(true);
        // Two rows that scroll horizontally.
        appList.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
    }

    private void loadApps() {
        // The false flag marks the primary list for onAppsLoaded.
        this.appListLoader.fetchApps(this, AdConfig.appListUrl, false);
    }

    private void loadSplashConfig() {
        // Offline fallback that reads the JSON stored under "splash_json". A missing "status" or
        // "data" key throws JSONException, which is logged and leaves the screen unchanged.
        String json = AdConfig.getPreference(this, "splash_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (!jsonObject.getBoolean("status")) {
                    return;
                }
                // optString gives "" for a missing key, so only a non-empty link replaces the
                // current AdConfig value.
                if (!(jsonObject.optString("ac_link") == null || TextUtils.isEmpty(jsonObject.optString("ac_link")))) {
                    AdConfig.accountLink = jsonObject.optString("ac_link");
                }
                if (!(jsonObject.optString("privacy_link") == null || TextUtils.isEmpty(jsonObject.optString("privacy_link")))) {
                    AdConfig.privacyLink = jsonObject.optString("privacy_link");
                }
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // An empty array keeps whatever the screen already shows.
                if (jsonArray.length() == 0) {
                    return;
                }
                ArrayList<AppInfo> parsedApps = this.appListLoader.parseApps(jsonArray);
                // Shuffles a copy, so the parsed list keeps its order.
                ArrayList<AppInfo> arrayList = new ArrayList<>();
                arrayList.addAll(parsedApps);
                Collections.shuffle(arrayList);
                showTopApps(arrayList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadFbInterstitialAd() {
        // The placement id comes from the fb_inter string resource.
        this.interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load logs the error code and message, then hides the overlay after 2000
                // ms.
                Log.e("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressLayout.setVisibility(View.GONE);
                    }
                }, 2000);


            }

            @Override
            public void onAdLoaded(Ad ad) {

                // The ad is shown as soon as it reports loaded, and the overlay is hidden at the
                // same moment.
                if (interstitialAd == null) {
                    return;
                }

                if (!interstitialAd.isAdLoaded()) {
                    return;
                }

                progressLayout.setVisibility(View.GONE);
                interstitialAd.show();
            }
        });
        this.interstitialAd.loadAd();
    }

    private void loadBannerAd() {
        AdView adView = (AdView) findViewById(R.id.adView);
        // Requests a banner for the adView in the layout using a default request.
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onAppsLoaded(ArrayList<AppInfo> arrayList, boolean isSecondary) {
        if (!isSecondary) {
            // A null or empty result keeps the cached list, so the screen does not go blank.
            // A shuffled copy is displayed so the cached order stays unchanged.
            AdConfig.appList = (arrayList == null || arrayList.size() <= 0) ? AdConfig.appList : arrayList;
            ArrayList<AppInfo> arrayList2 = new ArrayList<>();
            arrayList2.addAll(AdConfig.appList);
            Collections.shuffle(arrayList2);
            showTopApps(arrayList2);
            return;
        }
        // Secondary results are only cached; storing an empty list instead of null keeps later
        // size checks valid.
        AdConfig.secondaryAppList = (arrayList == null || arrayList.size() <= 0) ? new ArrayList<>() : arrayList;
    }

    public void refreshAppData() {
        // When online, cached apps are shown at once in a shuffled copy and a fresh primary list
        // is requested; the secondary list is not requested here. When offline, the stored splash
        // JSON is used. AdConfig.appList must not be null.
        if (AdConfig.isNetworkAvailable(this)) {
            loadNativeAd(nativeAdContainer);
            if (AdConfig.appList.size() > 0) {
                ArrayList<AppInfo> arrayList = new ArrayList<>();
                arrayList.addAll(AdConfig.appList);
                Collections.shuffle(arrayList);
                showTopApps(arrayList);
            }
            loadApps();
            return;
        }
        loadSplashConfig();
    }

    public void onBackPressed() {
        // Result 101 tells the starting activity the user backed out; SecondSplashActivity
        // responds by opening ExitActivity.
        setResult(101);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ad_creation) {
        } else if (id == R.id.ad_more) {
            try {
                // Opens AdConfig.accountLink, which loadSplashConfig may set from "ac_link"; any
                // exception, including having no handler, shows a toast.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.accountLink)));
            } catch (Exception unused) {
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.ad_start) {

            // SplashScreenActivity is started before the interstitial is requested, and this
            // screen stays open.
            startActivity(new Intent(ThirdSplashActivity.this, SplashScreenActivity.class));
            showInterstitialAd();


        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_third_splash);
        progressLayout = (RelativeLayout) findViewById(R.id.ll_Ad_Progress);
        // The overlay is hidden after 5000 ms at most; the interstitial callbacks can hide it
        // sooner.
        progressLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
            }
        }, 5000);
        // The ad requests start before bindViews, so they run alongside the app list load.
        loadFbInterstitialAd();
        setupInterstitialAd();
        loadInterstitialAd();
        loadBannerAd();

        // Installs a VM policy with no checks enabled, which replaces any earlier policy for the
        // process.
        StrictMode.setVmPolicy(
                new StrictMode.VmPolicy.Builder().build());
        this.appListLoader = new AdLoader();
        bindViews();
        // Builds the loading dialog after the views are bound.
        showLoadingDialog();
    }

    protected void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume created.
        unregisterReceiver(this.connectivityReceiver);
    }

    protected void onResume() {
        super.onResume();
        // Rebinds the views and reloads data on each resume, including the one right after
        // onCreate, so the first start runs refreshAppData twice.
        bindViews();
        // A new receiver is created on each resume and released in onPause.
        this.connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

}
