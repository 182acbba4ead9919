/*
 * Holds process-wide static state for the promotion screens: the feed addresses, the app lists the
 * screens share, and helpers that read and write one private preferences file, check connectivity
 * and load the bundled font. The address fields are computed once when the class loads, so a later
 * change to serverUrl does not reach them. The test server reassigns them directly instead.
 */
package config;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import model.AppInfo;

/**
 * Shared settings of the promotion screens: the promotion server's addresses, the app lists the
 * screens share, and the values saved in one preferences file.
 */
public class AdConfig {
    /**
     * Every helper here opens the preferences file by this name, and other classes open the same
     * file through it.
     */
    public static final String PREFS_NAME = "ad_config";

    // The promotion server; by default the stand-in of stubs/server served on this machine.
    public static String serverUrl = "http://localhost:8080/";
    public static String appListUrl = serverUrl + "splash.json";
    public static String secondaryAppListUrl = serverUrl + "featured.json";
    public static String exitAppListUrl = serverUrl + "exit.json";
    public static String privacyLink = serverUrl + "privacy.html";
    public static String accountLink = serverUrl + "more-apps.html";

    public static ArrayList<AppInfo> appList = new ArrayList<>();
    public static ArrayList<AppInfo> secondaryAppList = new ArrayList<>();
    public static ArrayList<AppInfo> recommendedApps = new ArrayList<>();

    private static String appName;

    public static String getPreference(Context context, String key) {
        // An absent key reads as the empty string, so a caller cannot tell a missing value from a
        // saved empty one. In getBoolean below, an absent key reads as false.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void saveFlag(Context context, String key, boolean value) {
        // apply updates the in-memory value at once, so getBoolean sees it immediately, and queues
        // the disk write.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network counts as offline, the same as a network that exists but is not
        // connected.
        return info != null && info.isConnected();
    }

    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "BreeSerif-Regular.ttf");
    }

    public static void setAppName(String name) {
        appName = name;
    }
}
