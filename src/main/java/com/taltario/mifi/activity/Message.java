/*
 * Lists messages fetched through RequestDataTask and lets the user delete one, driving two chains
 * of requests through a single callback. Loading fetches sms_setting, posts a message-flag request
 * chosen by the saved location, fetches message_list, fills the list, then posts read flags for
 * unread entries. Deleting posts the delete, posts the same message-flag request, fetches
 * message_list again, then drops the row. Static step counters record which link of which chain
 * awaits its result. WifiCheckService is stopped while a chain runs and restarted when the chain
 * ends or fails.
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
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.asyncTask.RequestDataTask;
import com.taltario.mifi.service.WifiCheckService;
import com.taltario.mifi.utils.AppDialogTool;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.utils.WebTool;
import com.taltario.mifi.xmlData.LocalDataManager;
import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;
import com.taltario.mifi.xmlData.dataTemplate.message.MessageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Message extends Activity implements RequestDataTask.AsyncTaskCallBack {
	/**
	 * Every started task is kept here so onPause can cancel all of them.
	 */
	private List<RequestDataTask> taskList = new ArrayList<RequestDataTask>();
	private ListView lvMessage;
	private TextView tvNoMessage;
	/**
	 * Backs the SimpleAdapter. Rows follow message_list order, so a row position also indexes
	 * LocalDataManager's message_list in deleteMessage.
	 */
	private List<Map<String, String>> listDataMap = new ArrayList<Map<String, String>>();
	/**
	 * Link of the load chain awaiting a callback: 0 sms_setting, 1 message flag, 2 message_list, 3
	 * read flags, and -1 when idle. It is static, so every instance of this activity shares it.
	 */
	private static int getDataStep = -1;
	/**
	 * Link of the delete chain awaiting a callback: 0 delete, 1 message flag, 2 message_list
	 * refetch, and -1 when idle.
	 */
	private static int postDataStep = -1;
	/**
	 * Row picked for deletion, kept until the last delete step removes it from listDataMap.
	 */
	private int deletePosition = -1;
	/**
	 * Starts and stops WifiCheckService, and its action is the one the filter below matches for
	 * the service's broadcast. onResume pins it to this package before the first start.
	 */
	private Intent intentService = new Intent(WifiCheckService.class.getName());
	private IntentFilter intentServiceFilter = new IntentFilter(WifiCheckService.class.getName());
	/**
	 * Set on each resume so the first connected report afterwards loads the list even if the
	 * device was already connected.
	 */
	private static boolean isRefreshData = true;
	private BroadcastReceiver wifiCheckReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String intentAction = intent.getAction();
				if (intentAction != null) {
					if (intentAction.equals(WifiCheckService.class.getName())) {
						MifiConfig.isLoginMifi = intent.getBooleanExtra("wifiConnected", false);
						// Loads on the first connected report since resume, or when the state has
						// just gone from disconnected to connected. For example, reports false
						// then true start one load, and a later true starts none.
						if ((isRefreshData || !MifiConfig.isLastLoginMifi) && MifiConfig.isLoginMifi) {
							checkGetMessageSaveLocation();
							isRefreshData = false;
						}
						// Stored after the check so the next broadcast can detect a fresh
						// connection.
						MifiConfig.isLastLoginMifi = MifiConfig.isLoginMifi;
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
				if (intentAction != null) {
					if (intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
						ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						// Only the Wi-Fi network is examined, so other connectivity changes leave
						// ipRouter as it is.
						if (wifiNetworkInfo.isConnected()) {
							WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
							if (wifiManager != null) {
								WifiInfo connectionInfo = wifiManager.getConnectionInfo();
								if (connectionInfo != null) {
									int ipAddress = connectionInfo.getIpAddress();
									// When the conversion returns null, the previous router
									// address is kept.
									String ipRouterString = Common.getCurrentWifiIpAddress(ipAddress);
									if (ipRouterString != null) {
										MifiConfig.ipRouter = ipRouterString;
									}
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
		setContentView(R.layout.message);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(wifiCheckReceiver, intentServiceFilter);
		registerReceiver(wifiNetWorkCheckReceiver, intentwifiNetWorkCheckFilter);
		intentService.setPackage(getPackageName());
		startService(intentService);
		// Resetting the counters means a chain cut short by the last pause cannot block the guards
		// of new requests.
		isRefreshData = true;
		getDataStep = -1;
		postDataStep = -1;
		deletePosition = -1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(wifiCheckReceiver);
		unregisterReceiver(wifiNetWorkCheckReceiver);
		// The service is stopped and the tasks cancelled so nothing polls or reports while paused.
		stopService(intentService);
		for (int i = 0; i < taskList.size(); i++) {
			taskList.get(i).cancel(true);
		}
		taskList.clear();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// No menu is shown while either chain runs, so a delete cannot start in the middle of
		// another request.
		if (getDataStep == -1 && postDataStep == -1) {
			getMenuInflater().inflate(R.menu.message, menu);
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == R.id.menu_Message_Delete) {
			// When offline, a dialog is shown and false is returned.
			if (!MifiConfig.isLoginMifi) {
				AppDialogTool.showDisConnectedDialog(this, !MifiConfig.isLoginMifi);
			} else {
				if (getDataStep == -1 && postDataStep == -1) {
					AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
					deletePosition = adapterContextMenuInfo.position;
					// The service stays stopped until the delete chain ends or fails, and the
					// callback then restarts it.
					stopService(intentService);
					deleteMessage(adapterContextMenuInfo.position);
					result = super.onContextItemSelected(item);
				}
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void callBackRequestDataTask(Integer result) {
		if (getDataStep != -1) {
			if (getDataStep == 0) {
				getDataStep = -1;
				if (result != 1) {
					startService(intentService);
					AppDialogTool.showDialog(this, AppDialogTool.DialogType.GET_FAILED, false);
				} else {
					postGetMessageFlag();
				}
			} else if (getDataStep == 1) {
				getDataStep = -1;
				if (result != 1) {
					startService(intentService);
					AppDialogTool.showDialog(this, AppDialogTool.DialogType.GET_FAILED, false);
				} else {
					getGetMessageList();
				}
			} else if (getDataStep == 2) {
				getDataStep = -1;
				if (result != 1) {
					startService(intentService);
					AppDialogTool.showDialog(this, AppDialogTool.DialogType.GET_FAILED, false);
				} else {
					// Unread ids (status 0) are joined with a trailing comma, so ids 3 and 7 give
					// "3,7,".
					String messageIdList = "";
					List<XmlData> messageList = LocalDataManager.getLocalXmlDataList("message_list");
					List<ViewMessageData> listViewMessageDatas = new ArrayList<ViewMessageData>();
					for (int i = 0; messageList != null && i < messageList.size(); i++) {
						MessageData messageData = (MessageData) messageList.get(i);
						if (LocalDataManager.getMessageStatus(messageData) == 0) {
							messageIdList += LocalDataManager.getMessageId(messageData) + ",";
						}
						ViewMessageData viewData = new ViewMessageData(LocalDataManager.getMessageFrom(messageData),
								LocalDataManager.getMessageDate(messageData),
								LocalDataManager.getMessageSubject(messageData));
						listViewMessageDatas.add(viewData);
					}
					updateViews(listViewMessageDatas);
					// With no unread messages the chain ends here and the service restarts.
					// Otherwise the step 3 callback restarts it.
					if (!messageIdList.isEmpty()) {
						postReadMessageFlag(messageIdList);
					} else {
						startService(intentService);
					}
				}
			} else if (getDataStep == 3) {
				// The result of the read-flag post is ignored, and the chain ends either way.
				getDataStep = -1;
				startService(intentService);
			}
		} else if (postDataStep != -1) {
			if (postDataStep == 0) {
				// On success the counter is left as it is, because the next link assigns its own
				// step.
				if (result != 1) {
					startService(intentService);
					AppDialogTool.showDialog(this, AppDialogTool.DialogType.DELETEMESSAGE_FAILED, false);
					postDataStep = -1;
				} else {
					postPostMessageFlag();
				}
			} else if (postDataStep == 1) {
				if (result != 1) {
					startService(intentService);
					AppDialogTool.showDialog(this, AppDialogTool.DialogType.DELETEMESSAGE_FAILED, false);
					postDataStep = -1;
				} else {
					getPostMessageList();
				}
			} else if (postDataStep == 2) {
				// The service restarts whether the refetch succeeded or failed.
				startService(intentService);
				if (result != 1) {
					postDataStep = -1;
					AppDialogTool.showDialog(this, AppDialogTool.DialogType.DELETEMESSAGE_FAILED, false);
				} else {
					if (listDataMap != null && lvMessage != null) {
						// Only the chosen row is removed from the shown data. The refetched list
						// is not applied to the view here.
						listDataMap.remove(deletePosition);
						SimpleAdapter adapter = (SimpleAdapter) lvMessage.getAdapter();
						adapter.notifyDataSetChanged();
						tvNoMessage.setVisibility(listDataMap.size() == 0 ? View.VISIBLE : View.INVISIBLE);
					}
					AppDialogTool.showDialog(this, AppDialogTool.DialogType.DELETEMESSAGE_SUCCEED, false);
					postDataStep = -1;
				}
			}
		}
	}

	/**
	 * Starts the load chain unless it is already at step 0, stopping the service and showing a
	 * progress dialog before the first request.
	 */
	private void checkGetMessageSaveLocation() {
		if (getDataStep != 0) {
			getDataStep = 0;
			stopService(intentService);
			AppDialogTool.showDialog(Message.this, AppDialogTool.DialogType.GET_DOING, false);
			getMessageSaveLocation();
		}
	}

	private void postGetMessageFlag() {
		if (getDataStep != 1) {
			getDataStep = 1;
			postMessageFlag();
		}
	}

	private void getGetMessageList() {
		if (getDataStep != 2) {
			getDataStep = 2;
			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap = new HashMap<String, String>();
			xmlMap.put("message", "message_list");
			xmlListMap.add(xmlMap);
			// A GET with no data or post type. The callback then reads message_list back through
			// LocalDataManager.
			RequestDataTask requestDataTask = new RequestDataTask(this, WebTool.WebRequestType.GET, this, xmlListMap, null);
			requestDataTask.execute();
			taskList.add(requestDataTask);
		}
	}

	private void postReadMessageFlag(String messageIdList) {
		if (getDataStep != 3) {
			getDataStep = 3;
			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap = new HashMap<String, String>();
			xmlMap.put("message", "message_list");
			xmlListMap.add(xmlMap);
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("message_flag", "SET_MSG_READ");
			// The comma-joined id string built in the step 2 callback.
			dataMap.put("read_message_id", messageIdList);
			RequestDataTask requestDataTask = new RequestDataTask(this, WebTool.WebRequestType.POST, this, xmlListMap,
					XmlDataPostType.SET_MESSAGEREAD);
			requestDataTask.execute(dataMap);
			taskList.add(requestDataTask);
		}
	}

	/**
	 * Starts the delete chain unless step 0 is already pending. The callback advances it to the
	 * flag post and then to the refetch.
	 */
	private void deleteMessage(int index) {
		if (postDataStep != 0) {
			postDataStep = 0;
			AppDialogTool.showDialog(Message.this, AppDialogTool.DialogType.POST_DOING, false);
			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap = new HashMap<String, String>();
			xmlMap.put("message", "message_list");
			xmlListMap.add(xmlMap);
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("message_flag", "DELETE_SMS");
			dataMap.put("sms_cmd", "6");
			List<XmlData> messageList = LocalDataManager.getLocalXmlDataList("message_list");
			if (messageList != null) {
				// The index must fall within the local message_list. It comes from a list row, and
				// the rows are built from that same list in the same order.
				MessageData data = (MessageData) messageList.get(index);
				// Sends the message's index field with a trailing comma, so index 5 gives "5,".
				dataMap.put("delete_message_id", data.index + ",");
			}
			RequestDataTask requestDataTask = new RequestDataTask(this, WebTool.WebRequestType.POST, this, xmlListMap,
					XmlDataPostType.DELETE_MESSAGE);
			requestDataTask.execute(dataMap);
			taskList.add(requestDataTask);
		}
	}

	private void postPostMessageFlag() {
		if (postDataStep != 1) {
			postDataStep = 1;
			postMessageFlag();
		}
	}

	private void getPostMessageList() {
		if (postDataStep != 2) {
			postDataStep = 2;
			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap = new HashMap<String, String>();
			xmlMap.put("message", "message_list");
			xmlListMap.add(xmlMap);
			RequestDataTask requestDataTask = new RequestDataTask(this, WebTool.WebRequestType.GET, this, xmlListMap, null);
			requestDataTask.execute();
			taskList.add(requestDataTask);
		}
	}

	/**
	 * Link 0 of the load chain. Its caller has already set getDataStep.
	 */
	private void getMessageSaveLocation() {
		List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
		Map<String, String> xmlMap = new HashMap<String, String>();
		xmlMap.put("message", "sms_setting");
		xmlListMap.add(xmlMap);
		RequestDataTask requestDataTask = new RequestDataTask(this, WebTool.WebRequestType.GET, this, xmlListMap, null);
		requestDataTask.execute();
		taskList.add(requestDataTask);
	}

	/**
	 * Shared by load step 1 and delete step 1. Each caller sets its own counter first.
	 */
	private void postMessageFlag() {
		List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
		Map<String, String> xmlMap = new HashMap<String, String>();
		xmlMap.put("message", "send_save_message");
		xmlListMap.add(xmlMap);
		// A stored value of 1 selects GET_RCV_SMS_LOCAL, and any other value selects GET_SIM_SMS.
		int messageSaveLocation = SharedPreferencesTool.getInt(this, SharedPreferencesTool.KEY_MESSAGE_SETTING_SAVELOCATION);
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("message_flag", messageSaveLocation == 1 ? "GET_RCV_SMS_LOCAL" : "GET_SIM_SMS");
		// Only the first page is requested.
		dataMap.put("page_number", "1");
		RequestDataTask requestDataTask = new RequestDataTask(this, WebTool.WebRequestType.POST, this, xmlListMap,
				XmlDataPostType.GET_QUERYTRAFFICMESSAGE);
		requestDataTask.execute(dataMap);
		taskList.add(requestDataTask);
	}

	private void initViews() {
		ActionBar actionBar = getActionBar();
		tvNoMessage = (TextView) findViewById(R.id.textView_Message_NoMessage);
		lvMessage = (ListView) findViewById(R.id.listView_Message);
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
			actionBar.setTitle(R.string.Message_ab_Return);
			actionBar.setIcon(R.drawable.ic_index_message);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// Hidden until a load finishes, so the empty notice does not appear before any data
		// arrives.
		tvNoMessage.setVisibility(View.INVISIBLE);
		registerForContextMenu(lvMessage);
	}

	/**
	 * Rebuilds listDataMap in place and sets a new adapter over it. The delete step relies on
	 * listDataMap being this adapter's list when it calls notifyDataSetChanged.
	 */
	private void updateViews(List<ViewMessageData> listViewData) {
		if (listViewData != null && listDataMap != null) {
			listDataMap.clear();
			for (int i = 0; i < listViewData.size(); i++) {
				ViewMessageData data = listViewData.get(i);
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("title", data.mTitle);
				dataMap.put("date", data.mDate);
				dataMap.put("content", data.mContent);
				listDataMap.add(dataMap);
			}
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listDataMap, R.layout.simplelistitem_message,
					new String[] { "title", "date", "content" }, new int[] { R.id.textView_Message_Title,
							R.id.textView_Message_Date, R.id.textView_Message_Content });
			// The empty notice shows only when the rebuilt list has no rows.
			tvNoMessage.setVisibility(listDataMap.size() == 0 ? View.VISIBLE : View.INVISIBLE);
			if (lvMessage != null) {
				lvMessage.setAdapter(simpleAdapter);
			}
		}
	}
}
