/*
 * Plain value holder pairing two date strings with two integer traffic figures; the constructor
 * sets all four public fields, which stay writable afterwards.
 */
package com.taltario.mifi.activity;

class ViewTrafficDetailData {
	public String mDate;              // 统计日期: year, month
	public String mDateTime;          // 具体日期，包括年月日
	public int mTotalTraffic;         // 当月总流量: GSm+WCDMA
	public int mLocalTraffic;         // 当天GSM+WCDMA流量

	public ViewTrafficDetailData(String date, String dateTime, int totalTraffic, int localTraffic) {
		mDate = date;
		mDateTime = dateTime;
		mTotalTraffic = totalTraffic;
		mLocalTraffic = localTraffic;
	}
}
