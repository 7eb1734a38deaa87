/*
 * Holds an ip String and a mac String as public fields and overrides createXML, so the pair can be
 * used as any XmlData.
 */
package com.taltario.mifi.xmlData.dataTemplate.lan;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class FixedIp extends XmlData{

    public String ip;
    public String mac;

    @Override
    public void createXML(XmlSerializer serializer, XmlDataPostType xmlDataType, Map<String, String> xmlData) {

    }
}
