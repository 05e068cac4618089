/*
 * Checks whether XML parses, using a wrapper parser loaded by class name with namespaces on and
 * with validation and DTD loading off. Each parse call creates a new wrapper, registers this
 * object as entity resolver so external entities become empty content, and returns true on success
 * or false after printing any exception. The accessors then forward to the wrapper from the most
 * recent call, giving XML declaration details, the version, encoding, standalone value and
 * processing instructions; before any parse they return false or null.
 */
package com.ibm.bcg.dataBinding;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;

import com.ibm.bcg.validation.xml.SAXParserWrapper;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class XMLSchemaValidateParser extends DefaultHandler {
	public static final String copyright = "Licensed Material - Property of Example Corp ,5724-L68,5724-L69  (C) Copyright Example Corp. 2005- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final String MODULE = XMLSchemaValidateParser.class.getName();

	protected static final String SAX_VALIDATION = "http://xml.org/sax/features/validation";
	protected static final String SAX_NAMESPACE = "http://xml.org/sax/features/namespaces";
	protected static final String XML_LOADDTD = "http://apache.org/xml/features/nonvalidating/load-dtd-grammar";
	protected static final String XML_LOADEXTDTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

	protected static final String DEFAULT_PARSER_NAME =
		"com.ibm.bcg.validation.xml.SAXParserWrapper";

	protected SAXParserWrapper m_parser = null;
	
	
	
	
	/**
	 * Parse the XML document.
	 *
	 * @param input Input XML document
	 * @return True if the XML was parsed without error.
	 */
	public boolean parse(InputStream input) {
		// A null encoding leaves the parser to detect the encoding from the bytes and the
		// declaration.
		return doParse(input,null);
	}
	
	public boolean parse(StringReader input) 
	{
		return doParse(input);
	}

	private boolean doParse(InputStream input, String encoding) {
	try
	{ 
		// A new wrapper replaces the old one on each call, so the accessors reflect only the
		// latest parse, including one that failed after this point.
		m_parser = (SAXParserWrapper)Class.forName(DEFAULT_PARSER_NAME).newInstance();

		m_parser.setFeature(SAX_NAMESPACE, true);
		// Validation and both DTD loading features are off, so the parse checks only
		// well-formedness.
		m_parser.setFeature(SAX_VALIDATION, false);
		m_parser.setFeature(XML_LOADDTD, false);
		m_parser.setFeature(XML_LOADEXTDTD, false);

		m_parser.setEntityResolver(this);

		InputSource inputs = new InputSource(input);
    	if (encoding != null && encoding.trim().length() > 0){
      	inputs.setEncoding(encoding);
    	}
    	m_parser.parse(inputs);
    	return true;
    	
	} catch (Exception e) {
			// Any failure, whether loading the class, setting a feature or a parse error, yields
			// false instead of an exception.
			e.printStackTrace();
			return false;
		} 
		
		
	}
	/**
	 * A Reader already supplies decoded characters, so no encoding is set on this path.
	 */
	private boolean doParse(Reader input) 
	{
	try
	{ 
		m_parser = (SAXParserWrapper)Class.forName(DEFAULT_PARSER_NAME).newInstance();

		m_parser.setFeature(SAX_NAMESPACE, true);
		m_parser.setFeature(SAX_VALIDATION, false);
		m_parser.setFeature(XML_LOADDTD, false);
		m_parser.setFeature(XML_LOADEXTDTD, false);

		m_parser.setEntityResolver(this);

		InputSource inputs = new InputSource(input);
    	m_parser.parse(inputs);
    	return true;
    	
	} catch (Exception e) {
			e.printStackTrace();
			return false;
		} 
		
		
	}

	/**
	 * Resolves every external entity to empty content so that no external resource is read.
	 */
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}
	
	/**
	 * Returns false when no parse has been attempted yet.
	 */
	public boolean isXmlDeclExist() {
		if (m_parser != null)
			return m_parser.isXMLDeclExist();
		return false;
	}

	public String getXmlVersion() {
		if (m_parser != null)
			return m_parser.getXMLVersion();
		return null;
	}
	
	public String getXMLEncoding() {
		if (m_parser != null)
			return m_parser.getXMLEncoding();
		return null;
	}
	
	public String getXMLStandalone() {
			if (m_parser != null && m_parser instanceof SAXParserWrapper)
				return m_parser.getXMLStandalone();
			return null;
	}
	
	public HashMap getProcessingInstructions() {
			if (m_parser != null && m_parser instanceof SAXParserWrapper)
				return m_parser.getProcessingInstructions();
			return null;
	}
	
		 
}
