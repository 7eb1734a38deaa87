/*
 * Stores one entry as public String and Integer fields and implements createXML from XmlData, so
 * it can be passed wherever an XmlData is expected.
 */
package com.taltario.mifi.xmlData.dataTemplate.deviceManagement;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class KnownDevices extends XmlData {

    public String mac;
    public String name;
    public String ip_address;
    public Integer name_type;
    public String conn_type;
    public String conn_time;
    public Integer connected;
    public Integer blocked;

    @Override
    public void createXML(XmlSerializer serializer, XmlDataPostType xmlDataType, Map<String, String> xmlData) {

    }
}
