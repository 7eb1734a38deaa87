/*
 * Shows a list of traffic details taken from the device's SMS messages once the WiFi check service
 * reports a connection. The broadcast from WifiCheckService starts a four-step request chain. It
 * fetches the SMS settings, posts a command for traffic messages, then fetches the message list
 * and marks any unread ones as read. The static getDataStep records which step is pending, and
 * callBackRequestDataTask uses it to pick the next step. The WiFi check service is stopped while
 * the chain runs and restarted wherever the chain ends. A second receiver records the WiFi IP
 * address in MifiConfig.ipRouter.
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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.asyncTask.RequestDataTask;
import com.taltario.mifi.service.WifiCheckService;
import com.taltario.mifi.utils.AppDialogTool;
import com.taltario.mifi.utils.AppDialogTool.DialogType;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.utils.WebTool.WebRequestType;
import com.taltario.mifi.xmlData.LocalDataManager;
import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;
import com.taltario.mifi.xmlData.dataTemplate.message.MessageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName: TrafficDetail 
 * @Description: 流量详情
 */
public class TrafficDetail extends Activity implements RequestDataTask.AsyncTaskCallBack { 
	
	//当前向服务器请求的状态：-1:空闲状态, 0:正在获取消息的读取地点， 1:正在请求MIFI返回当前流量消息, 2:正在获取详细的消息数据, 3:正在请求将未读的消息设置为已读状态，等待返回结果
	private static int getDataStep = -1;
	/**
	 * True after each resume until the first chain is started, so the list is loaded once per
	 * visit even if the device was already connected.
	 */
	private static boolean isRefreshData = true;
	
	private TextView tvNoDetail = null;
	private ListView lvTraffic = null;
	
