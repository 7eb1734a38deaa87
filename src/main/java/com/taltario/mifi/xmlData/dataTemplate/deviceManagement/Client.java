/*
 * Holds one record's values as public, mutable fields next to the createXML override that the
 * XmlData base class requires; callers read and assign the fields directly.
 */
package com.taltario.mifi.xmlData.dataTemplate.deviceManagement;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class Client extends XmlData{

    public String mac;
    public String name;
    public String ip_address;
    /**
     * Integer fields are boxed, so each starts as null rather than zero until assigned, and
     * unboxing an unset one throws NullPointerException.
     */
    public Integer name_type;
    public String conn_type;
    public String conn_time_at;
    public Integer conn_time_for;
    public Integer rx_data_used;
    public Integer tx_data_used;
    public Integer rx_data_used_last3day;
    public Integer tx_data_used_last3day;
    public Integer rx_data_used_monthly;
    public Integer tx_data_used_monthly;
    public Integer status;

    @Override
    public void createXML(XmlSerializer serializer, XmlDataPostType xmlDataType, Map<String, String> xmlData) {

    }
}
