/*
 * Holds one count of connected devices as a public boxed Integer, null until set. createXML writes
 * nothing, so callers read the field directly.
 */
package com.taltario.mifi.xmlData.dataTemplate.status;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class DeviceManagement extends XmlData {
	/*
	 * 功 能: 连接的设备数量
	 */
	public Integer nr_connected_dev;
	
	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
