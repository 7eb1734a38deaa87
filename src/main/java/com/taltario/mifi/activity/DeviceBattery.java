/*
 * Shows the MiFi device's battery level as an image, and refreshes it from the server while the
 * phone is connected to the device. While the screen is resumed it registers two receivers and
 * starts WifiCheckService. The service's broadcasts drive wifiCheckReceiver, which calls
 * getData(true) on the first broadcast that reports a connection, and again each time the state
 * changes from disconnected to connected. getData stops the service and runs a RequestDataTask;
 * callBackRequestDataTask restarts the service, reads the stored voltage and charging values and
 * redraws the image. The static isGettingData flag allows only one outstanding request, and
 * onPause cancels any pending tasks.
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

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.asyncTask.RequestDataTask;
import com.taltario.mifi.service.WifiCheckService;
import com.taltario.mifi.utils.AppDialogTool;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.utils.WebTool;
import com.taltario.mifi.xmlData.LocalDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Results come back through callBackRequestDataTask. Both static flags are shared by every
 * instance of this class and are reset in each onResume.
 */
public class DeviceBattery extends Activity implements RequestDataTask.AsyncTaskCallBack {
    /**
     * Holds the bitmap behind the battery image. updateViews replaces it on each redraw, and
     * onDestroy releases it.
     */
    private Bitmap bmBg;
    private ImageView ivBatteryVoltage;
    
    // 存储Service的启动、关闭Intent，IntentFilter
    private Intent intentService = null;
    /**
     * Built on the same action string as intentService, the class name of WifiCheckService, so
     * wifiCheckReceiver matches broadcasts carrying that action.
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
        // The intent is built on an action string only. onResume restricts it to this app's
        // package before it is used to start or stop the service.
        intentService = new Intent(WifiCheckService.class.getName());
        intentServiceFilter = new  IntentFilter(WifiCheckService.class.getName());
        
        setContentView(R.layout.devicebattery);
        
        // 初始化界面并赋值界面数据
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // 注册WifiCheckService广播接收器,并启动WifiCheckService
        registerReceiver(wifiCheckReceiver, intentServiceFilter);
        // The connectivity filter is an instance field declared further down. Field initializers
        // run during construction, so it is set before onResume runs.
        registerReceiver(wifiNetWorkCheckReceiver, intentwifiNetWorkCheckFilter);        
        intentService.setPackage(getPackageName());
        // The service is started on every resume. It is stopped in onPause and for the length of
        // each server request, and callBackRequestDataTask starts it again.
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
        stopService(intentService);
        
        // 中断所有联网请求的AsyncTask,并清空任务列表
        for (int i = 0; i < taskList.size(); i++) {
            // cancel(true) lets a running task's thread be interrupted. Clearing the list means
            // taskList holds only tasks started since the last resume.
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
        // A result that arrives while no request is marked outstanding is ignored, so it neither
        // restarts the service nor redraws.
        if (isGettingData) {
            
            // 启动WifiCheckService后台服务
            startService(intentService);            
            // The flag is cleared before the dialog or redraw, so the next qualifying broadcast
            // can start a new request.
            isGettingData = false;
            
            // Only a result code of 1 counts as success; any other value shows the failure dialog.
            if (reqResult != 1) {
                // 请求失败
                AppDialogTool.showDialog(DeviceBattery.this, AppDialogTool.DialogType.GET_FAILED, false);
            } else {
                // 请求成功

                // 获取数据
                int batteryVoltage = SharedPreferencesTool.getInt(this, SharedPreferencesTool.KEY_DEVICEBATTERY_VOLTAGE);
                // The callback carries only a status code, so the voltage and charging values are
                // read from stored preferences under the battery keys.
                int batteryCharging = SharedPreferencesTool.getInt(this, SharedPreferencesTool.KEY_DEVICEBATTERY_CHARGING);
                ViewDeviceBatteryData viewData = new ViewDeviceBatteryData(batteryVoltage,batteryCharging);
      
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
        // A call made while another request is outstanding is dropped. If two connection
        // broadcasts arrive in quick succession, only the first starts a task.
        if (!isGettingData) {
            isGettingData = true;
            
            // 停止WifiCheckService后台服务            
            stopService(intentService);
                
            // 显示请求提示框
            AppDialogTool.showDialog(DeviceBattery.this, AppDialogTool.DialogType.GET_DOING, false);
            
            // The local branch is synchronous. It shows the in-progress dialog, redraws from the
            // stored values and clears the flag at once, without a task or callback.
            if (!isForceServer) {
                // 从本地存储获取数据
                int batteryVoltage = SharedPreferencesTool.getInt(this, SharedPreferencesTool.KEY_DEVICEBATTERY_VOLTAGE);
                int batteryCharging = SharedPreferencesTool.getInt(this, SharedPreferencesTool.KEY_DEVICEBATTERY_CHARGING);
                ViewDeviceBatteryData viewData = new ViewDeviceBatteryData(batteryVoltage,batteryCharging);
    
                // 刷新界面
                updateViews(viewData);
                isGettingData = false;
            } else {
                // 获取来自服务器的数据
                List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
                Map<String, String> xmlMap = new HashMap<String, String>();
                xmlMap.put("status1", "wan");
                xmlListMap.add(xmlMap);
                // The task gets this activity as both context and callback, a GET request type and
                // a one-entry list holding the map {"status1": "wan"}. Its result arrives in
                // callBackRequestDataTask.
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
        ivBatteryVoltage = (ImageView) findViewById(R.id.imageView_BatteryVoltage);
      
        // getActionBar can return null, for example under a theme without an action bar; in that
        // case the title setup is skipped.
        if (actionBar != null) {
            // 显示标题栏有图标,标题(可返回)
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setTitle(R.string.Battery_ab_Return);
            actionBar.setIcon(R.drawable.ic_index_battery_3);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    } 
  

    /**
     * 刷新界面
     * @param ViewDeviceBatteryData: viewData
     */
    private void updateViews(ViewDeviceBatteryData viewData) {
        // Nothing is drawn until initViews has found the image view. LocalDataManager picks the
        // drawable from both the charging state and the voltage.
        if ((viewData != null) && (ivBatteryVoltage != null)) {
            
            // 显示图标
            int drawableId = LocalDataManager.getBatteryVoltageResourceId(viewData.mBatteryCharging,viewData.mBatteryVoltage);
            bmBg = Common.getDrawableResource(this, drawableId);
            ivBatteryVoltage.setBackgroundDrawable(new BitmapDrawable(bmBg));
        }
    }
    
    
    // 实例化Service停止,开启广播接收器 
    private BroadcastReceiver wifiCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
              String actionString = intent.getAction();
              
