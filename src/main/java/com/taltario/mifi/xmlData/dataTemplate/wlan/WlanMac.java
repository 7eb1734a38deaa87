/*
 * Wraps a single nullable mac string in an XmlData subclass whose createXML override is empty, so
 * it writes no XML.
 */
package com.taltario.mifi.xmlData.dataTemplate.wlan;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class WlanMac extends XmlData {

    public String mac;

    @Override
    public void createXML(XmlSerializer xml, XmlDataPostType type, Map<String, String> param) {

    }
}
