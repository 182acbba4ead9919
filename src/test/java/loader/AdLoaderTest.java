/*
 * Robolectric test of AdLoader against a local PromotionServer. A missing path and a feed whose
 * status is false both answer an empty list, while the real feed answers 11 apps. Each answer
 * passes the secondary flag back as given.
 */
package loader;

import com.weltalin.app2019.screenmirroring.PromotionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import config.AdConfig;
import model.AppInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    @Test
    public void failedRequestsAndFalseStatusAnswerAnEmptyList() throws Exception {
        final List<ArrayList<AppInfo>> answers = new ArrayList<>();
        AdLoader.AdLoadListener listener = new AdLoader.AdLoadListener() {
            @Override
            public void onAppsLoaded(ArrayList<AppInfo> apps, boolean isSecondary) {
                assertTrue(isSecondary);
                answers.add(apps);
            }
        };
        try (PromotionServer server = new PromotionServer()) {
            // The data entry here shows that status alone decides: a false status gives an empty
            // list even with data present.
            server.bodies.put("/off.json", "{\"status\": false, \"data\": [{\"name\": \"A\"}]}");
            AdLoader loader = new AdLoader();
            loader.fetchApps(listener, AdConfig.appListUrl.replace("splash", "missing"), true);
            // Each fetch is awaited before the next, so answer indexes match the request order.
            PromotionServer.idleUntil(() -> answers.size() == 1);
            loader.fetchApps(listener, AdConfig.appListUrl.replace("splash", "off"), true);
            PromotionServer.idleUntil(() -> answers.size() == 2);
            loader.fetchApps(listener, AdConfig.appListUrl, true);
            PromotionServer.idleUntil(() -> answers.size() == 3);
        }
        assertEquals(0, answers.get(0).size());
        assertEquals(0, answers.get(1).size());
        AppInfo first = answers.get(2).get(0);
        assertEquals(11, answers.get(2).size());
        // Parsed links are market: URIs and icons are PNG URLs.
        assertTrue(first.getLink().startsWith("market://details?id="));
        assertTrue(first.getIconUrl().endsWith(".png"));
    }
}
