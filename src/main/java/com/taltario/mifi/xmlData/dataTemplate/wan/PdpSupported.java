/*
 * Carries PDP rule settings as public nullable fields, with separate auth type, user and password
 * strings for 2G/3G and for 4G; createXML writes nothing.
 */
package com.taltario.mifi.xmlData.dataTemplate.wan;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class PdpSupported extends XmlData {

    public String rulename;
    /**
     * apn and lte_apn are typed as Integer while the credential fields are Strings, so they hold
     * numbers rather than text.
     */
    public Integer apn;
    public String authtype2g3;
    public String usr2g3;
    public String paswd2g3;
    public String authtype4g;
    public String usr4g;
    public String paswd4g;

    public Integer secondary;
    public Integer conntype;
    public Integer iptype;
    public Integer lte_apn;
    public Integer qci;
    public Integer enable;
    public Integer hastft;
    public Integer connnum;
    public Integer pconnnum;


    @Override
    public void createXML(XmlSerializer xml, XmlDataPostType type, Map<String, String> param) {

    }
}
