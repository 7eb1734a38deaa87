/*
 * Translates between the app's request parameters and the XML exchanged with the device's web
 * interface, in both directions. requestFromServer validates a request, builds a POST body through
 * createPostXML, and passes everything to WebTool.requestWebData; createPostXML wraps one
 * fragment, chosen by XmlDataPostType, in an RGW root. callBackRequestFromServer takes the
 * response stream. POST replies are only scanned for a login_status that ends the session, while
 * GET replies become XmlData objects whose class names come from the nested lookup maps, keyed
 * first by file name and then by element name. A pair found in XMLDATALISTMAP yields a list with
 * one object per Item child, any other pair a single object, and both results go to
 * LocalDataManager. The parsers return 1 when parsing finishes, 0 for a KICKOFF or UNAUTHORIZED
 * login status, -2 for rejected parameters and -3 for a request type that is neither GET nor POST.
 */
package com.taltario.mifi.xmlData;

import android.content.Context;
import android.util.Xml;

import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.WebTool;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;
import com.taltario.mifi.xmlData.dataTemplate.deviceManagement.Client;
import com.taltario.mifi.xmlData.dataTemplate.deviceManagement.DeviceControl;
import com.taltario.mifi.xmlData.dataTemplate.deviceManagement.KnownDevices;
import com.taltario.mifi.xmlData.dataTemplate.lan.DHCP;
import com.taltario.mifi.xmlData.dataTemplate.lan.FixedIp;
import com.taltario.mifi.xmlData.dataTemplate.lan.LanData;
import com.taltario.mifi.xmlData.dataTemplate.message.GetMessageData;
import com.taltario.mifi.xmlData.dataTemplate.message.MessageData;
import com.taltario.mifi.xmlData.dataTemplate.message.MessageFlagData;
import com.taltario.mifi.xmlData.dataTemplate.message.SendSaveMessageData;
import com.taltario.mifi.xmlData.dataTemplate.message.SetMessageData;
import com.taltario.mifi.xmlData.dataTemplate.message.SmsCapacityInfo;
import com.taltario.mifi.xmlData.dataTemplate.message.SmsReportStatus;
import com.taltario.mifi.xmlData.dataTemplate.message.SmsResult;
import com.taltario.mifi.xmlData.dataTemplate.message.SmsSettingData;
import com.taltario.mifi.xmlData.dataTemplate.pinpuk.Mep;
import com.taltario.mifi.xmlData.dataTemplate.pinpuk.PinPuk;
import com.taltario.mifi.xmlData.dataTemplate.statistics.HistoryUsed;
import com.taltario.mifi.xmlData.dataTemplate.statistics.LanStatistics;
import com.taltario.mifi.xmlData.dataTemplate.statistics.WanStatistics;
import com.taltario.mifi.xmlData.dataTemplate.statistics.WlanStatistics;
import com.taltario.mifi.xmlData.dataTemplate.status.CellularStatus;
import com.taltario.mifi.xmlData.dataTemplate.status.DeviceManagement;
import com.taltario.mifi.xmlData.dataTemplate.status.FireWall;
import com.taltario.mifi.xmlData.dataTemplate.status.LanStatus;
import com.taltario.mifi.xmlData.dataTemplate.status.Message;
import com.taltario.mifi.xmlData.dataTemplate.status.PdpAuto;
import com.taltario.mifi.xmlData.dataTemplate.status.PdpContext;
import com.taltario.mifi.xmlData.dataTemplate.status.Storage;
import com.taltario.mifi.xmlData.dataTemplate.status.SystemInfo;
import com.taltario.mifi.xmlData.dataTemplate.status.WanStatisticsStatus;
import com.taltario.mifi.xmlData.dataTemplate.status.WanStatus;
import com.taltario.mifi.xmlData.dataTemplate.status.Wifi;
import com.taltario.mifi.xmlData.dataTemplate.status.WlanSecurityStatus;
import com.taltario.mifi.xmlData.dataTemplate.status.WlanSettingsStatus;
import com.taltario.mifi.xmlData.dataTemplate.time.TimeSync;
import com.taltario.mifi.xmlData.dataTemplate.wan.CellularWan;
import com.taltario.mifi.xmlData.dataTemplate.wan.ManualNetwork;
import com.taltario.mifi.xmlData.dataTemplate.wan.PdpSupported;
import com.taltario.mifi.xmlData.dataTemplate.wan.WanData;
import com.taltario.mifi.xmlData.dataTemplate.wlan.Mixed;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WAPIPSK;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WEP;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WPA2PSK;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WPAPSK;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WPS;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WlanMac;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WlanMacFilter;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WlanSecurityWlan;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WlanSettingsWlan;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Every member is static and the class keeps no instance state. The only state it writes outside
 * itself is LocalDataManager.context and the local stores updated through LocalDataManager after a
 * GET reply is parsed.
 */
public class XmlDataManager {
	/**
	 * Element names of the "status1" response, mapped to the fully qualified XmlData class that
	 * parseXMLData instantiates for them. Keys must equal the response tags exactly, including
	 * case. "wan", "lan" and "WanStatistics" also appear in other maps with different classes, so
	 * the outer file-name key in XMLDATAMAP is what picks the class. Each map here uses
	 * double-brace initialization, which creates an anonymous HashMap subclass filled in its
	 * instance initializer.
	 */
	public static final Map<String, String> STATUSDATAMAP = new HashMap<String, String>() {
		{
			put("cellular", CellularStatus.class.getName());
			put("device_management", DeviceManagement.class.getName());
			put("firewall", FireWall.class.getName());
			put("lan", LanStatus.class.getName());
			put("message", Message.class.getName());
			put("storage", Storage.class.getName());
			put("sysinfo", SystemInfo.class.getName());
			put("wan", WanStatus.class.getName());
			put("WanStatistics", WanStatisticsStatus.class.getName());
			put("wifi", Wifi.class.getName());
			put("wlan_security", WlanSecurityStatus.class.getName());
			put("wlan_settings", WlanSettingsStatus.class.getName());
		}
	};

	/**
	 * Container elements of "status1" whose Item children each become one instance of the mapped
	 * class in parseXMLDataList.
	 */
	public static final Map<String, String> STATUSDATALISTMAP = new HashMap<String, String>() {
		{
			put("pdp_auto_list", PdpAuto.class.getName());
			put("pdp_context_list", PdpContext.class.getName());
		}
	};

	/**
	 * Single-object elements of the "device_management" response; the device_management tag maps
	 * to the same DeviceManagement class that STATUSDATAMAP uses.
	 */
	public static final Map<String, String> DEVICEMANAGEMENTDATAMAP = new HashMap<String, String>() {
		{
			put("device_management", DeviceManagement.class.getName());
			put("device_control", DeviceControl.class.getName());
		}
	};

	/**
	 * List containers of the "device_management" response, parsed into one Client or KnownDevices
	 * object per Item child.
	 */
	public static final Map<String, String> DEVICEMANAGEMENTDATALISTMAP = new HashMap<String, String>() {
		{
			put("client_list", Client.class.getName());
			put("known_devices_list", KnownDevices.class.getName());
		}
	};

	/**
	 * Single-object elements of the "message" response; "flag", "get_message", "set_message" and
	 * "send_save_message" are also the tags the message POST builders below write.
	 */
	public static final Map<String, String> MESSAGEDATAMAP = new HashMap<String, String>() {
		{
			put("get_message", GetMessageData.class.getName());
			put("flag", MessageFlagData.class.getName());
			put("send_save_message", SendSaveMessageData.class.getName());
			put("set_message", SetMessageData.class.getName());
			put("sms_capacity_info", SmsCapacityInfo.class.getName());
			put("sms_result", SmsResult.class.getName());
			put("sms_setting", SmsSettingData.class.getName());
		}
	};

	/**
	 * List containers of the "message" response; each Item under message_list becomes a
	 * MessageData, each under sms_report_status_list an SmsReportStatus.
	 */
	public static final Map<String, String> MESSAGEDATALISTMAP = new HashMap<String, String>() {
		{
			put("message_list", MessageData.class.getName());
			put("sms_report_status_list", SmsReportStatus.class.getName());
		}
	};

	/**
	 * Single element of the "time_setting" response. XMLDATALISTMAP has no entry for this file, so
	 * checkXMLDataList returns false and its requests always take the single-object path.
	 */
	public static final Map<String, String> TIMESYNCDATAMAP = new HashMap<String, String>() {
		{
			put("time_setting", TimeSync.class.getName());
		}
	};

	/**
	 * Single-object elements of the "lan" response; "lan" here maps to LanData, not to the
	 * LanStatus used for the same tag under "status1".
	 */
	public static final Map<String, String> LANDATAMAP = new HashMap<String, String>() {
		{
			put("dhcp", DHCP.class.getName());
			put("lan", LanData.class.getName());
		}
	};

	/**
	 * Fixed-IP list container. addFixedIp and deleteFixedIp write the same Fixed_IP_list tag with
	 * Item children, so reads and writes share one shape.
	 */
	public static final Map<String, String> LANDATALISTMAP = new HashMap<String, String>() {
		{
			put("Fixed_IP_list", FixedIp.class.getName());
		}
	};

