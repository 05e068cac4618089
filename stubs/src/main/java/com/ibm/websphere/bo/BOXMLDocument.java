/*
 * Stand-in for com.ibm.websphere.bo.BOXMLDocument (WebSphere Process Server's business object
 * XML document, not served): wraps the served SDO XMLDocument.
 */
package com.ibm.websphere.bo;

import commonj.sdo.DataObject;
import commonj.sdo.helper.XMLDocument;

public class BOXMLDocument {

	final XMLDocument document;

	BOXMLDocument(XMLDocument document) {
		this.document = document;
	}

	public DataObject getDataObject() {
		return document.getRootObject();
	}

	public String getEncoding() {
		return document.getEncoding();
	}

	public void setEncoding(String encoding) {
		document.setEncoding(encoding);
	}

	public String getRootElementName() {
		return document.getRootElementName();
	}

	public String getRootElementURI() {
		return document.getRootElementURI();
	}
}
