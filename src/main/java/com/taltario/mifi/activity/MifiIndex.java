/*
 * Runs the home screen. It shows a ring of four option pieces plus a centre item, a "more" popup
 * menu and the current network mode, and it loads device data when a Wi-Fi check service says the
 * link is up. The wifiCheckReceiver listens to that service's broadcasts and calls getData, which
 * stops the service and starts a RequestDataTask for the device list, WAN status and sometimes
 * system info. The task reports back through callBackRequestDataTask, which restarts the service,
 * caches the device count and refreshes the views. Static flags gate these requests: onResume
 * resets them, and onPause cancels any task still running.
 */
package com.taltario.mifi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.asyncTask.RequestDataTask;
import com.taltario.mifi.service.TrafficQueryService;
import com.taltario.mifi.service.WifiCheckService;
import com.taltario.mifi.updateversion.VersionUpdate;
import com.taltario.mifi.utils.AppDialogTool;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.utils.WebTool;
import com.taltario.mifi.view.GossipItem;
import com.taltario.mifi.view.GossipView;
import com.taltario.mifi.xmlData.LocalDataManager;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the task callback so that each RequestDataTask started in getData can hand its result
 * code back to callBackRequestDataTask.
 */
public class MifiIndex extends Activity implements RequestDataTask.AsyncTaskCallBack {
    private TextView tvMode;
    private GossipView gvOptions;
    private PopupWindow pwMenuMore;
    private Bitmap bmBg;

    /**
     * Holds every task started by getData so that onPause can cancel them all and then empty the
     * list.
     */
    private List<RequestDataTask> taskList = new ArrayList<RequestDataTask>();
    /**
     * Holds the time of the last back press that showed the exit dialog. It starts at 0 and
     * onResume sets it back to 0, so the first back press after resuming always shows the dialog.
     */
    private static long waitTime = 0;

    /**
     * Is true from the start of getData until the callback or the cached path finishes. This
     * blocks overlapping requests, and the callback ignores any result that arrives once the flag
     * has been cleared.
     */
    private static boolean isGettingData = false;
    /**
     * onResume sets this to true, so the first "connected" broadcast after resuming fetches data
     * even if the link was already up last time.
     */
    private static boolean isRefreshData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies a default Configuration to the resources before the layout is inflated, so the
        // views below resolve resources against those default values.
        Resources res = this.getResources();
        Configuration cfg = new Configuration();
        cfg.setToDefaults();
        if (res != null){
        	res.updateConfiguration(cfg, res.getDisplayMetrics());
        }

        setContentView(R.layout.index);

        // initViews must run first to create the views; initAppConfig then registers the
        // connectivity receiver and starts the automatic version check.
        initViews();
        initAppConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is registered before the service starts, so the service's first broadcast
        // is not lost.
        registerReceiver(wifiCheckReceiver, intentServiceFilter);

        // The intent carries only an action name, so limiting it to this app's package decides
        // which service it reaches.
        intentWifiCheckService.setPackage(getPackageName());
        startService(intentWifiCheckService);

        waitTime = 0;

        isRefreshData = true;
        isGettingData = false;

    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(wifiCheckReceiver);
        stopService(intentWifiCheckService);

