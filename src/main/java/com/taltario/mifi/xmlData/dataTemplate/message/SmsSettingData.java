/*
 * Holds four Integer fields and one String field as public, mutable values grouped under the
 * XmlData type.
 */
package com.taltario.mifi.xmlData.dataTemplate.message;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class SmsSettingData extends XmlData {

    public Integer sms_over_cs;
    public Integer save_location;
    public Integer status_report;
    /**
     * The only String field here; the other four are boxed Integers that read null until assigned.
     */
    public String sms_center;
    public Integer save_time;

    @Override
    public void createXML(XmlSerializer serializer, XmlDataPostType xmlDataType, Map<String, String> xmlData) {

    }
}
