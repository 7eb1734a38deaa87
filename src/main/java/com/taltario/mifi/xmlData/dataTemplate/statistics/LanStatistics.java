/*
 * Holds LAN counters as public boxed Integers that stay null until assigned. Arithmetic on them
 * needs a null check, or unboxing throws NullPointerException.
 */
package com.taltario.mifi.xmlData.dataTemplate.statistics;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class LanStatistics extends XmlData {
	public Integer tx;
	public Integer rx;
	
	public Integer errors;
	
	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
