package com.taltario.mifi.xmlData.dataTemplate.status;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * Every field is a String. version_date and ssg_compile_time are not parsed as dates here, so they
 * keep whatever format they arrive in.
 */
public class SystemInfo extends XmlData {
	/*
	 * 功 能: 通报设备名称
	 * 通报设备开机小程序版本号
	 */
	public String device_name;
	/*
	 * 功 能: 设备模块名称
	 */
	public String model_name;
	/*
	 * 功 能: 主芯片名称
	 */
	public String main_chip_name;
	/*
	 * 功 能: 硬件版本
	 */
	public String hardware_version;
	/*
	 * 功 能: 软件版本
	 */
	public String version_num;
	/*
	 * 功 能: 软件版本发布时间
	 *  -Bootmcu 获取通报
	 */
	public String version_date;
	/*
	 * 功 能: 固件编译时间
	 */
	public String ssg_compile_time;
	/*
	 * 功 能: 开机画面版本号
	 *  -Bootmcu 获取通报
	 */
	public String ssg_version;
	/*
	 * 功 能: 当前设备mac地址
	 */
	public String current_device_mac;


	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
