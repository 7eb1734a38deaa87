/*
 * Shows and edits the router's DHCP settings (router IP, server on/off switch, address range start
 * and end, and lease time) as a preference screen, and sends each accepted change to the router
 * with RequestDataTask. onResume starts WifiCheckService and registers two receivers; the
 * service's broadcast updates the connected flag and triggers a fetch, whose callback copies
 * stored values from SharedPreferencesTool into the preferences. Edits are validated in
 * onPreferenceChange, saved locally, then posted, while static busy flags allow one fetch or post
 * at a time and tell callBackRequestDataTask which request finished. The service is stopped while
 * a request runs and restarted in the callback.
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
import com.taltario.mifi.view.MifiSwitchPreference;
import com.taltario.mifi.xmlData.XmlDataPostType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts both as the listener for every preference it binds and as the callback target for every
 * RequestDataTask it starts, so the single callBackRequestDataTask must tell fetches and posts
 * apart through the static flags.
 */
public class SettingDHCP extends PreferenceActivity
		implements RequestDataTask.AsyncTaskCallBack, Preference.OnPreferenceChangeListener {

	/**
	 * Bound by key in initViews and left null if the inflated XML lacks that key, which is why
	 * each use is null-checked.
	 */
	private EditTextPreference ep_RouterIp;
	private MifiSwitchPreference sp_ServerStatus;
	private EditTextPreference ep_IpStart;
	private EditTextPreference ep_IpEnd;
	private EditTextPreference ep_IpLeaseTime;

	// 是否在获取数据
	private static boolean isGettingData = false;

	// 是否在提交数据
	private static boolean isPostingData = false;

	// 是否刷新数据
	private static boolean isRefreshData = true;

	// 更新视图
	private static boolean isUpdateView = false;

	// 提交路由器IP标记
	private static boolean isPostRouterIp = false;

	// 耗时任务集合
	private List<RequestDataTask> taskList = new ArrayList<RequestDataTask>();

	// 服务
	private Intent intentService = new Intent(
			WifiCheckService.class.getName());
	/**
	 * The start intent and this filter both use the service's class name as the action, so this
	 * receiver only hears that service's broadcasts.
	 */
	private IntentFilter intentServiceFilter = new IntentFilter(
			WifiCheckService.class.getName());
	private BroadcastReceiver wifiCheckReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String intentAction = intent.getAction();

				if (intentAction != null
						&& intentAction.equals(WifiCheckService.class.getName())) {
					// Writes the connection state into the global MifiConfig, which the offline
					// checks in onPreferenceChange read.
					MifiConfig.isLoginMifi = intent.getBooleanExtra("wifiConnected", false);

					// Fetches once after each onResume through isRefreshData, and again whenever
					// the link comes back: with isLastLoginMifi false and the new value true,
					// getData runs even if a refresh already happened.
					if ((isRefreshData || !MifiConfig.isLastLoginMifi)
							&& MifiConfig.isLoginMifi) {
						getData(true);
						isRefreshData = false;
					}
					// Recorded after the check so the next broadcast compares against this one.
					MifiConfig.isLastLoginMifi = MifiConfig.isLoginMifi;
				}
			}
		}
	};

	// 网络
	private IntentFilter intentwifiNetWorkCheckFilter = new IntentFilter(
			ConnectivityManager.CONNECTIVITY_ACTION);
	private BroadcastReceiver wifiNetWorkCheckReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String intentAction = intent.getAction();

				if (intentAction != null
						&& intentAction
								.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					// Runs on every connectivity change, not only Wi-Fi ones; only a connected
					// Wi-Fi network updates the stored address.
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo wifiNetworkInfo = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (wifiNetworkInfo.isConnected()) {
						WifiManager wifiManager = (WifiManager) context
								.getSystemService(Context.WIFI_SERVICE);

						if (wifiManager != null) {
							WifiInfo wifiInfo = wifiManager.getConnectionInfo();

							if (wifiInfo != null) {
								// Passes the packed IPv4 int from WifiInfo to
								// Common.getCurrentWifiIpAddress; a null result leaves
								// MifiConfig.ipRouter unchanged.
								String ipRouterString = Common
										.getCurrentWifiIpAddress(wifiInfo
												.getIpAddress());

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

	@Override
	protected void onResume() {
		super.onResume();

		// 注册网络广播接收器
		registerReceiver(wifiCheckReceiver, intentServiceFilter);
		// Both receivers are registered here and unregistered in onPause, keeping the pair
		// balanced across each resume and pause.
		registerReceiver(wifiNetWorkCheckReceiver, intentwifiNetWorkCheckFilter);
		// 启动重连检测服务
		intentService.setPackage(getPackageName());
		// The setPackage call limits the action-named intent to this app, since newer Android
		// versions refuse implicit intents for starting services.
		startService(intentService);

		// The flags are static, so they can outlive an instance and stay set when onPause cancels
		// a task before its callback; resetting them here reopens editing and makes the next
		// connected broadcast fetch fresh data.
		isRefreshData = true;
		isGettingData = false;
		isPostingData = false;
		isUpdateView = false;
		isPostRouterIp = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 注销网络广播接收器
		unregisterReceiver(wifiCheckReceiver);
		unregisterReceiver(wifiNetWorkCheckReceiver);
		// 停止重连检测服务
		stopService(intentService);

		// Cancels each pending request so its callback does not reach a paused screen; the list is
		// then cleared for the next resume.
		for (int i = 0; i < taskList.size(); i++) {
			taskList.get(i).cancel(true);
		}
		taskList.clear();
	}

	@Override
	@Deprecated
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// Empties the lease-time edit box whenever any preference is clicked, before the framework
		// handles the click.
		if (ep_IpLeaseTime != null) {
			ep_IpLeaseTime.getEditText().setText(null);
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Refuses every edit while any fetch or post is in flight; returning false tells the
		// framework not to persist the new value.
		if (isGettingData || isPostingData || isPostRouterIp) {
			return false;
		}

		// 更改路由器Ip
		if (preference.equals(ep_RouterIp)) {
			String regex = "\\b" + "192\\.168\\." + "((?!\\d\\d\\d)\\d+|1\\d\\d"
					+ "|2[0-4]\\d|25[0-5])" + "\\.1\\b";
			Pattern routerIpPattern = Pattern.compile(regex);
			Matcher routerIpMatcher = routerIpPattern.matcher(newValue
					.toString());

			if (!routerIpMatcher.matches()) {
				AppDialogTool.showDialog(this,
						AppDialogTool.DialogType.INPUTVALUE_INVALID, false);

				return false;
			}

			String ipRouterString = Common.getIpSectionString(
					newValue.toString(), 2);
			String ipStartString = SharedPreferencesTool.getString(this,
					SharedPreferencesTool.KEY_SETTINGDHCP_IPSTART);
			String sectionIpStart = Common.getIpSectionString(ipStartString, 0)
					+ "." + Common.getIpSectionString(ipStartString, 1) + "."
					+ ipRouterString + "."
					+ Common.getIpSectionString(ipStartString, 3);
			String ipEndString = SharedPreferencesTool.getString(this,
					SharedPreferencesTool.KEY_SETTINGDHCP_IPEND);
			String sectionIpEnd = Common.getIpSectionString(ipEndString, 0)
					+ "." + Common.getIpSectionString(ipEndString, 1) + "."
					+ ipRouterString + "."
					+ Common.getIpSectionString(ipEndString, 3);

			if (ep_IpStart != null) {
				SharedPreferencesTool.setString(this,
						SharedPreferencesTool.KEY_SETTINGDHCP_IPSTART,
						sectionIpStart);
				ep_IpStart.setText(sectionIpStart);
				ep_IpStart.setSummary(ep_IpStart.getText());
			}

			if (ep_IpEnd != null) {
				SharedPreferencesTool.setString(this,
						SharedPreferencesTool.KEY_SETTINGDHCP_IPEND,
						sectionIpEnd);
				ep_IpEnd.setText(sectionIpEnd);
				ep_IpEnd.setSummary(ep_IpEnd.getText());
			}

			// 更改路由器Ip
			if (ep_RouterIp != null) {
				SharedPreferencesTool.setString(this,
						SharedPreferencesTool.KEY_SETTINGDHCP_IP,
						newValue.toString());
				ep_RouterIp.setText(newValue.toString());
				ep_RouterIp.setSummary(ep_RouterIp.getText());

				// When connected, the router IP and the moved range are posted together, and
				// MifiConfig.ipRouter changes only in the callback after success. When offline,
				// the new IP takes effect locally at once and the current Wi-Fi configuration is
				// removed.
				if (MifiConfig.isLoginMifi) {
					Map<String, String> mapPostData = new HashMap<String, String>();
					mapPostData.put("ip", newValue.toString());
					mapPostData.put("start", sectionIpStart);
					mapPostData.put("end", sectionIpEnd);
					postRouterIp(XmlDataPostType.MODIFY_ROUTERIP_DHCP,
							mapPostData);
				} else {
					MifiConfig.ipRouter = SharedPreferencesTool.getString(
							this, SharedPreferencesTool.KEY_SETTINGDHCP_IP);

					// 删除WifiConfiguration配置
					Common.removeCurrentWifiConfiguration(SettingDHCP.this);
				}
			}
		}

		// Also reached after the router IP branch: offline, that edit returns false after its own
		// local save, so the framework does not persist it again; every other edit stops here
		// while disconnected.
		if (!MifiConfig.isLoginMifi) {
			AppDialogTool.showDisConnectedDialog(this,
					!MifiConfig.isLoginMifi);

			return false;
		}

		// 更改服务器状态
		if (preference.equals(sp_ServerStatus)) {
			// newValue is the switch's Boolean; the three range fields stay editable only while
			// the server is on.
			boolean serverStatus = (Boolean) newValue;

			if (ep_IpStart != null) {
				ep_IpStart.setEnabled(serverStatus);
			}
			if (ep_IpEnd != null) {
				ep_IpEnd.setEnabled(serverStatus);
			}
			if (ep_IpLeaseTime != null) {
				ep_IpLeaseTime.setEnabled(serverStatus);
			}

			SharedPreferencesTool.setInt(this,
					SharedPreferencesTool.KEY_SETTINGDHCP_SERVERSTATUS,
					serverStatus ? 1 : 0);

			if (sp_ServerStatus != null) {
				sp_ServerStatus.setChecked(serverStatus);

				// isUpdateView is set by updateViews when fetched data flips the switch; that
				// change is then not posted back, and the flag is cleared afterwards either way.
				if (!isUpdateView) {
					Map<String, String> mapPostData = new HashMap<String, String>();
					mapPostData.put("status", serverStatus ? "1" : "0");
					postData(XmlDataPostType.MODIFY_STATUS_DHCP,
							mapPostData);
				}
			}
			isUpdateView = false;
		}

		// 更改Ip范围起始值
		if (preference.equals(ep_IpStart)) {
			String ipRouterString = SharedPreferencesTool.getString(this,
					SharedPreferencesTool.KEY_SETTINGDHCP_IP);
			// Section 2 of the saved router IP is placed in the pattern, so the start must share
			// the router's subnet; a null section rejects the edit without a dialog.
			String ipRouterSectionString = Common.getIpSectionString(
					ipRouterString, 2);
			if (ipRouterSectionString == null) {
				return false;
			}
			String regex = "\\b"
					+ "192\\.168\\."
					+ "(" + ipRouterSectionString
					+ ")"
					+ "\\.((?!\\d\\d\\d)\\d+|1\\d\\d"
					+ "|2[0-4]\\d|25[0-5])" + "\\b";
			Pattern ipPattern = Pattern.compile(regex);
			Matcher ipMatcher = ipPattern.matcher(newValue.toString());

			if (!ipMatcher.matches()) {
				AppDialogTool.showDialog(this,
						AppDialogTool.DialogType.INPUTVALUE_INVALID, false);

				return false;
			}

			String ipEndString = SharedPreferencesTool.getString(this,
					SharedPreferencesTool.KEY_SETTINGDHCP_IPEND);
			int ipEndLastSegment = Integer.parseInt(Common.getIpSectionString(
					ipEndString, 3));
			int ipStartLastSegment = Integer.parseInt(Common
					.getIpSectionString(newValue.toString(), 3));

			if (ipStartLastSegment > ipEndLastSegment) {
				AppDialogTool.showDialog(SettingDHCP.this,
						AppDialogTool.DialogType.INPUTVALUE_INVALID, false);

				return false;
			}

			SharedPreferencesTool.setString(this,
					SharedPreferencesTool.KEY_SETTINGDHCP_IPSTART,
					newValue.toString());

			if (ep_IpStart != null) {
				ep_IpStart.setText(newValue.toString());
				ep_IpStart.setSummary(newValue.toString());

				// Posted only after the local save; if the post fails, the saved value stays and
				// only a failure dialog is shown.
				Map<String, String> mapPostData = new HashMap<String, String>();
				mapPostData.put("start", newValue.toString());
				postData(XmlDataPostType.MODIFY_IPSTART_DHCP,
						mapPostData);
			}
		}

		// 更改Ip范围结束值
		if (preference.equals(ep_IpEnd)) {
			// Same subnet check as for the start field, but the new end is compared against the
			// saved start, so the range stays ordered whichever side is edited.
			String ipRouterString = SharedPreferencesTool.getString(this,
					SharedPreferencesTool.KEY_SETTINGDHCP_IP);
			String ipRouterSectionString = Common.getIpSectionString(
					ipRouterString, 2);
			if (ipRouterSectionString == null) {
				return false;
			}
			String regex = "\\b"
					+ "192\\.168\\."
					+ "(" + ipRouterSectionString
					+ ")"
					+ "\\.((?!\\d\\d\\d)\\d+|1\\d\\d"
					+ "|2[0-4]\\d|25[0-5])" + "\\b";
			Pattern ipPattern = Pattern.compile(regex);
			Matcher ipMatcher = ipPattern.matcher(newValue.toString());

			if (!ipMatcher.matches()) {
				AppDialogTool.showDialog(SettingDHCP.this,
						AppDialogTool.DialogType.INPUTVALUE_INVALID, false);

				return false;
			}

			String ipStartString = SharedPreferencesTool.getString(this,
					SharedPreferencesTool.KEY_SETTINGDHCP_IPSTART);
			int ipStartLastSegment = Integer.parseInt(Common
					.getIpSectionString(ipStartString, 3));
			int ipEndLastSegment = Integer.parseInt(Common.getIpSectionString(
					newValue.toString(), 3));

			if (ipStartLastSegment > ipEndLastSegment) {
				AppDialogTool.showDialog(SettingDHCP.this,
						AppDialogTool.DialogType.INPUTVALUE_INVALID, false);

				return false;
			}

			SharedPreferencesTool.setString(this,
					SharedPreferencesTool.KEY_SETTINGDHCP_IPEND,
					newValue.toString());

			if (ep_IpEnd != null) {
				ep_IpEnd.setText(newValue.toString());
				ep_IpEnd.setSummary(newValue.toString());

				Map<String, String> mapPostData = new HashMap<String, String>();
				mapPostData.put("end", newValue.toString());
				postData(XmlDataPostType.MODIFY_IPEND_DHCP,
						mapPostData);
			}
		}

		// 更改租期时间
		if (preference.equals(ep_IpLeaseTime)) {
			// The device check picks the allowed lease range in seconds: 60–172800 when true,
			// 0–86400 otherwise. For example 100000 passes the first and fails the second, and
			// text that is not a number fails both through the catch.
			boolean is953 = Common.checkMifiDevice(SettingDHCP.this);
			int leaseTime = 0;

			try {
				leaseTime = Integer.parseInt(newValue.toString());

				if (is953) {
					// 60秒 ~ 172800秒
					if (172800 < leaseTime || 60 > leaseTime) {
						AppDialogTool.showDialog(
								SettingDHCP.this, AppDialogTool.DialogType.INPUTVALUE_INVALID,
								false);

						return false;
					}
				} else {
					// 0秒 ~ 86400秒
					if (86400 < leaseTime || 0 > leaseTime) {
						AppDialogTool.showDialog(
								SettingDHCP.this, AppDialogTool.DialogType.INPUTVALUE_INVALID,
								false);

						return false;
					}
				}
			} catch (NumberFormatException e) {
				AppDialogTool.showDialog(SettingDHCP.this,
						AppDialogTool.DialogType.INPUTVALUE_INVALID, false);

				return false;
			}

			// The text already parsed in the try block, so parsing again cannot throw;
			// String.valueOf turns input such as 0120 into 120 for the field and the post.
			SharedPreferencesTool.setInt(this,
					SharedPreferencesTool.KEY_SETTINGDHCP_LEASETIME,
					Integer.parseInt(newValue.toString()));

			if (ep_IpLeaseTime != null) {
				ep_IpLeaseTime.setText(String.valueOf(Integer
						.parseInt(newValue.toString())));
				ep_IpLeaseTime.setSummary(ep_IpLeaseTime.getText());

				Map<String, String> mapPostData = new HashMap<String, String>();
				mapPostData.put(
						"lease_time",
						String.valueOf(Integer.parseInt(newValue.toString())));
				postData(XmlDataPostType.MODIFY_LEASETIME_DHCP,
						mapPostData);
			}
		}

		return true;
	}

	@Override
	public void callBackRequestDataTask(Integer result) {
		// 获取数据
		if (isGettingData) {
			isGettingData = false;

			// Restarts the service that getData stopped.
			startService(intentService);

			if (result != 1) {
				AppDialogTool.showDialog(this,
						AppDialogTool.DialogType.GET_FAILED, false);
			} else {
				// On success the values are read back from SharedPreferencesTool rather than from
				// the task, and updateViews pushes them into the preferences.
				ViewSettingDHCPData viewSettingDHCPData = new ViewSettingDHCPData(
						SharedPreferencesTool.getString(this,
								SharedPreferencesTool.KEY_SETTINGDHCP_IP),
						SharedPreferencesTool.getInt(this,
								SharedPreferencesTool.KEY_SETTINGDHCP_SERVERSTATUS),
						SharedPreferencesTool.getString(this,
								SharedPreferencesTool.KEY_SETTINGDHCP_IPSTART),
						SharedPreferencesTool.getString(this,
								SharedPreferencesTool.KEY_SETTINGDHCP_IPEND),
						SharedPreferencesTool.getInt(this,
								SharedPreferencesTool.KEY_SETTINGDHCP_LEASETIME));

				updateViews(viewSettingDHCPData);
			}
		} else

		// 提交数据
		if (isPostingData) {
			isPostingData = false;

			startService(intentService);

			if (result != 1) {
				AppDialogTool.showDialog(this,
						AppDialogTool.DialogType.POST_FAILED, false);
			} else {
				AppDialogTool.showDialog(this,
						AppDialogTool.DialogType.POST_SUCCEED, false);
			}
		} else

		// 提交路由器IP
		if (isPostRouterIp) {
			// The router IP is applied only after the post succeeds. Removing the current Wi-Fi
			// configuration follows it.
			isPostRouterIp = false;

			// On failure the service is restarted and the new router IP stays only in local
			// storage; MifiConfig.ipRouter keeps its old value.
			if (result != 1) {
				startService(intentService);
				AppDialogTool.showDialog(SettingDHCP.this,
						AppDialogTool.DialogType.POST_FAILED, false);
				return;
			}

			MifiConfig.ipRouter = SharedPreferencesTool.getString(this,
					SharedPreferencesTool.KEY_SETTINGDHCP_IP);

			startService(intentService);

			// 删除WifiConfiguration配置
			Common.removeCurrentWifiConfiguration(SettingDHCP.this);

			AppDialogTool.showDialog(SettingDHCP.this,
					AppDialogTool.DialogType.SETTINGDHCP_MODIFYROUTERIP, false);
		}
	}

	/**
	 * Only the isForceServer path builds a request: two maps ask for the dhcp and lan sections.
	 * The busy flag, stopped service and progress dialog are set before the task starts, and the
	 * task is kept in taskList so onPause can cancel it.
	 */
	private void getData(boolean isForceServer) {
		if (!isGettingData) {
			isGettingData = true;
			stopService(intentService);

			AppDialogTool.showDialog(this,
					AppDialogTool.DialogType.GET_DOING, false);

			if (isForceServer) {
				List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
				Map<String, String> map = new HashMap<String, String>();
				map.put("lan", "dhcp");
				listMap.add(map);
				map = new HashMap<String, String>();
				map.put("lan", "lan");
				listMap.add(map);

				RequestDataTask requestDataTask = new RequestDataTask(
						this,
						WebTool.WebRequestType.GET, this, listMap, null);
				requestDataTask.execute();
				taskList.add(requestDataTask);
			}
		}
	}

	private void postData(XmlDataPostType xmlDataPostType,
			Map<String, String> mapPostData) {
		// Null arguments skip the post entirely, leaving flags and service untouched.
		if (xmlDataPostType == null || mapPostData == null) {
			return;
		}

		// One post at a time, with the flag cleared in callBackRequestDataTask. The map passed to
		// execute carries the changed fields under the names chosen by the handlers, such as start
		// or lease_time.
		if (!isPostingData) {
			isPostingData = true;
			stopService(intentService);

			AppDialogTool.showDialog(this,
					AppDialogTool.DialogType.POST_DOING, false);

			List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("lan", "dhcp");
			listMap.add(map);

			RequestDataTask requestDataTask = new RequestDataTask(
					this,
					WebTool.WebRequestType.POST, this, listMap,
					xmlDataPostType);
			requestDataTask.execute(mapPostData);
			taskList.add(requestDataTask);
		}
	}

	private void postRouterIp(XmlDataPostType xmlDataPostType,
			Map<String, String> mapPostData) {
		// Same request shape as postData but with its own flag, so the callback can apply the
		// router IP and drop the Wi-Fi configuration only for this post.
		if (!isPostRouterIp) {
			isPostRouterIp = true;
			stopService(intentService);

			AppDialogTool.showDialog(this,
					AppDialogTool.DialogType.POST_DOING, false);

			List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("lan", "dhcp");
			listMap.add(map);

			RequestDataTask requestDataTask = new RequestDataTask(
					this,
					WebTool.WebRequestType.POST, this, listMap,
					xmlDataPostType);
			requestDataTask.execute(mapPostData);
			taskList.add(requestDataTask);
		}
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawableResource(R.drawable.bg_index);
		}

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setTitle(R.string.DHCP_ab_Return);
			actionBar.setIcon(R.drawable.ic_setting_dhcp);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// Preferences are inflated from the XML before the lookups; any key absent there leaves
		// its field null.
		addPreferencesFromResource(R.xml.setting_dhcp);
		ep_RouterIp = (EditTextPreference) findPreference("KEY_SETTINGDHCP_IP");
		sp_ServerStatus = (MifiSwitchPreference) findPreference("KEY_SETTINGDHCP_SERVERSTATUS");
		ep_IpStart = (EditTextPreference) findPreference("KEY_SETTINGDHCP_IPSTART");
		ep_IpEnd = (EditTextPreference) findPreference("KEY_SETTINGDHCP_IPEND");
		ep_IpLeaseTime = (EditTextPreference) findPreference("KEY_SETTINGDHCP_LEASETIME");

		if (ep_RouterIp != null) {
			ep_RouterIp.setOnPreferenceChangeListener(this);
		}

		if (sp_ServerStatus != null) {
			sp_ServerStatus.setOnPreferenceChangeListener(this);
		}

		if (ep_IpStart != null) {
			ep_IpStart.setOnPreferenceChangeListener(this);
			ep_IpStart.getEditText().setSelectAllOnFocus(true);
			// Restricts typing in the address fields to the characters in MifiConfig.numberSymbol,
			// shown with a phone-style keypad.
			ep_IpStart.getEditText().setKeyListener(
					new NumberKeyListener() {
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
		if (ep_IpEnd != null) {
			ep_IpEnd.setOnPreferenceChangeListener(this);
			ep_IpEnd.getEditText().setSelectAllOnFocus(true);
			ep_IpEnd.getEditText().setKeyListener(
					new NumberKeyListener() {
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
		if (ep_IpLeaseTime != null) {
			ep_IpLeaseTime.setOnPreferenceChangeListener(this);
			ep_IpLeaseTime.getEditText().setSelectAllOnFocus(true);
			ep_IpLeaseTime.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			// The dialog title follows the same device check that chooses the lease range in
			// onPreferenceChange.
			ep_IpLeaseTime
					.setDialogTitle(Common.checkMifiDevice(SettingDHCP.this) ? R.string.DHCP_Dialog_LeaseTime_953
							: R.string.DHCP_Dialog_LeaseTime);
		}
	}

	private void updateViews(ViewSettingDHCPData viewSettingDHCPData) {
		if (viewSettingDHCPData != null) {
			// 更改路由器IP
			if (ep_RouterIp != null) {
				ep_RouterIp.setText(viewSettingDHCPData.mRouterIP);
				ep_RouterIp.setSummary(viewSettingDHCPData.mRouterIP);
			}

			// 更改服务器状态
			if (sp_ServerStatus != null) {
				boolean checked = sp_ServerStatus.isChecked();

				// True only when the fetched status differs from the switch's current state; for
				// example, with the switch on and status 0 it is true ^ false = true.
				// onPreferenceChange then skips posting that status back and clears the flag.
				isUpdateView = checked ^ (viewSettingDHCPData.mStatus == 1);

				sp_ServerStatus.setChecked((viewSettingDHCPData.mStatus == 1));
			}

			// 更改Ip范围起始值
			if (ep_IpStart != null) {
				// A status of 1 means enabled: only then are the range and lease fields editable,
				// matching the switch handler.
				ep_IpStart.setEnabled(viewSettingDHCPData.mStatus == 1);
				ep_IpStart.setText(viewSettingDHCPData.mIPStart);
				ep_IpStart.setSummary(ep_IpStart.getText());
			}

			// 更改Ip范围结束值
			if (ep_IpEnd != null) {
				ep_IpEnd.setEnabled(viewSettingDHCPData.mStatus == 1);
				ep_IpEnd.setText(viewSettingDHCPData.mIPEnd);
				ep_IpEnd.setSummary(ep_IpEnd.getText());
			}

			// 更改租期时间
			if (ep_IpLeaseTime != null) {
				ep_IpLeaseTime.setEnabled(viewSettingDHCPData.mStatus == 1);
				// The lease time is an int, shown in the field as its decimal string.
				ep_IpLeaseTime.setText(String
						.valueOf(viewSettingDHCPData.mLeaseTime));
				ep_IpLeaseTime.setSummary(ep_IpLeaseTime.getText());
			}
		}
	}

}
