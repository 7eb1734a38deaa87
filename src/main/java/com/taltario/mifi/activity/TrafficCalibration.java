/*
 * Shows the monthly used traffic from shared preferences and runs a calibration flow. A button
 * press, once no SIM check is pending, no TrafficQueryService run is flagged and the device is
 * logged in, starts a GET of cellular status. The callback then shows either a SIM failure dialog
 * or the calibration dialog. confirmDialog starts TrafficQueryService with an ISP number and
 * message code. That service's broadcast opens TrafficCalibrationSetting or shows a failure,
 * depending on MifiConfig.isGetTrafficQueryResult. Login broadcasts from WifiCheckService refresh
 * the displayed value using the same edge rule as Traffic.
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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.asyncTask.RequestDataTask;
import com.taltario.mifi.service.TrafficQueryService;
import com.taltario.mifi.service.WifiCheckService;
import com.taltario.mifi.utils.AppDialogTool;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.utils.WebTool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrafficCalibration extends Activity implements RequestDataTask.AsyncTaskCallBack, View.OnClickListener {
   private TextView tvUseTraffic;
   private Button btnCalibration;
   /**
    * Static; onResume sets it true so the first login broadcast after resuming refreshes the view.
    */
   private static boolean isRefreshData = false;
   /**
    * True while the SIM status GET is pending; taps are ignored and the callback is handled only
    * while it is set.
    */
   private static boolean isGettingData = false;
   private List<RequestDataTask> taskList = new ArrayList<RequestDataTask>();

   private Intent intentService = new Intent(WifiCheckService.class.getName());
   private IntentFilter intentServiceFilter = new IntentFilter(WifiCheckService.class.getName());
   private BroadcastReceiver wifiCheckReceiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent != null) {
            String intentAction = intent.getAction();
            if (intentAction != null && intentAction.equals(WifiCheckService.class.getName())) {
               MifiConfig.isLoginMifi = intent.getBooleanExtra("wifiConnected", false);
               if ((isRefreshData || !MifiConfig.isLastLoginMifi) && MifiConfig.isLoginMifi) {
                  // Only re-reads shared preferences; no network request is made here.
                  updateViews();
                  isRefreshData = false;
               }
               MifiConfig.isLastLoginMifi = MifiConfig.isLoginMifi;
            }
         }
      }
   };

   private Intent intentTrafficQueryService = new Intent(TrafficQueryService.class.getName());
   private IntentFilter intentTrafficQueryServiceFilter = new IntentFilter(TrafficQueryService.class.getName());
   private BroadcastReceiver trafficQueryReceiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent != null) {
            String intentAction = intent.getAction();
            if (intentAction != null && intentAction.equals(TrafficQueryService.class.getName())) {
               // The query service is stopped as soon as it reports, whatever the result.
               stopService(intentTrafficQueryService);
               if (!MifiConfig.isGetTrafficQueryResult) {
                  AppDialogTool.showDialog(TrafficCalibration.this,
                        AppDialogTool.DialogType.TRAFFICCALIBRATION_FAIL, false);
               } else {
                  startActivity(new Intent(TrafficCalibration.this, TrafficCalibrationSetting.class));
               }
            }
         }
      }
   };

   private IntentFilter intentwifiNetWorkCheckFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
   private BroadcastReceiver wifiNetWorkCheckReceiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent != null) {
            String intentAction = intent.getAction();
            if (intentAction != null && intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
               ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
               NetworkInfo wifiNetworkInfo = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
               if (wifiNetworkInfo.isConnected()) {
                  WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                  if (wifiManager != null) {
                     WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                     if (wifiInfo != null) {
                        String ipRouterString = Common.getCurrentWifiIpAddress(wifiInfo.getIpAddress());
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
      setContentView(R.layout.trafficcalibration);
      initViews();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // The notification flag is false only while this screen is in front; onPause and onDestroy
      // set it back to true.
      MifiConfig.isTrafficSettingNotification = false;
      registerReceiver(wifiCheckReceiver, intentServiceFilter);
      registerReceiver(trafficQueryReceiver, intentTrafficQueryServiceFilter);
      registerReceiver(wifiNetWorkCheckReceiver, intentwifiNetWorkCheckFilter);
      intentService.setPackage(getPackageName());
      // Both service intents are restricted to this app's package before they are started.
      intentTrafficQueryService.setPackage(getPackageName());
      startService(intentService);
      isRefreshData = true;
      isGettingData = false;
   }

   @Override
   protected void onPause() {
      super.onPause();
      MifiConfig.isTrafficSettingNotification = true;
      unregisterReceiver(wifiCheckReceiver);
      unregisterReceiver(trafficQueryReceiver);
      unregisterReceiver(wifiNetWorkCheckReceiver);
      stopService(intentService);
      for (int i = 0; i < taskList.size(); i++) {
         RequestDataTask task = taskList.get(i);
         task.cancel(true);
      }
      taskList.clear();
   }

   @Override
   protected void onDestroy() {
      MifiConfig.isTrafficSettingNotification = true;
      super.onDestroy();
   }

   @Override
   public void onClick(View v) {
      if (!isGettingData) {
         // The order of checks matters: a running query wins over the disconnected dialog, and the
         // SIM check starts only when both checks pass.
         if (MifiConfig.isTrafficQueryServiceRunning) {
            AppDialogTool.showDialog(this, AppDialogTool.DialogType.TRAFFICCALIBRATION_DOING_FAIL, false);
         } else if (!MifiConfig.isLoginMifi) {
            AppDialogTool.showDisConnectedDialog(this, !MifiConfig.isLoginMifi);
         } else {
            checkSimStatus();
         }
      }
   }

   @Override
   public void callBackRequestDataTask(Integer result) {
      if (isGettingData) {
         isGettingData = false;
         // The check service that checkSimStatus stopped is restarted on both success and failure.
         startService(intentService);
         if (result != 1) {
            AppDialogTool.showDialog(TrafficCalibration.this,
                  AppDialogTool.DialogType.TRAFFICCALIBRATION_UPDATETRAFFICUSED_FAIL, false);
         } else {
            int simStatus = SharedPreferencesTool
                  .getInt(TrafficCalibration.this, SharedPreferencesTool.KEY_DEVICESIGNAL_SIMSTATUS);
            // A stored SIM status of 1 gives the SIM failure dialog; any other value opens the
            // calibration dialog.
            if (simStatus == 1) {
               AppDialogTool
                     .showDialog(TrafficCalibration.this, AppDialogTool.DialogType.TRAFFICCALIBRATION_SIMSTATUS_FAIL,
                           false);
            } else {
               AppDialogTool.showCalibrationDialog(TrafficCalibration.this, true);
            }
         }
      }
   }

   private void checkSimStatus() {
      if (!isGettingData) {
         // The check service is stopped for the length of the request and restarted by the
         // callback.
         isGettingData = true;
         stopService(intentService);
         List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
         Map<String, String> xmlMap = new HashMap<String, String>();
         // Requests the status1 group with the value cellular; the callback reads the SIM status
         // from shared preferences.
         xmlMap.put("status1", "cellular");
         xmlListMap.add(xmlMap);
         RequestDataTask requestDataTask = new RequestDataTask(TrafficCalibration.this, WebTool.WebRequestType.GET,
               TrafficCalibration.this, xmlListMap, null);
         requestDataTask.execute();
         taskList.add(requestDataTask);
      }
   }

   private void initViews() {
      ActionBar actionBar = getActionBar();
      if (actionBar != null) {
         actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
         actionBar.setTitle(R.string.TrafficCalibration_ab_Return);
         actionBar.setIcon(R.drawable.ic_index_traffic);
         actionBar.setDisplayHomeAsUpEnabled(true);
      }
      btnCalibration = (Button) findViewById(R.id.btn_TrafficCalibration_Calibration);
      tvUseTraffic = (TextView) findViewById(R.id.textView_TrafficCalibration_TrafficUsedValue);
      if (btnCalibration != null) {
         btnCalibration.setOnClickListener(this);
      }
   }

   private void updateViews() {
      if (tvUseTraffic != null) {
         long trafficUsed = SharedPreferencesTool.getLong(TrafficCalibration.this,
               SharedPreferencesTool.KEY_TRAFFIC_USED);
         if (trafficUsed < 0) {
            trafficUsed = 0;
         }
         // Bytes to megabytes (1024 × 1024); for example, 1073741824 bytes shows as 1024 in the
         // format pattern.
         float trafficTotalUsed = trafficUsed / 1048576f;
         DecimalFormat decimalFormat = new DecimalFormat(Common.DATA_TRAFFIC_FORMATTER);
         tvUseTraffic.setText(decimalFormat.format(trafficTotalUsed));
      }
   }

   /**
    * Returns true only when both inputs are non-null and non-empty; otherwise it shows the
    * invalid-input dialog and starts nothing.
    */
   public boolean confirmDialog(String ispNumber, String messageCode) {
      boolean isInputValueValid = false;
      if (ispNumber != null && !ispNumber.isEmpty() && messageCode != null && !messageCode.isEmpty()) {
         isInputValueValid = true;
         Common.MyLog(Common.MifiTag.COMMON, String.format("IspNumber==%s, messageCode==%s", ispNumber, messageCode));
         AppDialogTool.showDialog(this, AppDialogTool.DialogType.TRAFFICCALIBRATION_DOING, true);
         if (intentTrafficQueryService != null) {
            // The intent field is reused, so each call overwrites the extras from the previous one
            // before the service starts.
            intentTrafficQueryService.putExtra("ispNumber", ispNumber);
            intentTrafficQueryService.putExtra("messageCode", messageCode);
         }
         startService(intentTrafficQueryService);
      } else {
         AppDialogTool.showDialog(this, AppDialogTool.DialogType.INPUTVALUE_INVALID, false);
      }
      return isInputValueValid;
   }
}
