/*
 * Holds the MAC filter status and mode as ints together with the list of MAC address strings,
 * which is stored as given.
 */
package com.taltario.mifi.activity;

import java.util.List;

class ViewSettingMACAddressFilterData {

	// 过滤状态
	public int mStatus;

	// 当前模式
	public int mMode;

	// Mac列表
	public List<String> mMacList;

	public ViewSettingMACAddressFilterData(int mStatus, int mMode,
			List<String> mMacList) {
		this.mStatus = mStatus;
		this.mMode = mMode;
		this.mMacList = mMacList;
	}

}
