package com.ibm.bcg.server.common.xml;

import java.io.IOException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The default template parser (loaded by name by its users): a Xerces DOM parser.
 */
public class XMLTemplateParserImpl implements XMLTemplateParserInf {

	private final DOMParser parser = new DOMParser();

	public void setFeature(String featureId, boolean state) throws SAXException {
		parser.setFeature(featureId, state);
	}

	public Document parse(InputSource source) throws SAXException, IOException {
		parser.parse(source);
		return parser.getDocument();
	}
}
