/*
 * Pairs two public String fields, mac and action, in a template object whose createXML override
 * meets the XmlData contract.
 */
package com.taltario.mifi.xmlData.dataTemplate.deviceManagement;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class DeviceControl extends XmlData{

    public String mac;
    public String action;


    @Override
    public void createXML(XmlSerializer serializer, XmlDataPostType xmlDataType, Map<String, String> xmlData) {

    }
}
