/*
 * Robolectric tests of the mirroring screens. Each test starts with Wi-Fi off, opens an activity,
 * clicks its button, and checks that Wi-Fi is switched on and which settings screen is requested.
 * One test covers the fallback to cast settings and the unsupported-device toast when nothing
 * resolves. The timed splash must open the main screen only after its delay.
 */
package com.weltalin.app2019.screenmirroring;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenMirroringTest {
    private WifiManager wifi;

    /**
     * Wi-Fi is turned off before every test so the assertions show that the screens themselves
     * switch it back on.
     */
    @Before
    public void wifiOff() {
        wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
    }

    private static String nextAction(Activity activity) {
        // The activity must have started something, since the next started intent is dereferenced
        // without a null check.
        return shadowOf(activity).getNextStartedActivity().getAction();
    }

    @Test
    public void mainScreenShowsTheStepsAndStartsMirroring() {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("Steps :", ((TextView) activity.findViewById(R.id.modelName)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.versionSDKVersion)).getText().toString().startsWith("3. Click 'start'"));

        activity.findViewById(R.id.widiBtn).performClick();
        assertTrue(wifi.isWifiEnabled());
        assertEquals("android.settings.WIFI_DISPLAY_SETTINGS", nextAction(activity));
    }

    @Test
    public void mainScreenFallsBackWhenNoSettingsScreenResolves() {
        // With activity checks on, Robolectric makes a start fail when no activity resolves the
        // intent, so the click has to fall back to an intent that does resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ResolveInfo cast = new ResolveInfo();
        cast.activityInfo = new android.content.pm.ActivityInfo();
        cast.activityInfo.packageName = "settings";
        cast.activityInfo.name = "CastSettings";
        // Only the cast settings intent is registered, so the display-settings intent does not
        // resolve and the screen is expected to fall back to cast.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.CAST_SETTINGS"), cast);
        activity.findViewById(R.id.widiBtn).performClick();
        assertEquals("android.settings.CAST_SETTINGS", nextAction(activity));

        // Once nothing resolves, the click must start nothing and show the unsupported-device
        // toast instead.
        shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(new Intent("android.settings.CAST_SETTINGS"), "settings");
        activity.findViewById(R.id.widiBtn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Device not supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timedSplashTurnsWifiOnAndOpensTheMainScreenAfterFiveSeconds() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashScreenActivity1.class).setup().get();
        // Nothing may be started right after setup, because the splash waits before moving on.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // idleUntil keeps idling the main looper until the splash marks itself finishing. Only
        // then is its started intent checked.
        PromotionServer.idleUntil(activity::isFinishing);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainActivityButtonTurnsWifiOnAndOpensTheDisplaySettings() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.button1).performClick();
        assertTrue(wifi.isWifiEnabled());
        assertEquals("android.settings.WIFI_DISPLAY_SETTINGS", nextAction(activity));
    }
}