        // cancel(true) may interrupt a running request; clearing the list afterwards keeps
        // cancelled tasks from piling up across pause and resume cycles.
        for (int i = 0; i < taskList.size(); i++) {
            taskList.get(i).cancel(true);
        }
        taskList.clear();
    }

    @Override
    protected void onDestroy() {
        //停止流量查询后台服务
        intentTrafficQueryService.setPackage(getPackageName());
        // This activity only stops the traffic query service and never starts it.
        stopService(intentTrafficQueryService);

        // bmBg was decoded in initViews and is kept in a field just so it can be released here.
        Common.releaseBitmapResource(bmBg);

        releaseAppConfig();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            //退出程序
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                long currentTime = System.currentTimeMillis();
                // Example: a press at t=10000 shows the exit dialog and stores 10000. A second
                // press at t=11500 is within 2000 ms, so it falls through to the default back
                // handling. A press at t=12500 instead would show the dialog again.
                if (currentTime - waitTime > 2000) {
                    AppDialogTool.showDialog(MifiIndex.this, AppDialogTool.DialogType.EXIT_RETRY, false);
                    waitTime = currentTime;
                    return false;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.index_more, menu);
        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();

		switch (menuId) {
		/*
		 * 信息管理
		 */
		case R.id.menu_Index_Message:
			startActivity(new Intent(MifiIndex.this, Message.class));
			break;

		/*
		 * 更多
		 */
		case R.id.menu__Index_More:
			// The anchor is the action-bar view that has the menu item's id; if that view can't be
			// found, the popup is not shown.
			View ind = findViewById(R.id.menu__Index_More);
			if (pwMenuMore != null && ind != null) {
				pwMenuMore.showAsDropDown(ind);
			}
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

    @Override
    public void callBackRequestDataTask(Integer resultCode) {
        // Handles a result only while this request is still marked as running, so a result that
        // comes after onResume reset the flag is dropped.
        if (isGettingData) {
            isGettingData = false;

            // Restarts the check service that getData stopped before it sent the request.
            startService(intentWifiCheckService);

            // A result code of 1 means success; any other value shows the failure dialog.
            if (resultCode != 1) {
                AppDialogTool.showDialog(MifiIndex.this, AppDialogTool.DialogType.GET_FAILED, false);
            } else {
                int devicesCount = 0;
                // The device count is the size of the list stored under "known_devices_list"; if
                // there is no list, the count stays 0.
                List<XmlData> listXmlTmp = LocalDataManager.getLocalXmlDataList("known_devices_list");
                 if (listXmlTmp != null){
                     devicesCount = listXmlTmp.size();
                 }

                // Caches the count so a later non-forced getData can show it without asking the
                // server.
                SharedPreferencesTool.setInt(MifiIndex.this, "devices_connect_count", devicesCount);

                ViewIndexData viewIndexData = new ViewIndexData(devicesCount);
                updateViews(viewIndexData);
            }
        }
    }

    /**
     * When not forced, getData uses the cached count unless it reads -1, and then returns without
     * sending a request. Every call shown passes true, so it always goes to the server.
     */
    private void getData(boolean isForceGetDataFromSever) {
        if (!isGettingData) {
            isGettingData = true;

            // The check service stays stopped while the request runs, so it can't send more
            // broadcasts that would trigger a fetch.
            stopService(intentWifiCheckService);

            AppDialogTool.showDialog(MifiIndex.this, AppDialogTool.DialogType.GET_DOING, false);

            ViewIndexData viewIndexData = null;

            if (!isForceGetDataFromSever){
                int devicesCount = SharedPreferencesTool.getInt(MifiIndex.this, "devices_connect_count");
                if (devicesCount != -1) {
                    viewIndexData = new ViewIndexData(devicesCount);
                    updateViews(viewIndexData);
                    isGettingData = false;

                    startService(intentWifiCheckService);
                    return;
                }
            }

            // Each map holds one key/value pair that names one piece of data to request.
            List<Map<String, String>> listMapXml = new ArrayList<Map<String, String>>();

            //获取终端信息
            Map<String, String> mapTmp1 = new HashMap<String, String>();
            mapTmp1.put("device_management", "known_devices_list");
            listMapXml.add(mapTmp1);

            //获取状态信息
            Map<String, String> mapTmp2 = new HashMap<String, String>();
            mapTmp2.put("status1", "wan");
            listMapXml.add(mapTmp2);

            //获取系统信息
            if (MifiConfig.isNeedUpdateDeviceType) {
            	Map<String, String> mapTmp3 = new HashMap<String, String>();
                mapTmp3.put("status1", "sysinfo");
            	listMapXml.add(mapTmp3);

            	MifiConfig.isNeedUpdateDeviceType = false;
            }

            RequestDataTask requestDataTask = new RequestDataTask(MifiIndex.this, WebTool.WebRequestType.GET,
                    MifiIndex.this, listMapXml, null);
            requestDataTask.execute();
            // Tracked so that onPause can cancel the task.
            taskList.add(requestDataTask);
        }
    }

    private void initAppConfig() {
        WebTool.InitHttpClient();

        MifiConfig.isNeedUpdateDeviceType = true;

        MifiConfig.isTrafficQueryServiceRunning = false;

        MifiConfig.isTrafficSettingNotification = true;

        // This receiver lives from onCreate until onDestroy (through releaseAppConfig), unlike
        // wifiCheckReceiver, which is registered in onResume and unregistered in onPause.
        registerReceiver(wifiNetWorkCheckReceiver, intentwifiNetWorkCheckFilter);

        //版本更新
        updateVersion(true);
    }

    private void releaseAppConfig() {
        WebTool.releaseHttpClient();

        unregisterReceiver(wifiNetWorkCheckReceiver);
    }

    private void initViews() {
        Resources res = this.getResources();
        ActionBar ab = this.getActionBar();

        pwMenuMore = new PopupWindow(this);

        tvMode = (TextView) this.findViewById(R.id.Index_textView_Mode);
        gvOptions = (GossipView) this.findViewById(R.id.Index_gpView_Options);

        if (ab != null){
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
            ab.setTitle(R.string.Index_ab_Return);
            ab.setIcon(R.drawable.ic_app);
            ab.setDisplayHomeAsUpEnabled(false);
        }

        if (pwMenuMore != null && res != null){
        	ListView lv = null;
        	LayoutInflater lf = LayoutInflater.from(MifiIndex.this);
        	if (lf != null){
        		View vTmp = lf.inflate(R.layout.menu_more, null);
        		if (vTmp != null){
        			lv = (ListView) vTmp.findViewById(R.id.listView_MenuMore);
        		}

        		// The popup's background, content and size are set only when an inflater was
        		// obtained.
        		pwMenuMore.setBackgroundDrawable(res.getDrawable(R.drawable.bg_menu_more));
        		pwMenuMore.setContentView(vTmp);
            	pwMenuMore.setWidth((int)res.getDimension(R.dimen.menumore_layout_width));
            	pwMenuMore.setHeight((int)res.getDimension(R.dimen.menumore_layout_height));
            	pwMenuMore.setFocusable(true);
            	pwMenuMore.setOutsideTouchable(true);
            	pwMenuMore.update();
        	}

        	// The icon and title arrays run in parallel; index 0 is settings, 1 is version and 2
        	// is update, and these match the positions handled in onItemClick.
        	int[] menuIcons = {R.drawable.ic_index_setting, R.drawable.ic_index_version, R.drawable.ic_index_versionupdate };
        	String[] menuTitles = {res.getString(R.string.Index_btn_Setting),
        						   res.getString(R.string.Index_btn_Version),
        						   res.getString(R.string.Index_btn_Update)};

        	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        	for (int i = 0; i < menuIcons.length; i++) {
        		Map<String, Object> map = new HashMap<String, Object>();
        		map.put("icon", menuIcons[i]);
        		map.put("title", menuTitles[i]);

                items.add(map);
            }

        	// SimpleAdapter puts each map's "icon" value into the image view and its "title" value
        	// into the text view of a list row.
        	SimpleAdapter sa = new SimpleAdapter(this,
        										 items,
        					 			 		 R.layout.simplelistitem_menumore, new String[] {"icon", "title"},
        								 		 new int[] {R.id.imageView_MenuMore_Icon, R.id.textView_MenuMore_Title});
        	if (lv != null){
	        	lv.setAdapter(sa);
	        	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						switch (position) {
						case 0:
							startActivity(new Intent(MifiIndex.this, Setting.class));
							if (pwMenuMore != null){
								pwMenuMore.dismiss();
							}
							break;

						case 1:
							startActivity(new Intent(MifiIndex.this, Version.class));
							if (pwMenuMore != null){
								pwMenuMore.dismiss();
							}
							break;

						case 2:
							updateVersion(false);
							if (pwMenuMore != null){
								pwMenuMore.dismiss();
							}
							break;

						default:
							break;
						}
					}
				});
        	}
        }

        if (tvMode != null && res != null){
        	// Shows the N/A string until updateViews sets the network mode.
        	tvMode.setText(R.string.Common_NA);
        }

        if (gvOptions != null && res != null){
	        String[] itemNames = new String[]{
	        		res.getString(R.string.Index_btn_DeviceConnected),
	        		res.getString(R.string.Index_btn_RunTime),
	        		res.getString(R.string.Index_btn_Signal),
	        		res.getString(R.string.Index_btn_Battery)
	        };

	        // Items get ids 0 to 3 in this order, matching positions 0 to 3 in onPieceClick; the
	        // centre item uses -1.
	        Drawable[] itemBgs = new Drawable[] {
	        		res.getDrawable(R.drawable.ic_index_connecteddevice),
	        		res.getDrawable(R.drawable.ic_index_runtime),
	        		res.getDrawable(R.drawable.ic_index_signal_3),
	        		res.getDrawable(R.drawable.ic_index_battery_3)
	        };

	        Drawable[] itemHighlight = new Drawable[] {
	        		res.getDrawable(R.drawable.bg_highlight),
	        		res.getDrawable(R.drawable.bg_highlight),
	        		res.getDrawable(R.drawable.bg_highlight),
	        		res.getDrawable(R.drawable.bg_highlight)
	        };

	        List<GossipItem> items = new ArrayList<GossipItem>();
	        for (int i = 0; i < itemNames.length; i++) {
	        	items.add(new GossipItem(i, itemNames[i], itemBgs[i], itemHighlight[i]));
	        }

	        bmBg = Common.getDrawableResource(this, R.drawable.home_view_bg);
	        gvOptions.setBg(new BitmapDrawable(bmBg));
	        gvOptions.setItems(items);
	        // -1 标识中心项
	        gvOptions.setCenterItem(new GossipItem(-1, res.getString(R.string.Index_btn_Traffic),
	        										res.getDrawable(R.drawable.ic_index_traffic),
	        										res.getDrawable(R.drawable.gossipview_inner_bg)));
	        gvOptions.setTipBackground(res.getDrawable(R.drawable.ic_index_connecteddevicetip));
	        // The tip starts at 0, and updateViews later sets it to the number of connected
	        // devices.
	        gvOptions.setTip(0);
	        gvOptions.setOnPieceClickListener(new GossipView.OnPieceClickListener() {
				@Override
				public void onPieceClick(int position) {
					switch (position) {
					case 0:
						startActivity(new Intent(MifiIndex.this, DeviceConnected.class));
						break;
					case 1:
						startActivity(new Intent(MifiIndex.this, DeviceRunTime.class));
						break;
					case 2:
						startActivity(new Intent(MifiIndex.this, DeviceSignal.class));
						break;
					case 3:
						startActivity(new Intent(MifiIndex.this, DeviceBattery.class));
						break;
					case -1:
						startActivity(new Intent(MifiIndex.this, Traffic.class));
						break;
					default:
						break;
					}
				}
			});
        }
    }

    /**
     * Example: if the stored network name equals DATA_NETMODE_UNICOM, the text becomes
     * Common_Unicom. Any other non-null value that isn't the mobile mode shows Common_Telecom, and
     * a null value leaves the text as it is.
     */
    private void updateViews(ViewIndexData viewIndexData){
        if (viewIndexData != null){
            if (gvOptions != null){
                gvOptions.setTip(viewIndexData.mDevicesCount);
            }

            if (tvMode != null){
            	String deviceNetWorkName = SharedPreferencesTool.getString(this, SharedPreferencesTool.KEY_DEVICENETWORKNAME);
            	if (deviceNetWorkName != null) {
            		tvMode.setText(deviceNetWorkName.equals(Common.DATA_NETMODE_MOBILE)?   R.string.Common_Mobile :
            						deviceNetWorkName.equals(Common.DATA_NETMODE_UNICOM)? R.string.Common_Unicom : R.string.Common_Telecom);
            	}
            }
        }
    }

    private void updateVersion(boolean isAutoCheck){
        VersionUpdate.checkVersion(MifiIndex.this, isAutoCheck);
    }

    /**
     * The service intent and the receiver filter use the same action string, the service class
     * name.
     */
    private Intent intentWifiCheckService = new Intent(WifiCheckService.class.getName());
    private IntentFilter intentServiceFilter = new IntentFilter(WifiCheckService.class.getName());
    private BroadcastReceiver wifiCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    /*
                     * 广播WifiCheckService
                     */
                    if (action.equals(WifiCheckService.class.getName())) {
                        MifiConfig.isLoginMifi = intent.getBooleanExtra("wifiConnected", false);
                        // Traced cases: if not logged in, nothing happens. If logged in and
                        // isRefreshData is true, data is fetched. If logged in, isRefreshData is
                        // false and the last state was false, data is fetched on reconnect. If
                        // logged in, isRefreshData is false and the last state was true, nothing
                        // happens.
                        if (!isRefreshData && MifiConfig.isLastLoginMifi || !MifiConfig.isLoginMifi) {
                            // Do Nothing
                        } else {
                            getData(true);
                            isRefreshData = false;
                        }
                        // Stores this state so the next broadcast can tell a new connection from
                        // an unchanged one.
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
                String action = intent.getAction();
                if (action != null) {
                    /*
                     * 广播wifi连接状态改变
                     */
                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        ConnectivityManager conn =  (ConnectivityManager)MifiIndex.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo wifiNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                        // Only a connected Wi-Fi network marks system info for the next fetch and
                        // recomputes the router address; a null address from
                        // Common.getCurrentWifiIpAddress keeps the previous MifiConfig.ipRouter.
                        if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                        	MifiConfig.isNeedUpdateDeviceType = true;

                        	//----------------更新路由器IP地址
                        	String ipRouter = null;
                    		WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
                    		if (wifiManager != null){
                    			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    			if (wifiInfo != null){
                    				ipRouter = Common.getCurrentWifiIpAddress(wifiInfo.getIpAddress());
                    				if (ipRouter != null){
                    					MifiConfig.ipRouter = ipRouter;
                    				}
                    			}
                    		}
                    		//----------------

                        }
                    }
                }
            }
        }
    };

    /*
     * 流量查询服务
     */
    private Intent intentTrafficQueryService = new Intent(TrafficQueryService.class.getName());
}
