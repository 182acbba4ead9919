package task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.net.URLEncoder;

import config.AdConfig;
import loader.AdLoader;

/**
 * Fetches the splash and exit feeds once, for the app named by the first parameter, and saves
 * their text as "splash_json" and "exit_json" for the screens' offline paths.
 */
public class JsonFetchTask extends AsyncTask<String, Void, Void> {
    private final Context context;

    public JsonFetchTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... appNames) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AdConfig.PREFS_NAME, Context.MODE_PRIVATE).edit();
        try {
            // Only the first name is used; "Screen Mirroring" becomes "?app=Screen+Mirroring".
            String query = "?app=" + URLEncoder.encode(appNames[0], "UTF-8");
            editor.putString("splash_json", AdLoader.readUrl(AdConfig.appListUrl + query));
            editor.putString("exit_json", AdLoader.readUrl(AdConfig.exitAppListUrl + query));
        } catch (Exception e) {
            Log.e("JsonFetchTask", "fetch failed", e);
        }
        // Runs after a failure too, so a splash feed fetched before the exit fetch failed is still
        // saved.
        editor.commit();
        return null;
    }
}
