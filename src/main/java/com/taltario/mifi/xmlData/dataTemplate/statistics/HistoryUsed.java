/*
 * Pairs one usage value with a date string as public fields. The boxed Integer stays null until it
 * is set, so check it before unboxing.
 */
package com.taltario.mifi.xmlData.dataTemplate.statistics;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class HistoryUsed extends XmlData {
	public Integer history_vale;
	public String date;

	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
