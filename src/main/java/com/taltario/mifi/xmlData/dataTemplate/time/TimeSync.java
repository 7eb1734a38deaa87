/*
 * Holds date and time parts as nullable Integer fields, beside default_date, reserve and two NTP
 * strings; the createXML override writes nothing.
 */
package com.taltario.mifi.xmlData.dataTemplate.time;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class TimeSync extends XmlData {
    /**
     * Boxed Integers stay null until assigned, so an unset part can be told apart from zero.
     */
    public Integer year;
    public String default_date;
    public String reserve;
    public Integer month;
    public Integer day;
    public Integer hour;
    public Integer minute;

    public String ntp_action;
    public String ntp_status;
    public Integer second;


    @Override
    public void createXML(XmlSerializer xml, XmlDataPostType type, Map<String, String> param) {

    }
}
