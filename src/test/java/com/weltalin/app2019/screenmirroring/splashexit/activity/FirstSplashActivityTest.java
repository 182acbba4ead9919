/*
 * Tests the first splash screen's two launch paths, chosen by the checkTerms flag. A first launch
 * shows the terms area and moves to the second splash only once the terms box is checked, which
 * also saves the flag. A later launch shows progress and moves on three seconds after the
 * interstitial fails to load.
 */
package com.weltalin.app2019.screenmirroring.splashexit.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weltalin.app2019.screenmirroring.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

import config.AdConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstSplashActivityTest {

    @Test
    public void firstLaunchAsksForTheTermsBeforeMovingOn() {
        FirstSplashActivity activity = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_bottom).getVisibility());
        // The progress area must stay hidden while the terms area is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.terms_text)).getText().toString().contains("Terms of the Service"));

        activity.findViewById(R.id.start).performClick();
        // Clicking start with the box unchecked must show the reminder toast and start nothing.
        assertEquals("Please Check Teams Service", ShadowToast.getTextOfLatestToast());
        // The interstitial's no-fill does not move a first launch on.
        ShadowLooper.idleMainLooper(4, SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        ((CheckBox) activity.findViewById(R.id.ckeckbox)).setChecked(true);
        // With the box checked, the same click saves checkTerms, opens the second splash and
        // finishes this screen.
        activity.findViewById(R.id.start).performClick();
        assertTrue(AdConfig.getBoolean(activity, "checkTerms"));
        assertEquals(SecondSplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchMovesOnThreeSecondsAfterTheInterstitialFails() {
        // Saving the flag before launch selects the returning-user path.
        AdConfig.saveFlag(org.robolectric.RuntimeEnvironment.getApplication(), "checkTerms", true);
        FirstSplashActivity activity = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lv_bottom).getVisibility());

        // At 2.9 s nothing may have started yet, and by 3.1 s the second splash must have started,
        // which pins the three-second delay to within 100 ms on either side.
        ShadowLooper.idleMainLooper(2900, MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondSplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
