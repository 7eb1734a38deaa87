/*
 * Holds four key strings, an Integer default_key, encrypt and auth as nullable fields; createXML
 * is empty.
 */
package com.taltario.mifi.xmlData.dataTemplate.wlan;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class WEP extends XmlData {
    /**
     * Nothing here ties default_key to key1 through key4 or checks its range.
     */
    public Integer default_key;
    public String key1;
    public String key2;
    public String key3;
    public String key4;
    public Integer encrypt;
    public String auth;

    @Override
    public void createXML(XmlSerializer xml, XmlDataPostType type, Map<String, String> param) {

    }
}
