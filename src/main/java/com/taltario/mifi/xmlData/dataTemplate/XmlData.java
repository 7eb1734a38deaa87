/*
 * Declares the abstract createXML operation that each template subclass overrides to write XML
 * through an XmlPull serializer.
 */
package com.taltario.mifi.xmlData.dataTemplate;

import com.taltario.mifi.xmlData.XmlDataPostType;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public abstract class XmlData {

    /**
     * 生成公共接口，根据xmlDataType生成符合需求的xml数据
     */
    public abstract void createXML(XmlSerializer serializer, XmlDataPostType xmlDataType, Map<String, String> xmlData);
}
