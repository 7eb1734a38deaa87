/*
 * Holds four ints for the SIM lock screen: PIN status, PIN lock status, PIN attempt count and PUK
 * attempt count.
 */
package com.taltario.mifi.activity;

class ViewSettingPinPukData {

	// PIN状态
	public int mPinStatus;

	// PIN锁定状态
	public int mPinLockStatus;

	// PIN尝试次数
	public int mPinAttempts;

	// PUK尝试次数
	public int mPukAttempts;

	public ViewSettingPinPukData(int mPinStatus, int mPinLockStatus,
			int mPinAttempts, int mPukAttempts) {
		this.mPinStatus = mPinStatus;
		this.mPinLockStatus = mPinLockStatus;
		this.mPinAttempts = mPinAttempts;
		this.mPukAttempts = mPukAttempts;
	}
}
