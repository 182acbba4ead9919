/*
 * Downloads a promotion feed on a new background thread, parses its "data" array into AppInfo
 * objects, and delivers the list on the main looper, so listeners can touch views directly. Every
 * failure ends in an empty list rather than an error: network errors, a non-200 status, bad JSON
 * and a false "status" alike. The isSecondary flag is passed back unchanged, so one listener can
 * tell two fetches apart. readUrl is static and also reads raw feed text for other callers.
 */
package loader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import model.AppInfo;

/**
 * Fetches a feed of the promotion server off the main thread and hands its apps back on the main
 * thread; a failed request or "status" false hands back an empty list.
 */
public class AdLoader {

    public interface AdLoadListener {
        void onAppsLoaded(ArrayList<AppInfo> apps, boolean isSecondary);
    }

    public void fetchApps(final AdLoadListener listener, final String url, final boolean isSecondary) {
        // The Handler is bound to the main looper, so the callback runs on the UI thread whichever
        // thread calls fetchApps.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppInfo> apps = new ArrayList<>();
                try {
                    JSONObject feed = new JSONObject(readUrl(url));
                    if (feed.getBoolean("status")) {
                        apps = parseApps(feed.getJSONArray("data"));
                    }
                } catch (Exception e) {
                    Log.e("AdLoader", "fetch failed: " + url, e);
                }
                // This copies apps into a final local, because the posted Runnable can only
                // capture effectively final variables and apps is reassigned above.
                final ArrayList<AppInfo> result = apps;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAppsLoaded(result, isSecondary);
                    }
                });
            }
        }).start();
    }

    public ArrayList<AppInfo> parseApps(JSONArray data) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            // optJSONObject gives null for entries that are not objects, so those entries are
            // skipped. Missing fields become empty strings through optString.
            JSONObject app = data.optJSONObject(i);
            if (app != null) {
                apps.add(new AppInfo(app.optString("name"), app.optString("icon"), app.optString("link")));
            }
        }
        return apps;
    }

    /**
     * The body of a GET request; an answer other than 200 throws.
     */
    public static String readUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // getResponseCode sends the request. Any status other than 200 throws here, including
            // other 2xx codes such as 204.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The whole body is decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
