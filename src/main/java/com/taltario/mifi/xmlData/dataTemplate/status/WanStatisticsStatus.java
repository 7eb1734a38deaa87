/*
 * Holds live WAN rates and cumulative byte totals as public boxed Integers, each null until set.
 * Because the totals are Integer, they hold at most 2147483647 bytes, about 2 GiB.
 */
package com.taltario.mifi.xmlData.dataTemplate.status;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class WanStatisticsStatus extends XmlData {
	public Integer tx;
	public Integer rx;
	public Integer errors;
	/*
	 * 功 能: 当前时刻的发送速率KB/s
	 */
	public Integer tx_byte;
	/*
	 * 功 能: 当前时刻的接收速率KB/s
	 */
	public Integer rx_byte; 
	/*
	 * 功 能: 累计发送流量（/Byte）
	 */
	public Integer tx_byte_all; 
	/*
	 * 功 能: 累计接收流量（/Byte）
	 */
	public Integer rx_byte_all;

	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