	/**
	 * Single-object elements of the "wan" response; "wan" maps to WanData here but to WanStatus
	 * under "status1".
	 */
	public static final Map<String, String> WANDATAMAP = new HashMap<String, String>() {
		{
			put("wan", WanData.class.getName());
			put("cellular", CellularWan.class.getName());
		}
	};

	/**
	 * List containers of the "wan" response; "mannual_network_list" is matched against the
	 * response tag exactly as spelled here.
	 */
	public static final Map<String, String> WANDATALISTMAP = new HashMap<String, String>() {
		{
			put("pdp_supported_list", PdpSupported.class.getName());
			put("mannual_network_list", ManualNetwork.class.getName());
		}
	};

	/**
	 * Single-object elements of the "pin_puk" response; the uppercase "MEP" key matches only an
	 * uppercase tag.
	 */
	public static final Map<String, String> PINPUKDATAMAP = new HashMap<String, String>() {
		{
			put("pin_puk", PinPuk.class.getName());
			put("MEP", Mep.class.getName());
		}
	};

	/**
	 * Single element of the "uapxb_wlan_basic_settings" response; the wlan_settings builders below
	 * write the same wrapper tag.
	 */
	public static final Map<String, String> WLANDATAMAP = new HashMap<String, String>() {
		{
			put("wlan_settings", WlanSettingsWlan.class.getName());
		}
	};

	/**
	 * Elements of the "uapxb_wlan_security_settings" response: the wlan_security block plus one
	 * element per security mode, keyed with the hyphens and case of the response tags. The
	 * modifyWlankey builders write these same mode tags.
	 */
	public static final Map<String, String> WLANSECURITYDATAMAP = new HashMap<String, String>() {
		{
			put("wlan_security", WlanSecurityWlan.class.getName());
			put("WPA-PSK", WPAPSK.class.getName());
			put("WPA2-PSK", WPA2PSK.class.getName());
			put("Mixed", Mixed.class.getName());
			put("WEP", WEP.class.getName());
			put("WAPI-PSK", WAPIPSK.class.getName());
			put("WPS", WPS.class.getName());
		}
	};

	/**
	 * Single element of the "uapx_wlan_mac_filters" response, also the wrapper written by the MAC
	 * filter builders.
	 */
	public static final Map<String, String> WLANMACFILTERDATAMAP = new HashMap<String, String>() {
		{
			put("wlan_mac_filters", WlanMacFilter.class.getName());
		}
	};

	/**
	 * The allow and deny containers hold the same item shape, so both keys map to WlanMac. Which
	 * list an object came from is carried only by the xmlDataName passed on to LocalDataManager.
	 */
	public static final Map<String, String> WLANMACFILTERDATALISTMAP = new HashMap<String, String>() {
		{
			put("allow_list", WlanMac.class.getName());
			put("deny_list", WlanMac.class.getName());
		}
	};

	/**
	 * Single-object elements of the "statistics" response; "WanStatistics" maps to WanStatistics
	 * here but to WanStatisticsStatus under "status1".
	 */
	public static final Map<String, String> STATISTICSDATAMAP = new HashMap<String, String>() {
		{
			put("WanStatistics", WanStatistics.class.getName());
			put("LanStatistics", LanStatistics.class.getName());
			put("WlanStatistics", WlanStatistics.class.getName());
		}
	};

	/**
	 * List container of the "statistics" response, parsed into one HistoryUsed per Item.
	 */
	public static final Map<String, String> STATISTICSDATALISTMAP = new HashMap<String, String>() {
		{
			put("history_used_list", HistoryUsed.class.getName());
		}
	};

	/**
	 * Outer lookup by xmlFileName, inner lookup by xmlDataName, giving the class name for a
	 * single-object element. For example, ("lan", "dhcp") resolves to DHCP, while ("status1",
	 * "lan") resolves to LanStatus. A file or element missing here makes parseXMLData log and
	 * return -2 without reading the stream.
	 */
	public static final Map<String, Map<String, String>> XMLDATAMAP= new HashMap<String, Map<String, String>>() {
		{
			put("status1", STATUSDATAMAP);
			put("message", MESSAGEDATAMAP);
			put("device_management", DEVICEMANAGEMENTDATAMAP);
			put("wan", WANDATAMAP);
			put("lan", LANDATAMAP);
			put("uapxb_wlan_security_settings", WLANSECURITYDATAMAP);
			put("uapxb_wlan_basic_settings", WLANDATAMAP);
			put("uapx_wlan_mac_filters", WLANMACFILTERDATAMAP);
			put("pin_puk", PINPUKDATAMAP);
			put("time_setting", TIMESYNCDATAMAP);
			put("statistics", STATISTICSDATAMAP);
		}
	};
	
	/**
	 * Same two-level lookup for list containers, consulted first by checkXMLDataList. Files absent
	 * here, such as "pin_puk" or "time_setting", only ever reach parseXMLData.
	 */
	public static final Map<String, Map<String, String>> XMLDATALISTMAP= new HashMap<String, Map<String, String>>() {
		{
			put("status1", STATUSDATALISTMAP);
			put("message", MESSAGEDATALISTMAP);
			put("device_management", DEVICEMANAGEMENTDATALISTMAP);
			put("wan", WANDATALISTMAP);
			put("lan", LANDATALISTMAP);
			put("uapx_wlan_mac_filters", WLANMACFILTERDATALISTMAP);
			put("statistics", STATISTICSDATALISTMAP);
		}
	};
	
	/**
	 * Validates the arguments and sends one request. It returns -2 at the first failed check
	 * without any network call, and otherwise returns whatever WebTool.requestWebData returns. GET
	 * needs a non-empty xmlDataName because the response parser selects that element. POST needs a
	 * post type and a data map to build the body, and may leave xmlDataName null.
	 */
	public static int requestFromServer(final Context context, final WebTool.WebRequestType webRequestType, final String xmlFileName,
			final String xmlDataName, final XmlDataPostType xmlDataPostType, final Map<String, String> dataMap) {

		if (context == null) {
			Common.MyLog(Common.MifiTag.XMLDATA_REQUEST, Common.LOG_XML_PARAMETERSINVALID_CONTEXT);
			return -2;
		}

		if (webRequestType == null) {
			Common.MyLog(Common.MifiTag.XMLDATA_REQUEST, Common.LOG_XML_PARAMETERSINVALID_WEBREQUESTTYPE);
			return -2;
		}
		
		// A null or empty file name fails for both request types; String.format renders a null
		// argument as the text "null" in the log.
		if (xmlFileName == null || xmlFileName.isEmpty()) {
			Common.MyLog(Common.MifiTag.XMLDATA_REQUEST, String.format(Common.LOG_XML_PARAMETERSINVALID_FILENAME, xmlFileName, xmlDataName));
			return -2;
		}

		// xmlDataName is checked only for GET; a POST request passes it through unchecked.
		if (webRequestType.equals(WebTool.WebRequestType.GET) && (xmlDataName == null || xmlDataName.isEmpty())) {
			Common.MyLog(Common.MifiTag.XMLDATA_REQUEST, String.format(Common.LOG_XML_PARAMETERSINVALID_FILEDATANAME, xmlFileName, xmlDataName));
			return -2;
		}

		if (webRequestType.equals(WebTool.WebRequestType.POST) && (xmlDataPostType == null)) {
			Common.MyLog(Common.MifiTag.XMLDATA_REQUEST, String.format(Common.LOG_XML_PARAMETERSINVALID_XMLDATAPOSTTYPE, xmlFileName, xmlDataName));
			return -2;
		}
		
		if (webRequestType.equals(WebTool.WebRequestType.POST) && (dataMap == null)) {
			Common.MyLog(Common.MifiTag.XMLDATA_REQUEST, String.format(Common.LOG_XML_PARAMETERSINVALID_DATAMAP, xmlFileName, xmlDataName));
			return -2;
		}
		
		// Set only after every argument check has passed, so a rejected call leaves the previously
		// stored context untouched, while each accepted call replaces it.
		LocalDataManager.context = context;

		String xmlPostDataString = null;
		if (webRequestType.equals(WebTool.WebRequestType.POST)) {
			// The body is built before sending, so a null or empty serialization stops the request
			// with -2 instead of sending an empty POST.
			xmlPostDataString = createPostXML(xmlDataPostType, dataMap);
			if (xmlPostDataString == null || xmlPostDataString.isEmpty()) {
				Common.MyLog(Common.MifiTag.XMLDATA_REQUEST, String.format(Common.LOG_XML_PARAMETERSINVALID_XMLPOSTDATASTRING, xmlFileName, xmlDataName));
				return -2;
			}
		}
		
		// For GET, xmlPostDataString is still null here and is passed on as null.
		return WebTool.requestWebData(webRequestType, xmlFileName, xmlDataName, xmlPostDataString);
	}
	
