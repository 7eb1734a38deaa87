package com.taltario.mifi.xmlData.dataTemplate.status;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * tx_rate and rx_rate are in B/S, while WanStatisticsStatus reports KB/s. IMEI_SV is Integer, so a
 * leading zero is lost and 05 reads back as 5.
 */
public class WanStatus extends XmlData {
	/*
	 * 功 能: 当前激活的APN
	 * 拨号类型（apn/auto）
	 * Wan连接状态
	 * 
	 */
	public String proto;
	public String ConnType;
	public String wan_link_status;
	public String wan_conn_status;
	/* 
	 * 功 能: ip地址
	 */
	public String ip;
	/*
	 * 功 能: 网关
	 */
	public String gateway;
	/*
	 * 功 能: 子网掩码
	 */
	public String mask;
	/*
	 * 功 能: 网口1关联的dns的首选地址
	 */
	public String dns1;
	/*
	 * 功 能: 网口1关联的dns的备用地址
	 */
	public String dns2;
	/*
	 * 功 能: 上行速率（单位：B/S）
	 */
	public Integer tx_rate;
	/* 
	 * 功 能: 下行速率（单位：B/S）
	 */
	public Integer rx_rate;
	/*
	 * 功 能: 设备IMEI
	 */
	public String IMEI;
	/*
	 * 功 能: MSISDN（SIM卡镶嵌的电话号码）
	 */
	public String MSISDN;
	/*
	 *功 能: SIM卡ICCID
	 */
	public String ICCID;
	/*
	 * 功 能: IMEISV （Software Version，软件版本） 
	 */
	public Integer IMEI_SV;
	/*
	 * 功 能: 网络信息
	 *	运营商名称
	 *	Split_[mcc]-[mnc]/[上网类型]
	 *	上网类型2G/3G
	 */
	public String ISP;
	/*
	 * 功 能: 连接方式
	 * 被动不需返回
	 */
	public Integer connect_mode;
	/*
	 * 功 能: 动态点播
	 */
	public Integer data_conn_mode;
	/*
	 * 功 能: 用户可选免漫游自动拨号
	 */
	public Integer auto_apn;
	/* 
	 * 功 能: 服务类型
	 */
	public Integer sys_mode;
	/*
	 * 功 能: 子服务类型
	 */
	public Integer sys_submode;
	/*
	 * 功 能: 拨号/断开拨号N：NetworkNumber
	 *				D：DisconnectionReason 
	 */
	public String connect_disconnect;
	/*
	 * 功 能: 运营商名称
	 */
	public String network_name;
	
	/**
	 * ISP packs the name, mcc-mnc and access type into one String, which callers must split on "-"
	 * and "/".
	 */
	public String roaming_network_name;
	
	public String ISP_name;
	
	public Integer LWG_flag;
	/*
	 * 功 能: 电池状态
	 */
	public Integer Battery_charging;
	
	/**
	 * The battery fields are Integer and are null when not reported.
	 */
	public Integer Battery_connect;
	
	public Integer Battery_charge;
	
	public Integer Battery_voltage;

	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
