/*
 * Carries cellular WAN settings and status as public nullable fields of XmlData. This class has no
 * logic that reads or writes them, and its createXML override is empty, so it emits no XML for any
 * of these values.
 */
package com.taltario.mifi.xmlData.dataTemplate.wan;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class CellularWan extends XmlData {

    /**
     * Several settings come in pairs, a value and a matching _action field, such as auto_network
     * and auto_network_action; the two are separate fields and nothing here keeps them in step.
     */
    public Integer auto_network_action;
    public Integer auto_network;
    public String ISP_name;
    public Integer NW_mode_action;
    public Integer NW_mode;
    public Integer tft_apply_action;
    public Integer select_NW_Mode;
    public Integer search_network;
    public Integer manual_network_start;
    public String select_network;
    public Integer network_select_done;
    public Integer prefer_mode_action;
    public Integer prefer_mode;
    public String baudrate;
    public String connectmode;
    public String init1;
    public String init2;
    public String idle;
    public String network_param;
    public Integer network_param_action;
    public String accessnumber;
    /**
     * username and password are plain public Strings, with no masking or checks in this class.
     */
    public String username;
    public String password;
    public Integer prefer_mode1;
    public Integer prefer_mode2;
    public Integer pin_attempts;
    public Integer puk_attempts;
    public Integer bgscan_time_action;
    public Integer bgscan_time;
    public Integer disconnectnetwork;
    public Integer disconnectnetwork_action;
    public Integer prefer_lte_type_action;
    public Integer prefer_lte_type;
    public Integer sim_status;
    public Integer pin_status;


    /**
     * Empty body: whatever XmlDataPostType or param map is passed, nothing is written to the
     * serializer.
     */
    @Override
    public void createXML(XmlSerializer xml, XmlDataPostType type, Map<String, String> param) {

    }
}
