/*
 * Checks every 3 s on a Timer thread whether Wi-Fi is connected and, if so, whether a login to the
 * router succeeds, then broadcasts the outcome. The result is kept in a static flag that the
 * binder exposes. It is also sent as the boolean extra wifiConnected on a package-restricted
 * broadcast named after this class. Creating the service starts polling and destroying it cancels
 * the timer, which is how the query services pause it while their requests run.
 */
package com.taltario.mifi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import com.taltario.mifi.utils.WebTool;

import java.util.Timer;
import java.util.TimerTask;

public class WifiCheckService extends Service {

	private Intent intentService = new Intent(WifiCheckService.class.getName());

	private Timer checkTimer;

	/**
	 * Static, so the last result outlives a service instance within the process; only the timer
	 * task writes it.
	 */
	private static boolean isWifiConnected = false;

	private NetCheckBinder binderNetCheck = new NetCheckBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binderNetCheck;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 开始检测wifi连接
		checkConnection();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止检测wifi连接
		if (checkTimer != null) {
			checkTimer.cancel();
		}
	}

	/**
	 * Gives bound clients the most recent result without waiting for a broadcast.
	 */
	public class NetCheckBinder extends Binder {

		public boolean getWifiConnected() {
			return isWifiConnected;
		}
	}

	// 定时检测wifi连接及登录状态
	private void checkConnection() {
		// The first check runs immediately. The task runs on the Timer's thread, not the main
		// thread, so the login call runs there.
		checkTimer = new Timer();
		checkTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// 更新标记
				ConnectivityManager connectivityManager = (ConnectivityManager) WifiCheckService.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// wifi不连接
				if (!info.isConnected()) {
					isWifiConnected = false;
				} else {
					// wifi密码未知,假设密码默认写为admin
					int status = WebTool.login("admin", "admin");
					// A connected Wi-Fi link alone is not enough; only a login status of 0 or more
					// sets the flag to true.
					if (status < 0) {
						isWifiConnected = false;
					} else {
						isWifiConnected = true;
					}
				}

				// 发送广播,更新连接标记
				if (intentService != null) {
					intentService.setPackage(WifiCheckService.this
							.getPackageName());
					// The same Intent object is reused, and its extra is overwritten each tick, so
					// every broadcast carries the latest value.
					intentService.putExtra("wifiConnected", isWifiConnected);
				}
				sendBroadcast(intentService);
			}
		}, 0, 3 * 1000);
	}
}
