/*
 * Keeps the screen that created it and, on every broadcast, calls that screen's reload method,
 * chosen by its concrete activity type. A screen of any other type is ignored. The intent's action
 * and extras are never read, so any broadcast the receiver is registered for triggers a reload.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltalin.app2019.screenmirroring.splashexit.activity.ExitActivity;
import com.weltalin.app2019.screenmirroring.splashexit.activity.SecondSplashActivity;
import com.weltalin.app2019.screenmirroring.splashexit.activity.ThirdSplashActivity;
import com.weltalin.app2019.screenmirroring.splashexit.activity.TodayAppsActivity;

/**
 * Refreshes the list screen that made it whenever the connectivity changes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private final Context screen;

    public ConnectivityReceiver(Context screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An instanceof chain picks the call because the four screens expose differently named
        // reload methods.
        if (screen instanceof SecondSplashActivity) {
            ((SecondSplashActivity) screen).refreshAppData();
        } else if (screen instanceof ThirdSplashActivity) {
            ((ThirdSplashActivity) screen).refreshAppData();
        } else if (screen instanceof ExitActivity) {
            ((ExitActivity) screen).refreshData();
        } else if (screen instanceof TodayAppsActivity) {
            ((TodayAppsActivity) screen).loadAds();
        }
    }
}
