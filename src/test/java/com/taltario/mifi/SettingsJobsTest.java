/*
 * Drives the settings screens end to end against the device that DeviceTestCase serves. Each test
 * opens a screen and waits for its first fetch to fill the preferences. It then enters values or
 * taps rows and checks the toast shown and the fields the device now holds. The device's hardware
 * version, or the KEY_DEVICE_IMEI preference set before a screen opens, decides whether the ISP
 * row and the MIFI953 rules apply. Most steps first wait for the success toast of the previous
 * post, so a later lastToast check cannot be satisfied by the earlier change.
 */
package com.taltario.mifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltario.mifi.activity.MifiIndex;
import com.taltario.mifi.activity.Setting;
import com.taltario.mifi.activity.SettingDHCP;
import com.taltario.mifi.activity.SettingInternet;
import com.taltario.mifi.activity.SettingIsp;
import com.taltario.mifi.activity.SettingPinPuk;
import com.taltario.mifi.activity.SettingTimeSync;
import com.taltario.mifi.activity.SettingWlan;
import com.taltario.mifi.activity.SettingWlanSecurity;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.view.MifiSwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J12 to J15: the settings list and reset, ISP choice, Internet and WLAN security. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends DeviceTestCase {

	/** Home, once it has the device's data, then More and its first row. */
	private Setting openSettings() throws Exception {
		// Waiting until the mode text leaves Common_NA shows the first fetch has landed, so the
		// list below reflects the hardware version the device reported.
		MifiIndex index = open(MifiIndex.class);
		TextView mode = (TextView) index.findViewById(R.id.Index_textView_Mode);
		assertTrue(waitFor(() -> !mode.getText().toString().equals(index.getString(R.string.Common_NA))));
		shadowOf(index).clickMenuItem(R.id.menu__Index_More);
		// The More menu is a PopupWindow held in the private field pwMenuMore, reached here
		// through HomeDialTest.field; its first row starts Setting.
		ListView more = (ListView) ((PopupWindow) HomeDialTest.field(index, "pwMenuMore")).getContentView()
				.findViewById(R.id.listView_MenuMore);
		more.performItemClick(null, 0, 0);
		return next(index, Setting.class);
	}

	@Test
	public void settingListFor953OpensEachScreen() throws Exception {
		Setting setting = openSettings();
		// Expected screen per row for a MIFI953. Row 3 is the factory reset, which asks in a
		// dialog instead of starting a screen, so null skips it.
		Class<?>[] rows = { SettingIsp.class, SettingInternet.class, SettingWlanSecurity.class, null,
				SettingTimeSync.class, SettingDHCP.class, SettingWlan.class, SettingPinPuk.class };
		// The count is checked first, so a missing or extra row fails here rather than as a wrong
		// class further down.
		assertEquals(rows.length, setting.getListAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] != null) {
				shadowOf(setting.getListView()).performItemClick(i);
				assertEquals(rows[i].getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void settingListForOtherDevicesHasNoIsp() throws Exception {
		// Any other hardware version drops the ISP row, giving seven rows instead of eight, with
		// row 0 opening SettingInternet.
		device.set("status1", "<RGW><sysinfo><hardware_version>MIFI913_V2.0</hardware_version></sysinfo></RGW>");
		Setting setting = openSettings();
		assertEquals(7, setting.getListAdapter().getCount());
		shadowOf(setting.getListView()).performItemClick(0);
		assertEquals(SettingInternet.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void factoryResetRestoresDeviceAndClearsTraffic() throws Exception {
		device.set("wan", "<RGW><wan><mtu>1400</mtu></wan></RGW>");
		Setting setting = openSettings();
		SharedPreferencesTool.setFloat(setting, "KEY_TRAFFIC_DATA", 2048f);
		// The reset address is kept and the router address is pointed at the device's port, so the
		// wait below only passes once the reset writes ipRouterReset back.
		String resetAddress = MifiConfig.ipRouterReset;
		MifiConfig.ipRouter = "localhost:" + device.getPort();
		shadowOf(setting.getListView()).performItemClick(3);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(setting.getString(R.string.ResetFactory_dialog_content), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The reset returns the device to its defaults: the MTU goes from 1400 back to 1500, and
		// the saved plan of 2048 is cleared to 0.
		assertTrue(waitFor(() -> device.get("wan", "mtu").equals("1500")));
		assertTrue(waitFor(() -> resetAddress.equals(MifiConfig.ipRouter)));
		assertEquals(0f, SharedPreferencesTool.getFloat(setting, "KEY_TRAFFIC_DATA"), 0f);
	}

	@Test
	public void ispSearchOffersNetworksAndPostsTheChoice() throws Exception {
		// checkMifiDevice reads this preference, so setting it before the screen opens selects the
		// MIFI953 behaviour.
		SharedPreferencesTool.setString(org.robolectric.RuntimeEnvironment.getApplication(), "KEY_DEVICE_IMEI", "MIFI953_V1.0");
		SettingIsp isp = open(SettingIsp.class);
		ListPreference choice = (ListPreference) isp.findPreference("KEY_SETTINGISP_NETMODE");
		// The summary shows the device's current choice only after the first fetch, so the search
		// starts once the screen is filled.
		assertTrue(waitFor(() -> "自动".equals(String.valueOf(choice.getSummary()))));
		tap(isp, isp.findPreference("KEY_SETTINGISP_SEARCH"));
		// A search replaces the entries with the networks found. There are three here; the third
		// entry's value is the operator string that is then posted unchanged as network_param.
		assertTrue(waitFor(() -> choice.getEntries() != null && choice.getEntries().length == 3));
		assertEquals("30", choice.getEntryValues()[0].toString());
		String unicom = choice.getEntryValues()[2].toString();
		assertEquals("CHN-UNICOM%2%46001", unicom);
		enter(choice, unicom);
		assertTrue(waitFor(() -> device.get("wan", "network_param").equals(unicom)));
	}

	@Test
	public void ispFetchCutShortByLeavingRunsAgainOnReturn() throws Exception {
		SharedPreferencesTool.setString(org.robolectric.RuntimeEnvironment.getApplication(), "KEY_DEVICE_IMEI", "MIFI953_V1.0");
		SettingIsp isp = open(SettingIsp.class);
		// The screen is left and entered again while its first fetch is pending; the cut-short
		// fetch must run again and still fill the summary.
		onceWifiCheckReports(() -> leaveAndReturn(isp));
		ListPreference choice = (ListPreference) isp.findPreference("KEY_SETTINGISP_NETMODE");
		assertTrue(waitFor(() -> "自动".equals(String.valueOf(choice.getSummary()))));
	}

	@Test
	public void ispFetchOrChoiceTheDeviceMissesSaysSo() throws Exception {
		SharedPreferencesTool.setString(org.robolectric.RuntimeEnvironment.getApplication(), "KEY_DEVICE_IMEI", "MIFI953_V1.0");
		// The device goes away between the login and the screen's first fetch.
		onceWifiCheckReports(device::stop);
		// With the device stopped, the first fetch fails: the GetData_Fail toast shows and the
		// choice stays disabled.
		SettingIsp isp = open(SettingIsp.class);
		ListPreference choice = (ListPreference) isp.findPreference("KEY_SETTINGISP_NETMODE");
		assertTrue(waitFor(() -> isp.getString(R.string.Notification_GetData_Fail).equals(lastToast())));
		assertFalse(choice.isEnabled());

		// Back, it is read; gone again, a choice it can't take is said to have failed.
		device.start(0);
		// The restarted device may listen on another port, so the router address is pointed at it
		// again. The open screen then reads the device without being reopened and enables the
		// choice.
		MifiConfig.ipRouter = "127.0.0.1:" + device.getPort();
		assertTrue(waitFor(() -> "自动".equals(String.valueOf(choice.getSummary())) && choice.isEnabled()));
		device.stop();
		// "30" is a value the screen accepts, so the failure toast comes from the post, not from
		// validation.
		enter(choice, "30");
		assertTrue(waitFor(() -> isp.getString(R.string.Notification_PostData_Fail).equals(lastToast())));
	}

	@Test
	public void internetChangesPostOnceAndRefreshesDoNot() throws Exception {
		SharedPreferencesTool.setString(org.robolectric.RuntimeEnvironment.getApplication(), "KEY_DEVICE_IMEI", "MIFI953_V1.0");
		SettingInternet internet = open(SettingInternet.class);
		EditTextPreference mtu = (EditTextPreference) internet.findPreference("KEY_SETTINGINTERNET_MTU");
		MifiSwitchPreference autoApn = (MifiSwitchPreference) internet.findPreference("KEY_SETTINGINTERNET_AUTOAPN");
		assertTrue(waitFor(() -> "1500".equals(String.valueOf(mtu.getSummary())) && autoApn.isChecked()));

		// MTU is accepted only from 1000 to 1500: 999 and 1501 fall outside, "15x" is no number,
		// and each gives the invalid-value toast.
		for (String bad : new String[] { "999", "1501", "15x" }) {
			enter(mtu, bad);
			assertEquals(internet.getString(R.string.Notification_InputValue_Invalid), lastToast());
		}
		enter(mtu, "1000");
		assertTrue(waitFor(() -> device.get("wan", "mtu").equals("1000")));

		// Network mode 3 (4G/3G) brings its own preferred-mode list and posts both.
		assertTrue(waitFor(() -> lastToast().equals(internet.getString(R.string.Notification_PostData_Succeed))));
		ListPreference prefer = (ListPreference) internet.findPreference("KEY_SETTINGINTERNET_PREFERMODE");
		// Choosing mode 3 sets the preferred-mode list to value "3", shown as "4G优先", and both
		// fields are posted.
		enter((ListPreference) internet.findPreference("KEY_SETTINGINTERNET_NETWORKMODE"), "3");
		assertEquals("4G优先", String.valueOf(prefer.getSummary()));
		assertEquals("3", prefer.getValue());
		assertTrue(waitFor(() -> device.get("wan", "NW_mode").equals("3") && device.get("wan", "prefer_mode").equals("3")));

		// The user turns auto-APN off: one post.
		assertTrue(waitFor(() -> lastToast().equals(internet.getString(R.string.Notification_PostData_Succeed))));
		tap(internet, autoApn);
		assertTrue(waitFor(() -> device.get("wan", "auto_apn").equals("0")));

		// The device turns it on again; the refresh flips the switch without posting, and the
		// user's next change still posts.
		device.set("wan", "<RGW><wan><auto_apn>1</auto_apn></wan></RGW>");
		SettingInternet again = open(SettingInternet.class);
		MifiSwitchPreference autoApnAgain = (MifiSwitchPreference) again.findPreference("KEY_SETTINGINTERNET_AUTOAPN");
		assertTrue(waitFor(() -> autoApnAgain.isChecked() && "1000".equals(String.valueOf(
				((EditTextPreference) again.findPreference("KEY_SETTINGINTERNET_MTU")).getSummary()))));
		// The device still holds 1, so switching the preference on from fetched data posted
		// nothing.
		assertEquals("1", device.get("wan", "auto_apn"));
		// A user tap after that refresh still posts, which shows the refresh leaves the switch
		// responding to changes.
		tap(again, autoApnAgain);
		assertTrue(waitFor(() -> device.get("wan", "auto_apn").equals("0")));
	}

	@Test
	public void wlanSecurityRules() throws Exception {
		SettingWlanSecurity security = open(SettingWlanSecurity.class);
		EditTextPreference ssid = (EditTextPreference) security.findPreference("KEY_SETTINGWLANSECURITY_SSID");
		EditTextPreference password = (EditTextPreference) security.findPreference("KEY_SETTINGWLANSECURITY_PASSWORD");
		ListPreference mode = (ListPreference) security.findPreference("KEY_SETTINGWLANSECURITY_SECURITY");
		// Before any input, the SSID summary shows the device's name decoded and the security list
		// shows WPA2-PSK.
		assertTrue(waitFor(() -> "MiFi-953".equals(String.valueOf(ssid.getSummary())) && "WPA2-PSK".equals(mode.getValue())));

		enter(ssid, "");
		assertEquals(security.getString(R.string.Notification_SettingWlanSecurity_SSID_Empty_Fail), lastToast());
		enter(ssid, "家里的WiFi");
		// The SSID reaches the device as Common.unicodeEncode hex, and the Retry toast follows the
		// post.
		assertTrue(waitFor(() -> device.get("uapxb_wlan_security_settings", "ssid").equals(Common.unicodeEncode("家里的WiFi"))));
		assertTrue(waitFor(() -> lastToast().equals(security.getString(R.string.Notification_SettingWlanSecurity_Retry))));

		// The saved password is read first, so the refused entry below can be shown to leave it
		// untouched.
		String stored = SharedPreferencesTool.getString(security, "KEY_SETTINGWLANSECURITY_PASSWORD");
		// Seven characters is too short for WPA2-PSK; eight is accepted and sent as the key.
		enter(password, "1234567");
		assertEquals(security.getString(R.string.Notification_SettingWlanSecurity_PswLength), lastToast());
		assertEquals(stored, SharedPreferencesTool.getString(security, "KEY_SETTINGWLANSECURITY_PASSWORD"));
		enter(password, "abcd1234");
		assertTrue(waitFor(() -> device.get("uapxb_wlan_security_settings", "key").contains("abcd1234")));
		assertTrue(waitFor(() -> lastToast().equals(security.getString(R.string.Notification_SettingWlanSecurity_Retry))));

		// WEP is refused while the WLAN works in mode 0 (802.11b/g/n).
		SharedPreferencesTool.setInt(security, "KEY_SETTINGWLAN_WORKMODE", 0);
		// The refusal rests on the saved KEY_SETTINGWLAN_WORKMODE alone; with 1, the same WEP
		// choice is posted as the mode.
		enter(mode, "WEP");
		assertEquals(security.getString(R.string.Notification_SettingWlanSecurity_WEP_Mode), lastToast());
		SharedPreferencesTool.setInt(security, "KEY_SETTINGWLAN_WORKMODE", 1);
		enter(mode, "WEP");
		assertTrue(waitFor(() -> device.get("uapxb_wlan_security_settings", "mode").equals("WEP")));
		assertTrue(waitFor(() -> lastToast().equals(security.getString(R.string.Notification_SettingWlanSecurity_Retry))));
		// Under WEP the length rule changes, so four characters are refused with the WEP length
		// toast.
		enter(password, "1234");
		assertEquals(security.getString(R.string.Notification_SettingWlanSecurity_WEP_PswLength), lastToast());
	}
}
