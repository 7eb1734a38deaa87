/*
 * Holds four public Integer fields as an XmlData template; because they are boxed, each reads null
 * until assigned, and unboxing an unset one throws NullPointerException.
 */
package com.taltario.mifi.xmlData.dataTemplate.message;

import com.taltario.mifi.xmlData.XmlDataPostType;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class GetMessageData extends XmlData {

    public Integer mem_store;
    public Integer tags;
    public Integer page_number;
    public Integer total_number;

    @Override
    public void createXML(XmlSerializer serializer, XmlDataPostType xmlDataType, Map<String, String> xmlData) {

    }
}
