/*
 * Holds the static settings and flags that the screens and services read and write. These are the
 * device's address, where the update file lives, whether the app is logged in, and whether each
 * background query is running or has a result. The fields are plain statics with no locking, so
 * the last writer wins. The tests overwrite the addresses to point at a local server. The three
 * char arrays are fixed alphabets used to filter typed input.
 */
package com.taltario.mifi;

/**
 * App-wide settings and state flags shared by the screens and services.
 */
public class MifiConfig {

	/** Address of the MiFi device's web interface (host, or host:port). */
	public static String ipRouter = "192.168.0.1";

	/** Address the router returns to after a factory reset. */
	public static String ipRouterReset = "192.168.0.1";

	/** Where UpdateVersionTask reads VersionUpdate.xml. */
	public static String urlVersionUpdate = "http://203.0.113.26/upload/VersionUpdate.xml";

	// Login state reported by WifiCheckService
	public static boolean isLoginMifi = false;
	/**
	 * The tests reset this together with isLoginMifi, so each run starts logged out.
	 */
	public static boolean isLastLoginMifi = false;

	// Device type (sysinfo) fetch
	public static boolean isNeedUpdateDeviceType = true;
	public static boolean isGettingDataDeviceType = false;

	// Traffic calibration
	public static boolean isTrafficQueryServiceRunning = false;
	public static boolean isGetTrafficQueryResult = false;
	public static boolean isTrafficSettingNotification = true;

	// ISP search
	public static boolean isIspQueryServiceRunning = false;
	public static boolean isGetIspQueryResult = false;
	public static boolean isNeedShowIspQueryServiceResult = false;

	/** Characters accepted in IP addresses and traffic figures. */
	public static final char[] numberSymbol = "0123456789.".toCharArray();

	/** Characters accepted in Wi-Fi keys. */
	public static final char[] numberChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	/** Characters accepted in an SSID. */
	public static final char[] ssidInputFilter = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_. "
			.toCharArray();
}
