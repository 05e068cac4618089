package com.ibm.bcg.util.soap;

/*
 * This is info object for SOAP Service
 *
 */
public class SOAPInfo {

	static public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	// SOAPInfo uses the simple JavaBean patterns.

	// properties
	protected String 	rootTag = null;
	/**
	 * SOAPUtility compares rootTag and rootNameSpace ignoring case. If either is null,
	 * isSOAPEnvelope and isSOAPFault both return true.
	 */
	protected String 	rootNameSpace = null;
	protected String 	rootQualifier = null;
	/**
	 * In SOAPUtility.getDocumentEncoding a null or empty value falls back to the inbound charset,
	 * then to the JVM default.
	 */
	protected String	encoding = null;	// SOAP Envelope Encoding

	/**
	 * Returns the encoding.
	 * @return String
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * Sets the encoding.
	 * @param encoding The encoding to set
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Returns the rootNameSpace.
	 * @return String
	 */
	public String getRootNameSpace() {
		return rootNameSpace;
	}

	/**
	 * Sets the rootNameSpace.
	 * @param rootNameSpace The rootNameSpace to set
	 */
	public void setRootNameSpace(String rootNameSpace) {
		this.rootNameSpace = rootNameSpace;
	}

	/**
	 * Returns the rootQualifier.
	 * @return String
	 */
	public String getRootQualifier() {
		return rootQualifier;
	}

	/**
	 * Sets the rootQualifier.
	 * @param rootQualifier The rootQualifier to set
	 */
	public void setRootQualifier(String rootQualifier) {
		this.rootQualifier = rootQualifier;
	}

	/**
	 * Returns the rootTag.
	 * @return String
	 */
	public String getRootTag() {
		return rootTag;
	}

	/**
	 * Sets the rootTag.
	 * @param rootTag The rootTag to set
	 */
	public void setRootTag(String rootTag) {
		this.rootTag = rootTag;
	}

}
