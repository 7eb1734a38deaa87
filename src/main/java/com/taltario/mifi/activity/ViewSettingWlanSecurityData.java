package com.taltario.mifi.activity;

// WebUI：WiFi安全信息
class ViewSettingWlanSecurityData {

	// SSID
	public String mSSID;

	// WAN是否发送SSID
	public boolean mNetStatus;

	// Wifi密钥是否启用
	public boolean mPasswordStatus;

	// Wifi密钥明文
	public String mPassword;
	
	// Wifi鉴权模式
	public String mSecurity;


	/**
	 * 
	 * @param mSSID
	 *            SSID
	 * @param mNetStatus
	 *            WAN是否发送SSID
	 * @param mPasswordStatus
	 *            Wifi密钥是否启用
	 * @param mPassword
	 *            Wifi密钥明文
	 * @param mSecurity
	 *            鉴权模式
	 */
	public ViewSettingWlanSecurityData(String mSSID,
			boolean mNetStatus, boolean mPasswordStatus, String mPassword,
			String mSecurity) {
		// mPassword is kept as a plain String. mNetStatus and mPasswordStatus are booleans, while
		// mSecurity stays a string code.
		this.mSSID = mSSID;
		this.mNetStatus = mNetStatus;
		this.mPasswordStatus = mPasswordStatus;
		this.mPassword = mPassword;
		this.mSecurity = mSecurity;
	}
}
