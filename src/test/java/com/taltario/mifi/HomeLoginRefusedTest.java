/*
 * Uses the "refused" data folder, so the device server rejects the app's built-in admin login. The
 * first test runs the host for seven seconds and checks that the home screen stayed logged out,
 * with no mode text and no device count. The second drives WebTool directly with the password the
 * server accepts. It checks that login and a GET of status1 both succeed, and succeed again after
 * a logout and a fresh login.
 */
package com.taltario.mifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.taltario.mifi.activity.MifiIndex;
import com.taltario.mifi.utils.WebTool;
import com.taltario.mifi.xmlData.XmlDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2 when the hotspot refuses the app's admin login: nothing is fetched; its own password logs in. */
@RunWith(RobolectricTestRunner.class)
public class HomeLoginRefusedTest extends DeviceTestCase {

	@Override
	protected String[] deviceData() {
		return new String[] { "refused" };
	}

	@Test
	public void refusedLoginFetchesNothing() throws Exception {
		MifiIndex index = open(MifiIndex.class);
		// A fixed 7000 ms is used rather than a wait, because the test checks that nothing
		// changes. The time leaves room for the app's login attempts to run and fail.
		host.runFor(7000);
		assertFalse(MifiConfig.isLoginMifi);
		assertEquals(index.getString(R.string.Common_NA),
				((TextView) index.findViewById(R.id.Index_textView_Mode)).getText().toString());
		// 0 is mTip's starting value, so the count was never set.
		assertEquals(0, HomeDialTest.field(index.findViewById(R.id.Index_gpView_Options), "mTip"));
	}

	@Test
	public void theHotspotsOwnPasswordLogsInAndSignsRequestsAfterALogoutToo() {
		Context context = RuntimeEnvironment.getApplication();
		// No home screen is opened here, so the HTTP client is set up by hand and released at the
		// end.
		WebTool.InitHttpClient();
		// Both login and requestFromServer are expected to return 1 when they succeed.
		assertEquals(1, WebTool.login("admin", "not-admin"));
		assertEquals(1, XmlDataManager.requestFromServer(context, WebTool.WebRequestType.GET, "status1", "wan", null, null));
		assertTrue(WebTool.logout());
		assertEquals(1, WebTool.login("admin", "not-admin"));
		assertEquals(1, XmlDataManager.requestFromServer(context, WebTool.WebRequestType.GET, "status1", "wan", null, null));
		WebTool.releaseHttpClient();
	}
}
