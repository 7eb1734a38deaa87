/*
 * Stores a key string and its Integer key_type as public nullable fields; the empty createXML
 * means no XML is produced from them.
 */
package com.taltario.mifi.xmlData.dataTemplate.wlan;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class WAPIPSK extends XmlData {
    public Integer key_type;
    public String key;

    @Override
    public void createXML(XmlSerializer xml, XmlDataPostType type, Map<String, String> param) {

    }
}
