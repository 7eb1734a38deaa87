/*
 * Bundles one date and time as six public int fields, which the constructor copies as given with
 * no range checks.
 */
package com.taltario.mifi.activity;

class ViewSettingTimeSyncData {

	// 日期
	public int mYear;
	public int mMonth;
	public int mDay;

	// 时间
	public int mHour;
	public int mMinute;
	public int mSecond;

	public ViewSettingTimeSyncData(int mYear, int mMonth, int mDay, int mHour,
			int mMinute, int mSecond) {
		this.mYear = mYear;
		this.mMonth = mMonth;
		this.mDay = mDay;
		this.mHour = mHour;
		this.mMinute = mMinute;
		this.mSecond = mSecond;
	}
}
