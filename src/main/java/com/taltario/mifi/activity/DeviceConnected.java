/*
 * Lists the devices known to the MiFi router, one row per device, and reloads the list each time
 * the phone becomes connected to the router. onResume registers two receivers and starts
 * WifiCheckService. The service's broadcasts reach wifiCheckReceiver, which calls getData(true) on
 * the first connected broadcast after resume and on each change from disconnected to connected.
 * getData stops the service and runs a RequestDataTask for the known-devices item.
 * callBackRequestDataTask restarts the service, reads the parsed device records from
 * LocalDataManager and hands them to updateViews, which binds them to the ListView through a
 * SimpleAdapter.
 */
package com.taltario.mifi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.asyncTask.RequestDataTask;
import com.taltario.mifi.service.WifiCheckService;
import com.taltario.mifi.utils.AppDialogTool;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.WebTool;
import com.taltario.mifi.xmlData.LocalDataManager;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;
import com.taltario.mifi.xmlData.dataTemplate.deviceManagement.KnownDevices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
*<p><b>DeviceConnected</b></p>
*<p>类功能描述：显示已连接设备的列表信息</p>
 */
public class DeviceConnected extends Activity implements RequestDataTask.AsyncTaskCallBack {
    /**
     * Set by initViews and null-checked before an adapter is attached.
     */
    private ListView lvDevices;

    // 存储Service的启动、关闭Intent，IntentFilter
    private Intent intentService = null;
    /**
     * Uses the same action string as intentService, the class name of WifiCheckService, so
     * wifiCheckReceiver matches that service's broadcasts.
     */
    private IntentFilter intentServiceFilter = null;
    
    // 存储网络数据请求的AsyncTask任务队列
    private List<RequestDataTask> taskList;
    
    // 数据是否正在获取标志
    private static boolean isGettingData = false;
    
    // 数据刷新请求标志(true-需要刷新数据)
    private static boolean isRefreshData = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Holds each RequestDataTask started since the last resume, so onPause can cancel them.
        taskList = new ArrayList<RequestDataTask>();
        intentService = new Intent(WifiCheckService.class.getName());
        // The receivers themselves are instance fields initialized during construction, so they
        // exist before onResume registers them.
        intentServiceFilter = new IntentFilter(WifiCheckService.class.getName());
        
        setContentView(R.layout.deviceconnected);

        // 初始化界面并赋值界面数据
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 注册WifiCheckService广播接收器,并启动WifiCheckService        
        registerReceiver(wifiCheckReceiver, intentServiceFilter);
        // The connectivity filter is declared further down the class, but it is set during
        // construction, before this call.
        registerReceiver(wifiNetWorkCheckReceiver, intentwifiNetWorkCheckFilter);        
        // Restricts the action-based intent to this app's package before it is started here, or
        // stopped in onPause and getData.
        intentService.setPackage(getPackageName());
        
        // 启动WifiCheckService后台服务
        startService(intentService);
        
        // 设置数据刷新请求，第一次登录时需要刷新数据
        isRefreshData = true;

