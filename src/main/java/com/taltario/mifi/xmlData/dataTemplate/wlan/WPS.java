/*
 * Holds three nullable Integer fields for XmlData; createXML writes nothing.
 */
package com.taltario.mifi.xmlData.dataTemplate.wlan;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class WPS extends XmlData {
    public Integer wps_status;
    /**
     * As an Integer, wps_pin cannot keep leading zeros: a PIN such as 01234567 is stored as
     * 1234567.
     */
    public Integer wps_pin;
    public Integer connect_method;

    @Override
    public void createXML(XmlSerializer xml, XmlDataPostType type, Map<String, String> param) {

    }
}
