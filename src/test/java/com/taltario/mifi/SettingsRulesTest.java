/*
 * Checks two device-free rules. The first is how Common.checkMifiDevice reads the value kept under
 * KEY_DEVICE_IMEI. The second is the XML that XmlDataManager.createPostXML builds for each
 * settings post type. post turns alternating key and value arguments into a map and builds the
 * full document. It returns only what sits inside the RGW element, so each expected string is the
 * fragment for that type.
 */
package com.taltario.mifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.xmlData.XmlDataManager;
import com.taltario.mifi.xmlData.XmlDataPostType;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the settings screens rest on: device type, and the fragments they post. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

	@Test
	public void deviceTypeFromHardwareVersion() {
		Context context = RuntimeEnvironment.getApplication();
		// The check is false with nothing saved. "MIFI95", though it begins MIFI953, fails, as
		// does "MIFI913_V2"; "MIFI953" passes.
		assertFalse(Common.checkMifiDevice(context));
		SharedPreferencesTool.setString(context, "KEY_DEVICE_IMEI", "MIFI95");
		assertFalse(Common.checkMifiDevice(context));
		SharedPreferencesTool.setString(context, "KEY_DEVICE_IMEI", "MIFI953");
		assertTrue(Common.checkMifiDevice(context));
		SharedPreferencesTool.setString(context, "KEY_DEVICE_IMEI", "MIFI913_V2");
		assertFalse(Common.checkMifiDevice(context));
	}

	@Test
	public void postFragmentsOfTheSettingsScreens() {
		// Element order comes from the post type, since the map is a HashMap with no order of its
		// own.
		assertEquals("<wan><mtu>1400</mtu><mtu_action>1</mtu_action></wan>",
				post(XmlDataPostType.MODIFY_MTU_WANDATA, "mtu", "1400", "mtu_action", "1"));
		assertEquals("<wan><auto_apn>0</auto_apn><auto_apn_action>1</auto_apn_action></wan>",
				post(XmlDataPostType.MODIFY_AUTOAPN_WANDATA, "auto_apn", "0", "auto_apn_action", "1"));
		assertEquals("<wan><cellular><network_param>30</network_param><network_param_action>1</network_param_action>"
				+ "<network_select_done>0</network_select_done></cellular></wan>",
				post(XmlDataPostType.MODIFY_ISP_CELLULARWAN, "network_param", "30", "network_param_action", "1",
						"network_select_done", "0"));
		// SettingInternet gives no prefer_mode1 or prefer_mode2: the fragment ends before them.
		assertEquals("<wan><cellular><NW_mode>3</NW_mode><NW_mode_action>1</NW_mode_action><prefer_mode>4</prefer_mode>"
				+ "<prefer_mode_action>1</prefer_mode_action></cellular></wan>",
				post(XmlDataPostType.MODIFY_WORKMODE_CELLULARWAN, "NW_mode", "3", "NW_mode_action", "1", "prefer_mode", "4",
						"prefer_mode_action", "1"));
		// The SSID is passed already in hex and written as given.
		assertEquals("<wlan_security><ssid>00410042</ssid></wlan_security>",
				post(XmlDataPostType.MODIFY_SSID_WLANSECURITYWLAN, "ssid", "00410042"));
		assertEquals("<wlan_security><WPA2-PSK><key>abcd1234</key></WPA2-PSK></wlan_security>",
				post(XmlDataPostType.MODIFY_WLANKEY_WPA2PSK_WPA2PSK, "key", "abcd1234"));
		assertEquals("<wlan_security><WEP><key1>12345</key1></WEP></wlan_security>",
				post(XmlDataPostType.MODIFY_WLANKEY_WEP_WEP, "key1", "12345"));
	}

	@Test
	public void postFragmentsOfTheSecondSettingsScreens() {
		// The router address goes after the range, as a child of lan.
		assertEquals("<lan><dhcp><start>192.168.8.100</start><end>192.168.8.200</end></dhcp><ip>192.168.8.1</ip></lan>",
				post(XmlDataPostType.MODIFY_ROUTERIP_DHCP, "ip", "192.168.8.1", "start", "192.168.8.100", "end",
						"192.168.8.200"));
		assertEquals("<lan><dhcp><lease_time>3600</lease_time></dhcp></lan>",
				post(XmlDataPostType.MODIFY_LEASETIME_DHCP, "lease_time", "3600"));
		assertEquals("<time_setting><year>2027</year><month>1</month><day>2</day><ntp_status>enable</ntp_status>"
				+ "<ntp_action>noaction</ntp_action></time_setting>",
				post(XmlDataPostType.MODIFY_SYNCDATE_TIMESETTING, "year", "2027", "month", "1", "day", "2", "ntp_status",
						"enable", "ntp_action", "noaction"));
		assertEquals("<pin_puk><command>5</command><pin>1234</pin></pin_puk>",
				post(XmlDataPostType.MODIFY_PINPUKLOCKSTATUS_PINPUK, "command", "5", "pin", "1234"));
		assertEquals("<wlan_settings><max_clients>8</max_clients></wlan_settings>",
				post(XmlDataPostType.MODIFY_MAXCLIENTS_WLANSETTINGSWLAN, "max_clients", "8"));
		assertEquals("<wlan_mac_filters><mode>2</mode></wlan_mac_filters>",
				post(XmlDataPostType.MODIFY_MACFILTERMODE_WLANMACFILTER, "mode", "2"));
	}

	static String post(XmlDataPostType type, String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		// Arguments are read in pairs: an odd count throws ArrayIndexOutOfBoundsException, and a
		// repeated key keeps its last value.
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		String xml = XmlDataManager.createPostXML(type, map);
		// "<RGW>" is 5 characters long, so the cut starts just after the opening tag and ends
		// before the last closing one.
		return xml.substring(xml.indexOf("<RGW>") + 5, xml.lastIndexOf("</RGW>"));
	}
}