        // 启动数据请求标志
        isGettingData = false;

    }

    @Override
    protected void onPause() {
        super.onPause();

        // 解注册WifiCheckService广播接收器，停止WifiCheckService
        unregisterReceiver(wifiCheckReceiver);
        unregisterReceiver(wifiNetWorkCheckReceiver);        
        // The service is stopped here and restarted in the next onResume, so it runs only while
        // this screen is in the foreground or between requests.
        stopService(intentService);
        
        // 中断所有联网请求的AsyncTask,并清空任务列表
        for (int i = 0; i < taskList.size(); i++) {
            // cancel(true) allows the worker thread to be interrupted. The list is then cleared so
            // the next resume starts empty.
            taskList.get(i).cancel(true);
        }
        taskList.clear();
    }

    @Override
    public void callBackRequestDataTask(Integer reqResult) {
        // The callback is acted on only while a request is outstanding. Otherwise it is ignored,
        // and the service is not restarted from here.
        if (isGettingData) {
            
            // 启动WifiCheckService后台服务
            isGettingData = false;
            // Restarts the service that getData stopped before issuing the request.
            startService(intentService);            
            
            // Only a result code of 1 means success; every other code shows the failure dialog and
            // leaves the current list unchanged.
            if (reqResult != 1) {
                // 请求失败
                AppDialogTool.showDialog(DeviceConnected.this, AppDialogTool.DialogType.GET_FAILED, false);
            } else {
                // 请求成功

                // 获取数据
                List<XmlData> knownDevicesList = LocalDataManager.getLocalXmlDataList("known_devices_list");

                // A null list from LocalDataManager yields an empty result list, so the ListView
                // is given an adapter with no rows.
                List<ViewDeviceConnectedData> listViewDeviceConnectedDatas = new ArrayList<ViewDeviceConnectedData>();
                // The null test is part of the loop condition, so a null list ends the loop before
                // size() is called.
                for (int i = 0; ((knownDevicesList != null) && (i < knownDevicesList.size())); i++) {
                    // Every stored entry is cast to KnownDevices, so the list under
                    // "known_devices_list" must hold only that type.
                    KnownDevices knownDevice = (KnownDevices) knownDevicesList.get(i);
                    // The six fields are taken in constructor order: name, connected, IP address,
                    // MAC, connect type, connected time. updateViews reads them back by the same
                    // fields.
                    ViewDeviceConnectedData viewDeviceConnectedData = new ViewDeviceConnectedData(LocalDataManager
                            .getConnectedDeviceName(knownDevice), LocalDataManager.getConnectedDeviceConnected(knownDevice),
                            LocalDataManager.getConnectedDeviceIpAddress(knownDevice), LocalDataManager
                                    .getConnectedDeviceMac(knownDevice), LocalDataManager
                                    .getConnectedDeviceConnectType(knownDevice), LocalDataManager
                                    .getConnectedDeviceConnectedTime(knownDevice));
                    listViewDeviceConnectedDatas.add(viewDeviceConnectedData);
                }
                
                // 刷新界面
                updateViews(listViewDeviceConnectedDatas);
            }
        }
    }

    /**
     * 发起页面数据请求
     * 
     * @param Boolean: isForceServer(true-强制从服务器请求最新数据,false-不请求数据)
     */
    private void getData(boolean isForceServer) {
        // While a request is outstanding, further calls are dropped, so repeated broadcasts cannot
        // start overlapping tasks.
        if (!isGettingData) {
            isGettingData = true;
            
            // 停止WifiCheckService后台服务
            stopService(intentService);
            // The in-progress dialog is shown before the branch below.
            AppDialogTool.showDialog(DeviceConnected.this, AppDialogTool.DialogType.GET_DOING, false);

            // Only a forced call issues a request. This screen has no branch that reads previously
            // stored data.
            if (isForceServer) {
                // 获取来自路由器的数据
                List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
                Map<String, String> xmlMap = new HashMap<String, String>();
                xmlMap.put("device_management", "known_devices_list");
                xmlListMap.add(xmlMap);
                // Passes this activity as both context and callback, a GET request type and one
                // map {"device_management": "known_devices_list"}. The same key is later used to
                // read the parsed list.
                RequestDataTask requestDataTask = new RequestDataTask(this, WebTool.WebRequestType.GET, this,xmlListMap,null);
                requestDataTask.execute();
                
                // 加入任务队列
                taskList.add(requestDataTask);
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // 赋值标题栏显示
        ActionBar actionBar = getActionBar(); 
        
        // 获取View实例
        lvDevices = (ListView) findViewById(R.id.listView_Devices);
        
        // getActionBar can return null, and the title and icon are then left unset.
        if (actionBar != null) {
            // 显示标题栏有图标,标题(可返回)
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setTitle(R.string.DevicesConnected_ab_Return);
            actionBar.setIcon(R.drawable.ic_index_connecteddevice);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 刷新界面
     * 
     * @param List<ViewDeviceConnectedData>
     *            listViewData
     */
    private void updateViews(List<ViewDeviceConnectedData> listViewData) {
        // A null argument leaves the current adapter in place; an empty list replaces it with an
        // adapter showing no rows.
        if (listViewData != null) {
            List<Map<String, String>> listDataMap = new ArrayList<Map<String, String>>();
            for (int i = 0; i < listViewData.size(); i++) {
                ViewDeviceConnectedData viewDeviceConnectedData = listViewData.get(i);
                // A new map is built per device, keyed by the names that the SimpleAdapter's from
                // array lists.
                Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("name", viewDeviceConnectedData.mName);
                dataMap.put("connected", viewDeviceConnectedData.mConnected);
                dataMap.put("ipAddress", viewDeviceConnectedData.mIpAddress);
                dataMap.put("mac", viewDeviceConnectedData.mMac);
                dataMap.put("connectType", viewDeviceConnectedData.mConnectType);
                dataMap.put("connectTime", viewDeviceConnectedData.mConnectedTime);
                listDataMap.add(dataMap);
            }
            // The from keys and the to view ids are matched by position. For example, "mac" is
            // fourth in both arrays and fills textView_DeviceConnected_MacAddressValue. Reordering
            // one array without the other shows values in the wrong fields.
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, listDataMap, R.layout.simplelistitem_deviceconnected,
                    new String[] { "name", "connected", "ipAddress", "mac", "connectType", "connectTime" }, new int[] {
                            R.id.textView_DeviceConnected_NameValue, R.id.textView_DeviceConnected_ConnectedValue,
                            R.id.textView_DeviceConnected_IpAddressValue, R.id.textView_DeviceConnected_MacAddressValue,
                            R.id.textView_DeviceConnected_ConnectTypeValue,
                            R.id.textView_DeviceConnected_ConnectTimeValue });
            // The adapter is attached only after initViews has found the list view.
            if (lvDevices != null) {
                lvDevices.setAdapter(simpleAdapter);
            }
        }
    }

    // 实例化Service停止,开启广播接收器 
    private BroadcastReceiver wifiCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String actionString = intent.getAction();
                
                // The action must equal the WifiCheckService class name used for the filter, and
                // the connection state comes from the boolean extra "wifiConnected", which
                // defaults to false.
                if ((actionString != null) && (actionString.equals(WifiCheckService.class.getName()))) {
                    // MifiConfig.isLoginMifi is a static field shared with the other screens.
                    MifiConfig.isLoginMifi = intent.getBooleanExtra("wifiConnected", false);
                    
                    // 当前已经连接到MiFi才刷新数据
                    if (isRefreshData||!MifiConfig.isLastLoginMifi) {
                        // Example after resume: broadcasts of false, true, true. The first fetches
                        // nothing and keeps isRefreshData true. The second calls getData(true) and
                        // clears it. The third does nothing, because the previous state is true
                        // and no refresh is pending.
                        if (MifiConfig.isLoginMifi) {
                        	getData(true);
                        	isRefreshData = false;
                        }
                    }

                    // 存储当前状态为上一次登陆状态
                    MifiConfig.isLastLoginMifi = MifiConfig.isLoginMifi;
                }
            }
        }
    };

    // wifi网络广播接收器Intent索引
    private IntentFilter intentwifiNetWorkCheckFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION); 
    
    // 监控wifi网络变化广播接收器
    private BroadcastReceiver wifiNetWorkCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if (intent != null) {
                String actionString = intent.getAction();
                
                // Runs on each system connectivity change, not only on Wi-Fi changes; the Wi-Fi
                // state is queried below.
                if ((actionString != null) && 
                    (actionString.equals(ConnectivityManager.CONNECTIVITY_ACTION))) {
                    
                    // 判断当前是否已经连接到WIFI
                    ConnectivityManager wifiConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
                    NetworkInfo wifiNetworkInfo = wifiConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
                    // Only a connected Wi-Fi network updates the stored address; otherwise
                    // MifiConfig.ipRouter keeps its last value.
                    if (wifiNetworkInfo.isConnected()) {
                        
                        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        if (wm != null) {
                            WifiInfo wi = wm.getConnectionInfo();
                            if (wi != null) {
                                // The integer address from WifiInfo is converted to a string, and
                                // only a non-null result is stored.
                                String ipRouterString = Common.getCurrentWifiIpAddress(wi.getIpAddress());          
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
}
