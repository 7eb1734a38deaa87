/*
 * Lets the user enter two calibration figures and saves them, then posts the used value to the
 * device. onCreate stops the background traffic query service, clears status-bar notification 1
 * and wires the views. Pressing OK validates both fields, stores them in shared preferences and
 * starts one POST through RequestDataTask. The static isPostingData flag blocks further clicks and
 * a second POST until callBackRequestDataTask clears it. The screen closes on success or on
 * Cancel, and onPause cancels any task still running.
 */
package com.taltario.mifi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.asyncTask.RequestDataTask;
import com.taltario.mifi.service.TrafficQueryService;
import com.taltario.mifi.utils.AppDialogTool;
import com.taltario.mifi.utils.AppDialogTool.DialogType;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.utils.WebTool.WebRequestType;
import com.taltario.mifi.xmlData.XmlDataPostType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName: TrafficCalibrationSetting 
 * @Description: 流量校准
 */
public class TrafficCalibrationSetting extends Activity implements RequestDataTask.AsyncTaskCallBack,
		View.OnClickListener { 
	
	/**
	 * Static, so every instance of this screen shares it. It is set when a POST starts and cleared
	 * when its callback arrives or the screen resumes.
	 */
	private static boolean isPostingData = false;
	
	private TextView tvMessage = null;
	private EditText edtTrafficData = null;
	private EditText edtTrafficUsed = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	
	private NotificationManager notificationManager = null;
	/**
	 * Holds every task this screen starts, so onPause can cancel all of them.
	 */
	private List<RequestDataTask> taskList = new ArrayList<RequestDataTask> ();
	private Intent intentTrafficQueryService = new Intent(TrafficQueryService.class.getName());
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		//键盘弹出时平移界面内容
		Window window = getWindow();
		if (window != null) {
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		setContentView(R.layout.trafficcalibrationsetting);
		
		//流量查询界面被操作，则把后台流量监控关闭
		intentTrafficQueryService.setPackage(getPackageName());
		stopService(intentTrafficQueryService);
		//流量查询界面被操作，则把状态栏常驻图标清除
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
        	notificationManager.cancel(1);
        }
		
		initViews();
	}
	
	@Override 
    protected void onResume() {
		super.onResume();
		
		// Cleared on each resume because onPause cancels any pending POST, and onClick ignores all
		// clicks while this flag is set.
		isPostingData = false;
		updateViews();
    }
	
	@Override 
    protected void onPause() {
		super.onPause();
		
		//界面Pause后，把连接服务器的任务全部清空
		for (int i = 0; i < taskList.size(); i++) {
			taskList.get(i).cancel(true);
		}
		taskList.clear();
    }

	@Override
	public void onClick(View v) { 
		// While a POST is pending both buttons do nothing, Cancel included.
		if (!isPostingData) {
			//点击确定按钮时
			if (v.equals(btnOk)) {
				if (edtTrafficData != null && edtTrafficUsed != null) {
					// If either field is empty, the empty-input dialog is shown and nothing is
					// saved or posted.
					if (edtTrafficData.getText().toString() == null 
							|| edtTrafficData.getText().toString().isEmpty()
							|| edtTrafficUsed.getText().toString() == null 
							|| edtTrafficUsed.getText().toString().isEmpty()) {
						AppDialogTool.showDialog(this, DialogType.INPUTVALUE_INVALID_EMPTY, false);
						return;
					}
					float dataFloat = 0;
					float usedFloat = 0;
					// Text that Float.parseFloat rejects, such as a lone ".", shows the
					// invalid-input dialog and aborts.
					try {
						dataFloat = Float.parseFloat(edtTrafficData.getText().toString());
						usedFloat = Float.parseFloat(edtTrafficUsed.getText().toString());
					} catch (Exception e) {
						AppDialogTool.showDialog(this, DialogType.INPUTVALUE_INVALID, false);
						return;
					}
					// Both values must lie in 0 to 8192 inclusive; for example 8192.5 or -1 is
					// rejected before anything is stored.
					if (dataFloat < 0 || dataFloat > 8192) {
						AppDialogTool.showDialog(this, DialogType.INPUTVALUE_INVALID, false);
						return;
					}
					if (usedFloat < 0 || usedFloat > 8192) {
						AppDialogTool.showDialog(this, DialogType.INPUTVALUE_INVALID, false);
						return;
					}
					// Scaled by 1024*1024 and truncated to a long, so 1.5 becomes 1572864. The
					// data value is stored unscaled as a float.
					long setUsed = (long)(usedFloat * 1024 * 1024);
					// Both values are saved locally before the POST, so they stay saved even if
					// the POST fails.
					SharedPreferencesTool.setLong(this, SharedPreferencesTool.KEY_TRAFFIC_USED, setUsed);
					SharedPreferencesTool.setFloat(this, SharedPreferencesTool.KEY_TRAFFIC_DATA, dataFloat);
					//POST校准数据
					updateTrafficUsed(setUsed);
				}
			}
			//点击取消按钮时，关闭界面
			if (v.equals(btnCancel)) {
				// Cleared both on cancel and on a successful post before the screen closes.
				MifiConfig.isGetTrafficQueryResult = false;
				finish();
			}
		}
    }

	@Override
	public void callBackRequestDataTask(Integer result) {
		if (isPostingData) {
			isPostingData = false;
			// Any result other than 1 counts as failure: a dialog is shown and the screen stays
			// open with the flag cleared, so the user can try again.
			if (result != 1) {
				AppDialogTool.showDialog(this, DialogType.POST_FAILED, false);
			} else {
				// Only a successful POST sets this flag, then the screen closes.
				SharedPreferencesTool.setBoolean(this, SharedPreferencesTool.KEY_TRAFFIC_FLAG_FIRST, true);
				AppDialogTool.showDialog(this, DialogType.POST_SUCCEED, false);
				MifiConfig.isGetTrafficQueryResult = false;
				finish();
			}
		}
	}
	
	//向服务器POST校准已用流量的请求
	private void updateTrafficUsed(long trafficUsed) {
		
		// Guards against starting a second POST while one is pending.
		if (!isPostingData) {
			isPostingData = true;
			AppDialogTool.showDialog(this, DialogType.POST_DOING, false);
			
			List<Map<String, String>> xmlListMap = new ArrayList<Map<String, String>> ();
			Map<String, String> xmlMap = new HashMap<String, String> ();
			// The list map names the request target, and dataMap carries the POST body with the
			// scaled used value.
			xmlMap.put("statistics", "WanStatistics");
			xmlListMap.add(xmlMap);
			
			Map<String, String> dataMap = new HashMap<String, String> ();
			dataMap.put("set_action", "set_stat_value_month");
			dataMap.put("corrected_value_month", String.valueOf(trafficUsed));
			
			RequestDataTask requestDataTask = new RequestDataTask(this, 
					WebRequestType.POST, this, xmlListMap, XmlDataPostType.MODIFY_TRAFFICUSED_WANSTATISTICS);
			requestDataTask.execute(dataMap);
			taskList.add(requestDataTask);
		}
		
	}
	
	private void initViews() {
		ActionBar actionBar = getActionBar();
		tvMessage = (TextView)this.findViewById(R.id.textView_TrafficCalibrationSetting_TrafficMessage);
		edtTrafficData = (EditText)this.findViewById(R.id.editText_TrafficCalibrationSetting_TrafficData_Value);
		edtTrafficUsed = (EditText)this.findViewById(R.id.editText_TrafficCalibrationSetting_TrafficUsed_Value);
		btnOk = (Button)this.findViewById(R.id.btn_TrafficCalibrationSetting_Save);
		btnCancel = (Button)this.findViewById(R.id.btn_TrafficCalibrationSetting_Cancel);
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setTitle(R.string.TrafficCalibration_ab_Return);
			actionBar.setIcon(R.drawable.ic_index_traffic);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		if (edtTrafficData != null) {
			// Both fields accept only the characters in MifiConfig.numberSymbol and request
			// phone-style input.
			edtTrafficData.setKeyListener(new NumberKeyListener() {

				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_PHONE;
				}

				@Override
				protected char[] getAcceptedChars() {
					return MifiConfig.numberSymbol;
				}
			});
		}
		if (edtTrafficUsed != null) {
			edtTrafficUsed.setKeyListener(new NumberKeyListener() {

				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_PHONE;
				}

				@Override
				protected char[] getAcceptedChars() {
					return MifiConfig.numberSymbol;
				}
			});
		}
		if (btnOk != null) {
			btnOk.setOnClickListener(this);
		}
		if (btnCancel != null) {
			btnCancel.setOnClickListener(this);
		}
	}
	
	private void updateViews() {
		if (tvMessage != null) {
			// Re-read from preferences on every resume, so the message stays current when
			// returning to this screen.
			tvMessage.setText(SharedPreferencesTool.getString(this, SharedPreferencesTool.KEY_TRAFFIC_MESSAGE_CONTENT));
		}
	}
	
}
