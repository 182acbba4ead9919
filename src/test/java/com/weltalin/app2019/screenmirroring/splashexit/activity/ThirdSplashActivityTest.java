/*
 * Robolectric tests of the third splash screen against a local PromotionServer or, offline,
 * against a feed saved under splash_json. The activity fills four featured name slots from the
 * feed. It pages the remaining recommended apps through AdFragment pages, which read the static
 * AdConfig lists. The tests also check where the more, start and back controls lead. Because
 * AdConfig is static, its lists carry over between tests unless a test resets them.
 */
package com.weltalin.app2019.screenmirroring.splashexit.activity;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weltalin.app2019.screenmirroring.PromotionServer;
import com.weltalin.app2019.screenmirroring.R;
import com.weltalin.app2019.screenmirroring.SplashScreenActivity;
import com.weltalin.app2019.screenmirroring.splashexit.adpager.AdFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import config.AdConfig;
import model.AppInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdSplashActivityTest {
    static final int[] SLOTS = {R.id.txtName1, R.id.txtName2, R.id.txtName3, R.id.txtName4};

    /**
     * Checks membership, not order: each slot must be visible, and its text must appear as a
     * quoted name entry somewhere in the feed JSON.
     */
    static void assertSlotsFrom(ThirdSplashActivity a, String feed) {
        for (int id : SLOTS) {
            TextView name = a.findViewById(id);
            assertEquals(View.VISIBLE, name.getVisibility());
            assertTrue(feed.contains("\"name\": \"" + name.getText() + "\""));
        }
    }

    static RecyclerView list(AdFragment page) {
        return page.getView().findViewById(R.id.rvApplist);
    }

    @Test
    public void showsFeaturedAndPagedRecommendedAppsAndLeadsOn() throws Exception {
        try (PromotionServer server = new PromotionServer()) {
            ThirdSplashActivity a = Robolectric.buildActivity(ThirdSplashActivity.class).setup().get();
            ViewPager pager = a.findViewById(R.id.mViewpager_ID);
            // Waits for both the 11 feed apps and the pager adapter, so the asserts below do not
            // run against a half-built screen.
            PromotionServer.idleUntil(() -> AdConfig.appList.size() == 11 && pager.getAdapter() != null);
            assertSlotsFrom(a, PromotionServer.feed("splash.json"));
            // The counts fit 11 apps split as 4 slots plus 7 recommended, with 4 on the first page
            // and the remaining 3 on the second.
            assertEquals(2, pager.getAdapter().getCount());
            pager.setCurrentItem(1);
            // Idling lets the pager attach the second page's fragment before the fragment manager
            // is searched.
            ShadowLooper.idleMainLooper();
            // Index 1 is the second AdFragment in the manager's list, which is the last page.
            Object last = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AdFragment).toArray()[1];
            assertEquals(3, list((AdFragment) last).getAdapter().getItemCount());

            a.findViewById(R.id.ad_more).performClick();
            assertEquals(AdConfig.accountLink, shadowOf(a).getNextStartedActivity().getDataString());
            a.findViewById(R.id.ad_start).performClick();
            assertEquals(SplashScreenActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            a.onBackPressed();
            assertTrue(a.isFinishing());
            assertEquals(101, shadowOf(a).getResultCode());
        }
    }

    @Test
    public void eachPageTakesItsFourRecommendedAppsAndTheLastTheRest() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Cleared first because AdConfig is static and may still hold apps from another test; six
        // apps give pages of 4 and 2.
        AdConfig.recommendedApps.clear();
        for (int i = 0; i < 6; i++) AdConfig.recommendedApps.add(new AppInfo("App " + i, "", "x"));
        for (int page = 1; page <= 2; page++) {
            AdFragment f = new AdFragment(page);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            ShadowLooper.idleMainLooper();
            RecyclerView list = list(f);
            assertEquals(page == 1 ? 4 : 2, list.getAdapter().getItemCount());
            // Page p starts at app 4*(p-1), so page 1 starts at App 0 and page 2 at App 4.
            assertEquals("App " + 4 * (page - 1), ((TextView) list.getChildAt(0).findViewById(R.id.txtName)).getText());
        }
    }

    @Test
    public void offlineFillsTheSlotsAndTheMoreLinkFromTheSavedFeed() throws Exception {
        // Renaming more-apps to saved-more lets the more-link assertion tell the saved copy apart
        // from any other source.
        String saved = PromotionServer.feed("featured.json").replace("more-apps", "saved-more");
        PromotionServer.offline();
        PromotionServer.save("splash_json", saved);
        ThirdSplashActivity a = Robolectric.buildActivity(ThirdSplashActivity.class).setup().get();
        assertSlotsFrom(a, saved);
        a.findViewById(R.id.ad_more).performClick();
        assertEquals("http://localhost:8080/saved-more.html", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
