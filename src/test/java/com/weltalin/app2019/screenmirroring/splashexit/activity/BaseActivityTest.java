package com.weltalin.app2019.screenmirroring.splashexit.activity;

import android.app.Application;

import com.weltalin.app2019.screenmirroring.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void asksForTheFivePermissionsUntilAllAreGranted() {
        SecondSplashActivity splash = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertArrayEquals(splash.permissions, asked.requestedPermissions);
        assertEquals(5, asked.requestedPermissions.length);

        Application app = RuntimeEnvironment.getApplication();
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(app).grantPermissions(splash.permissions[0], splash.permissions[1], splash.permissions[2], splash.permissions[3]);
        activity.onRequestPermissionsResult(100, splash.permissions, new int[]{0, 0, 0, 0, -1});
        asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);

        shadowOf(app).grantPermissions(splash.permissions[4]);
        activity.onRequestPermissionsResult(100, splash.permissions, new int[]{0, 0, 0, 0, 0});
        activity.requestPermissions();
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }
}
