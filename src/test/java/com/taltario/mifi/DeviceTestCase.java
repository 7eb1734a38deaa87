/*
 * Base class for tests that drive the app against a local MifiDevice HTTP server. Before each test
 * it starts the server from the default data plus any subclass folders, points MifiConfig at it,
 * clears the login flags and creates an AndroidHost with Wi-Fi up. After each test it tears the
 * screens down newest first, then shuts the host down, then stops the server. Screens opened
 * through open and next form a stack in which only the top one stays resumed. The helpers imitate
 * user input through Preference's protected methods and poll the host until a condition holds.
 */
package com.taltario.mifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.taltario.mifi.activity.MifiIndex;
import com.taltario.mifi.host.AndroidHost;
import com.taltario.mifi.service.WifiCheckService;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.device.MifiDevice;

/** Runs a test against the hotspot stand-in, with Wi-Fi up and the app's services run. */
public abstract class DeviceTestCase {

	/**
	 * Subclasses use this to change what the server answers mid-test and to read what the app sent
	 * it.
	 */
	protected MifiDevice device;
	protected AndroidHost host;

	/** Folders under src/test/resources whose files replace the stand-in's defaults. */
	protected String[] deviceData() {
		// Empty by default, so only the base data folder is served.
		return new String[0];
	}

	@Before
	public void startDevice() throws Exception {
		String[] extra = deviceData();
		Path[] dirs = new Path[extra.length + 1];
		dirs[0] = Paths.get("stubs/mifi-device/data");
		for (int i = 0; i < extra.length; i++) {
			dirs[i + 1] = Paths.get("src/test/resources/device", extra[i]);
		}
		device = new MifiDevice(dirs);
		// Port 0 lets the server take any free port. getPort reports the port actually bound, so
		// ipRouter names the loopback host with that port.
		device.start(0);
		MifiConfig.ipRouter = "127.0.0.1:" + device.getPort();
		MifiConfig.ipRouterReset = MifiConfig.ipRouter;
		// Nothing is expected to listen on port 9 of this machine, so the version check fails at
		// once instead of reaching the network.
		MifiConfig.urlVersionUpdate = "http://127.0.0.1:9/upload/VersionUpdate.xml";
		// As a new run of the app: not logged in until this device's login says so.
		MifiConfig.isLoginMifi = false;
		MifiConfig.isLastLoginMifi = false;
		host = new AndroidHost();
		// Wi-Fi is marked connected before any screen opens, so the first check the app makes
		// already sees a connection.
		host.setWifiConnected(true);
	}

	@After
	public void stopDevice() {
		// The screens go as the user leaves them, which ends their requests.
		for (int i = screens.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> screen = screens.get(i);
			if (i == screens.size() - 1) {
				screen.pause();
			}
			screen.stop().destroy();
		}
		// The host stops before the server, so the services it runs finish while the server they
		// call is still up.
		host.shutdown();
		device.stop();
	}

	/**
	 * Controllers in the order the screens were opened; the last one is the screen in front.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	/** Opens the screen as the app does: over the home screen, which sets up the web client. */
	protected <T extends Activity> T open(Class<T> activity) {
		if (activity != MifiIndex.class) {
			// The recursion ends at MifiIndex, which is built directly, so every other screen gets
			// exactly one home screen beneath it.
			open(MifiIndex.class);
		}
		return show(Robolectric.buildActivity(activity));
	}

	/** Opens the screen the given one started last, which goes to the background. */
	protected <T extends Activity> T next(Activity from, Class<T> activity) {
		// Builds the screen from the intent the earlier screen actually started, so its extras
		// arrive. getNextStartedActivity also removes that intent from the queue.
		return show(Robolectric.buildActivity(activity, shadowOf(from).getNextStartedActivity()));
	}

	private <T extends Activity> T show(ActivityController<T> controller) {
		if (!screens.isEmpty()) {
			ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
			if (!top.get().isFinishing()) {
				top.pause();
			}
		}
		screens.add(controller);
		// setup takes the screen through create, start, resume and visible, so the returned screen
		// is running in front.
		return controller.setup().get();
	}

	/** The user leaves the screen for a moment and comes back to it. */
	protected void leaveAndReturn(Activity screen) {
		for (ActivityController<? extends Activity> controller : screens) {
			if (controller.get() == screen) {
				// Pausing and resuming fires the screen's onPause and onResume without stopping
				// it.
				controller.pause().resume();
			}
		}
	}

	/** Runs the action once, on the Wi-Fi check's next report of a login, in turn with the screens' receivers. */
	protected static void onceWifiCheckReports(Runnable action) {
		// The receiver hears broadcasts whose action is WifiCheckService's class name. It acts
		// only when the wifiConnected extra is true, and mIsDone limits the action to one run.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			private boolean mIsDone = false;

			@Override
			public void onReceive(Context context, Intent intent) {
				if (!mIsDone && intent.getBooleanExtra("wifiConnected", false)) {
					mIsDone = true;
					action.run();
				}
			}
		}, new IntentFilter(WifiCheckService.class.getName()));
	}

	protected boolean waitFor(BooleanSupplier condition) {
		// runUntil returns false if the condition never holds within 20 s of host time, and the
		// caller's assertTrue turns that into a failure.
		return host.runUntil(condition, 20000);
	}

	/** The user enters or picks a value in a preference's dialog and presses OK. */
	protected static void enter(Preference preference, String value) throws Exception {
		// callChangeListener is protected, so it is reached by reflection. The screen's listener
		// is asked first, and the value is stored only if it accepts, as pressing OK in a dialog
		// does.
		Method callChangeListener = Preference.class.getDeclaredMethod("callChangeListener", Object.class);
		callChangeListener.setAccessible(true);
		if ((Boolean) callChangeListener.invoke(preference, value)) {
			if (preference instanceof EditTextPreference) {
				((EditTextPreference) preference).setText(value);
			} else {
				((ListPreference) preference).setValue(value);
			}
		}
	}

	/** The user taps a preference in its screen: a switch flips, a row with an intent opens it. */
	protected static void tap(PreferenceActivity screen, Preference preference) throws Exception {
		// performClick with a PreferenceScreen is not reachable from outside the package, so
		// reflection calls it with the activity's root screen.
		Method performClick = Preference.class.getDeclaredMethod("performClick", PreferenceScreen.class);
		performClick.setAccessible(true);
		performClick.invoke(preference, screen.getPreferenceScreen());
	}

	protected static String lastToast() {
		// Returns the text of the newest toast Robolectric recorded, whichever screen showed it.
		return ShadowToast.getTextOfLatestToast();
	}
}
