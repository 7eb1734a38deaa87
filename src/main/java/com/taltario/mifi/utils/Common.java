/*
 * Holds the app's shared constants and stateless helpers: format and date patterns, network-mode
 * and device-type names, Chinese UI labels and message markers, log format strings, a log tag
 * enum, and static utilities for streams, hex encoding of characters, date parsing, bitmaps, Wi-Fi
 * and IP addresses, and device type. Log messages go through MyLog, whose body is empty, so the
 * formatted log strings are built but never output. The only shared state any helper touches is
 * MifiConfig.isGettingDataDeviceType, which getDeviceType checks and sets before starting a
 * request.
 */
package com.taltario.mifi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.asyncTask.RequestDataTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Common {

	// Common
	public static final String DATA_SIMPLEDATEFORMATTER = "yyyy-MM-dd HH:mm:ss";
	public static final String DATA_XMLTAG_ITEM = "Item";
	public static final String DATA_NETMODE_MOBILE = "CMCC";
	public static final String DATA_NETMODE_UNICOM = "CHN-UNICOM";
	/**
	 * Separator character, kept apart from UI_COMMON_PERCENT even though both hold the same
	 * character.
	 */
	public static final String DATA_SPLITER_SETTINGISP_NETMODE = "%";
	public static final String DATA_TRAFFIC_FORMATTER = "0.0";
	public static final String DATA_REPLACE_DEVICES_SECOND = " secs";
	public static final String DATA_REPLACE_DEVICES_MINUTE = " mins";
	public static final String DATA_REPLACE_DEVICES_HOUR = " hours";
	/**
	 * Both device type names are exactly seven characters long, which is why checkMifiDevice
	 * compares only the first seven characters of the stored hardware string.
	 */
	public static final String DATA_DEVICETYPE_953 = "MIFI953";
	public static final String DATA_DEVICETYPE_913 = "MIFI913";

	public static final String DATA_SPLITER_MESSAGE_TRAFFICLEFT = "套餐内剩余流量";
	public static final String DATA_SPLITER_MESSAGE_TRAFFICLOCALLEFT = "本地流量剩余";
	public static final String DATA_SPLITER_MESSAGE_TRAFFICUSED = "您已使用数据流量";

	// UI
	public static final String UI_DEVICEMANAGEMENT_CONNECTED = "已连接";
	public static final String UI_DEVICEMANAGEMENT_DISCONNECTED = "未连接";
	/**
	 * Takes three arguments in order, joined by colons.
	 */
	public static final String UI_MESSAGE_TIME_FORMATTER = "%s:%s:%s";

	public static final String UI_COMMON_TRAFFICUNIT_KB = "KB";
	public static final String UI_COMMON_TRAFFICUNIT_MB = "MB";
	public static final String UI_COMMON_TRAFFICUNIT_GB = "GB";
	public static final String UI_COMMON_YEAR = "年";
	public static final String UI_COMMON_MONTH = "月";
	public static final String UI_COMMON_DAY = "日";
	public static final String UI_COMMON_HOUR_WHOLE = "小时";
	public static final String UI_COMMON_HOUR = "时";
	public static final String UI_COMMON_MINUTE = "分";
	public static final String UI_COMMON_SECOND = "秒";
	public static final String UI_COMMON_PERCENT = "%";

	/**
	 * Builds the same layout as DATA_SIMPLEDATEFORMATTER, so a string made from it can be read
	 * back by parseDate with that pattern.
	 */
	public static final String UI_COMMON_FORMATTER_DATE_COMPARE = "%s-%s-%s %s:%s:%s"; // yyyy-MM-dd
																	// HH:mm:ss

	// Log Information
	// Common
	public static final String LOG_ACTIVITY_DHCP_UPDATE = "Current DHCP router ip == %s";
	public static final String LOG_ACTIVITY_DEVICE = "Current device is Mifi953 == %s";
	public static final String LOG_ACTIVITY_TRAFFIC_UPDATE_USED = "Update month used traffic failed";
	public static final String LOG_ACTIVITY_TRAFFIC_ENABLE_MONITOR = "Enable traffic monitor failed";

	// Web service
	public static final String LOG_WEB_HTTPCLIENT_NULL = "Http client is null";
	public static final String LOG_WEB_HEADER_NULL = "Authorization Header is null!";
	public static final String LOG_WEB_HEADER_STRING_NULL = "Authorization Header string is null!";
	public static final String LOG_WEB_HEADER_STRING_ARRAY_NULL = "Authorization Header spliting string array is null or length is wrong!";
	public static final String LOG_WEB_LOGIN_NORESPONSE = "Response of login is null";
	public static final String LOG_WEB_LOGIN_SUCCESSFULLY = "Login successfully";
	public static final String LOG_WEB_GETAUTHENTICATION_NORESPONSE = "Response of getting login authentication is null";
	public static final String LOG_WEB_GETAUTHENTICATION_WRONG = "Response of getting login authentication is wrong";
	public static final String LOG_WEB_LOGOUT_NORESPONSE = "Response of logout is null";
	public static final String LOG_WEB_LOGOUT_SUCCESSFULLY = "Logout successfully!";
	public static final String LOG_WEB_REQUESTDATA_NORESPONSE = "Response of requesting data is null";

	public static final String LOG_WEB_POSTXMLSTRING = "Post xml string==%s";
	// XML
	public static final String LOG_XML_UNAUTHORIED = "Kickoff or Unauthoried!";
	public static final String LOG_XML_PARAMETERSINVALID_CONTEXT = "Parameters(context) is invalid";
	/**
	 * Every constant starting with "(File==%s, Data==%s)" needs two format arguments ahead of any
	 * others.
	 */
	public static final String LOG_XML_PARAMETERSINVALID_INPUTSTREAM = "(File==%s, Data==%s)Parameters(inputStream) is invalid";
	public static final String LOG_XML_PARAMETERSINVALID_FILENAME = "(File==%s, Data==%s)Parameters(xmlFileName) is invalid";
	public static final String LOG_XML_PARAMETERSINVALID_FILEDATANAME = "(File==%s, Data==%s)Parameters(xmlDataName) is invalid";
	public static final String LOG_XML_PARAMETERSINVALID_XMLDATAMAP = "Parameters(XMLDATAMAP) is invalid";
	public static final String LOG_XML_PARAMETERSINVALID_XMLDATALISTMAP = "Parameters(XMLDATALISTMAP) is invalid";
	public static final String LOG_XML_PARAMETERSINVALID_WEBREQUESTTYPE = "Parameters(webrequesttype) is invalid";
	public static final String LOG_XML_PARAMETERSINVALID_DATACLASS = "Parameters(dataclass) is invalid";
	public static final String LOG_XML_PARAMETERSINVALID_DATACLASSSTRING = "(File==%s, Data==%s)Parameters(dataclass) is invalid";
	public static final String LOG_XML_PARAMETERSINVALID_DATAMAP = "(File==%s, Data==%s)Parameters(dataMap) is invalid";
	public static final String LOG_XML_PARAMETERSINVALID_XMLDATAPOSTTYPE = "(File==%s, Data==%s)Parameters(xmlDataPostType) is invalid";
	public static final String LOG_XML_PARAMETERSINVALID_XMLPOSTDATASTRING = "(File==%s, Data==%s)Parameters(xmlPostDataString) is invalid";
	public static final String LOG_XML_PARSE_GET_XMLDATALIST_SUCCESSFULLY = "(File==%s, Data==%s)Parse get XML data list successfully!";
	public static final String LOG_XML_PARSE_POST_XMLDATALIST_SUCCESSFULLY = "(File==%s, Data==%s)Parse post XML data list successfully!";
	public static final String LOG_XML_PARSE_GET_XMLDATA_SUCCESSFULLY = "(File==%s, Data==%s)Parse get XML data successfully!";
	public static final String LOG_XML_PARSE_POST_XMLDATA_SUCCESSFULLY = "(File==%s, Data==%s)Parse post XML data successfully!";
	public static final String LOG_XML_PARSE_FIELD = "Parse Field: field == %s, value == %s";

	// Local data
	public static final String LOG_LOCALDATA_GETDATA_FAILED = "Get local data(%s) failed!";
	public static final String LOG_LOCALDATA_FIELD_NULL = "Field(%s) value is null";
	public static final String LOG_LOCALDATA_UPDATE_DETAIL = "Update Local Data :  %s==%s";
	public static final String LOG_LOCALDATA_UPDATE_DATALIST_FAILED = "(File==%s, Data==%s)Update dataList failed";
	public static final String LOG_LOCALDATA_UPDATE_DATA_FAILED = "(File==%s, Data==%s)Update data failed";

	// Service
	// Service -- Traffic query
	public static final String LOG_SERVICE_TRAFFICQUERY_DATE = "CalibrationDate==%s, GetMessageDate==%s";
	public static final String LOG_SERVICE_TRAFFICQUERY_GETTRAFFICMESSAGEFLAG_FAILED = "Trafficcalibration : Get traffic messageflag failed!";
	public static final String LOG_SERVICE_TRAFFICQUERY_POSTTRAFFICMESSAGEFLAG_FAILED = "Trafficcalibration : Post traffic messageflag failed!";
	public static final String LOG_SERVICE_TRAFFICQUERY_GETTRAFFICMESSAGELIST_FAILED = "Trafficcalibration : Get traffic message list failed!";
	public static final String LOG_SERVICE_TRAFFICQUERY_MESSAGE = "Traffic query message==%s";
	public static final String LOG_SERVICE_TRAFFICQUERY_BROADCAST = "Send broadcast traffic query result==%s";
	public static final String LOG_SERVICE_TRAFFICQUERY_NORESULT = "Times: %s: No result data sent from server!";
	// Service -- ISP query
	public static final String LOG_SERVICE_ISPSEARCH_GETNETMODELISTDATA_FAILED = "Isp service get net mode list data from server failed!";
	public static final String LOG_SERVICE_ISPSEARCH_BROADCAST = "Send broadcast Isp query result==%s";
	public static final String LOG_SERVICE_ISPSEARCH_NORESULT = "Times: %s: No result data sent from server!";

	/**
	 * Each constant carries the tag string passed with a message to MyLog.
	 */
	public static enum MifiTag {
		TEST("MIFI_TEST"), COMMON("MIFI_COMMON"), WEB("MIFI_WEB"), WEB_GET(
				"MIFI_WEB_GET"), WEB_POST("MIFI_WEB_POST"), XMLDATA(
				"MIFI_XMLDATA"), XMLDATA_REQUEST("MIFI_XMLDATA_REQUEST"), XMLDATA_CALLBACK(
				"MIFI_XMLDATA_CALLBACK"), LOCALDATA("MIFI_LOCALDATA"), SERVICE_LOGIN(
				"MIFI_SERVICE_LOGIN"), SERVICE_TRAFFICQUERY(
				"MIFI_SERVICE_TRAFFICQUERY"), SERVICE_ISPQUERY(
				"MIFI_SERVICE_ISPQUERY"), UI("MIFI_UI"), ACTIVITY(
				"MIFI_ACTIVITY"), TEST_VERSION_INFO(
				"TEST_SERVICE_VERSION_INFO");

		private String tag;

		private MifiTag(String tag) {
			this.tag = tag;
		}

		public String getTag() {
			return tag;
		}
	}

	// Logging is disabled
	public static void MyLog(MifiTag TAG, Object message) {
	}

	/**
	 * 根据流读取出字节
	 * 
	 * @param inputStream
	 * @return
	 */
	public static byte[] readStream(InputStream inputStream) {
		// A null stream or a read error returns null. An empty stream gives an empty array.
		if (inputStream == null) {
			return null;
		}

		// Reads in chunks of at most 1024 bytes; a 2500-byte stream is copied as 1024, 1024 and
		// 452 bytes.
		byte[] buff = new byte[1024];
		int len = 0;
		ByteArrayOutputStream buffStream = new ByteArrayOutputStream();
		// The stream is not closed here, so the caller keeps that duty.
		try {
			// Only len bytes are written because the last read usually fills just part of the
			// buffer; read returns -1 once the stream is exhausted.
			while ((len = inputStream.read(buff)) != -1) {
				buffStream.write(buff, 0, len);
			}
			buffStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return buffStream.toByteArray();
	}

	/**
	 * 
	 * @param str
	 *            : for encoding String
	 * @return String
	 */
	public static String unicodeEncode(String str) {
		// Turns each UTF-16 unit into four uppercase hex digits, so "A" (0x41) becomes "0041" and
		// "AB" becomes "00410042"; a character outside the basic plane is written as its two
		// surrogate units. Null or empty input gives null, not an empty string.
		String ret = "";
		String zeroStr = "0";

		if (str == null || str.isEmpty()) {
			return null;
		}

		for (int i = 0; i < str.length(); i++) {
			String tmp = Integer.toHexString(str.charAt(i));
			if (tmp == null) {
				return null;
			}

			int tmpLen = tmp.length();
			// A char is at most 0xFFFF, so its hex form never exceeds four digits and padding with
			// leading zeros always yields exactly four.
			for (int j = 0; j < (4 - tmpLen); j++) {
				tmp = zeroStr + tmp;
			}

			ret = ret + tmp;
		}

		return ret.toUpperCase();

	}

	/**
	 * 将Unicode码转化为String
	 * 
	 * @param str
	 *            (Unicode码)
	 * @return
	 */
	public static String unicodeDecode(String str) {
		// Reverses unicodeEncode by reading four hex digits per character. Length is divided by
		// four, so trailing leftover digits are dropped: "0041004" decodes to "A". A group that is
		// not valid hex throws NumberFormatException to the caller. Null or empty input returns
		// null.
		String ret = null;

		if (str != null && !str.isEmpty()) {
			ret = "";
			int strLen = str.length() / 4;
			for (int i = 0; i < strLen; i++) {
				ret = ret
						+ (char) Integer.parseInt(
								str.substring(i * 4, (i + 1) * 4), 16);
			}
		}
		return ret;
	}

	public static Date parseDate(String str, String formatter) {
		Date date = null;
		if (str == null || formatter == null) {
			return null;
		}

		// A new SimpleDateFormat is made per call, so no formatter instance is shared between
		// threads. Any failure, including a text that does not fit the pattern or an invalid
		// pattern, yields null.
		try {
			SimpleDateFormat formatNow = new SimpleDateFormat(formatter);
			date = formatNow.parse(str);
		} catch (Exception e) {
			date = null;
		}

		return date;
	}

	/**
	 * 操作DrawableResource时需要检查bitmap的回收
	 * 
	 * @param context
	 * @param drawableResId
	 * @return
	 */
	public static Bitmap getDrawableResource(Context context, int drawableResId) {
		// A resource id that does not exist makes openRawResource throw
		// Resources.NotFoundException instead of returning null.
		if (context == null) {
			return null;
		}

		Resources resources = context.getResources();
		if (resources == null) {
			return null;
		}

		// The returned bitmap may be null if decoding fails, and callers should free it with
		// releaseBitmapResource.
		InputStream is = resources.openRawResource(drawableResId);
		if (is == null) {
			return null;
		}
		// inPurgeable with inInputShareable lets the system drop the pixel memory and decode again
		// when needed; inTempStorage supplies a 12 KB scratch buffer for decoding.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPurgeable = true; // 允许可清除
		options.inInputShareable = true; // 以上options的两个属性必须联合使用才会有效
		options.inTempStorage = new byte[12 * 1024];
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		// The stream is closed whether or not decoding succeeded; a failed close is only printed.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 释放位图资源
	 * 
	 * @param bitmap
	 */
	public static void releaseBitmapResource(Bitmap bitmap) {
		// The isRecycled check keeps a bitmap from being recycled twice.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// Requests a garbage collection on every call, even when bitmap is null.
		System.gc();
	}

	public static void removeCurrentWifiConfiguration(Context context) {
		if (context == null) {
			return;
		}

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return;
		}

		// With no current connection the network id is -1, and removeNetwork then removes nothing;
		// its boolean result is ignored here.
		int netWorkId = wifiManager.getConnectionInfo().getNetworkId();
		wifiManager.removeNetwork(netWorkId);
	}

	/**
	 * 根据WIFI网络设置的IP地址来确定MIFI设备的IP地址
	 * 
	 * @param ip
	 * @return
	 */
	public static String getCurrentWifiIpAddress(int ip) {
		String ipaddress = null;
		if (ip == 0) {
			return null;
		}
		ipaddress = String.valueOf(ip & 0xff) + "." + // 取出第1个字节
				String.valueOf(ip >> 8 & 0xff) + "." + // 取出第2个字节
				String.valueOf(ip >> 16 & 0xff) + ".1"; // 取出第3个字节，并暂时将第4个字节填充默认设备IP地址1
		MyLog(MifiTag.COMMON, String.format(LOG_ACTIVITY_DHCP_UPDATE, ipaddress));

		// * 192.168.x.1
		Pattern ipPattern = Pattern
				.compile("\\b192\\.168\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.1\\b");
		Matcher matcher = ipPattern.matcher(ipaddress);
		if (!matcher.matches()) {
			ipaddress = null;
		}

		return ipaddress;
	}

	/**
	 * 
	 * @param ip
	 * @param index
	 *            [0, 3]
	 * @return
	 */
	public static String getIpSectionString(String ip, int index) {
		String ret = null;
		if (ip == null || index < 0 || index > 3) {
			return ret;
		}

		String splitSign = "\\.";
		String[] sections = ip.split(splitSign);
		if (sections == null || sections.length != 4) {
			return ret;
		}
		ret = sections[index];

		return ret;
	}

	/**
	 * Reads the stored hardware string and compares its first seven characters, case-sensitively,
	 * with DATA_DEVICETYPE_953: "MIFI953" followed by anything gives true, a value starting
	 * "MIFI913" gives false, and a null or shorter value gives false.
	 */
	public static boolean checkMifiDevice(Context context) {
		boolean isMifi = false;
		if (context == null) {
			return false;
		}

		String device = SharedPreferencesTool.getString(context,
				SharedPreferencesTool.KEY_DEVICE_HARDWARE);
		if (device == null || device.length() < 7) {
			return false;
		}

		String prefix = device.substring(0, 7);
		MyLog(MifiTag.XMLDATA,
				String.format("Current device hardware verison is %s", prefix));

		isMifi = prefix.equals(Common.DATA_DEVICETYPE_953);

		return isMifi;
	}

	/**
	 * context is used without a null check. Nothing happens while the flag is already true, so
	 * repeated calls start no second request until the flag is cleared.
	 */
	public static void getDeviceType(Context context,
			RequestDataTask.AsyncTaskCallBack callback, Intent stopService) {
		if (!MifiConfig.isGettingDataDeviceType) {
			// The flag is set before the service is stopped and the task created, so a call
			// arriving during this setup already sees it as taken.
			MifiConfig.isGettingDataDeviceType = true;
			// The service named by stopService is stopped before the request is sent.
			context.stopService(stopService);
			List<Map<String, String>> xmlStringList = new ArrayList<Map<String, String>>();

			// The request is a one-entry list that maps "status1" to "sysinfo", sent as a GET. The
			// callback goes to the task, which is how the caller gets the reply.
			Map<String, String> xmlStringMap = new HashMap<String, String>();
			xmlStringMap.put("status1", "sysinfo");
			xmlStringList.add(xmlStringMap);

			RequestDataTask getDataTask = new RequestDataTask(context,
					WebTool.WebRequestType.GET, callback, xmlStringList, null);
			getDataTask.execute();
		}
	}
}
