/*
 * Holds one connected device's display values as strings: name, connection count, IP, MAC,
 * connection type and connected time, all set by the constructor.
 */
package com.taltario.mifi.activity;

// 连接设备信息
class ViewDeviceConnectedData {
	// 设备名称
	public String mName;

	// 父设备连接设备的数目
	public String mConnected;

	// 父设备IP
	public String mIpAddress;

	// 父设备mac
	public String mMac;

	// 父设备连接类型
	public String mConnectType;

	// 子设备连接时间
	public String mConnectedTime;

	public ViewDeviceConnectedData(String mName, String mConnected,
			String mIpAddress, String mMac, String mConnectType,
			String mConnectedTime) {
		this.mName = mName;
		this.mConnected = mConnected;
		this.mIpAddress = mIpAddress;
		this.mMac = mMac;
		this.mConnectType = mConnectType;
		this.mConnectedTime = mConnectedTime;
	}

}
