/*
 * Shows the device's cellular WAN settings as Android preferences and keeps them in step with the
 * device through background request tasks. The settings are on/off, version, network mode,
 * preferred mode, connection mode, MTU, automatic APN and data roaming. While the activity is
 * resumed, WifiCheckService reports whether the phone is connected to the device. The first
 * connected report after resume, or a report that switches back to connected, starts a GET; its
 * callback reads the stored values from SharedPreferencesTool and pushes them into the views. Each
 * user edit is checked, stored locally, applied to the views and sent as a POST built from a
 * key/value map. Static flags allow one GET and one POST at a time, and the service is stopped
 * while a request runs and restarted in the callback.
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
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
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
import com.taltario.mifi.view.MifiSwitchPreference;
import com.taltario.mifi.xmlData.XmlDataPostType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves both as the change listener for every preference it finds and as the callback target of
 * each RequestDataTask it starts, so edits and request results meet in the same static flags.
 */
public class SettingInternet extends PreferenceActivity implements RequestDataTask.AsyncTaskCallBack,
        Preference.OnPreferenceChangeListener {

    /**
     * True from the start of a GET until its callback. It blocks edits and further GETs, and tells
     * the callback which kind of request finished. Being static it outlives this instance, so
     * onResume resets it.
     */
    private static boolean isGettingData = false;
    /**
     * Plays the same role as isGettingData for POSTs, and also blocks edits while a change is
     * being sent.
     */
    private static boolean isPostingData = false;
    /**
     * Set in onResume so the first connected report after resuming triggers a GET; cleared once
     * that GET has started.
     */
    private static boolean isRefreshData = true;
    /**
     * Set by updateViews when the fetched value differs from the switch's shown state. While true,
     * the next net-type change through onPreferenceChange is applied without a POST, and the flag
     * is then cleared.
     */
    private static boolean isInitNetType = false;
    /**
     * Same skip-one-POST role for the automatic APN switch.
     */
    private static boolean isInitAutoAPN = false;
    /**
     * Same skip-one-POST role for the data roaming switch.
     */
    private static boolean isInitDigitalRoaming = false;
    /**
     * Holds the tasks started by getData and postData so onPause can cancel them. It is emptied
     * there and not pruned when a task ends.
     */
    private List<RequestDataTask> taskList = new ArrayList<RequestDataTask>();
    /**
     * Names WifiCheckService by its class name. onResume adds the package so startService gets an
     * explicit intent, which Android requires for services from 5.0 on.
     */
    private Intent intentService = new Intent(WifiCheckService.class.getName());
    /**
     * Matches broadcasts whose action is the service's class name, the same action
     * wifiCheckReceiver checks for.
     */
    private IntentFilter intentServiceFilter = new IntentFilter(WifiCheckService.class.getName());
    /**
     * Tracks whether the phone is connected to the device and fetches settings only on a switch
     * from not connected to connected, or on the first connected report after onResume. Example
     * with isRefreshData already cleared: reports true, true, false, true start a GET only on the
     * last one, because isLastLoginMifi was false just before it.
     */
    private BroadcastReceiver wifiCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String intentAction = intent.getAction();
                if (intentAction != null
                        && intentAction.equals(WifiCheckService.class.getName())) {
                    // A broadcast without the extra counts as not connected.
                    MifiConfig.isLoginMifi = intent.getBooleanExtra("wifiConnected", false);
                    if ((isRefreshData || !MifiConfig.isLastLoginMifi)
                            && MifiConfig.isLoginMifi) {
                        getData(true);
                        isRefreshData = false;
                    }
                    // Saved after the check so the next report is compared against this one.
                    MifiConfig.isLastLoginMifi = MifiConfig.isLoginMifi;
                }
            }

        }
    };

    private IntentFilter intentwifiNetWorkCheckFilter = new IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION);
    /**
     * On each connectivity change while Wi-Fi is connected, stores the phone's current Wi-Fi
     * address, as formatted by Common.getCurrentWifiIpAddress, in MifiConfig.ipRouter. A null
     * result leaves the previous value in place.
     */
    private BroadcastReceiver wifiNetWorkCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String intentAction = intent.getAction();
                if (intentAction != null
                        && intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo currentNetworkInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (currentNetworkInfo.isConnected()) {
                        WifiManager wifiManager = (WifiManager) context
                                .getSystemService(Context.WIFI_SERVICE);
                        if (wifiManager != null) {
                            WifiInfo info = wifiManager.getConnectionInfo();
                            if (info != null) {
                                String currentWifiIpAddress = Common.getCurrentWifiIpAddress(info
                                        .getIpAddress());
                                if (currentWifiIpAddress != null) {
                                    MifiConfig.ipRouter = currentWifiIpAddress;
                                }
                            }
                        }
                    }
                }
            }

        }
    };
    /**
     * One field per preference. Each can be null if the loaded layout has no such key, so every
     * use below checks for null first.
     */
    private ListPreference lp_ConnectionMode;
    private ListPreference lp_NetWorkMode;
    private ListPreference lp_PreferMode;
    private MifiSwitchPreference sp_AutoAPN;
    private MifiSwitchPreference sp_DigitalRoaming;
    private EditTextPreference ep_MTU;
    private ListPreference lp_NWMode;
    private MifiSwitchPreference sp_NetType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the layout and wires the listeners once; values arrive later through the receivers
        // and the GET callback.
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // activity is in the foreground.
        registerReceiver(wifiCheckReceiver, intentServiceFilter);

        registerReceiver(wifiNetWorkCheckReceiver, intentwifiNetWorkCheckFilter);

        intentService.setPackage(getPackageName());
        startService(intentService);

        // Resets the static flags so state left by an earlier instance or by a pause cannot block
        // edits or suppress the fetch on return.
        isRefreshData = true;
        isGettingData = false;
        isPostingData = false;
        isInitNetType = false;
        isInitAutoAPN = false;
        isInitDigitalRoaming = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(wifiCheckReceiver);

        unregisterReceiver(wifiNetWorkCheckReceiver);

        // cancel(true) also interrupts a task's worker thread if it is running; the list is then
        // emptied.
        stopService(intentService);

        for (int index = 0; index < taskList.size(); index++) {
            taskList.get(index).cancel(true);
        }
        taskList.clear();
    }

    /**
     * Returning true lets the preference keep the new value; returning false keeps the old one. It
     * returns false while a GET or POST runs, when the phone is not connected (after showing a
     * dialog), and for an invalid MTU; otherwise it returns true. Each branch is tested on its
     * own, stores the value through SharedPreferencesTool, updates the views and posts a map.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean isChangeValue = false;

        if (!isGettingData && !isPostingData) {

            if (!MifiConfig.isLoginMifi) {

                // Shows the disconnected dialog, and the change is rejected.
                AppDialogTool.showDisConnectedDialog(this, !MifiConfig.isLoginMifi);

            } else {

                // Cellular on/off: enables or disables every other setting to match the new state.
                if (preference.equals(sp_NetType)) {
                    boolean isChecked = (Boolean) newValue;
                    if (lp_NWMode != null) {
                        lp_NWMode.setEnabled(isChecked);
                    }
                    if (lp_NetWorkMode != null) {
                        lp_NetWorkMode.setEnabled(isChecked);
                    }
                    if (lp_PreferMode != null) {
                        lp_PreferMode.setEnabled(isChecked);
                        int nwMode = SharedPreferencesTool.getInt(this,
                                SharedPreferencesTool.KEY_SETTINGINTERNET_NETWORKMODE);
                        // Saved network mode values 2, 5 and 6 get no preferred-mode list in the
                        // network mode branch below. The preferred mode therefore stays disabled
                        // even when cellular is switched on.
                        if (nwMode == 2 || nwMode == 5 || nwMode == 6) {

                            lp_PreferMode.setEnabled(false);
                        }
                    }

                    if (lp_ConnectionMode != null) {
                        lp_ConnectionMode.setEnabled(isChecked);
                    }
                    if (ep_MTU != null) {
                        ep_MTU.setEnabled(isChecked);
                    }
                    if (sp_AutoAPN != null) {
                        sp_AutoAPN.setEnabled(isChecked);
                    }
                    if (sp_DigitalRoaming != null) {
                        sp_DigitalRoaming.setEnabled(isChecked);
                    }

                    SharedPreferencesTool.setBoolean(this,
                            SharedPreferencesTool.KEY_SETTINGINTERNET_NETTYPE, isChecked);

                    if (sp_NetType != null) {
                        sp_NetType.setChecked(isChecked);
                        // 还原不上传数据
                        if (!isInitNetType) {
                            Map<String, String> dataMap = new HashMap<String, String>();
                            // On sends proto "cellular" and off sends "disabled".
                            dataMap.put("proto", isChecked ? "cellular" : "disabled");
                            postData(XmlDataPostType.MODIFY_INTERNELSTATUS_WANDATA, dataMap);
                        }
                    }

                    // Cleared after every net-type change, so one flag set by updateViews
                    // suppresses at most one POST.
                    isInitNetType = false;
                }

                // Version change: the value is parsed with Integer.parseInt, so entry values must
                // be integers. auto_switch is always sent as "0", with its action flag set to "1".
                if (preference.equals(lp_NWMode) && lp_NWMode != null) {

                    SharedPreferencesTool.setInt(this,
                            SharedPreferencesTool.KEY_SETTINGINTERNET_NWMODE,
                            Integer.parseInt(newValue.toString()));

                    lp_NWMode.setValue(newValue.toString());
                    lp_NWMode.setSummary(lp_NWMode.getEntry());
                    Map<String, String> dataMap = new HashMap<String, String>();
                    dataMap.put("version_flag", newValue.toString());
                    dataMap.put("version_flag_action", "1");
                    dataMap.put("auto_switch", "0");
                    dataMap.put("auto_switch_action", "1");
                    postData(XmlDataPostType.MODIFY_INTERNELVERSION_WANDATA, dataMap);
                }

                // Network mode change: values "1", "3" and "4" enable the preferred mode and swap
                // in a list of their own; any other value disables it.
                if (preference.equals(lp_NetWorkMode)) {
                    if (lp_PreferMode != null) {
                        if (newValue.toString().equals("1")) {
                            lp_PreferMode.setEnabled(true);
                            lp_PreferMode
                                    .setEntries(R.array.setting_internet_PreferMode_entries_list_4G3G2G);
                            lp_PreferMode
                                    .setEntryValues(R.array.setting_internet_PreferMode_entryvalues_list_4G3G2G);

                        } else if (newValue.toString().equals("3")) {
                            lp_PreferMode.setEnabled(true);

                            lp_PreferMode
                                    .setEntries(R.array.setting_internet_PreferMode_entries_list_4G3G);
                            lp_PreferMode
                                    .setEntryValues(R.array.setting_internet_PreferMode_entryvalues_list_4G3G);
                        } else if (newValue.toString().equals("4")) {
                            lp_PreferMode.setEnabled(true);

                            lp_PreferMode
                                    .setEntries(R.array.setting_internet_PreferMode_entries_list_3G2G);
                            lp_PreferMode
                                    .setEntryValues(R.array.setting_internet_PreferMode_entryvalues_list_3G2G);

                        } else {
                            lp_PreferMode.setEnabled(false);
                        }

                        // Selects the first entry of the list now in place, so the POST below
                        // sends that first value. For a disabled mode the old list stays and its
                        // first entry is selected.
                        lp_PreferMode.setValueIndex(0);
                        lp_PreferMode.setSummary(lp_PreferMode.getEntry());
                    }

                    SharedPreferencesTool.setInt(this,
                            SharedPreferencesTool.KEY_SETTINGINTERNET_NETWORKMODE,
                            Integer.parseInt(newValue.toString()));

                    if (lp_NetWorkMode != null) {
                        lp_NetWorkMode.setValue(newValue.toString());
                        lp_NetWorkMode.setSummary(lp_NetWorkMode.getEntry());

                        Map<String, String> dataMap = new HashMap<String, String>();
                        dataMap.put("NW_mode", newValue.toString());
                        dataMap.put("NW_mode_action", "1");
                        // prefer_mode and its action flag are sent only for modes 1, 3 and 4. Mode
                        // "3" posts NW_mode=3, NW_mode_action=1 and prefer_mode set to the first
                        // value of its list; mode "2" posts only NW_mode and NW_mode_action.
                        if (lp_PreferMode != null) {
                            if (newValue.toString().equals("1")) {
                                dataMap.put("prefer_mode", lp_PreferMode.getValue());
                                dataMap.put("prefer_mode_action", "1");

                            } else if (newValue.toString().equals("3")) {
                                dataMap.put("prefer_mode", lp_PreferMode.getValue());
                                dataMap.put("prefer_mode_action", "1");
                            } else if (newValue.toString().equals("4")) {
                                dataMap.put("prefer_mode", lp_PreferMode.getValue());
                                dataMap.put("prefer_mode_action", "1");
                            }
                        }
                        postData(XmlDataPostType.MODIFY_WORKMODE_CELLULARWAN, dataMap);
                    }
                }
                // Preferred mode change: resends the current network mode, because this POST
                // carries both values. prefer_mode is added only when that mode is 1, 3 or 4.
                if (preference.equals(lp_PreferMode)) {
                    SharedPreferencesTool.setInt(this,
                            SharedPreferencesTool.KEY_SETTINGINTERNET_PREFERMODE,
                            Integer.parseInt(newValue.toString()));

                    if (lp_PreferMode != null) {
                        lp_PreferMode.setValue(newValue.toString());
                        lp_PreferMode.setSummary(lp_PreferMode.getEntry());

                        Map<String, String> dataMap = new HashMap<String, String>();
                        if (lp_NetWorkMode != null) {
                            dataMap.put("NW_mode", lp_NetWorkMode.getValue());
                            dataMap.put("NW_mode_action", "1");
                            if (lp_NetWorkMode.getValue().equals("1")) {
                                dataMap.put("prefer_mode", newValue.toString());
                                dataMap.put("prefer_mode_action", "1");

                            } else if (lp_NetWorkMode.getValue().equals("3")) {
                                dataMap.put("prefer_mode", newValue.toString());
                                dataMap.put("prefer_mode_action", "1");
                            } else if (lp_NetWorkMode.getValue().equals("4")) {
                                dataMap.put("prefer_mode", newValue.toString());
                                dataMap.put("prefer_mode_action", "1");
                            }
                        }
                        postData(XmlDataPostType.MODIFY_PREFERWORKMODE_CELLULARWAN, dataMap);
                    }
                }
                // Connection mode change: posts the new value under connect_mode without an action
                // flag.
                if (preference.equals(lp_ConnectionMode)) {

                    SharedPreferencesTool.setInt(this,
                            SharedPreferencesTool.KEY_SETTINGINTERNET_CONNECTIONMODE,
                            Integer.parseInt(newValue.toString()));

                    if (lp_ConnectionMode != null) {
                        lp_ConnectionMode.setValue(newValue.toString());
                        lp_ConnectionMode.setSummary(lp_ConnectionMode.getEntry());

                        Map<String, String> dataMap = new HashMap<String, String>();
                        dataMap.put("connect_mode", newValue.toString());
                        postData(XmlDataPostType.MODIFY_CONNECTIONMODE_WANDATA, dataMap);

                    }
                }
                if (preference.equals(ep_MTU)) {

                    try {
                        int mtu = Integer.parseInt(newValue.toString());
                        // Accepts an MTU from 1000 to 1500 inclusive. 1400 passes, while 999 or
                        // 1501 shows the invalid-input dialog and returns false, so the old value
                        // stays.
                        if (1500 < mtu || 1000 > mtu) {

                            AppDialogTool.showDialog(this,
                                    AppDialogTool.DialogType.INPUTVALUE_INVALID, false);

                            return isChangeValue;
                        }

                    } catch (NumberFormatException e) {

                        // Non-numeric text such as "abc", or an empty entry, gets the same dialog
                        // and the same result.
                        AppDialogTool.showDialog(this, AppDialogTool.DialogType.INPUTVALUE_INVALID,
                                false);

                        return isChangeValue;
                    }

                    SharedPreferencesTool.setInt(this,
                            SharedPreferencesTool.KEY_SETTINGINTERNET_MTU,
                            Integer.parseInt(newValue.toString()));

                    if (ep_MTU != null) {
                        // Reformats the value through parseInt, so input such as "01400" is
                        // stored, shown and posted as "1400".
                        ep_MTU.setText(String.valueOf(Integer.parseInt(newValue.toString())));
                        ep_MTU.setSummary(ep_MTU.getText());

                        Map<String, String> dataMap = new HashMap<String, String>();
                        dataMap.put("mtu",
                                String.valueOf(Integer.parseInt(newValue
                                        .toString())));
                        dataMap.put("mtu_action", "1");
                        postData(XmlDataPostType.MODIFY_MTU_WANDATA, dataMap);
                    }
                }
                if (preference.equals(sp_AutoAPN)) {
                    // Switch on maps to 1 and off to 0, both locally and in auto_apn.
                    final int autoApn = (Boolean) newValue ? 1 : 0;
                    SharedPreferencesTool.setInt(this,
                            SharedPreferencesTool.KEY_SETTINGINTERNET_AUTOAPN, autoApn);

                    if (sp_AutoAPN != null) {

                        sp_AutoAPN.setChecked((Boolean) newValue);
                        if (!isInitAutoAPN) {

                            Map<String, String> dataMap = new HashMap<String, String>();
                            dataMap.put("auto_apn", String.valueOf(autoApn));
                            dataMap.put("auto_apn_action", "1");
                            postData(XmlDataPostType.MODIFY_AUTOAPN_WANDATA, dataMap);
                        }
                    }

                    isInitAutoAPN = false;
                }

                if (preference.equals(sp_DigitalRoaming)) {
                    // The mapping is inverted: the switch shows roaming allowed, but the value
                    // sent is a disable flag. On sends Roaming_disable_dial=0 and off sends 1, and
                    // updateViews reads the value back the same way.
                    final int roamingDisableDial = (Boolean) newValue ? 0 : 1;
                    SharedPreferencesTool.setInt(this,
                            SharedPreferencesTool.KEY_SETTINGINTERNET_DIGITALROAMING,
                            roamingDisableDial);
                    if (sp_DigitalRoaming != null) {
                        sp_DigitalRoaming.setChecked((Boolean) newValue);
                        if (!isInitDigitalRoaming) {
                            Map<String, String> dataMap = new HashMap<String, String>();
                            dataMap.put("Roaming_disable_dial",
                                    String.valueOf(roamingDisableDial));
                            dataMap.put("Roaming_disable_dial_action", "1");
                            postData(XmlDataPostType.MODIFY_DATAROAMING_WANDATA, dataMap);
                        }
                    }

                    // Cleared after every roaming change, so one flag set by updateViews
                    // suppresses at most one POST.
                    isInitDigitalRoaming = false;
                }
                // Reached for every preference while connected, unless the MTU check returned
                // early.
                isChangeValue = true;
            }

        }

        return isChangeValue;
    }

    /**
     * Handles both request kinds. The GET flag is checked first, so if both flags were set only
     * the GET would count as finished. A result of 1 means success, and any other value shows the
     * matching failure dialog. The service stopped when the request began is restarted in every
     * branch.
     */
    @Override
    public void callBackRequestDataTask(Integer result) {
        if (isGettingData) {
            isGettingData = false;
            startService(intentService);
            if (result == 1) {
                // Builds the view data from values held in SharedPreferencesTool. The arguments
                // come in this order: net type, version, network mode, preferred mode, connection
                // mode, MTU, auto APN and roaming disable flag.
                ViewSettingInternetData viewData = new ViewSettingInternetData(
                        SharedPreferencesTool.getBoolean(this,
                                SharedPreferencesTool.KEY_SETTINGINTERNET_NETTYPE),
                        SharedPreferencesTool.getInt(this,
                                SharedPreferencesTool.KEY_SETTINGINTERNET_NWMODE),
                        SharedPreferencesTool.getInt(this,
                                SharedPreferencesTool.KEY_SETTINGINTERNET_NETWORKMODE),
                        SharedPreferencesTool.getInt(this,
                                SharedPreferencesTool.KEY_SETTINGINTERNET_PREFERMODE),
                        SharedPreferencesTool.getInt(this,
                                SharedPreferencesTool.KEY_SETTINGINTERNET_CONNECTIONMODE),
                        SharedPreferencesTool.getInt(this,
                                SharedPreferencesTool.KEY_SETTINGINTERNET_MTU),
                        SharedPreferencesTool.getInt(this,
                                SharedPreferencesTool.KEY_SETTINGINTERNET_AUTOAPN),
                        SharedPreferencesTool.getInt(this,
                                SharedPreferencesTool.KEY_SETTINGINTERNET_DIGITALROAMING));
                updateViews(viewData);
            } else {

                AppDialogTool.showDialog(this, AppDialogTool.DialogType.GET_FAILED, false);
            }

        } else if (isPostingData) {
            isPostingData = false;
            startService(intentService);
            if (result == 1) {

                AppDialogTool.showDialog(this, AppDialogTool.DialogType.POST_SUCCEED, false);
            } else {

                AppDialogTool.showDialog(this, AppDialogTool.DialogType.POST_FAILED, false);
            }

        }
    }

    /**
     * Starts a GET unless one is already running. The service is stopped and a progress dialog
     * shown before the request; callBackRequestDataTask clears the flag and restarts the service.
     */
    private void getData(boolean isForceServer) {
        if (!isGettingData) {
            isGettingData = true;
            stopService(intentService);
            AppDialogTool.showDialog(this, AppDialogTool.DialogType.GET_DOING, false);
            if (isForceServer) {
                // The request is described by three single-entry maps, status1=wan, wan=wan and
                // wan=cellular, passed in that order with no post type.
                List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
                Map<String, String> xmlMap = new HashMap<String, String>();
                xmlMap.put("status1", "wan");
                Map<String, String> xmlMap1 = new HashMap<String, String>();
                xmlMap1.put("wan", "wan");
                Map<String, String> xmlMap2 = new HashMap<String, String>();
                xmlMap2.put("wan", "cellular");

                xmlListMap.add(xmlMap);
                xmlListMap.add(xmlMap1);
                xmlListMap.add(xmlMap2);

                RequestDataTask requestDataTask = new RequestDataTask(this, WebTool.WebRequestType.GET,
                        this, xmlListMap, null);
                requestDataTask.execute();
                // Kept in taskList so onPause can cancel it.
                taskList.add(requestDataTask);
            }
        }
    }

    /**
     * Sends one change, and does nothing for null input or while another POST runs. The change map
     * is the task's execute argument, and the list holds a single wan=wan map that goes with the
     * post type.
     */
    private void postData(XmlDataPostType xmlDataPostType, Map<String, String> dataMap) {
        if (xmlDataPostType != null && dataMap != null) {
            if (!isPostingData) {
                isPostingData = true;
                stopService(intentService);
                AppDialogTool.showDialog(this, AppDialogTool.DialogType.POST_DOING, false);
                List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
                Map<String, String> xmlMap = new HashMap<String, String>();
                xmlMap.put("wan", "wan");

                xmlListMap.add(xmlMap);

                RequestDataTask requestDataTask = new RequestDataTask(this, WebTool.WebRequestType.POST,
                        this, xmlListMap, xmlDataPostType);
                requestDataTask.execute(dataMap);
                taskList.add(requestDataTask);
            }
        }

    }

    /**
     * Picks one of two preference layouts using Common.checkMifiDevice, looks up each preference
     * by key and registers this activity as its change listener. Any lookup can return null, and
     * each later use checks for that.
     */
    @SuppressWarnings("deprecation")
    private void initViews() {

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.bg_index);
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setTitle(R.string.Internet_ab_Return);
            actionBar.setIcon(R.drawable.ic_setting_internet);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        addPreferencesFromResource(Common.checkMifiDevice(this) ? R.xml.setting_internet_953
                : R.xml.setting_internet);

        sp_NetType = (MifiSwitchPreference) findPreference("KEY_SETTINGINTERNET_NETTYPE");
        lp_NWMode = (ListPreference) findPreference("KEY_SETTINGINTERNET_NWMODE");

        lp_NetWorkMode = (ListPreference) findPreference("KEY_SETTINGINTERNET_NETWORKMODE");

        lp_PreferMode = (ListPreference) findPreference("KEY_SETTINGINTERNET_PREFERMODE");

        lp_ConnectionMode = (ListPreference) findPreference("KEY_SETTINGINTERNET_CONNECTIONMODE");
        ep_MTU = (EditTextPreference) findPreference("KEY_SETTINGINTERNET_MTU");
        sp_AutoAPN = (MifiSwitchPreference) findPreference("KEY_SETTINGINTERNET_AUTOAPN");
        sp_DigitalRoaming = (MifiSwitchPreference) findPreference("KEY_SETTINGINTERNET_DIGITALROAMING");

        if (sp_NetType != null) {
            sp_NetType.setOnPreferenceChangeListener(this);
        }

        if (lp_NWMode != null) {
            lp_NWMode.setOnPreferenceChangeListener(this);
        }
        if (lp_NetWorkMode != null) {
            lp_NetWorkMode.setOnPreferenceChangeListener(this);
        }
        if (lp_PreferMode != null) {
            lp_PreferMode.setOnPreferenceChangeListener(this);
        }
        if (lp_ConnectionMode != null) {
            lp_ConnectionMode.setOnPreferenceChangeListener(this);
        }

        if (ep_MTU != null) {
            ep_MTU.setOnPreferenceChangeListener(this);
            // Selects all text on focus and opens a digits-only keypad. A number outside 1000 to
            // 1500 can still be typed and is caught in onPreferenceChange.
            ep_MTU.getEditText().setSelectAllOnFocus(true);
            ep_MTU.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        if (sp_AutoAPN != null) {
            sp_AutoAPN.setOnPreferenceChangeListener(this);
        }
        if (sp_DigitalRoaming != null) {
            sp_DigitalRoaming.setOnPreferenceChangeListener(this);
        }

    }

    /**
     * Copies fetched values into the preferences; a null argument does nothing. For the three
     * switches it also records whether the shown state differs from the fetched one, so
     * onPreferenceChange can skip the POST for that difference.
     */
    @SuppressWarnings("deprecation")
	private void updateViews(ViewSettingInternetData viewData) {

        if (viewData != null) {
            if (sp_NetType != null) {
                // True only when the switch actually flips; for example, shown off and fetched on
                // sets it to true.
                isInitNetType = sp_NetType.isChecked() != viewData.mCellularStatus;
                sp_NetType.setChecked(viewData.mCellularStatus);
            }

            if (lp_NWMode != null) {
                lp_NWMode.setEnabled(viewData.mCellularStatus);

                // When checkMifiDevice returns true, the version list is set and follows the
                // cellular status. Otherwise it is disabled, and its list is set only for version
                // 2 or 3; any other version keeps the current list.
                if (Common.checkMifiDevice(this)) {

                    lp_NWMode
                            .setEntries(R.array.setting_internet_version_entries_list_953);
                    lp_NWMode
                            .setEntryValues(R.array.setting_internet_version_entryvalues_list_953);

                } else {
                    lp_NWMode.setEnabled(false);

                    if (viewData.mCellularVersion == 2) {
                        lp_NWMode.setEntries(R.array.setting_internet_version_entries_list_2);
                        lp_NWMode
                                .setEntryValues(R.array.setting_internet_version_entryvalues_list_2);

                    } else if (viewData.mCellularVersion == 3) {
                        lp_NWMode.setEntries(R.array.setting_internet_version_entries_list_3);
                        lp_NWMode
                                .setEntryValues(R.array.setting_internet_version_entryvalues_list_3);
                    }
                }

                // If the value is not among the entry values, getEntry returns null and the
                // summary shows nothing.
                lp_NWMode.setValue(String.valueOf(viewData.mCellularVersion));
                lp_NWMode.setSummary(lp_NWMode.getEntry());

            }

            if (lp_NetWorkMode != null) {
                lp_NetWorkMode.setEnabled(viewData.mCellularStatus);

                lp_NetWorkMode.setValue(String.valueOf(viewData.mWorkMode));
                lp_NetWorkMode.setSummary(lp_NetWorkMode.getEntry());
            }

            if (lp_PreferMode != null) {
                lp_PreferMode.setEnabled(viewData.mCellularStatus);

                // With cellular off, the current list is kept. With it on, the list follows the
                // same 1/3/4 rule as the network mode edit.
                if (viewData.mCellularStatus) {
                    if (viewData.mWorkMode == 1) {
                        lp_PreferMode.setEnabled(true);
                        lp_PreferMode
                                .setEntries(R.array.setting_internet_PreferMode_entries_list_4G3G2G);
                        lp_PreferMode
                                .setEntryValues(R.array.setting_internet_PreferMode_entryvalues_list_4G3G2G);
                        lp_PreferMode.setValueIndex(0);

                    } else if (viewData.mWorkMode == 3) {
                        lp_PreferMode.setEnabled(true);
                        lp_PreferMode
                                .setEntries(R.array.setting_internet_PreferMode_entries_list_4G3G);
                        lp_PreferMode
                                .setEntryValues(R.array.setting_internet_PreferMode_entryvalues_list_4G3G);
                        lp_PreferMode.setValueIndex(0);
                    } else if (viewData.mWorkMode == 4) {
                        lp_PreferMode.setEnabled(true);
                        lp_PreferMode
                                .setEntries(R.array.setting_internet_PreferMode_entries_list_3G2G);
                        lp_PreferMode
                                .setEntryValues(R.array.setting_internet_PreferMode_entryvalues_list_3G2G);
                        lp_PreferMode.setValueIndex(0);
                    } else {
                        lp_PreferMode.setEnabled(false);
                    }
                }
                // Replaces the index-0 choice above with the fetched preferred mode. A value
                // missing from the current list makes getEntry return null, so the summary shows
                // nothing.
                lp_PreferMode.setValue(String.valueOf(viewData.mPreferWorkMode));
                lp_PreferMode.setSummary(lp_PreferMode.getEntry());
            }

            if (lp_ConnectionMode != null) {
                lp_ConnectionMode.setEnabled(viewData.mCellularStatus);
                lp_ConnectionMode.setValue(String.valueOf(viewData.mConnectionMode));
                lp_ConnectionMode.setSummary(lp_ConnectionMode.getEntry());
            }

            if (ep_MTU != null) {
                ep_MTU.setEnabled(viewData.mCellularStatus);

                // Shows the MTU as fetched, without the 1000 to 1500 check applied to edits.
                ep_MTU.setText(String.valueOf(viewData.mMaxTransmissionUnit));
                ep_MTU.setSummary(String.valueOf(viewData.mMaxTransmissionUnit));
            }

            if (sp_AutoAPN != null) {

                isInitAutoAPN = sp_AutoAPN.isChecked() != (viewData.mAutoAPN == 1);
                sp_AutoAPN.setEnabled(viewData.mCellularStatus);
                sp_AutoAPN.setChecked(viewData.mAutoAPN == 1);
            }
            if (sp_DigitalRoaming != null) {

                // A fetched disable flag of 0 means the switch is on, matching the inverted
                // mapping in onPreferenceChange.
                isInitDigitalRoaming = sp_DigitalRoaming.isChecked() != (viewData.mRoamSupported == 0);
                sp_DigitalRoaming.setEnabled(viewData.mCellularStatus);
                sp_DigitalRoaming.setChecked(viewData.mRoamSupported == 0);
            }

        }
    }

}
