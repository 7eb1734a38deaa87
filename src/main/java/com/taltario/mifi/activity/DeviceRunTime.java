/*
 * Shows how long the MiFi device has been running as text over a fixed background image, and
 * fetches the value from the server while the phone is connected to the device. onResume starts
 * WifiCheckService and registers two receivers. The service's broadcasts reach wifiCheckReceiver,
 * which calls getData(true) on the first connected broadcast after resume and on each change from
 * disconnected to connected. getData stops the service and runs a RequestDataTask.
 * callBackRequestDataTask restarts the service, reads the stored run-time string and sets it on
 * the text view.
 */
package com.taltario.mifi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.asyncTask.RequestDataTask;
import com.taltario.mifi.service.WifiCheckService;
import com.taltario.mifi.utils.AppDialogTool;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.utils.WebTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the request callback interface. The two static flags are shared across instances of
 * this class and are reset on every resume.
 */
public class DeviceRunTime extends Activity implements RequestDataTask.AsyncTaskCallBack {
    /**
     * The background bitmap is loaded once in initViews and released in onDestroy.
     */
    private Bitmap bmBg;
    private ImageView ivRunTime;  
    private TextView tvRunTime;
    
    // 存储Service的启动、关闭Intent，IntentFilter
    private Intent intentService = null;
    /**
     * Matches broadcasts whose action is the WifiCheckService class name, the same string
     * intentService is built from.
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
        
        taskList = new ArrayList<RequestDataTask> ();
        intentService = new Intent(WifiCheckService.class.getName());
        // The receivers are instance fields set during construction, so they exist when onResume
        // registers them.
        intentServiceFilter = new  IntentFilter(WifiCheckService.class.getName());
        
        setContentView(R.layout.deviceruntime);
        
        // 初始化界面并赋值界面数据
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // 启动WifiCheckService后台服务
        intentService.setPackage(getPackageName());
        // Here the service is started before the receivers are registered. The intent is first
        // limited to this app's package.
        startService(intentService);
        
        // 注册WifiCheckService广播接收器
        registerReceiver(wifiCheckReceiver, intentServiceFilter);
        // The connectivity filter is a field declared further down, but it is set at construction,
        // before this call.
        registerReceiver(wifiNetWorkCheckReceiver, intentwifiNetWorkCheckFilter);
        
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
        // Stopping the service here, and cancelling the tasks below, leaves no request or service
        // running after the screen leaves the foreground.
        stopService(intentService);
        
        // 中断所有联网请求的AsyncTask,并清空任务列表
        for (int i = 0; i < taskList.size(); i++) {
            // cancel(true) allows each task's thread to be interrupted. The list is then emptied
            // for the next resume.
            taskList.get(i).cancel(true);
        }
        taskList.clear();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // 释放内存
        Common.releaseBitmapResource(bmBg);
    }

    @Override
    public void callBackRequestDataTask(Integer reqResult) {
        // A result is applied only while a request is marked outstanding; any other callback is
        // ignored.
        if (isGettingData) {
            
            // 启动WifiCheckService后台服务
            isGettingData = false;
            startService(intentService);            
             
            // Only a result code of 1 counts as success; any other code shows the failure dialog
            // and leaves the text unchanged.
            if (reqResult != 1) {
                // 请求失败
                AppDialogTool.showDialog(this, AppDialogTool.DialogType.GET_FAILED, false);
            } else {
                // 请求成功

                // 获取数据
                String strRunTime = SharedPreferencesTool.getString(this, SharedPreferencesTool.KEY_DEVICERUNTIME_RUNTIME);
                // The callback carries only a status code, so the run time is read back from
                // stored preferences under its key.
                ViewDeviceRunTimeData viewData = new ViewDeviceRunTimeData(strRunTime);

                // 刷新界面
                updateViews(viewData);
            }
        }
    }
       
    /**
     * 发起页面数据请求
     * @param Boolean: isForceServer(true-强制从服务器请求最新数据,false-从本地存储读取数据)
     */
    private void getData(boolean isForceServer) {
        // The flag keeps to one outstanding request; a call while it is set does nothing.
        if (!isGettingData) {
            isGettingData = true;
            
            // 停止WifiCheckService后台服务            
            stopService(intentService);
                
            // 显示请求提示框        
            AppDialogTool.showDialog(this, AppDialogTool.DialogType.GET_DOING, false);
            // The local branch redraws from the stored string and clears the flag straight away,
            // with no task and no callback.
            if (!isForceServer) {
                // 从本地存储获取数据
                String strRunTime = SharedPreferencesTool.getString(this, SharedPreferencesTool.KEY_DEVICERUNTIME_RUNTIME);
                ViewDeviceRunTimeData viewData = new ViewDeviceRunTimeData(strRunTime);

                // 刷新界面
                updateViews(viewData);
                isGettingData = false;
            } else {
                // 获取来自服务器的数据
                List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
                Map<String, String> xmlMap = new HashMap<String, String>();
                xmlMap.put("status1", "lan");
                xmlListMap.add(xmlMap);
                // The task gets this activity as context and callback, a GET request type and one
                // map {"status1": "lan"}. Its result arrives in callBackRequestDataTask.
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
        tvRunTime =  (TextView) findViewById(R.id.textView_RunTimeValue);
        // Both views are looked up after setContentView in onCreate has inflated the deviceruntime
        // layout.
        ivRunTime = (ImageView) findViewById(R.id.imageView_RunTime_Bg);
        
        // getActionBar can return null, and then the title and icon are not set.
        if (actionBar != null) {
            // 显示标题栏有图标,标题(可返回)
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setTitle(R.string.RunTime_ab_Return);
            actionBar.setIcon(R.drawable.ic_index_runtime);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
 
        // The background is drawn once here, not in updateViews, so later refreshes change only
        // the text.
        if (ivRunTime != null) {
            // 显示背景图
            bmBg = Common.getDrawableResource(this, R.drawable.ic_signal_bg);
            ivRunTime.setBackgroundDrawable(new BitmapDrawable(bmBg));                
        }        
    }
    

    /**
     * 刷新界面
     * @param ViewDeviceRunTimeData
     *            viewData
     */
    private void updateViews(ViewDeviceRunTimeData viewData) {
        // Nothing is set until initViews has found the text view; the stored string is shown as it
        // is.
        if ((viewData != null) && (tvRunTime != null)) {
            
            // 显示运行时间
            tvRunTime.setText(viewData.mRunTime);
        }
    }
    
    // 实例化Service停止,开启广播接收器 
    private BroadcastReceiver wifiCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String actionString = intent.getAction();
                
                if ((actionString != null) && (actionString.equals(WifiCheckService.class.getName()))) {
                    // MifiConfig.isLoginMifi is static and shared with the other screens; a
                    // missing "wifiConnected" extra counts as not connected.
                    MifiConfig.isLoginMifi = intent.getBooleanExtra("wifiConnected", false);
                    // The condition is true when a refresh is pending since resume or the last
                    // recorded state was disconnected. Example: after a false broadcast,
                    // isLastLoginMifi is false, so the next true broadcast fetches even if
                    // isRefreshData was already cleared.
                    if (isRefreshData||!MifiConfig.isLastLoginMifi) {
                        
                        // 当前已经连接到MiFi才刷新数据
                        if (MifiConfig.isLoginMifi) {
                        	getData(true);
                        	isRefreshData= false;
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
                
                // Any connectivity change triggers the Wi-Fi check below, whatever network
                // changed.
                if ((actionString != null) && 
                    (actionString.equals(ConnectivityManager.CONNECTIVITY_ACTION))) {
                    
                    // 判断当前是否已经连接到WIFI
                    ConnectivityManager wifiConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
                    NetworkInfo wifiNetworkInfo = wifiConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
                    // Only a connected Wi-Fi network updates the stored address.
                    if (wifiNetworkInfo.isConnected()) {
                        
                        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        if (wm != null) {
                            WifiInfo wi = wm.getConnectionInfo();
                            if (wi != null) {
                                // The integer address from WifiInfo is converted to a string; a
                                // null result keeps the previous MifiConfig.ipRouter.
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
