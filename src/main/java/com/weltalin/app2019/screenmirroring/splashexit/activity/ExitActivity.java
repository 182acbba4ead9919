/*
 * Exit screen that shows a grid of apps, a rating prompt and a thank-you dialog before the app
 * closes. onCreate prepares the shared interstitial and builds the views and dialog. refreshData
 * then picks a source for the grid. With a network it shows the cached AdConfig.appList and asks
 * AdLoader for a new list, which comes back through onAppsLoaded. Offline it parses the JSON
 * stored under "exit_json". A rating dialog appears one second after creation until the
 * "Rate_Dialog" flag is saved, and a connectivity receiver is registered in onResume and removed
 * in onPause.
 */
package com.weltalin.app2019.screenmirroring.splashexit.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltalin.app2019.screenmirroring.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.AppGridAdapter;
import config.AdConfig;
import loader.AdLoader;
import model.AppInfo;
import receiver.ConnectivityReceiver;

public class ExitActivity extends BaseActivity implements AdLoader.AdLoadListener {


    /**
     * Backing list for the grid adapter and for item clicks; populateAppGrid refills it, so grid
     * positions index into it.
     */
    ArrayList<AppInfo> appList;
    GridView appGrid;
    AdLoader dataManager;
    Dialog rateDialog;
    BroadcastReceiver networkReceiver;
    private TextView noButton;
    private TextView yesButton;
    private ImageView privacyPolicyView;
    /**
     * Set from the "Rate_Dialog" flag when the delayed check in onCreate runs.
     */
    private boolean rated = false;
    private Dialog thankYouDialog;

