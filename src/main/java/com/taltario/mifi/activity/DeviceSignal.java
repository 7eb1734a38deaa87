/*
 * Shows the connected device's cellular signal: SIM status, system-mode text and a signal-level
 * icon. While the screen is resumed, it runs the Wi-Fi check service, listens for that service's
 * connection broadcasts and for connectivity changes, and polls every five seconds through a Timer
 * that posts to a main-thread Handler. The first fetch after a connection and each periodic poll
 * send a two-entry request (wan and cellular) through RequestDataTask. The callback then reads
 * SharedPreferencesTool keys and updates the views. The static flags isGettingData and
 * isQuerySignal allow one request of each kind at a time and tell the callback which kind
 * answered; the Wi-Fi check service is stopped when a server request starts and started again in
 * the callback.
 */
package com.taltario.mifi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.asyncTask.RequestDataTask;
import com.taltario.mifi.service.WifiCheckService;
import com.taltario.mifi.utils.AppDialogTool;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.utils.WebTool;
import com.taltario.mifi.xmlData.LocalDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceSignal extends Activity implements RequestDataTask.AsyncTaskCallBack {
	/**
	 * Static, so shared by every instance of this activity; onResume resets all three.
	 * isGettingData marks a forced fetch in progress, isQuerySignal a timer poll in progress, and
	 * isRefreshData asks the next connected broadcast to fetch.
	 */
	private static boolean isGettingData = false;
	private static boolean isQuerySignal = false;
	private static boolean isRefreshData = true;
	/**
	 * Holds every task started here so onPause can cancel them; the list is emptied there and not
	 * pruned when a task completes.
	 */
	private List<RequestDataTask> taskList = new ArrayList<RequestDataTask>();

	private Bitmap bmBg;
	private TextView tvNoSignal;
	private ImageView ivSignalBg;
	private ImageView ivSignalLevel;
	private TextView tvNetWork;
	private Timer queryTimer;
	/**
	 * Created on the main thread while the activity is constructed, so messages posted from the
	 * timer thread run querySignalData on the UI thread; what 0 is the only handled code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				querySignalData();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicesignal);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Implicit service intents are rejected by startService on Android 5.0 and later, so the
		// package is set before starting.
		intentService.setPackage(getPackageName());
		startService(intentService);
		registerReceiver(wifiCheckReceiver, intentServiceFilter);
		registerReceiver(wifiNetWorkCheckReceiver, intentwifiNetWorkCheckFilter);
		// Resetting here makes the next connected broadcast fetch again and clears request marks
		// left by tasks that onPause cancelled.
		isRefreshData = true;
		isGettingData = false;
		isQuerySignal = false;
		// A cancelled Timer cannot be rescheduled, so each resume builds a new one for onPause to
		// cancel.
		queryTimer = new Timer();
		// Poll the signal every 5 seconds
		queryTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, so the work is handed to the handler instead of
				// touching views here; the first post comes 5000 ms after resume.
				Message message = new Message();
				message.what = 0;
				if (handler != null) {
					handler.sendMessage(message);
				}
			}
		}, 5000, 5000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes onResume: receivers and service stop, polling stops, and pending requests are
		// cancelled with interruption allowed.
		unregisterReceiver(wifiCheckReceiver);
		unregisterReceiver(wifiNetWorkCheckReceiver);
		stopService(intentService);
		if (queryTimer != null) {
			queryTimer.cancel();
		}
		for (int i = 0; i < taskList.size(); i++) {
			RequestDataTask task = taskList.get(i);
			task.cancel(true);
		}
		taskList.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the background bitmap loaded in initViews.
		Common.releaseBitmapResource(bmBg);
	}

	@Override
	public void callBackRequestDataTask(Integer result) {
		// The callback carries only a result code, so the flags decide which request it answers,
		// with a forced fetch checked first. A result of 1 counts as success; then the stored SIM
		// status, system mode and signal level are shown, the mode code turned into text by
		// LocalDataManager.
		if (isGettingData) {
			isGettingData = false;
			startService(intentService);
			if (result != 1) {
				// Only the forced fetch reports failure to the user; a failed poll is dropped and
				// the next timer tick tries again.
				AppDialogTool.showDialog(this, AppDialogTool.DialogType.GET_FAILED, false);
			} else {
				int simStatus = SharedPreferencesTool.getInt(this,
						SharedPreferencesTool.KEY_DEVICESIGNAL_SIMSTATUS);
				int sysMode = SharedPreferencesTool.getInt(this,
						SharedPreferencesTool.KEY_DEVICESIGNAL_SYSMODE);
				String strSysMode = LocalDataManager.getCellularSysMode(sysMode);
				int signalLevel = SharedPreferencesTool.getInt(this,
						SharedPreferencesTool.KEY_DEVICESIGNAL_SIGNALLEVEL);
				ViewDeviceSignalData viewData = new ViewDeviceSignalData(simStatus, strSysMode,
						signalLevel);
				updateViews(viewData);
			}
		} else if (isQuerySignal) {
			isQuerySignal = false;
			// Restarts the Wi-Fi check service that querySignalData stopped for the request.
			startService(intentService);
			if (result == 1) {
				int simStatus = SharedPreferencesTool.getInt(this,
						SharedPreferencesTool.KEY_DEVICESIGNAL_SIMSTATUS);
				int sysMode = SharedPreferencesTool.getInt(this,
						SharedPreferencesTool.KEY_DEVICESIGNAL_SYSMODE);
				String strSysMode = LocalDataManager.getCellularSysMode(sysMode);
				int signalLevel = SharedPreferencesTool.getInt(this,
						SharedPreferencesTool.KEY_DEVICESIGNAL_SIGNALLEVEL);
				ViewDeviceSignalData viewData = new ViewDeviceSignalData(simStatus, strSysMode,
						signalLevel);
				updateViews(viewData);
			}
		}
	}

	/**
	 * With isForceServer false the cached values are shown at once and the flag is cleared here,
	 * since no callback follows; with true a request task starts and callBackRequestDataTask
	 * clears the flag. A call while the flag is set does nothing.
	 */
	private void getData(boolean isForceServer) {
		if (!isGettingData) {
			isGettingData = true;
			stopService(intentService);
			AppDialogTool.showDialog(this, AppDialogTool.DialogType.GET_DOING, false);
			if (!isForceServer) {
				int simStatus = SharedPreferencesTool.getInt(this,
						SharedPreferencesTool.KEY_DEVICESIGNAL_SIMSTATUS);
				int sysMode = SharedPreferencesTool.getInt(this,
						SharedPreferencesTool.KEY_DEVICESIGNAL_SYSMODE);
				String strSysMode = LocalDataManager.getCellularSysMode(sysMode);
				int signalLevel = SharedPreferencesTool.getInt(this,
						SharedPreferencesTool.KEY_DEVICESIGNAL_SIGNALLEVEL);
				ViewDeviceSignalData viewData = new ViewDeviceSignalData(simStatus, strSysMode,
						signalLevel);
				updateViews(viewData);
				isGettingData = false;
			} else {
				// Two maps, each keyed status1, name the wan and cellular groups to request.
				List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
				Map<String, String> xmlMap1 = new HashMap<String, String>();
				xmlMap1.put("status1", "wan");
				xmlListMap.add(xmlMap1);
				Map<String, String> xmlMap2 = new HashMap<String, String>();
				xmlMap2.put("status1", "cellular");
				xmlListMap.add(xmlMap2);
				RequestDataTask requestDataTask = new RequestDataTask(this,
						WebTool.WebRequestType.GET, this, xmlListMap, null);
				requestDataTask.execute();
				taskList.add(requestDataTask);
			}
		}
	}

	/**
	 * Skips the tick while the previous poll is unanswered, so at most one poll is pending; a
	 * request started at 5 s that ends at 12 s makes the 10 s tick do nothing and the 15 s tick
	 * start the next one.
	 */
	private void querySignalData() {
		if (!isQuerySignal) {
			isQuerySignal = true;
			stopService(intentService);
			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap1 = new HashMap<String, String>();
			xmlMap1.put("status1", "wan");
			xmlListMap.add(xmlMap1);
			Map<String, String> xmlMap2 = new HashMap<String, String>();
			xmlMap2.put("status1", "cellular");
			xmlListMap.add(xmlMap2);
			RequestDataTask requestDataTask = new RequestDataTask(this, WebTool.WebRequestType.GET, this,
					xmlListMap, null);
			requestDataTask.execute();
			taskList.add(requestDataTask);
		}
	}

	private void initViews() {
		ActionBar actionBar = getActionBar();
		tvNoSignal = (TextView) findViewById(R.id.textView_NoSignal);
		ivSignalBg = (ImageView) findViewById(R.id.imageView_Signal_bg);
		ivSignalLevel = (ImageView) findViewById(R.id.imageView_Signal_Level);
		tvNetWork = (TextView) findViewById(R.id.textView_Signal_NetConnectionValue);
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setTitle(R.string.Signal_ab_Return);
			actionBar.setIcon(R.drawable.ic_index_signal_3);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// The level icon stays hidden until updateViews receives data with a SIM status other than
		// 1.
		if (ivSignalLevel != null) {
			ivSignalLevel.setVisibility(View.INVISIBLE);
		}
		if (ivSignalBg != null) {
			// Kept in bmBg so onDestroy can release it.
			bmBg = Common.getDrawableResource(this, R.drawable.ic_signal_bg);
			ivSignalBg.setBackgroundDrawable(new BitmapDrawable(bmBg));
		}
	}

	private Intent intentService = new Intent(WifiCheckService.class.getName());
	private IntentFilter intentServiceFilter = new IntentFilter(WifiCheckService.class.getName());
	private BroadcastReceiver wifiCheckReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String intentAction = intent.getAction();
				if (intentAction != null
						&& intentAction.equals(WifiCheckService.class.getName())) {
					MifiConfig.isLoginMifi = intent.getBooleanExtra("wifiConnected", false);
					// Fetches on the first connected broadcast after resume, or on a change from
					// not connected to connected: last false and now true fetches, while true then
					// true fetches only if isRefreshData is still set. The flag is cleared only
					// when a fetch is requested, so disconnected broadcasts leave it set.
					if ((isRefreshData || !MifiConfig.isLastLoginMifi) && MifiConfig.isLoginMifi) {
						getData(true);
						isRefreshData = false;
					}
					// Saved after the check so the next broadcast compares against this one.
					MifiConfig.isLastLoginMifi = MifiConfig.isLoginMifi;
				}
			}
		}
	};

	private IntentFilter intentwifiNetWorkCheckFilter = new IntentFilter(
			ConnectivityManager.CONNECTIVITY_ACTION);
	private BroadcastReceiver wifiNetWorkCheckReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String intentAction = intent.getAction();
				if (intentAction != null
						&& intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					// On each connectivity change with Wi-Fi connected, the IP address from
					// WifiInfo is converted by Common.getCurrentWifiIpAddress and stored in
					// MifiConfig.ipRouter; a null result keeps the previous value.
					ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo wifiNetworkInfo = connect
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (wifiNetworkInfo.isConnected()) {
						WifiManager wifiManager = (WifiManager) context
								.getSystemService(WIFI_SERVICE);
						if (wifiManager != null) {
							WifiInfo wifiInfo = wifiManager.getConnectionInfo();
							if (wifiInfo != null) {
								String ipRouterString = Common
										.getCurrentWifiIpAddress(wifiInfo.getIpAddress());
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

	/**
	 * SIM status 1 shows the no-signal text and hides the level icon; any other status hides the
	 * text and shows mSignalLevel, used as a drawable resource id. The system-mode text is set in
	 * both cases, and a null viewData changes nothing.
	 */
	private void updateViews(ViewDeviceSignalData viewData) {
		if (viewData != null) {
			if (tvNoSignal != null) {
				tvNoSignal.setVisibility(viewData.mSimStatus == 1 ? View.VISIBLE : View.INVISIBLE);
				tvNoSignal.setText(R.string.Signal_textView_NoSignal);
			}
			if (ivSignalLevel != null) {
				if (viewData.mSimStatus == 1) {
					ivSignalLevel.setVisibility(View.INVISIBLE);
				} else {
					ivSignalLevel.setImageResource(viewData.mSignalLevel);
					ivSignalLevel.setVisibility(View.VISIBLE);
				}
			}
			if (tvNetWork != null) {
				tvNetWork.setText(viewData.mSysMode);
			}
		}
	}

}
