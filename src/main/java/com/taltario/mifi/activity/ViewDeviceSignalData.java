/*
 * Carries the SIM status and signal level as ints and the service mode as a string, all set by the
 * constructor.
 */
package com.taltario.mifi.activity;

// 信号信息
class ViewDeviceSignalData {
	// sim卡状态
	public int mSimStatus;

	// 服务模式
	public String mSysMode;

	// 信号强度等级
	public int mSignalLevel;

	public ViewDeviceSignalData(int mSimStatus, String mSysMode, int mSignalLevel) {
		this.mSimStatus = mSimStatus;
		this.mSysMode = mSysMode;
		this.mSignalLevel = mSignalLevel;
	}
}
