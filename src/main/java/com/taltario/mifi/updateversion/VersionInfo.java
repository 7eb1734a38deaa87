/*
 * Holds the update description for one release: name, APK file name, version code, download URL
 * and a force flag, plus lists of single version codes and inclusive version ranges. Callers fill
 * it through the setters and add methods, then ask isVersionEmpty whether the required fields are
 * present. The constructor creates both lists, so adds never meet a null list, and the getters
 * return the live lists themselves.
 */
package com.taltario.mifi.updateversion;

import java.util.ArrayList;

public class VersionInfo {
	public static class versionRange{
		/**
		 * Both bounds start at -1 and stay there unless set; nothing here requires start to be at
		 * most end.
		 */
		private int mVersionRangeStart=-1;
		private int mVersionRangeEnd=-1;

		public void setVersionRangeStart(int versionRangeStart){
			mVersionRangeStart=versionRangeStart;
		}
		public int getVersionRangeStart(){
			return mVersionRangeStart;
		}


		
		public void setVersionRangeEnd(int versionRangeEnd){
			mVersionRangeEnd=versionRangeEnd;
		}
		public int getVersionRangeEnd(){
			return mVersionRangeEnd;
		}
	}


	private ArrayList<versionRange> mVersionRange;		
	private ArrayList<Integer> mPoint;
	public void addPointList(int point){
		mPoint.add(point);
	}
	public ArrayList<Integer> getPointList(){
		return mPoint;
	}
	
	public void addVersionRangeList(versionRange versionRange){
		mVersionRange.add(versionRange);
	}
	public ArrayList<versionRange> getVersionRangeList(){
		return mVersionRange;
	}
	
	public VersionInfo(){
		
		mVersionRange=new ArrayList<versionRange>();
		mPoint=new ArrayList<Integer>();
	}
	private String mVersionName=null;
	private String mVersionApkName=null;
	/**
	 * -1 means no code was set, which isVersionEmpty counts as missing.
	 */
	private int mVersionCode=-1;
	private String mUrl=null;
	private Boolean mForceUpdate=false;
	public void setVersionName(String versionName){
		mVersionName=versionName;
	}
	public String getVersionName(){
		return mVersionName;
	}
	public void setVersionApkName(String versionApkName){
		mVersionApkName=versionApkName;
	}
	public String getVersionApkName(){
		return mVersionApkName;
	}
	
	
	public void setVersionCode(int versionCode){
		mVersionCode=versionCode;
	}
	public int getVersionCode(){
		return mVersionCode;
	}
	
	
	public void setVersionUrl(String url){
		mUrl=url;
	}
	public String getVersionUrl(){
		return mUrl;
	}
	
	public void setForceUpdate(Boolean forceUpdate){
		mForceUpdate=forceUpdate;
	}
	public Boolean getForceUpdate(){
		return mForceUpdate;
	}
	
	/**
	 * True when the code is still -1 or the name, APK name or URL is null or empty; the force flag
	 * and the lists are never checked.
	 */
	public boolean isVersionEmpty(){
		if(mVersionCode==-1||mVersionName==null
				||mVersionName.isEmpty()||
				mVersionApkName==null||
				mVersionApkName.isEmpty()||
				mUrl==null||
				mUrl.isEmpty()){
			return true;			
		} else {
			return false;
		}
	}
}