    /**
     * Copies apps into appList, wraps it in a new AppGridAdapter and makes the grid visible. The
     * adapter is set via runOnUiThread, which runs it at once when already on the UI thread. An
     * empty input leaves an empty grid that is still shown.
     */
    private void populateAppGrid(final ArrayList<AppInfo> apps) {
        appList.clear();
        for (int i = 0; i < apps.size(); i++) {
            appList.add(apps.get(i));
            Log.d("size", "setRecyclerView: " + appList.size());
        }

        final AppGridAdapter adapter = new AppGridAdapter(this, appList);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appGrid.setAdapter(adapter);
            }
        });
        appGrid.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        appList = new ArrayList<>();
        appGrid = (GridView) findViewById(R.id.gvAppList);
        noButton = (TextView) findViewById(R.id.btnNo);
        yesButton = (TextView) findViewById(R.id.btnYes);

        // Yes shows the interstitial if one is loaded, then the thank-you dialog built by
        // createThankYouDialog.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();
                thankYouDialog.show();
            }
        });
        privacyPolicyView = findViewById(R.id.txtPrivacyPolicy);

        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WebActivity only when online and a privacy link is known;
                // AdConfig.privacyLink can be filled from the "privacy_link" field in
                // loadExitJson. In every other case the no-connection toast is shown, even when
                // only the link is missing.
                if (AdConfig.isNetworkAvailable(ExitActivity.this) && AdConfig.privacyLink != null) {
                    Intent intent = new Intent(ExitActivity.this, WebActivity.class);
                    startActivity(intent);

                } else
                    Toast.makeText(ExitActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        });

        // No leaves the exit flow for SecondSplashActivity and finishes this screen, so back does
        // not return here.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExitActivity.this, SecondSplashActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Each item opens its own link with ACTION_VIEW. If no app can handle it, a toast is shown
        // instead.
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(position).getLink())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Builds thankYouDialog before any tap on yes can reach it.
        createThankYouDialog();
    }

    /**
     * Offline source for the grid, parsing the JSON saved under "exit_json". For example, an
     * object with status true, a privacy_link and a data array of three items sets the privacy
     * link and shows three apps. Status false or an empty data array leaves the grid untouched. A
     * missing status or data key throws JSONException, which is printed and ignored.
     */
    private void loadExitJson() {
        String exitJson = AdConfig.getPreference(ExitActivity.this, "exit_json");
        // An empty or missing preference means nothing was stored, so the grid stays as it is.
        if (TextUtils.isEmpty(exitJson)) {

        } else {
            try {
                JSONObject jsonObject = new JSONObject(exitJson);
                boolean status = jsonObject.getBoolean("status");
                if (status) {
                    // optString returns an empty string for a missing key, so only non-empty
                    // values replace the links already held in AdConfig.
                    if (!(jsonObject.optString("ac_link") == null || TextUtils.isEmpty(jsonObject.optString("ac_link")))) {
                        AdConfig.accountLink = jsonObject.optString("ac_link");
                    }
                    if (!(jsonObject.optString("privacy_link") == null || TextUtils.isEmpty(jsonObject.optString("privacy_link")))) {
                        AdConfig.privacyLink = jsonObject.optString("privacy_link");
                    }

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        ArrayList<AppInfo> apps = dataManager.parseApps(jsonArray);
                        populateAppGrid(apps);
                    } else {
                        return;
                    }
                } else {
                    // no data to load

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a fetch from AdConfig.exitAppListUrl. The result returns through onAppsLoaded,
     * because this activity is passed in as the listener.
     */
    private void loadExitAd() {
        dataManager.fetchApps(this, AdConfig.exitAppListUrl, true);
    }

    /**
     * Builds the fullscreen thank-you dialog once; the yes button shows it. Exit dismisses it and
     * finishes with RESULT_OK. Feedback opens the store page and leaves the dialog open.
     */
    private void createThankYouDialog() {
        thankYouDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        thankYouDialog.setContentView(R.layout.ad_dailog_thank_you);
        thankYouDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        thankYouDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                // Only the release of the back key is passed on to the dialog's default handling.
                // The press itself and every other key event are consumed here.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {

                    if (event.getAction() == KeyEvent.ACTION_UP) {

                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        });
        Typeface typeface = Typeface.createFromAsset(getAssets(), "teen.ttf");
        LinearLayout nativeAdContainer = thankYouDialog.findViewById(R.id.native_ad_container);
        TextView textView = (TextView) thankYouDialog.findViewById(R.id.exit_msg);
        TextView textView2 = (TextView) thankYouDialog.findViewById(R.id.txt1);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf"));
        textView2.setTypeface(Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf"));

        textView.setText("\u2665 For using " + getString(R.string.app_name) + " \u2665");
        TextView exitButton = (TextView) thankYouDialog.findViewById(R.id.exit_dialog);
        exitButton.setTypeface(typeface);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thankYouDialog.dismiss();
                ExitActivity.this.setResult(RESULT_OK);
                ExitActivity.this.finish();
            }
        });
        TextView feedbackButton = (TextView) thankYouDialog.findViewById(R.id.send_feedback);
        feedbackButton.setTypeface(typeface);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitActivity.this.openMarketPage();
            }
        });
    }


    /**
     * Builds a new dialog on each call. It can be cancelled, but not by an outside touch. The
     * close icon only dismisses it, so the prompt returns on a later visit.
     */
    private void showRateDialog() {
        rateDialog = new Dialog(this, android.R.style.Theme_Translucent);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.ad_layout_rate);
        rateDialog.setCancelable(true);
        rateDialog.setCanceledOnTouchOutside(false);

        ImageView closeIcon = (ImageView) rateDialog.findViewById(R.id.ic_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog.dismiss();
            }
        });

        ImageView rateIcon = (ImageView) rateDialog.findViewById(R.id.ic_rate);
        rateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is saved before the store opens, so later prompts stop even if the
                // store cannot be launched.
                AdConfig.saveFlag(ExitActivity.this, "Rate_Dialog", true);
                Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
                try {
                    startActivity(myAppLinkToMarket);
                    // Dismissed only after the store activity starts; on failure the dialog stays
                    // up behind the toast.
                    rateDialog.dismiss();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        rateDialog.show();
    }

    /**
     * A null or empty result keeps AdConfig.appList, so the cached apps stay in the grid.
     */
    @Override
    public void onAppsLoaded(ArrayList<AppInfo> apps, boolean isSecondary) {
        if (apps != null && apps.size() > 0) {
            AdConfig.appList = apps;
        } else {
            apps = AdConfig.appList;
        }
        populateAppGrid(apps);
    }

    /**
     * Reloads the grid. Online, cached apps are shown first so the grid is not empty while the
     * fetch runs. Offline, only the stored JSON is used.
     */
    public void refreshData() {
        if (AdConfig.isNetworkAvailable(this)) {
            if (AdConfig.appList.size() > 0) {
                populateAppGrid(AdConfig.appList);
            }
            loadExitAd();
        } else {
            loadExitJson();
        }
    }

    /**
     * Opens this package's store page through a market URI; if nothing handles it, a toast is
     * shown.
     */
    public void openMarketPage() {
        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {

            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back only dismisses an open rate dialog. super is never called, so back cannot leave this
     * screen, and the user leaves through the yes or no buttons.
     */
    @Override
    public void onBackPressed() {
        if (this.rateDialog != null && this.rateDialog.isShowing()) {
            this.rateDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_exit);

        // The interstitial is created and starts loading here, so the yes button can show it
        // later.
        setupInterstitialAd();
        loadInterstitialAd();

        // dataManager and the views from initViews must exist before refreshData, which uses both.
        dataManager = new AdLoader();
        initViews();
        refreshData();

        // The flag is read when the 1000 ms delay ends, so a rating saved in the meantime
        // suppresses the dialog, and so does leaving the screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                rated = AdConfig.getBoolean(ExitActivity.this, "Rate_Dialog");
                if (!rated && !isFinishing()) {
                    showRateDialog();
                }
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, where each resume registers a new receiver
        // instance that this call removes.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is given this activity and listens for connectivity-change broadcasts while
        // the screen is in front.
        networkReceiver = new ConnectivityReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

    }
}
