/*
 * Wraps a single run-time string for display.
 */
package com.taltario.mifi.activity;

// 运行时间信息
class ViewDeviceRunTimeData {
	public String mRunTime;
	
	public ViewDeviceRunTimeData(String mRunTime){
		this.mRunTime = mRunTime;
	}
}
