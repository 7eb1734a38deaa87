/*
 * Part of the Robolectric host, not of the app: does for the app what Android would, and no more.
 * It runs the services the app starts and ends those it stops (resolved through the manifest's
 * intent filters), keeps the main looper's clock in step with real time so that the app's
 * delayed messages, AsyncTask results and service broadcasts arrive, and reports Wi-Fi as
 * connected or not.
 */
package com.taltario.mifi.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AndroidHost {

	private final Map<String, ServiceController<? extends Service>> running = new HashMap<String, ServiceController<? extends Service>>();
	private int startId = 0;

	public AndroidHost() {
		ShadowServiceContextImpl.REQUESTS.clear();
	}

	/** Wi-Fi up or down, and the connectivity broadcast that tells the app. */
	public void setWifiConnected(boolean connected) {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Starts and stops services as asked, then runs what is due on the main looper. */
	@SuppressWarnings("unchecked")
	public void pump() {
		Object[] request;
		while ((request = ShadowServiceContextImpl.REQUESTS.poll()) != null) {
			Intent intent = (Intent) request[1];
			String name = resolve(intent);
			if (name == null) {
				continue;
			}
			ServiceController<? extends Service> controller = running.get(name);
			if ((Boolean) request[0]) {
				if (controller == null) {
					try {
						// Unlike Android, which posts a service's create and start to the main
						// thread's queue, here they run at once, ahead of any message already due
						// on the looper.
						controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent)
								.create();
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					}
					running.put(name, controller);
				}
				// Android counts start ids per service; this one counter is shared by all
				// services, so the ids one service sees can skip numbers, such as 1 and then 3.
				controller.withIntent(intent).startCommand(0, ++startId);
			} else if (controller != null) {
				running.remove(name).destroy();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the app in real time until the condition holds; false when the time runs out. */
	public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
		long deadline = System.currentTimeMillis() + timeoutMs;
		long last = System.currentTimeMillis();
		while (true) {
			pump();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		}
	}

	/** Lets the app run for a while in real time. */
	public void runFor(long ms) {
		runUntil(() -> false, ms);
	}

	/** Whether the service runs now, as the app last asked. */
	public boolean isRunning(Class<? extends Service> service) {
		return running.containsKey(service.getName());
	}

	/** Ends every service still running, as Android does when the app's process goes. */
	public void shutdown() {
		for (ServiceController<? extends Service> controller : running.values()) {
			controller.destroy();
		}
		running.clear();
	}

	private static String resolve(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component != null) {
			return component.getClassName();
		}
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
		return info == null ? null : info.serviceInfo.name;
	}
}
