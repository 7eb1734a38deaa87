/*
 * Shows and edits a device's MAC address filter settings as two switches: one turns filtering on
 * or off, and the other picks between the allow list and the deny list. onResume registers two
 * receivers and starts WifiCheckService. When that service reports a connection and a refresh is
 * due, getData fetches the filter sections through RequestDataTask. callBackRequestDataTask then
 * reads the stored values back through SharedPreferencesTool and LocalDataManager and applies them
 * to the switches. A user toggle goes to onPreferenceChange, which saves the value locally and
 * calls postData. The service is stopped while a request is running and restarted in the callback,
 * and static flags keep more than one GET or POST from running at a time.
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
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.view.Window;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.asyncTask.RequestDataTask;
import com.taltario.mifi.service.WifiCheckService;
import com.taltario.mifi.utils.AppDialogTool;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.utils.WebTool;
import com.taltario.mifi.xmlData.LocalDataManager;
import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WlanMac;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingMACAddressFilter extends PreferenceActivity implements
		RequestDataTask.AsyncTaskCallBack, Preference.OnPreferenceChangeListener {
	private SwitchPreference sp_Status;
	private SwitchPreference sp_Mode;
	private List<RequestDataTask> taskList = new ArrayList<RequestDataTask>();
	/**
	 * These flags are static, so every instance of this activity shares them; onResume resets all
	 * of them so that a new visit starts clean.
	 */
	private static boolean isGettingData = false;
	private static boolean isPostingData = false;
	/**
	 * True until the first successful fetch after resume, so the first connected broadcast always
	 * loads data.
	 */
	private static boolean isRefreshData = true;
	// 避免修改后出发监听事件。默认复位
	private static boolean isUpdateViewStatus = false;
	/**
	 * Same role as isUpdateViewStatus, but for the mode switch.
	 */
	private static boolean isUpdateViewMode = false;
	/**
	 * The same action string serves as the service intent and the broadcast filter, so
	 * wifiCheckReceiver receives what the service sends.
	 */
	private Intent intentService = new Intent(WifiCheckService.class.getName());
	private IntentFilter intentServiceFilter = new IntentFilter(
			WifiCheckService.class.getName());
	private BroadcastReceiver wifiCheckReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String intentAction = intent.getAction();
			if (intentAction == null) {
				return;
			}
			if (intentAction.equals(WifiCheckService.class.getName())) {
				MifiConfig.isLoginMifi = intent.getBooleanExtra(
						"wifiConnected", false);
				// Fetches only on the first broadcast after resume or on a
				// disconnected-to-connected change. For example, connected then connected fetches
				// once, while connected, disconnected, connected fetches twice.
				if (isRefreshData || !MifiConfig.isLastLoginMifi) {
					if (MifiConfig.isLoginMifi) {
						getData(true);
						isRefreshData = false;
					}
				}
				// Records this state for the next broadcast, and does so even when no fetch ran.
				MifiConfig.isLastLoginMifi = MifiConfig.isLoginMifi;
			}
		}
	};
	private IntentFilter intentwifiNetWorkCheckFilter = new IntentFilter(
			ConnectivityManager.CONNECTIVITY_ACTION);
	/**
	 * Keeps MifiConfig.ipRouter in step with the current Wi-Fi address each time connectivity
	 * changes.
	 */
	private BroadcastReceiver wifiNetWorkCheckReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String intentAction = intent.getAction();
			if (intentAction == null) {
				return;
			}
			if (intentAction
					.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo wifiNetworkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifiNetworkInfo.isConnected()) {
					WifiManager wifiManager = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					if (wifiManager != null) {
						WifiInfo wifiInfo = wifiManager
								.getConnectionInfo();
						if (wifiInfo != null) {
							String ipRouterString = Common
									.getCurrentWifiIpAddress(wifiInfo
											.getIpAddress());
							// A null address leaves the previous ipRouter value in place.
							if (ipRouterString != null) {
								MifiConfig.ipRouter = ipRouterString;
							}
						}
					}
				}
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onResume() {

		super.onResume();
		registerReceiver(wifiCheckReceiver, intentServiceFilter);
		registerReceiver(wifiNetWorkCheckReceiver, intentwifiNetWorkCheckFilter);
		intentService.setPackage(this.getPackageName());
		startService(intentService);
		// The next connected broadcast will trigger a fresh getData.
		isRefreshData = true;
		isGettingData = false;
		isPostingData = false;
		isUpdateViewStatus = false;
		isUpdateViewMode = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(wifiCheckReceiver);
		unregisterReceiver(wifiNetWorkCheckReceiver);
		stopService(intentService);
		// Cancels any request still running so that its callback does not act on a paused screen;
		// the list is then emptied.
		for (int i = 0; i < taskList.size(); i++) {
			taskList.get(i).cancel(true);
		}
		taskList.clear();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning false rejects the toggle, so the switch keeps its old state while the device
		// is unreachable or a request is running.
		if (!MifiConfig.isLoginMifi) {
			AppDialogTool.showDisConnectedDialog(this,
					!MifiConfig.isLoginMifi);
			return false;
		}
		if (isGettingData || isPostingData) {
			return false;
		}
		// Status is stored as 1 for on and 0 for off, and the same value is posted as "enable".
		if (preference.equals(sp_Status)) {
			SharedPreferencesTool.setInt(SettingMACAddressFilter.this,
					SharedPreferencesTool.KEY_SETTINGMACFILTER_STATUS,
					(Boolean) newValue ? 1 : 0);
			if (sp_Status != null) {
				sp_Status.setChecked((Boolean) newValue);
				// 手机端修改数据
				if (!isUpdateViewStatus) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("enable", (Boolean) newValue ? "1" : "0");
					postData(XmlDataPostType.MODIFY_MACFILTERSTATUS_WLANMACFILTER,
							map);
				}
			}
			isUpdateViewStatus = false;
		}
		// Mode is stored and posted as 1 when checked, which selects the allow list, and as 2 when
		// unchecked, which selects the deny list.
		if (preference.equals(sp_Mode)) {
			SharedPreferencesTool.setInt(SettingMACAddressFilter.this,
					SharedPreferencesTool.KEY_SETTINGMACFILTER_MODE,
					(Boolean) newValue ? 1 : 2);
			if (sp_Mode != null) {
				sp_Mode.setChecked((Boolean) newValue);
				// 手机端修改数据
				if (!isUpdateViewMode) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("mode", (Boolean) newValue ? "1" : "2");
					postData(XmlDataPostType.MODIFY_MACFILTERMODE_WLANMACFILTER,
							map);
				}
			}
			isUpdateViewMode = false;
		}
		return true;
	}

	@Override
	public void callBackRequestDataTask(Integer result) {

		// The busy flag tells which request has finished, and GET is checked first. A result of 1
		// means success; any other value shows the failure dialog.
		if (isGettingData) {
			isGettingData = false;
			// Restarts the connection checks that getData or postData stopped.
			startService(intentService);
			if (result != 1) {
				AppDialogTool.showDialog(this,
						AppDialogTool.DialogType.GET_FAILED, false);
			} else {
				// Chooses the list by the stored mode: 1 reads "allow_list", and any other value,
				// such as 2, reads "deny_list".
				boolean isAllow = SharedPreferencesTool.getInt(
						SettingMACAddressFilter.this,
						SharedPreferencesTool.KEY_SETTINGMACFILTER_MODE) == 1;
				List<String> macAddressList = new ArrayList<String>();
				List<XmlData> macList = LocalDataManager
						.getLocalXmlDataList(isAllow ? "allow_list" : "deny_list");
				// A null list leaves macAddressList empty, and null entries are skipped.
				for (int i = 0; macList != null && i < macList.size(); i++) {
					WlanMac wlanMac = (WlanMac) macList.get(i);
					if (wlanMac != null) {
						macAddressList.add(LocalDataManager.getWlanMac(wlanMac));
					}
				}
				// The status and mode come from SharedPreferencesTool rather than from the task
				// result, so the task is expected to have stored them there.
				ViewSettingMACAddressFilterData viewData = new ViewSettingMACAddressFilterData(
						SharedPreferencesTool.getInt(
								SettingMACAddressFilter.this,
								SharedPreferencesTool.KEY_SETTINGMACFILTER_STATUS),
						SharedPreferencesTool.getInt(
								SettingMACAddressFilter.this,
								SharedPreferencesTool.KEY_SETTINGMACFILTER_MODE), macAddressList);
				updateViews(viewData);
			}
		} else if (isPostingData) {
			isPostingData = false;
			startService(intentService);
			if (result != 1) {
				AppDialogTool.showDialog(this,
						AppDialogTool.DialogType.POST_FAILED, false);
			} else {
				AppDialogTool.showDialog(this,
						AppDialogTool.DialogType.POST_SUCCEED, false);
			}
		}
	}

	private void getData(boolean isForceServer) {
		if (isGettingData) {
			return;
		}
		isGettingData = true;
		// Connection checks are paused while the request runs, so no broadcast can start another
		// fetch mid-request.
		stopService(intentService);
		AppDialogTool.showDialog(this, AppDialogTool.DialogType.GET_DOING,
				false);
		if (isForceServer) {
			// Requests the main filter section and both MAC lists, so either mode can be shown
			// without a second fetch.
			List<Map<String, String>> xmlList = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap1 = new HashMap<String, String>();
			xmlMap1.put("uapx_wlan_mac_filters", "wlan_mac_filters");
			xmlList.add(xmlMap1);
			Map<String, String> xmlMap2 = new HashMap<String, String>();
			xmlMap2.put("uapx_wlan_mac_filters", "allow_list");
			xmlList.add(xmlMap2);
			Map<String, String> xmlMap3 = new HashMap<String, String>();
			xmlMap3.put("uapx_wlan_mac_filters", "deny_list");
			xmlList.add(xmlMap3);
			RequestDataTask task = new RequestDataTask(this,
					WebTool.WebRequestType.GET, this, xmlList, null);
			task.execute();
			taskList.add(task);
		}
	}

	/**
	 * Ignores null input and calls made while another post is running; only one post can be in
	 * progress at a time.
	 */
	private void postData(XmlDataPostType postType, Map<String, String> dataMap) {
		if (postType == null || dataMap == null) {
			return;
		}
		if (isPostingData) {
			return;
		}
		isPostingData = true;
		stopService(intentService);
		AppDialogTool.showDialog(this, AppDialogTool.DialogType.POST_DOING,
				false);
		// A post only sends the filter settings section. The changed field comes from dataMap.
		List<Map<String, String>> xmlList = new ArrayList<Map<String, String>>();
		Map<String, String> xmlMap = new HashMap<String, String>();
		xmlMap.put("uapx_wlan_mac_filters", "wlan_mac_filters");
		xmlList.add(xmlMap);
		RequestDataTask task = new RequestDataTask(this,
				WebTool.WebRequestType.POST, this, xmlList, postType);
		// dataMap goes to the task as its execute argument and holds the single changed field,
		// either "enable" or "mode".
		task.execute(dataMap);
		taskList.add(task);
	}

	private void initViews() {
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawableResource(R.drawable.bg_index);
		}
		ActionBar ab = getActionBar();
		if (ab != null) {
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
					| ActionBar.DISPLAY_SHOW_HOME);
			ab.setTitle(R.string.MACFilter_ab_Return);
			ab.setIcon(R.drawable.ic_setting_macfilter);
			ab.setDisplayHomeAsUpEnabled(true);
		}
		addPreferencesFromResource(R.xml.setting_macaddressfilter);
		// These keys must match those in setting_macaddressfilter; if a key is missing, the switch
		// is null and every later use of it is skipped.
		sp_Status = (SwitchPreference) findPreference("KEY_SETTINGMACFILTER_STATUS");
		sp_Mode = (SwitchPreference) findPreference("KEY_SETTINGMACFILTER_MODE");
		if (sp_Status != null) {
			sp_Status.setOnPreferenceChangeListener(this);
		}
		if (sp_Mode != null) {
			sp_Mode.setOnPreferenceChangeListener(this);
		}
	}

	private void updateViews(ViewSettingMACAddressFilterData viewData) {
		if (viewData == null) {
			return;
		}
		if (sp_Status != null) {
			// isChanged is true only when the switch's shown state differs from the stored value.
			// For example, a switch that is checked while mStatus is 0 gives true. That arms the
			// flag so the matching change in onPreferenceChange is not posted back to the device.
			boolean isChanged = (sp_Status.isChecked() && viewData.mStatus != 1)
					|| (!sp_Status.isChecked() && viewData.mStatus == 1);
			isUpdateViewStatus = isChanged;
			sp_Status.setChecked(viewData.mStatus == 1);
		}
		if (sp_Mode != null) {
			boolean isChanged = (sp_Mode.isChecked() && viewData.mMode != 1)
					|| (!sp_Mode.isChecked() && viewData.mMode == 1);
			isUpdateViewMode = isChanged;
			sp_Mode.setChecked(viewData.mMode == 1);
		}
	}
}
