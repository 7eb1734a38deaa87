/*
 * Holds automatic PDP settings as public fields: APNs, IP type, 2G/3G and 4G credentials and auth
 * types, and operator codes.
 */
package com.taltario.mifi.xmlData.dataTemplate.status;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class PdpAuto extends XmlData {
	/*
	 * 功 能: pdp auto配置
	 */
	public String apn;
	public String lte_apn;
	public Integer iptype;
	public Integer network_type;
	public String username2g3g;
	public String password2g3g;
	public String username4g;
	public String password4g;
	public String authtype2g3g;
	public String authtype4g;
	/**
	 * mmc is numeric while mnc is a String, so a leading zero survives in mnc but would be lost in
	 * mmc.
	 */
	public Integer mmc;
	public String mnc;
	/*
	 * 功 能: 运营商名
	 */
	public String operator_name;

	@Override
	public void createXML(XmlSerializer xmlSerializer, XmlDataPostType xmlType,
			Map<String, String> dataMap) {

	}
}
