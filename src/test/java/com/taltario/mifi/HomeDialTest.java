/*
 * Tests start-up and the home dial without a device server. It checks Splash's timed hand-off to
 * MifiIndex, the dial's items and tap routing, and that each service's binder reports MifiConfig's
 * flags. Screens are built directly with Robolectric and the main looper is advanced by hand, so
 * timed behaviour is checked at exact offsets. The static helpers field, tap and nextStarted are
 * also used by the device tests.
 */
package com.taltario.mifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.taltario.mifi.activity.DeviceConnected;
import com.taltario.mifi.activity.MifiIndex;
import com.taltario.mifi.activity.Splash;
import com.taltario.mifi.activity.Traffic;
import com.taltario.mifi.service.IspQueryService;
import com.taltario.mifi.service.TrafficQueryService;
import com.taltario.mifi.service.WifiCheckService;
import com.taltario.mifi.view.GossipItem;
import com.taltario.mifi.view.GossipView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The build's job: Splash opens the home screen, whose dial has four pieces and a centre. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialTest {

	@Before
	public void pointAtThisMachine() {
		// No update server listens here: the check as MifiIndex opens fails at once.
		MifiConfig.urlVersionUpdate = "http://127.0.0.1:9/upload/VersionUpdate.xml";
	}

	@Test
	public void splashOpensIndexAfterThreeSeconds() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// 2900 ms is just under three seconds, so nothing has started yet. A further 200 ms passes
		// the mark, which places the hand-off between 2.9 s and 3.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MifiIndex.class.getName(), next.getComponent().getClassName());
		assertEquals(true, splash.isFinishing());
	}

	@Test
	public void splashLeftEarlyOpensNothing() {
		ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// The splash is destroyed at 1 s and the looper then runs past the 3 s mark, so a start
		// still pending from the destroyed screen would appear here.
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void dialShowsPiecesAndOpensTheirScreens() throws Exception {
		MifiIndex index = Robolectric.buildActivity(MifiIndex.class).setup().get();
		GossipView dial = (GossipView) index.findViewById(R.id.Index_gpView_Options);
		// mItems is private, so it is read through field by reflection.
		List<GossipItem> items = (List<GossipItem>) field(dial, "mItems");
		assertEquals(4, items.size());
		assertEquals(index.getString(R.string.Index_btn_DeviceConnected), items.get(0).mTitle);
		// The centre item's index is -1, the same value GossipView reports for a tap on the
		// centre.
		assertEquals(-1, ((GossipItem) field(dial, "mCenterItem")).mIndex);

		// A tap at the exact middle is inside radius/3, so GossipView reports -1 and the home
		// screen starts Traffic.
		tap(dial, dial.getWidth() / 2f, dial.getHeight() / 2f);
		assertEquals(Traffic.class.getName(), nextStarted(index));
		float radius = Math.min(dial.getWidth(), dial.getHeight()) / 2f;
		// Half a radius up and left of the middle lies about 0.71 radius out, between the centre
		// disc and the edge, in the top-left quadrant. That hits piece 0.
		tap(dial, dial.getWidth() / 2f - radius / 2, dial.getHeight() / 2f - radius / 2);
		assertEquals(DeviceConnected.class.getName(), nextStarted(index));
	}

	@Test
	public void servicesAnswerABoundClient() {
		// Setting the running flags first shows that the query binders report MifiConfig's values.
		// WifiCheckService's binder reports false on a service that has not run.
		MifiConfig.isTrafficQueryServiceRunning = true;
		MifiConfig.isIspQueryServiceRunning = true;
		Intent bind = new Intent();
		assertEquals(false, ((WifiCheckService.NetCheckBinder) Robolectric.buildService(WifiCheckService.class).get()
				.onBind(bind)).getWifiConnected());
		assertEquals(true, ((TrafficQueryService.TrafficQueryBinder) Robolectric.buildService(TrafficQueryService.class)
				.get().onBind(bind)).getTrafficQueryServiceState());
		assertEquals(true, ((IspQueryService.IspQueryBinder) Robolectric.buildService(IspQueryService.class).get()
				.onBind(bind)).getIspQueryServiceState());
	}

	/** A field of the object, or a static one of the class, as the screen holds it. */
	static Object field(Object target, String name) {
		try {
			// Passing a Class reads a static field with null as the receiver. Otherwise an
			// instance field is read, and it must be declared on the object's own class, because
			// getDeclaredField does not search superclasses.
			Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target instanceof Class ? null : target);
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test as an assertion error, so callers need no throws
			// clause.
			throw new AssertionError(e);
		}
	}

	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Both events share one down time and the up comes 50 ms later, making a short tap. The
		// coordinates are relative to the view, as dispatchTouchEvent expects.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static String nextStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Intents with no component are skipped, so the first one that names an activity class is
		// returned. If the queue runs out, the result is null.
		while (intent != null && intent.getComponent() == null) {
			intent = shadowOf(activity).getNextStartedActivity();
		}
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
