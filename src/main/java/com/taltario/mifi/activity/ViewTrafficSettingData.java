/*
 * Plain holder for two traffic strings, total and used, both set by the constructor.
 */
package com.taltario.mifi.activity;

class ViewTrafficSettingData {
	public String mTrafficTotal;       // 总流量
	public String mTrafficUsed;         // 已用流量

	public ViewTrafficSettingData(String trafficTotal, String trafficUsed) {
		mTrafficTotal = trafficTotal;
		mTrafficUsed = trafficUsed;
	}
}
