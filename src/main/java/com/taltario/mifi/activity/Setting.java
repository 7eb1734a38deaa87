/*
 * Shows the settings menu as a list and opens the settings screen for whichever row is tapped,
 * except the restore-factory row, which asks for confirmation and then sends a reset request. The
 * device type is checked again on every resume; it picks both the labels and icons shown and the
 * activity class each row position maps to, so those arrays must stay in the same order. While the
 * screen is resumed, a connectivity receiver copies the current Wi-Fi address into
 * MifiConfig.ipRouter. Once the reset request finishes, callBackRequestDataTask sets the router
 * address to the reset address and clears the stored traffic and password preferences. Both the
 * device flag and the reset-in-progress flag are static, so every instance of this screen shares
 * them.
 */
package com.taltario.mifi.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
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
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.asyncTask.RequestDataTask;
import com.taltario.mifi.utils.AppDialogTool;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.utils.WebTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**Setting模块主activity，作为Setting分组界面，继承到ListActivity**/
public class Setting extends ListActivity implements RequestDataTask.AsyncTaskCallBack {

    /**判断是否为mifi953**/
    private static boolean isMifi953;
    /**是否正在提交恢复出厂设置请求**/
    private static boolean isPostingDataResetFactory = false;

    /**
     * Holds requests started from this screen so onPause can cancel all of them and then empty the
     * list.
     */
    private List<RequestDataTask> taskList = new ArrayList<RequestDataTask>();


    /**mifi953**/
    private Class<?>[] clazzs953 = {SettingIsp.class, SettingInternet.class,
            SettingWlanSecurity.class, SettingRestoreFactory.class,
            SettingTimeSync.class, SettingDHCP.class, SettingWlan.class,
            SettingPinPuk.class};
    /**非mifi953**/
    private Class<?>[] clazzs = {SettingInternet.class,
            SettingWlanSecurity.class, SettingRestoreFactory.class,
            SettingTimeSync.class, SettingDHCP.class, SettingWlan.class,
            SettingPinPuk.class};

