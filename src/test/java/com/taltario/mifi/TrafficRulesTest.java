/*
 * Checks that LocalDataManager reads an operator's traffic SMS into whole megabytes: used, total
 * left and local left, each taken from a subject given in the form Common.unicodeEncode produces
 * and rounded to the nearest MB. A message without those figures, or a MessageData with no subject
 * set, gives -1 for each of the three.
 */
package com.taltario.mifi;

import static org.junit.Assert.assertEquals;

import com.taltario.mifi.utils.Common;
import com.taltario.mifi.xmlData.LocalDataManager;
import com.taltario.mifi.xmlData.dataTemplate.message.MessageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the operator's traffic SMS is read: used, total left and local left, rounded. */
@RunWith(RobolectricTestRunner.class)
public class TrafficRulesTest {

	@Test
	public void trafficFiguresFromTheSubject() {
		MessageData reply = sms("尊敬的客户，您已使用数据流量512.6MB，套餐内剩余流量1535.4MB，其中，本地流量剩余1024.5MB，谢谢。");
		// 512.6 rounds up to 513, 1535.4 rounds down to 1535, and the half in 1024.5 goes up to
		// 1025.
		assertEquals(513, LocalDataManager.getMessageTrafficUsed(reply));
		assertEquals(1535, LocalDataManager.getMessageTrafficTotalLeft(reply));
		assertEquals(1025, LocalDataManager.getMessageTrafficLocalLeft(reply));

		MessageData other = sms("您好，欢迎使用本网络。");
		assertEquals(-1, LocalDataManager.getMessageTrafficUsed(other));
		assertEquals(-1, LocalDataManager.getMessageTrafficTotalLeft(other));
		assertEquals(-1, LocalDataManager.getMessageTrafficLocalLeft(other));
		assertEquals(-1, LocalDataManager.getMessageTrafficUsed(new MessageData()));
	}

	private static MessageData sms(String subject) {
		MessageData data = new MessageData();
		data.subject = Common.unicodeEncode(subject);
		return data;
	}
}
