/*
 * XmlData subclass with no fields and an empty createXML, so its instances carry no data and
 * produce no XML.
 */
package com.taltario.mifi.xmlData.dataTemplate.wan;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class IspSupported extends XmlData {

    // 注意: 当前没有这个字段

    @Override
    public void createXML(XmlSerializer xml, XmlDataPostType type, Map<String, String> param) {

    }
}
