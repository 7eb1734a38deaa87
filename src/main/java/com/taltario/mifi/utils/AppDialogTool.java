/*
 * Shows the app's user messages: two modal AlertDialogs, one for version updates and one for
 * traffic-calibration input, plus Toast notices picked by a DialogType. Each dialog is kept in a
 * static field. dismissAllDialogs closes whichever dialog is up, and both dialog methods call it
 * before building a new one. Button listeners close a dialog through its static field rather than
 * through the DialogInterface or View they receive, so each field must be set by create() before
 * any click. Toasts keep no state.
 */
package com.taltario.mifi.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.taltario.mifi.R;
import com.taltario.mifi.activity.TrafficCalibration;
import com.taltario.mifi.updateversion.VersionUpdate;

public class AppDialogTool {

	/**
	 * Latest version-update dialog, whether it was shown or not. It is replaced on every
	 * showVersionUpdateDialog call and never cleared.
	 */
	private static AlertDialog alertDialogVersionUpdate;
	/**
	 * Latest calibration dialog. Its Ok and Cancel listeners read this field at click time, not at
	 * build time.
	 */
	private static AlertDialog alertDialogCalibration;

	/**
	 * The fields are never reset to null, so after the first build this dismisses the last
	 * instance each time, even if it is already closed.
	 */
	public static void dismissAllDialogs() {
		if (alertDialogVersionUpdate != null) {
			alertDialogVersionUpdate.dismiss();
		}
		if (alertDialogCalibration != null) {
			alertDialogCalibration.dismiss();
		}
	}

