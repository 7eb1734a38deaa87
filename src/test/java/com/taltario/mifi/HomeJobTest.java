/*
 * Runs the home screen against the device server. Once the home screen has logged in, its mode
 * text shows the mobile label and the dial's tip holds the device count. Pressing Back twice in a
 * row exits.
 */
package com.taltario.mifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.taltario.mifi.activity.MifiIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2: the home screen logs in to the hotspot and shows its device count and operator. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest extends DeviceTestCase {

	@Test
	public void homeShowsDeviceCountAndOperator() throws Exception {
		MifiIndex index = open(MifiIndex.class);
		TextView mode = (TextView) index.findViewById(R.id.Index_textView_Mode);
		assertTrue(waitFor(() -> mode.getText().toString().equals(index.getString(R.string.Common_Mobile))));
		// The tip is the number of devices the server lists, 3 in its default data. Waiting for
		// the mode text first makes sure the fetched data has arrived before the private mTip is
		// read.
		assertEquals(3, HomeDialTest.field(index.findViewById(R.id.Index_gpView_Options), "mTip"));
		assertTrue(MifiConfig.isLoginMifi);
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MifiIndex index = open(MifiIndex.class);
		pressBack(index);
		// The first Back only shows the retry toast. The second, sent straight after, finishes the
		// screen.
		assertFalse(index.isFinishing());
		assertEquals(index.getString(R.string.Notification_Exit_Retry), lastToast());
		pressBack(index);
		assertTrue(index.isFinishing());
	}

	private static void pressBack(MifiIndex index) {
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
