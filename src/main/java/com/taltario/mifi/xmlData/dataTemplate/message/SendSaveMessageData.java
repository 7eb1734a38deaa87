/*
 * Carries six public String fields, including the two draft ids, as an XmlData template; no field
 * is numeric, so the ids stay exactly as the text they were given.
 */
package com.taltario.mifi.xmlData.dataTemplate.message;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class SendSaveMessageData extends XmlData {

    public String contacts;
    public String content;
    public String sms_time;
    public String encode_type;
    public String send_from_draft_id;
    public String edit_draft_id;

    @Override
    public void createXML(XmlSerializer serializer, XmlDataPostType xmlDataType, Map<String, String> xmlData) {

    }
}
