/*
 * Returns the source document as it was given and determines only the encoding to report with it.
 * Callers invoke translate before anything else: it keeps the bytes for getOutput and sets the
 * encoding for getOutputEncoding. The encoding is taken from the first non-null of three document
 * values, or parsed from the document's XML declaration when none is set. getErrors and
 * getErrorList return null, so problems show up only as exceptions thrown by translate.
 */
package com.ibm.bcg.translation.protocol.translators;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.translation.protocol.ITranslation;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.ByteArrayInputStream;
import java.util.Vector;

/**
 * Little to no translation is required; the source document is passed
 * through and only the output encoding is determined.
 */
public class RNToRNSC implements ITranslation {

  public static final String copyright = "Licensed Material - Property of Sample Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Sample Vendor 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise" +
         "divested of its trade secrets, irrespective of what has been" +
         "deposited with the U.S. Copyright Office. ";
  
  private byte[] m_source = null;
  private String m_inEncoding = null;
  private String m_outEncoding = null;
  
  /** Default constructor. */
  public RNToRNSC() {}

  /**
   * Ignore the input document type
   */
  public void translate(BusinessDocument vcDoc, byte[] source, String source_doctype) throws Exception {
    // Kept before vcDoc is checked, so getOutput still returns these bytes if the check below
    // throws.
    m_source = source;

    if (null == vcDoc)  {
      throw new BcgException( "BusinessDocument object is invalid.",
                              getClass().getName() + " translate()|" + "BusinessDocument", null, "300003" );
    }

    // Falls through InboundEncoding, InboundCharset and InboundTransportCharset in that order
    // until one is non-null.
    String m_inEncoding = vcDoc.getValue("InboundEncoding");
    if (m_inEncoding == null) {
      m_inEncoding = vcDoc.getValue("InboundCharset");
    }

    if (m_inEncoding == null) {
      m_inEncoding = vcDoc.getValue("InboundTransportCharset");
    }

    if (m_inEncoding == null) {
      XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser();
      xmlParser.setParseDocInfoOnly(true);
      // With no encoding named on the document, the bytes are parsed for document information
      // only, such as the XML declaration, to read the encoding from.
      if ((xmlParser.parse(new ByteArrayInputStream(m_source), false)) == false) {
        Vector ev = xmlParser.getErrorList();
        // Only the first recorded parse error becomes the thrown exception.
        EventDesc edes = (EventDesc) ev.elementAt(0);
        throw new BcgException(edes.getEventText(), edes.getPipedArgString(), null, edes.getTextId());
      }
      m_outEncoding = xmlParser.getXMLEncoding();
    }
    else {
      // The bytes are never re-encoded, so a named inbound encoding is passed on as the output
      // encoding.
      m_outEncoding = m_inEncoding;
    }
  }
  /**
   * Returns the translated document.
   */
  public byte[] getOutput()  {
    return m_source;
  }

  public String getOutputEncoding() {
    return m_outEncoding;
  }

  /**
   * Returns any errors and or warnings from the translator.
   */
  public String getErrors() {
    return null;
  }
  /**
   * Returns the errors and warnings in Vector of EventDesc.
   */
  public Vector getErrorList() {
    return null;
  }
}
