package com.taltario.mifi.activity;

// WebUI：internet接入信息
class ViewSettingInternetData {
	// 蜂窝连接
	public boolean mCellularStatus;

	// 模式版本
	public int mCellularVersion;

	// 当前模式
	public int mWorkMode;

	// 首选模式
	public int mPreferWorkMode;

	// 连接方式
	public int mConnectionMode;

	// MTU
	public int mMaxTransmissionUnit;

	// 自动APN
	public int mAutoAPN;

	// 支持漫游
	public int mRoamSupported;

	/**
	 * 
	 * @param mCellularStatus
	 *            蜂窝连接
	 * @param mCellularVersion
	 *            模式版本
	 * @param mWorkMode
	 *            当前模式
	 * @param mPreferWorkMode
	 *            首选模式
	 * @param mConnectionMode
	 *            连接方式
	 * @param mMaxTransmissionUnit
	 *            MTU
	 * @param mAutoAPN
	 *            自动APN
	 * @param mRoamSupported
	 *            支持漫游
	 */
	public ViewSettingInternetData(boolean mCellularStatus,
			int mCellularVersion, int mWorkMode, int mPreferWorkMode,
			int mConnectionMode, int mMaxTransmissionUnit, int mAutoAPN,
			int mRoamSupported) {
		// mCellularStatus is the only boolean. The other settings are int codes, stored without
		// range checks. Their meaning is left to the screens that read them.
		this.mCellularStatus = mCellularStatus;
		this.mCellularVersion = mCellularVersion;
		this.mWorkMode = mWorkMode;
		this.mPreferWorkMode = mPreferWorkMode;
		this.mConnectionMode = mConnectionMode;
		this.mMaxTransmissionUnit = mMaxTransmissionUnit;
		this.mAutoAPN = mAutoAPN;
		this.mRoamSupported = mRoamSupported;
	}
}
