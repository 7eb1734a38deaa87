/*
 * Shows the WLAN settings of a connected device as a preference screen and keeps them in step with
 * that device through RequestDataTask requests. WifiCheckService broadcasts whether the device is
 * reachable. The first connected broadcast after onResume, or any reconnect, starts getData, and
 * its callback loads the values saved by SharedPreferencesTool into the preferences through
 * updateViews. A user edit in onPreferenceChange saves the value, updates the screen and calls
 * postData. Static flags shared by all instances allow at most one get and one post at a time, and
 * the service is stopped while a request runs and restarted in the callback.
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

public class SettingWlan extends PreferenceActivity implements RequestDataTask.AsyncTaskCallBack, Preference.OnPreferenceChangeListener {

    /**
     * True from getData until its callback; while set, getData does nothing and onPreferenceChange
     * rejects edits.
     */
    private static boolean isGettingData = false;
    /**
     * True from postData until its callback; while set, onPreferenceChange rejects edits and
     * postData ignores new calls.
     */
    private static boolean isPostingData = false;
    /**
     * Set in onResume so that the first broadcast saying the device is connected fetches fresh
     * data, even if it was already connected before.
     */
    private static boolean isRefreshData = true;
    /**
     * Set by updateViews only when it actually flips the switch, and cleared by the next status
     * branch of onPreferenceChange.
     */
    private static boolean isUpdateViewStatus = false;//界面刷新改变了开关状态时为true，此时不提交开关状态

    private MifiSwitchPreference sp_Status;//状态
    private ListPreference lp_WorkMode;//模式
    private ListPreference lp_BandWidth;//频宽
    private ListPreference lp_Channel;//主信道
    private ListPreference lp_SecondChannel;//扩展信道
    private ListPreference lp_MaxClient;//最大用户数

    /**
     * Every task started by getData or postData, so onPause can cancel any that are still running.
     */
    private List<RequestDataTask> taskList = new ArrayList<>();
    /**
     * The same class name is used as the service action and as the broadcast action the receiver
     * below filters on; onResume sets the package before each start.
     */
    private Intent intentService = new Intent(WifiCheckService.class.getName());
    private IntentFilter intentServiceFilter = new IntentFilter(WifiCheckService.class.getName());

    /**
     * Turns WifiCheckService broadcasts into MifiConfig.isLoginMifi and fetches data when a
     * connection is first seen.
     */
    private BroadcastReceiver wifiCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String intentAction = intent.getAction();
                if (intentAction != null && intentAction.equals(WifiCheckService.class.getName())) {
                    // A missing extra counts as not connected.
                    MifiConfig.isLoginMifi = intent.getBooleanExtra("wifiConnected", false);

                    // Fetch only when connected and either this is the first broadcast since
                    // onResume or the previous broadcast said disconnected. Example: broadcasts
                    // false, true, true give one fetch, on the second broadcast.
                    if ((isRefreshData || !MifiConfig.isLastLoginMifi) && MifiConfig.isLoginMifi) {
                        //每次从其他界面切换到当前界面都会触发一次
                        getData(true);

                        isRefreshData = false;

                    }

                    // Kept after the check so the next broadcast can detect a
                    // disconnected-to-connected change.
                    MifiConfig.isLastLoginMifi = MifiConfig.isLoginMifi;
                }
            }
        }
    };

    private IntentFilter intentwifiNetWorkCheckFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    /**
     * On any connectivity change with Wi-Fi connected, points MifiConfig.ipRouter at the address
     * derived from the current Wi-Fi IP, so later requests go to it.
     */
    private BroadcastReceiver wifiNetWorkCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String intentAction = intent.getAction();
                if (intentAction != null && intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifiNetworkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifiNetworkInfo.isConnected()) {
                        WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
                        if (wifiManager != null) {
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            if (wifiInfo != null) {
                                String ipRouterString = Common.getCurrentWifiIpAddress(wifiInfo.getIpAddress());
                                // A null result leaves the previous address in place.
                                if (ipRouterString != null) {
                                    //此处更新后新操作将指向新地址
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
     * Receivers are registered only while the activity is resumed, and the flags are reset here
     * because they are static and may still hold values from an earlier instance or from an
     * interrupted request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(wifiCheckReceiver, intentServiceFilter);
        registerReceiver(wifiNetWorkCheckReceiver,intentwifiNetWorkCheckFilter);
        intentService.setPackage(getPackageName());
        startService(intentService);

        isRefreshData = true;
        isGettingData = false;
        isPostingData = false;
        isUpdateViewStatus = false;
    }

    /**
     * Cancelling and clearing the tasks means no callback from this screen runs after it is
     * hidden.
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
     * Returning false rejects the change, which leaves the widget unchanged. That happens when the
     * device is not connected (a dialog is shown) or while a get or post is running. Otherwise
     * each branch saves the value, updates its widget and posts one field. The list values must be
     * integer strings, because Integer.parseInt throws on anything else.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (!MifiConfig.isLoginMifi) {
            AppDialogTool.showDisConnectedDialog(this, !MifiConfig.isLoginMifi);
        } else {
            if (!isGettingData && !isPostingData) {
                if (preference.equals(sp_Status)) {
                    // Turning WLAN off disables every other setting, and turning it on enables
                    // them.
                    boolean isEnabled = (boolean) newValue;

                    if (lp_WorkMode != null) {
                        lp_WorkMode.setEnabled(isEnabled);
                    }

                    if (lp_BandWidth != null) {
                        lp_BandWidth.setEnabled(isEnabled);
                    }

                    if (lp_Channel != null) {
                        lp_Channel.setEnabled(isEnabled);
                    }

                    if (lp_SecondChannel != null) {
                        lp_SecondChannel.setEnabled(isEnabled);
                    }

                    if (lp_MaxClient != null) {
                        lp_MaxClient.setEnabled(isEnabled);
                    }

                    SharedPreferencesTool.setInt(this, SharedPreferencesTool.KEY_SETTINGWLAN_STATUS, isEnabled ? 1 : 0);

                    if (sp_Status != null) {
                        sp_Status.setChecked(isEnabled);

                        // When updateViews has just flipped the switch, the device already holds
                        // that state, so nothing is posted.
                        if (!isUpdateViewStatus) {
                            //由界面刷新引起的状态变化不提交
                            Map<String, String> dataMap = new HashMap<String, String>();
                            dataMap.put("wlan_enable", isEnabled ? "1" : "0");
                            postData(XmlDataPostType.MODIFY_STATUS_WLANSETTINGSWLAN, dataMap);
                        }
                    }

                    // Cleared on every status change, so only the one change right after
                    // updateViews skips the post.
                    isUpdateViewStatus = false;
                }
                if (preference.equals(lp_WorkMode)) {
                    if (lp_BandWidth != null) {
                        // Bandwidth can be edited only when the mode value is 0. Example: "0"
                        // enables it and "2" disables it. updateViews applies the same rule.
                        lp_BandWidth.setEnabled(Integer.parseInt(newValue.toString()) == 0);
                    }

                    SharedPreferencesTool.setInt(this, SharedPreferencesTool.KEY_SETTINGWLAN_WORKMODE,
                            Integer.parseInt(newValue.toString()));

                    if (lp_WorkMode != null) {
                        lp_WorkMode.setValue(newValue.toString());
                        // setValue comes first so that getEntry returns the label of the new value
                        // for the summary.
                        lp_WorkMode.setSummary(lp_WorkMode.getEntry());

                        Map<String, String> dataMap = new HashMap<String, String>();
                        dataMap.put("net_mode", newValue.toString());
                        postData(XmlDataPostType.MODIFY_NETMODE_WLANSETTINGSWLAN, dataMap);
                    }

                }
                if (preference.equals(lp_BandWidth)) {
                    SharedPreferencesTool.setInt(this, SharedPreferencesTool.KEY_SETTINGWLAN_BANDWIDTH,
                            Integer.parseInt(newValue.toString()));

                    if (lp_BandWidth != null) {
                        lp_BandWidth.setValue(newValue.toString());
                        lp_BandWidth.setSummary(lp_BandWidth.getEntry());

                        Map<String, String> dataMap = new HashMap<String, String>();
                        dataMap.put("bandwidth", newValue.toString());
                        postData(XmlDataPostType.MODIFY_BANDWIDTH_WLANSETTINGSWLAN, dataMap);
                    }
                }
                if (preference.equals(lp_Channel)) {
                    SharedPreferencesTool.setInt(this, SharedPreferencesTool.KEY_SETTINGWLAN_CHANNEL,
                            Integer.parseInt(newValue.toString()));

                    if (lp_Channel != null) {
                        lp_Channel.setValue(newValue.toString());
                        lp_Channel.setSummary(lp_Channel.getEntry());

                        Map<String, String> dataMap = new HashMap<String, String>();
                        dataMap.put("channel", newValue.toString());
                        postData(XmlDataPostType.MODIFY_MAINCHANNEL_WLANSETTINGSWLAN, dataMap);
                    }
                }
                if (preference.equals(lp_SecondChannel)) {
                    SharedPreferencesTool.setInt(this, SharedPreferencesTool.KEY_SETTINGWLAN_SECONDCHANNEL,
                            Integer.parseInt(newValue.toString()));

                    if (lp_SecondChannel != null) {
                        lp_SecondChannel.setValue(newValue.toString());
                        lp_SecondChannel.setSummary(lp_SecondChannel.getEntry());

                        Map<String, String> dataMap = new HashMap<String, String>();
                        dataMap.put("sec_channel", newValue.toString());
                        postData(XmlDataPostType.MODIFY_SECONDCHANNEL_WLANSETTINGSWLAN, dataMap);
                    }
                }
                if (preference.equals(lp_MaxClient)) {
                    SharedPreferencesTool.setInt(this, SharedPreferencesTool.KEY_SETTINGWLAN_MAXCLIENTS,
                            Integer.parseInt(newValue.toString()));

                    if (lp_MaxClient != null) {
                        lp_MaxClient.setValue(newValue.toString());
                        // The summary shows the raw value instead of the entry label that
                        // updateViews uses.
                        lp_MaxClient.setSummary(newValue.toString());

                        Map<String, String> dataMap = new HashMap<String, String>();
                        dataMap.put("max_clients", newValue.toString());
                        postData(XmlDataPostType.MODIFY_MAXCLIENTS_WLANSETTINGSWLAN, dataMap);
                    }
                }

                // Every branch posts on its own. Each change posts only its one field, with its
                // own XmlDataPostType.
                return true;
            }
        }

        return false;
    }

    /**
     * Handles the result of whichever request is running; a result of 1 means success. If both
     * flags are set, the get is handled first. The flag is cleared and the service restarted
     * before any dialog or view update, so edits made after a successful load are accepted.
     */
    @Override
    public void callBackRequestDataTask(Integer result) {
        if (isGettingData) {
            isGettingData = false;
            startService(intentService);

            if (result != 1) {
                AppDialogTool.showDialog(this, AppDialogTool.DialogType.GET_FAILED, false);
            } else {
                //读取成功后以本地保存的数据更新界面
                ViewSettingWlanData viewData = new ViewSettingWlanData(
                        SharedPreferencesTool.getInt(this, SharedPreferencesTool.KEY_SETTINGWLAN_STATUS),
                        SharedPreferencesTool.getInt(this, SharedPreferencesTool.KEY_SETTINGWLAN_WORKMODE),
                        SharedPreferencesTool.getInt(this, SharedPreferencesTool.KEY_SETTINGWLAN_BANDWIDTH),
                        SharedPreferencesTool.getInt(this, SharedPreferencesTool.KEY_SETTINGWLAN_CHANNEL),
                        SharedPreferencesTool.getInt(this, SharedPreferencesTool.KEY_SETTINGWLAN_SECONDCHANNEL),
                        SharedPreferencesTool.getInt(this, SharedPreferencesTool.KEY_SETTINGWLAN_MAXCLIENTS));
                updateViews(viewData);
            }
        } else if (isPostingData) {
            isPostingData = false;
            startService(intentService);

            if (result != 1) {
                AppDialogTool.showDialog(this, AppDialogTool.DialogType.POST_FAILED, false);
            } else {
                AppDialogTool.showDialog(this, AppDialogTool.DialogType.POST_SUCCEED, false);
            }
        }
    }

    /**
     * The service is stopped for the length of the request and restarted in
     * callBackRequestDataTask. With isForceServer false, only the flag, the stopped service and
     * the dialog are set up, and no task is started.
     */
    private void getData(boolean isForceServer) {
        if (!isGettingData) {
            isGettingData = true;
            stopService(intentService);

            AppDialogTool.showDialog(this, AppDialogTool.DialogType.GET_DOING, false);

            if (isForceServer) {
                List<Map<String, String>> xmlListMap = new ArrayList<>();
                Map<String, String> xmlMap = new HashMap<>();

                // Names the settings group to read; postData sends the same group.
                xmlMap.put("uapxb_wlan_basic_settings", "wlan_settings");
                xmlListMap.add(xmlMap);

                RequestDataTask requestDataTask = new RequestDataTask(this, WebTool.WebRequestType.GET, this, xmlListMap, null);
                requestDataTask.execute();
                taskList.add(requestDataTask);
            }
        }
    }

    /**
     * A null type or null map returns before any flag is set. The map goes to execute as the
     * request body, and the type tells RequestDataTask which field it modifies.
     */
    private void postData(XmlDataPostType xmlDataPostType, Map<String, String> dataMap) {
        if (xmlDataPostType == null) {
            return;
        }

        if (dataMap == null) {
            return;
        }

        if (!isPostingData) {
            isPostingData = true;
            stopService(intentService);

            AppDialogTool.showDialog(this, AppDialogTool.DialogType.POST_DOING, false);

            List<Map<String, String>> xmlListMap = new ArrayList<>();
            Map<String, String> xmlMap = new HashMap<>();

            xmlMap.put("uapxb_wlan_basic_settings", "wlan_settings");
            xmlListMap.add(xmlMap);

            RequestDataTask requestDataTask = new RequestDataTask(this, WebTool.WebRequestType.POST, this, xmlListMap, xmlDataPostType);
            requestDataTask.execute(dataMap);
            taskList.add(requestDataTask);
        }
    }

    /**
     * Loads the preference layout for the detected device type, looks up each preference by key
     * and sends all changes to onPreferenceChange. A key missing from the layout leaves its field
     * null, and every later use checks for null.
     */
    private void initViews() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.bg_index);
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setTitle(R.string.WLANSetting_ab_Return);
            actionBar.setIcon(R.drawable.ic_setting_wlan);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The same Common.checkMifiDevice test chooses the bandwidth arrays in updateViews, so the
        // layout and the list entries belong to the same device type.
        addPreferencesFromResource(Common.checkMifiDevice(this)? R.xml.setting_wlan_953: R.xml.setting_wlan);

        sp_Status = (MifiSwitchPreference) findPreference("KEY_SETTINGWLAN_STATUS");
        lp_WorkMode = (ListPreference) findPreference("KEY_SETTINGWLAN_WORKMODE");
        lp_BandWidth = (ListPreference) findPreference("KEY_SETTINGWLAN_BANDWIDTH");
        lp_Channel = (ListPreference) findPreference("KEY_SETTINGWLAN_CHANNEL");
        lp_SecondChannel = (ListPreference) findPreference("KEY_SETTINGWLAN_SECONDCHANNEL");
        lp_MaxClient = (ListPreference) findPreference("KEY_SETTINGWLAN_MAXCLIENTS");

        if (sp_Status != null) {
            sp_Status.setOnPreferenceChangeListener(this);
        }
        if (lp_WorkMode != null) {
            lp_WorkMode.setOnPreferenceChangeListener(this);
        }
        if (lp_BandWidth != null) {
            lp_BandWidth.setOnPreferenceChangeListener(this);
        }
        if (lp_Channel != null) {
            lp_Channel.setOnPreferenceChangeListener(this);
        }
        if (lp_SecondChannel != null) {
            lp_SecondChannel.setOnPreferenceChangeListener(this);
        }
        if (lp_MaxClient != null) {
            lp_MaxClient.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * Copies loaded values into the preferences and sets which of them are enabled from the WLAN
     * status. The setValue calls here do not pass through onPreferenceChange, so nothing is posted
     * and no values are saved.
     */
    private void updateViews(ViewSettingWlanData viewData) {
        if (viewData == null) {
            return;
        }

        if (sp_Status != null) {
            // XOR is true only when the switch is about to change. Example: checked with mStatus 0
            // gives true ^ false = true, so the flag is set; checked with mStatus 1 gives false.
            isUpdateViewStatus = sp_Status.isChecked() ^ (viewData.mStatus == 1);

            sp_Status.setChecked(viewData.mStatus == 1);
        }
        if (lp_WorkMode != null) {
            lp_WorkMode.setEnabled(viewData.mStatus == 1);

            lp_WorkMode.setValue(String.valueOf(viewData.mNetMode));
            lp_WorkMode.setSummary(lp_WorkMode.getEntry());
        }
        if (lp_BandWidth != null) {
            // Enabled only when WLAN is on and the mode is 0, the same rule onPreferenceChange
            // applies to mode edits.
            lp_BandWidth.setEnabled(viewData.mStatus == 1 && viewData.mNetMode == 0);

            // The entries are reset before setValue so that getEntry looks up the label in the
            // arrays for this device type. A value not found in them gives a null entry and an
            // empty summary.
            if(Common.checkMifiDevice(this)) {
                lp_BandWidth.setEntries(R.array.setting_wlan_bandwidth_entries_list_953);
                lp_BandWidth.setEntryValues(R.array.setting_wlan_bandwidth_entryvalues_list_953);
            }else {
                lp_BandWidth.setEntries(R.array.setting_wlan_bandwidth_entries_list);
                lp_BandWidth.setEntryValues(R.array.setting_wlan_bandwidth_entryvalues_list);
            }
            lp_BandWidth.setValue(String.valueOf(viewData.mBandWidth));
            lp_BandWidth.setSummary(lp_BandWidth.getEntry());
        }
        if (lp_Channel != null) {
            lp_Channel.setEnabled(viewData.mStatus == 1);

            lp_Channel.setValue(String.valueOf(viewData.mMainChannel));
            lp_Channel.setSummary(lp_Channel.getEntry());
        }
        if (lp_SecondChannel != null) {
            lp_SecondChannel.setEnabled(viewData.mStatus == 1);

            lp_SecondChannel.setValue(String.valueOf(viewData.mSecondChannel));
            lp_SecondChannel.setSummary(lp_SecondChannel.getEntry());
        }
        if (lp_MaxClient != null) {
            lp_MaxClient.setEnabled(viewData.mStatus == 1);

            lp_MaxClient.setValue(String.valueOf(viewData.mMaxClients));
            // The summary here is the entry label, while a user edit shows the raw value.
            lp_MaxClient.setSummary(lp_MaxClient.getEntry());
        }
    }
}
