/*
 * Carries WLAN security values such as ssid, broadcast and lock flags, client mac and ip, and a
 * mode string as public nullable fields; createXML writes nothing.
 */
package com.taltario.mifi.xmlData.dataTemplate.wlan;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class WlanSecurityWlan extends XmlData {

    public Integer wapi_support;
    public String ssid;
    public Integer ssid_bcast;
    public Integer lock_enable;
    public String client_mac;
    public String client_ip;
    /**
     * Here mode is a String, while WlanMacFilter declares its mode as an Integer.
     */
    public String mode;
    public Integer default_key_type;

    @Override
    public void createXML(XmlSerializer xml, XmlDataPostType type, Map<String, String> param) {

    }
}
