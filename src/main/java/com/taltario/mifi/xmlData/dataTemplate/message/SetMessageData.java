/*
 * Holds three public String fields, each named as an id, grouped under the XmlData type together
 * with its createXML override.
 */
package com.taltario.mifi.xmlData.dataTemplate.message;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class SetMessageData extends XmlData {

    public String read_message_id;
    public String delete_message_id;
    public String mv_cp_id;

    @Override
    public void createXML(XmlSerializer serializer, XmlDataPostType xmlDataType, Map<String, String> xmlData) {

    }
}
