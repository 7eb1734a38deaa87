/*
 * Carries radio settings such as band, bandwidth, channels, beacon and DTIM timing, sleep timing
 * and client limits as public nullable fields of XmlData; createXML writes nothing.
 */
package com.taltario.mifi.xmlData.dataTemplate.wlan;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class WlanSettingsWlan extends XmlData {
    public String mac;
    public Integer bandwidth;
    public Integer channel;
    public Integer rf_band;
    public Integer net_mode;
    public Integer wlan_enable;
    public Integer dtim_interval;
    public Integer beacon_period;
    public Integer wifi_sleep_action;
    /**
     * wifi_sleep_time and wifi_sleep_action are separate fields, and setting one does not change
     * the other.
     */
    public Integer wifi_sleep_time;
    public Integer dual_band_support;
    /**
     * first_channel, last_channel and sec_channel are independent Integers; no ordering or range
     * between them is checked here.
     */
    public Integer first_channel;
    public Integer last_channel;
    public Integer sec_channel;
    public Integer band40_acs_enable;
    public Integer only_20m;
    public Integer max_clients;
    public Integer ap_isolate;

    @Override
    public void createXML(XmlSerializer xml, XmlDataPostType type, Map<String, String> param) {

    }
}
