/*
 * Stand-in for com.ibm.websphere.bo.BOXMLSerializer (WebSphere Process Server's business object
 * XML service, not served). The work is handed to the served SDO implementation's XMLHelper.
 */
package com.ibm.websphere.bo;

import commonj.sdo.DataObject;
import commonj.sdo.helper.XMLHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BOXMLSerializer {

	public BOXMLDocument createXMLDocument(DataObject dataObject, String rootElementURI, String rootElementName) {
		return new BOXMLDocument(XMLHelper.INSTANCE.createDocument(dataObject, rootElementURI, rootElementName));
	}

	public void writeDataObject(DataObject dataObject, String rootElementURI, String rootElementName,
			OutputStream out) throws IOException {
		XMLHelper.INSTANCE.save(dataObject, rootElementURI, rootElementName, out);
	}

	public void writeXMLDocument(BOXMLDocument document, OutputStream out) throws IOException {
		XMLHelper.INSTANCE.save(document.document, out, null);
	}

	public BOXMLDocument readXMLDocument(InputStream in) throws IOException {
		return new BOXMLDocument(XMLHelper.INSTANCE.load(in));
	}
}
