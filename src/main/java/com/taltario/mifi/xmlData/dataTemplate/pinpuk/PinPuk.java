package com.taltario.mifi.xmlData.dataTemplate.pinpuk;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * Boxed Integer fields stay null when a value was not reported, and unboxing a null attempt count
 * throws NullPointerException. Only cmd_status 1 is documented.
 */
public class PinPuk extends XmlData {
	/*
	 * 功 能: pin码验证尝试次数
	 */
	public Integer pin_attempts;
	/*
	 * 功 能: puk解锁码验证尝试次数
	 */
	public Integer puk_attempts;
	/*
	 * 功 能: pin码验证键值
	 */
	public String pin;
	/*
	 * 功 能: puk码验证键值
	 */
	public String puk;
	/*
	 * 功 能: 
	 *<cmd_status>返回操作结果
        1 成功
	 */
	public Integer cmd_status;
	/*
	 * 功 能: pin码状态
	 *<pin_enabled> 查询pin状态时使用
        0：没有拨号密码 
        1: 有拨号密码
	 */
	public Integer pin_enabled;

	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
