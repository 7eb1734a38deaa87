/*
 * Records SIM presence, PIN and PUK attempt counts, signal quality and roaming as public boxed
 * Integers, each null until set.
 */
package com.taltario.mifi.xmlData.dataTemplate.status;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class CellularStatus extends XmlData {
	/*
	 * 功 能: SIM卡是否存在
   	 * 0：SIM卡不存在 (cgsn、imsi、msisdn、iccid、pin_attempts返回NULL)
  	 * 1：SIM卡存在
	 */
	public Integer sim_status;
	public Integer pin_status;
	/**
	 * Per the sim_status note, this can be null when sim_status is 0, so unboxing it without a
	 * check throws NullPointerException.
	 */
	public Integer pin_attempts; 
	public Integer puk_attempts;
	/*
	 * 功 能: 信号质量（0或-999表示未知2-30表示信号强度）
	 */
	public Integer rssi;
	/*
	 * 功 能: 漫游状态，0：否、1：是
	 */
	public Integer roaming;
	
	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
