package com.ibm.bcg.server.util.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Tells whether a file is XML by reading it up to its root element, and keeps what it read there:
 * the local name of the root element and the encoding the XML declaration names (null when it
 * names none).
 */
public class XMLCheckUtility {

	private String xmlEncoding;

	private String xmlRootTag;

	/**
	 * @param f the file
	 * @param encoding the encoding to read it in; null lets the parser detect it
	 * @return true when a root element was found
	 */
	public boolean isXMLDocument(File f, String encoding) throws Exception {
		xmlEncoding = null;
		xmlRootTag = null;
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		InputStream is = new FileInputStream(f);
		XMLStreamReader reader = null;
		try {
			if (encoding != null && encoding.trim().length() > 0)
				reader = factory.createXMLStreamReader(is, encoding.trim());
			else
				reader = factory.createXMLStreamReader(is);
			xmlEncoding = reader.getCharacterEncodingScheme();
			while (reader.hasNext()) {
				if (reader.next() == XMLStreamConstants.START_ELEMENT) {
					xmlRootTag = reader.getLocalName();
					return true;
				}
			}
			return false;
		} catch (XMLStreamException e) {
			return false;
		} finally {
			if (reader != null)
				reader.close();
			is.close();
		}
	}

	public String getXmlEncoding() {
		return xmlEncoding;
	}

	public String getXmlRootTag() {
		return xmlRootTag;
	}
}
