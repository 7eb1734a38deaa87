/*
 * Holds three nullable public fields, act, plmm_name and name, for XmlData; its createXML override
 * is empty and writes nothing.
 */
package com.taltario.mifi.xmlData.dataTemplate.wan;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class ManualNetwork extends XmlData {
    public Integer act;

    public String plmm_name;

    public String name;

    @Override
    public void createXML(XmlSerializer xml, XmlDataPostType type, Map<String, String> param) {

    }
}
