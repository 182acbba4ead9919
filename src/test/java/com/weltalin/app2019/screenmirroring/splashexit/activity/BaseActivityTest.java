/*
 * Checks the base activity's permission flow through SplashScreenActivity. It asks for all five of
 * its permissions with request code 100 and asks again while any answer is a denial. Once all five
 * are granted, it asks no more.
 */
package com.weltalin.app2019.screenmirroring.splashexit.activity;

import android.app.Activity;
import android.app.Application;

import com.weltalin.app2019.screenmirroring.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** Hands the user's answer to the activity as the system does, which first ends the open request. */
    static void answer(Activity activity, int requestCode, String[] permissions, int... results) {
        // While this flag stays set, the activity treats a new request as a second one at a time
        // and refuses it. Clearing it lets a request made from inside the callback go through.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(requestCode, permissions, results);
    }

    @Test
    public void asksForTheFivePermissionsUntilAllAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        String[] five = ((BaseActivity) activity).permissions;
        activity.requestPermissions();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertArrayEquals(five, asked.requestedPermissions);

        shadowOf(app).grantPermissions(five[0], five[1], five[2], five[3]);
        // Result -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED. One denial among five must
        // trigger a fresh request, which shows up as a different request object.
        answer(activity, 100, five, 0, 0, 0, 0, -1);
        assertNotSame(asked, asked = shadowOf(activity).getLastRequestedPermission());
        assertEquals(100, asked.requestCode);

        shadowOf(app).grantPermissions(five[4]);
        answer(activity, 100, five, 0, 0, 0, 0, 0);
        activity.requestPermissions();
        // Getting the same object back means the explicit call asked nothing, because all five
        // permissions are now granted.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }
}
