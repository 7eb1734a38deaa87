/*
 * Holds fifteen public Integer fields as one XmlData template; every field is boxed, so each stays
 * null until it is assigned.
 */
package com.taltario.mifi.xmlData.dataTemplate.message;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class SmsCapacityInfo extends XmlData {

    /**
     * Any arithmetic that combines these fields, for example sms_nv_total minus sms_nv_rev_num,
     * unboxes both operands and throws NullPointerException if either one is unset.
     */
    public Integer sms_nv_total;
    public Integer sms_nv_rev_total;
    public Integer sms_nv_send_total;
    public Integer sms_nv_draftbox_total;
    public Integer sms_nv_rev_num;
    public Integer sms_nv_rev_long_num;
    public Integer sms_nv_send_num;
    public Integer sms_nv_send_long_num;
    public Integer sms_nv_draftbox_num;
    public Integer sms_sim_total;
    public Integer sms_sim_rev_total;
    public Integer sms_sim_send_total;
    public Integer sms_sim_draftbox_total;
    public Integer sms_sim_num;
    public Integer sms_sim_long_num;

    @Override
    public void createXML(XmlSerializer serializer, XmlDataPostType xmlDataType, Map<String, String> xmlData) {

    }
}
