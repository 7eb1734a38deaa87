/*
 * Holds Integer mode and enable fields as nullable values for XmlData; the createXML override
 * leaves the serializer untouched.
 */
package com.taltario.mifi.xmlData.dataTemplate.wlan;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class WlanMacFilter extends XmlData {
    public Integer mode;
    public Integer enable;

    @Override
    public void createXML(XmlSerializer xml, XmlDataPostType type, Map<String, String> param) {

    }
}
