package com.taltario.mifi;

import android.app.Activity;

import com.taltario.mifi.activity.MifiIndex;
import com.taltario.mifi.host.AndroidHost;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.device.MifiDevice;

/** Runs a test against the hotspot stand-in, with Wi-Fi up and the app's services run. */
public abstract class DeviceTestCase {

	protected MifiDevice device;
	protected AndroidHost host;

	/** Folders under src/test/resources whose files replace the stand-in's defaults. */
	protected String[] deviceData() {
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
		device.start(0);
		MifiConfig.ipRouter = "127.0.0.1:" + device.getPort();
		MifiConfig.ipRouterReset = MifiConfig.ipRouter;
		MifiConfig.urlVersionUpdate = "http://127.0.0.1:9/upload/VersionUpdate.xml";
		host = new AndroidHost();
		host.setWifiConnected(true);
	}

	@After
	public void stopDevice() {
		host.shutdown();
		device.stop();
	}

	/** Opens the screen as the app does: over the home screen, which sets up the web client. */
	protected <T extends Activity> T open(Class<T> activity) {
		Robolectric.buildActivity(MifiIndex.class).setup().pause();
		return Robolectric.buildActivity(activity).setup().get();
	}

	protected boolean waitFor(BooleanSupplier condition) {
		return host.runUntil(condition, 20000);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
