/*
 * Runs an in-app update in two asynchronous steps through the single shared instance. checkVersion
 * stores the context, sets stepAsync to 0 and runs an UpdateVersionTask with this instance as its
 * callback. callBackUpdateVersion then validates the returned VersionInfo, works out the update
 * type and shows the matching dialog. updateVersion sets stepAsync to 1 and runs the task again
 * with the stored VersionInfo. That step's callback opens the package installer. All state is
 * static, so checkVersion must succeed before updateVersion or installApk can use versionInfo.
 */
package com.taltario.mifi.updateversion;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.taltario.mifi.asyncTask.UpdateVersionTask;
import com.taltario.mifi.updateversion.VersionInfo.versionRange;
import com.taltario.mifi.utils.AppDialogTool;
import com.taltario.mifi.utils.Common;

import java.io.File;
import java.util.ArrayList;

public class VersionUpdate implements UpdateVersionTask.AsyncTaskUpdateVersionCallback {
	private static Context mContext;
	private static boolean mIsAutoUpdate;
	/**
	 * Picks the callback branch: 0 after checkVersion, 1 after updateVersion. It is reset to -1
	 * once a result is handled, so a second callback falls to the default and does nothing.
	 */
	public static int stepAsync = -1;

	private VersionUpdate() {

	}

	public static final VersionUpdate instance= new VersionUpdate();

	public static void checkVersion(Context context,boolean isAutoUpdate) {
		mContext = context;
		stepAsync = 0;
		mIsAutoUpdate = isAutoUpdate;
		UpdateVersionTask updateTask = new UpdateVersionTask(instance, stepAsync);
		updateTask.execute();
		// Only a manual check shows the fetching dialog; an automatic check shows nothing until
		// the result arrives.
		if (!isAutoUpdate) {
			AppDialogTool.showDialog(mContext, AppDialogTool.DialogType.VERSIONUPDATE_GETVERSIONINFO, false);
		}
	}

	@Override
	public void callBackUpdateVersion(Object obj) {

		switch (stepAsync) {
		case 0:
			stepAsync = -1;
			
			if (obj == null) {
				AppDialogTool.showDialog(mContext,
						AppDialogTool.DialogType.VERSIONUPDATE_GETVERSIONINFO_FAIL, false);
				
				return;
			}
			// A result of another type throws ClassCastException, which is reported with the same
			// fetch-failure dialog as a null result.
			try {
				versionInfo = (VersionInfo) obj;

			} catch (Exception e) {
				AppDialogTool.showDialog(mContext,
						AppDialogTool.DialogType.VERSIONUPDATE_GETVERSIONINFO_FAIL, false);
				return;
			}
			if (versionInfo.isVersionEmpty()) {
				AppDialogTool.showDialog(mContext,
						AppDialogTool.DialogType.VERSIONUPDATE_GETVERSIONINFO_FAIL, false);
				return;
			}

			// The forced branch always passes false in place of mIsAutoUpdate.
			int updateType = getUpdateType(versionInfo);
			if ( updateType == AppDialogTool.FLAG_UPDATE_TYPE_NONE) {
				AppDialogTool.showVersionUpdateDialog(mContext, true,
						AppDialogTool.FLAG_UPDATE_TYPE_NONE, mIsAutoUpdate);
			} else if (updateType == AppDialogTool.FLAG_UPDATE_TYPE_NORMAL) {
				AppDialogTool.showVersionUpdateDialog(mContext, true,
						AppDialogTool.FLAG_UPDATE_TYPE_NORMAL, mIsAutoUpdate);
			}else if(updateType == AppDialogTool.FLAG_UPDATE_TYPE_FORCE){
				AppDialogTool.showVersionUpdateDialog(mContext, true,
						AppDialogTool.FLAG_UPDATE_TYPE_FORCE, false);
			}

			break;
		case 1:
			stepAsync = -1;
			File apkInfo = (File) obj;
			// A null file gives the download-failure dialog, and installApk is not reached.
			if (apkInfo == null || !checkMD5()) {
				// download apk fail
				AppDialogTool.showDialog(mContext,
						AppDialogTool.DialogType.VERSIONUPDATE_DOWNLOAD_FAIL, false);
				return;
			}

			installApk();
			break;
		default:
			break;

		}
	}
	
