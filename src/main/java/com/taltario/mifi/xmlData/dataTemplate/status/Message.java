/*
 * Holds two SMS counters as public boxed Integers that stay null until assigned, so null-check
 * them before unboxing or comparing.
 */
package com.taltario.mifi.xmlData.dataTemplate.status;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class Message extends XmlData {
	public Integer new_sms_num;
	public Integer sms_unread_long_num;
	
	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
