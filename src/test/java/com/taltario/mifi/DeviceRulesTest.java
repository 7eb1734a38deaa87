/*
 * Checks LocalDataManager's conversions from device status values to what the screens show. These
 * are the signal-level drawable for each network mode, the battery drawable by charge and charging
 * flag, and the run-time and connection-time text. The helpers build CellularStatus and LanStatus
 * objects that carry only the fields each rule reads. The tests are plain calls with no device
 * server.
 */
package com.taltario.mifi;

import static org.junit.Assert.assertEquals;

import com.taltario.mifi.xmlData.LocalDataManager;
import com.taltario.mifi.xmlData.dataTemplate.deviceManagement.KnownDevices;
import com.taltario.mifi.xmlData.dataTemplate.status.CellularStatus;
import com.taltario.mifi.xmlData.dataTemplate.status.LanStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the device screens rest on: signal bands, battery bands, time formats. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

	/**
	 * The array index is the signal level 0 to 4, so a case can name its expected drawable by
	 * level number.
	 */
	private static final int[] LEVEL = { R.drawable.ic_index_signal_0, R.drawable.ic_index_signal_1,
			R.drawable.ic_index_signal_2, R.drawable.ic_index_signal_3, R.drawable.ic_index_signal_4 };

	@Test
	public void signalBandsPerSysMode() {
		// sys_mode, then each rssi and the level it gives: the first rssi of each band and the
		// last below it.
		int[][] cases = {
				{ 17, 19, 0, 20, 1, 26, 1, 27, 2, 34, 2, 35, 3, 42, 3, 43, 4, 97, 4 },
				{ 15, 13, 0, 14, 1, 22, 2, 30, 3, 37, 3, 38, 4, 99, 4 },
				{ 3, 4, 0, 5, 1, 13, 2, 21, 3, 28, 3, 29, 4, 63, 4 },
				{ 5, 13, 0, 14, 1, 21, 1, 22, 2, 30, 3, 38, 4 } };
		for (int[] mode : cases) {
			// i starts at 1 and steps by 2, so mode[i] is an rssi and mode[i + 1] its level. Every
			// row therefore needs an odd length, which all four have.
			for (int i = 1; i < mode.length; i += 2) {
				assertEquals("sys_mode " + mode[0] + " rssi " + mode[i], LEVEL[mode[i + 1]],
						LocalDataManager.getSignalDrawableId(cellular(mode[i]), mode[0], 0));
			}
		}
		// An unknown mode or a missing rssi keeps the stored level.
		assertEquals(-1, LocalDataManager.getSignalDrawableId(cellular(30), 9, 0));
		assertEquals(-1, LocalDataManager.getSignalDrawableId(new CellularStatus(), 17, 0));
		// getCellularSysMode names mode 17 but returns an empty string for mode 9, the same mode
		// that gets no signal band above.
		assertEquals("LTE", LocalDataManager.getCellularSysMode(17));
		assertEquals("", LocalDataManager.getCellularSysMode(9));
	}

	@Test
	public void batteryBandsAndCharging() {
		// The first argument is the charging flag. With 1, the charging drawable is chosen
		// whatever the charge, as 5 shows. With 0, the bands are up to 10, 11 to 50, 51 to 90, and
		// above 90, and each edge is tested on both sides.
		assertEquals(R.drawable.ic_battery, LocalDataManager.getBatteryVoltageResourceId(1, 5));
		assertEquals(R.drawable.ic_battery_0, LocalDataManager.getBatteryVoltageResourceId(0, 10));
		assertEquals(R.drawable.ic_battery_1, LocalDataManager.getBatteryVoltageResourceId(0, 11));
		assertEquals(R.drawable.ic_battery_1, LocalDataManager.getBatteryVoltageResourceId(0, 50));
		assertEquals(R.drawable.ic_battery_2, LocalDataManager.getBatteryVoltageResourceId(0, 51));
		assertEquals(R.drawable.ic_battery_2, LocalDataManager.getBatteryVoltageResourceId(0, 90));
		assertEquals(R.drawable.ic_battery_3, LocalDataManager.getBatteryVoltageResourceId(0, 91));
	}

	@Test
	public void runTimeAndConnectionTimeFormats() {
		// Leading zero units are dropped. No days means no day part, and under an hour there is no
		// line break. Once a larger unit is present, lower zeros still appear, as the 0 minutes
		// here do. All zeros give an empty string.
		assertEquals("2小时\n0分5秒", LocalDataManager.getDeviceRunTime(lan(0, 2, 0, 5)));
		assertEquals("1日0小时\n0分0秒", LocalDataManager.getDeviceRunTime(lan(1, 0, 0, 0)));
		assertEquals("3分0秒", LocalDataManager.getDeviceRunTime(lan(0, 0, 3, 0)));
		assertEquals("", LocalDataManager.getDeviceRunTime(lan(0, 0, 0, 0)));

		KnownDevices device = new KnownDevices();
		// The device's "hours, mins, secs" text becomes compact units with no spaces. A null
		// conn_time gives an empty string rather than an exception.
		device.conn_time = "1 hours, 5 mins, 3 secs";
		assertEquals("1时5分3秒", LocalDataManager.getConnectedDeviceConnectedTime(device));
		device.conn_time = null;
		assertEquals("", LocalDataManager.getConnectedDeviceConnectedTime(device));
	}

	/**
	 * Only rssi is set; every other field keeps its default.
	 */
	private static CellularStatus cellular(int rssi) {
		CellularStatus data = new CellularStatus();
		data.rssi = rssi;
		return data;
	}

	private static LanStatus lan(int days, int hours, int minutes, int seconds) {
		LanStatus data = new LanStatus();
		data.run_days = days;
		data.run_hours = hours;
		data.run_minutes = minutes;
		data.run_seconds = seconds;
		return data;
	}
}
