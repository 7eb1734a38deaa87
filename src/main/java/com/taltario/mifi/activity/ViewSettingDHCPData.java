/*
 * Holds DHCP display values: router IP, start and end of the address range as strings, and status
 * and lease time as ints.
 */
package com.taltario.mifi.activity;

// DHCP
class ViewSettingDHCPData {
	// 路由器IP
	public String mRouterIP;

	// DHCP服务器状态
	public int mStatus;

	// DHCP可分配IP段
	public String mIPStart;
	public String mIPEnd;

	// 地址租用时间
	public int mLeaseTime;

	public ViewSettingDHCPData(String mRouterIP, int mStatus, String mIPStart,
			String mIPEnd, int mLeaseTime) {
		this.mRouterIP = mRouterIP;
		this.mStatus = mStatus;
		this.mIPStart = mIPStart;
		this.mIPEnd = mIPEnd;
		this.mLeaseTime = mLeaseTime;
	}
}
