/*
 * Shows and edits the router's wireless network name, name broadcast switch, key visibility, key
 * and security mode as a preference screen, and keeps a local copy of each value in
 * SharedPreferencesTool. While the screen is resumed, WifiCheckService broadcasts whether the
 * device is connected to the router. The first connected report after resume, or after a
 * disconnect, calls getData, which stops that service and runs one GET RequestDataTask;
 * callBackRequestDataTask then fills the views from the stored values. Each accepted edit goes
 * through onPreferenceChange, which stores it and calls postData to start one POST task. The
 * static flags allow one fetch and one post at a time and are reset on every resume.
 */
package com.taltario.mifi.activity;

import android.annotation.SuppressLint;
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
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.Window;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.asyncTask.RequestDataTask;
import com.taltario.mifi.asyncTask.RequestDataTask.AsyncTaskCallBack;
import com.taltario.mifi.service.WifiCheckService;
import com.taltario.mifi.utils.AppDialogTool;
import com.taltario.mifi.utils.AppDialogTool.DialogType;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.utils.WebTool.WebRequestType;
import com.taltario.mifi.view.MifiSwitchPreference;
import com.taltario.mifi.xmlData.XmlDataPostType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the callback of every RequestDataTask it starts and as the change listener of all five
 * preferences, so the flags below decide which request a callback answers.
 */