	private List<RequestDataTask> taskList = new ArrayList<RequestDataTask> ();
	private Intent intentService = new Intent(WifiCheckService.class.getName());
	private IntentFilter intentServiceFilter = new IntentFilter(WifiCheckService.class.getName());
	/**
	 * Handles the WifiCheckService broadcast and saves its wifiConnected extra, which defaults to
	 * false, in MifiConfig.isLoginMifi.
	 */
	private BroadcastReceiver wifiCheckReceiver = new BroadcastReceiver() {
		
		//当WIFI连接成功后，会收到服务的广播消息，则开始向MIFI获取设备相关信息
    	@Override public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null && action.equals(WifiCheckService.class.getName())) {
					MifiConfig.isLoginMifi = intent.getBooleanExtra("wifiConnected", false); 
					// The chain starts only when the device is now connected and either this visit
					// has not loaded yet or it was disconnected last time. Repeated connected
					// broadcasts therefore do not reload the list.
					if (isRefreshData || !MifiConfig.isLastLoginMifi) {
						if (MifiConfig.isLoginMifi) {
							checkMessageSaveLocation();
							isRefreshData = false;
						}
					}
					MifiConfig.isLastLoginMifi = MifiConfig.isLoginMifi;
				}
			}
		}
	};
	
	//广播用于在网络连接变化时获取IP地址
	private IntentFilter intentwifiNetWorkCheckFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	/**
	 * On each connectivity change, if WiFi is connected, saves the address from
	 * Common.getCurrentWifiIpAddress as MifiConfig.ipRouter; a null result leaves the old value.
	 */
	private BroadcastReceiver wifiNetWorkCheckReceiver = new BroadcastReceiver() {

		//当WIFI网络连接上后，则把IP地址记录下来
		@Override public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (networkInfo.isConnected()) {
						WifiManager  wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
						if (wifiManager != null) {
							WifiInfo wifiInfo = wifiManager.getConnectionInfo();
							if (wifiInfo != null) {
								String ipRouter = Common.getCurrentWifiIpAddress(wifiInfo.getIpAddress());
								if (ipRouter != null) {
									MifiConfig.ipRouter = ipRouter;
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
		
		setContentView(R.layout.trafficdetail);
		
		initViews();
		
    }
	
	@Override 
    protected void onResume() {
		super.onResume();
		
		// The receivers are registered before the service starts, so a broadcast sent as soon as
		// it starts can be received.
		registerReceiver(wifiCheckReceiver, intentServiceFilter);
		registerReceiver(wifiNetWorkCheckReceiver, intentwifiNetWorkCheckFilter);
		//开启WIFI状态检测的服务
		intentService.setPackage(getPackageName());
		startService(intentService);
		
		// Resets the state so the first connected broadcast after resuming starts a new chain.
		isRefreshData = true;
		getDataStep = -1;
		
    }
	
	@Override 
    protected void onPause() {
		super.onPause();
		
		// Undoes onResume: receivers are unregistered, the service is stopped and all pending
		// tasks are cancelled.
		unregisterReceiver(wifiCheckReceiver);
		unregisterReceiver(wifiNetWorkCheckReceiver);
		
		//关闭wifi状态监测的服务
		stopService(intentService);
		//界面Pause后，把连接服务器的任务全部清空
		for (int i = 0; i < taskList.size(); i++) {
			taskList.get(i).cancel(true);
		}
		taskList.clear();
    }

	@Override
	public void callBackRequestDataTask(Integer result) {
		
		// Callbacks are dispatched by the pending step. Each branch first resets the state to -1
		// so the next step's guard passes, and a callback arriving while idle (-1) is ignored.
		if (getDataStep == 0) {
			getDataStep = -1;
			if (result != 1) {
				//暂未获取到数据
				startService(intentService);
				AppDialogTool.showDialog(this, DialogType.GET_FAILED, false);
			} else {
				postMessageFlag();
			}
		} else if (getDataStep == 1) {
			getDataStep = -1;
			if (result != 1) {
				startService(intentService);
				AppDialogTool.showDialog(this, DialogType.GET_FAILED, false);
			} else {
				getMessageList();
			}
		} else if (getDataStep == 2) {
			getDataStep = -1;
			if (result == 1) {
				// Only messages whose status is 0 are collected for marking as read, and their ids
				// are joined with a trailing comma; ids 3 and 7 give "3,7,".
				List<XmlData> messageList = LocalDataManager.getLocalXmlDataList("message_list");
				List<ViewTrafficDetailData> listViewMessageDatas = new ArrayList<ViewTrafficDetailData> ();
				String readIdList = "";
				for (int i = 0; i < messageList.size(); i++) {
					MessageData messageData = (MessageData)messageList.get(i);
					if (messageData != null) {
						if (LocalDataManager.getMessageStatus(messageData) == 0) {
							readIdList += LocalDataManager.getMessageId(messageData) + ",";
						}
						ViewTrafficDetailData viewData = new ViewTrafficDetailData(
								LocalDataManager.getMessageDate(messageData), LocalDataManager.getMessageDateTime(messageData), 
								LocalDataManager.getMessageTrafficTotalLeft(messageData), LocalDataManager.getMessageTrafficLocalLeft(messageData));
						// Only entries with both date strings present and neither traffic value
						// equal to -1 are shown; unread messages are marked read even when
						// filtered out.
						if (viewData.mDate != null && viewData.mDateTime != null 
								&& viewData.mLocalTraffic != -1 && viewData.mTotalTraffic != -1) {
							listViewMessageDatas.add(viewData);
						}
					}
				}
				updateViews(listViewMessageDatas);
				// If unread ids exist, step 4 runs and the service restart waits for its callback;
				// otherwise the chain ends here.
				if (!readIdList.isEmpty()) {
					postReadMessageFlag(readIdList);
					return;
				}
				startService(intentService);
			} else {
				startService(intentService);
				AppDialogTool.showDialog(this, DialogType.GET_FAILED, false);
			}
		} else if (getDataStep == 3) {
			// Step 4 restarts the service whatever the result and shows no dialog.
			getDataStep = -1;
			startService(intentService);
		}
	}
	
	/**
	 * WIFI检测服务广播已连接MIFI时，会调用该方法
	 * 1、先查询MIFI中保存短信的位置
	 * 2、再向MIFI POST返回流量相关短信的命令
	 * 3、再向MIFI获取短信列表
	 * 4、最后根据未读的短信ID列表，向MIFI请求将未读的短信改为已读状态
	 */
	//步骤1:查询MIFI中短信保存的位置
	private void checkMessageSaveLocation() {
		// The guard stops a second step-1 request while one is pending. Stopping the service keeps
		// its broadcasts from starting the chain again mid-run.
		if (getDataStep != 0) {
			getDataStep = 0;
			//请求数据期间，把WIFI状态检测的服务关闭
			stopService(intentService);
			//显示进度框，等待返回结果
			AppDialogTool.showDialog(this, DialogType.GET_DOING, false);
			
			//创建请求短信设置的数据
			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>> ();
			Map<String, String> xmlMap = new HashMap<String, String> ();
			xmlMap.put("message", "sms_setting");
			xmlListMap.add(xmlMap);
			
			//创建并执行连接MIFI的任务
			RequestDataTask requestDataTask = new RequestDataTask(this, 
					WebRequestType.GET, this, xmlListMap, null);
			requestDataTask.execute();
			taskList.add(requestDataTask);
		}
	}
	
	/**
	 * 步骤1完成后进行步骤2
	 * 2、通过POST的message_flag命令，请求MIFI返回流量相关短信
	 */
	//向MIFI POST GET_QUERYTRAFFICMESSAGE 相关短信的命令
	private void postMessageFlag() {
		if (getDataStep != 1) {
			getDataStep = 1;
			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>> ();
			Map<String, String> xmlMap = new HashMap<String, String> ();
			xmlMap.put("message", "send_save_message");
			xmlListMap.add(xmlMap);
			// A stored save location of 1 asks for locally saved messages; any other value asks
			// for SIM messages. Only page 1 is requested.
			int messageSaveLocation = SharedPreferencesTool.getInt(this, SharedPreferencesTool.KEY_MESSAGE_SETTING_SAVELOCATION);
			
			Map<String, String> dataMap = new HashMap<String, String> ();
			dataMap.put("message_flag", 
					(messageSaveLocation == 1) ? "GET_RCV_SMS_LOCAL" : "GET_SIM_SMS");
			dataMap.put("page_number", "1");
			
			RequestDataTask requestDataTask = new RequestDataTask(this, 
					WebRequestType.POST, this, xmlListMap, XmlDataPostType.GET_QUERYTRAFFICMESSAGE);
			requestDataTask.execute(dataMap);
			taskList.add(requestDataTask);
		}
	}
	
	/**
	 * 步骤2完成后进行步骤3
	 * 3、向MIFI GET获取信息列表的命令
	 */
	private void getMessageList() {
		// A GET of message_list whose result is read back from LocalDataManager in the step-2
		// callback.
		if (getDataStep != 2) {
			getDataStep = 2;
			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>> ();
			Map<String, String> xmlMap = new HashMap<String, String> ();
			xmlMap.put("message", "message_list");
			xmlListMap.add(xmlMap);
			
			RequestDataTask requestDataTask = new RequestDataTask(this, 
					WebRequestType.GET, this, xmlListMap, null);
			requestDataTask.execute();
			taskList.add(requestDataTask);
		}
	}
	
	/**
	 * 步骤3完成后进行步骤4
	 * 4、向MIFI POST有未读短信时，将对应的短信设置为已读状态
	 * @param readIdList 未读短信的ID列表，以逗号分隔
	 */
	private void postReadMessageFlag(String readIdList) {
		// Sends the comma-joined ids, trailing comma included, with the SET_MSG_READ flag.
		if (getDataStep != 3) {
			getDataStep = 3;
			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>> ();
			Map<String, String> xmlMap = new HashMap<String, String> ();
			xmlMap.put("message", "message_list");
			xmlListMap.add(xmlMap);
			
			Map<String, String> dataMap = new HashMap<String, String> ();
			dataMap.put("message_flag", "SET_MSG_READ");
			dataMap.put("read_message_id", readIdList);
			
			RequestDataTask requestDataTask = new RequestDataTask(this, 
					WebRequestType.POST, this, xmlListMap, XmlDataPostType.SET_MESSAGEREAD);
			requestDataTask.execute(dataMap);
			taskList.add(requestDataTask);
		}
	}
	
	private void initViews() {
		ActionBar actionBar = getActionBar();
		
		tvNoDetail = (TextView)this.findViewById(R.id.textView_TrafficDetail_NoDetail);
		lvTraffic = (ListView)this.findViewById(R.id.listView_TrafficDetail_Content);
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setTitle(R.string.TrafficDetail_ab_Return);
			actionBar.setIcon(R.drawable.ic_index_traffic);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// Hidden until a load finishes; updateViews shows it only when no entry passed the filter.
		tvNoDetail.setVisibility(View.INVISIBLE);
	}
	
	private void updateViews(List<ViewTrafficDetailData> viewDataList) {
		if (viewDataList != null && lvTraffic != null) {
			List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>> ();
			for (int i = 0; i < viewDataList.size(); i++) {
				ViewTrafficDetailData viewData = viewDataList.get(i);
				if (viewData != null) {
					Map<String, Object> data = new HashMap<String, Object> ();
					data.put("date", viewData.mDate);
					data.put("dateTime", viewData.mDateTime);
					// Traffic values are shown as plain numbers followed by the unit constant from
					// Common.
					data.put("totalTraffic", String.valueOf(viewData.mTotalTraffic) + Common.UI_COMMON_TRAFFICUNIT_MB);
					data.put("localTraffic", String.valueOf(viewData.mLocalTraffic) + Common.UI_COMMON_TRAFFICUNIT_MB);
					dataList.add(data);
				}
			}
			// Each call replaces the adapter, so the list holds only the latest load.
			tvNoDetail.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, dataList, R.layout.simplelistitem_trafficdetail, 
					new String[] {"date", "dateTime", "totalTraffic", "localTraffic"}, 
					new int[] {R.id.textView_TrafficDetail_Date, 
								R.id.textView_TrafficDetail_DateTime, 
								R.id.textView_TrafficDetail_TotalValue, 
								R.id.textView_TrafficDetail_LocalValue});
			lvTraffic.setAdapter(simpleAdapter);
		}
	}
	
}
