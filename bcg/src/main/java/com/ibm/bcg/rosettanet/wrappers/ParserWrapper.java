package com.ibm.bcg.rosettanet.wrappers;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A DOM parser as the RosettaNet document classes use it: features and properties set by their
 * SAX/Xerces names, DTDs resolved from a directory, and templates read from the document
 * repository. The implementation is loaded by name (XMLBase.DEFAULT_PARSER_NAME).
 */
public interface ParserWrapper
{
	void setFeature(String featureId, boolean state) throws SAXException;

	void setProperty(String propertyId, Object value) throws SAXException;

	/** Directory in which the DTDs that documents name by system id are looked up. */
	void setDTDDir(String dtdDir);

	Document parse(InputSource source) throws Exception;

	/** Parses a template, read from the file it names or, failing that, from the database. */
	Document parseFromDB(String template) throws Exception;

	/** A short description of the last document parsed: its root element and any errors. */
	String getDocumentInfo();
}
