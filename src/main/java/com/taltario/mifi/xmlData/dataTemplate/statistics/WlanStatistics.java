/*
 * Holds WLAN interface packet counters as public boxed Integers, each null until set. createXML
 * writes nothing, so the values are only read through the fields.
 */
package com.taltario.mifi.xmlData.dataTemplate.statistics;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class WlanStatistics extends XmlData {
	/*
	 * 功 能: WLAN接口发送的包数
	 */
	public Integer tx;
	/*
	 * 功 能: WLAN接口接收到的包数
	 */
	public Integer rx;
	
	/**
	 * Dropped counts are kept per direction, while errors has a single combined field.
	 */
	public Integer tx_dropped;
	public Integer rx_dropped;
	public Integer errors;
	/*
	 * 功 能: 有冲突的帧个数。
	 */
	public Integer tx_collisions;

	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
