/*
 * Carries a single public Integer field next to the createXML override; the field stays null until
 * assigned, not zero.
 */
package com.taltario.mifi.xmlData.dataTemplate.deviceManagement;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class DeviceManagement extends XmlData{

    public Integer factory_state;

    @Override
    public void createXML(XmlSerializer serializer, XmlDataPostType xmlDataType, Map<String, String> xmlData) {

    }
}
