/*
 * Describes one entry with public String and Integer fields under the XmlData type.
 */
package com.taltario.mifi.xmlData.dataTemplate.message;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class MessageData extends XmlData {

    /**
     * Kept as a String, so ordering by it with compareTo is lexicographic; for example, "10" sorts
     * before "9".
     */
    public String index;
    public Integer status;
    public Integer class_type;
    public String from;
    public String subject;
    public String received;
    public Integer message_type;

    @Override
    public void createXML(XmlSerializer serializer, XmlDataPostType xmlDataType, Map<String, String> xmlData) {

    }
}
