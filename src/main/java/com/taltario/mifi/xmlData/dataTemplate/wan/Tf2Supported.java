/*
 * XmlData subclass with no fields; its createXML body is empty, so it never adds anything to the
 * serializer.
 */
package com.taltario.mifi.xmlData.dataTemplate.wan;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class Tf2Supported extends XmlData {

    @Override
    public void createXML(XmlSerializer xml, XmlDataPostType type, Map<String, String> param) {

    }
}