	/**
	 * Logs each scalar field, then every point, then each range's start and end, all under
	 * TEST_VERSION_INFO.
	 */
	public static void logVersionInfo(VersionInfo info){
		Common.MyLog(Common.MifiTag.TEST_VERSION_INFO, String.format("InfoName=%s", info.getVersionName()));
		Common.MyLog(Common.MifiTag.TEST_VERSION_INFO, String.format("InfoApkName=%s", info.getVersionApkName()));
		Common.MyLog(Common.MifiTag.TEST_VERSION_INFO, String.format("InfoCode=%s", info.getVersionCode()));
		Common.MyLog(Common.MifiTag.TEST_VERSION_INFO, String.format("InfoUrl=%s", info.getVersionUrl()));
		Common.MyLog(Common.MifiTag.TEST_VERSION_INFO, String.format("InfoForceUpdate=%s", info.getForceUpdate()));
		ArrayList<Integer> points=info.getPointList();
		ArrayList<VersionInfo.versionRange> versionRanges=info.getVersionRangeList();

		for(int j=0;j<points.size();j++){
			Common.MyLog(Common.MifiTag.TEST_VERSION_INFO, String.format("InfoRangeList=%s", points.get(j)));
		}
		for (versionRange versionRange : versionRanges) {
			Common.MyLog(Common.MifiTag.TEST_VERSION_INFO, String.format("InfoRangeStart=%s", versionRange.getVersionRangeStart()));
			Common.MyLog(Common.MifiTag.TEST_VERSION_INFO, String.format("InfoRangeEnd=%s", versionRange.getVersionRangeEnd()));
		}
		
		
		
	}

	/**
	 * Set only by the step-0 callback; updateVersion sends it to the download and installApk reads
	 * its APK name, so a null here sends a null argument to the task or makes installApk return
	 * false.
	 */
	private static VersionInfo versionInfo = null;

	public static void updateVersion() {
		// 下载更新文件
		stepAsync = 1;
		UpdateVersionTask downloadTask = new UpdateVersionTask(instance, stepAsync);
		downloadTask.execute(versionInfo);

		AppDialogTool.showDialog(mContext, AppDialogTool.DialogType.VERSIONUPDATE_DOWNLOADING, false);
	}

	/**
	 * Falls back to Integer.MAX_VALUE when package info can't be read, so getUpdateType then
	 * always returns NONE.
	 */
	private int getCurrentVersion() {
		int currentVersion = Integer.MAX_VALUE;

		try {
			PackageManager pm = mContext.getPackageManager();
			if (pm != null) {
				PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
				if (packageInfo != null) {
					currentVersion = packageInfo.versionCode;
				}
			}
		} catch (PackageManager.NameNotFoundException exception) {
			exception.printStackTrace();
		}

		return currentVersion;
	}

	/**
	 * Example: server code 12, installed 10, force set, points [10] gives FORCE; with no points
	 * and range 5 to 9 it gives NORMAL, because 10 is outside the inclusive bounds; server code 10
	 * gives NONE.
	 */
	public int getUpdateType(VersionInfo info) {
		
		ArrayList<Integer> points = info.getPointList();
		ArrayList<versionRange> versionRanges=info.getVersionRangeList();
		int curVersion = getCurrentVersion();
		
		if(info.getVersionCode() > curVersion){
			// A forced release is only FORCE for installed codes that match a point or fall within
			// a range; any other older install gets NORMAL.
			if (info.getForceUpdate() ) {
				for(int i=0;i<points.size();i++){
					if(curVersion==points.get(i)){
						return AppDialogTool.FLAG_UPDATE_TYPE_FORCE;						
					}
				}
				
				for (versionRange versionRange : versionRanges) {
					if(curVersion>=versionRange.getVersionRangeStart()&&
							curVersion<=versionRange.getVersionRangeEnd()){
						return AppDialogTool.FLAG_UPDATE_TYPE_FORCE;	
					}
				}
			}
			return AppDialogTool.FLAG_UPDATE_TYPE_NORMAL;
		}else{
			return AppDialogTool.FLAG_UPDATE_TYPE_NONE;
		}	
	}

	private boolean checkMD5() {
		return true;
	}

	private boolean installApk() {
		if (versionInfo == null) {
			return false;
		}
		// The APK is located by versionInfo's APK name in the external storage root, not taken
		// from the callback's File. NEW_TASK is needed because mContext may not be an Activity.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				versionInfo.getVersionApkName())), "application/vnd.android.package-archive");

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i); // 执行动作

		return true;
	}
}
