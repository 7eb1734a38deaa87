/*
 * Runs a two-phase carrier network search on the router over HTTP and publishes the result.
 * onCreate posts a search request. Its reply, whatever the result, starts a 20-second timer that
 * keeps fetching the manual network list until a non-empty list arrives or the attempt limit
 * passes. searchNetStep records which request is outstanding, so callBackRequestDataTask can tell
 * the replies apart and the timer never sends a second fetch while one is pending. Progress is
 * shared through static MifiConfig flags, the parsed list goes through LocalDataManager, and
 * completion is announced by a package-restricted broadcast. WifiCheckService is stopped before
 * each request and started again when a fetch reply arrives; finishing the search stops it once
 * more.
 */
package com.taltario.mifi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.asyncTask.RequestDataTask;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.WebTool;
import com.taltario.mifi.xmlData.LocalDataManager;
import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;
import com.taltario.mifi.xmlData.dataTemplate.wan.ManualNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class IspQueryService extends Service implements RequestDataTask.AsyncTaskCallBack {

	/**
	 * Screen-dim wake lock held from the start of the search until stopSearchIspResult releases
	 * it; null when none is held.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * Every request task started here is kept so stopSearchIspResult can cancel whatever is still
	 * in flight.
	 */
	private List<RequestDataTask> taskList = new ArrayList<RequestDataTask>();

	private IspQueryBinder ispQueryBinder = new IspQueryBinder();

	private Timer queryResultTimer;

	/**
	 * Number of polling ticks in the current loop; reset to 0 when the loop starts and when it
	 * times out.
	 */
	private int queryTime = 0;

	/**
	 * Intent that names WifiCheckService by its class name as the action; onCreate restricts it to
	 * this package before it is used to stop or start that service.
	 */
	private Intent intentNetCheckService = new Intent(WifiCheckService.class.getName());

	/**
	 * Broadcast intent with this class's name as action; receivers learn the outcome from
	 * MifiConfig.isGetIspQueryResult, since no extras are attached.
	 */
	private Intent intentIspQueryService = new Intent(IspQueryService.class.getName());

	/**
	 * Which request is waiting for a reply: SEARCH_FIRST for the search POST, SEARCH_SECOND for a
	 * list fetch, -1 for none.
	 */
	private int searchNetStep = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return ispQueryBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before startIspQuery, which immediately stops WifiCheckService with this
		// intent.
		intentNetCheckService.setPackage(getPackageName());
		// 开启查询任务
		startIspQuery();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止查询任务
		stopSearchIspResult();
	}

	@Override
	public synchronized void callBackRequestDataTask(Integer result) {
		// Any reply to the search POST moves on to polling, because result is not checked in this
		// branch.
		if (searchNetStep == SEARCH_FIRST) {
			searchNetStep = -1;
			// 启动循环查询服务列表
			startLoopQueryIspResult();
		} else if (searchNetStep == SEARCH_SECOND) {
			// Clearing the step lets the next timer tick send a new fetch if this reply does not
			// end the search.
			searchNetStep = -1;
			// 重新启动连接检测服务
			startService(intentNetCheckService);
			// Only a result of 1 counts as success; on any other value the loop keeps running and
			// the next tick retries.
			if (1 != result) {
				Common.MyLog(Common.MifiTag.SERVICE_ISPQUERY,
						Common.LOG_SERVICE_ISPSEARCH_GETNETMODELISTDATA_FAILED);
			} else {
				// 获取manual_network_list列表信息
				// 判断是否有返回信息
				List<XmlData> manualNetworkList = LocalDataManager
						.getLocalXmlDataList("mannual_network_list");
				// A missing or empty list does not end the search; it continues until the tick
				// limit in loopQueryIspResult.
				if (null != manualNetworkList && 0 < manualNetworkList.size()) {
					// 解析数据
					// 之前的数据clear
					LocalDataManager.ispEntriesList.clear();
					LocalDataManager.ispEntryValuesList.clear();
					Resources res = this.getResources();
					// Position 0 of both lists is always the default mode from string resources,
					// so two returned networks give three entries each. If resources are
					// unavailable, nothing is filled and the search does not finish here.
					if (res != null) {
						// 默认显示
						LocalDataManager.ispEntriesList.add(res
								.getString(R.string.Isp_default_entry_Mode));
						LocalDataManager.ispEntryValuesList.add(res
								.getString(R.string.Isp_default_entryValue_Mode));
						for (int i = 0; null != manualNetworkList
								&& i < manualNetworkList.size(); i++) {
							// Each item is cast to ManualNetwork, so the stored list must hold
							// only that type; null items are skipped in both lists, keeping their
							// lengths equal.
							ManualNetwork manualNetwork = (ManualNetwork) manualNetworkList
									.get(i);
							if (null != manualNetwork) {
								CharSequence entry = LocalDataManager
										.getIspNetModeEntry(manualNetwork);
								CharSequence entryValue = LocalDataManager
										.getIspNetModeEntriesValue(manualNetwork);
								LocalDataManager.ispEntriesList.add(entry);
								LocalDataManager.ispEntryValuesList.add(entryValue);
							}
						}
						// 设置标记
						MifiConfig.isGetIspQueryResult = true;
						// 发送广播,结果明确
						sendBroadCastToOther();
						// 停止查询运营商服务信息
						stopSearchIspResult();
					}
				} else {
					// Logs the current tick count; the timer keeps running and retries.
					Common.MyLog(Common.MifiTag.SERVICE_ISPQUERY, String.format(
							Common.LOG_SERVICE_ISPSEARCH_NORESULT,
							String.valueOf(queryTime)));
				}
			}
		}
	}

	/**
	 * Resets the shared flags and the step, takes the wake lock, pauses WifiCheckService and posts
	 * the search request. It is called once, from onCreate.
	 */
	private void startIspQuery() {
		// 更新标记
		MifiConfig.isIspQueryServiceRunning = true;
		MifiConfig.isGetIspQueryResult = false;
		MifiConfig.isNeedShowIspQueryServiceResult = false;
		searchNetStep = -1;
		queryTime = 0;
		// Always true here, because the step was just set to -1. The step becomes SEARCH_FIRST so
		// the reply to this POST starts the polling loop.
		if (searchNetStep != SEARCH_FIRST) {
			searchNetStep = SEARCH_FIRST;
			// 获取电源服务
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// Without a PowerManager the search still runs, but no wake lock is held.
			if (powerManager != null) {
				// 获取唤醒锁，参数1为为唤醒锁的级别，参数2为类名
				wakeLock = powerManager.newWakeLock(
						PowerManager.SCREEN_DIM_WAKE_LOCK, getClass()
								.getCanonicalName());
				wakeLock.acquire();
			}
			// 先停止重连服务
			stopService(intentNetCheckService);
			// xmlListMap names the wan/cellular data the request is addressed to, while xmlMsg
			// carries the posted fields.
			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
			Map<String, String> xmlMap = new HashMap<String, String>();
			xmlMap.put("wan", "cellular");
			xmlListMap.add(xmlMap);
			// 执行search_network post信息
			Map<String, String> xmlMsg = new HashMap<String, String>();
			xmlMsg.put("search_network", "1");
			xmlMsg.put("network_select_done", "0");
			RequestDataTask task = new RequestDataTask(this,
					WebTool.WebRequestType.POST, this, xmlListMap,
					XmlDataPostType.SEARCH_ISP_CELLULARWAN);
			task.execute(xmlMsg);
			taskList.add(task);
		}
	}

	/**
	 * Ticks on a background Timer thread, immediately and then every 20 s (20 * 1000 ms). Each
	 * loop gets a new Timer, which stopSearchIspResult cancels.
	 */
	private void startLoopQueryIspResult() {
		queryTime = 0;
		queryResultTimer = new Timer();
		queryResultTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				loopQueryIspResult();
			}
		}, 0, 20 * 1000);
	}

	/*
	 * 循环查询服务列表,超过次数则结束查询
	 */
	private synchronized void loopQueryIspResult() {
		// The check runs before the increment, so ticks 1 to 11 may send a fetch and tick 12,
		// about 220 s after the loop starts, gives up. The failure is broadcast with
		// isGetIspQueryResult set to false.
		if (queryTime > 10) {
			// 设置标记
			MifiConfig.isGetIspQueryResult = false;
			// 发送广播,结果明确
			sendBroadCastToOther();
			stopSearchIspResult();
			queryTime = 0;
		} else {
			queryTime++;
			// A tick that finds a fetch still pending sends nothing but still uses up one attempt.
			if (searchNetStep != SEARCH_SECOND) {
				searchNetStep = SEARCH_SECOND;
				// 先停止重连服务
				stopService(intentNetCheckService);
				List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>>();
				Map<String, String> xmlMap = new HashMap<String, String>();
				xmlMap.put("wan", "mannual_network_list");
				xmlListMap.add(xmlMap);
				RequestDataTask task = new RequestDataTask(this,
						WebTool.WebRequestType.GET, this, xmlListMap, null);
				task.execute();
				taskList.add(task);
			}
		}
	}

	// 查询步骤
	private final int SEARCH_FIRST = 0;

	/**
	 * Both step values differ from -1, the idle value used throughout.
	 */
	private final int SEARCH_SECOND = 1;

	/**
	 * Lets bound clients ask whether a search is running; the answer comes from the shared
	 * MifiConfig flag.
	 */
	public class IspQueryBinder extends Binder {
		public boolean getIspQueryServiceState() {
			return MifiConfig.isIspQueryServiceRunning;
		}
	}

	/*
	 * 停止查询运营商
	 */
	private synchronized void stopSearchIspResult() {
		// 修改标记
		MifiConfig.isIspQueryServiceRunning = false;
		// Set on success, on timeout and from onDestroy alike.
		MifiConfig.isNeedShowIspQueryServiceResult = true;
		// 释放唤醒锁服务
		if (wakeLock != null) {
			// Nulled after release so a second stop, such as onDestroy after a finished search,
			// does not release it again.
			wakeLock.release();
			wakeLock = null;
		}
		// 停止查询定时器
		if (queryResultTimer != null) {
			// Stops future ticks. The field is not cleared, and cancelling an already cancelled
			// Timer has no effect.
			queryResultTimer.cancel();
		}
		// 停止请求
		for (int i = 0; i < taskList.size(); i++) {
			RequestDataTask task = taskList.get(i);
			task.cancel(true);
		}
		// Cleared so a later stop does not cancel the same tasks again.
		taskList.clear();
		// 停止重连服务
		stopService(intentNetCheckService);
	}

	/*
	 * 发送广播
	 */
	private void sendBroadCastToOther() {
		// 发送广播给前台
		if (intentIspQueryService != null) {
			// Limits the broadcast to this app's package.
			intentIspQueryService.setPackage(getPackageName());
		}
		sendBroadcast(intentIspQueryService);
		// Logs the flag value that receivers will read.
		Common.MyLog(Common.MifiTag.SERVICE_ISPQUERY, String.format(
				Common.LOG_SERVICE_ISPSEARCH_BROADCAST,
				MifiConfig.isGetIspQueryResult));
	}

}
