/*
 * Preference screen for viewing and editing the monthly traffic plan size and the traffic already
 * used, both shown in MB. While resumed it registers two receivers and starts WifiCheckService,
 * whose broadcasts report whether the device is connected; the first connected report, or a change
 * from disconnected to connected, triggers a GET of WanStatistics through RequestDataTask. Edits
 * pass through onPreferenceChange, which validates them, stores them in SharedPreferences and, for
 * used traffic, POSTs the new value. GET and POST results both arrive in callBackRequestDataTask,
 * where the static flags isGettingData and isPostingData say which request finished. The service
 * is stopped while a request runs and restarted in the callback.
 */
package com.taltario.mifi.activity;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.Window;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.asyncTask.RequestDataTask;
import com.taltario.mifi.service.WifiCheckService;
import com.taltario.mifi.utils.AppDialogTool;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.utils.WebTool;
import com.taltario.mifi.xmlData.XmlDataPostType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the callback of every RequestDataTask it starts, and as the change listener
 * of both edit boxes.
 */
public class TrafficSetting extends PreferenceActivity implements
		RequestDataTask.AsyncTaskCallBack, Preference.OnPreferenceChangeListener {

	// 此页面最初只设置一坚持Wifi连接状态
	private static boolean isRefreshData = true;

	// 各种键盘输入框
	private EditTextPreference ep_Data;// 套餐流量
	private EditTextPreference ep_UsedData; // 已用流量
	// 缓存已建立的异步任务对象以便关闭
	private List<RequestDataTask> taskList = new ArrayList<RequestDataTask>();
	// 保存服务Service
	private Intent intentService = new Intent(WifiCheckService.class.getName());
	/**
	 * Matches the action the service broadcasts with, the same class-name string that
	 * intentService uses as its action.
	 */
	private IntentFilter intentServiceFilter = new IntentFilter(
			WifiCheckService.class.getName());
	/**
	 * Sets MifiConfig.isLoginMifi from the "wifiConnected" extra, which is false when absent, and
	 * fetches data only when now connected and either isRefreshData is set or the last report was
	 * disconnected. Example: last false, now true gives a fetch; last true, now true with
	 * isRefreshData already cleared gives none.
	 */
	private BroadcastReceiver wifiCheckReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String intentAction = intent.getAction();
				if (intentAction != null
						&& intentAction.equals(WifiCheckService.class.getName())) {
					MifiConfig.isLoginMifi = intent.getBooleanExtra(
							"wifiConnected", false);
					//最初，或从断开小觅到连接小觅
					if(isRefreshData||!MifiConfig.isLastLoginMifi){
						if (MifiConfig.isLoginMifi) {
							getData(true);
							isRefreshData = false;
						}
					}
					// Saved only after the check above, so the next broadcast can compare against
					// this one to spot a disconnected-to-connected change.
					MifiConfig.isLastLoginMifi = MifiConfig.isLoginMifi;
				}
			}
		}
	};
	private IntentFilter intentwifiNetWorkCheckFilter = new IntentFilter(
			ConnectivityManager.CONNECTIVITY_ACTION);
	/**
	 * When Wi-Fi reports connected, converts the WifiInfo IP with Common.getCurrentWifiIpAddress
	 * and caches it in MifiConfig.ipRouter. A null result leaves the previously cached value in
	 * place.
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
		initViews();

	}

	/**
	 * The request flags are static and onPause cancels any running tasks, so they are cleared
	 * here. This keeps a stale true value from blocking getData and postData. isRefreshData is set
	 * so the next connected report fetches again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 恢复数据初始化
		isRefreshData = true;

		isGettingData = false;
		isPostingData = false;
		// 此两个Receiver都发生在UI线程中
		registerReceiver(wifiCheckReceiver, intentServiceFilter);
		registerReceiver(wifiNetWorkCheckReceiver, intentwifiNetWorkCheckFilter);
		// Restricting the intent to this package makes it explicit, which startService requires on
		// Android 5.0 and later.
		intentService.setPackage(getPackageName());

		startService(intentService);
	}

	/**
	 * Undoes onResume: unregisters both receivers, stops the service, cancels every task still in
	 * taskList and drops the references.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(wifiCheckReceiver);
		unregisterReceiver(wifiNetWorkCheckReceiver);
		stopService(intentService);
		for (int i = 0; i < taskList.size(); i++) {
			taskList.get(i).cancel(true);
		}
		taskList.clear();
	}

	/**
	 * Empties both edit boxes whenever any preference is clicked, before the superclass handles
	 * the click.
	 */
	@Override
	@Deprecated
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// 清除键盘输入框
		if (ep_Data != null) {
			ep_Data.getEditText().setText(null);
		}
		if (ep_UsedData != null) {
			ep_UsedData.getEditText().setText(null);
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Returning false keeps the old value. The guards run in order: not connected shows the
	 * disconnected dialog; a GET or POST already running rejects silently; then the value is
	 * checked against the preference it belongs to.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// 处理键盘输入框

		if (!MifiConfig.isLoginMifi) {
			AppDialogTool.showDisConnectedDialog(this,
					!MifiConfig.isLoginMifi);
			return false;
		}
		if (isGettingData || isPostingData) {
			return false;
		}
		if (preference.equals(ep_Data)) {
			float trafficData = 0.0f;
			try {
				// parseFloat已对前后空格过滤
				trafficData = Float.parseFloat(newValue.toString());
			} catch (Exception e) {
				AppDialogTool.showDialog(this,
						AppDialogTool.DialogType.INPUTVALUE_INVALID, false);
				return false;
			}
			// The plan is entered in MB and must lie in 0 to 8192 (8 GB). For example, 8192 is
			// accepted and 8193 is rejected.
			if (trafficData < 0.0f || trafficData > 8.0f * 1024.0f) {
				AppDialogTool.showDialog(this,
						AppDialogTool.DialogType.INPUTVALUE_INVALID, false);
				return false;
			}
			if (ep_Data != null) {
				// Both the box text and the summary use the Common.DATA_TRAFFIC_FORMATTER pattern,
				// with the MB unit appended to the summary.
				DecimalFormat df = new DecimalFormat(Common.DATA_TRAFFIC_FORMATTER);
				ep_Data.setText(df.format(trafficData));
				ep_Data.setSummary(ep_Data.getText() + Common.UI_COMMON_TRAFFICUNIT_MB);
				// 采用float记录流量套餐，以免转化中失精度
				SharedPreferencesTool.setFloat(this,
						SharedPreferencesTool.KEY_TRAFFIC_DATA, trafficData);
			}
			// 套餐流量更改，立即生效
			SharedPreferencesTool.setBoolean(this,
					SharedPreferencesTool.KEY_TRAFFIC_FLAG_FIRST, true);
		}
		if (preference.equals(ep_UsedData)) {
			float trafficUsedDataFloat = 0.0f;
			try {
				trafficUsedDataFloat = Float.parseFloat(newValue.toString());
			} catch (Exception e) {
				AppDialogTool.showDialog(this,
						AppDialogTool.DialogType.INPUTVALUE_INVALID, false);
				return false;
			}
			// Converts the MB entry to bytes: 1.5 MB becomes 1.5 * 1024 * 1024 = 1572864. The
			// limit of 8192 * 1024 * 1024 = 8589934592 is larger than an int can hold, so the
			// (long) cast makes that product long arithmetic.
			long trafficUsedData = (long) (trafficUsedDataFloat * 1024 * 1024);
			if (trafficUsedData < 0 || trafficUsedData > 8192 * (long) 1024
					* 1024) {
				AppDialogTool.showDialog(this,
						AppDialogTool.DialogType.INPUTVALUE_INVALID, false);
				return false;
			}
			if (ep_UsedData != null) {
				DecimalFormat df = new DecimalFormat(Common.DATA_TRAFFIC_FORMATTER);
				ep_UsedData.setText(df.format(trafficUsedDataFloat));

				ep_UsedData.setSummary(ep_UsedData.getText() + Common.UI_COMMON_TRAFFICUNIT_MB);
				// 已用流量更改，本地存储并立即上报
				SharedPreferencesTool.setLong(this,
						SharedPreferencesTool.KEY_TRAFFIC_USED,
						trafficUsedData);
				// The post carries set_action "set_stat_value_month" and corrected_value_month as
				// a decimal byte count, for example "1572864". The value is stored locally before
				// the post is sent, so it stays stored whatever the post result.
				Map<String, String> postMap = new HashMap<String, String>();
				postMap.put("set_action", "set_stat_value_month");
				postMap.put("corrected_value_month",
						String.valueOf(trafficUsedData));
				postData(XmlDataPostType.MODIFY_TRAFFICUSED_WANSTATISTICS,
						postMap);
			}
		}
		// 更改成功则更新显示，否则不更新
		// Every rejection above returns false. Reaching here means the change is accepted.
		return true;
	}

	// -----------以下为读取Mifi数据部分代码
	private static boolean isGettingData = false;
	private static boolean isPostingData = false;

	/**
	 * A result of 1 means success. isGettingData is tested before isPostingData, and each branch
	 * clears its own flag and restarts the service that getData or postData stopped.
	 */
	@Override
	public void callBackRequestDataTask(Integer result) {
		if (isGettingData) {
			isGettingData = false;
			startService(intentService);

			if (result != 1) {
				// 数据读取出问题
				AppDialogTool.showDialog(this, AppDialogTool.DialogType.GET_FAILED, false);
			} else {
				// 数据读取正确
				float trafficTotal = SharedPreferencesTool.getFloat(this,
						SharedPreferencesTool.KEY_TRAFFIC_DATA);
				// Negative stored values are clamped to 0. Used bytes are then turned back into
				// MB, for example 1572864 / 1024 / 1024 = 1.5, and both values are formatted
				// before updateViews shows them.
				long trafficUsed = SharedPreferencesTool.getLong(this,
						SharedPreferencesTool.KEY_TRAFFIC_USED);
				if (trafficUsed < 0) {
					trafficUsed = 0;
				}
				if (trafficTotal < 0.0f) {
					trafficTotal = 0.0f;
				}
				float trafficUsedFloat = trafficUsed / 1024.0f / 1024.0f;
				DecimalFormat df = new DecimalFormat(Common.DATA_TRAFFIC_FORMATTER);
				String viewTrafficTotal = df.format(trafficTotal);
				String viewTrafficUsedString = df.format(trafficUsedFloat);
				ViewTrafficSettingData viewData = new ViewTrafficSettingData(
						viewTrafficTotal, viewTrafficUsedString);
				updateViews(viewData);
			}
		} else if (isPostingData) {
			isPostingData = false;
			startService(intentService);
			if (result != 1) {
				AppDialogTool.showDialog(this, AppDialogTool.DialogType.POST_FAILED, false);
			} else {
				// 已用流量更改成功，更新流量标记
				SharedPreferencesTool.setBoolean(this,
						SharedPreferencesTool.KEY_TRAFFIC_FLAG_FIRST, true);
				AppDialogTool.showDialog(this, AppDialogTool.DialogType.POST_SUCCEED, false);
			}
		}
	}

	/**
	 * Returns at once if a GET is already running. Otherwise it sets the flag, stops the service
	 * so no new connect reports arrive during the request, and shows the progress dialog. A
	 * request is built only when isForceServer is true, which is what the one caller here passes.
	 */
	private void getData(boolean isForceServer) {
		if (isGettingData) {
			return;
		}
		isGettingData = true;
		stopService(intentService);
		AppDialogTool.showDialog(this, AppDialogTool.DialogType.GET_DOING, false);

		if (isForceServer) {
			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap = new HashMap<String, String>();
			// The request list holds one map naming WanStatistics. postData builds the same list.
			xmlMap.put("statistics", "WanStatistics");
			xmlListMap.add(xmlMap);
			RequestDataTask requestDataTask = new RequestDataTask(this,
					WebTool.WebRequestType.GET, this, xmlListMap, null);
			requestDataTask.execute();
			taskList.add(requestDataTask);
		}
	}

	/**
	 * Does nothing when either argument is null, and drops the call while a POST is running. The
	 * post map is passed as the execute argument, and the POST type is passed to the constructor.
	 */
	private void postData(XmlDataPostType xmlDataPostType,
			Map<String, String> postMap) {
		if (xmlDataPostType != null && postMap != null) {
			if (isPostingData) {
				return;
			}
			isPostingData = true;
			stopService(intentService);
			AppDialogTool.showDialog(this, AppDialogTool.DialogType.POST_DOING, false);

			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap = new HashMap<String, String>();
			xmlMap.put("statistics", "WanStatistics");
			xmlListMap.add(xmlMap);
			RequestDataTask requestDataTask = new RequestDataTask(this,
					WebTool.WebRequestType.POST, this, xmlListMap, xmlDataPostType);
			requestDataTask.execute(postMap);
			taskList.add(requestDataTask);
		}

	}

	/**
	 * addPreferencesFromResource has to run before findPreference. The keys "KEY_TRAFFIC_DATA" and
	 * "KEY_TRAFFIC_USED" must match those in R.xml.traffic_setting, or both fields stay null and
	 * their setup is skipped.
	 */
	private void initViews() {
		// 设置背景
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawableResource(R.drawable.bg_index);
		}

		// 设置AB
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setTitle(R.string.TrafficSetting_ab_Return);
			actionBar.setIcon(R.drawable.ic_ab_trafficsetting);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// 设置XML项目
		addPreferencesFromResource(R.xml.traffic_setting);

		ep_Data = (EditTextPreference) findPreference("KEY_TRAFFIC_DATA");
		ep_UsedData = (EditTextPreference) findPreference("KEY_TRAFFIC_USED");
		if (ep_Data != null) {
			ep_Data.setOnPreferenceChangeListener(this);
			ep_Data.getEditText().setSelectAllOnFocus(true);
			// Brings up a phone-type keypad and allows only the characters in
			// MifiConfig.numberSymbol. The typed text is still parsed and range-checked in
			// onPreferenceChange.
			ep_Data.getEditText().setKeyListener(new NumberKeyListener() {

				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_PHONE;
				}

				@Override
				protected char[] getAcceptedChars() {
					return MifiConfig.numberSymbol;
				}
			});
		}

		if (ep_UsedData != null) {
			ep_UsedData.setOnPreferenceChangeListener(this);
			ep_UsedData.getEditText().setSelectAllOnFocus(true);
			ep_UsedData.getEditText().setKeyListener(new NumberKeyListener() {

				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_PHONE;
				}

				@Override
				protected char[] getAcceptedChars() {
					return MifiConfig.numberSymbol;
				}
			});
		}

	}

	/**
	 * Ignores a null viewData and writes the already formatted strings into the boxes and their MB
	 * summaries.
	 */
	private void updateViews(ViewTrafficSettingData viewData) {
		if (viewData != null) {
			if (ep_Data != null) {
				ep_Data.setText(viewData.mTrafficTotal);
				ep_Data.setSummary(ep_Data.getText() + Common.UI_COMMON_TRAFFICUNIT_MB);
			}
			if (ep_UsedData != null) {
				ep_UsedData.setText(viewData.mTrafficUsed);
				ep_UsedData.setSummary(ep_UsedData.getText() + Common.UI_COMMON_TRAFFICUNIT_MB);
			}
		}
	}

}
