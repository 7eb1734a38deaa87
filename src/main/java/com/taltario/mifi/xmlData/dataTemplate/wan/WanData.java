/*
 * Groups WAN signal readings, link settings and feature switches as public nullable fields of
 * XmlData. No logic here reads them, and createXML writes nothing for any post type.
 */
package com.taltario.mifi.xmlData.dataTemplate.wan;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class WanData extends XmlData {

    /**
     * Signal readings are boxed Integers that stay null until set, so a missing reading differs
     * from a zero reading.
     */
    public Integer rsrp;
    public Integer rssi;
    public Integer sinr;
    public Integer advanced_setting;

    public String mac;
    public Integer mtu;
    /**
     * mtu_action is a field separate from mtu; assigning one leaves the other unchanged.
     */
    public Integer mtu_action;

    public Integer Engineering_mode;

    public Integer LWG_flag;
    public String proto;
    public String connect_disconnect;

    public String cdns1;
    public Integer cdns_enable;
    public String cdns2;

    public Integer cellid;
    public Integer version_flag_action;
    public Integer version_flag;

    public Integer query_time_interval;

    public Integer additional_APN;
    public Integer connect_mode;

    /**
     * Like mtu, several switches have a matching _action field, such as auto_switch and
     * auto_switch_action, and nothing here keeps each pair consistent.
     */
    public Integer auto_switch_action;
    public Integer auto_switch;

    public Integer Roaming_disable_dial_action;
    public Integer Roaming_disable_dial;

    public Integer Roaming_disable_auto_dial_action;
    public Integer Roaming_disable_auto_dial;

    public Integer disable_switch;
    public Integer auto_apn_action;

    public Integer auto_apn;
    public Integer mac_enable;


    @Override
    public void createXML(XmlSerializer xml, XmlDataPostType type, Map<String, String> param) {

    }
}
