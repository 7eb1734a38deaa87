/*
 * Holds one SD card enable flag as a public boxed Integer. Null means the flag is unset, which
 * differs from the documented 0 and 1.
 */
package com.taltario.mifi.xmlData.dataTemplate.status;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class Storage extends XmlData {
	/* 
	 * 功 能: SDCARD 使能
	 * 1： 使能	0：不使能		
	 */
	public Integer enabled;

	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
