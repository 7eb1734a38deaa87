/*
 * About screen that shows the app name followed by the installed version name, refreshed on every
 * resume. While the screen is resumed, a connectivity receiver caches the Wi-Fi IP address in
 * MifiConfig.ipRouter the same way TrafficSetting does. The receiver is registered in onResume and
 * unregistered in onPause.
 */
package com.taltario.mifi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.TextView;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.utils.Common;

public class Version extends Activity {

	// 各View
	private TextView tvVersionInfo;
	private IntentFilter intentwifiNetWorkCheckFilter = new IntentFilter(
			ConnectivityManager.CONNECTIVITY_ACTION);
	/**
	 * On a connectivity change with Wi-Fi connected, stores the converted WifiInfo IP in
	 * MifiConfig.ipRouter. A null conversion result keeps the old value.
	 */
	private BroadcastReceiver wifiNetWorkCheckReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String intentAction = intent.getAction();
				if (intentAction != null
						&& intentAction
								.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (networkInfo.isConnected()) {
						// Wifi已连接
						WifiManager wifiManager = (WifiManager) context
								.getSystemService(Context.WIFI_SERVICE);
						if (wifiManager != null) {
							WifiInfo wifiInfo = wifiManager
									.getConnectionInfo();
							if (wifiInfo != null) {
								String ipRouterString = Common
										.getCurrentWifiIpAddress(wifiInfo
												.getIpAddress());
								// 缓存Router IP地址
								if (ipRouterString != null) {
									MifiConfig.ipRouter = ipRouterString;
								}
							}
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initViews, because findViewById looks up the version
		// TextView in it.
		setContentView(R.layout.version);
		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 此Receiver发生在UI线程中
		registerReceiver(wifiNetWorkCheckReceiver, intentwifiNetWorkCheckFilter);
		updateViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is only active while the screen
		// is in the foreground.
		unregisterReceiver(wifiNetWorkCheckReceiver);
	}

	private void initViews() {
		// 设置AB
		ActionBar actionBar = getActionBar();
		tvVersionInfo = (TextView) findViewById(R.id.textView_Version_Info);
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setTitle(R.string.Version_ab_Return);
			actionBar.setIcon(R.drawable.ic_index_version);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

	}

	/**
	 * Builds the text as app name, a space, then PackageInfo.versionName, read with flags 0 for
	 * this app's own package. If the package lookup throws NameNotFoundException, the trace is
	 * printed and the text is left unchanged.
	 */
	private void updateViews() {
		if (tvVersionInfo != null) {
			// 显示版本名字
			try {
				PackageManager packageManager = getPackageManager();
				Resources resources = getResources();
				if (packageManager != null && resources != null) {
					PackageInfo packageInfo = packageManager.getPackageInfo(
							getPackageName(), 0);
					String appName = resources
							.getString(R.string.app_name);
					if (packageInfo != null && appName != null) {
						tvVersionInfo.setText(appName + " "
								+ packageInfo.versionName);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

}
