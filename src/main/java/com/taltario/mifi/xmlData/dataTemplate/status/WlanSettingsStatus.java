/*
 * Holds the WLAN switch, the configured channel and the channel in use as public boxed Integers,
 * each null until assigned.
 */
package com.taltario.mifi.xmlData.dataTemplate.status;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class WlanSettingsStatus extends XmlData {
	/*
	 * 功 能: Wlan开关（0：禁用，1：启用） 需要重启相应服务的
	 */
	public Integer wlan_enable;
	/*
	 * 功 能: 设置通信频段
	 */
	public Integer channel;
	/**
	 * Kept separately from channel, so reading one field never tells you the value of the other.
	 */
	public Integer current_channel;
	
	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
