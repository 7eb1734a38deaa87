package com.taltario.mifi.activity;

// WebUI：WiFi基本设置信息
class ViewSettingWlanData {

	// WiFi是否启动
	public int mStatus;
	// 支持模式
	public int mNetMode;
	// 带宽模式
	public int mBandWidth;
	// 信道
	public int mMainChannel;
	// 二级信道
	public int mSecondChannel;
	// WiFi可连接客户端数目的最大数量，可调整
	public int mMaxClients;

	/**
	 * 
	 * @param mStatus
	 *            状态
	 * @param mNetMode
	 *            支持模式
	 * @param mBandWidth
	 *            带宽模式
	 * @param mMainChannel
	 *            信道
	 * @param mSecondChannel
	 *            二级信道
	 * @param mMaxClients
	 *            WiFi可连接客户端
	 */
	public ViewSettingWlanData(int mStatus, int mNetMode, int mBandWidth,
			int mMainChannel, int mSecondChannel, int mMaxClients) {
		// Every setting is an int code stored as given. mMaxClients is kept here with no upper or
		// lower bound.
		this.mStatus = mStatus;
		this.mNetMode = mNetMode;
		this.mBandWidth = mBandWidth;
		this.mMainChannel = mMainChannel;
		this.mSecondChannel = mSecondChannel;
		this.mMaxClients = mMaxClients;
	}
}
