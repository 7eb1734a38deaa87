/*
 * Part of the Robolectric host, not of the app. Robolectric records started and stopped services
 * in two separate lists, which loses their order; this shadow also keeps one ordered queue of
 * both, so AndroidHost can start and stop the app's services in the order the app asked. And as
 * Android does, it refuses a service intent that names no package only for apps that target
 * API 21 or later; Robolectric refuses it for every app.
 */
package com.taltario.mifi.host;

import android.content.ComponentName;
import android.content.Intent;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowServiceContextImpl extends ShadowContextImpl {

	/** A start (true) or stop (false) of the service the intent names. */
	static final ConcurrentLinkedQueue<Object[]> REQUESTS = new ConcurrentLinkedQueue<Object[]>();

	@Implementation
	@Override
	protected ComponentName startService(Intent service) {
		// Only starts and stops are queued, so a service the app only binds is never created,
		// though Android would create it under BIND_AUTO_CREATE.
		REQUESTS.add(new Object[] { Boolean.TRUE, new Intent(service) });
		return super.startService(service);
	}

	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
			super.validateServiceIntent(service);
		}
	}

	@Implementation
	@Override
	protected boolean stopService(Intent name) {
		REQUESTS.add(new Object[] { Boolean.FALSE, new Intent(name) });
		return super.stopService(name);
	}
}