public class SettingWlanSecurity extends PreferenceActivity implements
		AsyncTaskCallBack, OnPreferenceChangeListener {
	/**
	 * Bound by key in initView; every later use checks for null, because findPreference returns
	 * null for a key the layout does not hold.
	 */
	private EditTextPreference ep_SSID;
	private MifiSwitchPreference sp_Status;
	private MifiSwitchPreference sp_PasswordStatus;
	private EditTextPreference ep_Password;
	private ListPreference lp_Security;

	/**
	 * One action string both starts WifiCheckService and filters its broadcasts; onResume sets the
	 * package, which makes the intent explicit as newer Android versions require for startService.
	 */
	private Intent intentService = new Intent(WifiCheckService.class.getName());
	private IntentFilter intentServiceFilter = new IntentFilter(
			WifiCheckService.class.getName());
	/**
	 * Copies the "wifiConnected" extra into the global MifiConfig.isLoginMifi, with false when the
	 * extra is absent, and decides whether to fetch.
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
					// For example, after onResume isRefreshData is true, so the first report of
					// true fetches once; later reports of true fetch again only after a report of
					// false has set isLastLoginMifi to false.
					if ((isRefreshData || !MifiConfig.isLastLoginMifi)
							&& MifiConfig.isLoginMifi) {
						getData(true);
						isRefreshData = false;
					}
					// Saved after the check, so the next report can tell a fresh connection from
					// an ongoing one.
					MifiConfig.isLastLoginMifi = MifiConfig.isLoginMifi;
				}
			}
		}
	};
	private IntentFilter intentwifiNetWorkCheckFilter = new IntentFilter(
			ConnectivityManager.CONNECTIVITY_ACTION);
	/**
	 * On each connectivity change while Wi-Fi is connected, turns the current Wi-Fi IP address
	 * into MifiConfig.ipRouter; a null result leaves the previous value.
	 */
	private BroadcastReceiver wifiNetWorkCheckReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String intentAction = intent.getAction();
				if (intentAction != null
						&& intentAction
								.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					NetworkInfo wlanNetInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (wlanNetInfo.isConnected()) {
						WifiManager wifiManager = (WifiManager) context
								.getSystemService(Context.WIFI_SERVICE);
						if (wifiManager != null) {
							WifiInfo wifiInfo = wifiManager
									.getConnectionInfo();
							if (wifiInfo != null) {
								String ipRouter = Common
										.getCurrentWifiIpAddress(wifiInfo
												.getIpAddress());
								if (ipRouter != null) {
									MifiConfig.ipRouter = ipRouter;
								}
							}
						}
					}
				}
			}
		}
	};
	/**
	 * Holds every task started by getData and postData, so onPause can cancel them all.
	 */
	private List<RequestDataTask> taskList = new ArrayList<RequestDataTask>();

	/**
	 * Static, so they are shared by every instance of this screen. isGettingData and isPostingData
	 * mark a request in flight and route the callback, isRefreshData asks the next connected
	 * report for a fetch, and isUpdateViewStatus is set by updateViews.
	 */
	private static boolean isGettingData = false;
	private static boolean isPostingData = false;
	private static boolean isRefreshData = true;
	private static boolean isUpdateViewStatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registrations here are undone in onPause, so each register is paired with one
		// unregister.
		registerReceiver(wifiCheckReceiver, intentServiceFilter);
		registerReceiver(wifiNetWorkCheckReceiver, intentwifiNetWorkCheckFilter);
		intentService.setPackage(getPackageName());
		startService(intentService);
		// Clearing the in-flight marks here keeps tasks cancelled in onPause from blocking new
		// fetches and posts.
		isRefreshData = true;
		isGettingData = false;
		isPostingData = false;
		isUpdateViewStatus = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(wifiCheckReceiver);
		unregisterReceiver(wifiNetWorkCheckReceiver);
		stopService(intentService);
		// Cancels with interruption allowed, then empties the list so cancelled tasks are not
		// kept.
		for (int i = 0; i < taskList.size(); i++) {
			taskList.get(i).cancel(true);
		}
		taskList.clear();
	}
	
	@Override
	public void callBackRequestDataTask(Integer result) {
		if (isGettingData) {
			isGettingData = false;
			startService(intentService);
			if (result != 1) {
				AppDialogTool.showDialog(this,
						DialogType.GET_FAILED, false);
			} else {
				// The views are filled from the values stored in SharedPreferencesTool, not from
				// the result value.
				ViewSettingWlanSecurityData viewData = new ViewSettingWlanSecurityData(
						SharedPreferencesTool.getString(this,
								SharedPreferencesTool.KEY_SETTINGWLANSECURITY_SSID),
						SharedPreferencesTool.getBoolean(this,
								SharedPreferencesTool.KEY_SETTINGWLANSECURITY_STATUS),
						SharedPreferencesTool.getBoolean(this,
								SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORDSTATUS),
						SharedPreferencesTool.getString(this,
								SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD),
						SharedPreferencesTool.getString(this,
								SharedPreferencesTool.KEY_SETTINGWLANSECURITY_SECURITY));
				updateViews(viewData);
			}
		} else if (isPostingData) {
			isPostingData = false;
			startService(intentService);
			// The post result is not checked: every finished post removes the current Wi-Fi
			// configuration and then shows the retry dialog.
			Common.removeCurrentWifiConfiguration(this);
			AppDialogTool.showDialog(this,
					DialogType.SETTINGWLANSECURITY_RETRY, false);
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Empties the password edit box before any preference click is handled, whichever
		// preference was clicked.
		if (ep_Password != null) {
			ep_Password.getEditText().setText(null);
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean result = false;
		if (!MifiConfig.isLoginMifi) {
			AppDialogTool.showDisConnectedDialog(this,
					!MifiConfig.isLoginMifi);
		} else if (!isGettingData && !isPostingData) {
			result = true;
			if (preference.equals(ep_SSID)) {
				// An empty SSID is refused with a dialog, and nothing is stored or posted.
				if (newValue.toString().isEmpty()) {
					AppDialogTool.showDialog(this,
							DialogType.SETTINGWLANSECURITY_SSID_EMPTY_FAIL,
							false);
					result = false;
				} else {
					SharedPreferencesTool.setString(this,
							SharedPreferencesTool.KEY_SETTINGWLANSECURITY_SSID,
							newValue.toString());
					if (ep_SSID != null) {
						ep_SSID.setText(newValue.toString());
						ep_SSID.setSummary(ep_SSID.getText());

						Map<String, String> dataMap = new HashMap<String, String>();
						// The router receives the SSID through Common.unicodeEncode, while the
						// local copy keeps the raw text.
						dataMap.put(
								"ssid",
								Common.unicodeEncode(newValue.toString()));
						postData(XmlDataPostType.MODIFY_SSID_WLANSECURITYWLAN,
								dataMap);
					}
				}
			}
			// When isUpdateViewStatus is set, the change is stored and shown but not posted; the
			// flag is cleared afterwards in either case.
			if (preference.equals(sp_Status)) {
				SharedPreferencesTool.setBoolean(this,
						SharedPreferencesTool.KEY_SETTINGWLANSECURITY_STATUS,
						(Boolean) newValue);
				if (sp_Status != null) {
					sp_Status.setChecked((Boolean) newValue);
					if (!isUpdateViewStatus) {
						Map<String, String> dataMap = new HashMap<String, String>();
						dataMap.put("ssid_bcast",
								((Boolean) newValue) ? "1" : "0");
						postData(
								XmlDataPostType.MODIFY_SSIDBROADCAST_WLANSECURITYWLAN,
								dataMap);
					}
				}
				isUpdateViewStatus = false;
			}
			// Reloads the stored key into the box. When the switch turns off, the summary shows
			// one asterisk per character, so a 10-character key shows ten. When it turns on, the
			// summary shows the key itself. Swapping the key listener also sets the EditText's
			// input type, which is how masking of the box is switched; both listeners accept only
			// MifiConfig.numberChars.
			if (preference.equals(sp_PasswordStatus)) {
				SharedPreferencesTool
						.setBoolean(
								this,
								SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORDSTATUS,
								(Boolean) newValue);
				if (ep_Password != null) {
					String psw = SharedPreferencesTool
							.getString(
									this,
									SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD);
					ep_Password.setText(psw);
					if (!(Boolean) newValue) {
						String pswSecret = "";
						for (int i = 0; i < psw.length(); i++) {
							pswSecret += "*";
						}
						ep_Password
								.getEditText()
								.setKeyListener(
										new NumberKeyListener() {
											@Override
											public int getInputType() {
												return InputType.TYPE_CLASS_TEXT
														| InputType.TYPE_TEXT_VARIATION_PASSWORD;
											}

											@Override
											protected char[] getAcceptedChars() {
												return MifiConfig.numberChars;
											}

										});
						ep_Password.setSummary(pswSecret);
					} else {
						ep_Password
								.getEditText()
								.setKeyListener(
										new NumberKeyListener() {
											@Override
											public int getInputType() {
												return InputType.TYPE_CLASS_TEXT;
											}

											@Override
											protected char[] getAcceptedChars() {
												return MifiConfig.numberChars;
											}

										});
						ep_Password.setSummary(psw);
					}
				}
			}
			// The stored security mode picks both the key slot and the post type. WPA2-PSK, Mixed
			// and WAPI-PSK need at least 8 characters and WEP exactly 5, so a 7-character key
			// under WPA2-PSK shows SETTINGWLANSECURITY_PSWLENGTH. WEP sends its key as "key1" and
			// the others as "key"; any other mode posts nothing.
			if(preference.equals(ep_Password)) {
				String mode = SharedPreferencesTool.getString(this, SharedPreferencesTool.KEY_SETTINGWLANSECURITY_SECURITY);
				
				if (ep_Password != null) {
					if(mode.equals("WPA2-PSK")){
						if(newValue.toString().length() < 8){
							AppDialogTool.showDialog(this,
									DialogType.SETTINGWLANSECURITY_PSWLENGTH, false);
							return false;
						}
						ep_Password.setText(newValue.toString());
						ep_Password.setSummary(ep_Password
								.getText());
						
						SharedPreferencesTool.setString(this,
								SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WPA2PSK,
								newValue.toString());

						Map<String, String> dataMap = new HashMap<String, String>();
						dataMap.put("key", newValue.toString());
						postData(XmlDataPostType.MODIFY_WLANKEY_WPA2PSK_WPA2PSK,
								dataMap);
					}else if(mode.equals("Mixed")){
						if(newValue.toString().length() < 8){
							AppDialogTool.showDialog(this,
									DialogType.SETTINGWLANSECURITY_PSWLENGTH, false);
							return false;
						}
						ep_Password.setText(newValue.toString());
						ep_Password.setSummary(ep_Password
								.getText());
						
						SharedPreferencesTool.setString(this,
								SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_MIXED,
								newValue.toString());

						Map<String, String> dataMap = new HashMap<String, String>();
						dataMap.put("key", newValue.toString());
						postData(XmlDataPostType.MODIFY_WLANKEY_MIXED_MIXED,
								dataMap);
					}else if(mode.equals("WEP")){
						if(newValue.toString().length() != 5){
							AppDialogTool.showDialog(this,
									DialogType.SETTINGWLANSECURITY_WEP_PSWLENGTH, false);
							return false;
						}
						ep_Password.setText(newValue.toString());
						ep_Password.setSummary(ep_Password
								.getText());
						
						SharedPreferencesTool.setString(this,
								SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WEP,
								newValue.toString());

						Map<String, String> dataMap = new HashMap<String, String>();
						dataMap.put("key1", newValue.toString());
						postData(XmlDataPostType.MODIFY_WLANKEY_WEP_WEP,
								dataMap);
					}else if(mode.equals("WAPI-PSK")){
						if(newValue.toString().length() < 8){
							AppDialogTool.showDialog(this,
									DialogType.SETTINGWLANSECURITY_PSWLENGTH, false);
							return false;
						}
						ep_Password.setText(newValue.toString());
						ep_Password.setSummary(ep_Password
								.getText());
						
						SharedPreferencesTool.setString(this,
								SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WAPIPSK,
								newValue.toString());

						Map<String, String> dataMap = new HashMap<String, String>();
						dataMap.put("key", newValue.toString());
						postData(XmlDataPostType.MODIFY_WLANKEY_WAPIPSK_WAPIPSK,
								dataMap);
					}
				}
				// Stored only once the key is accepted; a refused key returned above.
				SharedPreferencesTool.setString(this, SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD, newValue.toString());
			}
			// A stored work mode of 0 refuses WEP with a dialog. Otherwise the key field is
			// disabled for None and loaded with the key last saved for the new mode, so each mode
			// keeps its own key. The mode is then stored, shown by its entry label and posted as
			// "mode".
			if (preference.equals(lp_Security)) {
				int workMode = SharedPreferencesTool
						.getInt(this,
								SharedPreferencesTool.KEY_SETTINGWLAN_WORKMODE);
				if (workMode == 0 && newValue.toString().equals("WEP")) {
					AppDialogTool.showDialog(this,
							DialogType.SETTINGWLANSECURITY_WEP_MODE, false);
					result = false;
				} else {
					if (ep_Password != null) {
						ep_Password.setEnabled(!newValue.toString().equals(
								"None"));
						if (newValue.toString().equals("WPA2-PSK")) {
							String psw = SharedPreferencesTool.getString(this,
							SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WPA2PSK);
							ep_Password.setText(psw);
							ep_Password.setSummary(ep_Password
									.getText());
						} else if (newValue.toString().equals("Mixed")) {
							String psw = SharedPreferencesTool.getString(this,
							SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_MIXED);
							ep_Password.setText(psw);
							ep_Password.setSummary(ep_Password
									.getText());
						} else if (newValue.toString().equals("WEP")) {
							String psw = SharedPreferencesTool.getString(this,
							SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WEP);
							ep_Password.setText(psw);
							ep_Password.setSummary(ep_Password
									.getText());
						} else if (newValue.toString().equals("WAPI-PSK")) {
							String psw = SharedPreferencesTool.getString(this,
							SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WAPIPSK);
							ep_Password.setText(psw);
							ep_Password.setSummary(ep_Password
									.getText());
						}
					}
					SharedPreferencesTool
							.setString(
									this,
									SharedPreferencesTool.KEY_SETTINGWLANSECURITY_SECURITY,
									newValue.toString());
					if (lp_Security != null) {
						lp_Security.setValue(newValue.toString());
						lp_Security.setSummary(lp_Security.getEntry());

						Map<String, String> dataMap = new HashMap<String, String>();
						dataMap.put("mode", newValue.toString());
						postData(
								XmlDataPostType.MODIFY_SECURITYMODE_WLANSECURITYWLAN,
								dataMap);
					}
				}
			}
		}
		return result;
	}

	@SuppressLint("NewApi")
	private void getData(boolean isForceServer) {
		if (!isGettingData) {
			isGettingData = true;
			stopService(intentService);
			AppDialogTool.showDialog(this,
					DialogType.GET_DOING, false);
			if (isForceServer) {
				// Seven entries are requested in order: basic wlan_settings, then the Mixed,
				// WPA-PSK, WPA2-PSK, WAPI-PSK and WEP sections, then wlan_security. All of them
				// use the same key, so each needs its own map, because a HashMap holds one value
				// per key.
				List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
				Map<String, String> xmlMap = new HashMap<String, String>();
				xmlMap.put("uapxb_wlan_basic_settings", "wlan_settings");
				xmlListMap.add(xmlMap);
				// xmlMap is replaced only after it has been added, so the first entry keeps
				// wlan_settings.
				xmlMap = new HashMap<String, String>();
				xmlMap.put("uapxb_wlan_security_settings",
						"Mixed");
				Map<String, String> xmlMap1 = new HashMap<String, String>();
				xmlMap1.put("uapxb_wlan_security_settings",
						"WPA-PSK");
				Map<String, String> xmlMap2 = new HashMap<String, String>();
				xmlMap2.put("uapxb_wlan_security_settings",
						"WPA2-PSK");
				Map<String, String> xmlMap3 = new HashMap<String, String>();
				xmlMap3.put("uapxb_wlan_security_settings",
						"WAPI-PSK");
				Map<String, String> xmlMap4 = new HashMap<String, String>();
				xmlMap4.put("uapxb_wlan_security_settings",
						"WEP");
				Map<String, String> xmlMap5 = new HashMap<String, String>();
				xmlMap5.put("uapxb_wlan_security_settings", "wlan_security");
				xmlListMap.add(xmlMap);
				xmlListMap.add(xmlMap1);
				xmlListMap.add(xmlMap2);
				xmlListMap.add(xmlMap3);
				xmlListMap.add(xmlMap4);
				xmlListMap.add(xmlMap5);
				RequestDataTask requestDataTask = new RequestDataTask(
						SettingWlanSecurity.this, WebRequestType.GET,
						SettingWlanSecurity.this, xmlListMap,
						null);
				requestDataTask.execute();
				taskList.add(requestDataTask);
			}
		}
	}

	/**
	 * Does nothing when either argument is null or a post is in flight, so the first change is
	 * sent and later ones are dropped until the callback clears isPostingData. The POST names the
	 * wlan_security section, xmlDataPostType selects the change, and dataMap is passed as the
	 * task's execute argument.
	 */
	private void postData(XmlDataPostType xmlDataPostType,
			Map<String, String> dataMap) {
		if (xmlDataPostType != null && dataMap != null && !isPostingData) {
			isPostingData = true;
			stopService(intentService);
			AppDialogTool.showDialog(this,
					DialogType.POST_DOING, false);
			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap = new HashMap<String, String>();
			xmlMap.put("uapxb_wlan_security_settings", "wlan_security");
			xmlListMap.add(xmlMap);
			RequestDataTask requestDataTask = new RequestDataTask(
					SettingWlanSecurity.this, WebRequestType.POST,
					SettingWlanSecurity.this, xmlListMap,
					xmlDataPostType);
			requestDataTask.execute(dataMap);
			taskList.add(requestDataTask);
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void initView() {
		Window w = getWindow();
		if (w != null) {
			w.setBackgroundDrawableResource(R.drawable.bg_index);
		}
		ActionBar ab = getActionBar();
		if (ab != null) {
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_SHOW_TITLE);
			ab.setTitle(R.string.WLANSecurity_ab_Return);
			ab.setIcon(R.drawable.ic_setting_wlansecurity);
			ab.setDisplayHomeAsUpEnabled(true);
		}
		addPreferencesFromResource(R.xml.setting_wlansecurity);
		ep_SSID = ((EditTextPreference) findPreference("KEY_SETTINGWLANSECURITY_SSID"));
		sp_Status = ((MifiSwitchPreference) findPreference("KEY_SETTINGWLANSECURITY_STATUS"));
		sp_PasswordStatus = ((MifiSwitchPreference) findPreference("KEY_SETTINGWLANSECURITY_PASSWORDSTATUS"));
		ep_Password = ((EditTextPreference) findPreference("KEY_SETTINGWLANSECURITY_PASSWORD"));
		lp_Security = ((ListPreference) findPreference("KEY_SETTINGWLANSECURITY_SECURITY"));
		if (ep_SSID != null) {
			ep_SSID.setOnPreferenceChangeListener(this);
			ep_SSID.getEditText().setSelectAllOnFocus(true);
			// The SSID box takes at most 32 characters, and only characters from
			// MifiConfig.ssidInputFilter.
			ep_SSID.getEditText().setFilters(
					new InputFilter[] { new LengthFilter(32) });
			ep_SSID.getEditText().setKeyListener(new NumberKeyListener() {
				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_TEXT;
				}

				@Override
				protected char[] getAcceptedChars() {
					return MifiConfig.ssidInputFilter;
				}
			});
		}
		if (sp_Status != null) {
			sp_Status.setOnPreferenceChangeListener(this);
		}
		if (sp_PasswordStatus != null) {
			sp_PasswordStatus.setOnPreferenceChangeListener(this);
		}
		if (ep_Password != null) {
			ep_Password.setOnPreferenceChangeListener(this);
			ep_Password.getEditText().setSelectAllOnFocus(true);
			// The key box takes at most 64 characters from MifiConfig.numberChars. Its listener
			// repeats the password variation, because setting a key listener also sets the input
			// type.
			ep_Password.getEditText().setFilters(
					new InputFilter[] { new LengthFilter(64) });
			ep_Password
					.getEditText()
					.setInputType(
							InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			ep_Password.getEditText().setKeyListener(new NumberKeyListener() {
				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD;
				}

				@Override
				protected char[] getAcceptedChars() {
					return MifiConfig.numberChars;
				}
			});
		}
		if (lp_Security != null) {
			lp_Security.setOnPreferenceChangeListener(this);
		}
	}

	/**
	 * Copies a fetched snapshot into the preferences. The key is shown in plain text when
	 * mPasswordStatus is true; otherwise it shows one asterisk per character, so a 9-character key
	 * gives nine, and a null key gives empty text. The key field is disabled for mode None.
	 */
	private void updateViews(ViewSettingWlanSecurityData viewData) {
		if (viewData != null) {
			if (ep_SSID != null) {
				ep_SSID.setText(viewData.mSSID);
				ep_SSID.setSummary(viewData.mSSID);
			}
			if (sp_Status != null) {
				// XOR is true only when the switch and the stored state differ, so a switch that
				// is on with a stored value of off gives true; onPreferenceChange reads this to
				// skip posting.
				isUpdateViewStatus = sp_Status.isChecked() ^ viewData.mNetStatus;
				sp_Status.setChecked(viewData.mNetStatus);
			}
			if (sp_PasswordStatus != null) {
				sp_PasswordStatus.setChecked(viewData.mPasswordStatus);
			}
			if (ep_Password != null) {
				String psw = "";
				for (int i = 0; viewData.mPassword != null
						&& i < viewData.mPassword.length(); i++) {
					psw += "*";
				}
				if(viewData.mPassword == null){
					psw = "";
				}
				ep_Password.setEnabled(!viewData.mSecurity.equals("None"));
				ep_Password.setText(viewData.mPasswordStatus?viewData.mPassword:psw);
				ep_Password.setSummary(ep_Password
						.getText());
			}
			if (lp_Security != null) {
				lp_Security.setValue(viewData.mSecurity);
				lp_Security.setSummary(lp_Security.getEntry());
			}
		}
	}
}
