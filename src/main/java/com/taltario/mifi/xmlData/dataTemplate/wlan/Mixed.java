/*
 * Holds a mode string, a key string and an Integer rekey for XmlData, the same set of fields as
 * WPAPSK and WPA2PSK; createXML writes nothing.
 */
package com.taltario.mifi.xmlData.dataTemplate.wlan;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class Mixed extends XmlData {
    public String mode;
    public String key;
    public Integer rekey;

    @Override
    public void createXML(XmlSerializer xml, XmlDataPostType type, Map<String, String> param) {

    }
}
