/*
 * Shows the router's remaining monthly data as a percentage, remaining megabytes and used
 * megabytes. A login broadcast from WifiCheckService triggers getData, which stops that service,
 * shows a progress dialog and starts a GET task for WAN statistics. callBackRequestDataTask then
 * reads the figures from shared preferences and updates the views. When the stored traffic status
 * is not 1, it chains two POSTs, enableTraffic and then updateMonthUsedTraffic, tracked by
 * postDataStep, and restarts the service when the chain ends. The static flags decide which branch
 * each callback takes; onResume resets them and onPause cancels pending tasks.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.taltario.mifi.xmlData.XmlDataPostType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Traffic extends Activity implements RequestDataTask.AsyncTaskCallBack {
   private Bitmap bmBg;
   private ImageView ivTrafficBg;
   private Button btnTrafficCalibration;
   private TextView tvPercentValue, tvLeftValue, tvUsedValue;
   /**
    * True from getData until its GET callback arrives; it blocks a second fetch and sends that
    * callback to the display branch.
    */
   private static boolean isGettingData = false;
   /**
    * Value -1 means no post is pending, 0 means the enable-monitoring post is running, and 1 means
    * the used-value post is running.
    */
   private static int postDataStep = -1;
   /**
    * Set in onResume so the first login broadcast after resuming fetches data even if the device
    * was already logged in.
    */
   private static boolean isRefreshData = true;
   /**
    * Every task started here is added so that onPause can cancel and clear them all.
    */
   private List<RequestDataTask> taskList = new ArrayList<RequestDataTask>();

   /**
    * The action is the service's class name; onResume adds the package so the intent targets this
    * app.
    */
   private Intent intentService = new Intent(WifiCheckService.class.getName());
   private IntentFilter intentServiceFilter = new IntentFilter(WifiCheckService.class.getName());
   private BroadcastReceiver wifiCheckReceiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent != null) {
            String intentAction = intent.getAction();
            if (intentAction != null && intentAction.equals(WifiCheckService.class.getName())) {
               MifiConfig.isLoginMifi = intent.getBooleanExtra("wifiConnected", false);
               // Fetch only while logged in, and only on the first broadcast since resuming or on
               // a change from logged out to logged in. For example, a previous false and a
               // current true fetches, but true followed by true with isRefreshData already
               // cleared does not.
               if ((isRefreshData || !MifiConfig.isLastLoginMifi) && MifiConfig.isLoginMifi) {
                  getData(true);
                  isRefreshData = false;
               }
               // Kept for the next broadcast's edge check; the value lives in MifiConfig, so other
               // screens see it too.
               MifiConfig.isLastLoginMifi = MifiConfig.isLoginMifi;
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
               // When wifi is connected, MifiConfig.ipRouter is updated from the connection's
               // address; a null result keeps the old value.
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
      setContentView(R.layout.traffic);
      initViews();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Receivers are registered here and removed in onPause, so they only act while the screen is
      // in front.
      registerReceiver(wifiCheckReceiver, intentServiceFilter);
      registerReceiver(wifiNetWorkCheckReceiver, intentwifiNetWorkCheckFilter);
      intentService.setPackage(getPackageName());
      startService(intentService);
      // These flags are static, so values left by an earlier instance or an interrupted request
      // would otherwise block getData or send callbacks to the wrong branch.
      isRefreshData = true;
      isGettingData = false;
      postDataStep = -1;
   }

   @Override
   protected void onPause() {
      super.onPause();
      unregisterReceiver(wifiCheckReceiver);
      unregisterReceiver(wifiNetWorkCheckReceiver);
      stopService(intentService);
      // Pending requests are cancelled so none keeps running after the screen leaves the front.
      for (int i = 0; i < taskList.size(); i++) {
         taskList.get(i).cancel(true);
      }
      taskList.clear();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Releases the background bitmap loaded in initViews.
      Common.releaseBitmapResource(bmBg);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.traffic_setting, menu);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
      case R.id.menu_TrafficSetting:
         startActivity(new Intent(Traffic.this, TrafficSetting.class));
         break;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public void callBackRequestDataTask(Integer result) {
      if (isGettingData) {
         isGettingData = false;
         // On failure, restart the check service that getData stopped and show the failure dialog.
         if (result != 1) {
            startService(intentService);
            AppDialogTool.showDialog(Traffic.this, AppDialogTool.DialogType.GET_FAILED, false);
         } else {
            int trafficStatus = SharedPreferencesTool.getInt(Traffic.this, SharedPreferencesTool.KEY_TRAFFIC_STATUS);
            float trafficTotal = SharedPreferencesTool.getFloat(Traffic.this,
                  SharedPreferencesTool.KEY_TRAFFIC_DATA);
            long trafficUsed = SharedPreferencesTool.getLong(Traffic.this, SharedPreferencesTool.KEY_TRAFFIC_USED);
            // Negative stored values are clamped to zero before any arithmetic.
            if (trafficUsed < 0) {
               trafficUsed = 0;
            }

            if (trafficTotal < 0) {
               trafficTotal = 0;
            }

            // Bytes to megabytes (1024 × 1024); for example, 524288000 bytes gives 500.0.
            float trafficUsedFloat = trafficUsed / 1048576f;
            float trafficLeft;
            // Remaining data never goes below zero when usage exceeds the total.
            if (trafficTotal - trafficUsedFloat < 0) {
               trafficLeft = 0;
            } else {
               trafficLeft = trafficTotal - trafficUsedFloat;
            }

            int percentTraffic;
            if (trafficTotal == 0) {
               percentTraffic = 0;
            } else {
               // Both values are rounded to tenths (add 0.05, ×10, truncate), then integer
               // division truncates. For a total of 1000 MB and 250 MB used, left is 750: 7500 ×
               // 100 / 10000 = 75.
               percentTraffic = (int) ((trafficLeft + 0.05f) * 10) * 100 / (int) ((trafficTotal + 0.05f) * 10);
            }

            if (percentTraffic <= 0) {
               percentTraffic = 0;
            }

            DecimalFormat decimalFormat = new DecimalFormat(Common.DATA_TRAFFIC_FORMATTER);
            String viewTrafficUsed = decimalFormat.format(trafficUsedFloat);
            String viewTrafficLeft = decimalFormat.format(trafficLeft);
            ViewTrafficData viewData = new ViewTrafficData(percentTraffic, viewTrafficUsed, viewTrafficLeft);
            updateViews(viewData);
            // Any status other than 1 keeps the service stopped and starts the enable post; status
            // 1 restarts the service that getData stopped.
            if (trafficStatus != 1) {
               stopService(intentService);
               enableTraffic();
            } else {
               startService(intentService);
            }
         }
      } else if (postDataStep != -1) {
         // After monitoring is enabled, the stored used bytes are posted as the month's corrected
         // value. That post finishes in the postDataStep == 1 branch.
         if (postDataStep == 0) {
            // Cleared first, so a failed post leaves nothing pending and the next step's guard can
            // run.
            postDataStep = -1;
            if (result != 1) {
               // The chain ends here: restart the check service and log the failure.
               startService(intentService);
               Common.MyLog(Common.MifiTag.ACTIVITY, Common.LOG_ACTIVITY_TRAFFIC_ENABLE_MONITOR);
            } else {
               // The stored used bytes, clamped at zero, become the corrected monthly value sent
               // in the next post.
               long trafficUsed = SharedPreferencesTool.getLong(Traffic.this, SharedPreferencesTool.KEY_TRAFFIC_USED);
               if (trafficUsed < 0) {
                  trafficUsed = 0;
               }
               updateMonthUsedTraffic(trafficUsed);
            }
         } else if (postDataStep == 1) {
            postDataStep = -1;
            // Final step: the check service is restarted whether or not the post succeeded.
            startService(intentService);

            if (result != 1) {
               Common.MyLog(Common.MifiTag.ACTIVITY, Common.LOG_ACTIVITY_TRAFFIC_UPDATE_USED);
            }
         }
      }
   }

   private void getData(boolean isForceServer) {
      // Guard against overlapping fetches; the check service stays stopped until the callback
      // restarts it.
      if (!isGettingData) {
         isGettingData = true;
         stopService(intentService);
         AppDialogTool.showDialog(Traffic.this, AppDialogTool.DialogType.GET_DOING, false);
         if (isForceServer) {
            // The request names one statistics group, WanStatistics; a GET passes no post type.
            List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
            Map<String, String> xmlMap = new HashMap<String, String>();
            xmlMap.put("statistics", "WanStatistics");
            xmlListMap.add(xmlMap);
            RequestDataTask requestDataTask = new RequestDataTask(Traffic.this, WebTool.WebRequestType.GET,
                  Traffic.this, xmlListMap, null);
            requestDataTask.execute();
            taskList.add(requestDataTask);
         }
      }
   }

   private void enableTraffic() {
      // Skipped if the enable post is already running.
      if (postDataStep != 0) {
         postDataStep = 0;
         List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
         Map<String, String> xmlMap = new HashMap<String, String>();
         xmlMap.put("statistics", "WanStatistics");
         xmlListMap.add(xmlMap);

         Map<String, String> dataMap = new HashMap<String, String>();
         // Form fields ask the device to set its management method to 1.
         dataMap.put("set_action", "set_mang_method");
         dataMap.put("stat_mang_method", "1");
         RequestDataTask requestDataTask = new RequestDataTask(Traffic.this, WebTool.WebRequestType.POST,
               Traffic.this, xmlListMap, XmlDataPostType.MODIFY_TRAFFICSTATUS_WANSTATISTICS);
         requestDataTask.execute(dataMap);
         taskList.add(requestDataTask);
      }
   }

   private void updateMonthUsedTraffic(long currentUsedTraffic) {
      // Skipped if this post is already running.
      if (postDataStep != 1) {
         postDataStep = 1;
         List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
         Map<String, String> xmlMap = new HashMap<String, String>();
         xmlMap.put("statistics", "WanStatistics");
         xmlListMap.add(xmlMap);

         Map<String, String> dataMap = new HashMap<String, String>();
         dataMap.put("set_action", "set_stat_value_month");
         // The value is sent in bytes as a decimal string, not in megabytes.
         dataMap.put("corrected_value_month", String.valueOf(currentUsedTraffic));
         RequestDataTask requestDataTask = new RequestDataTask(Traffic.this, WebTool.WebRequestType.POST,
               Traffic.this, xmlListMap, XmlDataPostType.MODIFY_TRAFFICUSED_WANSTATISTICS);
         requestDataTask.execute(dataMap);
         taskList.add(requestDataTask);
      }
   }

   private void initViews() {
      ActionBar actionBar = getActionBar();
      btnTrafficCalibration = (Button) findViewById(R.id.btn_Traffic_Calibration);
      ivTrafficBg = (ImageView) findViewById(R.id.imageView_Traffic_Bg);
      tvPercentValue = (TextView) findViewById(R.id.textView_Traffic_TrafficLeftPercentValue);
      tvLeftValue = (TextView) findViewById(R.id.textView_Traffic_TrafficLeftValue);
      tvUsedValue = (TextView) findViewById(R.id.textView_Traffic_TrafficUsedValue);
      if (actionBar != null) {
         actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
         actionBar.setTitle(R.string.Traffic_ab_Return);
         actionBar.setIcon(R.drawable.ic_index_traffic);
         actionBar.setDisplayHomeAsUpEnabled(true);
      }
      // The bitmap is kept in bmBg so onDestroy can release it.
      if (ivTrafficBg != null) {
         bmBg = Common.getDrawableResource(Traffic.this, R.drawable.ic_signal_bg);
         ivTrafficBg.setBackgroundDrawable(new BitmapDrawable(bmBg));
      }

      if (btnTrafficCalibration != null) {
         btnTrafficCalibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startActivity(new Intent(Traffic.this, TrafficCalibration.class));
            }
         });
      }
   }

   /**
    * Each view is null-checked before the percent or megabyte suffix is added to its text.
    */
   private void updateViews(ViewTrafficData viewData) {
      if (viewData != null) {
         if (tvPercentValue != null) {
            tvPercentValue.setText(viewData.mPercent + Common.UI_COMMON_PERCENT);
         }
         if (tvLeftValue != null) {
            tvLeftValue.setText(viewData.mLeftTraffic + Common.UI_COMMON_TRAFFICUNIT_MB);
         }
         if (tvUsedValue != null) {
            tvUsedValue.setText(viewData.mUsedTraffic + Common.UI_COMMON_TRAFFICUNIT_MB);
         }
      }
   }
}
