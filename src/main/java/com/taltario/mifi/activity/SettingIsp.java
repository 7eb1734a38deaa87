/*
 * Runs a preference screen that shows the device's cellular network mode, lets the user pick a
 * mode, and lets the user start a network search. Three receivers drive it: Wi-Fi check broadcasts
 * trigger the first load, connectivity changes refresh MifiConfig.ipRouter, and search-service
 * broadcasts feed results back through updateLastIspInfo. Loads and changes go out as
 * RequestDataTask GET or POST requests, and each ends in callBackRequestDataTask. The static busy
 * flags and MifiConfig fields are shared state; while any of them marks work in progress, the
 * views stay disabled and clicks are ignored. The Wi-Fi check service is stopped for each request
 * and restarted when it ends.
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
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.asyncTask.RequestDataTask;
import com.taltario.mifi.service.IspQueryService;
import com.taltario.mifi.service.WifiCheckService;
import com.taltario.mifi.utils.AppDialogTool;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.utils.WebTool;
import com.taltario.mifi.xmlData.LocalDataManager;
import com.taltario.mifi.xmlData.XmlDataPostType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingIsp extends PreferenceActivity implements RequestDataTask.AsyncTaskCallBack, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	/**
	 * Static, so it outlives the activity; true means the next connected Wi-Fi check broadcast
	 * should load the data again.
	 */
	private static boolean isRefreshData = true;

	/**
	 * True from getData until the GET callback, and callBackRequestDataTask uses it to tell a GET
	 * result from a POST result.
	 */
	private static boolean isGettingData = false;

	/**
	 * True from postData until the POST callback; checked before the GET flag is not, so only one
	 * kind of request is handled per callback.
	 */
	private static boolean isPostingData = false;

	private Preference p_Search;

	private ListPreference lp_NetMode;

	/**
	 * Holds every started task so onPause can cancel those still running.
	 */
	private List<RequestDataTask> taskList = new ArrayList<RequestDataTask>();

	private Intent intentService = new Intent(WifiCheckService.class.getName());

	private IntentFilter intentServiceFilter = new IntentFilter(WifiCheckService.class.getName());

	/**
	 * Loads data on the first connected report after a refresh is requested, or after a report
	 * that was not connected; for example, connected then disconnected then connected loads twice.
	 */
	private BroadcastReceiver wifiCheckReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent != null)
			{
				String intentAction = intent.getAction();
				if(intentAction == null)
				{
					return;
				}
				if(intentAction.equals(WifiCheckService.class.getName()))
				{
					MifiConfig.isLoginMifi = intent.getBooleanExtra("wifiConnected", false);
					if(isRefreshData || !MifiConfig.isLastLoginMifi)
					{
						if(MifiConfig.isLoginMifi)
						{
							getData();
							isRefreshData = false;
						}
					}
					// Remembered after the check, so the condition above compares this report with
					// the one before it.
					MifiConfig.isLastLoginMifi = MifiConfig.isLoginMifi;
				}
			}
		}
	};

	private IntentFilter intentwifiNetWorkCheckFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

	/**
	 * Keeps MifiConfig.ipRouter in step with the Wi-Fi address whenever connectivity changes while
	 * Wi-Fi is connected.
	 */
	private BroadcastReceiver wifiNetWorkCheckReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent != null)
			{
				String intentAction = intent.getAction();
				if(intentAction == null)
				{
					return;
				}
				if(intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION))
				{
					ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if(networkInfo.isConnected())
					{
						WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						if(wifi != null)
						{
							WifiInfo info = wifi.getConnectionInfo();
							if(info != null)
							{
								// The address is kept only when the helper returns a string, so a
								// failed conversion leaves the last stored address in place.
								String ipRouterString = Common.getCurrentWifiIpAddress(info.getIpAddress());
								if(ipRouterString != null)
								{
									MifiConfig.ipRouter = ipRouterString;
								}
							}
						}
					}
				}
			}
		}
	};

	private Intent intentIspQueryService = new Intent(IspQueryService.class.getName());

	private IntentFilter intentIspQueryServiceFilter = new IntentFilter(IspQueryService.class.getName());

	/**
	 * The search service reports by broadcast; the service is stopped here and updateLastIspInfo
	 * reads the outcome from MifiConfig.
	 */
	private BroadcastReceiver ispQueryReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent != null)
			{
				String intentAction = intent.getAction();
				if(intentAction == null)
				{
					return;
				}
				if(intentAction.equals(IspQueryService.class.getName()))
				{
					stopService(intentIspQueryService);
					updateLastIspInfo();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		// The search service is only started through this explicit intent, so its package must be
		// set before the first search.
		intentIspQueryService.setPackage(getPackageName());
		// Clears any search state left by an earlier screen, so updateLastIspInfo in onResume
		// starts the Wi-Fi check instead of showing an old result.
		MifiConfig.isGetIspQueryResult = false;
		MifiConfig.isIspQueryServiceRunning = false;
		MifiConfig.isNeedShowIspQueryServiceResult = false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		stopService(intentIspQueryService);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registered in onResume and unregistered in onPause, so broadcasts are only handled while
		// the screen is in front.
		registerReceiver(wifiCheckReceiver, intentServiceFilter);
		registerReceiver(wifiNetWorkCheckReceiver, intentwifiNetWorkCheckFilter);
		registerReceiver(ispQueryReceiver, intentIspQueryServiceFilter);
		intentService.setPackage(getPackageName());
		// Clears the flags left set when onPause cancelled a GET or POST before its callback ran.
		isGettingData = false;
		isPostingData = false;
		updateLastIspInfo();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		unregisterReceiver(wifiCheckReceiver);
		unregisterReceiver(wifiNetWorkCheckReceiver);
		unregisterReceiver(ispQueryReceiver);
		// Stopping the check service and cancelling tasks on pause means onResume must clear the
		// busy flags and restart the check.
		stopService(intentService);
		for(int i = 0; i < taskList.size(); ++i)
		{
			taskList.get(i).cancel(true);
		}
		taskList.clear();
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// Clicks are ignored while a GET, a POST or a search is running.
		if(isGettingData || MifiConfig.isIspQueryServiceRunning || isPostingData)
		{
			return false;
		}
		if(!MifiConfig.isLoginMifi)
		{
			AppDialogTool.showDisConnectedDialog(this, !MifiConfig.isLoginMifi);
			return false;
		}
		// Only the search entry starts work here; returning true for other entries marks the click
		// as handled.
		if(preference.equals(p_Search))
		{
			manualSearchNet();
		}
		return true;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// The login check comes first here, so a disconnected user gets the dialog even while
		// other work is busy.
		if(!MifiConfig.isLoginMifi)
		{
			AppDialogTool.showDisConnectedDialog(this, !MifiConfig.isLoginMifi);
			return false;
		}
		if(isGettingData || MifiConfig.isIspQueryServiceRunning || isPostingData)
		{
			return false;
		}
		if(preference.equals(lp_NetMode) && lp_NetMode != null)
		{
			// The chosen value is stored before posting, so a later load shows it even if the POST
			// fails.
			SharedPreferencesTool.setString(this, SharedPreferencesTool.KEY_SETTINGISP_NETMODE, newValue.toString());
			lp_NetMode.setValue(newValue.toString());
			lp_NetMode.setSummary(lp_NetMode.getEntry());
			enableViews(false);
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("network_param", newValue.toString());
			dataMap.put("network_param_action", "1");
			dataMap.put("network_select_done", "0");
			postData(XmlDataPostType.MODIFY_ISP_CELLULARWAN, dataMap);
		}
		return true;
	}

	@Override
	public void callBackRequestDataTask(Integer result)
	{
		if(isGettingData)
		{
			isGettingData = false;
			enableViews(true);
			startService(intentService);
			// Any result other than 1 counts as failure.
			if (result != 1)
			{
				// The list stays off until it has entries to offer.
				if (lp_NetMode != null && lp_NetMode.getEntries() == null)
				{
					lp_NetMode.setEnabled(false);
				}
				AppDialogTool.showDialog(this, AppDialogTool.DialogType.GET_FAILED, false);
				return ;
			}
			List<CharSequence> entriesList = new ArrayList<CharSequence>();
			List<CharSequence> entryValuesList = new ArrayList<CharSequence>();
			// A successful load offers only the stored mode, a list of one entry and one value,
			// until a search fills the full list.
			String netModeValue = SharedPreferencesTool.getString(this, SharedPreferencesTool.KEY_SETTINGISP_NETMODE);
			entriesList.add(LocalDataManager.getIspEntryFromValue(netModeValue));
			entryValuesList.add(netModeValue);
			ViewSettingIspData viewData = new ViewSettingIspData(netModeValue, entriesList.toArray(new CharSequence[entriesList.size()]),
					entryValuesList.toArray(new CharSequence[entryValuesList.size()]));
			updateViews(viewData);
		}
		else if(isPostingData)
		{
			isPostingData = false;
			enableViews(true);
			startService(intentService);
			if (result != 1)
			{
				AppDialogTool.showDialog(this, AppDialogTool.DialogType.POST_FAILED, false);
			}
			else
			{
				AppDialogTool.showDialog(this, AppDialogTool.DialogType.POST_SUCCEED, false);
			}
		}
	}
	
	/**
	 * The repeat guard protects against a second Wi-Fi broadcast arriving before the first GET
	 * ends.
	 */
	private void getData()
	{
		if(isGettingData)
		{
			return;
		}
		isGettingData = true;
		enableViews(false);
		stopService(intentService);
		AppDialogTool.showDialog(SettingIsp.this, AppDialogTool.DialogType.GET_DOING, false);
		List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
		Map<String, String> xmlMap = new HashMap<String, String>();
		xmlMap.put("wan", "cellular");
		xmlListMap.add(xmlMap);
		// Gets the cellular WAN settings; the result comes back through callBackRequestDataTask.
		RequestDataTask requestDataTask = new RequestDataTask(this, WebTool.WebRequestType.GET, this, xmlListMap, null);
		requestDataTask.execute();
		taskList.add(requestDataTask);
	}
	
	/**
	 * The views stay disabled until the search-service broadcast leads to updateLastIspInfo, which
	 * enables them again.
	 */
	private void manualSearchNet()
	{
		enableViews(false);
		if (lp_NetMode != null)
		{
			lp_NetMode.setSummary(R.string.Notification_SettingIsp_Search);
		}
		AppDialogTool.showDialog(SettingIsp.this, AppDialogTool.DialogType.SETTINGISP_SEARCHNET, true);
		startService(intentIspQueryService);
	}
	
	/**
	 * Null arguments or a POST already running drop the request silently, so the caller's disabled
	 * views stay disabled.
	 */
	private void postData(XmlDataPostType xmlDataPostType, Map<String, String> dataMap)
	{
		if(xmlDataPostType == null || dataMap == null || isPostingData)
		{
			return ;
		}
		isPostingData = true;
		// The Wi-Fi check is paused during the POST so its broadcasts cannot start a GET at the
		// same time; the callback starts it again.
		stopService(intentService);
		AppDialogTool.showDialog(SettingIsp.this, AppDialogTool.DialogType.POST_DOING, false);
		List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
		Map<String, String> xmlMap = new HashMap<String, String>();
		xmlMap.put("wan", "cellular");
		xmlListMap.add(xmlMap);
		RequestDataTask requestDataTask = new RequestDataTask(this, WebTool.WebRequestType.POST, this, xmlListMap, xmlDataPostType);
		requestDataTask.execute(dataMap);
		taskList.add(requestDataTask);
	}
	
	/**
	 * Decides the screen state from the MifiConfig search flags: show a finished search once,
	 * otherwise restart the Wi-Fi check and request a fresh load, or keep the views locked while a
	 * search is still running.
	 */
	private void updateLastIspInfo()
	{
		if (MifiConfig.isNeedShowIspQueryServiceResult)
		{
			if (!MifiConfig.isGetIspQueryResult)
			{
				enableViews(true);
				if (lp_NetMode != null)
				{
					lp_NetMode.setSummary(lp_NetMode.getEntry());
				}
				// Shown once, and the Wi-Fi check the query stopped runs again.
				MifiConfig.isNeedShowIspQueryServiceResult = false;
				startService(intentService);
				AppDialogTool.showDialog(SettingIsp.this, AppDialogTool.DialogType.SETTINGISP_SEARCHNET_FAIL, false);
			}
			else
			{
				enableViews(true);
				// A successful search shows every entry and value from LocalDataManager, with the
				// stored mode selected.
				ViewSettingIspData viewData = new ViewSettingIspData(SharedPreferencesTool.getString(this, SharedPreferencesTool.KEY_SETTINGISP_NETMODE), 
						LocalDataManager.ispEntriesList.toArray(new CharSequence[LocalDataManager.ispEntriesList.size()]),
						LocalDataManager.ispEntryValuesList.toArray(new CharSequence[LocalDataManager.ispEntryValuesList.size()]));
				updateViews(viewData);
				MifiConfig.isNeedShowIspQueryServiceResult = false;
				startService(intentService);
				AppDialogTool.showDialog(SettingIsp.this, AppDialogTool.DialogType.SETTINGISP_SEARCHNET_SUCCEED, false);
			}
		}
		else if (!MifiConfig.isIspQueryServiceRunning)
		{
			isRefreshData = true;
			startService(intentService);
		}
		else if (MifiConfig.isIspQueryServiceRunning)
		{
			isRefreshData = false;
			enableViews(false);
			if (lp_NetMode != null)
			{
				lp_NetMode.setSummary(R.string.Notification_SettingIsp_Search);
			}
		}
	}

	private void initView()
	{
		Window window = getWindow();
		if (window != null)
		{
			window.setBackgroundDrawableResource(R.drawable.bg_index);
		}
		ActionBar actionBar = getActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
			actionBar.setTitle(R.string.Setting_pref_Isp);
			actionBar.setIcon(R.drawable.ic_setting_isp);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		addPreferencesFromResource(R.xml.setting_isp);
		p_Search = findPreference("KEY_SETTINGISP_SEARCH");
		lp_NetMode = (ListPreference) findPreference("KEY_SETTINGISP_NETMODE");
		if (p_Search != null)
		{
			p_Search.setOnPreferenceClickListener(this);
		}
		if (lp_NetMode != null)
		{
			// The list starts empty; callBackRequestDataTask and updateLastIspInfo fill it later.
			lp_NetMode.setEntries(null);
			lp_NetMode.setEntryValues(null);
			lp_NetMode.setOnPreferenceChangeListener(this);
		}
		// Every view stays off until data arrives or a search result is shown.
		enableViews(false);
	}

	private void enableViews(boolean isEnabled)
	{
		if (p_Search != null)
		{
			p_Search.setEnabled(isEnabled);
		}
		if (lp_NetMode != null)
		{
			lp_NetMode.setEnabled(isEnabled);
		}
	}

	/**
	 * A null viewData changes nothing, and the views stay disabled.
	 */
	private void updateViews(ViewSettingIspData viewData)
	{
		if (viewData != null)
		{
			enableViews(true);
			if (lp_NetMode != null)
			{
				lp_NetMode.setEntries(viewData.mEntrySequences);
				lp_NetMode.setEntryValues(viewData.mEntryValueSequences);
				// The value is set after the entries and values, so getEntry can find the matching
				// label for the summary.
				lp_NetMode.setValue(viewData.mIsp);
				lp_NetMode.setSummary(lp_NetMode.getEntry());
			}
		}
	}
}
