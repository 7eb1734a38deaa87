/*
 * Queries data usage by having the router send a text message to a carrier number, then polls the
 * router's message store for the reply. Each start command that carries both extras restarts the
 * chain: POST the outgoing SMS, then run a 10-second timer. Each tick runs GET sms_setting, then a
 * POST of the storage location, then GET message_list. Each step is launched from the reply to the
 * previous one, through callBackRequestDataTask and the static queryDataStep. A reply no older
 * than the send time is accepted after it is seen on two fetches, possibly joined with a second
 * part. It is then saved to shared preferences and announced by notification and broadcast, and
 * the query stops; otherwise the service gives up after about 200 s.
 */
package com.taltario.mifi.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.activity.TrafficCalibrationSetting;
import com.taltario.mifi.asyncTask.RequestDataTask;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.utils.WebTool;
import com.taltario.mifi.xmlData.LocalDataManager;
import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;
import com.taltario.mifi.xmlData.dataTemplate.message.MessageData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TrafficQueryService extends Service implements RequestDataTask.AsyncTaskCallBack {

	/**
	 * Screen-dim wake lock held from startTrafficQuery until stopTrafficQuery releases it; null
	 * when none is held.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * Every request task started by the chain, kept so stopTrafficQuery can cancel whatever is in
	 * flight.
	 */
	private List<RequestDataTask> taskList = new ArrayList<RequestDataTask>();

	private TrafficQueryBinder trafficQueryBinder = new TrafficQueryBinder();

	private Timer queryResultTimer;

	/**
	 * Milliseconds of polling elapsed in the current loop, advanced by 10 000 per tick; it is not
	 * a tick count.
	 */
	private int queryTime = 0;

	/**
	 * The step waiting for a reply, or -1 for none. Being static, it is shared by all instances of
	 * the service in the process.
	 */
	private static int queryDataStep = -1;

	private Intent intentNetCheckService = new Intent(WifiCheckService.class.getName());

	private Intent intentTrafficQueryService = new Intent(
			TrafficQueryService.class.getName());

	/**
	 * How many fetched lists had a first message at or after the send time; see checkLongMessage.
	 */
	private int queryTimes = 0;

	public static final int MESSAGE_LIST_NULL = 0;

	public static final int MESSAGE_LIST_ONE = 1;

	public static final int SECOND_QUERY = 2;

	@Override
	public IBinder onBind(Intent intent) {
		return trafficQueryBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String phoneNumber = null;
		String messageContent = null;
		// The system may deliver a null intent; both values then stay null and startTrafficQuery
		// returns without querying.
		if (intent != null) {
			phoneNumber = intent.getStringExtra("ispNumber");
			messageContent = intent.getStringExtra("messageCode");
		}

		// 开始查询流量
		startTrafficQuery(phoneNumber, messageContent);

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止查询流量短信
		stopTrafficQuery();
	}

	@Override
	public synchronized void callBackRequestDataTask(Integer result) {
		// Any reply to the send request starts polling, regardless of its result.
		if (queryDataStep == QUERY_TRAFFIC_ONE) {
			queryDataStep = -1;
			// 开启循环查询
			startToLoopQuery();
		} else if (queryDataStep == QUERY_TRAFFIC_TWO) {
			// On failure this tick's chain ends and WifiCheckService is restarted; the next timer
			// tick starts again from the storage-setting fetch.
			queryDataStep = -1;
			if (SUCCESS != result) {
				startService(intentNetCheckService);
				Common.MyLog(Common.MifiTag.SERVICE_TRAFFICQUERY,
						Common.LOG_SERVICE_TRAFFICQUERY_GETTRAFFICMESSAGEFLAG_FAILED);
			} else {
				// 获取流量校准短信保存位置
				postTrafficMessageSaveLocation();
			}
		} else if (queryDataStep == QUERY_TRAFFIC_THREE) {
			queryDataStep = -1;
			if (SUCCESS != result) {
				startService(intentNetCheckService);
				Common.MyLog(Common.MifiTag.SERVICE_TRAFFICQUERY,
						Common.LOG_SERVICE_TRAFFICQUERY_POSTTRAFFICMESSAGEFLAG_FAILED);
			} else {
				// 获取短信列表信息
				getTrafficMessageList();
			}
		} else if (queryDataStep == QUERY_TRAFFIC_FOUR) {
			// The chain always ends at this step, so WifiCheckService is restarted whether or not
			// the list was fetched.
			queryDataStep = -1;
			// 重新启动连接检测服务
			startService(intentNetCheckService);
			if (SUCCESS != result) {
				Common.MyLog(Common.MifiTag.SERVICE_TRAFFICQUERY,
						Common.LOG_SERVICE_TRAFFICQUERY_GETTRAFFICMESSAGELIST_FAILED);
			} else {
				// 获取message_list列表信息
				List<XmlData> messageList = LocalDataManager
						.getLocalXmlDataList("message_list");
				// 此时来短信，有可能是长短信，需要检查
				checkLongMessage(messageList);
				// This log runs on every successful list fetch, including the one that completes
				// the query.
				Common.MyLog(Common.MifiTag.SERVICE_TRAFFICQUERY, String.format(
						Common.LOG_SERVICE_TRAFFICQUERY_NORESULT,
						String.valueOf(queryTime)));
			}
		}
	}

	private void startTrafficQuery(String phoneNumber, String messageContent) {
		if (phoneNumber == null || messageContent == null) {
			// 未获取到运营商号码或未获取到查看流量的短信内容，不查询
			return;
		}
		// A query still running is stopped first, so its wake lock and timer are not left behind.
		stopTrafficQuery();
		// The intent is restricted to this package before its first use below.
		intentNetCheckService.setPackage(getPackageName());

		// 更新标记
		MifiConfig.isTrafficQueryServiceRunning = true;
		MifiConfig.isGetTrafficQueryResult = false;

		// Clearing the step and the match count lets the new send request go out even if an
		// earlier chain left them set.
		queryDataStep = -1;
		queryTimes = 0;

		// 获取电源服务
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Without a PowerManager the query still runs, but no wake lock is held.
		if (powerManager != null) {
			// 获取唤醒锁，参数1为为唤醒锁的级别，参数2为类名
			wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK, getClass()
							.getCanonicalName());
			wakeLock.acquire();
		}

		// 发送短信
		queryTrafficByMessage(phoneNumber, messageContent);

	}

	private void queryTrafficByMessage(String phoneNumber, String messageContent) {
		// Always true after startTrafficQuery clears the step. The step is set before the task
		// runs, so the reply is routed to startToLoopQuery.
		if (queryDataStep != QUERY_TRAFFIC_ONE) {
			queryDataStep = QUERY_TRAFFIC_ONE;

			// 先停止重连服务
			stopService(intentNetCheckService);

			// 短信时间
			Calendar c = Calendar.getInstance();
			// Taking the year modulo 100 leaves one or two characters. A single digit later gets
			// "200" prepended, and two digits get "20".
			String year = String.valueOf(c.get(Calendar.YEAR) % 100);
			String month = String.valueOf(c.get(Calendar.MONTH) + 1);
			String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
			String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
			String minute = String.valueOf(c.get(Calendar.MINUTE));
			String second = String.valueOf(c.get(Calendar.SECOND));
			// 短信时间格式
			String smsTimeFormat = year + "," + month + ","
					+ day + "," + hour + "," + minute + "," + second + ",%2B8";
			// 格式化短信时间显示，保存
			if (year.length() != 4) {
				if (year.length() == 3) {
					year = "2" + year;
				} else if (year.length() == 2) {
					year = "20" + year;
				} else {
					year = "200" + year;
				}
			}
			// Calendar fields here have at most two digits, so one leading zero is enough; for
			// example, month 3 becomes 03.
			if (month.length() != 2) {
				month = "0" + month;
			}
			if (day.length() != 2) {
				day = "0" + day;
			}
			if (hour.length() != 2) {
				hour = "0" + hour;
			}
			if (minute.length() != 2) {
				minute = "0" + minute;
			}
			if (second.length() != 2) {
				second = "0" + second;
			}
			// The padded send time is stored and later parsed with DATA_SIMPLEDATEFORMATTER in
			// checkLongMessage as the lower bound for accepting replies. The string written here
			// must therefore be parseable by that formatter.
			String messageTime = String.format(Common.UI_COMMON_FORMATTER_DATE_COMPARE, year,
					month, day, hour, minute, second);

			SharedPreferencesTool.setString(this,
					SharedPreferencesTool.KEY_TRAFFIC_FALG_QUERYTIME, messageTime);

			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap = new HashMap<String, String>();
			xmlMap.put("message", "send_save_message");
			xmlListMap.add(xmlMap);
			// 执行发送短信post信息
			Map<String, String> xmlMsg = new HashMap<String, String>();
			xmlMsg.put("message_flag", "SEND_SMS");
			xmlMsg.put("sms_cmd", "4");
			xmlMsg.put("contacts", phoneNumber);
			xmlMsg.put("content", Common.unicodeEncode(messageContent));
			xmlMsg.put("encode_type", "GSM7_default");
			xmlMsg.put("sms_time", smsTimeFormat);

			RequestDataTask task = new RequestDataTask(this,
					WebTool.WebRequestType.POST, this, xmlListMap,
					XmlDataPostType.SEND_QUERYTRAFFICMESSAGE);
			task.execute(xmlMsg);
			taskList.add(task);
		}
	}

	/**
	 * Ticks on a Timer thread, immediately and then every 10 s; each tick runs loopToQuery.
	 */
	private void startToLoopQuery() {
		queryTime = 0;
		queryResultTimer = new Timer();
		queryResultTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				loopToQuery();
			}
		}, 0, 10 * 1000);
	}

	private synchronized void loopToQuery() {
		// queryTime is checked before it grows by 10 000. Ticks 1 to 20 start a fetch, and tick
		// 21, about 200 s after the loop starts, reports failure with the flag false.
		if (queryTime >= 200 * 1000) {
			// 设置标记
			MifiConfig.isGetTrafficQueryResult = false;
			// 发送广播,结果明确
			sendBroadCastToOther();
			// 停止查询
			stopTrafficQuery();
			// stopTrafficQuery does not restart WifiCheckService, so the timeout path does it
			// here.
			startService(intentNetCheckService);
			queryTime = 0;
			return;
		}
		queryTime = queryTime + 10 * 1000;

		// 获取短信保存位置信息
		getTrafficMessageSaveLocation();

	}

	/**
	 * 获取短信保存位置信息
	 */
	private synchronized void getTrafficMessageSaveLocation() {
		// Skipped only when a storage-setting fetch is already pending; the 3 s delayed retry from
		// checkLongMessage also comes through here.
		if (queryDataStep != QUERY_TRAFFIC_TWO) {
			queryDataStep = QUERY_TRAFFIC_TWO;
			// 先停止重连服务
			stopService(intentNetCheckService);

			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap = new HashMap<String, String>();
			xmlMap.put("message", "sms_setting");
			xmlListMap.add(xmlMap);
			RequestDataTask task = new RequestDataTask(this,
					WebTool.WebRequestType.GET, this, xmlListMap, null);
			task.execute();
			taskList.add(task);

		}

	}

	/**
	 * 提交短信保存位置信息
	 */
	private void postTrafficMessageSaveLocation() {
		if (queryDataStep != QUERY_TRAFFIC_THREE) {
			queryDataStep = QUERY_TRAFFIC_THREE;
			// 先停止重连服务
			stopService(intentNetCheckService);

			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap = new HashMap<String, String>();
			xmlMap.put("message", "send_save_message");
			xmlListMap.add(xmlMap);

			// 获取短信存储位置信息
			int saveLocation = SharedPreferencesTool.getInt(this,
					SharedPreferencesTool.KEY_MESSAGE_SETTING_SAVELOCATION);
			Map<String, String> xmlMsg = new HashMap<String, String>();
			// A saved location of 1 selects GET_RCV_SMS_LOCAL; any other value selects
			// GET_SIM_SMS.
			xmlMsg.put("message_flag",
					saveLocation == 1 ? "GET_RCV_SMS_LOCAL" : "GET_SIM_SMS");
			xmlMsg.put("page_number", "1");

			RequestDataTask task = new RequestDataTask(this,
					WebTool.WebRequestType.POST, this, xmlListMap,
					XmlDataPostType.GET_QUERYTRAFFICMESSAGE);
			task.execute(xmlMsg);
			taskList.add(task);
		}
	}

	/**
	 * 获取短信列表
	 */
	private void getTrafficMessageList() {
		if (queryDataStep != QUERY_TRAFFIC_FOUR) {
			queryDataStep = QUERY_TRAFFIC_FOUR;
			// 先停止重连服务
			stopService(intentNetCheckService);

			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap = new HashMap<String, String>();
			xmlMap.put("message", "message_list");
			xmlListMap.add(xmlMap);

			RequestDataTask task = new RequestDataTask(this,
					WebTool.WebRequestType.GET, this, xmlListMap, null);
			task.execute();
			taskList.add(task);
		}
	}

	/**
	 * Lets bound clients ask whether a traffic query is running; the answer comes from the shared
	 * MifiConfig flag.
	 */
	public class TrafficQueryBinder extends Binder {
		public boolean getTrafficQueryServiceState() {
			return MifiConfig.isTrafficQueryServiceRunning;
		}
	}

	/**
	 * 发送广播
	 */
	private void sendBroadCastToOther() {
		// 发送广播给前台
		if (intentTrafficQueryService != null) {
			// Limits the broadcast to this app's package.
			intentTrafficQueryService.setPackage(getPackageName());
		}
		sendBroadcast(intentTrafficQueryService);
		Common.MyLog(Common.MifiTag.SERVICE_TRAFFICQUERY, String.format(
				Common.LOG_SERVICE_TRAFFICQUERY_BROADCAST,
				MifiConfig.isGetTrafficQueryResult));
	}

	/**
	 * 提示用户
	 * 
	 * @param isNotify
	 */
	private void postNotification(boolean isNotify) {
		// The ticker is the tip string followed by the saved message content, and tapping the
		// notification opens TrafficCalibrationSetting. It is posted with id 1 only when isNotify
		// is true, so a later result replaces an earlier one.
		Resources res = this.getResources();
		Context context = this.getApplicationContext();

		if (res != null) {
			String message = SharedPreferencesTool.getString(this,
					SharedPreferencesTool.KEY_TRAFFIC_MESSAGE_CONTENT);

			Notification notification = new Notification();
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if (notification != null) {
				notification.icon = R.drawable.ic_traffic_notification;
				StringBuilder sb = new StringBuilder();
				sb.append(res
						.getString(R.string.TrafficCalibration_Notification_Tip));
				sb.append(message);

				notification.tickerText = sb.toString();
				Intent intent = new Intent(this,
						TrafficCalibrationSetting.class);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, intent, 0);
				StringBuilder sbTitle = new StringBuilder();
				sbTitle.append(res.getString(R.string.app_name));
				sbTitle.append(res
						.getString(R.string.TrafficCalibration_Notification_Title));
				StringBuilder sbContent = new StringBuilder();
				sbContent
						.append(res
								.getString(R.string.TrafficCalibration_Notification_Content));
				notification.setLatestEventInfo(context, sbTitle.toString(),
						sbContent.toString(), contentIntent);
			}
			if (manager != null && isNotify) {
				manager.notify(1, notification);
			}
		}
	}

	/**
	 * 停止服务
	 */
	private synchronized void stopTrafficQuery() {
		// 修改标记
		MifiConfig.isTrafficQueryServiceRunning = false;
		// 释放唤醒锁服务
		if (wakeLock != null) {
			// Nulled after release so the stop at the start of the next query, or in onDestroy,
			// does not release it again.
			wakeLock.release();
			wakeLock = null;
		}
		// 停止查询定时器
		if (queryResultTimer != null) {
			// Stops future ticks. Cancelling an already cancelled Timer has no effect.
			queryResultTimer.cancel();
		}
		// 停止请求
		for (int i = 0; i < taskList.size(); i++) {
			RequestDataTask task = taskList.get(i);
			task.cancel(true);
		}
		// Cleared so a later stop does not cancel the same tasks again.
		taskList.clear();
	}

	/**
	 * 检测最后一条短信是否是长短信
	 * 
	 * @param messageList
	 */
	private void checkLongMessage(List<XmlData> messageList) {
		// messageList must be non-null. An empty list ends this round without counting a match.
		if (messageList.size() == 0) {
			return;
		}
		// 在收到第一条短信时，询问，获取下一条短信。
		// 判断方法：同一运营商，同一时间，同一类型。
		// 获取查询流量的时间
		Date queryMessageDate = Common.parseDate(
				SharedPreferencesTool.getString(this,
						SharedPreferencesTool.KEY_TRAFFIC_FALG_QUERYTIME),
				Common.DATA_SIMPLEDATEFORMATTER);

		// 第一条短信
		MessageData mainData = (MessageData) messageList.get(0);
		// 短信时间
		String mainTimeFormat = LocalDataManager.getMessageDateFormat(mainData);
		// 短信电话号码
		String mainFrom = LocalDataManager.getMessageFrom(mainData);

		// Only the first entry is tested against the send time; if it is older, nothing is counted
		// and the next timer tick fetches again.
		Date messageDate = Common.parseDate(mainTimeFormat,
				Common.DATA_SIMPLEDATEFORMATTER);
		String messageContentLong = "";
		// A message stamped at or after the stored send time counts as a candidate reply.
		if (queryMessageDate.compareTo(messageDate) <= 0) {
			// 获取时间符合查询时间，再获取一次。
			queryTimes++;

			// The first match schedules one more fetch 3 s later, which catches a second part
			// still arriving. The second match finishes the query. queryTimes is reset when a query
			// starts and when it finishes.
			if (queryTimes < 2) {
				// The Handler binds to the thread that delivers this callback, which must have a
				// Looper.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getTrafficMessageSaveLocation();
					}
				}, 3 * 1000);

			} else {
				String messageContent;
				// With a single message, its subject is the whole result.
				if (messageList.size() == 1) {
					messageContent = LocalDataManager.getMessageSubject(mainData);
				} else {
					// 获取数量大于1，可能存在长短信
					// 第二条短信
					MessageData longData = (MessageData) messageList.get(1);
					// 类型
					int longMessageType = LocalDataManager
							.getMessageType(longData);
					// 短信电话号码
					String longFrom = LocalDataManager.getMessageFrom(longData);
					// 短信时间
					String longTimeFormat = LocalDataManager
							.getMessageDateFormat(longData);
					Date messageDateLong = Common.parseDate(
							longTimeFormat, Common.DATA_SIMPLEDATEFORMATTER);
					// The second entry counts as a continuation only if its type is 5, it comes
					// from the same sender and it is no older than the send time. Its text is then
					// placed before the first entry's text.
					if (longMessageType == 5
							&& mainFrom.equals(longFrom)
							&& queryMessageDate.compareTo(messageDateLong) <= 0) {
						// 短信内容
						messageContentLong = LocalDataManager.getMessageSubject(longData);
					} // 否则，属于两次查询之间的短信，舍弃
					messageContent = LocalDataManager.getMessageSubject(mainData);
				}
				// For example, a second part "B" and a first part "A" are saved as "BA". Without a
				// qualifying second part, only the first subject is saved.
				SharedPreferencesTool.setString(
						this,
						SharedPreferencesTool.KEY_TRAFFIC_MESSAGE_CONTENT,
						messageContentLong + messageContent);

				// 设置标记
				MifiConfig.isGetTrafficQueryResult = true;
				// 提示用户校准流量
				postNotification(MifiConfig.isTrafficSettingNotification);
				// 发送广播,结果明确
				sendBroadCastToOther();
				// 停止查询
				stopTrafficQuery();
				// Reset so the next query again needs two matching fetches.
				queryTimes = 0;
			}
		}
	}

	// 查询流量一阶段,发送查询流量短信
	private static final int QUERY_TRAFFIC_ONE = 0;

	// 查询流量二阶段,获取流量短信保存的位置
	private static final int QUERY_TRAFFIC_TWO = 1;

	// 查询流量三阶段,提交需要获取的短信位置和页码
	private static final int QUERY_TRAFFIC_THREE = 2;

	// 查询流量四阶段,获取短信列表
	private static final int QUERY_TRAFFIC_FOUR = 3;

	// 返回值，成功
	private static final int SUCCESS = 0x0001;
}
