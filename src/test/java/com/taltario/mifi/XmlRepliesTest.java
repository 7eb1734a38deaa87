/*
 * Feeds XmlDataManager.callBackRequestFromServer the hotspot's XML replies as byte streams, then
 * checks its result and what was stored. The result is 0 for any GET or POST whose reply reports a
 * KICKOFF login status, and 1 for a reply that was handled. Element values end up under
 * SharedPreferencesTool keys, and Item lists in LocalDataManager's list data.
 * LocalDataManager.context is set before each test, so what is stored lands in this test's
 * application.
 */
package com.taltario.mifi;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.utils.WebTool;
import com.taltario.mifi.xmlData.LocalDataManager;
import com.taltario.mifi.xmlData.XmlDataManager;
import com.taltario.mifi.xmlData.dataTemplate.deviceManagement.KnownDevices;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the hotspot's replies are read and stored: session loss, layout, optional fields. */
@RunWith(RobolectricTestRunner.class)
public class XmlRepliesTest {

	private Context context;

	@Before
	public void storeIntoThisApp() {
		context = RuntimeEnvironment.getApplication();
		LocalDataManager.context = context;
	}

	/**
	 * Wraps the XML in a US-ASCII stream, the encoding the hotspot's replies declare, and returns
	 * the handler's result unchanged.
	 */
	private static int reply(WebTool.WebRequestType type, String file, String name, String xml) {
		return XmlDataManager.callBackRequestFromServer(type, file, name,
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.US_ASCII)));
	}

	@Test
	public void aLostSessionFailsEveryKindOfRequest() {
		String lost = "<?xml version=\"1.0\" encoding=\"US-ASCII\"?><RGW><login_status>KICKOFF</login_status></RGW>";
		assertEquals(0, reply(WebTool.WebRequestType.GET, "status1", "wan", lost));
		assertEquals(0, reply(WebTool.WebRequestType.GET, "device_management", "known_devices_list", lost));
		assertEquals(0, reply(WebTool.WebRequestType.POST, "wan", null, lost));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void elementsAndListsAreReadWhateverTheLayout() {
		// The first reply is compact; the second has newlines and spaces between its tags. Both
		// must be read the same way, the second into two KnownDevices kept in document order.
		assertEquals(1, reply(WebTool.WebRequestType.GET, "wan", "wan",
				"<RGW><login_status>OK</login_status><wan><proto>cellular</proto><mtu>1400</mtu></wan></RGW>"));
		assertEquals(1400, SharedPreferencesTool.getInt(context, "KEY_SETTINGINTERNET_MTU"));

		assertEquals(1, reply(WebTool.WebRequestType.GET, "device_management", "known_devices_list",
				"<RGW>\n <known_devices_list>\n  <Item>\n   <mac>AA:BB:CC:00:00:01</mac>\n   <name>phone</name>\n  </Item>\n"
						+ "  <Item>\n   <mac>AA:BB:CC:00:00:02</mac>\n   <name>laptop</name>\n  </Item>\n </known_devices_list>\n</RGW>"));
		// The cast goes through List<?> because the list comes back typed with another element
		// type.
		List<KnownDevices> devices = (List<KnownDevices>) (List<?>) LocalDataManager.getLocalXmlDataList("known_devices_list");
		assertEquals(2, devices.size());
		assertEquals("AA:BB:CC:00:00:01", devices.get(0).mac);
		assertEquals("phone", devices.get(0).name);
		assertEquals("laptop", devices.get(1).name);
	}

	@Test
	public void settingsWithoutOptionalFieldsAreStillStored() {
		// None of these replies has a login_status, and their results are not checked; only what
		// gets stored is.
		reply(WebTool.WebRequestType.GET, "wan", "wan", "<RGW><wan><mtu>1300</mtu></wan></RGW>");
		assertEquals(1300, SharedPreferencesTool.getInt(context, "KEY_SETTINGINTERNET_MTU"));
		reply(WebTool.WebRequestType.GET, "wan", "cellular", "<RGW><wan><cellular><network_param>30</network_param></cellular></wan></RGW>");
		assertEquals("30", SharedPreferencesTool.getString(context, "KEY_SETTINGISP_NETMODE"));
		// The SSID arrives encoded by Common.unicodeEncode and must be stored as plain text.
		reply(WebTool.WebRequestType.GET, "uapxb_wlan_security_settings", "wlan_security",
				"<RGW><wlan_security><ssid>" + Common.unicodeEncode("MiFi") + "</ssid></wlan_security></RGW>");
		assertEquals("MiFi", SharedPreferencesTool.getString(context, "KEY_SETTINGWLANSECURITY_SSID"));
	}
}
