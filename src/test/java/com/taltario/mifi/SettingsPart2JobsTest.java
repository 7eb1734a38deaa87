/*
 * Exercises the time, DHCP, WLAN, MAC filter and PIN screens against the device from
 * DeviceTestCase. mifi953 stores the MIFI953 IMEI before every test, so each screen follows that
 * device's rules. A test opens a screen and waits for its first fetch, enters values through enter
 * or tap, and reads the posted fields back with device.get. lastToastCleared resets Robolectric's
 * toast record between steps, so each check sees only the latest input's message.
 */
package com.taltario.mifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.taltario.mifi.activity.SettingDHCP;
import com.taltario.mifi.activity.SettingMACAddressFilter;
import com.taltario.mifi.activity.SettingPinPuk;
import com.taltario.mifi.activity.SettingTimeSync;
import com.taltario.mifi.activity.SettingWlan;
import com.taltario.mifi.utils.SharedPreferencesTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J16 to J20: time, DHCP, WLAN, PIN and MAC filter settings against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPart2JobsTest extends DeviceTestCase {

	@Before
	public void mifi953() {
		SharedPreferencesTool.setString(RuntimeEnvironment.getApplication(), "KEY_DEVICE_IMEI", "MIFI953_V1.0");
	}

	/**
	 * String.valueOf on a CharSequence takes the Object overload, so a null title or summary
	 * becomes "null" and the equals checks fail instead of throwing.
	 */
	private static String text(CharSequence value) {
		return String.valueOf(value);
	}

	@Test
	public void timeSyncShowsAndSetsDateAndTime() throws Exception {
		SettingTimeSync time = open(SettingTimeSync.class);
		Preference date = time.findPreference("KEY_SETTINGTIEMSYNC_DATE");
		Preference clock = time.findPreference("KEY_SETTINGTIEMSYNC_TIME");
		// The date title zero-pads month and day, while the time title has no padding, as
		// "10时30分0秒" shows.
		assertTrue(waitFor(() -> text(date.getTitle()).equals("2026年12月16日")));
		assertEquals("10时30分0秒", text(clock.getTitle()));

		tap(time, date);
		DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so January 2 2027 is (2027, 0, 2) and the device
		// receives month "1".
		datePicker.getDatePicker().updateDate(2027, 0, 2);
		datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> device.get("time_setting", "year").equals("2027")));
		assertEquals("1", device.get("time_setting", "month"));
		assertEquals("2", device.get("time_setting", "day"));

		// The date post's success toast is awaited, so the time change starts after that post has
		// finished.
		assertTrue(waitFor(() -> lastToast().equals(time.getString(R.string.Notification_PostData_Succeed))));
		tap(time, clock);
		TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		timePicker.updateTime(8, 45);
		timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Hour and minute are posted without padding, as 8 and 45.
		assertTrue(waitFor(() -> device.get("time_setting", "hour").equals("8")));
		assertEquals("45", device.get("time_setting", "minute"));
	}

	@Test
	public void dhcpChecksAddressesAndLease() throws Exception {
		SettingDHCP dhcp = open(SettingDHCP.class);
		EditTextPreference start = (EditTextPreference) dhcp.findPreference("KEY_SETTINGDHCP_IPSTART");
		EditTextPreference lease = (EditTextPreference) dhcp.findPreference("KEY_SETTINGDHCP_LEASETIME");
		String invalid = dhcp.getString(R.string.Notification_InputValue_Invalid);
		assertTrue(waitFor(() -> text(start.getSummary()).equals("192.168.0.100")));

		// The refused starts are another subnet, an empty octet, another network, an octet over
		// 255, and 201, one above the highest accepted start of 200. Each bad value is the
		// assertion message, so a failure names it.
		for (String bad : new String[] { "192.168.1.120", "192.168..120", "10.0.0.120", "192.168.0.256", "192.168.0.201" }) {
			enter(start, bad);
			assertEquals(bad, invalid, lastToast());
			lastToastCleared();
		}
		enter(start, "192.168.0.200");
		assertTrue(waitFor(() -> device.get("lan", "start").equals("192.168.0.200")));
		assertTrue(waitFor(() -> lastToast().equals(dhcp.getString(R.string.Notification_PostData_Succeed))));

		// A MIFI953 leases for 60 s to 48 h.
		for (String bad : new String[] { "59", "172801", "abc" }) {
			enter(lease, bad);
			assertEquals(bad, invalid, lastToast());
			lastToastCleared();
		}
		// The lease runs from 60 to 172800 s, which is 48 × 3600: 59 and 172801 are refused, as is
		// "abc", and 172800 is posted.
		enter(lease, "172800");
		assertTrue(waitFor(() -> device.get("lan", "lease_time").equals("172800")));
	}

	@Test
	public void dhcpServerSwitchAndRouterAddress() throws Exception {
		SettingDHCP dhcp = open(SettingDHCP.class);
		SwitchPreference server = (SwitchPreference) dhcp.findPreference("KEY_SETTINGDHCP_SERVERSTATUS");
		// The address rows are enabled only while the server switch is on; turning it off posts
		// status 0 and disables them.
		assertTrue(waitFor(() -> server.isChecked() && dhcp.findPreference("KEY_SETTINGDHCP_IPSTART").isEnabled()));
		tap(dhcp, server);
		assertTrue(waitFor(() -> device.get("lan", "status").equals("0")));
		assertFalse(dhcp.findPreference("KEY_SETTINGDHCP_IPSTART").isEnabled());

		// Back on the screen, the switch shows the stored state and the device's.
		SettingDHCP again = open(SettingDHCP.class);
		SwitchPreference serverAgain = (SwitchPreference) again.findPreference("KEY_SETTINGDHCP_SERVERSTATUS");
		// Once the reopened screen is filled, its switch is unchecked, matching the status posted
		// above.
		assertTrue(waitFor(() -> text(again.findPreference("KEY_SETTINGDHCP_IPSTART").getSummary()).equals("192.168.0.100")));
		assertFalse(serverAgain.isChecked());

		// A new router address moves the range and the app's router address with it.
		String standIn = MifiConfig.ipRouter;
		enter((EditTextPreference) again.findPreference("KEY_SETTINGDHCP_IP"), "192.168.8.1");
		// Waits up to 20000 for the app's router address to change after the post.
		boolean moved = host.runUntil(() -> !standIn.equals(MifiConfig.ipRouter), 20000);
		// The new address is copied first, and the old one is put back before any assert, so a
		// failing check cannot leave the app at 192.168.8.1.
		String routerAddress = MifiConfig.ipRouter;
		MifiConfig.ipRouter = standIn; // the stand-in stays on this machine
		assertTrue(moved);
		assertEquals("192.168.8.1", routerAddress);
		assertEquals("192.168.8.1", device.get("lan", "ip"));
		assertEquals("192.168.8.100", device.get("lan", "start"));
		assertEquals("192.168.8.200", device.get("lan", "end"));
	}

	@Test
	public void postsTheDeviceMissesSaySo() throws Exception {
		SettingWlan wlan = open(SettingWlan.class);
		ListPreference channel = (ListPreference) wlan.findPreference("KEY_SETTINGWLAN_CHANNEL");
		assertTrue(waitFor(() -> "6".equals(channel.getValue())));
		// With the device stopped, the channel post fails and shows PostData_Fail.
		device.stop();
		enter(channel, "11");
		assertTrue(waitFor(() -> wlan.getString(R.string.Notification_PostData_Fail).equals(lastToast())));

		// A new router address the device misses: the app stays at the one it has.
		device.start(0);
		// The restarted device may listen on another port, so the router address is pointed at it
		// before the screen opens.
		MifiConfig.ipRouter = "127.0.0.1:" + device.getPort();
		SettingDHCP dhcp = open(SettingDHCP.class);
		assertTrue(waitFor(() -> text(dhcp.findPreference("KEY_SETTINGDHCP_IPSTART").getSummary()).equals("192.168.0.100")));
		String standIn = MifiConfig.ipRouter;
		device.stop();
		lastToastCleared();
		enter((EditTextPreference) dhcp.findPreference("KEY_SETTINGDHCP_IP"), "192.168.8.1");
		assertTrue(waitFor(() -> dhcp.getString(R.string.Notification_PostData_Fail).equals(lastToast())));
		// A failed router post leaves MifiConfig.ipRouter as it was.
		assertEquals(standIn, MifiConfig.ipRouter);
	}

	@Test
	public void wlanSettingsAndMacFilter() throws Exception {
		SettingWlan wlan = open(SettingWlan.class);
		ListPreference mode = (ListPreference) wlan.findPreference("KEY_SETTINGWLAN_WORKMODE");
		ListPreference bandwidth = (ListPreference) wlan.findPreference("KEY_SETTINGWLAN_BANDWIDTH");
		ListPreference channel = (ListPreference) wlan.findPreference("KEY_SETTINGWLAN_CHANNEL");
		// Once fetched, mode 0 leaves the bandwidth list enabled, showing 40MHz.
		assertTrue(waitFor(() -> "6".equals(channel.getValue()) && "0".equals(mode.getValue())));
		assertTrue(bandwidth.isEnabled());
		assertEquals("40MHz", text(bandwidth.getSummary()));

		enter(channel, "11");
		assertTrue(waitFor(() -> device.get("uapxb_wlan_basic_settings", "channel").equals("11")));
		// After a channel change, either toast counts.
		assertTrue(waitFor(() -> lastToast().equals(wlan.getString(R.string.Notification_SettingWlan_Retry))
				|| lastToast().equals(wlan.getString(R.string.Notification_PostData_Succeed))));
		enter(mode, "1");
		// Mode 1 disables bandwidth at once, before its post completes.
		assertFalse(bandwidth.isEnabled());
		assertTrue(waitFor(() -> device.get("uapxb_wlan_basic_settings", "net_mode").equals("1")));
		lastToastCleared();
		// Waits, without asserting, for the mode post's toast, so the max-clients post comes after
		// it.
		waitFor(() -> lastToast() != null);
		enter((ListPreference) wlan.findPreference("KEY_SETTINGWLAN_MAXCLIENTS"), "8");
		assertTrue(waitFor(() -> device.get("uapxb_wlan_basic_settings", "max_clients").equals("8")));

		// The MAC filter row opens its screen.
		tap(wlan, wlan.getPreferenceScreen().getPreference(wlan.getPreferenceScreen().getPreferenceCount() - 1));
		// The last row of the WLAN screen is the MAC filter entry, which starts
		// SettingMACAddressFilter.
		SettingMACAddressFilter filter = next(wlan, SettingMACAddressFilter.class);
		SwitchPreference enable = (SwitchPreference) filter.findPreference("KEY_SETTINGMACFILTER_STATUS");
		SwitchPreference allow = (SwitchPreference) filter.findPreference("KEY_SETTINGMACFILTER_MODE");
		// Filtering starts off with allow on; enabling it posts enable 1, and turning allow off
		// posts mode 2.
		assertTrue(waitFor(() -> allow.isChecked()));
		assertFalse(enable.isChecked());
		tap(filter, enable);
		assertTrue(waitFor(() -> device.get("uapx_wlan_mac_filters", "enable").equals("1")));
		assertTrue(waitFor(() -> lastToast().equals(filter.getString(R.string.Notification_PostData_Succeed))));
		tap(filter, allow);
		assertTrue(waitFor(() -> device.get("uapx_wlan_mac_filters", "mode").equals("2")));
	}

	@Test
	public void pinEnableWithWrongThenRightPinAndUnlock() throws Exception {
		SettingPinPuk pin = open(SettingPinPuk.class);
		EditTextPreference entry = (EditTextPreference) pin.findPreference("KEY_SETTINGPINPUK_PINSTATUS");
		Preference attempts = pin.findPreference("KEY_SETTINGPINPUK_ATTAMPTS");
		// The summary lists the remaining PIN and PUK tries, 3 and 10 at first.
		assertTrue(waitFor(() -> text(attempts.getSummary()).equals("PIN码剩余次数：3\nPUK码剩余次数：10")));
		assertEquals(pin.getString(R.string.PIN_pref_PinEnable), text(entry.getTitle()));

		// Nine digits are refused with the length toast.
		enter(entry, "123456789");
		assertEquals(pin.getString(R.string.Notification_PINPUK_Setting_PswLength), lastToast());
		// A wrong PIN costs one try, going from 3 to 2, and shows the error toast.
		enter(entry, "0000");
		assertTrue(waitFor(() -> text(attempts.getSummary()).startsWith("PIN码剩余次数：2")));
		assertEquals(pin.getString(R.string.Notification_PINPUK_Setting_Error), lastToast());
		// The same entry toggles: the right PIN turns the lock on and the title becomes
		// PinDisable, and entering it again turns the lock off.
		enter(entry, "1234");
		assertTrue(waitFor(() -> text(entry.getTitle()).equals(pin.getString(R.string.PIN_pref_PinDisable))));
		assertEquals("1", device.get("pin_puk", "pin_enabled"));
		assertEquals(pin.getString(R.string.Notification_PINPUK_Setting_Succeed), lastToast());
		enter(entry, "1234");
		assertTrue(waitFor(() -> text(entry.getTitle()).equals(pin.getString(R.string.PIN_pref_PinEnable))));
		assertEquals("0", device.get("pin_puk", "pin_enabled"));

		// A locked SIM: the entry unlocks it.
		device.set("pin_puk", "<RGW><pin_puk><pin_enabled>1</pin_enabled></pin_puk><MEP><CURRENT_STATUS>PIN_LOCK</CURRENT_STATUS></MEP></RGW>");
		// While the device reports PIN_LOCK, the entry's title is PinUnlock, and the right PIN
		// moves the status to READY.
		SettingPinPuk locked = open(SettingPinPuk.class);
		EditTextPreference unlock = (EditTextPreference) locked.findPreference("KEY_SETTINGPINPUK_PINSTATUS");
		assertTrue(waitFor(() -> text(unlock.getTitle()).equals(locked.getString(R.string.PIN_pref_PinUnlock))));
		enter(unlock, "1234");
		assertTrue(waitFor(() -> device.get("pin_puk", "CURRENT_STATUS").equals("READY")));
	}

	/**
	 * After the reset, lastToast reports only toasts shown from then on.
	 */
	private static void lastToastCleared() {
		org.robolectric.shadows.ShadowToast.reset();
	}
}
