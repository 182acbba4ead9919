/*
 * Runs the second splash screen: a three-column grid of promoted apps, plus start, rate, share and
 * app-of-the-day buttons. onCreate sets up the window, runs the one-time "gm" fetch, prepares the
 * grid and asks for storage permission. onResume registers a connectivity receiver and onPause
 * unregisters it, so the two must stay paired. App data lives in AdConfig: refreshAppData shows
 * the cached list and starts network loads whose results arrive in onAppsLoaded, or, offline,
 * rebuilds the list from the stored "splash_json" preference. Start opens ThirdSplashActivity for
 * request 1020, and onActivityResult turns its result 101 into a launch of ExitActivity.
 */
package com.weltalin.app2019.screenmirroring.splashexit.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.weltalin.app2019.screenmirroring.R;

import adapters.AppGridAdapter;
import config.AdConfig;
import model.AppInfo;
import loader.AdLoader;
import receiver.ConnectivityReceiver;
import task.JsonFetchTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondSplashActivity extends BaseActivity implements View.OnClickListener, AdLoader.AdLoadListener {
    private RecyclerView appListView;
    private ImageView appOfDayButton;
    private ImageView startButton;
    private ImageView rateButton;
    private ImageView shareButton;
    private AdLoader appListLoader;
    /**
     * Holds the last read "gm" preference: "" before the first run, "0" while the fetch is
     * pending, and "1" once the fetch has been started.
     */
    String gmFlag;
    private AppGridAdapter appListAdapter;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Static, so every instance of this activity shares the preferences handle and editor;
     * fetchOnce reassigns both on each call.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    /**
     * Only compared against 0 in fetchOnce; nothing in this class assigns it, so it keeps the
     * default 0.
     */
    private int gmState;
    /**
     * Holds a content URI on API 23 and above and a file URI below; it is set by shareApp and
     * passed to the chooser intent.
     */
    private Uri shareUri;

    /**
     * Replaces the adapter on every call instead of updating it, so the grid shows exactly the
     * given list; the list must not be null.
     */
    private void showApps(ArrayList<AppInfo> list) {
        this.appListView.setVisibility(View.VISIBLE);
        this.appListAdapter = new AppGridAdapter(this, list);
        this.appListView.setAdapter(this.appListAdapter);
    }


    // Runs the fetch task only while the "gm" preference is still "0"
    private void fetchOnce(String appName) {
        // Trace: on first launch there is no "gm" key, so gmFlag is "" and the key is written as
        // "0". With network, the task runs and "gm" becomes "1", so later launches skip it.
        // Without network on first launch, "0" stays and the next launch tries again.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        gmFlag = prefs.getString("gm", "");
        if (gmState == 0 && gmFlag.equals("")) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("gm", "0");
            edit.commit();
            gmFlag = prefs.getString("gm", "");
        }
        if (AdConfig.isNetworkAvailable(this)) {
            try {
                // The flag becomes "1" only after execute returns, so an exception from execute
                // leaves "0" and the fetch is retried on a later launch.
                if (gmFlag.equals("0")) {
                    new JsonFetchTask(getApplicationContext()).execute(appName);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception unused) {
            }
        }
    }

    private void requestStoragePermission() {
        // Request code 1 is the one onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    private void checkPermissions() {
        // Asks only when the write permission is missing, so a user who already granted it sees no
        // prompt.
        if (!hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestStoragePermission();
        }
    }

    private void trackLaunch() {
        // Copies the app_name string into AdConfig; this runs on every resume and again when
        // storage permission is granted.
        AdConfig.setAppName(getResources().getString(R.string.app_name));
    }

    private void bindViews() {
        this.appListView = (RecyclerView) findViewById(R.id.rvApplist);
        this.appOfDayButton = (ImageView) findViewById(R.id.app_of_day);
        this.appOfDayButton.setOnClickListener(this);
        this.startButton = (ImageView) findViewById(R.id.iv_start);
        this.startButton.setOnClickListener(this);
        this.rateButton = (ImageView) findViewById(R.id.iv_rate);
        this.rateButton.setOnClickListener(this);
        this.shareButton = (ImageView) findViewById(R.id.iv_share);
        this.shareButton.setOnClickListener(this);
    }

    private void shareApp() {
        // The banner is decoded afresh from the mipmap on each share.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        // The banner is written to the external cache as image.png on every share, overwriting the
        // previous copy. A write failure, as when that cache is unavailable, cancels the share.
        File file = new File(getExternalCacheDir() + "/" + "image.png");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            Log.e("share", "banner not saved", e);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The text extra carries a store listing address built from this package name.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        // From API 23 the file is exposed through a FileProvider whose authority is the package
        // name plus ".provider". That authority must match a provider declared for the app, or
        // getUriForFile throws. Below 23 a plain file URI is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.shareUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        } else {
            this.shareUri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, this.shareUri);
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    private void setupAppList() {
        this.appListView.setHasFixedSize(true);
        // Three columns that scroll vertically.
        this.appListView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
    }

    private void loadApps() {
        // The false flag marks this as the primary list, which onAppsLoaded caches in
        // AdConfig.appList.
        this.appListLoader.fetchApps(this, AdConfig.appListUrl, false);
    }

    private void loadFeaturedApps() {
        // The true flag makes onAppsLoaded store the result in AdConfig.secondaryAppList.
        this.appListLoader.fetchApps(this, AdConfig.secondaryAppListUrl, true);
    }

    private void loadSplashConfig() {
        // This is the offline fallback, built from the JSON last stored under "splash_json". A
        // missing "status" or "data" key throws JSONException, which is logged and leaves the grid
        // unchanged.
        String json = AdConfig.getPreference(this, "splash_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A false status returns before the links or the list are touched.
                if (!jsonObject.getBoolean("status")) {
                    return;
                }
                // optString gives "" for a missing key, so an absent or empty link keeps the
                // current AdConfig value.
                if (!(jsonObject.optString("ac_link") == null || TextUtils.isEmpty(jsonObject.optString("ac_link")))) {
                    AdConfig.accountLink = jsonObject.optString("ac_link");
                }
                if (!(jsonObject.optString("privacy_link") == null || TextUtils.isEmpty(jsonObject.optString("privacy_link")))) {
                    AdConfig.privacyLink = jsonObject.optString("privacy_link");
                }
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // An empty array returns early, so the grid keeps what it had.
                if (jsonArray.length() == 0) {
                    return;
                }
                ArrayList<AppInfo> apps = this.appListLoader.parseApps(jsonArray);
                showApps(apps);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The rate button passes a market: URI here; when no app can handle it, a toast is shown
     * instead of a crash.
     */
    public void openStore(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAppsLoaded(ArrayList<AppInfo> arrayList, boolean isSecondary) {
        // Primary results are cached in AdConfig.appList and shown; secondary results are only
        // cached.
        if (!isSecondary) {
            if (arrayList == null || arrayList.size() <= 0) {
                // An empty refresh keeps the cached list on screen.
                arrayList = AdConfig.appList;
            } else {
                AdConfig.appList = arrayList;
            }
            showApps(arrayList);
            return;
        }
        if (arrayList == null || arrayList.size() <= 0) {
            // Storing an empty list instead of null keeps the size check in refreshAppData valid,
            // so a later refresh requests the secondary list again.
            AdConfig.secondaryAppList = new ArrayList<>();
        } else {
            AdConfig.secondaryAppList = arrayList;
        }
    }

    public void refreshAppData() {
        // When online, the cached list is shown at once, the primary list is always reloaded, and
        // the secondary list is loaded only while its cache is empty. When offline, the stored
        // splash JSON is used instead. Both AdConfig lists must be non-null here.
        if (AdConfig.isNetworkAvailable(this)) {
            if (AdConfig.appList.size() > 0) {
                showApps(AdConfig.appList);
            }
            loadApps();
            if (AdConfig.secondaryAppList.size() <= 0) {
                loadFeaturedApps();
                return;
            }
            return;
        }
        loadSplashConfig();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1023 is the request code for ExitActivity. A confirmed exit closes this screen as well.
        if (requestCode == 1023 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 1020 && resultCode == 101) {
            startActivityForResult(new Intent(this, ExitActivity.class), 1023);
            finish();
        }
    }

    /**
     * Left empty, so the back key is ignored on this screen.
     */
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_of_day:
                startActivity(new Intent(this, TodayAppsActivity.class));
                return;
            case R.id.iv_rate:
                openStore("market://details?id=" + getPackageName());
                return;
            case R.id.iv_share:
                shareApp();
                return;
            case R.id.iv_start:
                // onActivityResult matches request code 1020.
                startActivityForResult(new Intent(this, ThirdSplashActivity.class), 1020);
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_second_splash);
        // Runs before the views are bound, since it only uses preferences and the fetch task.
        fetchOnce(getResources().getString(R.string.app_name));
        this.appListLoader = new AdLoader();
        bindViews();
        setupAppList();
        // Runtime permission requests exist only from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }
    }

    public void onLowMemory() {
        super.onLowMemory();
        // Only logs; nothing is released.
        Log.e("Low_Memory", "SecondSplashActivity low memory robin");
    }

    protected void onPause() {
        super.onPause();
        // Pairs with onResume, which creates a new receiver each time, so only one receiver is
        // registered at a time.
        unregisterReceiver(this.connectivityReceiver);
    }

    /**
     * Request code 1 matches requestStoragePermission. A denial asks again at once while the system
     * would still show the prompt, so a denial with "do not ask again" ends the asking. An empty
     * result array, as on a cancelled request, is ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0) {
            boolean confirmed = false;
            boolean granted = false;
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                trackLaunch();
                granted = true;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                confirmed = true;
            }
            if ((!granted || !confirmed) && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                requestStoragePermission();
            }
        }
    }

    protected void onResume() {
        super.onResume();
        trackLaunch();
        // A new receiver is created on each resume and released in onPause.
        this.connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

}
