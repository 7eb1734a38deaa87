package com.taltario.mifi.activity;

// 电池电量信息
class ViewDeviceBatteryData {
	// 电池电量
	public int mBatteryVoltage;

	// 电池充电状态
	public int mBatteryCharging;

	/**
	 * The fields are public and mutable.
	 */
	public ViewDeviceBatteryData(int mBatteryVoltage, int mBatteryCharging) {
		this.mBatteryVoltage = mBatteryVoltage;
		this.mBatteryCharging = mBatteryCharging;
	}
}