    /**
     * Matches only connectivity-change broadcasts; it is registered with the receiver in onResume.
     */
    private IntentFilter intentwifiNetWorkCheckFilter = new IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION);
    /**
     * Keeps MifiConfig.ipRouter in step with the Wi-Fi connection while this screen is in the
     * foreground.
     */
    private BroadcastReceiver wifiNetWorkCheckReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String intentAction = intent.getAction();
                if (intentAction != null
                        && intentAction
                        .equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // The broadcast can be about any network, so the Wi-Fi network is queried
                    // directly and the address is updated only when Wi-Fi itself is connected.
                    NetworkInfo wifiNetworkInfo = ((ConnectivityManager) Setting.this
                            .getSystemService(Context.CONNECTIVITY_SERVICE))
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    if (wifiNetworkInfo.isConnected()) {
                        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        if (wifimanager != null) {
                            WifiInfo wifiInfo = wifimanager
                                    .getConnectionInfo();
                            if (wifiInfo != null) {
                                // The integer address from WifiInfo is turned into a string by
                                // Common; a null result leaves the previous ipRouter unchanged.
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
        // This only styles the window and action bar; the list rows are built in onResume, after
        // the device type is known.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onPause, so it receives broadcasts
        // only while the screen is resumed.
        registerReceiver(wifiNetWorkCheckReceiver,
                intentwifiNetWorkCheckFilter);
        // The device type must be set before updateViews and before any click, because both use it
        // to choose which arrays to index.
        isMifi953 = Common.checkMifiDevice(this);
        updateViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(wifiNetWorkCheckReceiver);

        // Cancelling pending requests on pause keeps their results from reaching a screen that has
        // left the foreground.
        for (int i = 0; i < taskList.size(); i++) {
            taskList.get(i).cancel(true);
        }
        taskList.clear();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // While a reset request is pending, every tap is ignored, including the call to super.
        if (!isPostingDataResetFactory) {
            // The row position indexes the class array that matches the current device type. For
            // example, on a 953 device position 3 is SettingRestoreFactory, and on other devices
            // position 2 is.
            if (isMifi953 ? clazzs953[position]
                    .equals(SettingRestoreFactory.class) : clazzs[position]
                    .equals(SettingRestoreFactory.class)) {
                AlertDialog.Builder resetDialog = new AlertDialog.Builder(this);
                resetDialog
                        .setTitle(R.string.ResetFactory_dialog_title);
                resetDialog
                        .setMessage(R.string.ResetFactory_dialog_content);
                resetDialog.setPositiveButton(
                        R.string.Common_Dialog_Positive,
                        new AlertDialog.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // If not logged in, a disconnected dialog appears and no request
                                // is sent.
                                if (!MifiConfig.isLoginMifi) {
                                    AppDialogTool
                                            .showDisConnectedDialog(
                                                    Setting.this,
                                                    !MifiConfig.isLoginMifi);
                                } else {
                                    // The flag is checked again because it is static and could
                                    // have been set between showing the dialog and pressing OK.
                                    // Setting it here blocks further taps until the callback
                                    // clears it.
                                    if (!isPostingDataResetFactory) {
                                        isPostingDataResetFactory = true;

                                        // The request payload is a single map whose key and value
                                        // are both "restore_defaults".
                                        String content = "restore_defaults";
                                        List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
                                        Map<String, String> xmlMap = new HashMap<String, String>();
                                        xmlMap.put(content, content);
                                        xmlListMap.add(xmlMap);

                                        RequestDataTask requestDataTask = new RequestDataTask(
                                                Setting.this,
                                                WebTool.WebRequestType.GET,
                                                Setting.this, xmlListMap, null);
                                        requestDataTask
                                                .execute();
                                        // The task is recorded so onPause can cancel it.
                                        taskList.add(requestDataTask);

                                        // Shows the reset dialog while the request runs.
                                        AppDialogTool.showDialog(Setting.this, AppDialogTool.DialogType.RESETFACTORY_RESET, false);
                                    }
                                }
                            }
                        });
                // Cancel does nothing extra; pressing it closes the dialog and no request is sent.
                resetDialog.setNegativeButton(
                        R.string.Common_Dialog_Negative,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                resetDialog.show();

            } else {
                // Any other row opens the activity class at the same position in the array for the
                // current device type.
                Intent intent = new Intent(Setting.this, isMifi953 ? clazzs953[position]: clazzs[position]);
                startActivity(intent);
            }
            super.onListItemClick(l, v, position, id);
        }
    }

    @Override
    public void callBackRequestDataTask(Integer result) {

        // Only a pending factory reset triggers this cleanup. The flag is cleared first, so taps
        // on the list work again.
        if (isPostingDataResetFactory) {
            isPostingDataResetFactory = false;

            // After a reset, the router address is set back to the device's reset address,
            // replacing the one taken from the Wi-Fi connection by the receiver.
            MifiConfig.ipRouter = MifiConfig.ipRouterReset;

            // 重置时清空流量
            SharedPreferencesTool.setBoolean(this,SharedPreferencesTool.KEY_TRAFFIC_FLAG_FIRST, false);
            // The stored traffic total and used amount are both set back to zero, along with the
            // first-traffic flag above.
            SharedPreferencesTool.setFloat(this,SharedPreferencesTool.KEY_TRAFFIC_DATA, 0);
            SharedPreferencesTool.setLong(this,SharedPreferencesTool.KEY_TRAFFIC_USED, 0l);

            // 重置为默认不使用密码
            SharedPreferencesTool.setBoolean(this,SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORDSTATUS, false);
        }
    }

    /**
     * When present, the window gets the index background and the action bar gets a title, an icon
     * and the up affordance.
     */
    private void initViews() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.bg_index);
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setTitle(R.string.Setting_ab_Return);
            actionBar.setIcon(R.drawable.ic_index_setting);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Rebuilds the list adapter on each resume from the label and icon arrays for the current
     * device type. Each label and icon pair must keep the same index as the matching class in
     * clazzs or clazzs953.
     */
    private void updateViews() {
        String[] content = {getResources().getString(R.string.Setting_pref_Internet),
                getResources().getString(R.string.Setting_pref_WlanSecurity),
                getResources().getString(R.string.Setting_pref_Reset),
                getResources().getString(R.string.Setting_pref_TimeSync),
                getResources().getString(R.string.Setting_pref_DHCP),
                getResources().getString(R.string.Setting_pref_WlanSetting),
                getResources().getString(R.string.Setting_pref_PIN)};
        int icons[] = {R.drawable.ic_setting_internet,
                R.drawable.ic_setting_wlansecurity, R.drawable.ic_setting_reset,
                R.drawable.ic_setting_timesync, R.drawable.ic_setting_dhcp,
                R.drawable.ic_setting_wlan, R.drawable.ic_setting_pin};

        String[] content953 = {
                getResources().getString(R.string.Setting_pref_Isp),
                getResources().getString(R.string.Setting_pref_Internet),
                getResources().getString(R.string.Setting_pref_WlanSecurity),
                getResources().getString(R.string.Setting_pref_Reset),
                getResources().getString(R.string.Setting_pref_TimeSync),
                getResources().getString(R.string.Setting_pref_DHCP),
                getResources().getString(R.string.Setting_pref_WlanSetting),
                getResources().getString(R.string.Setting_pref_PIN)};
        int icons953[] = {R.drawable.ic_setting_isp,
                R.drawable.ic_setting_internet,
                R.drawable.ic_setting_wlansecurity,
                R.drawable.ic_setting_reset, R.drawable.ic_setting_timesync,
                R.drawable.ic_setting_dhcp, R.drawable.ic_setting_wlan,
                R.drawable.ic_setting_pin};
        List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
        Map<String, Object> itemMap = null;

        // The non-953 list has 7 rows and the 953 list has 8, the extra ISP row coming first.
        // Icons are read with the same index, so the icon arrays must be at least as long as the
        // label arrays.
        int itemLength = isMifi953 ? content953.length : content.length;
        for (int i = 0; i < itemLength; i++) {
            itemMap = new HashMap<String, Object>();
            itemMap.put("content", isMifi953 ? content953[i] : content[i]);
            itemMap.put("icons", isMifi953 ? icons953[i] : icons[i]);
            itemList.add(itemMap);
        }

        // The key array and the view id array pair up by position: "content" fills the text view
        // and "icons" fills the image view of each row.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this,
                itemList, R.layout.simplelistitem_setting,
                new String[]{"content", "icons"}, new int[]{
                R.id.textView_item_content,
                R.id.imageView_Setting_ItemIcon});
        setListAdapter(simpleAdapter);
    }

}
