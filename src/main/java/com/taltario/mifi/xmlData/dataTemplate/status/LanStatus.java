package com.taltario.mifi.xmlData.dataTemplate.status;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * Uptime is split over run_days to run_seconds. For example, 1 d 2 h 3 min 4 s totals 93,784
 * seconds.
 */
public class LanStatus extends XmlData {
	/* 
	 * 功 能: LAN 在线状态
	 * 0: offline 1: online
	 */
	public Integer status;
	/*
	 * 功 能: MAC 地址
	 */
	public String mac;
	/*
	 * 功 能: IP 地址
	 */
	public String ip;
	/*
	 * 功 能: 子网掩码
	 */
	public String mask;
	/*
	 * 功 能: 运行天数
	 */
	public Integer run_days;
	/*
	 * 功 能: 运行小时
	 */
	public Integer run_hours;
	/*
	 * 功 能: 运行分钟数
	 */
	public Integer run_minutes;
	/*
	 * 功 能: 运行秒数
	 */
	public Integer run_seconds;

	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
