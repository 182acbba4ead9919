/*
 * Timed splash that moves on to SplashScreenActivity after five seconds and finishes itself so
 * Back cannot return to it. A Timer thread sets the launched flag and posts navigation to the UI
 * thread. onPause cancels the timer and sets the same flag, so onResume navigates at once when the
 * user comes back.
 */
package com.weltalin.app2019.screenmirroring;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity1 extends Activity {

	TextView demoTextView;

	WifiManager wifiManager;

	private Timer timer;
	private boolean launched = false;

	private void goToSplashScreen() {
		Intent intent;
		// Both branches build the same intent. They differ only in the request to enable Wi-Fi,
		// whose result is ignored.
		if (wifiManager.isWifiEnabled())
		{
			intent = new Intent(SplashScreenActivity1.this, SplashScreenActivity.class);
		}else {
			wifiManager.setWifiEnabled(true);
			intent = new Intent(SplashScreenActivity1.this, SplashScreenActivity.class);
		}
		startActivity(intent);
		finish();
	}

	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.splashscreen);
		wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		demoTextView = (TextView) findViewById(R.id.demoId);

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				launched = true;
				// TimerTask runs on the Timer's background thread, so starting the activity is
				// posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						goToSplashScreen();
					}
				});
			}
		}, 5000);
	}

	@Override
	public void onPause() {
		// After cancel() this Timer cannot schedule again, so the resume path relies on the flag
		// rather than a new task.
		timer.cancel();
		launched = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, where the timer still waits. Back from a pause,
		// which cancelled the timer, navigation happens here at once.
		if (launched) {
			goToSplashScreen();
		}
	}
}
