package com.ibm.bcg.validation.xml;

import java.util.HashMap;

import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.XNIException;

/**
 * Xerces SAX parser that records the XML declaration and every processing instruction with data.
 * Each event is still passed on to the parent class, so parsing and handlers work as usual.
 */
public class SAXParserWrapper extends SAXParser
{
	public static final String copyright= 
"Licensed Material - Property of Example Vendor "+
", 5724-E75,5724-E87,5724-L68,5724-L69.  "+
"(C) Copyright Example Vendor Inc. 2001,2004 - All Rights Reserved. "+
"The source code for this program is not published or otherwise"+
"divested of its trade secrets, irrespective of what has been"+
"deposited with the U.S. Copyright Office. ";


	protected String m_xmlVersion = null;
	protected String m_xmlEncoding = null;
	protected String m_xmlStandalone = null;
	
	protected boolean m_xmlDeclExist = false;
	protected HashMap m_processingInstructionMap = null;
    
    /** 
     * The XML declaration's data.
     * 
     * @param version
     *            The XML version.
     * @param encoding
     *            The encoding, or null if none.
     * @param standalone
     *            The standalone value, or null if none.
     * @param modifications
     *            Additional information in this XML declaration, or null if
     *            none
     */
	public void xmlDecl(String version, String encoding, String standalone, Augmentations modifications)
	{
		// A field is overwritten only when the declaration supplies that part, so an omitted
		// encoding or standalone stays at its earlier value, which is null on a fresh parser.
		if (version != null)
			m_xmlVersion = new String(version);
		if (encoding != null)
			m_xmlEncoding = new String(encoding);
		if (standalone != null)
			m_xmlStandalone = new String(standalone);
		
		// Set whenever a declaration is seen, even if all three parts were null.
		m_xmlDeclExist = true;
		super.xmlDecl(version, encoding, standalone, modifications);
	}
	
	/**
	 * @return the XML version. eg. "1.0"
	 */
	public String getXMLVersion()
	{
		return m_xmlVersion;
	}
	
	/**
	 * @return the xml encoding. eg. "UTF-8"
	 */
	public String getXMLEncoding()
	{
		return m_xmlEncoding;
	}

	/**
	 * @return the xml standalone. eg. yes, no, etc...
	 */
	public String getXMLStandalone()
	{
		return m_xmlStandalone;
	}
	
	/**
	 * @return true if xml declaration exist in the document, false otherwise.
	 */
	public boolean isXMLDeclExist()
	{
		return m_xmlDeclExist;
	}
	
	/**
	 * A processing instruction. Processing instructions consist of a target
	 * name and, optionally, text data. The data is only meaningful to the
	 * application. 
	 *
     * @param target
     *            The target.
     * @param data
     *            The data or null if none specified.
     * @param modifications
     *            Additional information in this processing instruction, or null
     *            if none
	 * @throws XNIException
	 *             Thrown by handler to signal an error.
	 */
	public void processingInstruction(String target, XMLString data, Augmentations modifications) 
	throws XNIException 
	{	
		// Instructions without data are forwarded but not recorded. The map is keyed by target, so
		// a later instruction with the same target replaces an earlier one.
		if (target != null && data != null)
		{
			if (m_processingInstructionMap == null)
				m_processingInstructionMap = new HashMap();
			
			m_processingInstructionMap.put(new String(target), new String(data.toString()));
		}
		super.processingInstruction (target, data, modifications);		
	}
	
	/**
	 * Null until an instruction with data has been seen. The map returned is the field itself.
	 */
	public HashMap getProcessingInstructions()
	{
		return m_processingInstructionMap;
	}
}