              if ((actionString != null) && (actionString.equals(WifiCheckService.class.getName()))) {
                  // MifiConfig's fields are static and shared with the other screens, so a state
                  // recorded here carries over to whichever screen receives the next broadcast.
                  MifiConfig.isLoginMifi = intent.getBooleanExtra("wifiConnected", false);
                  // A fetch starts only if the device is now connected, and either a refresh is
                  // still pending since resume or the previous state was disconnected. Example
                  // after resume: a broadcast with false fetches nothing and leaves isRefreshData
                  // true. A following true calls getData(true) and clears the flag. A further true
                  // does nothing, because the previous state is now true.
                  if (isRefreshData||!MifiConfig.isLastLoginMifi) {  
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
                
                if ((actionString != null) && 
                    (actionString.equals(ConnectivityManager.CONNECTIVITY_ACTION))) {
                    
                    // 判断当前是否已经连接到WIFI
                    ConnectivityManager wifiConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
                    NetworkInfo wifiNetworkInfo = wifiConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
                    // Only a connected Wi-Fi network updates the address. When Wi-Fi drops, the
                    // last stored value stays in MifiConfig.ipRouter.
                    if (wifiNetworkInfo.isConnected()) {
                        
                        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        if (wm != null) {
                            WifiInfo wi = wm.getConnectionInfo();
                            if (wi != null) {
                                // Converts the integer address from WifiInfo to a string. A null
                                // result leaves MifiConfig.ipRouter unchanged.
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
