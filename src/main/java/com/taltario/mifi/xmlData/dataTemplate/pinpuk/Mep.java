/*
 * Carries the state of a lock operation as public String fields that callers set and read
 * directly. Every value, including the action code, the result code and each retry count, is kept
 * as text, so callers parse numbers themselves. createXML writes nothing to the serializer.
 */
package com.taltario.mifi.xmlData.dataTemplate.pinpuk;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class Mep extends XmlData {
	/*
	 * 功 能: 
	 *<MEP_action> 解锁类型 
        1：PID鉴权操作 
        2：PCTRL锁定MEP操作 
	 */
	public String MEP_ACTION;
	/*
	 * 功 能: 
	 *<Action_result>   MEP动作后的结果
		 1 成功 
		 2 失败。 
	 */
	public String ACTION_RESULT;
	public String PC_STATUS;
	public String PN_STATUS;
	public String PP_STATUS;
	public String PU_STATUS;
	public String SIMLOCK_STATUS;
	public String CURRENT_STATUS;
	/**
	 * Retry counts are Strings, so null means the count was never set, which is not the same as a
	 * count of zero.
	 */
	public String NW_LEFT_RETRY_NUM;
	public String NWSUB_LEFT_RETRY_NUM;
	public String CORP_LEFT_RETRY_NUM;
	public String PS_LEFT_RETRY_NUM;
	public String SIM_LEFT_RETRY_NUM;
	public String PASSWD;
	public String PUK_PASSWD;

	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