	/**
	 * Entry point for a response stream. It validates like requestFromServer, but has no context
	 * check and no POST-specific checks, then hands the stream to the matching parser. The parser
	 * closes the stream when parsing ends or stops on a login status. A GET with an empty
	 * xmlDataName is rejected with -2 because the GET parsers select the element by that name.
	 */
	public static int callBackRequestFromServer(final WebTool.WebRequestType webRequestType, final String xmlFileName,
			final String xmlDataName, final InputStream inputStream) {
		
		// The stream is checked first, so a null stream is the failure reported even when other
		// arguments are also invalid.
		if (inputStream == null) {
			Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, String.format(Common.LOG_XML_PARAMETERSINVALID_INPUTSTREAM, xmlFileName, xmlDataName));
			return -2;
		}
		
		if (webRequestType == null) {
			Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, String.format(Common.LOG_XML_PARAMETERSINVALID_WEBREQUESTTYPE, xmlFileName, xmlDataName));
			return -2;
		}
		
		if (xmlFileName == null || xmlFileName.isEmpty()) {
			Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, String.format(Common.LOG_XML_PARAMETERSINVALID_FILENAME, xmlFileName, xmlDataName));
			return -2;
		}
		
		if (webRequestType.equals(WebTool.WebRequestType.GET) && (xmlDataName == null || xmlDataName.isEmpty())) {
			Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, String.format(Common.LOG_XML_PARAMETERSINVALID_FILEDATANAME, xmlFileName, xmlDataName));
			return -2;
		}
		
		// GET goes to parseGetTypeXML and POST to parsePostTypeXML; any other WebRequestType value
		// yields -3.
		return webRequestType == WebTool.WebRequestType.GET ? parseGetTypeXML(webRequestType, xmlFileName, xmlDataName, inputStream) : 
			webRequestType == WebTool.WebRequestType.POST ? parsePostTypeXML(webRequestType, xmlFileName, xmlDataName, inputStream) : -3;
	}

	/**
	 * Creates a fresh pull parser for each response and chooses list or single-object parsing. The
	 * initial -3 is always replaced by one of the two parsers' results.
	 */
	private static int parseGetTypeXML(final WebTool.WebRequestType webRequestType, final String xmlFileName, final String xmlDataName, final InputStream inputStream) {

		int result = -3;

		XmlPullParser xmlPullParser = Xml.newPullParser();
		if (checkXMLDataList(xmlFileName, xmlDataName))
			result = parseXMLDataList(webRequestType, xmlPullParser, xmlFileName, xmlDataName, inputStream);
		else
			result = parseXMLData(webRequestType, xmlPullParser, xmlFileName, xmlDataName, inputStream);

		return result;
	}

	/**
	 * Returns true only when both the file entry and the element entry exist in XMLDATALISTMAP.
	 * For example, ("wan", "pdp_supported_list") gives true. ("wan", "wan") gives false because
	 * the "wan" list map lacks that element, so that pair is sent to parseXMLData.
	 */
	private static boolean checkXMLDataList(String xmlFileName, String xmlDataName) {
		boolean result = false;
		
		if (XMLDATALISTMAP == null) {
			Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, Common.LOG_XML_PARAMETERSINVALID_XMLDATALISTMAP);
		} else {
			Map<String, String> datalist = XMLDATALISTMAP.get(xmlFileName);
			
			if (datalist == null || datalist.get(xmlDataName) == null) {
				result = false;
			} else {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Fills one XmlData object from the element named xmlDataName. The mapped class is
	 * instantiated when the element's start tag is seen, and each text one level below it is
	 * stored by setField in the public field named after its enclosing child tag. Parsing stops at
	 * the element's end tag at the recorded depth. A login_status text of KICKOFF or UNAUTHORIZED
	 * ends with 0. Otherwise, for GET, the object goes to LocalDataManager.updateLocalData and 1
	 * is returned; the object is null if the element never appeared.
	 */
	private static int parseXMLData(final WebTool.WebRequestType webRequestType, final XmlPullParser xmlPullParser, final String xmlFileName, 
			final String xmlDataName, final InputStream inputStream) {

		if (XMLDATAMAP == null) {
			Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, Common.LOG_XML_PARAMETERSINVALID_XMLDATAMAP);
			return -2;
		}
		
		Map<String, String> map = XMLDATAMAP.get(xmlFileName);
		// Both the file and the element must map to a non-empty class name; otherwise nothing is
		// read from the stream and -2 is returned.
		if (map == null || map.get(xmlDataName) == null || map.get(xmlDataName).isEmpty()) {
			Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, String.format(Common.LOG_XML_PARAMETERSINVALID_DATACLASSSTRING, xmlFileName, xmlDataName));
			return -2;
		}

		String xmlDataClassName = map.get(xmlDataName);
		Class<?> xmlDataClass = null;
		XmlData xmlData = null;
		
        try {
        	// The stream is decoded as US-ASCII, the same encoding that createPostXML declares for
        	// outgoing bodies.
        	xmlPullParser.setInput(inputStream, "US-ASCII");
        	int eventType = xmlPullParser.getEventType();
        	String xmlTagName = null;
        	boolean shouldParse = false;
        	boolean shouldParseLoginStatus = false;
        	boolean status = false;
        	// One depth value is shared. It holds the login_status depth while that tag is checked
        	// and is overwritten with the target element's depth once the target starts.
        	int depth = 0;
        	while (eventType != XmlPullParser.END_DOCUMENT) {
        		// Set at the target's closing tag, so the rest of the document is never read.
        		if (status)
        			break;
        		
        		switch (eventType) {
        		case XmlPullParser.START_TAG:
        			// The latest start-tag name is kept across events because TEXT events carry no
        			// name; setField later uses it as the field name.
        			xmlTagName = xmlPullParser.getName();
        			if (xmlTagName != null && xmlTagName.equals("login_status")) {
        				shouldParseLoginStatus = true;
        				depth = xmlPullParser.getDepth();
        			} else if (xmlTagName != null && xmlTagName.equals(xmlDataName)) {
        				// The class is loaded only once the element actually appears, so a
        				// response that lacks the element never touches the mapped class. A
        				// login_status before it is done with, so the element's texts are stored.
        				shouldParseLoginStatus = false;
        				shouldParse = true;
        				depth = xmlPullParser.getDepth();
        				xmlDataClass = Class.forName(xmlDataClassName);
        				if (xmlDataClass == null) {
        					Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, Common.LOG_XML_PARAMETERSINVALID_DATACLASS);
        					return -2;
        				}
        				// newInstance needs an accessible no-argument constructor. Otherwise
        				// InstantiationException or IllegalAccessException is caught below and
        				// parsing ends with xmlData still null.
        				xmlData = (XmlData) xmlDataClass.newInstance();
        				if (xmlData == null) {
        					Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, Common.LOG_XML_PARAMETERSINVALID_DATACLASS);
        					return -2;
        				}
        			}
        			break;
        		case XmlPullParser.END_TAG:
        			// Only an end tag named xmlDataName at the recorded depth ends the loop; other
        			// closing tags, including those of the children, are passed over.
        			if (shouldParse) {
        				if (xmlPullParser.getName().equals(xmlDataName)) {
        					if (xmlPullParser.getDepth() == depth) {
        						status = true;
        						shouldParse = false;
                				depth = 0;
        					}
        				}
        			}
        		break;
        		case XmlPullParser.TEXT:
        			// A kicked-off or unauthorized session ends parsing early. A text has the depth of
        			// the element that holds it.
        			if (shouldParseLoginStatus && xmlPullParser.getDepth() == depth) {
        				String strLoginStatus = xmlPullParser.getText();
        				// Any other login_status text lets parsing continue normally.
        				if (strLoginStatus.equals("KICKOFF")
        				   || strLoginStatus.equals("UNAUTHORIZED")) {
        					Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, Common.LOG_XML_UNAUTHORIED);
        					// Closed here because this early return skips the close at the end of
        					// the try block.
        					inputStream.close();
        					return 0;
        				}
        			} else if (shouldParse && xmlData != null) {
        				// Example: in <RGW><wan><proto>x</proto></wan></RGW> with xmlDataName
        				// "wan", the wan element has depth 2. The text x has depth 3 and is stored
        				// in the field proto. Whitespace between child tags has depth 2 and
        				// grandchildren's texts have depth 4, so both are skipped.
        				if (xmlPullParser.getDepth() == depth + 1) {
        					String textString = xmlPullParser.getText();
        					setField(xmlDataClass, xmlData, xmlTagName, textString);
        				}
        			}
        			
        			break;
        		default:
        			break;
        		}
        		
        		eventType = xmlPullParser.next();
        	}
        	
        	// Reached only when the loop ends without an exception or an early return.
        	inputStream.close();
        } catch (XmlPullParserException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        } catch(ClassNotFoundException e) {
			e.printStackTrace();
		} catch(InstantiationException e) {
			e.printStackTrace();
		} catch(IllegalAccessException e) {
			e.printStackTrace();
		}
        
        if (webRequestType.equals(WebTool.WebRequestType.GET)) {
        	// xmlData is null here when the element never appeared or could not be instantiated,
        	// and that null is what LocalDataManager receives.
        	LocalDataManager.updateLocalData(xmlFileName, xmlDataName, xmlData);
        }
        
        Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, String.format(Common.LOG_XML_PARSE_GET_XMLDATA_SUCCESSFULLY, xmlFileName, xmlDataName));
        return 1;
	}

	/**
	 * Builds a list from the container element named xmlDataName. Each Item inside it creates a
	 * fresh instance of the mapped class, texts one level below the Item fill its fields through
	 * setField, and the Item's end tag appends the object. The container's end tag stops parsing.
	 * For GET the list goes to LocalDataManager.updateLocalXmlDataList and 1 is returned; a
	 * KICKOFF or UNAUTHORIZED login_status returns 0 instead.
	 */
	private static int parseXMLDataList(final WebTool.WebRequestType webRequestType, final XmlPullParser xmlPullParser, final String xmlFileName,
			final String xmlDataName, final InputStream inputStream) {
		
		if (XMLDATALISTMAP == null) {
			Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, Common.LOG_XML_PARAMETERSINVALID_XMLDATALISTMAP);
			return -2;
		}
		
		Map<String, String> map = XMLDATALISTMAP.get(xmlFileName);
		if (map == null || map.get(xmlDataName) == null || map.get(xmlDataName).isEmpty()) {
			Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, String.format(Common.LOG_XML_PARAMETERSINVALID_DATACLASSSTRING, xmlFileName, xmlDataName));
			return -2;
		}
		
		String xmlDataClassName = map.get(xmlDataName);
		List<XmlData> xmlDataList = null;
		Class<?> xmlDataClass = null;
		XmlData xmlData = null;
		
        try {
        	xmlPullParser.setInput(inputStream, "US-ASCII");
            int eventType = xmlPullParser.getEventType();
            String xmlTagName = null;
            boolean status = false;
            boolean shouldParse = false;
            boolean shouldParseLoginStatus = false;
            // Here depth tracks the current Item (or login_status), not the container, so field
            // texts are matched at the Item's depth plus one.
            int depth = 0;
            while (eventType != XmlPullParser.END_DOCUMENT) {
            	if (status)
            		break;
            	
            	switch (eventType) {
            	case XmlPullParser.START_TAG:
            		xmlTagName = xmlPullParser.getName();
            		if (xmlTagName != null && xmlTagName.equals("login_status")) {
            			shouldParseLoginStatus = true;
            			depth = xmlPullParser.getDepth();
            		} else if (xmlTagName != null && xmlTagName.equals(xmlDataName)) {
            			shouldParseLoginStatus = false;
            			shouldParse = true;
            			// The list is created when the container opens. A container with no Items
            			// therefore yields an empty list, while a response without the container
            			// leaves the list null.
            			xmlDataList = new ArrayList<XmlData>();
            		} else if (shouldParse && xmlTagName != null && xmlTagName.equals(Common.DATA_XMLTAG_ITEM)) {
            			depth = xmlPullParser.getDepth();
            			// Reflection failures here are caught for the single Item and only
            			// printed, so the loop keeps reading the following events.
            			try {
            				// The class is resolved again for every Item, and each Item gets its
            				// own instance, so later Items do not overwrite earlier ones.
            				xmlDataClass = Class.forName(xmlDataClassName);
            				if (xmlDataClass == null) {
            					Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, Common.LOG_XML_PARAMETERSINVALID_DATACLASS);
            					return -2;
            				}
            				xmlData = (XmlData) xmlDataClass.newInstance();
            				if (xmlData == null) {
            					Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, Common.LOG_XML_PARAMETERSINVALID_DATACLASS);
            					return -2;
            				}
            			} catch(ClassNotFoundException e) {
            				e.printStackTrace();
            			} catch(InstantiationException e) {
            				e.printStackTrace();
            			} catch(IllegalAccessException e) {
            				e.printStackTrace();
            			}
            		}
            		break;
            	case XmlPullParser.END_TAG:
            		if (shouldParse) {
            			// Each object is appended at its Item end tag, so the list keeps document
            			// order. Example: three Items under message_list give a list of three
            			// MessageData objects in the order they appeared.
            			if (xmlPullParser.getName().equals(Common.DATA_XMLTAG_ITEM)) {
            				if (xmlData != null && xmlDataList != null)
            					xmlDataList.add(xmlData);
            			}
            			// The container's end tag stops the loop; unlike parseXMLData, no depth is
            			// compared here.
            			if (xmlPullParser.getName().equals(xmlDataName)) {
            				shouldParse = false;
            				status = true;
            			}
            		}
            		break;
            	case XmlPullParser.TEXT:
            		if (shouldParseLoginStatus && xmlPullParser.getDepth() == depth) {
            			String strLoginStatus = xmlPullParser.getText();
            			if (strLoginStatus.equals("KICKOFF")
            			   || strLoginStatus.equals("UNAUTHORIZED")) {
            				Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, Common.LOG_XML_UNAUTHORIED);
            				// Closed before returning because the close at the end of the try
            				// block is skipped on this path.
            				inputStream.close();
            				return 0;
            			}
            		} else if (shouldParse && xmlData != null && xmlPullParser.getDepth() == depth + 1) {
            			// Only text one level below the Item is stored; whitespace between the tags
            			// sits at the Item's own depth or above it and is skipped.
            			String textString = xmlPullParser.getText();
            			setField(xmlDataClass, xmlData, xmlTagName, textString);
            		}
            		
            		break;
            	default:
            		break;
            	}
            	
            	eventType = xmlPullParser.next();
            }
            
            inputStream.close();
        } catch (XmlPullParserException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        
        if (webRequestType.equals(WebTool.WebRequestType.GET)) {
        	// The list handed over may be null, empty or partly filled, as described above.
        	LocalDataManager.updateLocalXmlDataList(xmlFileName, xmlDataName, xmlDataList);
        }
        
        Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, String.format(Common.LOG_XML_PARSE_GET_XMLDATALIST_SUCCESSFULLY, xmlFileName, xmlDataName));
        return 1;
	}

	/**
	 * Stores one text value through reflection. getField finds only public fields, inherited ones
	 * included, whose name equals the tag exactly. The value comes from the field type's
	 * constructor taking one String. Example: a String field gets new String(text), and an Integer
	 * field given "42" gets Integer 42. For the text "abc" that constructor throws, which arrives
	 * as InvocationTargetException and leaves the field unchanged. A primitive int field has no
	 * such constructor, so NoSuchMethodException is printed and the field is skipped.
	 */
	private static void setField(Class<?> xmlDataClass, XmlData xmlData, String fieldName, String fieldValue) {
		if (xmlDataClass == null || xmlData == null) {
			return;
		}
		// Texts under an element with no name are dropped here, and the same happens for null
		// values below.
		if (fieldName == null || fieldName.isEmpty()) {
			return;
		}
		if (fieldValue == null)
			return;
		
		try {
			Field field = xmlDataClass.getField(fieldName);
			Class<?> fieldType = field.getType();
			Constructor<?> constructor = fieldType.getConstructor(String.class);
			Object fieldValueObject = constructor.newInstance(fieldValue);
			if (field != null && fieldValueObject != null) {
				field.set(xmlData, fieldValueObject);
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a POST reply only to find a login_status of KICKOFF or UNAUTHORIZED, which closes the
	 * stream and returns 0; nothing is stored, and every other path returns 1. Tracking starts at
	 * a login_status start tag. The loop stops early only on an end tag named xmlDataName at that
	 * recorded depth, and otherwise reads to the end of the document.
	 */
	private static int parsePostTypeXML(final WebTool.WebRequestType webRequestType, final String xmlFileName, final String xmlDataName, final InputStream inputStream) {
		
		XmlPullParser xmlPullParser = Xml.newPullParser();
		
        try {
        	xmlPullParser.setInput(inputStream, "US-ASCII");
        	int eventType = xmlPullParser.getEventType();
        	String xmlTagName = null;
        	boolean shouldParse = false;
        	boolean status = false;
        	int depth = 0;
        	while (eventType != XmlPullParser.END_DOCUMENT) {
        		if (status)
        			break;
        		
        		switch (eventType) {
        		case XmlPullParser.START_TAG:
        			xmlTagName = xmlPullParser.getName();
        			if (xmlTagName != null && xmlTagName.equals("login_status")) {
        				shouldParse = true;
        				depth = xmlPullParser.getDepth();
        			}
        			break;
        		case XmlPullParser.END_TAG:
        			if (shouldParse) {
        				if (xmlPullParser.getName().equals(xmlDataName)) {
        					if (xmlPullParser.getDepth() == depth) {
        						status = true;
        						shouldParse = false;
        						depth = 0;
        					}
        				}
        			}
        			break;
        		case XmlPullParser.TEXT:
        			if (shouldParse) {
        				// Only text directly inside login_status, at its own depth, is compared;
        				// whitespace around the tag belongs to the parent level and is skipped.
        				if (xmlPullParser.getDepth() == depth) {
        					String strLoginStatus = xmlPullParser.getText();
        					if (strLoginStatus.equals("KICKOFF")
        					   || strLoginStatus.equals("UNAUTHORIZED")) {
        						Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, Common.LOG_XML_UNAUTHORIED);
        						inputStream.close();
        						return 0;
        					}
        				}
        			}
        			break;
        		default:
        			break;
        		}
        		
        		eventType = xmlPullParser.next();
        	}
        	
        	// Closed after a full read; the early return above closes the stream itself.
        	inputStream.close();
        } catch (XmlPullParserException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        
        Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK, String.format(Common.LOG_XML_PARSE_POST_XMLDATA_SUCCESSFULLY, xmlFileName, xmlDataName));
        return 1;
	}

	/**
	 * Returns the serialized body: an XML declaration with US-ASCII encoding and standalone set,
	 * then an RGW root wrapping the fragment for xmlDataType. Example: MODIFY_MTU_WANDATA with mtu
	 * = x and mtu_action = y puts <wan><mtu>x</mtu><mtu_action>y</mtu_action></wan> inside RGW. If
	 * an exception is caught, whatever was written before it is still returned.
	 */
	public static String createPostXML(final XmlDataPostType xmlDataType, final Map<String, String> dataMap) {
		StringWriter writer = new StringWriter();
		XmlSerializer xmlSerializer = Xml.newSerializer();
		
		try {
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("US-ASCII", true);
			xmlSerializer.startTag(null, "RGW");
			
			// A post type with no case in the switch writes nothing here, so the result is an
			// empty RGW element.
			createXMLByPostType(xmlSerializer, xmlDataType, dataMap);
			
			xmlSerializer.endTag(null, "RGW");
			xmlSerializer.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The StringWriter holds the whole document only after endDocument; on the exception paths
		// it holds the text written so far.
		return writer.toString();
	}
	
	/**
	 * Dispatches on the enum constant to the builder that writes that request's fragment. A null
	 * xmlDataPostType makes the switch throw NullPointerException, which the catch blocks in
	 * createPostXML do not handle. requestFromServer rejects null before it gets here.
	 */
	private static void createXMLByPostType(XmlSerializer xmlSerializer, XmlDataPostType xmlDataPostType, final Map<String, String> dataMap) {
		switch (xmlDataPostType) {
		case SEARCH_ISP_CELLULARWAN:
			searchIsp(xmlSerializer, dataMap);
			break;
		case MODIFY_ISP_CELLULARWAN:
			modifyIsp(xmlSerializer, dataMap);
			break;
		case MODIFY_ROUTERIP_DHCP:
			modifyIpRange(xmlSerializer, dataMap);
			break;
		case MODIFY_STATUS_DHCP:
			modifyDHCPStatus(xmlSerializer, dataMap);
			break;
		case MODIFY_IPSTART_DHCP:
			modifyIpstart(xmlSerializer, dataMap);
			break;
		case MODIFY_IPEND_DHCP:
			modifyIpend(xmlSerializer, dataMap);
			break;
		case MODIFY_LEASETIME_DHCP:
			modifyLeasetime(xmlSerializer, dataMap);
			break;
		case ADD_FIXEDIP_FIXEDIP:
			addFixedIp(xmlSerializer, dataMap);
			break;
		case DELETE_FIXEDIP_FIXEDIP:
			deleteFixedIp(xmlSerializer, dataMap);
			break;
		case MODIFY_PINPUKSTATUS_PINPUK:
			modifyPinpukStatus(xmlSerializer, dataMap);
			break;
		case MODIFY_PINPUKLOCKSTATUS_PINPUK:
			modifyPinpukLockStatus(xmlSerializer, dataMap);
			break;
		case MODIFY_STATUS_WLANSETTINGSWLAN:
			modifyWlanSettingStatus(xmlSerializer, dataMap);
			break;
		case MODIFY_NETMODE_WLANSETTINGSWLAN:
			modifyNetMode(xmlSerializer, dataMap);
			break;
		case MODIFY_BANDWIDTH_WLANSETTINGSWLAN:
			modifyBandWidth(xmlSerializer, dataMap);
			break;
		case MODIFY_MAINCHANNEL_WLANSETTINGSWLAN:
			modifyMainChannel(xmlSerializer, dataMap);
			break;
		case MODIFY_SECONDCHANNEL_WLANSETTINGSWLAN:
			modifySecondChannel(xmlSerializer, dataMap);
			break;
		case MODIFY_MAXCLIENTS_WLANSETTINGSWLAN:
			modifyMaxClients(xmlSerializer, dataMap);
			break;
		case MODIFY_SSID_WLANSECURITYWLAN:
			modifySSID(xmlSerializer, dataMap);
			break;
		case MODIFY_SSIDBROADCAST_WLANSECURITYWLAN:
			modifySSIDBroadcast(xmlSerializer, dataMap);
			break;
		case MODIFY_SECURITYMODE_WLANSECURITYWLAN:
			modifySecurityMode(xmlSerializer, dataMap);
			break;
		case MODIFY_WLANKEY_MIXED_MIXED:
			modifyWlankeyMixed(xmlSerializer, dataMap);
			break;
		case MODIFY_WLANKEY_WPA2PSK_WPA2PSK:
			modifyWlankeyWpa2psk(xmlSerializer, dataMap);
			break;
		case MODIFY_WLANKEY_WEP_WEP:
			modifyWlankeyWep(xmlSerializer, dataMap);
			break;
		case MODIFY_WLANKEY_WAPIPSK_WAPIPSK:
			modifyWlankeyWapipsk(xmlSerializer, dataMap);
			break;
		case MODIFY_MACFILTERSTATUS_WLANMACFILTER:
			modifyMacFilterStatus(xmlSerializer, dataMap);
			break;
		case MODIFY_MACFILTERMODE_WLANMACFILTER:
			modifyMacFilterMode(xmlSerializer, dataMap);
			break;
		case MODIFY_INTERNELSTATUS_WANDATA:
			modifyInternetStatus(xmlSerializer, dataMap);
			break;
		case MODIFY_INTERNELVERSION_WANDATA:
			modifyInternetVersion(xmlSerializer, dataMap);
			break;
		case MODIFY_WORKMODE_CELLULARWAN:
			modifyWorkMode(xmlSerializer, dataMap);
			break;
		case MODIFY_PREFERWORKMODE_CELLULARWAN:
			modifyPreferWorkMode(xmlSerializer, dataMap);
			break;
		case MODIFY_CONNECTIONMODE_WANDATA:
			modifyConnectionMode(xmlSerializer, dataMap);
			break;
		case MODIFY_MTU_WANDATA:
			modifyMTU(xmlSerializer, dataMap);
			break;
		case MODIFY_AUTOAPN_WANDATA:
			modifyAutoAPN(xmlSerializer, dataMap);
			break;
		case MODIFY_DATAROAMING_WANDATA:
			modifyDataRoaming(xmlSerializer, dataMap);
			break;
		case MODIFY_SYNCDATE_TIMESETTING:
			modifyTimeSyncDate(xmlSerializer, dataMap);
			break;
		case MODIFY_SYNCDATETIME_TIMESETTING:
			modifyTimeSyncDateTime(xmlSerializer, dataMap);
			break;
		case SET_MESSAGEREAD:
			setMessageRead(xmlSerializer, dataMap);
			break;
		// This constant is served by getMessage, which writes a get_message page request rather
		// than a send.
		case GET_QUERYTRAFFICMESSAGE:
			getMessage(xmlSerializer, dataMap);
			break;
		// sendQueryTrafficMessage writes a send_save_message block, so this type sends a message
		// with caller-supplied contacts and content.
		case SEND_QUERYTRAFFICMESSAGE:
			sendQueryTrafficMessage(xmlSerializer, dataMap);
			break;
		case DELETE_MESSAGE:
			deleteMessage(xmlSerializer, dataMap);
			break;
		case MODIFY_TRAFFICSTATUS_WANSTATISTICS:
			modifyTrafficStatus(xmlSerializer, dataMap);
			break;
		case MODIFY_TRAFFICUSED_WANSTATISTICS:
			modifyTrafficUsed(xmlSerializer, dataMap);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Writes wan/cellular with search_network and network_select_done, each value read from
	 * dataMap under the key equal to its tag. Like every builder below, it returns without writing
	 * when the serializer or map is null, and any serializer exception is only printed.
	 */
	private static void searchIsp(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wan");
			xmlSerializer.startTag(null, "cellular");
			xmlSerializer.startTag(null, "search_network");
			xmlSerializer.text(dataMap.get("search_network"));
			xmlSerializer.endTag(null, "search_network");
			xmlSerializer.startTag(null, "network_select_done");
			xmlSerializer.text(dataMap.get("network_select_done"));
			xmlSerializer.endTag(null, "network_select_done");
			xmlSerializer.endTag(null, "cellular");
			xmlSerializer.endTag(null, "wan");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same wan/cellular nesting as searchIsp but sends network_param,
	 * network_param_action and network_select_done, in that order, instead of search_network.
	 */
	private static void modifyIsp(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wan");
			xmlSerializer.startTag(null, "cellular");
			xmlSerializer.startTag(null, "network_param");
			xmlSerializer.text(dataMap.get("network_param"));
			xmlSerializer.endTag(null, "network_param");
			xmlSerializer.startTag(null, "network_param_action");
			xmlSerializer.text(dataMap.get("network_param_action"));
			xmlSerializer.endTag(null, "network_param_action");
			xmlSerializer.startTag(null, "network_select_done");
			xmlSerializer.text(dataMap.get("network_select_done"));
			xmlSerializer.endTag(null, "network_select_done");
			xmlSerializer.endTag(null, "cellular");
			xmlSerializer.endTag(null, "wan");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the DHCP start and end inside dhcp, then closes dhcp before writing ip. The closing
	 * order is what puts ip directly under lan as a sibling of dhcp.
	 */
	private static void modifyIpRange(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "lan");
			xmlSerializer.startTag(null, "dhcp");
			xmlSerializer.startTag(null, "start");
			xmlSerializer.text(dataMap.get("start"));
			xmlSerializer.endTag(null, "start");
			xmlSerializer.startTag(null, "end");
			xmlSerializer.text(dataMap.get("end"));
			xmlSerializer.endTag(null, "end");
			xmlSerializer.endTag(null, "dhcp");
			// ip lands under lan, outside dhcp, because dhcp was closed just above.
			xmlSerializer.startTag(null, "ip");
			xmlSerializer.text(dataMap.get("ip"));
			xmlSerializer.endTag(null, "ip");
			xmlSerializer.endTag(null, "lan");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes only lan/dhcp/status from the "status" key, leaving the range and lease time out of
	 * the body.
	 */
	private static void modifyDHCPStatus(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "lan");
			xmlSerializer.startTag(null, "dhcp");
			xmlSerializer.startTag(null, "status");
			xmlSerializer.text(dataMap.get("status"));
			xmlSerializer.endTag(null, "status");
			xmlSerializer.endTag(null, "dhcp");
			xmlSerializer.endTag(null, "lan");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes only lan/dhcp/start; unlike modifyIpRange, end and ip are not sent.
	 */
	private static void modifyIpstart(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "lan");
			xmlSerializer.startTag(null, "dhcp");
			xmlSerializer.startTag(null, "start");
			xmlSerializer.text(dataMap.get("start"));
			xmlSerializer.endTag(null, "start");
			xmlSerializer.endTag(null, "dhcp");
			xmlSerializer.endTag(null, "lan");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes only lan/dhcp/end, the counterpart of modifyIpstart.
	 */
	private static void modifyIpend(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "lan");
			xmlSerializer.startTag(null, "dhcp");
			xmlSerializer.startTag(null, "end");
			xmlSerializer.text(dataMap.get("end"));
			xmlSerializer.endTag(null, "end");
			xmlSerializer.endTag(null, "dhcp");
			xmlSerializer.endTag(null, "lan");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes only lan/dhcp/lease_time from the "lease_time" key.
	 */
	private static void modifyLeasetime(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "lan");
			xmlSerializer.startTag(null, "dhcp");
			xmlSerializer.startTag(null, "lease_time");
			xmlSerializer.text(dataMap.get("lease_time"));
			xmlSerializer.endTag(null, "lease_time");
			xmlSerializer.endTag(null, "dhcp");
			xmlSerializer.endTag(null, "lan");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds one fixed IP as a single Item in Fixed_IP_list, carrying mac and ip from dataMap. The
	 * Item is given index "0" whatever entries already exist.
	 */
	private static void addFixedIp(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "lan");
			xmlSerializer.startTag(null, "Fixed_IP_list");
			xmlSerializer.startTag(null, Common.DATA_XMLTAG_ITEM);
			// XmlSerializer accepts attribute only right after startTag, before any child or text,
			// so this call must stay directly after opening the Item.
			xmlSerializer.attribute(null, "index", "0");
			xmlSerializer.startTag(null, "mac");
			xmlSerializer.text(dataMap.get("mac"));
			xmlSerializer.endTag(null, "mac");
			xmlSerializer.startTag(null, "ip");
			xmlSerializer.text(dataMap.get("ip"));
			xmlSerializer.endTag(null, "ip");
			xmlSerializer.endTag(null, Common.DATA_XMLTAG_ITEM);
			xmlSerializer.endTag(null, "Fixed_IP_list");
			xmlSerializer.endTag(null, "lan");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes a fixed IP by sending one Item whose mac element carries Delete="1"; no ip and no
	 * index attribute are written.
	 */
	private static void deleteFixedIp(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "lan");
			xmlSerializer.startTag(null, "Fixed_IP_list");
			xmlSerializer.startTag(null, Common.DATA_XMLTAG_ITEM);
			xmlSerializer.startTag(null, "mac");
			// Placed before text because attributes are accepted only right after startTag; after
			// text the serializer would throw instead.
			xmlSerializer.attribute(null, "Delete", "1");
			xmlSerializer.text(dataMap.get("mac"));
			xmlSerializer.endTag(null, "mac");
			xmlSerializer.endTag(null, Common.DATA_XMLTAG_ITEM);
			xmlSerializer.endTag(null, "Fixed_IP_list");
			xmlSerializer.endTag(null, "lan");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes pin_puk containing command and then pin, both read from dataMap under those keys.
	 */
	private static void modifyPinpukStatus(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "pin_puk");
			xmlSerializer.startTag(null, "command");
			xmlSerializer.text(dataMap.get("command"));
			xmlSerializer.endTag(null, "command");
			xmlSerializer.startTag(null, "pin");
			xmlSerializer.text(dataMap.get("pin"));
			xmlSerializer.endTag(null, "pin");
			xmlSerializer.endTag(null, "pin_puk");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Produces output of exactly the same shape as modifyPinpukStatus; any difference between the
	 * two post types comes only from the values in dataMap.
	 */
	private static void modifyPinpukLockStatus(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "pin_puk");
			xmlSerializer.startTag(null, "command");
			xmlSerializer.text(dataMap.get("command"));
			xmlSerializer.endTag(null, "command");
			xmlSerializer.startTag(null, "pin");
			xmlSerializer.text(dataMap.get("pin"));
			xmlSerializer.endTag(null, "pin");
			xmlSerializer.endTag(null, "pin_puk");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes wlan_settings/wlan_enable. This builder and the next five each send a single child of
	 * wlan_settings, so one request changes one setting.
	 */
	private static void modifyWlanSettingStatus(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wlan_settings");
			xmlSerializer.startTag(null, "wlan_enable");
			xmlSerializer.text(dataMap.get("wlan_enable"));
			xmlSerializer.endTag(null, "wlan_enable");
			xmlSerializer.endTag(null, "wlan_settings");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes wlan_settings/net_mode from the "net_mode" key.
	 */
	private static void modifyNetMode(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wlan_settings");
			xmlSerializer.startTag(null, "net_mode");
			xmlSerializer.text(dataMap.get("net_mode"));
			xmlSerializer.endTag(null, "net_mode");
			xmlSerializer.endTag(null, "wlan_settings");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes wlan_settings/bandwidth from the "bandwidth" key.
	 */
	private static void modifyBandWidth(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wlan_settings");
			xmlSerializer.startTag(null, "bandwidth");
			xmlSerializer.text(dataMap.get("bandwidth"));
			xmlSerializer.endTag(null, "bandwidth");
			xmlSerializer.endTag(null, "wlan_settings");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The main channel is sent as wlan_settings/channel, read from the "channel" key.
	 */
	private static void modifyMainChannel(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wlan_settings");
			xmlSerializer.startTag(null, "channel");
			xmlSerializer.text(dataMap.get("channel"));
			xmlSerializer.endTag(null, "channel");
			xmlSerializer.endTag(null, "wlan_settings");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The secondary channel is sent as wlan_settings/sec_channel, read from the "sec_channel" key.
	 */
	private static void modifySecondChannel(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wlan_settings");
			xmlSerializer.startTag(null, "sec_channel");
			xmlSerializer.text(dataMap.get("sec_channel"));
			xmlSerializer.endTag(null, "sec_channel");
			xmlSerializer.endTag(null, "wlan_settings");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes wlan_settings/max_clients from the "max_clients" key.
	 */
	private static void modifyMaxClients(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wlan_settings");
			xmlSerializer.startTag(null, "max_clients");
			xmlSerializer.text(dataMap.get("max_clients"));
			xmlSerializer.endTag(null, "max_clients");
			xmlSerializer.endTag(null, "wlan_settings");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes wlan_security/ssid. The next two builders use the same wrapper for ssid_bcast and
	 * mode.
	 */
	private static void modifySSID(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wlan_security");
			xmlSerializer.startTag(null, "ssid");
			xmlSerializer.text(dataMap.get("ssid"));
			xmlSerializer.endTag(null, "ssid");
			xmlSerializer.endTag(null, "wlan_security");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes wlan_security/ssid_bcast from the "ssid_bcast" key.
	 */
	private static void modifySSIDBroadcast(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wlan_security");
			xmlSerializer.startTag(null, "ssid_bcast");
			xmlSerializer.text(dataMap.get("ssid_bcast"));
			xmlSerializer.endTag(null, "ssid_bcast");
			xmlSerializer.endTag(null, "wlan_security");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes wlan_security/mode from the "mode" key; modifyMacFilterMode reads a key with the same
	 * name but sends it under wlan_mac_filters.
	 */
	private static void modifySecurityMode(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wlan_security");
			xmlSerializer.startTag(null, "mode");
			xmlSerializer.text(dataMap.get("mode"));
			xmlSerializer.endTag(null, "mode");
			xmlSerializer.endTag(null, "wlan_security");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the key under the Mixed element inside wlan_security. The mode tag names match the
	 * WLANSECURITYDATAMAP keys used when reading the same settings back.
	 */
	private static void modifyWlankeyMixed(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wlan_security");
			xmlSerializer.startTag(null, "Mixed");
			xmlSerializer.startTag(null, "key");
			xmlSerializer.text(dataMap.get("key"));
			xmlSerializer.endTag(null, "key");
			xmlSerializer.endTag(null, "Mixed");
			xmlSerializer.endTag(null, "wlan_security");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the key under the WPA2-PSK element, hyphen included, inside wlan_security.
	 */
	private static void modifyWlankeyWpa2psk(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wlan_security");
			xmlSerializer.startTag(null, "WPA2-PSK");
			xmlSerializer.startTag(null, "key");
			xmlSerializer.text(dataMap.get("key"));
			xmlSerializer.endTag(null, "key");
			xmlSerializer.endTag(null, "WPA2-PSK");
			xmlSerializer.endTag(null, "wlan_security");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The WEP element takes key1, read from the "key1" key rather than "key" as in the other
	 * modes.
	 */
	private static void modifyWlankeyWep(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wlan_security");
			xmlSerializer.startTag(null, "WEP");
			xmlSerializer.startTag(null, "key1");
			xmlSerializer.text(dataMap.get("key1"));
			xmlSerializer.endTag(null, "key1");
			xmlSerializer.endTag(null, "WEP");
			xmlSerializer.endTag(null, "wlan_security");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the key under the WAPI-PSK element inside wlan_security.
	 */
	private static void modifyWlankeyWapipsk(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wlan_security");
			xmlSerializer.startTag(null, "WAPI-PSK");
			xmlSerializer.startTag(null, "key");
			xmlSerializer.text(dataMap.get("key"));
			xmlSerializer.endTag(null, "key");
			xmlSerializer.endTag(null, "WAPI-PSK");
			xmlSerializer.endTag(null, "wlan_security");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes wlan_mac_filters/enable from the "enable" key.
	 */
	private static void modifyMacFilterStatus(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wlan_mac_filters");
			xmlSerializer.startTag(null, "enable");
			xmlSerializer.text(dataMap.get("enable"));
			xmlSerializer.endTag(null, "enable");
			xmlSerializer.endTag(null, "wlan_mac_filters");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes wlan_mac_filters/mode from the "mode" key.
	 */
	private static void modifyMacFilterMode(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wlan_mac_filters");
			xmlSerializer.startTag(null, "mode");
			xmlSerializer.text(dataMap.get("mode"));
			xmlSerializer.endTag(null, "mode");
			xmlSerializer.endTag(null, "wlan_mac_filters");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes wan/proto from the "proto" key.
	 */
	private static void modifyInternetStatus(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wan");
			xmlSerializer.startTag(null, "proto");
			xmlSerializer.text(dataMap.get("proto"));
			xmlSerializer.endTag(null, "proto");
			xmlSerializer.endTag(null, "wan");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes four wan children in a fixed order: version_flag, version_flag_action, auto_switch
	 * and auto_switch_action. All four keys are read, so all four are expected in dataMap.
	 */
	private static void modifyInternetVersion(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wan");
			xmlSerializer.startTag(null, "version_flag");
			xmlSerializer.text(dataMap.get("version_flag"));
			xmlSerializer.endTag(null, "version_flag");
			xmlSerializer.startTag(null, "version_flag_action");
			xmlSerializer.text(dataMap.get("version_flag_action"));
			xmlSerializer.endTag(null, "version_flag_action");
			xmlSerializer.startTag(null, "auto_switch");
			xmlSerializer.text(dataMap.get("auto_switch"));
			xmlSerializer.endTag(null, "auto_switch");
			xmlSerializer.startTag(null, "auto_switch_action");
			xmlSerializer.text(dataMap.get("auto_switch_action"));
			xmlSerializer.endTag(null, "auto_switch_action");
			
			xmlSerializer.endTag(null, "wan");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes NW_mode and NW_mode_action under wan/cellular, followed by whichever of the three
	 * optional prefer entries dataMap contains.
	 */
	private static void modifyWorkMode(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wan");
			xmlSerializer.startTag(null, "cellular");
			xmlSerializer.startTag(null, "NW_mode");
			xmlSerializer.text(dataMap.get("NW_mode"));
			xmlSerializer.endTag(null, "NW_mode");
			xmlSerializer.startTag(null, "NW_mode_action");
			xmlSerializer.text(dataMap.get("NW_mode_action"));
			xmlSerializer.endTag(null, "NW_mode_action");
			
			// containsKey decides, so a key present with a null value still writes its element.
			// Each present prefer key is followed by its own copy of prefer_mode_action. Example:
			// a map with prefer_mode and prefer_mode2 gives prefer_mode, prefer_mode_action,
			// prefer_mode2, prefer_mode_action.
			if (dataMap.containsKey("prefer_mode")) {
				xmlSerializer.startTag(null, "prefer_mode");
				xmlSerializer.text(dataMap.get("prefer_mode"));
				xmlSerializer.endTag(null, "prefer_mode");
				xmlSerializer.startTag(null, "prefer_mode_action");
				xmlSerializer.text(dataMap.get("prefer_mode_action"));
				xmlSerializer.endTag(null, "prefer_mode_action");
			}
			
			if (dataMap.containsKey("prefer_mode1")) {
				xmlSerializer.startTag(null, "prefer_mode1");
				xmlSerializer.text(dataMap.get("prefer_mode1"));
				xmlSerializer.endTag(null, "prefer_mode1");
				xmlSerializer.startTag(null, "prefer_mode_action");
				xmlSerializer.text(dataMap.get("prefer_mode_action"));
				xmlSerializer.endTag(null, "prefer_mode_action");
			}
			
			if (dataMap.containsKey("prefer_mode2")) {
				xmlSerializer.startTag(null, "prefer_mode2");
				xmlSerializer.text(dataMap.get("prefer_mode2"));
				xmlSerializer.endTag(null, "prefer_mode2");
				xmlSerializer.startTag(null, "prefer_mode_action");
				xmlSerializer.text(dataMap.get("prefer_mode_action"));
				xmlSerializer.endTag(null, "prefer_mode_action");
			}
			
			xmlSerializer.endTag(null, "cellular");
			xmlSerializer.endTag(null, "wan");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the same optional prefer entries as modifyWorkMode but without NW_mode. With none of
	 * the three keys present, the body holds an empty cellular element inside wan.
	 */
	private static void modifyPreferWorkMode(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wan");
			xmlSerializer.startTag(null, "cellular");
			
			if (dataMap.containsKey("prefer_mode")) {
				xmlSerializer.startTag(null, "prefer_mode");
				xmlSerializer.text(dataMap.get("prefer_mode"));
				xmlSerializer.endTag(null, "prefer_mode");
				xmlSerializer.startTag(null, "prefer_mode_action");
				xmlSerializer.text(dataMap.get("prefer_mode_action"));
				xmlSerializer.endTag(null, "prefer_mode_action");
			}
			
			if (dataMap.containsKey("prefer_mode1")) {
				xmlSerializer.startTag(null, "prefer_mode1");
				xmlSerializer.text(dataMap.get("prefer_mode1"));
				xmlSerializer.endTag(null, "prefer_mode1");
				xmlSerializer.startTag(null, "prefer_mode_action");
				xmlSerializer.text(dataMap.get("prefer_mode_action"));
				xmlSerializer.endTag(null, "prefer_mode_action");
			}
			
			if (dataMap.containsKey("prefer_mode2")) {
				xmlSerializer.startTag(null, "prefer_mode2");
				xmlSerializer.text(dataMap.get("prefer_mode2"));
				xmlSerializer.endTag(null, "prefer_mode2");
				xmlSerializer.startTag(null, "prefer_mode_action");
				xmlSerializer.text(dataMap.get("prefer_mode_action"));
				xmlSerializer.endTag(null, "prefer_mode_action");
			}
			
			xmlSerializer.endTag(null, "cellular");
			xmlSerializer.endTag(null, "wan");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes wan/connect_mode from the "connect_mode" key.
	 */
	private static void modifyConnectionMode(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wan");
			xmlSerializer.startTag(null, "connect_mode");
			xmlSerializer.text(dataMap.get("connect_mode"));
			xmlSerializer.endTag(null, "connect_mode");
			xmlSerializer.endTag(null, "wan");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes mtu followed by mtu_action under wan, both read from dataMap.
	 */
	private static void modifyMTU(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wan");
			xmlSerializer.startTag(null, "mtu");
			xmlSerializer.text(dataMap.get("mtu"));
			xmlSerializer.endTag(null, "mtu");
			xmlSerializer.startTag(null, "mtu_action");
			xmlSerializer.text(dataMap.get("mtu_action"));
			xmlSerializer.endTag(null, "mtu_action");
			xmlSerializer.endTag(null, "wan");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes auto_apn followed by auto_apn_action under wan.
	 */
	private static void modifyAutoAPN(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wan");
			xmlSerializer.startTag(null, "auto_apn");
			xmlSerializer.text(dataMap.get("auto_apn"));
			xmlSerializer.endTag(null, "auto_apn");
			xmlSerializer.startTag(null, "auto_apn_action");
			xmlSerializer.text(dataMap.get("auto_apn_action"));
			xmlSerializer.endTag(null, "auto_apn_action");
			xmlSerializer.endTag(null, "wan");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes Roaming_disable_dial and its action under wan, with the tag case exactly as in the
	 * keys.
	 */
	private static void modifyDataRoaming(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "wan");
			xmlSerializer.startTag(null, "Roaming_disable_dial");
			xmlSerializer.text(dataMap.get("Roaming_disable_dial"));
			xmlSerializer.endTag(null, "Roaming_disable_dial");
			xmlSerializer.startTag(null, "Roaming_disable_dial_action");
			xmlSerializer.text(dataMap.get("Roaming_disable_dial_action"));
			xmlSerializer.endTag(null, "Roaming_disable_dial_action");
			xmlSerializer.endTag(null, "wan");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the date as year, month and day under time_setting, followed by ntp_status and
	 * ntp_action, so a date change always carries the NTP fields too.
	 */
	private static void modifyTimeSyncDate(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "time_setting");
			xmlSerializer.startTag(null, "year");
			xmlSerializer.text(dataMap.get("year"));
			xmlSerializer.endTag(null, "year");
			xmlSerializer.startTag(null, "month");
			xmlSerializer.text(dataMap.get("month"));
			xmlSerializer.endTag(null, "month");
			xmlSerializer.startTag(null, "day");
			xmlSerializer.text(dataMap.get("day"));
			xmlSerializer.endTag(null, "day");
			xmlSerializer.startTag(null, "ntp_status");
			xmlSerializer.text(dataMap.get("ntp_status"));
			xmlSerializer.endTag(null, "ntp_status");
			xmlSerializer.startTag(null, "ntp_action");
			xmlSerializer.text(dataMap.get("ntp_action"));
			xmlSerializer.endTag(null, "ntp_action");
			xmlSerializer.endTag(null, "time_setting");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes hour, minute and second under time_setting, followed by the same ntp_status and
	 * ntp_action pair as modifyTimeSyncDate.
	 */
	private static void modifyTimeSyncDateTime(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "time_setting");
			xmlSerializer.startTag(null, "hour");
			xmlSerializer.text(dataMap.get("hour"));
			xmlSerializer.endTag(null, "hour");
			xmlSerializer.startTag(null, "minute");
			xmlSerializer.text(dataMap.get("minute"));
			xmlSerializer.endTag(null, "minute");
			xmlSerializer.startTag(null, "second");
			xmlSerializer.text(dataMap.get("second"));
			xmlSerializer.endTag(null, "second");
			xmlSerializer.startTag(null, "ntp_status");
			xmlSerializer.text(dataMap.get("ntp_status"));
			xmlSerializer.endTag(null, "ntp_status");
			xmlSerializer.startTag(null, "ntp_action");
			xmlSerializer.text(dataMap.get("ntp_action"));
			xmlSerializer.endTag(null, "ntp_action");
			xmlSerializer.endTag(null, "time_setting");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes message_flag inside flag, then read_message_id inside set_message, both under
	 * message.
	 */
	private static void setMessageRead(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "message");
			xmlSerializer.startTag(null, "flag");
			xmlSerializer.startTag(null, "message_flag");
			xmlSerializer.text(dataMap.get("message_flag"));
			xmlSerializer.endTag(null, "message_flag");
			xmlSerializer.endTag(null, "flag");
			xmlSerializer.startTag(null, "set_message");
			xmlSerializer.startTag(null, "read_message_id");
			xmlSerializer.text(dataMap.get("read_message_id"));
			xmlSerializer.endTag(null, "read_message_id");
			xmlSerializer.endTag(null, "set_message");
			xmlSerializer.endTag(null, "message");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes message_flag inside flag, then page_number inside get_message, asking for one page of
	 * messages.
	 */
	private static void getMessage(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "message");
			xmlSerializer.startTag(null, "flag");
			xmlSerializer.startTag(null, "message_flag");
			xmlSerializer.text(dataMap.get("message_flag"));
			xmlSerializer.endTag(null, "message_flag");
			xmlSerializer.endTag(null, "flag");
			xmlSerializer.startTag(null, "get_message");
			xmlSerializer.startTag(null, "page_number");
			xmlSerializer.text(dataMap.get("page_number"));
			xmlSerializer.endTag(null, "page_number");
			xmlSerializer.endTag(null, "get_message");
			xmlSerializer.endTag(null, "message");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * flag holds both message_flag and sms_cmd here, followed by delete_message_id inside
	 * set_message.
	 */
	private static void deleteMessage(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "message");
			xmlSerializer.startTag(null, "flag");
			xmlSerializer.startTag(null, "message_flag");
			xmlSerializer.text(dataMap.get("message_flag"));
			xmlSerializer.endTag(null, "message_flag");
			xmlSerializer.startTag(null, "sms_cmd");
			xmlSerializer.text(dataMap.get("sms_cmd"));
			xmlSerializer.endTag(null, "sms_cmd");
			xmlSerializer.endTag(null, "flag");
			xmlSerializer.startTag(null, "set_message");
			xmlSerializer.startTag(null, "delete_message_id");
			xmlSerializer.text(dataMap.get("delete_message_id"));
			xmlSerializer.endTag(null, "delete_message_id");
			xmlSerializer.endTag(null, "set_message");
			xmlSerializer.endTag(null, "message");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes flag with message_flag and sms_cmd, then send_save_message with contacts, content,
	 * encode_type and sms_time, in that order.
	 */
	private static void sendQueryTrafficMessage(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "message");
			xmlSerializer.startTag(null, "flag");
			xmlSerializer.startTag(null, "message_flag");
			xmlSerializer.text(dataMap.get("message_flag"));
			xmlSerializer.endTag(null, "message_flag");
			xmlSerializer.startTag(null, "sms_cmd");
			xmlSerializer.text(dataMap.get("sms_cmd"));
			xmlSerializer.endTag(null, "sms_cmd");
			xmlSerializer.endTag(null, "flag");
			xmlSerializer.startTag(null, "send_save_message");
			xmlSerializer.startTag(null, "contacts");
			xmlSerializer.text(dataMap.get("contacts"));
			xmlSerializer.endTag(null, "contacts");
			xmlSerializer.startTag(null, "content");
			xmlSerializer.text(dataMap.get("content"));
			xmlSerializer.endTag(null, "content");
			xmlSerializer.startTag(null, "encode_type");
			xmlSerializer.text(dataMap.get("encode_type"));
			xmlSerializer.endTag(null, "encode_type");
			xmlSerializer.startTag(null, "sms_time");
			xmlSerializer.text(dataMap.get("sms_time"));
			xmlSerializer.endTag(null, "sms_time");
			xmlSerializer.endTag(null, "send_save_message");
			xmlSerializer.endTag(null, "message");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes statistics/WanStatistics with set_action and stat_mang_method, matching the
	 * WanStatistics tag read through STATISTICSDATAMAP.
	 */
	private static void modifyTrafficStatus(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "statistics");
			xmlSerializer.startTag(null, "WanStatistics");
			xmlSerializer.startTag(null, "set_action");
			xmlSerializer.text(dataMap.get("set_action"));
			xmlSerializer.endTag(null, "set_action");
			xmlSerializer.startTag(null, "stat_mang_method");
			xmlSerializer.text(dataMap.get("stat_mang_method"));
			xmlSerializer.endTag(null, "stat_mang_method");
			xmlSerializer.endTag(null, "WanStatistics");
			xmlSerializer.endTag(null, "statistics");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes statistics/WanStatistics with set_action and corrected_value_month; the same wrapper
	 * as modifyTrafficStatus, with a different second field.
	 */
	private static void modifyTrafficUsed(XmlSerializer xmlSerializer, final Map<String, String> dataMap) {
		if (xmlSerializer == null || dataMap == null) {
			return;
		}
		
		try {
			xmlSerializer.startTag(null, "statistics");
			xmlSerializer.startTag(null, "WanStatistics");
			xmlSerializer.startTag(null, "set_action");
			xmlSerializer.text(dataMap.get("set_action"));
			xmlSerializer.endTag(null, "set_action");
			xmlSerializer.startTag(null, "corrected_value_month");
			xmlSerializer.text(dataMap.get("corrected_value_month"));
			xmlSerializer.endTag(null, "corrected_value_month");
			xmlSerializer.endTag(null, "WanStatistics");
			xmlSerializer.endTag(null, "statistics");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
