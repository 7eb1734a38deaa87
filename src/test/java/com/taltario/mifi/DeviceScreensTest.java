/*
 * Opens each of the four device screens against the local MifiDevice server and waits until they
 * show the values it serves. open first places the home screen underneath, and conditions are
 * polled through waitFor or host.runUntil while the host runs the app's services. Icons are
 * identified by one pixel's colour through color(), so each level and battery drawable must have a
 * distinct colour.
 */
package com.taltario.mifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltario.mifi.activity.DeviceBattery;
import com.taltario.mifi.activity.DeviceConnected;
import com.taltario.mifi.activity.DeviceRunTime;
import com.taltario.mifi.activity.DeviceSignal;
import com.taltario.mifi.service.WifiCheckService;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J3 to J6: the four device screens show the hotspot's values. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceScreensTest extends DeviceTestCase {

	@Test
	@SuppressWarnings("unchecked")
	public void connectedDevicesListed() {
		DeviceConnected screen = open(DeviceConnected.class);
		ListView list = (ListView) screen.findViewById(R.id.listView_Devices);
		// The list fills only after the screen's request returns, hence the wait; 3 is the number
		// of devices in the server's default data.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		Map<String, Object> phone = (Map<String, Object>) list.getAdapter().getItem(0);
		assertEquals("phone", phone.get("name"));
		assertEquals("已连接", phone.get("connected"));
		assertEquals("192.168.0.100", phone.get("ipAddress"));
		assertEquals("AA:BB:CC:00:00:01", phone.get("mac"));
		assertEquals("WiFi", phone.get("connectType"));
		assertEquals("1时5分3秒", phone.get("connectTime"));
		// The third device carries the other connection label, so both states of the connected
		// text are checked.
		assertEquals("未连接", ((Map<String, Object>) list.getAdapter().getItem(2)).get("connected"));
	}

	@Test
	public void runTimeShown() {
		DeviceRunTime screen = open(DeviceRunTime.class);
		TextView value = (TextView) screen.findViewById(R.id.textView_RunTimeValue);
		assertTrue(waitFor(() -> value.getText().toString().equals("2日5小时\n7分9秒")));
	}

	@Test
	public void signalShownAndRefreshed() throws Exception {
		DeviceSignal screen = open(DeviceSignal.class);
		ImageView level = (ImageView) screen.findViewById(R.id.imageView_Signal_Level);
		TextView network = (TextView) screen.findViewById(R.id.textView_Signal_NetConnectionValue);
		// LTE, rssi 24: level 1.
		assertTrue(waitFor(() -> level.getVisibility() == View.VISIBLE && color(level.getDrawable()) == Color.rgb(229, 57, 53)));
		assertEquals("LTE", network.getText().toString());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.textView_NoSignal).getVisibility());

		// The hotspot's signal rises; the screen's 5 s refresh shows level 4.
		device.set("status1", "<RGW><cellular><rssi>50</rssi></cellular></RGW>");
		// 12000 ms covers more than two of the 5 s refresh cycles, which is shorter than waitFor's
		// 20 s limit.
		assertTrue(host.runUntil(() -> color(level.getDrawable()) == Color.rgb(67, 160, 71), 12000));
		// The refresh hands the Wi-Fi check back, which stopped for its request.
		assertTrue(waitFor(() -> host.isRunning(WifiCheckService.class)));

		// A SIM status of 1: the no-signal text instead of the icon.
		device.set("status1", "<RGW><cellular><sim_status>1</sim_status></cellular></RGW>");
		assertTrue(host.runUntil(() -> screen.findViewById(R.id.textView_NoSignal).getVisibility() == View.VISIBLE, 12000));
		assertEquals(View.INVISIBLE, level.getVisibility());
	}

	@Test
	public void batteryShown() {
		DeviceBattery screen = open(DeviceBattery.class);
		View battery = screen.findViewById(R.id.imageView_BatteryVoltage);
		// 75 and not charging: ic_battery_2.
		assertTrue(waitFor(() -> color(battery.getBackground()) == Color.rgb(192, 202, 51)));
	}

	/**
	 * Reads the pixel at (2, 2) and forces full alpha so it compares equal to Color.rgb. A
	 * non-bitmap or empty drawable gives 0, which matches no expected colour, so waitFor keeps
	 * polling.
	 */
	static int color(Drawable drawable) {
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			return 0;
		}
		return ((BitmapDrawable) drawable).getBitmap().getPixel(2, 2) | 0xFF000000;
	}
}
