package com.ibm.bcg.server.common.xml;

import java.io.IOException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses an XML template into a DOM document that the caller then fills in.
 */
public interface XMLTemplateParserInf {

	void setFeature(String featureId, boolean state) throws SAXException;

	Document parse(InputSource source) throws SAXException, IOException;
}
