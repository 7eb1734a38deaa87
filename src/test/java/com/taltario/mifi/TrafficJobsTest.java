/*
 * Runs the traffic screens and TrafficQueryService against the device from DeviceTestCase, seeding
 * the plan, used bytes and first-run flag through SharedPreferencesTool. Traffic reads the month's
 * used bytes from the device's statistics and shows used MB, MB left and percent left of the saved
 * plan. TrafficSetting edits the plan and the used figure. The query service sends an SMS through
 * the device, waits for the reply and hands it to TrafficCalibrationSetting through an activity or
 * a notification. host.runUntil and runFor give the service's polling time to run.
 */
package com.taltario.mifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.preference.EditTextPreference;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltario.mifi.activity.Traffic;
import com.taltario.mifi.activity.TrafficCalibration;
import com.taltario.mifi.activity.TrafficCalibrationSetting;
import com.taltario.mifi.activity.TrafficDetail;
import com.taltario.mifi.activity.TrafficSetting;
import com.taltario.mifi.service.TrafficQueryService;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** J7 to J10: traffic overview, settings, SMS calibration and detail, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrafficJobsTest extends DeviceTestCase {

	/**
	 * Sets stat_mang_method to 1, which these tests use as monitoring already on.
	 */
	private static final String MONITOR_ON = "<RGW><statistics><WanStatistics><stat_mang_method>1</stat_mang_method></WanStatistics></statistics></RGW>";

	private Context context() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void trafficShowsWhatIsLeftOfThePlan() throws Exception {
		// Monitoring on, 512 MB used this month, a 1024 MB plan saved.
		device.set("statistics", MONITOR_ON);
		// A 1024 MB plan with 512 MB used leaves 512 MB, or 50%.
		SharedPreferencesTool.setFloat(context(), "KEY_TRAFFIC_DATA", 1024f);
		SharedPreferencesTool.setBoolean(context(), "KEY_TRAFFIC_FLAG_FIRST", true);
		Traffic traffic = open(Traffic.class);
		TextView percent = (TextView) traffic.findViewById(R.id.textView_Traffic_TrafficLeftPercentValue);
		assertTrue(waitFor(() -> percent.getText().toString().equals("50%")));
		assertEquals("512.0MB", ((TextView) traffic.findViewById(R.id.textView_Traffic_TrafficLeftValue)).getText().toString());
		assertEquals("512.0MB", ((TextView) traffic.findViewById(R.id.textView_Traffic_TrafficUsedValue)).getText().toString());
	}

	@Test
	public void trafficTurnsMonitoringOnAndPostsUsedBytes() {
		// 104857600 bytes is 100 × 1024 × 1024, or 100 MB; opening the screen posts it and sets
		// stat_mang_method to 1.
		SharedPreferencesTool.setLong(context(), "KEY_TRAFFIC_USED", 104857600L);
		open(Traffic.class);
		assertTrue(waitFor(() -> device.get("statistics", "total_used_month").equals("104857600")));
		assertEquals("1", device.get("statistics", "stat_mang_method"));
	}

	@Test
	public void trafficSettingChecksBoundsAndPostsUsed() throws Exception {
		device.set("statistics", MONITOR_ON);
		Traffic traffic = open(Traffic.class);
		shadowOf(traffic).clickMenuItem(R.id.menu_TrafficSetting);
		TrafficSetting setting = next(traffic, TrafficSetting.class);
		EditTextPreference plan = (EditTextPreference) setting.findPreference("KEY_TRAFFIC_DATA");
		EditTextPreference used = (EditTextPreference) setting.findPreference("KEY_TRAFFIC_USED");
		assertTrue(waitFor(() -> "0.0MB".equals(String.valueOf(plan.getSummary()))));

		// 8192.1 is refused, as is text that is no number; 2048 is stored as a float and shown
		// with one decimal.
		enter(plan, "8192.1");
		assertEquals(setting.getString(R.string.Notification_InputValue_Invalid), lastToast());
		enter(plan, "abc");
		assertEquals(setting.getString(R.string.Notification_InputValue_Invalid), lastToast());
		enter(plan, "2048");
		assertEquals(2048f, SharedPreferencesTool.getFloat(setting, "KEY_TRAFFIC_DATA"), 0f);
		assertEquals("2048.0MB", plan.getSummary().toString());

		enter(used, "-1");
		assertEquals(setting.getString(R.string.Notification_InputValue_Invalid), lastToast());
		// Used is entered in MB but posted and stored in bytes: 100 × 1048576 = 104857600.
		enter(used, "100");
		assertTrue(waitFor(() -> device.get("statistics", "total_used_month").equals("104857600")));
		assertEquals(104857600L, SharedPreferencesTool.getLong(setting, "KEY_TRAFFIC_USED"));
	}

	@Test
	public void calibrationBySmsSavesTheOperatorsFigures() throws Exception {
		TrafficCalibration calibration = open(TrafficCalibration.class);
		// The calibration button is used only after the login to the device has finished.
		assertTrue(waitFor(() -> MifiConfig.isLoginMifi));
		((Button) calibration.findViewById(R.id.btn_TrafficCalibration_Calibration)).performClick();
		assertTrue(lastToast() + ShadowDialog.getLatestDialog() + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog(), waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText_TrafficCalibrationDialog_IspNumber_Value)).setText("10086");
		((EditText) dialog.findViewById(R.id.editText_TrafficCalibrationDialog_MessageCode)).setText("CXLL");
		dialog.findViewById(R.id.btn_TrafficCalibrationDialog_Ok).performClick();

		// The service sends the SMS through the device, polls the inbox and broadcasts the reply.
		assertTrue(host.runUntil(() -> shadowOf(calibration).peekNextStartedActivity() != null, 30000));
		assertEquals(TrafficCalibrationSetting.class.getName(),
				shadowOf(calibration).peekNextStartedActivity().getComponent().getClassName());
		// The SMS body reaches the device in Common.unicodeEncode hex.
		assertEquals(Common.unicodeEncode("CXLL"), device.get("message", "content"));
		TrafficCalibrationSetting setting = next(calibration, TrafficCalibrationSetting.class);
		String reply = ((TextView) setting.findViewById(R.id.textView_TrafficCalibrationSetting_TrafficMessage)).getText().toString();
		assertTrue(reply, reply.contains("您已使用数据流量512.00MB"));

		((EditText) setting.findViewById(R.id.editText_TrafficCalibrationSetting_TrafficData_Value)).setText("2048");
		((EditText) setting.findViewById(R.id.editText_TrafficCalibrationSetting_TrafficUsed_Value)).setText("600");
		setting.findViewById(R.id.btn_TrafficCalibrationSetting_Save).performClick();
		assertTrue(waitFor(setting::isFinishing));
		// 600 MB is posted as 600 × 1024 × 1024 = 629145600 bytes, and the 2048 MB plan is stored.
		assertEquals(String.valueOf(600L * 1024 * 1024), device.get("statistics", "total_used_month"));
		assertEquals(2048f, SharedPreferencesTool.getFloat(setting, "KEY_TRAFFIC_DATA"), 0f);
	}

	@Test
	public void calibrationInTheBackgroundNotifies() throws Exception {
		// With this flag set, the reply is announced by notification id 1, whose intent opens
		// TrafficCalibrationSetting.
		MifiConfig.isTrafficSettingNotification = true;
		Intent query = new Intent(TrafficQueryService.class.getName()).setPackage(context().getPackageName())
				.putExtra("ispNumber", "10086").putExtra("messageCode", "CXLL");
		open(Traffic.class).startService(query);
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(host.runUntil(() -> shadowOf(manager).getNotification(1) != null, 30000));
		// getSavedIntent gives the Intent wrapped by the notification's PendingIntent.
		Intent opens = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
		assertEquals(TrafficCalibrationSetting.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void detailListsTrafficSmsAndMarksThemRead() throws Exception {
		// A sent SMS to 10086 becomes the single row of the detail list.
		device.set("message", "<RGW><message><flag><message_flag>SEND_SMS</message_flag></flag>"
				+ "<send_save_message><contacts>10086</contacts></send_save_message></message></RGW>");
		Traffic traffic = open(Traffic.class);
		shadowOf(traffic).clickMenuItem(R.id.menu_TrafficSetting);
		TrafficSetting setting = next(traffic, TrafficSetting.class);
		// The detail screen is the third row of TrafficSetting.
		tap(setting, setting.getPreferenceScreen().getPreference(2));
		TrafficDetail detail = next(setting, TrafficDetail.class);
		ListView list = (ListView) detail.findViewById(R.id.listView_TrafficDetail_Content);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		Map<String, Object> row = (Map<String, Object>) list.getAdapter().getItem(0);
		assertEquals("1536MB", row.get("totalTraffic"));
		assertEquals("512MB", row.get("localTraffic"));
		assertNotNull(row.get("date"));
		// Opening the detail marks the messages read on the device, seen as every status entry
		// becoming 1.
		assertTrue(waitFor(() -> device.get("message", "status").equals("1,1,1,1")));
	}

	@Test
	public void percentLeftArithmeticAndBounds() throws Exception {
		device.set("statistics", MONITOR_ON);
		SharedPreferencesTool.setBoolean(context(), "KEY_TRAFFIC_FLAG_FIRST", true);
		// plan MB, used bytes, then % left, MB left and MB used shown.
		Object[][] cases = { { 1000f, 786474762L, "25%", "250.0MB", "750.0MB" }, // 750.04 MB used
				{ 100f, 536870912L, "0%", "0.0MB", "512.0MB" }, // more used than the plan
				{ 0f, 0L, "0%", "0.0MB", "0.0MB" } }; // no plan
		// In the first case, 786474762 / 1048576 ≈ 750.04 MB used leaves 249.96 MB, shown as
		// 250.0MB and 25%. In the second, usage over the plan makes both left figures 0. In the
		// third, a zero plan shows 0% throughout.
		for (Object[] c : cases) {
			SharedPreferencesTool.setFloat(context(), "KEY_TRAFFIC_DATA", (Float) c[0]);
			device.set("statistics", "<RGW><statistics><WanStatistics><total_used_month>" + c[1]
					+ "</total_used_month></WanStatistics></statistics></RGW>");
			Traffic traffic = open(Traffic.class);
			TextView used = (TextView) traffic.findViewById(R.id.textView_Traffic_TrafficUsedValue);
			// The used text is awaited because it changes with the new fetch; the left figures are
			// then read from the same screen.
			assertTrue(waitFor(() -> used.getText().toString().equals(c[4])));
			assertEquals(c[2], ((TextView) traffic.findViewById(R.id.textView_Traffic_TrafficLeftPercentValue)).getText().toString());
			assertEquals(c[3], ((TextView) traffic.findViewById(R.id.textView_Traffic_TrafficLeftValue)).getText().toString());
		}
	}

	@Test
	public void anOlderSmsIsNotTakenAsTheReply() throws Exception {
		// Nobody answers this number; the newest SMS in the inbox is from before the query.
		Intent query = new Intent(TrafficQueryService.class.getName()).setPackage(context().getPackageName())
				.putExtra("ispNumber", "13900000000").putExtra("messageCode", "CXLL");
		open(Traffic.class).startService(query);
		// After six seconds no new reply has come: the older SMS is not saved as the message, and
		// the service is still running.
		host.runFor(6000);
		assertEquals(null, SharedPreferencesTool.getString(context(), "KEY_TRAFFIC_MESSAGE_CONTENT"));
		assertTrue(MifiConfig.isTrafficQueryServiceRunning);
	}

	@Test
	public void aSecondQueryReleasesTheFirstOnesWakeLock() {
		Intent query = new Intent(TrafficQueryService.class.getName()).setPackage(context().getPackageName())
				.putExtra("ispNumber", "13900000000").putExtra("messageCode", "CXLL");
		Traffic traffic = open(Traffic.class);
		traffic.startService(query);
		host.pump();
		// The first query holds a wake lock while it runs.
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		assertTrue(first.isHeld());
		traffic.startService(query);
		host.pump();
		// A second start releases the first query's lock and holds a new one.
		assertFalse(first.isHeld());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
