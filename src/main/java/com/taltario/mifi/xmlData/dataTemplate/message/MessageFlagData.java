/*
 * Keeps two Integer fields and one String field public, so callers set them directly before
 * passing the object on as an XmlData.
 */
package com.taltario.mifi.xmlData.dataTemplate.message;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class MessageFlagData extends XmlData {

    public Integer sms_cmd;
    public String message_flag;
    public Integer sms_cmd_status_result;

    @Override
    public void createXML(XmlSerializer serializer, XmlDataPostType xmlDataType, Map<String, String> xmlData) {

    }
}
