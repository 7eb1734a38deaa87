/*
 * Lets the user view and set the device's date and time through two preference entries whose
 * titles mirror values kept in shared preferences. While the activity is resumed, it starts
 * WifiCheckService and listens for that service's broadcasts. The first broadcast reporting a
 * connection, or a connected one that follows a disconnected report, triggers a GET of the time
 * settings through RequestDataTask. Picking a date or a time stores it, retitles the entry and
 * POSTs it, and callBackRequestDataTask finishes either request. Static flags allow one get and
 * one post in flight, and the service is stopped while a request runs and restarted when it
 * returns.
 */
package com.taltario.mifi.activity;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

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

public class SettingTimeSync extends PreferenceActivity implements
		RequestDataTask.AsyncTaskCallBack, Preference.OnPreferenceClickListener {

	/**
	 * Static, so every instance of this activity shares it. It is set while a GET runs and cleared
	 * in callBackRequestDataTask or onResume. Preference clicks are ignored while this flag or
	 * isPostingData is set.
	 */
	private static boolean isGettingData = false;
	private static boolean isPostingData = false;
	/**
	 * Stays true after onResume until a broadcast reporting a connection has started a GET, so
	 * data is fetched once per resume instead of on every broadcast.
	 */
	private static boolean isRefreshData = true;
	/**
	 * Cleared by the time dialog's negative button or back key so the following onTimeSet call is
	 * skipped instead of posting; onTimeSet then sets it back to true.
	 */
	private static boolean isTimeConfirm = true;

	private Preference pDate;
	private Preference pTime;

	/**
	 * Tasks started by getData and postData, kept so onPause can cancel any that are still
	 * running.
	 */
	private List<RequestDataTask> taskList = new ArrayList<RequestDataTask>();
	/**
	 * One action string is used to start and stop WifiCheckService and to filter its broadcasts.
	 * onResume pins the intent to this package before starting the service.
	 */
	private Intent intentService = new Intent(WifiCheckService.class.getName());
	private IntentFilter intentServiceFilter = new IntentFilter(
			WifiCheckService.class.getName());
	private BroadcastReceiver wifiCheckReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {

				String intentAction = intent.getAction();
				if (intentAction == null) {
					return;
				}

				if (intentAction.equals(WifiCheckService.class.getName())) {

					// Stored globally so the picker dialogs can refuse to post while disconnected.
					MifiConfig.isLoginMifi = intent.getBooleanExtra(
							"wifiConnected", false);

					// Fetches when this resume has not fetched yet, or when the previous broadcast
					// reported no connection, so a reconnect refreshes the shown values.
					// isRefreshData stays true until a connected broadcast arrives.
					if (isRefreshData || !MifiConfig.isLastLoginMifi) {
						if (MifiConfig.isLoginMifi) {
							getData(true);
							isRefreshData = false;
						}
					}

					// Remembered for the next broadcast's reconnect check above.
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
				if (intentAction == null) {
					return;
				}

				if (intentAction
						.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

					ConnectivityManager connectivityManager = (ConnectivityManager) SettingTimeSync.this
							.getSystemService(Context.CONNECTIVITY_SERVICE);

					NetworkInfo wifiNetworkInfo = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

					// The address is read only while Wi-Fi is connected. A null result from
					// Common.getCurrentWifiIpAddress leaves the previous MifiConfig.ipRouter in
					// place.
					if (wifiNetworkInfo.isConnected()) {

						String ipRouterString = null;
						WifiManager wifiManager = (WifiManager) context
								.getSystemService(Context.WIFI_SERVICE);

						if (wifiManager != null) {

							WifiInfo wifiInfo = wifiManager
									.getConnectionInfo();

							if (wifiInfo != null) {
								ipRouterString = Common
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
		this.initViews();

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Receivers are registered here and unregistered in onPause, so broadcasts are handled
		// only while the activity is in the foreground.
		registerReceiver(wifiCheckReceiver, intentServiceFilter);
		registerReceiver(wifiNetWorkCheckReceiver, intentwifiNetWorkCheckFilter);
		intentService.setPackage(this.getPackageName());
		startService(intentService);
		// The flags are static, so values left by an earlier instance or an interrupted request
		// are reset here. Setting isRefreshData forces one GET on the next connected broadcast.
		isRefreshData = true;
		isGettingData = false;
		isPostingData = false;
	}

	@Override
	protected void onPause() {

		super.onPause();
		unregisterReceiver(wifiCheckReceiver);
		unregisterReceiver(wifiNetWorkCheckReceiver);
		stopService(intentService);

		// cancel(true) may interrupt a running task. Clearing the list afterwards keeps a later
		// onPause from cancelling the same tasks again. The static flags are reset in onResume,
		// not here.
		for (int i = 0; i < taskList.size(); i++) {
			taskList.get(i).cancel(true);
		}

		taskList.clear();

	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		// Returning false leaves the click unhandled while a request is outstanding, so no dialog
		// opens.
		if (isGettingData || isPostingData) {
			return false;
		}

		// Dialogs open on the last stored values. The month is stored 1-based, so it is converted
		// back for DatePickerDialog below.
		int curYear = SharedPreferencesTool.getInt(this,
				SharedPreferencesTool.KEY_SETTINGTIMESYNC_DATE_YEAR);

		int curMonth = SharedPreferencesTool.getInt(this,
				SharedPreferencesTool.KEY_SETTINGTIMESYNC_DATE_MONTH);

		int curDay = SharedPreferencesTool.getInt(this,
				SharedPreferencesTool.KEY_SETTINGTIMESYNC_DATE_DAY);

		int curHour = SharedPreferencesTool.getInt(this,
				SharedPreferencesTool.KEY_SETTINGTIMESYNC_TIME_HOUR);

		int curMinute = SharedPreferencesTool.getInt(this,
				SharedPreferencesTool.KEY_SETTINGTIMESYNC_TIME_MINUTE);

		if (preference.equals(pDate)) {

			// A null date-set listener is passed; the positive button installed below reads the
			// picker itself. For example, a stored month of 3 opens the dialog on index 2, which
			// is March.
			final DatePickerDialog datePickerDialog = new DatePickerDialog(
					this, null, curYear, curMonth - 1, curDay);

			// Empty handler: the button only closes the dialog, without storing or posting
			// anything.
			datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
					getResources().getString(R.string.Common_Dialog_Negative),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,
					getResources().getString(R.string.Common_Dialog_Positive),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// When the last broadcast reported no connection, the disconnected
							// dialog is shown and nothing is stored or sent.
							if (!MifiConfig.isLoginMifi) {
								AppDialogTool.showDisConnectedDialog(
										SettingTimeSync.this,
										!MifiConfig.isLoginMifi);
								return;
							}

							DatePicker datePicker = datePickerDialog
									.getDatePicker();
							int year = datePicker.getYear();
							int monthOfYear = datePicker.getMonth();
							int dayOfMonth = datePicker.getDayOfMonth();
							SharedPreferencesTool
									.setInt(SettingTimeSync.this,
											SharedPreferencesTool.KEY_SETTINGTIMESYNC_DATE_YEAR,
											year);
							// DatePicker months run from 0 to 11, so one is added before storing,
							// displaying and posting. Picking December gives 11 and stores 12.
							SharedPreferencesTool
									.setInt(SettingTimeSync.this,
											SharedPreferencesTool.KEY_SETTINGTIMESYNC_DATE_MONTH,
											monthOfYear + 1);
							SharedPreferencesTool
									.setInt(SettingTimeSync.this,
											SharedPreferencesTool.KEY_SETTINGTIMESYNC_DATE_DAY,
											dayOfMonth);
							pDate.setTitle(String.valueOf(year) + Common.UI_COMMON_YEAR
									+ String.valueOf(monthOfYear + 1) + Common.UI_COMMON_MONTH
									+ String.valueOf(dayOfMonth) + Common.UI_COMMON_DAY);
							// Sends the date together with the NTP fields. The map reaches
							// RequestDataTask.execute through postData.
							if (!isPostingData) {
								Map<String, String> dataMap = new HashMap<String, String>();
								dataMap.put(
										"year",
										String.valueOf(year));
								dataMap.put(
										"month",
										String.valueOf(monthOfYear + 1));
								dataMap.put(
										"day",
										String.valueOf(dayOfMonth));
								dataMap.put(
										"ntp_status",
										"enable");
								dataMap.put(
										"ntp_action",
										"noaction");
								postData(
										XmlDataPostType.MODIFY_SYNCDATE_TIMESETTING,
										dataMap);
							}
						}
					});
			datePickerDialog.show();

		}

		if (preference.equals(pTime)) {

			// Reset on every open so that a cancel in an earlier dialog cannot swallow this
			// dialog's confirm.
			isTimeConfirm = true;

			TimePickerDialog timePickerDialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {

							// A negative-button or back-key dismissal leaves the flag false. This
							// call is then consumed and the flag rearmed, with nothing stored or
							// posted.
							if (!isTimeConfirm) {
								isTimeConfirm = true;
							} else {
								if (!MifiConfig.isLoginMifi) {
									AppDialogTool.showDisConnectedDialog(
											SettingTimeSync.this,
											!MifiConfig.isLoginMifi);
									return;
								}

								SharedPreferencesTool
										.setInt(SettingTimeSync.this,
												SharedPreferencesTool.KEY_SETTINGTIMESYNC_TIME_HOUR,
												hourOfDay);
								SharedPreferencesTool
										.setInt(SettingTimeSync.this,
												SharedPreferencesTool.KEY_SETTINGTIMESYNC_TIME_MINUTE,
												minute);
								// The picker offers no seconds, so zero is stored, shown as the
								// literal "0" in the title, and posted.
								SharedPreferencesTool
										.setInt(SettingTimeSync.this,
												SharedPreferencesTool.KEY_SETTINGTIMESYNC_TIME_SECOND,
												0);
								pTime.setTitle(String.valueOf(hourOfDay) + Common.UI_COMMON_HOUR
										+ String.valueOf(minute) + Common.UI_COMMON_MINUTE + "0"
										+ Common.UI_COMMON_SECOND);
								if (!isPostingData) {
									Map<String, String> dataMap = new HashMap<String, String>();
									dataMap.put(
											"hour",
											String.valueOf(hourOfDay));
									dataMap.put(
											"minute",
											String.valueOf(minute));
									dataMap.put(
											"second",
											String.valueOf(0));
									dataMap.put(
											"ntp_status",
											"enable");
									dataMap.put(
											"ntp_action",
											"noaction");
									postData(
											XmlDataPostType.MODIFY_SYNCDATETIME_TIMESETTING,
											dataMap);
								}
							}

						}

					}, curHour, curMinute, true);

			timePickerDialog.setButton(TimePickerDialog.BUTTON_NEGATIVE,
					getResources().getString(R.string.Common_Dialog_Negative),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							isTimeConfirm = false;
						}
					});

			// Only the first back press (repeat count zero) marks the dialog as not confirmed.
			// Returning false lets the dialog still handle the key and close.
			timePickerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// 是否触发按键为back键
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						isTimeConfirm = false;
					}
					return false;
				}
			});

			timePickerDialog.show();
		}

		return true;
	}

	@Override
	public void callBackRequestDataTask(Integer result) {

		// The get flag is checked first, so if both flags were set, this call completes only the
		// GET. Either branch clears its own flag and restarts the service stopped by getData or
		// postData.
		if (isGettingData) {

			isGettingData = false;
			startService(intentService);

			// A result of 1 counts as success; any other value shows the failure dialog.
			if (result != 1) {
				AppDialogTool.showDialog(this,
						AppDialogTool.DialogType.GET_FAILED, false);
			} else {
				// On success the fields are read back from shared preferences, so the titles show
				// whatever is stored under these keys.
				ViewSettingTimeSyncData viewData = new ViewSettingTimeSyncData(
						SharedPreferencesTool.getInt(this,
								SharedPreferencesTool.KEY_SETTINGTIMESYNC_DATE_YEAR),
						SharedPreferencesTool.getInt(this,
								SharedPreferencesTool.KEY_SETTINGTIMESYNC_DATE_MONTH),
						SharedPreferencesTool.getInt(this,
								SharedPreferencesTool.KEY_SETTINGTIMESYNC_DATE_DAY),
						SharedPreferencesTool.getInt(this,
								SharedPreferencesTool.KEY_SETTINGTIMESYNC_TIME_HOUR),
						SharedPreferencesTool.getInt(this,
								SharedPreferencesTool.KEY_SETTINGTIMESYNC_TIME_MINUTE),
						SharedPreferencesTool.getInt(this,
								SharedPreferencesTool.KEY_SETTINGTIMESYNC_TIME_SECOND));
				this.updateViews(viewData);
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

	@SuppressWarnings("unchecked")
	private void getData(boolean isForceServer) {

		// A second call while a GET is running is ignored. The service stays stopped until
		// callBackRequestDataTask restarts it.
		if (!isGettingData) {

			isGettingData = true;
			stopService(intentService);

			AppDialogTool.showDialog(this,
					AppDialogTool.DialogType.GET_DOING, false);

			if (isForceServer) {

				List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
				Map<String, String> xmlMap = new HashMap<String, String>();

				// A single-entry list naming the time_setting section is what RequestDataTask
				// receives.
				xmlMap.put("time_setting", "time_setting");
				xmlListMap.add(xmlMap);

				RequestDataTask requestDataTask = new RequestDataTask(this,
						WebTool.WebRequestType.GET, this, xmlListMap, null);
				requestDataTask.execute();

				taskList.add(requestDataTask);

			}

		}
	}

	@SuppressWarnings("unchecked")
	private void postData(XmlDataPostType xmlDataPostType,
			Map<String, String> dataMap) {

		// Null type or data is dropped before any flag is set, so no dialog appears and the
		// service is not touched.
		if (xmlDataPostType == null || dataMap == null) {
			return;
		}

		if (!isPostingData) {

			isPostingData = true;
			stopService(intentService);

			AppDialogTool.showDialog(this,
					AppDialogTool.DialogType.POST_DOING, false);

			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap = new HashMap<String, String>();

			xmlMap.put("time_setting", "time_setting");
			xmlListMap.add(xmlMap);

			// The post type travels with the task, and the field map is passed as its execute
			// argument.
			RequestDataTask requestDataTask = new RequestDataTask(this,
					WebTool.WebRequestType.POST, this, xmlListMap, xmlDataPostType);
			requestDataTask.execute(dataMap);

			taskList.add(requestDataTask);

		}

	}

	@SuppressWarnings("deprecation")
	private void initViews() {

		Window window = this.getWindow();
		if (window != null) {
			window.setBackgroundDrawableResource(R.drawable.bg_index);
		}

		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setTitle(R.string.TimeSync_ab_Return);
			actionBar.setIcon(R.drawable.ic_setting_timesync);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		addPreferencesFromResource(R.xml.setting_timesync);
		// Keys are used as spelled in setting_timesync. A preference that is not found stays null
		// and is skipped below and in updateViews.
		pDate = findPreference("KEY_SETTINGTIEMSYNC_DATE");
		pTime = findPreference("KEY_SETTINGTIEMSYNC_TIME");

		if (pDate != null) {
			pDate.setOnPreferenceClickListener(this);
			// Initial titles come from the preference's own shared preferences under these keys,
			// falling back to the Common_NA string until a GET or a pick replaces them.
			pDate.setTitle(pDate.getSharedPreferences().getString(
					"SettingTiemSync_Date",
					this.getResources().getString(R.string.Common_NA)));
		}

		if (pTime != null) {
			pTime.setOnPreferenceClickListener(this);
			pTime.setTitle(pTime.getSharedPreferences().getString(
					"SettingTiemSync_Time",
					this.getResources().getString(R.string.Common_NA)));
		}

	}

	private void updateViews(ViewSettingTimeSyncData viewData) {

		if (viewData == null) {
			return;
		}

		if (pDate != null) {

			// Numbers are joined without zero padding, so a month of 7 appears as 7, not 07.
			String dateString = String.valueOf(viewData.mYear) + Common.UI_COMMON_YEAR
					+ String.valueOf(viewData.mMonth) + Common.UI_COMMON_MONTH
					+ String.valueOf(viewData.mDay) + Common.UI_COMMON_DAY;

			pDate.setTitle(dateString);

		}

		if (pTime != null) {

			// Uses the same unpadded joining for the time, including the stored second.
			String timeString = String.valueOf(viewData.mHour) + Common.UI_COMMON_HOUR
					+ String.valueOf(viewData.mMinute) + Common.UI_COMMON_MINUTE
					+ String.valueOf(viewData.mSecond) + Common.UI_COMMON_SECOND;
			pTime.setTitle(timeString);

		}

	}

}
