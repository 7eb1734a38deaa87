/*
 * Collects WAN traffic accounting for month, unlimited and period views, plus alarm, payment-day
 * and status settings, as public fields that callers set and read directly. createXML writes
 * nothing to the serializer.
 */
package com.taltario.mifi.xmlData.dataTemplate.statistics;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class WanStatistics extends XmlData {
	public Integer tx;
	public Integer rx;
	public Integer errors;
	/*
	 * 功 能: 
	 *<total_used_month>  该月(自然月)已使用的总流量
	 *total_available_month 该月(自然月)可用流量
	 *corrected_value_month 该月流量校正值
	 */
	public Long total_used_month;
	/**
	 * Only total_used_month is a Long; the other volume fields are Integer. A volume above
	 * Integer.MAX_VALUE (2147483647) therefore fits only in that one field.
	 */
	public Integer total_available_month;
	/**
	 * corrected_value_month and upper_value_month are Strings, while their period counterparts are
	 * Integer, so the month and period views need different parsing.
	 */
	public String corrected_value_month;
	public String upper_value_month;
	public Integer total_avaliable_unlimit;
	public Integer total_used_unlimit;
	public Integer upper_value_unlimit;
	public Integer total_used_period;
	public Integer total_available_period;
	public Integer corrected_value_period;
	public Integer upper_value_period;
	public Integer dis_value_at_upper;
	public Integer payment_day;
	public String period_start_date;
	public String period_end_date;
	public Integer alarm_needed;
	public Integer alarm_percent;
	public Integer stat_mang_method;
	public Integer total_used_power_on;
	public Integer stat_status;
	public Integer set_action;

	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
