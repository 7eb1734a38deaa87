/*
 * Checks two conversions the message screens rely on. The first is Common's hex coding of SMS
 * text. The second is how LocalDataManager renders a message's comma-separated received field and
 * its encoded sender. Each case builds a bare MessageData through sms and compares the string a
 * formatter returns.
 */
package com.taltario.mifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taltario.mifi.utils.Common;
import com.taltario.mifi.xmlData.LocalDataManager;
import com.taltario.mifi.xmlData.dataTemplate.message.MessageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SMS text travels as UTF-16 hex; dates and senders are shown as LocalDataManager formats them. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {

	@Test
	public void unicodeHexRoundTripAndEdges() {
		// Each UTF-16 unit becomes four uppercase hex digits, so "A" (U+0041) gives "0041" and the
		// space in the next case gives "0020".
		assertEquals("0041", Common.unicodeEncode("A"));
		assertEquals("665A4E0A0020007E", Common.unicodeEncode("晚上 ~"));
		assertEquals("晚上 ~", Common.unicodeDecode(Common.unicodeEncode("晚上 ~")));
		// A character beyond the BMP goes as its two surrogates and comes back whole.
		assertEquals("D83DDE00", Common.unicodeEncode("\uD83D\uDE00"));
		assertEquals("\uD83D\uDE00", Common.unicodeDecode("D83DDE00"));
		// Six digits hold one whole group and part of another; the partial "42" is dropped,
		// leaving "A".
		assertEquals("A", Common.unicodeDecode("004142"));
		// Empty and null input both give null rather than an empty string.
		assertNull(Common.unicodeEncode(""));
		assertNull(Common.unicodeEncode(null));
		assertNull(Common.unicodeDecode(""));
	}

	@Test
	public void messageDateAndSender() {
		// The date uses the first three fields only. A short year gains the century, so "5" gives
		// 2005 and "015" gives 2015, while "2026" stays as it is; month and day are zero-padded.
		assertEquals("2015年03月07日", LocalDataManager.getMessageDate(sms("15,3,7,9,5,2")));
		assertEquals("2005年12月31日", LocalDataManager.getMessageDate(sms("5,12,31")));
		assertEquals("2015年01月01日", LocalDataManager.getMessageDate(sms("015,1,1")));
		assertEquals("2026年11月30日", LocalDataManager.getMessageDate(sms("2026,11,30")));
		// Fewer than three fields give null; the time form needs all six, so "15,3,7" gives null
		// there.
		assertNull(LocalDataManager.getMessageDate(sms("15,3")));
		assertEquals("2015-03-07 09:05:02", LocalDataManager.getMessageDateFormat(sms("15,3,7,9,5,2")));
		assertEquals("09:05:02", LocalDataManager.getMessageDateTime(sms("15,3,7,9,5,2")));
		assertNull(LocalDataManager.getMessageDateTime(sms("15,3,7")));

		MessageData data = new MessageData();
		data.from = Common.unicodeEncode("+8613800138000");
		// The sender is decoded from hex without its leading plus sign; a null sender gives an
		// empty string.
		assertEquals("8613800138000", LocalDataManager.getMessageFrom(data));
		data.from = null;
		assertEquals("", LocalDataManager.getMessageFrom(data));
	}

	private static MessageData sms(String received) {
		MessageData data = new MessageData();
		data.received = received;
		return data;
	}
}
