/*
 * Pairs an SSID with a security mode string as public fields. createXML writes nothing, so code
 * reads ssid and mode directly from the instance.
 */
package com.taltario.mifi.xmlData.dataTemplate.status;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class WlanSecurityStatus extends XmlData {
	/*
	 * 功 能: SSID
	 */
	public String ssid;
	/*
	 * 功 能: 模式
	 */
	public String mode;

	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
