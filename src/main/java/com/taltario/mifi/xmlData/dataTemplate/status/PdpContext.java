package com.taltario.mifi.xmlData.dataTemplate.status;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class PdpContext extends XmlData {
	/*
	 * 功 能: 激活的PDP数量
	 */
	public Integer connnum;
	/*
	 * 功 能: 成功激活的 PDP数量
	 */
	public Integer pconnnum;
	/*
	 * 功 能: 规则名称
	 */
	public String rulename;
	/*
	 * 功 能: 是否启用辅助 PDP，1：启用，0：禁用
	 */
	public Integer secondary;
	/*
	 * 功 能: 主PDP是否激活成功，1：成功，0：失败。
	 */
	public Integer success;
	
	/**
	 * Address, mask, gateway and DNS fields are Strings with no format check in this class.
	 */
	public String ipv4;
	public String ipv6;
	public String g_ipv6;
	public String v4netmask;
	public String v6netmask;
	public String v4gateway;
	public String v6gateway;
	public String v4dns1;
	public String v4dns2;
	public String v6dns1;
	public String v6dns2;
	/**
	 * pDefault is Integer and may be null. curconntime and totalconntime below are primitive long,
	 * so an unset time reads as 0.
	 */
	public Integer pDefault;
	/*
	 * 功 能: 当前连接时间（包括连接与重连）
	 */
	public long curconntime;
	/*
	 * 功 能: 所有连接时间（包括连接与重连）
	 */
	public long totalconntime;

	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
