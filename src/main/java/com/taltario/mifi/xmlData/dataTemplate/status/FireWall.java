/*
 * Holds the firewall mode as a public String. The documented values 0 and 1 are stored as text, so
 * compare them with equals, not as numbers.
 */
package com.taltario.mifi.xmlData.dataTemplate.status;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class FireWall extends XmlData {
	/* 
	 * 功 能: 防火墙模式
	 * 0：路由模式wan侧防火墙
	 * 1：网桥模式，wifi和lan共同作为桥接端口，wan侧防火墙
	 */
	public String mode;

	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
