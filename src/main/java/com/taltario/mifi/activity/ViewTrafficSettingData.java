package com.taltario.mifi.activity;

class ViewTrafficSettingData {
	public String mTrafficToal;       // 总流量
	public String mTrafficUsed;         // 已用流量

	public ViewTrafficSettingData(String data1, String data2) {
		mTrafficToal = data1;
		mTrafficUsed = data2;
	}
}
