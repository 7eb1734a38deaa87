/*
 * Shows a MiFi device's PIN status and PIN/PUK attempt counts as preferences, and lets the user
 * enable, disable or unlock the PIN by typing it. A broadcast from WifiCheckService reports
 * whether the device is reachable, and that triggers a GET of the PIN/PUK data. Entering a PIN
 * posts a command, then fetches the status again to judge whether the change took effect. Static
 * step flags form a small state machine that callBackRequestDataTask uses to tell which request
 * finished. The background service is stopped while a request is in flight and restarted when the
 * sequence ends.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingPinPuk extends PreferenceActivity implements
		RequestDataTask.AsyncTaskCallBack, Preference.OnPreferenceChangeListener {

	/** 保存后台异步任务 **/
	private List<RequestDataTask> taskList = new ArrayList<RequestDataTask>();

	/** 是否正在获取数据 **/
	private static boolean isGettingData = false;

	/**
	 * 是否正在设置PIN状态
	 * <p>
	 * -1 空闲 0 正在发送请求 1 正在获取新的值
	 **/
	private static int postPinStatusStep = -1;
	/**
	 * 是否正在设置PIN锁定状态
	 * <p>
	 * -1 空闲 0 正在发送请求 1 正在获取新的值
	 **/
	private static int postPinLockStatusStep = -1;

	/** 是否需要刷新数据 **/
	private static boolean isRefreshData = true;

	/** Pin Puk Views **/
	/** PIN输入, 如果已经输入PIN,则显示空 **/
	private EditTextPreference ep_Pin;
	/** PIN,PUK次数,只作为Summary显示 **/
	private Preference p_Attempts;

	/** 启动后台服务Intent **/
	private Intent intentService = new Intent(WifiCheckService.class.getName());
	/** 接收后台服务广播的Filter **/
	private IntentFilter intentServiceFilter = new IntentFilter(
			WifiCheckService.class.getName());
	/** 接收后台服务检测结果的receiver **/
	private BroadcastReceiver wifiCheckReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String intentAction = intent.getAction();
				if ((intentAction != null)
						&& (intentAction.equals(WifiCheckService.class
								.getName().toString()))) {
					// The service's connection result is stored globally before deciding whether
					// to fetch.
					MifiConfig.isLoginMifi = intent.getBooleanExtra(
							"wifiConnected", false);
					// 需要刷新,或者之前掉线现在重新连上Mifi,刷新数据
					if ((isRefreshData || !MifiConfig.isLastLoginMifi)
							&& MifiConfig.isLoginMifi) {
						// Example: the first broadcast after onResume with the device reachable
						// fetches; later broadcasts fetch only when the previous one reported no
						// connection and this one reports a connection.
						getData(true);
						isRefreshData = false;
					}
					// Remembered so the next broadcast can spot a reconnect by comparing against
					// this value.
					MifiConfig.isLastLoginMifi = MifiConfig.isLoginMifi;
				}
			}
		}
	};

	/** 用于监听手机的Wifi连接状态, 用于更新路由器IP **/
	private IntentFilter intentwifiNetWorkCheckFilter = new IntentFilter(
			ConnectivityManager.CONNECTIVITY_ACTION);
	/** 监听手机的Wifi的状态, 更新路由器IP **/
	private BroadcastReceiver wifiNetWorkCheckReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String intentAction = intent.getAction();
				if ((intentAction != null)
						&& (intentAction
								.equals(ConnectivityManager.CONNECTIVITY_ACTION))) {
					// Only the Wi-Fi network's state is checked, whichever network the
					// connectivity broadcast was about.
					ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo wifiNetWorkInfo = cm
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

					// 手机已经连接上WiFi
					if (wifiNetWorkInfo.isConnected()) {
						WifiManager wifiManager = (WifiManager) context
								.getSystemService(Context.WIFI_SERVICE);
						if (wifiManager != null) {
							WifiInfo wifiInfo = wifiManager
									.getConnectionInfo();
							if (wifiInfo != null) {
								// Common converts the integer address from WifiInfo; a null result
								// leaves the previous MifiConfig.ipRouter in place.
								String ipStr = Common.getCurrentWifiIpAddress(wifiInfo
										.getIpAddress());
								if (ipStr != null) {
									MifiConfig.ipRouter = ipStr;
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

		// Builds the preference screen once; the data itself arrives later through the service
		// broadcast.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		/** 启后台服务用于检测是否连接上mifi **/
		registerReceiver(wifiCheckReceiver, intentServiceFilter);
		// Receivers are registered here and unregistered in onPause, so broadcasts only reach this
		// screen while it is resumed.
		registerReceiver(wifiNetWorkCheckReceiver,
				intentwifiNetWorkCheckFilter);
		// Setting the package makes the service intent explicit to this app.
		intentService.setPackage(getPackageName());
		startService(intentService);

		// These flags are static and outlive this instance, and onPause cancels tasks mid-flight,
		// so they are reset here. A stale non-idle value would otherwise make onPreferenceChange
		// reject every edit.
		isRefreshData = true;
		isGettingData = false;

		postPinStatusStep = -1;
		postPinLockStatusStep = -1;
	}

	@Override
	protected void onPause() {
		super.onPause();

		/** 停止回调 **/
		unregisterReceiver(wifiCheckReceiver);
		unregisterReceiver(wifiNetWorkCheckReceiver);

		/** stop service **/
		stopService(intentService);

		/** cancel task **/
		for (int i = 0; i < taskList.size(); i++) {
			RequestDataTask task = taskList.get(i);
			task.cancel(true);
		}
		taskList.clear();
	}

	@Deprecated
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		// 点击后直接清空编辑的文字
		if (preference != null) {
			if (preference.equals(ep_Pin)) {
				if (ep_Pin != null) {
					// Clearing on each click makes the dialog open empty instead of showing a
					// previously entered PIN.
					ep_Pin.getEditText().setText(null);
				}
			}
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		boolean returnValue = false;

		// There are three outcomes. When not connected, a dialog appears and the change is
		// rejected; when busy, the change is rejected silently; otherwise the PIN is sent and true
		// is returned, even for a preference other than ep_Pin.
		if (!MifiConfig.isLoginMifi) {
			/** 尝试连接后才能设置 **/
			AppDialogTool.showDisConnectedDialog(this, !MifiConfig.isLoginMifi);
			/** 让Preference不改变状态 **/
			returnValue = false;
		} else if ((postPinStatusStep == -1) && (postPinLockStatusStep == -1)
				&& (!isGettingData)) {
			if (preference.equals(ep_Pin)) {
				String pin = newValue.toString();
				// PINs longer than 8 characters are rejected before any request is made; shorter
				// ones, including an empty one, are sent as typed.
				if (pin.length() > 8) {
					AppDialogTool.showDialog(this,
							AppDialogTool.DialogType.PINPUK_SETTING_PSWLENGTH,
							false);
					return false;
				} else {
					if (ep_Pin != null) {
						int pinLockStatus = SharedPreferencesTool.getInt(this,
								SharedPreferencesTool.KEY_SETTINGPINPUK_PINLOCKED);
						int pinStatus = SharedPreferencesTool.getInt(this,
								SharedPreferencesTool.KEY_SETTINGPINPUK_PINSTATUS);

						// The command is chosen from the stored state. Status 0 sends enable
						// (command 1). Any other status with lock 1 sends the lock command. Any
						// other status with any other lock value sends disable (command 2). This
						// matches the title chosen in updateViews.
						if (pinStatus == 0){
							modifyPinStatus(1, newValue.toString());
						} else {
							if (pinLockStatus == 1){
								modifyPinLockStatus(newValue.toString());
							} else {
								modifyPinStatus(0, newValue.toString());
							}
						}
					}
				}
			}

			returnValue = true;
		}

		return returnValue;
	}

	@Override
	public void callBackRequestDataTask(Integer returnCode) {
		// The branch is chosen from the flags, fetch first, so only one sequence is handled per
		// result. Each flag is reset before acting so that a new request can start.
		if (isGettingData) {
			isGettingData = false;
			/** enable service **/
			startService(intentService);

			if (returnCode == 1) {
				// A successful plain fetch records the current status and lock values as the
				// baseline that a later post-and-fetch result is compared against.
				SharedPreferencesTool.setInt(this,
						SharedPreferencesTool.KEY_SETTINGPINPUK_PINSTATUSLAST,
						SharedPreferencesTool.getInt(this,
								SharedPreferencesTool.KEY_SETTINGPINPUK_PINSTATUS));
				SharedPreferencesTool.setInt(this,
						SharedPreferencesTool.KEY_SETTINGPINPUK_PINLOCKEDLAST,
						SharedPreferencesTool.getInt(this,
								SharedPreferencesTool.KEY_SETTINGPINPUK_PINLOCKED));
				ViewSettingPinPukData viewData = new ViewSettingPinPukData(
						SharedPreferencesTool.getInt(this,
								SharedPreferencesTool.KEY_SETTINGPINPUK_PINSTATUS),
						SharedPreferencesTool.getInt(this,
								SharedPreferencesTool.KEY_SETTINGPINPUK_PINLOCKED),
						SharedPreferencesTool.getInt(this,
								SharedPreferencesTool.KEY_SETTINGPINPUK_PINATTAMPTS),
						SharedPreferencesTool.getInt(this,
								SharedPreferencesTool.KEY_SETTINGPINPUK_PUKATTAMPTS));
				updateViews(viewData);

			} else {
				// On failure, the baseline keys keep their older values.
				AppDialogTool.showDialog(this,
						AppDialogTool.DialogType.GET_FAILED, false);
			}

		} else if (postPinStatusStep != -1) {
			if (postPinStatusStep == 0) {
				postPinStatusStep = -1;
				// When the post is accepted, the service stays stopped and a follow-up GET reads
				// the new status; the service is restarted only when that GET reports back.
				if (returnCode == 1) {
					getPinStatus();
				} else {
					/** enable service **/
					startService(intentService);
					AppDialogTool.showDialog(this,
							AppDialogTool.DialogType.PINPUK_SETTING_FAIL, false);
				}
			} else if (postPinStatusStep == 1) {
				postPinStatusStep = -1;
				/*** enable service **/
				startService(intentService);

				if (returnCode == 1) {
					/** 更新界面显示的内容 **/
					ViewSettingPinPukData viewData = new ViewSettingPinPukData(
							SharedPreferencesTool.getInt(this,
									SharedPreferencesTool.KEY_SETTINGPINPUK_PINSTATUS),
							SharedPreferencesTool.getInt(this,
									SharedPreferencesTool.KEY_SETTINGPINPUK_PINLOCKED),
							SharedPreferencesTool
									.getInt(this,
											SharedPreferencesTool.KEY_SETTINGPINPUK_PINATTAMPTS),
							SharedPreferencesTool
									.getInt(this,
											SharedPreferencesTool.KEY_SETTINGPINPUK_PUKATTAMPTS));
					updateViews(viewData);

					/** 检测设置结果是否成功,判断PinStatus状态 **/
					int pinStatusLast = SharedPreferencesTool
							.getInt(this,
									SharedPreferencesTool.KEY_SETTINGPINPUK_PINSTATUSLAST);
					int pinStatus = SharedPreferencesTool
							.getInt(this,
									SharedPreferencesTool.KEY_SETTINGPINPUK_PINSTATUS);
					// An unchanged status means the change was not applied. Example: last 0 and
					// still 0 after enabling shows an error; last 0 and now 1 stores 1 as the new
					// baseline and reports success.
					if (pinStatusLast == pinStatus) {
						AppDialogTool.showDialog(this,
								AppDialogTool.DialogType.PINPUK_SETTING_ERROR,
								false);
					} else {
						SharedPreferencesTool
								.setInt(this,
										SharedPreferencesTool.KEY_SETTINGPINPUK_PINSTATUSLAST,
										pinStatus);
						AppDialogTool
								.showDialog(
										this,
										AppDialogTool.DialogType.PINPUK_SETTING_SUCCEED,
										false);
					}
				} else {
					AppDialogTool.showDialog(this,
							AppDialogTool.DialogType.PINPUK_GETTINGNEWSTATE_FAILED,
							false);
				}
			}
		} else if (postPinLockStatusStep != -1) {
			if (postPinLockStatusStep == 0) {
				postPinLockStatusStep = -1;
				// Handled the same way as the PIN-status post above.
				if (returnCode == 1) {
					getPinLockStatus();
				} else {
					/** enable service **/
					startService(intentService);
					AppDialogTool.showDialog(this,
							AppDialogTool.DialogType.PINPUK_SETTING_FAIL, false);
				}
			} else if (postPinLockStatusStep == 1) {
				postPinLockStatusStep = -1;
				/** enable service **/
				startService(intentService);

				if (returnCode == 1) {
					/** 更新界面显示的内容 **/
					ViewSettingPinPukData viewData = new ViewSettingPinPukData(
							SharedPreferencesTool.getInt(this,
									SharedPreferencesTool.KEY_SETTINGPINPUK_PINSTATUS),
							SharedPreferencesTool.getInt(this,
									SharedPreferencesTool.KEY_SETTINGPINPUK_PINLOCKED),
							SharedPreferencesTool
									.getInt(this,
											SharedPreferencesTool.KEY_SETTINGPINPUK_PINATTAMPTS),
							SharedPreferencesTool
									.getInt(this,
											SharedPreferencesTool.KEY_SETTINGPINPUK_PUKATTAMPTS));
					updateViews(viewData);

					/** 检测设置结果是否成功,判断PinLocked状态 **/
					int pinLockedStatusLast = SharedPreferencesTool
							.getInt(this,
									SharedPreferencesTool.KEY_SETTINGPINPUK_PINLOCKEDLAST);
					int pinLockedStatus = SharedPreferencesTool
							.getInt(this,
									SharedPreferencesTool.KEY_SETTINGPINPUK_PINLOCKED);
					// Success is judged only by whether the stored lock value differs from the
					// baseline, as for the PIN status.
					if (pinLockedStatusLast == pinLockedStatus) {
						AppDialogTool.showDialog(this,
								AppDialogTool.DialogType.PINPUK_SETTING_ERROR,
								false);
					} else {
						SharedPreferencesTool
								.setInt(this,
										SharedPreferencesTool.KEY_SETTINGPINPUK_PINLOCKEDLAST,
										pinLockedStatus);
						AppDialogTool
								.showDialog(
										this,
										AppDialogTool.DialogType.PINPUK_SETTING_SUCCEED,
										false);
					}
				} else {
					AppDialogTool.showDialog(this,
							AppDialogTool.DialogType.PINPUK_GETTINGNEWSTATE_FAILED,
							false);
				}
			}
		}
	}

	/**
	 * 获取Pin和Puk的Attampts和Status,在后台服务监测到已经连接上Mifi的情况下调用
	 * 
	 * @param isForceServer
	 *            true 从服务器获取 false 不发送请求
	 */
	private void getData(boolean isForceServer) {
		// Guards against duplicate fetches; the flag is cleared in callBackRequestDataTask or in
		// onResume.
		if (!isGettingData) {
			isGettingData = true;
			/** disable service **/
			stopService(intentService);

			/** show dialog **/
			AppDialogTool.showDialog(this,
					AppDialogTool.DialogType.GET_DOING, false);

			// Every caller in this class passes true, so a GET is always sent.
			if (isForceServer) {
				List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
				Map<String, String> xmlMap1 = new HashMap<String, String>();
				// The request asks for two items under the key pin_puk, built as one map per item.
				xmlMap1.put("pin_puk", "pin_puk");
				Map<String, String> xmlMap2 = new HashMap<String, String>();
				xmlMap2.put("pin_puk", "MEP");
				xmlListMap.add(xmlMap1);
				xmlListMap.add(xmlMap2);

				// The post type is null for these GET requests, while the POST requests pass
				// XmlDataPostType.MODIFY_PINPUKSTATUS_PINPUK; the result comes back through
				// callBackRequestDataTask.
				RequestDataTask task = new RequestDataTask(this, WebTool.WebRequestType.GET, this, xmlListMap,null);
				task.execute();

				taskList.add(task);
			}
		}
	}

	/**
	 * Modify PinStatus Asynchronous
	 * 
	 * @param newPinStatus
	 *            1 更改状态为启用pin, 0 修改状态为禁用pin
	 * @param pin
	 *            PIN码
	 */
	private void modifyPinStatus(int newPinStatus, String pin) {
		// Only step 0 is checked, so a call gets through at -1 or 1; onPreferenceChange already
		// requires -1 before calling.
		if (postPinStatusStep != 0) {
			postPinStatusStep = 0;

			/** disable service **/
			stopService(intentService);

			/** show dialog **/
			AppDialogTool.showDialog(this,
					AppDialogTool.DialogType.POST_DOING, false);

			// xml members
			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap = new HashMap<String, String>();
			xmlMap.put("pin_puk", "pin_puk");

			Map<String, String> xmlDataMap = new HashMap<String, String>();
			// newPinStatus 1 maps to command 1; any other value maps to command 2.
			xmlDataMap.put("command", newPinStatus == 1 ? "1" : "2");
			xmlDataMap.put("pin", pin);

			xmlListMap.add(xmlMap);
			RequestDataTask task = new RequestDataTask(this,
					WebTool.WebRequestType.POST, this, xmlListMap,
					XmlDataPostType.MODIFY_PINPUKSTATUS_PINPUK);
			// The command and PIN are passed as the task's execute argument, separate from the
			// item list given to the constructor.
			task.execute(xmlDataMap);

			taskList.add(task);
		}
	}

	/** After the status is modified, should fetch the new status **/
	private void getPinStatus() {
		// Reached only from callBackRequestDataTask after a successful post. It reuses getData's
		// two-item request but does not stop the service or show a dialog, because modifyPinStatus
		// already did both.
		if (postPinStatusStep != 1) {
			postPinStatusStep = 1;
			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap1 = new HashMap<String, String>();
			xmlMap1.put("pin_puk", "pin_puk");
			Map<String, String> xmlMap2 = new HashMap<String, String>();
			xmlMap2.put("pin_puk", "MEP");
			xmlListMap.add(xmlMap1);
			xmlListMap.add(xmlMap2);

			RequestDataTask task = new RequestDataTask(this, WebTool.WebRequestType.GET, this, xmlListMap,null);
			task.execute();

			taskList.add(task);
		}
	}

	/**
	 * Modify PinLockStatus Asynchronous
	 * 
	 * @param pin
	 *            PIN码
	 */
	private void modifyPinLockStatus(String pin) {
		// Mirrors modifyPinStatus, but always sends command 5 together with the PIN.
		if (postPinLockStatusStep != 0) {
			postPinLockStatusStep = 0;

			/** disable service **/
			stopService(intentService);

			/** show dialog **/
			AppDialogTool.showDialog(this,
					AppDialogTool.DialogType.POST_DOING, false);

			// xml members
			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap = new HashMap<String, String>();
			xmlMap.put("pin_puk", "pin_puk");

			Map<String, String> xmlDataMap = new HashMap<String, String>();
			xmlDataMap.put("command", "5");
			xmlDataMap.put("pin", pin);

			xmlListMap.add(xmlMap);
			RequestDataTask task = new RequestDataTask(this,
					WebTool.WebRequestType.POST, this, xmlListMap,
					XmlDataPostType.MODIFY_PINPUKSTATUS_PINPUK);
			task.execute(xmlDataMap);

			taskList.add(task);
		}
	}

	/** After the pinLockStatus was modified, should fetch the new status **/
	private void getPinLockStatus() {
		// The same follow-up fetch as getPinStatus, tracked through the lock-status step instead.
		if (postPinLockStatusStep != 1) {
			postPinLockStatusStep = 1;
			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap1 = new HashMap<String, String>();
			xmlMap1.put("pin_puk", "pin_puk");
			Map<String, String> xmlMap2 = new HashMap<String, String>();
			xmlMap2.put("pin_puk", "MEP");
			xmlListMap.add(xmlMap1);
			xmlListMap.add(xmlMap2);

			RequestDataTask task = new RequestDataTask(this, WebTool.WebRequestType.GET, this, xmlListMap, null);
			task.execute();

			taskList.add(task);
		}
	}

	/** 初始化界面 **/
	private void initViews() {
		Window win = getWindow();
		if (win != null) {
			win.setBackgroundDrawableResource(R.drawable.bg_index);
		}

		ActionBar bar = this.getActionBar();
		if (bar != null) {
			// 对ActionBar进行设置
			bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);

			bar.setTitle(R.string.PIN_ab_Return);
			bar.setIcon(R.drawable.ic_setting_pin);
			// 显示返回按钮
			bar.setDisplayHomeAsUpEnabled(true);
		}

		/** 选项栏目 **/
		addPreferencesFromResource(R.xml.setting_pinpuk);

		// These keys must match entries in R.xml.setting_pinpuk; a missing entry leaves the field
		// null, and later code skips a null field.
		p_Attempts = findPreference("KEY_SETTINGPINPUK_ATTAMPTS");
		ep_Pin = (EditTextPreference) findPreference("KEY_SETTINGPINPUK_PINSTATUS");

		/** 设置事件 **/
		if (ep_Pin != null) {
			ep_Pin.setOnPreferenceChangeListener(this);
			// Select-all on focus and numeric password input make the field take digits with
			// masked display.
			ep_Pin.getEditText().setSelectAllOnFocus(true);
			// 点击输入框后,显示数字密码输入框
			ep_Pin.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			// 默认输入框内容为空
			ep_Pin.setText(null);
		}
	}

	/** update views **/
	private void updateViews(ViewSettingPinPukData viewData) {
		if (viewData != null) {
			if (p_Attempts != null) {
				// The two resource strings are joined with a newline and formatted as one text,
				// with the PIN count as the first argument and the PUK count as the second, for
				// example 3 and 10.
				String attempts = String.format(new StringBuilder(getResources()
						.getString(R.string.PIN_pref_PinAttampts)).append("\n")
						.append(getResources().getString(R.string.PIN_pref_PukAttampts)).toString(),
						String.valueOf(viewData.mPinAttempts), 
						String.valueOf(viewData.mPukAttempts));
				p_Attempts.setSummary(attempts);
			}

			if (ep_Pin != null) {
				// The title shows the next action. Status 1 with lock 1 shows the unlock text,
				// status 1 otherwise shows the disable text, and any other status shows the enable
				// text, matching the command chosen in onPreferenceChange.
				ep_Pin.setTitle(viewData.mPinStatus == 1 ? (viewData.mPinLockStatus == 1 ? R.string.PIN_pref_PinUnlock
						: R.string.PIN_pref_PinDisable)
						: R.string.PIN_pref_PinEnable);
			}
		}
	}
	
}
