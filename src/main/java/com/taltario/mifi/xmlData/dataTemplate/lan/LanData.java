/*
 * Collects nine public fields, six Strings and three Integers, as one XmlData template that
 * callers fill field by field.
 */
package com.taltario.mifi.xmlData.dataTemplate.lan;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class LanData extends XmlData {
    public String ip;
    public String mask;
    /**
     * Boxed Integer, so null means unset; any code that unboxes it must check for null first.
     */
    public Integer dns_enable;
    public String dns1;
    public String dns2;
    public String dns_name;
    public Integer redirect_enable;
    public String redirect_url;
    public Integer dhcpv6server;

    @Override
    public void createXML(XmlSerializer serializer, XmlDataPostType xmlDataType, Map<String, String> xmlData) {

    }
}
