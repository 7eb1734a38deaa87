/*
 * Runs the Message screen against the device server. The first test reaches it from the home menu
 * and waits for three messages listed newest first. It then waits until the server has recorded
 * every message as read and the screen's fetch steps are done, and deletes the second message
 * through its context menu. The second test has the server drop all messages before the screen
 * opens, then checks the empty-list text.
 */
package com.taltario.mifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltario.mifi.activity.Message;
import com.taltario.mifi.activity.MifiIndex;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** J11: the home menu's Message lists the SMS, marks them read and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest extends DeviceTestCase {

	@Test
	@SuppressWarnings("unchecked")
	public void listReadAndDelete() {
		MifiIndex index = open(MifiIndex.class);
		// clickMenuItem fires the home screen's Message option, and next opens the screen that the
		// home screen started.
		shadowOf(index).clickMenuItem(R.id.menu_Index_Message);
		Message message = next(index, Message.class);
		ListView list = (ListView) message.findViewById(R.id.listView_Message);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		Map<String, String> newest = (Map<String, String>) list.getAdapter().getItem(0);
		assertEquals("10010", newest.get("title"));
		// The list shows each date as year, month and day in Chinese form rather than the device's
		// raw value.
		assertEquals("2026年12月10日", newest.get("date"));
		assertEquals("Your bill is ready.", newest.get("content"));
		assertEquals("晚上一起吃饭吗？", ((Map<String, String>) list.getAdapter().getItem(1)).get("content"));
		// The server's status list turns to all 1s once the app has marked each message read.
		// Marking happens after the list shows, hence the poll.
		assertTrue(waitFor(() -> device.get("message", "status").equals("1,1,1")));
		// The delete is sent only once Message's static getDataStep holds -1.
		assertTrue(waitFor(() -> Integer.valueOf(-1).equals(HomeDialTest.field(Message.class, "getDataStep"))));

		// A long press on the second SMS, then Delete.
		message.onContextItemSelected(new RoboMenuItem(R.id.menu_Message_Delete) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// A plain RoboMenuItem carries no menu info, so getMenuInfo is overridden.
				// Position 1 and id 1 name the second row, as a long press on it would.
				return new AdapterView.AdapterContextMenuInfo(list.getChildAt(1), 1, 1);
			}
		});
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		// The server's index list now holds only 3 and 1, so the message with id 2, second in the
		// list, was removed.
		assertEquals("3,1", device.get("message", "index"));
		assertEquals(message.getString(R.string.Notification_Message_Delete_Succeed), lastToast());
		// The former third message moves up to position 1.
		assertEquals("10086", ((Map<String, String>) list.getAdapter().getItem(1)).get("title"));
	}

	@Test
	public void noMessagesSaysSo() throws Exception {
		// device.set gives the server a DELETE_SMS request for ids 1, 2 and 3 before any screen
		// opens, so the list loads empty.
		device.set("message", "<RGW><message><flag><message_flag>DELETE_SMS</message_flag></flag>"
				+ "<set_message><delete_message_id>1,2,3,</delete_message_id></set_message></message></RGW>");
		Message message = open(Message.class);
		ListView list = (ListView) message.findViewById(R.id.listView_Message);
		// The wait only checks that an adapter exists; the count of 0 then shows the load finished
		// with no messages.
		assertTrue(waitFor(() -> list.getAdapter() != null));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, message.findViewById(R.id.textView_Message_NoMessage).getVisibility());
	}
}
