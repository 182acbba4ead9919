/*
 * Instruction screen that shows three setup steps and a start button. The button turns Wi-Fi on if
 * needed and opens the wireless display settings. onCreate passes the ad container to
 * loadNativeAd, fills the text views, and registers the button handler. The settings launch tries
 * Wi-Fi display settings, then the Samsung picker, then cast settings, and ends with a toast.
 */
package com.weltalin.app2019.screenmirroring;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltalin.app2019.screenmirroring.splashexit.activity.BaseActivity;

public class SplashScreenActivity extends BaseActivity {

	Button widiButton;
	WifiManager wifiManager;
	private LinearLayout nativeAdContainer;
	private boolean started = false;
	SharedPreferences preferences;
	NativeAdPlaceholder nativeAdPlaceholder;

	TextView modelNameView, productNameView, osVersionView, sdkVersionView;

	int stepIndex = 1;

	public void connectWifiDisplay() {
		// Both branches end in openWifiDisplaySettings. The else branch only adds a request to
		// turn Wi-Fi on, and its boolean result is ignored.
		if (wifiManager.isWifiEnabled()) {
			openWifiDisplaySettings();
		} else {
			wifiManager.setWifiEnabled(true);
			openWifiDisplaySettings();
		}
	}

	public void openWifiDisplaySettings() {
			// Fall back to the Samsung picker, then to the cast settings
			try {
				startActivity(new Intent("android.settings.WIFI_DISPLAY_SETTINGS"));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				// The fallbacks are reached only through ActivityNotFoundException. The inner
				// levels catch any Exception, so a failure in any of the three launches ends at
				// the toast.
				try {
					startActivity(new Intent("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG"));

				} catch (Exception ex) {
					try {
						startActivity(new Intent("android.settings.CAST_SETTINGS"));
					} catch (Exception exc) {
						Toast.makeText(getApplicationContext(),
								"Device not supported", Toast.LENGTH_LONG).show();
					}
				}
			}

	}

	@Override
	public void onBackPressed() {
		// Calling finish() directly replaces the default back handling and closes this screen.
		finish();
	}

	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_splash_screen);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);


		nativeAdPlaceholder = new NativeAdPlaceholder();

		nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
		loadNativeAd(nativeAdContainer);

		modelNameView = (TextView)findViewById(R.id.modelName);
		productNameView= (TextView)findViewById(R.id.productName);
		osVersionView = (TextView)findViewById(R.id.osVersionName);
		sdkVersionView = (TextView)findViewById(R.id.versionSDKVersion);
		widiButton = (Button) findViewById(R.id.widiBtn);

		// These view ids name device details, but here they hold the heading and the three
		// instruction lines.
		modelNameView.setText("Steps :");
		productNameView.setText("1. TV and Mobile should be on same wifi network");
		osVersionView.setText("2. MiracastDisplay should be enabled on the TV");
		sdkVersionView.setText("3. Click 'start' and make sure wireless display option is enabled");

		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		widiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This runs on the UI thread, so the startActivity calls and the toast in the
				// fallback chain need no posting.
				connectWifiDisplay();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
