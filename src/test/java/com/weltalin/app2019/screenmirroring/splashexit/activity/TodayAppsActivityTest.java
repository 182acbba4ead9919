/*
 * Robolectric tests of the today-apps list. Online, it fills from PromotionServer while a progress
 * view stays up. Offline, it lists the JSON saved under splash_json only when that JSON has a true
 * status and a non-empty data array.
 */
package com.weltalin.app2019.screenmirroring.splashexit.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weltalin.app2019.screenmirroring.PromotionServer;
import com.weltalin.app2019.screenmirroring.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TodayAppsActivityTest {

    /**
     * Goes offline before saving and launching so the activity falls back to the saved copy;
     * returns the list view.
     */
    static RecyclerView launchOffline(String saved) {
        PromotionServer.offline();
        PromotionServer.save("splash_json", saved);
        return Robolectric.buildActivity(TodayAppsActivity.class).setup().get().findViewById(R.id.rvApplist);
    }

    @Test
    public void listsTheFeedOnlineAndHidesTheProgressTwoSecondsAfterTheAdError() throws Exception {
        try (PromotionServer server = new PromotionServer()) {
            TodayAppsActivity a = Robolectric.buildActivity(TodayAppsActivity.class).setup().get();
            View progress = a.findViewById(R.id.ll_Ad_Progress);
            RecyclerView list = a.findViewById(R.id.rvApplist);
            assertEquals(View.VISIBLE, progress.getVisibility());
            PromotionServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
            // The two idles bracket a two-second delay: at 1.9 s the progress is still visible,
            // and after a further 0.2 s it is gone.
            ShadowLooper.idleMainLooper(1900, MILLISECONDS);
            assertEquals(View.VISIBLE, progress.getVisibility());
            ShadowLooper.idleMainLooper(200, MILLISECONDS);
            assertEquals(View.GONE, progress.getVisibility());
        }
    }

    @Test
    public void offlineListsTheSavedJsonUnlessItsStatusIsFalseOrItsDataEmpty() throws Exception {
        String feed = PromotionServer.feed("splash.json");
        assertEquals(11, launchOffline(feed).getAdapter().getItemCount());
        // A null adapter means the list was never filled: a false status or an empty data array
        // each leave it unset.
        assertNull(launchOffline(feed.replace("\"status\": true", "\"status\": false")).getAdapter());
        assertNull(launchOffline("{\"status\": true, \"data\": []}").getAdapter());
    }
}
