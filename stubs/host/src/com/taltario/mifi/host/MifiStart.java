/*
 * The start command (see README): runs the app as its users run it, with Robolectric as the
 * phone, against the hotspot and update-server stand-ins on this machine. It starts both
 * stand-ins, points MifiConfig at them, connects Wi-Fi, launches Splash, lets it open MifiIndex,
 * runs the services the app starts until the home screen shows the stand-in's data, then prints
 * what the home screen shows and saves a picture of it to target/mifi-home.png.
 */
package com.taltario.mifi.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.R;
import com.taltario.mifi.activity.MifiIndex;
import com.taltario.mifi.activity.Splash;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.device.MifiDevice;
import standin.update.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MifiStart {

	@Test
	public void start() throws Exception {
		MifiDevice device = new MifiDevice(Paths.get("stubs/mifi-device/data"));
		device.start(0);
		UpdateServer updateServer = new UpdateServer(1);
		updateServer.start(0);
		MifiConfig.ipRouter = "127.0.0.1:" + device.getPort();
		MifiConfig.ipRouterReset = MifiConfig.ipRouter;
		MifiConfig.urlVersionUpdate = updateServer.getUrl();

		AndroidHost host = new AndroidHost();
		host.setWifiConnected(true);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// On a phone, Android would start MifiIndex itself and pause and stop Splash; here
		// MifiIndex is built from the intent Splash recorded, and Splash stays resumed.
		Activity index = Robolectric.buildActivity(MifiIndex.class, next).setup().get();
		TextView mode = (TextView) index.findViewById(R.id.Index_textView_Mode);
		View dial = index.findViewById(R.id.Index_gpView_Options);
		boolean shown = host.runUntil(() -> !mode.getText().toString().equals(index.getString(R.string.Common_NA)),
				20000);

		System.out.println("Home screen " + (shown ? "shows the hotspot's data" : "got no data from the hotspot"));
		System.out.println("  operator (mode text): " + mode.getText());
		System.out.println("  devices on the dial:  " + tip(dial));
		Bitmap bitmap = Bitmap.createBitmap(index.getWindow().getDecorView().getWidth(),
				index.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
		index.getWindow().getDecorView().draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/mifi-home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture:              target/mifi-home.png");

		host.shutdown();
		device.stop();
		updateServer.stop();
	}

	private static Object tip(View dial) throws Exception {
		Field field = dial.getClass().getDeclaredField("mTip");
		field.setAccessible(true);
		return field.get(dial);
	}
}
