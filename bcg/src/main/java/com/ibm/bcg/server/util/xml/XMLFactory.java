package com.ibm.bcg.server.util.xml;

import com.ibm.bcg.server.BusinessDocument;

/**
 * Hands out the XML converters for a class.
 */
public class XMLFactory {

	private XMLFactory() {
	}

	/**
	 * @param className the class of the objects to write
	 * @return its writer
	 * @throws IllegalArgumentException when the class has no writer
	 */
	public static ObjectToXML getObjectToXMLConverter(String className) {
		if (BusinessDocument.class.getName().equals(className)) {
			return new BusinessDocumentToXML();
		}
		throw new IllegalArgumentException("No XML writer for " + className);
	}

	/**
	 * @param className the class of the objects to read; the reader takes it from the
	 *            ElementFieldMap it is given
	 * @return a reader
	 */
	public static XMLToObject getXMLToObjectConverter(String className) {
		return new XMLToObject();
	}
}
