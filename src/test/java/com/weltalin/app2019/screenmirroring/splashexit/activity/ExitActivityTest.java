/*
 * Tests the exit screen. Online, it lists the six apps of the exit feed and shows a rating dialog
 * after one second unless rating was already done. Tapping an app opens its store link, or a toast
 * when nothing can open it, and No goes back to the second splash. Offline, it reads the feed text
 * saved as exit_json, and it leaves the grid without an adapter when that feed has status false or
 * no apps.
 */
package com.weltalin.app2019.screenmirroring.splashexit.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.weltalin.app2019.screenmirroring.PromotionServer;
import com.weltalin.app2019.screenmirroring.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import config.AdConfig;
import model.AppInfo;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /**
     * Simulates a missing network and saves the given feed text before launch, so the screen takes
     * its offline path. The returned grid's context is the activity itself.
     */
    static GridView openOffline(String exitJson) {
        PromotionServer.offline();
        PromotionServer.save("exit_json", exitJson);
        return Robolectric.buildActivity(ExitActivity.class).setup().get().findViewById(R.id.gvAppList);
    }

    @Test
    public void listsTheExitFeedAsksForARatingAfterASecondAndNoLeadsBack() throws Exception {
        try (PromotionServer server = new PromotionServer()) {
            ExitActivity a = Robolectric.buildActivity(ExitActivity.class).setup().get();
            GridView grid = a.findViewById(R.id.gvAppList);
            // Waits for the loader thread's callback to fill the grid with the six apps the exit
            // feed is expected to hold.
            PromotionServer.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
            // After 900 ms the dialog must not show yet. Another 100 ms reaches the one-second
            // mark, and the dialog must appear.
            ShadowLooper.idleMainLooper(900, MILLISECONDS);
            assertNull(ShadowDialog.getLatestDialog());
            ShadowLooper.idleMainLooper(100, MILLISECONDS);
            View rate = ShadowDialog.getLatestDialog().findViewById(R.id.ic_rate);
            // The second child of the rate icon's parent is taken as its label, and it must use
            // the text color resource.
            TextView word = (TextView) ((ViewGroup) rate.getParent()).getChildAt(1);
            assertEquals(a.getResources().getColor(R.color.text), word.getCurrentTextColor());
            rate.performClick();
            // Tapping rate stores the Rate_Dialog flag, which a later launch reads to skip the
            // dialog.
            assertTrue(AdConfig.getBoolean(a, "Rate_Dialog"));

            shadowOf(a).clearNextStartedActivities();
            // Clicking the third item must open its market link. With activity checks on, the same
            // click finds no handler and must show the toast instead.
            grid.performItemClick(null, 2, 2);
            assertEquals("market://details?id=com.example.stepcounter", shadowOf(a).getNextStartedActivity().getDataString());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            grid.performItemClick(null, 2, 2);
            assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

            a.findViewById(R.id.btnNo).performClick();
            assertEquals(SecondSplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void offlineListsTheSavedAppsNoRatingOnceRatedAndYesThenExitFinishes() throws Exception {
        // The flag is saved before launch, so no rating dialog may appear even after two seconds.
        AdConfig.saveFlag(RuntimeEnvironment.getApplication(), "Rate_Dialog", true);
        GridView grid = openOffline(PromotionServer.feed("featured.json"));
        ExitActivity a = (ExitActivity) grid.getContext();
        // Four apps come from the featured feed's text saved under exit_json, which shows the
        // offline path parses whatever text is stored there.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Screen Recorder", ((AppInfo) grid.getAdapter().getItem(0)).getName());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());

        a.findViewById(R.id.btnYes).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        thanks.findViewById(R.id.exit_dialog).performClick();
        assertTrue(a.isFinishing());
        // -1 is Activity.RESULT_OK, the result the thanks dialog is expected to set before the
        // screen finishes.
        assertEquals(-1, shadowOf(a).getResultCode());
    }

    @Test
    public void noWithinTheFirstSecondLeavesWithoutTheRatingDialog() {
        // Even with an empty saved feed the screen opens. Pressing No before the one-second delay
        // must keep the rating dialog from ever appearing.
        ExitActivity a = (ExitActivity) openOffline("").getContext();
        a.findViewById(R.id.btnNo).performClick();
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineSavedFeedWithStatusFalseOrNoAppsLeavesTheGridEmpty() throws Exception {
        // replace turns every "true" in the exit feed into "false", the status included, so a
        // false status must leave the grid without an adapter. The same holds for a true status
        // with an empty data array.
        assertNull(openOffline(PromotionServer.feed("exit.json").replace("true", "false")).getAdapter());
        assertNull(openOffline("{\"status\": true, \"data\": []}").getAdapter());
    }
}
