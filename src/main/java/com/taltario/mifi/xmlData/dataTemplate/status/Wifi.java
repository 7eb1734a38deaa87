package com.taltario.mifi.xmlData.dataTemplate.status;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * All fields are Strings, including signal, so strength must be parsed before any numeric
 * comparison.
 */
public class Wifi extends XmlData {
	/*
	 * 功 能: Wlan的SSID
	 */
	public String ssid;
	/*
	 * 功 能: 加密技术
	 */
	public String enc;
	/*
	 * 功 能: 信号强度
	 */
	public String signal;
	/*
	 * 功 能: 密码
	 */
	public String cipher;

	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
