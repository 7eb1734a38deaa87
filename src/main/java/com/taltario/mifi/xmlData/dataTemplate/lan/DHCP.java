/*
 * Groups two Integer and two String public fields under the XmlData type; all four start as null
 * until a caller assigns them.
 */
package com.taltario.mifi.xmlData.dataTemplate.lan;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class DHCP extends XmlData{
    public Integer status;
    public String start;
    public String end;
    public Integer lease_time;

    @Override
    public void createXML(XmlSerializer serializer, XmlDataPostType xmlDataType, Map<String, String> xmlData) {

    }
}