	/**
	 * updateType takes one of the FLAG_UPDATE_TYPE_* values. With isOpen false the dialog is built
	 * and dismissed without being shown. With isAuto true only a normal update is shown, so an
	 * automatic check stays silent when there is no update or a forced one.
	 */
	public static void showVersionUpdateDialog(final Context context, boolean isOpen, int updateType, boolean isAuto) {
		if (context == null) {
			return;
		}
		// The field is about to be overwritten, so the dialog still on screen is closed here
		// first; otherwise it would stay up with nothing referring to it.
		dismissAllDialogs();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.VersionUpdate_AlertDialog_Title);
		// Back key and outside taps do not close the dialog; only its buttons do.
		builder.setCancelable(false);
		// Any updateType other than the three flags sets no message and no buttons, which builds a
		// dialog with only its title.
		if (updateType == AppDialogTool.FLAG_UPDATE_TYPE_NONE) {
			builder.setMessage(R.string.VersionUpdate_AlertDialog_Message_NoUpdate);
			builder.setPositiveButton(R.string.Common_Dialog_Positive,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (alertDialogVersionUpdate != null) {
								alertDialogVersionUpdate.dismiss();
							}
						}
					});
			// Leaves the no-update result with a single confirm button.
			builder.setNegativeButton(null, null);
		} else if (updateType == AppDialogTool.FLAG_UPDATE_TYPE_NORMAL) {
			builder.setMessage(R.string.VersionUpdate_AlertDialog_Message_Update);
			builder.setPositiveButton(R.string.Common_Dialog_Positive,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Buttons set through the builder close the dialog after their
							// listener returns, so this listener only starts the update.
							VersionUpdate.updateVersion();
						}
					});
			builder.setNegativeButton(R.string.Common_Dialog_Negative,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (alertDialogVersionUpdate != null) {
								alertDialogVersionUpdate.dismiss();
							}
						}
					});
		} else if (updateType == AppDialogTool.FLAG_UPDATE_TYPE_FORCE) {
			builder.setMessage(R.string.VersionUpdate_AlertDialog_Message_forceUpdate);
			builder.setPositiveButton(R.string.Common_Dialog_Positive,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							VersionUpdate.updateVersion();
						}
					});
			builder.setNegativeButton(R.string.Common_Dialog_Negative,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (alertDialogVersionUpdate != null) {
								alertDialogVersionUpdate.dismiss();
							}
							// Declining a forced update ends the app's own process, so the current
							// version can't go on being used.
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
		}
		// The dialog is built even when it won't be shown, so the field always holds the latest
		// one.
		alertDialogVersionUpdate = builder.create();
		
		if (isOpen) {
			// A manual check shows every result; an automatic one shows only a normal update.
			if (!isAuto || AppDialogTool.FLAG_UPDATE_TYPE_NORMAL == updateType) {
				alertDialogVersionUpdate.show();
			}
		} else {
			// With isOpen false the new dialog is never shown, so together with dismissAllDialogs
			// above the call only closes dialogs.
			alertDialogVersionUpdate.dismiss();
		}
		
	}
	
	/**
	 * Just a short Toast; isOpen false does nothing at all, and no dialog is dismissed.
	 */
	public static void showDisConnectedDialog(Context context, boolean isOpen) {
		if (context != null) {
			if (isOpen) {
				Toast.makeText(context,  R.string.Notification_Disconnected, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Suppresses the API-level lint warning for the text-alignment constants, which are used only
	 * behind the version check below.
	 */
	@SuppressLint("InlinedApi")
	public static void showDialog(Context context,  DialogType dialogType, boolean isLong) {
		if (context == null) {
			return;
		}
		int resMessageId = -1;
		// Each case maps one DialogType to one string resource; the switch chooses only the text,
		// and every type appears as the same Toast.
		switch (dialogType) {
			case EXIT_RETRY:
				resMessageId = R.string.Notification_Exit_Retry;
				break;
			case GET_SUCCEED:
				resMessageId = R.string.Notification_GetData_Succeed;
				break;
			case GET_DOING:
				resMessageId = R.string.Notification_GetData_Doing;
				break;
			case GET_FAILED:
				resMessageId = R.string.Notification_GetData_Fail;
				break;
			case POST_SUCCEED:
				resMessageId = R.string.Notification_PostData_Succeed;
				break;
			case POST_DOING:
				resMessageId = R.string.Notification_PostData_Doing;
				break;
			case POST_FAILED:
				resMessageId = R.string.Notification_PostData_Fail;
				break;
			case INPUTVALUE_INVALID_EMPTY:
				resMessageId = R.string.Notification_InputValue_Invalid_Empty;
				break;
			case INPUTVALUE_INVALID:
				resMessageId = R.string.Notification_InputValue_Invalid;
				break;
			case VERSIONUPDATE_GETVERSIONINFO:
				resMessageId = R.string.Notification_VersionUpdate_GetVersionInfo;
				break;
			case VERSIONUPDATE_GETVERSIONINFO_FAIL:
				resMessageId = R.string.Notification_VersionUpdate_GetVersionInfo_Fail;
				break;
			case VERSIONUPDATE_DOWNLOADING:
				resMessageId = R.string.Notification_VersionUpdate_Downloading;
				break;
			case VERSIONUPDATE_DOWNLOAD_FAIL:
				resMessageId = R.string.Notification_VersionUpdate_Download_Fail;
				break;
			case SETMESSAGEREAD_FAIL:
				resMessageId = R.string.Notification_Message_Read_Fail;
				break;
			case DELETEMESSAGE_SUCCEED:
				resMessageId = R.string.Notification_Message_Delete_Succeed;
				break;
			case DELETEMESSAGE_FAILED:
				resMessageId = R.string.Notification_Message_Delete_Fail;
				break;
			case SETTINGISP_SEARCHNET:
				resMessageId = R.string.Notification_SettingIsp_Search;
				break;
			case SETTINGISP_SEARCHNET_SUCCEED:
				resMessageId = R.string.Notification_SettingIsp_Search_Succeed;
				break;
			case SETTINGISP_SEARCHNET_FAIL:
				resMessageId = R.string.Notification_SettingIsp_Search_Fail;
				break;
			case SETTINGINTERNET_VERSION_RETRY:
				resMessageId =  R.string.Notification_SettingInternet_Version_Retry;
				break;
			case SETTINGDHCP_MODIFYROUTERIP:
				resMessageId = R.string.Notification_SettingDHCP_ModifyRouterIp;
				break;
			case SETTINGWLAN_RETRY:
				resMessageId = R.string.Notification_SettingWlan_Retry;
				break;
			case SETTINGWLANSECURITY_RETRY:
				resMessageId = R.string.Notification_SettingWlanSecurity_Retry;
				break;
			case TRAFFICCALIBRATION_DOING:
				resMessageId = R.string.Notification_TrafficCalibration_Doing;
				break;
			case TRAFFICCALIBRATION_FAIL:
				resMessageId = R.string.Notification_TrafficCalibration_Fail;
				break;
			case TRAFFICCALIBRATION_DOING_FAIL:
				resMessageId = R.string.Notification_TrafficCalibration_Doing_Fail;
				break;
			case TRAFFICCALIBRATION_SIMSTATUS_FAIL:
				resMessageId = R.string.Notification_TrafficCalibration_Sim_Fail;
				break;
			case TRAFFICCALIBRATION_QUERY_FAIL:
				resMessageId = R.string.Notification_TrafficCalibration_Query_Fail;
				break;
			case TRAFFICCALIBRATION_GETMESSAGEFLAG_FAIL:
				resMessageId = R.string.Notification_TrafficCalibration_GetMessageFlag_Fail;
				break;
			case TRAFFICCALIBRATION_GETMESSAGE_FAIL:
				resMessageId = R.string.Notification_TrafficCalibration_GetMessage_Fail;
				break;
			case TRAFFICCALIBRATION_GETTRAFFICUSED_FAIL:
				resMessageId = R.string.Notification_TrafficCalibration_GetTrafficUsed_Fail;
				break;
			case TRAFFICCALIBRATION_UPDATETRAFFICUSED_FAIL:
				resMessageId = R.string.Notification_TrafficCalibration_UpdateTrafficUsed_Fail;
				break;
			case TRAFFICCALIBRATION_UPDATETRAFFICUSED_SUCCEED:
				resMessageId = R.string.Notification_TrafficCalibration_UpdateTrafficUsed_Succeed;
				break;
			case SETTINGWLANSECURITY_SSID_EMPTY_FAIL:
				resMessageId = R.string.Notification_SettingWlanSecurity_SSID_Empty_Fail;
				break;
			case SETTINGWLANSECURITY_SSID_LENGTH_FAIL:
				resMessageId = R.string.Notification_SettingWlanSecurity_SSID_Length_Fail;
				break;
			case SETTINGWLANSECURITY_WEP_MODE:
				resMessageId = R.string.Notification_SettingWlanSecurity_WEP_Mode;
				break;
			case SETTINGWLANSECURITY_WEP_PSWLENGTH:
				resMessageId = R.string.Notification_SettingWlanSecurity_WEP_PswLength;
				break;
			case SETTINGWLANSECURITY_PSWLENGTH:
				resMessageId = R.string.Notification_SettingWlanSecurity_PswLength;
				break;
			case RESETFACTORY_RESET:
				resMessageId = R.string.Notification_ResetFactory_Reset;
				break;
			case PINPUK_SETTING_SUCCEED:
				resMessageId = R.string.Notification_PINPUK_Setting_Succeed;
				break;
			case PINPUK_SETTING_FAIL:
				resMessageId = R.string.Notification_PINPUK_Setting_Fail;
				break;
			case PINPUK_SETTING_ERROR:
				resMessageId = R.string.Notification_PINPUK_Setting_Error;
				break;
			case PINPUK_GETTINGNEWSTATE_FAILED:
				resMessageId = R.string.Notification_PINPUK_GettingNewState_Fail;
				break;
			case PINPUK_SETTING_PSWLENGTH:
				resMessageId = R.string.Notification_PINPUK_Setting_PswLength;
				break;
			default:
				break;
		}
		// isLong selects LENGTH_LONG, otherwise LENGTH_SHORT.
		Toast toast = Toast.makeText(context, resMessageId, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		// Centers the toast text only on Android 4.3 and later; earlier releases keep the default
		// alignment.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			toast.getView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);   
		}
		toast.show();
	}

	/**
	 * Builds a modal dialog from the calibration layout, with two text fields and the layout's own
	 * Ok and Cancel buttons. Ok hands the entered text to the context, so the context has to be a
	 * TrafficCalibration activity. With isOpen false it builds the dialog and then closes it
	 * without showing it.
	 */
	public static void showCalibrationDialog(final Context context, boolean isOpen) {
		if (context == null) {
			return;
		}
		// Dismisses the previous dialog before this field is replaced.
		dismissAllDialogs();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, because setView below attaches the view to the dialog.
		View view = inflater.inflate(R.layout.dialog_trafficcalibrationsetting, null);
		builder.setView(view);
		builder.setCancelable(false);
		
		// If a view id is missing from the layout, the null checks below skip that listener and
		// the button does nothing.
		Button btnOk = (Button)view.findViewById(R.id.btn_TrafficCalibrationDialog_Ok);
		Button btnCancel = (Button)view.findViewById(R.id.btn_TrafficCalibrationDialog_Cancel);
		final EditText edtIspNumber = (EditText)view.findViewById(R.id.editText_TrafficCalibrationDialog_IspNumber_Value);
		final EditText edtMessageCode = (EditText)view.findViewById(R.id.editText_TrafficCalibrationDialog_MessageCode);
		
		if (btnOk != null) {
			btnOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The cast runs only when Ok is clicked, so a context of another type throws
					// ClassCastException then, not while the dialog is built. A null context never
					// gets this far, because of the check at the top.
					TrafficCalibration trafficCalibration = (TrafficCalibration)context;
					if ((trafficCalibration != null) && (edtIspNumber != null) && (edtMessageCode != null)) {
						// The activity decides: only a true result closes the dialog, so false
						// leaves it open with the typed values for correction. Both strings are
						// passed exactly as entered, untrimmed.
						if (trafficCalibration.confirmDialog(edtIspNumber.getText().toString(), edtMessageCode.getText().toString())) {
							alertDialogCalibration.dismiss();
						}
					}
				}
			});
		}
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// These are layout buttons, not builder buttons, so nothing closes the dialog
					// automatically; each listener has to dismiss it itself.
					alertDialogCalibration.dismiss();
				}
			});
		}
		
		// Assigned before show(), so the field is set before any button can be clicked.
		alertDialogCalibration = builder.create();
		if (isOpen) {
			alertDialogCalibration.show();
		} else {
			alertDialogCalibration.dismiss();
		}
		
	}

	/**
	 * Keys for showDialog, where each maps to one string. DISCONNECTED has no case there; the
	 * disconnected notice goes through showDisConnectedDialog.
	 */
	public enum DialogType {
		DISCONNECTED,
		EXIT_RETRY,
		GET_SUCCEED,
		GET_DOING,
		GET_FAILED,
		POST_SUCCEED,
		POST_DOING,
		POST_FAILED,
		INPUTVALUE_INVALID_EMPTY,
		INPUTVALUE_INVALID,
		VERSIONUPDATE_GETVERSIONINFO,
		VERSIONUPDATE_GETVERSIONINFO_FAIL,
		VERSIONUPDATE_DOWNLOADING,
		VERSIONUPDATE_DOWNLOAD_FAIL,
		SETMESSAGEREAD_FAIL,
		DELETEMESSAGE_SUCCEED,
		DELETEMESSAGE_FAILED,
		SETTINGISP_SEARCHNET,
		SETTINGISP_SEARCHNET_SUCCEED,
		SETTINGISP_SEARCHNET_FAIL,
		SETTINGINTERNET_VERSION_RETRY,
		SETTINGDHCP_MODIFYROUTERIP,
		SETTINGWLAN_RETRY,
		SETTINGWLANSECURITY_RETRY,
		TRAFFICCALIBRATION_DOING,
		TRAFFICCALIBRATION_FAIL,
		TRAFFICCALIBRATION_DOING_FAIL,
		TRAFFICCALIBRATION_SIMSTATUS_FAIL,
		TRAFFICCALIBRATION_QUERY_FAIL,
		TRAFFICCALIBRATION_GETMESSAGEFLAG_FAIL,
		TRAFFICCALIBRATION_GETMESSAGE_FAIL,
		TRAFFICCALIBRATION_GETTRAFFICUSED_FAIL,
		TRAFFICCALIBRATION_UPDATETRAFFICUSED_FAIL,
		TRAFFICCALIBRATION_UPDATETRAFFICUSED_SUCCEED,
		SETTINGWLANSECURITY_SSID_EMPTY_FAIL,
		SETTINGWLANSECURITY_SSID_LENGTH_FAIL,
		SETTINGWLANSECURITY_WEP_MODE,
		SETTINGWLANSECURITY_WEP_PSWLENGTH,
		SETTINGWLANSECURITY_PSWLENGTH,
		RESETFACTORY_RESET,
		PINPUK_SETTING_SUCCEED,
		PINPUK_SETTING_FAIL,
		PINPUK_SETTING_ERROR,
		PINPUK_GETTINGNEWSTATE_FAILED,
		PINPUK_SETTING_PSWLENGTH,
		
	}

	/**
	 * Values passed as updateType to showVersionUpdateDialog.
	 */
	public static final int FLAG_UPDATE_TYPE_NONE = 0x00;
	/**
	 * Only this value is shown when the check is automatic.
	 */
	public static final int FLAG_UPDATE_TYPE_NORMAL = 0x01;
	/**
	 * Declining this kind of update ends the app's process.
	 */
	public static final int FLAG_UPDATE_TYPE_FORCE = 0X02;
}
