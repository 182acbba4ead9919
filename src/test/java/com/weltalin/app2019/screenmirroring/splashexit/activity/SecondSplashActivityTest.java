/*
 * Tests the second splash screen. It covers the storage permission request with code 1, filling
 * the app grid on each connectivity broadcast from the splash feed or, offline, from saved text,
 * and saving the splash and exit feeds once on the first online launch. It also covers the rate
 * and share buttons and the buttons that open today's apps and the third splash, with result 101
 * leading to the exit screen.
 */
package com.weltalin.app2019.screenmirroring.splashexit.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.weltalin.app2019.screenmirroring.PromotionServer;
import com.weltalin.app2019.screenmirroring.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import config.AdConfig;

import static com.weltalin.app2019.screenmirroring.PromotionServer.feed;
import static com.weltalin.app2019.screenmirroring.PromotionServer.idleUntil;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static com.weltalin.app2019.screenmirroring.splashexit.activity.BaseActivityTest.answer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecondSplashActivityTest {
    /**
     * A two-app feed with names only. Replacing "true" gives the same apps with status false.
     */
    static final String TWO = "{\"status\":true,\"data\":[{\"name\":\"A\"},{\"name\":\"B\"}]}";

    static SecondSplashActivity launch() {
        return Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
    }

    @Test
    public void asksForStorageWithCode1AgainAfterADenialAndNoMoreOnceGrantedOrDeniedForGood() {
        String[] storage = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        SecondSplashActivity a = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(storage, asked.requestedPermissions);

        // With the rationale flag set, a denial must lead to a fresh request. With it cleared, as
        // after a permanent denial, a denial must ask no more.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        answer(a, 1, storage, -1);
        assertNotSame(asked, asked = shadowOf(a).getLastRequestedPermission());
        assertEquals(1, asked.requestCode);
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        answer(a, 1, storage, -1);
        assertSame(asked, shadowOf(a).getLastRequestedPermission());

        shadowOf(a.getApplication()).grantPermissions(storage);
        // Once the permission is granted, answering must not ask again, and a new launch must not
        // ask at all.
        answer(a, 1, storage, 0);
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void connectivityBroadcastFillsTheGridFromTheFeedOrOfflineFromAValidSavedJson() throws Exception {
        try (PromotionServer server = new PromotionServer()) {
            SecondSplashActivity a = launch();
            RecyclerView list = a.findViewById(R.id.rvApplist);
            // The broadcast must trigger a reload, and the server's splash feed is expected to
            // yield eleven apps.
            a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
            // The extra idle time lets the RecyclerView lay out its rows before the first row's
            // name is read.
            ShadowLooper.idleMainLooper(100, MILLISECONDS);
            assertEquals("Photo Editor", ((TextView) list.getChildAt(0).findViewById(R.id.txtName)).getText().toString());

            PromotionServer.offline();
            // Offline, saved text with status false or an empty data array must leave the eleven
            // online apps in place, while the valid two-app text replaces them.
            for (String saved : new String[]{TWO.replace("true", "false"), "{\"status\":true,\"data\":[]}", TWO}) {
                PromotionServer.save("splash_json", saved);
                a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                ShadowLooper.idleMainLooper();
                // Reference comparison is intended here: saved is the TWO constant itself only in
                // the last round.
                assertEquals(saved == TWO ? 2 : 11, list.getAdapter().getItemCount());
            }
        }
    }

    @Test
    public void firstOnlineLaunchSavesTheFeedsOnceAndSetsGm() throws Exception {
        try (PromotionServer server = new PromotionServer()) {
            Activity a = launch();
            // Waits for the saved exit feed. Then both saved texts must equal the served files
            // exactly, and gm in the package-named preferences must be "1".
            idleUntil(() -> !AdConfig.getPreference(a, "exit_json").isEmpty());
            assertEquals(feed("splash.json"), AdConfig.getPreference(a, "splash_json"));
            assertEquals(feed("exit.json"), AdConfig.getPreference(a, "exit_json"));
            assertEquals("1", a.getSharedPreferences(a.getPackageName(), 0).getString("gm", ""));

            // Clears the saved splash feed and relaunches. After a wait for any background fetch
            // it must still be empty, which shows the feeds are saved only once.
            PromotionServer.save("splash_json", "");
            launch();
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            assertEquals("", AdConfig.getPreference(a, "splash_json"));
        }
    }

    @Test
    public void rateAndShareOpenTheStoreAndAChooserWithTheBanner() {
        SecondSplashActivity a = launch();
        ShadowActivity s = shadowOf(a);
        a.findViewById(R.id.iv_rate).performClick();
        Intent i = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // Rate opens the store page for this app's own package. With activity checks on, the same
        // click finds no handler and must show the toast.
        assertEquals("market://details?id=" + a.getPackageName(), i.getDataString());
        shadowOf(a.getApplication()).checkActivities(true);
        a.findViewById(R.id.iv_rate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        shadowOf(a.getApplication()).checkActivities(false);

        a.findViewById(R.id.iv_share).performClick();
        // Share starts a chooser, and the wrapped send intent is read back from EXTRA_INTENT.
        Intent send = s.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The banner must be shared as a content URI from the app's file provider.
        assertEquals("content", stream.getScheme());
        assertEquals("com.weltalin.app2019.screenmirroring.provider", stream.getAuthority());
    }

    @Test
    public void todayAndStartOpenTheirScreensAndResult101OpensExit() {
        SecondSplashActivity a = launch();
        ShadowActivity s = shadowOf(a);
        a.findViewById(R.id.app_of_day).performClick();
        assertEquals(TodayAppsActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.iv_start).performClick();
        ShadowActivity.IntentForResult start = s.getNextStartedActivityForResult();
        assertEquals(ThirdSplashActivity.class.getName(), start.intent.getComponent().getClassName());
        // Start must open the third splash for a result with request code 1020.
        assertEquals(1020, start.requestCode);

        // Feeding back result code 101 must open the exit screen and finish this one.
        s.receiveResult(start.intent, 101, null);
        assertEquals(ExitActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
