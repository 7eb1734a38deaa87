/*
 * Declares no fields; its only member is the createXML override, which lets it stand wherever an
 * XmlData is required.
 */
package com.taltario.mifi.xmlData.dataTemplate.message;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class SmsReportStatus extends XmlData {
    @Override
    public void createXML(XmlSerializer serializer, XmlDataPostType xmlDataType, Map<String, String> xmlData) {

    }
}
