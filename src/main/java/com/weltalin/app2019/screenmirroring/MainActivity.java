/*
 * Single-button screen that opens the system's wireless display picker. Tapping button1 turns
 * Wi-Fi on if it is off. It then launches the first settings screen that resolves, trying Wi-Fi
 * display settings, then the Samsung picker, then cast settings, and shows a toast if none does.
 */
package com.weltalin.app2019.screenmirroring;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class MainActivity extends Activity implements View.OnClickListener{

	private Button toggleButton;
	WifiManager wifiManager;

	@SuppressLint ("WrongConstant")
	public void openWifiDisplaySettings() {
		// Fall back to the Samsung picker, then to the cast settings
		try {
			startActivity(new Intent("android.settings.WIFI_DISPLAY_SETTINGS"));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			// Only an ActivityNotFoundException from the first intent reaches these fallbacks,
			// while the two inner levels catch any Exception.
			try {
				startActivity(new Intent("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG"));

			} catch (Exception ex) {
				try {
					startActivity(new Intent("android.settings.CAST_SETTINGS"));
				} catch (Exception exc) {
					Toast.makeText(getApplicationContext(),"Device not supported", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button1:
				if (wifiManager.isWifiEnabled())
				{
					openWifiDisplaySettings();
				}else {
					// The boolean result is ignored and enabling runs asynchronously, so the
					// picker opens at once even if Wi-Fi is not yet on or the request was refused.
					wifiManager.setWifiEnabled(true);
					openWifiDisplaySettings();
				}
				break;
		}
	}

	@Override
	@SuppressLint("WrongConstant")
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_main);
		toggleButton = (Button) findViewById(R.id.button1);
		// The listener is registered before wifiManager is assigned below. Clicks are delivered
		// only after onCreate returns, so onClick always finds the field set.
		toggleButton.setOnClickListener(this);
		wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
