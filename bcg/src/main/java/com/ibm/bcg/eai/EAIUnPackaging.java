/*
 * Unpacks an inbound business document that carries the x-aux transport headers. process requires
 * all seven headers, stamps the from-packaging name and version, settles the inbound charset, and,
 * when the XML root is transport-envelope, runs a SAX parse with this object as both content and
 * error handler. During the parse, startElement checks namespaces and attributes and opens a file
 * for each payload or attachment, characters streams their base64 text into it, endElement decodes
 * it and either repoints the document or adds an attachment, and endDocument enforces payload
 * cardinality. Errors gather in m_errorList and become messages in msgVec, which getNewMessages
 * returns; per-parse state lives in instance fields, so calls on one instance must not overlap.
 */
package com.ibm.bcg.eai;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.RtrAttachment;
import com.ibm.bcg.server.UnPackagingHandler;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.server.util.xml.XMLCheckUtility;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.EncodingUtil;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.xml.SAXParserWrapper;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.MimeUtility;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class performs the Backend Integration unpackaging
 * if the document carries any of the transport headers:
 * 1. x-aux-sender-id
 * 2. x-aux-receiver-id
 * 3. x-aux-process-type
 * 4. x-aux-process-version
 * 5. x-aux-protocol
 * 6. x-aux-protocol-version
 * 7. x-aux-system-msg-id
 * 
 * A transport envelope is parsed and its payload and
 * attachments are placed on the business document.
 */
public class EAIUnPackaging extends DefaultHandler implements UnPackagingHandler 
{
	public static final String copyright =
	    "Licensed Material - Property of Acme " +
	    ", 5724-E75,5724-E87,5724-L68,5724-L69. " +
	    " (C) Copyright Acme Corp. 2001,2007 - All Rights Reserved. " +
	    "The source code for this program is not published or otherwise" +
	    "divested of its trade secrets, irrespective of what has been" +
	    "deposited with the U.S. Copyright Office. ";

	

	/**
	 * Class name, used as the logger key and as the source module on each message this class logs.
	 */
	private static final String MODULE = EAIUnPackaging.class.getName();

	// XML SAX features
    private static final String SAX_VALIDATION = "http://xml.org/sax/features/validation";
	
	/**
	 * Turning this feature on is what makes the parser pass a split uri and localName to
	 * startElement, and every namespace and tag check there depends on them.
	 */
	private static final String SAX_NAMESPACE = "http://xml.org/sax/features/namespaces";

    // XML querry strings
    private static final String XML_NS="xmlns";
	
	/**
	 * Message id for the warning logged when the inbound transport charset and the XML declaration
	 * disagree.
	 */
	private static final String XML_ENCODE_CODE = "103202";
	
	/**
	 * Loaded reflectively in doParse; the XML declaration getters near the end return values only
	 * when the parser is this wrapper type.
	 */
	private static final String DEFAULT_PARSER_NAME = "com.ibm.bcg.validation.xml.SAXParserWrapper";

	// WBIA constants
	private static final String ENVELOPE_ROOTTAG = "transport-envelope";
	private static final String PAYLOAD_TAG		 = "payload";
	private static final String ATTACHMENT_TAG	 = "attachment";
	/**
	 * Local attribute names accepted on any envelope element. startElement strips a prefix before
	 * comparing, and any other name is rejected with resource id 300052.
	 */
	private static final String CONTENTTYPE_ATTR = "contentType";
    private static final String ENCODING_ATTR    = "encoding";
    private static final String ROLE             = "role";
    private static final String SCHEMA           = "schema";
    private static final String SCHEMAVERSION    = "schemaVersion";
    private static final String DESCRIPTION      = "description";
    private static final String CONTENT_ID       = "contentId";
	
	
	//  Constants
	private static final String NEWLINE    = "\n";
	private static final String SLASH      = "/";
	private static final String PIPE       = "|";
	private static final String UNDERSCORE = "_";
	private static final String COLON      = ":";
	private static final String OPEN_SQUARE = "[";
	private static final String CLOSE_SQUARE = "]";
	private static final String US_ASCII   = "us-ascii";
	private static String MUST_SPACE = " must ";
	private static String MUST_MATCH = "must match \"(";

	
	/**
	 * EventDesc entries for the current parse. doParse creates a fresh list each time, any entry
	 * makes it return false, and process reports the first entry.
	 */
	private Vector m_errorList            = null;
	/**
	 * Stack of ElementCount records for the currently open elements; pushed in startElement,
	 * popped in endElement, and read by getElementName to build error paths such as
	 * /transport-envelope[0]/attachment[1].
	 */
	private Vector m_elementVector        = null;
	private XMLReader m_parser            = null;
	/**
	 * True until the root element is seen; only then does startElement record the document name
	 * and namespace.
	 */
	private boolean m_firstElement        = true;
	private String m_documentNamespace    = null;
	private String m_documentName         = null;
	private BusinessDocument m_busDoc     = null;
	/**
	 * File holding the still-encoded text of the open payload or attachment: the decoded file name
	 * plus the suffix "enc".
	 */
	private File m_encFile                = null;
	/**
	 * Non-null only while a payload or attachment element is open; characters writes only when it
	 * is set, so text belonging to any other element is dropped.
	 */
	private OutputStream m_contentEncOutputStream = null;
	/**
	 * Per-element attribute values. startElement fills them, endElement reads them and sets them
	 * all back to null, so each payload or attachment sees only its own attributes.
	 */
	private String m_encoding             = null;
	private String m_cid                  = null;
	private String m_xmlEncoding          = null;
	private String m_contentType          = null;
	private String m_fileName             = null;
	/**
	 * Attachment counter used to number files as attachment1, attachment2 and so on; the payload
	 * counter is checked in endDocument, where anything but 0 or 1 is handled.
	 */
	private int m_attCnt                  = 0;
	private int m_payLoadCnt              = 0;
	/**
	 * Controls getErrorId; when true each call yields the next number wrapped in the EID markers.
	 */
	private boolean m_doErrorId           = true;
	private int m_errorId                 = 0;
	
	/**
	 * A header whose value is this literal text is treated by process as absent.
	 */
	private static final String NULL = "null";
	
	/**
	 * Messages produced by the latest process call; cleared at the start of each call and by
	 * reset, and exposed through getNewMessages.
	 */
	private Vector msgVec        = null;

    /**
     * Set to true when any element arrives in the newest of the three accepted namespaces.
     */
    private boolean isPkg12 = false;

    //Variables corresponding to attributes of payload/attachment

    private String m_role = null;
    /**
     * Role-related attributes of the current payload or attachment, copied onto the RtrAttachment
     * in endElement and cleared afterwards.
     */
    private String m_roleSchema = null;
    private String m_schema_version = null;

    private String m_description = null;


	
	public EAIUnPackaging() 
	{
		// The message list exists from construction on, so getNewMessages and reset work before
		// any process call.
		msgVec = new Vector();
	}
	
	/**
	 * Applies if any of the transport headers is set on the document.
	 */
	public boolean applies(BusinessDocument busDoc)
	{
	    // Any single header being present is enough here, even one whose value is the literal
	    // "null"; process then demands all seven and fails with a message if one is missing.
	    return ((busDoc.getValue("x-aux-sender-id") != null)
	          || (busDoc.getValue("x-aux-receiver-id") != null)
	          || (busDoc.getValue("x-aux-process-type") != null)
	          || (busDoc.getValue("x-aux-process-version") != null)
	          || (busDoc.getValue("x-aux-protocol") != null)
	          || (busDoc.getValue("x-aux-protocol-version") != null)
	          || (busDoc.getValue("x-aux-system-msg-id") != null));
	}
	
	public Message[] getNewMessages()
	{
		// Returns a copy of the current messages as an array; an empty array when process produced
		// none.
		return (Message[])msgVec.toArray(new Message[0]);
	}
	
	public boolean reset()
	{
		// Always reports success; only the message list is cleared, and the parse state is reset
		// by the next parse itself.
		msgVec.clear();
		return true;
	}
	
	/**
	 * Given a valid BusinessDocument, we perform the unpackaging.
	 * Problems are recorded as messages and the document is
	 * returned.
	 */
	public BusinessDocument process (BusinessDocument busDoc, Connection transConn) 
	{
		String sourceMethod = "process";
		// A null document returns before msgVec is cleared, so messages from an earlier call are
		// still returned by getNewMessages.
		if (busDoc == null) 
		{
			return null;
		}
		
		if (DebugLogger.isDebugEnabled(MODULE)) 
		{
			DebugLogger.debug(MODULE, sourceMethod, "EAIUnPackaging() - enter");
		}
		
		// Each call starts with an empty message list, so getNewMessages reflects only this
		// document.
		msgVec.clear();
		
		try 
		{
			String frPkgName = busDoc.getValue("FromPackagingName");

			// A set FromPackagingName means unpackaging already ran on this document; returning it
			// untouched makes repeated calls harmless.
			if (frPkgName != null) 
			{
				// Unpackaging already done.
				if (DebugLogger.isInfoEnabled(MODULE)) 
				{
					DebugLogger.info(MODULE, sourceMethod, "FromPackagingName already been set, name=" + busDoc.getValue("FromPackagingName")); 
				}
				
				return busDoc;
			}
			
			/**
			 * First sanity check.  Does the BDO contain all the transport headers
			 * If not, an error message is recorded and the document is returned.
			 */
			String senderId = busDoc.getValue("x-aux-sender-id");
			String receiverId = busDoc.getValue("x-aux-receiver-id");
			String processCd = busDoc.getValue("x-aux-process-type");
			String processVer = busDoc.getValue("x-aux-process-version");
			String protocol = busDoc.getValue("x-aux-protocol");
			String protocolVer = busDoc.getValue("x-aux-protocol-version");
			String systemMsgId = busDoc.getValue("x-aux-system-msg-id");
			
			// Headers whose value is the text "null" are normalised to missing, so
			// x-aux-protocol="null" fails the completeness check below just as an absent header
			// does.
			if (senderId != null && senderId.equals(NULL))
			{
				senderId = null;
			}
			if (receiverId != null && receiverId.equals(NULL))
			{
				receiverId = null;
			}
			if (processCd != null && processCd.equals(NULL))
			{
				processCd = null;
			}
			if (processVer != null && processVer.equals(NULL))
			{
				processVer = null;
			}
			if (protocol != null && protocol.equals(NULL))
			{
				protocol = null;
			}
			if (protocolVer != null && protocolVer.equals(NULL))
			{
				protocolVer = null;
			}
			if (systemMsgId != null && systemMsgId.equals(NULL))
			{
				systemMsgId = null;
			}
			
			// All seven headers are required. The failure message lists every header with its
			// value, missing ones printed as null, and no parsing is attempted.
			if (senderId == null || receiverId == null || processCd == null || 
				processVer == null || protocol == null || protocolVer == null || 
				systemMsgId == null)
			{
				StringBuffer buff = new StringBuffer();
				buff.append("x-aux-sender-id=" + senderId + NEWLINE);
				buff.append("x-aux-receiver-id=" + receiverId + NEWLINE);
				buff.append("x-aux-protocol=" + protocol + NEWLINE);
				buff.append("x-aux-protocol-version=" + protocolVer + NEWLINE);
				buff.append("x-aux-process-type=" + processCd + NEWLINE);
				buff.append("x-aux-process-version=" + processVer + NEWLINE);
				buff.append("x-aux-system-msg-id=" + systemMsgId);
				DebugLogger.error(MODULE, sourceMethod, "Insufficient transport headers=" + buff.toString());
				Message msg = Util.logError(busDoc, "270001", "Failed", MODULE, buff.toString(), "1");
				msgVec.add(msg);
				return busDoc; 
			}

			if (DebugLogger.isInfoEnabled(MODULE)) 
			{
				DebugLogger.info(MODULE, sourceMethod, "Set FromPackagingName to Backend Integration 1.0");
			}
            
			// Set before the content is examined, so even when the envelope parse fails below the
			// document stays marked and a second process call stops at the FromPackagingName
			// check.
			busDoc.setValue("FromPackagingName", "Backend Integration");
			busDoc.setValue("FromPackagingVersion", "1.0");
			
			// Any value of this header, not only a particular one, skips all charset and envelope
			// handling.
			String bcgGenerated = busDoc.getValue("x-VC-bcg-generated");
			// Documents with x-VC-bcg-generated set are left as they are.
            
			if (bcgGenerated == null)
			{
                String encoding = (String) busDoc.getAttribute("InboundEncoding");
				XMLCheckUtility xmlUtil = new XMLCheckUtility();
				// Non-XML content is returned as it is; only XML documents get the charset and
				// envelope steps.
				if (xmlUtil.isXMLDocument(busDoc.getLocation(), encoding))
				{
					// It is an XML document.  Determine charset to use
					String inbTC = busDoc.getValue("InboundTransportCharset");		
					// The encoding comes from the XML declaration; when the utility finds none, a
					// second, declaration-only parse of the file is tried, and a
					// FileNotFoundException from it ends in the generic catch below.
					String xmlEncoding = xmlUtil.getXmlEncoding();
					if (xmlEncoding == null)
					{
						xmlEncoding = getEnvXMLEncoding(busDoc.getLocation());
					}
					
					if (DebugLogger.isDebugEnabled(MODULE)) 
					{
						DebugLogger.debug(MODULE, sourceMethod, "inbTC=" + inbTC + ", xmlEncoding=" + xmlEncoding);
					}
					
					// Precedence example: transport charset ISO-8859-1 with declared UTF-8 gives
					// InboundCharset UTF-8 plus a warning with args "UTF-8|ISO-8859-1"; equal
					// names ignoring case give no warning; no declared encoding falls back to the
					// transport charset.
					busDoc.setValue("InboundCharset", xmlEncoding);
					if (inbTC != null && xmlEncoding != null && inbTC.compareToIgnoreCase(xmlEncoding) != 0)
					{
			            busDoc.setValue("InboundCharset", xmlEncoding);
						// Charsets differ.  We assume xmlEncoding is the correct one
						Message msg = Util.logWarning(busDoc, XML_ENCODE_CODE, getClass().getName(), xmlEncoding + PIPE + inbTC, "1");
						msgVec.add(msg);
					}
					else if (xmlEncoding == null)
					{
						xmlEncoding = inbTC;
					}
			    
			        // This last write is the one that counts; when no encoding was declared it now
			        // holds the transport charset, which may itself be null.
			        busDoc.setValue("InboundCharset", xmlEncoding);
			        
					String rootTag = xmlUtil.getXmlRootTag();
	
					// Only an XML document whose root element is transport-envelope is parsed; any
					// other XML stays as the document content.
					if (rootTag != null && rootTag.equals(ENVELOPE_ROOTTAG))
					{
						// we have an envelope document.
						// parse it to unpack the payload and attachments
						
				        if (!parse(busDoc, null))
				        {
							// Only the first recorded error is reported, with its resource id
							// copied onto the message.
							Vector ev = getErrorList();
							Message msg = null;
							if (ev != null)
							{
								EventDesc edes = (EventDesc)ev.elementAt(0);
								if (edes != null)
								{
									DebugLogger.debug(MODULE, sourceMethod, "Parse failed with errors:" + edes.getEventText());
									msg = Util.logError(busDoc, "270003", "Failed", MODULE, edes.getPipedArgString(), "1");
									msg.setValue("ResourceId", edes.getTextId());
								}
							}
							// When the envelope file cannot be opened, doParse never runs and no
							// error is recorded, so the list may be null and this generic message
							// is used instead.
							if (msg == null)
							{
							    msg = Util.logError(busDoc, "270003", "Failed", MODULE, getErrors(), "1");
							}
					        msgVec.add(msg);
						    return busDoc;       	
				        }
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any exception, including a missing file from the charset lookup, becomes one failure
			// message; values already set on the document are kept.
			DebugLogger.error(MODULE, sourceMethod, "process()", e);
			Message msg = Util.logError(busDoc, "270000", "Failed", MODULE, e.toString(), "1");
			msgVec.add(msg);
			return busDoc;
		}

		return busDoc;
	}
	
	private boolean parse(BusinessDocument busDoc, String encoding)
	{
		// Stores the document for the parse callbacks before parsing; they read its VUID and
		// InProcessDirectory and write location, content type and attachments to it.
		try
		{
			InputStream inputs = new FileInputStream(busDoc.getLocation());
			m_busDoc = busDoc;
			return (doParse(inputs, encoding));
		}
		catch(FileNotFoundException fnf)
		{
			// A missing file yields false without adding anything to the error list.
			return false;
		}
	}
	
	/**
	 * Runs a declaration-only parse to read the declared encoding; returns null when the content
	 * is not XML, and always closes the stream, ignoring close failures.
	 */
	private String getEnvXMLEncoding(File file) throws FileNotFoundException
	{
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(file);
			XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser();
			xmlParser.setParseDocInfoOnly(true);
			if (xmlParser.parse(fis, false) == true)
			{
				// it is an XML document
				return xmlParser.getXMLEncoding();
			}
		}
		finally
		{
			try
			{
				if (fis != null)
				{
					fis.close();
				}
			}
			catch(IOException ioe)
			{
			}
		}
		
		return null;
	}
	
	/**
	 * Same declaration-only parse, but with a given encoding, returning the root element name or
	 * null when the content is not XML.
	 */
	private String getRootTag(File file, String encoding) throws FileNotFoundException
	{
		FileInputStream fis = null;
		
		try
		{
			fis = new FileInputStream(file);
			XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser();
			xmlParser.setParseDocInfoOnly(true);
			if (xmlParser.parse(fis, false, encoding) == true)
			{
				// it is an XML document
				return xmlParser.getDocumentName();
			}
		}
		finally
		{
			try
			{
				if (fis != null)
				{
					fis.close();
				}
			}
			catch(IOException ioe)
			{
			}
		}
		
		return null;
	}

	/**
	 * Stack record for one open element. count is the number of same-named siblings that came
	 * directly before it and appears as [count] in error paths.
	 */
	class ElementCount
	{
		public String tagName = null;
		public int count      = 0;
	}
	
	/**
	 * Record of the element just closed; startElement compares the next sibling's name with it to
	 * spot repeated elements.
	 */
	private ElementCount m_lastEndElement = null;
	
	private static final String EMPTY    = "";
	/**
	 * Markers that getErrorId wraps around its counter, for example "((3))".
	 */
	private static final String EID_START = "((";
	private static final String EID_END   = "))";

	/**
	 * Parse the XML Document
	 */
	private boolean doParse(InputStream input, String encoding) 
	{
		String sourceMethod = "doParse";
		
		try 
		{
	
			if (DebugLogger.isDebugEnabled(MODULE)) 
			{
				DebugLogger.debug(MODULE, sourceMethod, "doParse - ENTER");
			}
	
			// The error list is replaced here, not in startDocument, so errors from an earlier
			// parse never leak into this one.
			m_errorList = new Vector();
	
			// Create the parser
			m_parser = (XMLReader) Class.forName(DEFAULT_PARSER_NAME).newInstance(); 
			
			// This object handles both the content and the errors
			// of the document.
			m_parser.setErrorHandler(this);
			// Making this object both error and content handler routes warning, error and
			// fatalError into the same m_errorList that the content callbacks use.
			m_parser.setContentHandler(this);
	
			m_parser.setFeature(SAX_NAMESPACE, true);
			// Validation is off, so the parse checks only well-formedness plus the namespace,
			// element and attribute rules coded in startElement.
			m_parser.setFeature(SAX_VALIDATION, false);

			// Do not resolve external entities, where the parser allows it
			try
			{
				m_parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				m_parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch(SAXException fe)
			{
			}
	
			// Wrap the stream, using the given encoding if any
			InputSource inputs = new InputSource(input);
			// A null or blank encoding leaves detection to the parser; process always passes null.
			if (encoding != null && encoding.trim().length() > 0)
			{
				inputs.setEncoding(encoding);
			}
			// Drives every callback below. A SAXException thrown by startElement or endDocument
			// aborts the parse and lands in the catch that follows.
			m_parser.parse(inputs);
			
			if (DebugLogger.isDebugEnabled(MODULE)) 
			{
				DebugLogger.debug(MODULE, sourceMethod, "doParse - EXIT");
			}
			
			// Errors that do not abort the parse, such as decode failures or error() callbacks,
			// still make the result false.
			if (!m_errorList.isEmpty())
			{
				return false;
			}
		} 
		catch(SAXException se) 
		{
			DebugLogger.debug(MODULE, sourceMethod, "doParse() - " + DebugMgr.getStackTrace(se));
			// A BcgException wrapped in the SAXException supplies its own resource id and
			// arguments; anything else, such as a wrapped FileNotFoundException, is recorded as
			// 110002 with the exception text.
			BcgException bcge = (se.getException() instanceof BcgException) ? (BcgException)se.getException() : null;
			if (bcge != null)
			{
				addToErrorList(bcge.getResourceId(), bcge.getArgs());
			}
			else
			{
				addToErrorList("110002", se.toString());
			}
			return false;
		}
		catch(Exception e) 
		{
			DebugLogger.debug(MODULE, sourceMethod, "doParse() - " + DebugMgr.getStackTrace(e));
			// Covers failures outside the SAX callbacks, for example when the parser class cannot
			// be loaded or created.
			addToErrorList("110002", e.toString());
			return false;
		} 
		
		return true;
	}

	/**
	 * gets the document name
	 */
	private String getDocumentName() 
	{
		return m_documentName;
	}

	/**
	 * gets the error list of the document
	 */
	private Vector getErrorList()
	{
		return m_errorList;
	}
	
	/**
	 * gets the errors
	 */
	private String getErrors() 
	{
		String sourceMethod = "getErrors";

		// Joins the event text of every entry, each followed by a newline; returns null for a null
		// or empty list.
		if (m_errorList != null && m_errorList.size() > 0) 
		{
			StringBuffer errBuff = new StringBuffer();
			try 
			{
				EventDesc ed = null;
				for (int i = 0; i < m_errorList.size(); i++) 
				{
					ed = (EventDesc) m_errorList.elementAt(i);
					errBuff.append(ed.getEventText());
					errBuff.append(NEWLINE);
				}

				return errBuff.toString();
			} 
			catch(Exception e) 
			{
				DebugLogger.error(MODULE, sourceMethod, "getErrors()", e);
	
				return errBuff.toString();
			}
		}
		
		return null;
	}

	/**
	 * From DefaultHandler
	 */
	public void startDocument() 
	{
		// Resets the per-parse counters, stack and file state; attribute fields and the document
		// name are not reset here, since endElement clears the former and the root element
		// overwrites the latter.
		m_elementVector = new Vector();
		m_lastEndElement = null;
		m_firstElement = true;
		m_errorId      = 0;
		m_contentEncOutputStream = null;
		m_encFile       = null;
		m_fileName      = null;
		m_attCnt        = 0;
		m_payLoadCnt = 0;
		m_xmlEncoding = null;
		m_encoding = null;
	}

	/**
	 * Invoked as each element is parsed.  For a payload
	 * or attachment element the encoded file is
	 * created.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		String sourceMethod = "startElement";
		
		boolean addNew = true;
		// Only for the root element: its namespace comes from the parser uri when one is given,
		// otherwise from an attribute named xmlns.
		if (m_firstElement)
		{
			m_documentName = localName;
			if (uri != null && uri.length() > 0)
			{
				m_documentNamespace = new String(uri);
			}
			else if (attributes != null)
			{
				String nsq = null;
				String ns = null;
				for (int i = 0; i < attributes.getLength(); i++)
				{
					nsq = attributes.getQName(i);
					if (nsq != null && nsq.equalsIgnoreCase(XML_NS))
					{
						ns = attributes.getValue(i);
						// An xmlns attribute without a value is rejected with the same resource id
						// as a wrong namespace, with "nul " in place of the found namespace.
						if(ns == null) {

							StringBuffer errMsg = new StringBuffer("Invalid namespace for element \"");
							errMsg.append(localName).append("\": expecting namespace = " + "\"");
							errMsg.append("http://www.ibm.com/websphere/bcg/2003/v1.0/wbipackaging").append(" OR  ").append("http://www.ibm.com/websphere/bcg/2004/v1.1/wbipackaging").append("\" but got namespace = \"");
							errMsg.append("null").append("\"");

							
							errMsg.append(".");
							DebugLogger
									.debug(MODULE, "startElement", errMsg.toString());		
							throw new SAXException(
									new BcgException(
											errMsg.toString(), new StringBuilder()
													.append(localName)
													.append(PIPE).append("http://www.ibm.com/websphere/bcg/2003/v1.0/wbipackaging").append(PIPE).append("http://www.ibm.com/websphere/bcg/2004/v1.1/wbipackaging").append(PIPE)
													.append("nul ").toString(),
											null, "300050"));
						}
						if ( ns != null)
						{
							m_documentNamespace = new String(ns);
						}
						
						break;
					}
				}
			}
			
				
			
			m_firstElement = false;
		}

		String nameSpace = "http://www.ibm.com/websphere/bcg/2003/v1.0/wbipackaging";
        /* check the acceptable namespaces  */
        if ( "http://www.ibm.com/websphere/bcg/2006/v1.2/wbipackaging".equals(uri) )
        {
            // it is a newer version of the format 
            DebugLogger.debug(MODULE, sourceMethod, "its a wbi packaging 1.2");
            // The flag is only set here, never cleared, for an element in the 1.2 namespace.
            isPkg12 = true;
        }

        
		// Every element, root and children alike, must be in one of the three accepted namespaces.
		// The error arguments are localName|first|second|found, with an empty found namespace
		// given as a single space.
		if (!(uri.equals("http://www.ibm.com/websphere/bcg/2003/v1.0/wbipackaging")) &&
		        !(uri.equals("http://www.ibm.com/websphere/bcg/2004/v1.1/wbipackaging")) && 
				!(uri.equals("http://www.ibm.com/websphere/bcg/2006/v1.2/wbipackaging"))) 
		{
			
			
			StringBuffer errMsg = new StringBuffer("Invalid namespace for element \"");
			errMsg.append(localName).append("\": expecting namespace = " + "\"");
			errMsg.append("http://www.ibm.com/websphere/bcg/2003/v1.0/wbipackaging").append(" OR  ").append("http://www.ibm.com/websphere/bcg/2004/v1.1/wbipackaging")
			    .append("\" but got namespace = \"");
			errMsg.append(uri).append("\"");
			errMsg.append(".");
			DebugLogger
					.debug(MODULE, "startElement", errMsg.toString());		
			throw new SAXException(
					new BcgException(
							errMsg.toString(), new StringBuilder()
									.append(localName)
									.append(PIPE).append("http://www.ibm.com/websphere/bcg/2003/v1.0/wbipackaging").append(PIPE).append("http://www.ibm.com/websphere/bcg/2004/v1.1/wbipackaging").append(PIPE)
									.append(uri.length() == 0 ? " " : uri)
									.toString(),
							null, "300050"));
		}
	
		// Trace of two attachments in a row: the first start pushes {attachment,0}, its end pops
		// it into m_lastEndElement, the second start finds the same name and re-pushes it with
		// count 1, so its path reads attachment[1].
		if (m_lastEndElement == null || !(m_lastEndElement.tagName.equals(localName)))
		{
			// not the same element twice in a row as it was in envolope then
			// we are not duplicating the element.
			addNew = true;
		}
		else 
		{
			// Two payload elements back to back are rejected at once; payloads split by other
			// elements are caught by the count in endDocument.
			if (localName.equals(PAYLOAD_TAG))
			{
				DebugLogger.debug(MODULE, sourceMethod, "There are more than one payload nodes.");		
				throw new SAXException(new BcgException("There are more than one payload nodes.", null, null, "300051"));
            }
			else
			{
				m_lastEndElement.count++;
				m_elementVector.add(m_lastEndElement);
				m_lastEndElement = null;
				addNew = false;
			}
		}
		
		if (addNew)
		{
			ElementCount tagCount = new ElementCount();
			tagCount.tagName = localName;
			tagCount.count    = 0;
			m_elementVector.add(tagCount);
		}
		
		String attQname = null;
		String attVal   = null;
		String attName = null;
		// Attributes with a null name or value are skipped. A prefix is stripped first, so
		// xyz:role matches role, and an unknown name aborts the parse.
		if (attributes != null)
		{
			int idx = -1;
			for (int i = 0; i < attributes.getLength(); i++)
			{
				attQname = attributes.getQName(i);
				if (attQname != null)
				{
					attVal    = attributes.getValue(i);
					if (attVal != null)
					{
						idx = attQname.indexOf(COLON);
						attName = null;
						if (idx != -1)
						{
							attName = attQname.substring(idx + 1);
						}
						else
						{
							attName = new String(attQname);
						}
					
						if (attName.equals(CONTENTTYPE_ATTR))
						{
							m_contentType = new String(attVal);
						}
						else if (attName.equals(ENCODING_ATTR))
						{
						    m_encoding = new String(attVal);
						}
						else if (attName.equals(CONTENT_ID)) 
						{
						    m_cid = new String(attVal);
						}
	
                        else if ((attName.equals(ROLE)))
						{
							m_role = new String(attVal);
						}
						else if (attName.equals(SCHEMA))
						{
						    m_roleSchema = new String(attVal);
						}
						else if (attName.equals(SCHEMAVERSION)) 
						{
						    m_schema_version = new String(attVal);
						}
                        else if ( attName.equals(DESCRIPTION) )
                        {
                            m_description = new String(attVal);                        
                        } 						
						else
						{
						    throw new SAXException(new BcgException("Unexpected attribute: " + attQname, localName + PIPE + attQname, null, "300052"));							
						}
					}
				}
			}
		}
	    
	    try
	    {
	 		// A payload needs contentType and an encoding of exactly "base64". For VUID V1 its
	 		// text goes to V1_payloadenc in the InProcessDirectory and is decoded later to
	 		// V1_payload.
	 		if (localName.equals(PAYLOAD_TAG))
			{
			    if (m_contentType == null)
			    {
			        throw new SAXException(new BcgException("Missing \"" + CONTENTTYPE_ATTR + "\" attribute", PAYLOAD_TAG + PIPE + CONTENTTYPE_ATTR, null, "300053"));							
			    }
			    if (m_encoding == null)
			    {
			        throw new SAXException(new BcgException("Missing \"" + ENCODING_ATTR + "\" attribute", PAYLOAD_TAG + PIPE + ENCODING_ATTR, null, "300053"));							
			    }
			    if (!(m_encoding.equals("base64")))
			    {
			        throw new SAXException(new BcgException("Invalid \"" + ENCODING_ATTR + "\" attribute value (\"" + m_encoding + "\").  Must be \"base64\"", PAYLOAD_TAG + PIPE + m_encoding + PIPE + "base64", null, "300054"));							
			    }

				m_fileName   = m_busDoc.getVUID() + UNDERSCORE + PAYLOAD_TAG;
				m_encFile = new File((File) m_busDoc.getObject("InProcessDirectory"), m_fileName + "enc");
				m_contentEncOutputStream = new FileOutputStream(m_encFile);
				m_payLoadCnt++;
			}
			else if (localName.equals(ATTACHMENT_TAG))
			{
                if (m_contentType == null)
                {
                    throw new SAXException(new BcgException("Missing \"" + CONTENTTYPE_ATTR + "\" attribute", ATTACHMENT_TAG + PIPE + CONTENTTYPE_ATTR, null, "300053"));							
                }
                if (m_encoding == null)
                {
                    throw new SAXException(new BcgException("Missing \"" + ENCODING_ATTR + "\" attribute", ATTACHMENT_TAG + PIPE + ENCODING_ATTR, null, "300053"));							
                }
                if (!(m_encoding.equals("base64")))
                {
                    throw new SAXException(new BcgException("Invalid \"" + ENCODING_ATTR + "\" attribute value (\"" + m_encoding + "\").  Must be \"base64\"", ATTACHMENT_TAG + PIPE + m_encoding + PIPE + "base64", null, "300054"));							
                }
                
 				// The counter is incremented before naming, so the first attachment of VUID V1 is
 				// written to V1_attachment1enc.
 				m_attCnt++;
				m_fileName   = m_busDoc.getVUID() + UNDERSCORE + ATTACHMENT_TAG + m_attCnt;
                m_encFile = new File((File) m_busDoc.getObject("InProcessDirectory"), m_fileName + "enc");
                m_contentEncOutputStream = new FileOutputStream(m_encFile);
			}
            else if (!(localName.equals(ENVELOPE_ROOTTAG)))
            {            
                throw new SAXException(new BcgException("Unexpected element: " + localName, localName, null, "300055"));							
			}
		}
		catch (FileNotFoundException fnf)
		{
			// Wrapping lets doParse record a file that cannot be created as 110002 with the
			// exception text.
			throw new SAXException(fnf);
		}
	}

	/**
	 * From DefaultHandler.
	 */
	public void characters(char[] ch, int start, int length) 
	{
		String sourceMethod = "characters";
				
		try
		{
			// Text may arrive in several chunks, each appended to the file. Base64 is ASCII, and
			// any character US-ASCII cannot map is written as a replacement byte by
			// String.getBytes.
			if (m_contentEncOutputStream != null)
			{
				m_contentEncOutputStream.write((new String(ch, start, length)).getBytes(US_ASCII));
			}
		}
		catch(Exception exc)
		{
			// On a write failure the stream is closed and nulled, and the failure is recorded as a
			// parse error. The rest of this element's text is then discarded.
			DebugLogger.error(MODULE, sourceMethod, "Got exception while processing XML characters: " + exc.getMessage(), exc);
			addToErrorList("110002", exc.toString());
			try
			{
				if (m_contentEncOutputStream != null)
				{
					m_contentEncOutputStream.close();
				}
				m_contentEncOutputStream = null;
			}
			catch(IOException ioe)
			{
				DebugLogger.error(MODULE, sourceMethod, "failed to close encoded file = " + ioe.getMessage(), ioe);
			}
		}
	}

	/**
	 * Callback routine when parser found an element EndTag
	 */
	public void endElement(String uri, String localName, String qName) 
	{
		String sourceMethod = "endElement";
		
		DebugLogger.debug(MODULE, sourceMethod, "endElement() - uri = " + uri + ", localName = " + localName + ", qName " + qName);
		
		// Pops the top record into m_lastEndElement so the next sibling's startElement can compare
		// names; an empty stack leaves it null.
		int index = m_elementVector.size();
		if (index > 0)
		{
			m_lastEndElement = (ElementCount)m_elementVector.elementAt(index - 1);
			m_elementVector.remove(index - 1);
		}
		else
		{
			m_lastEndElement = null;
		}
		
		try
		{
			// Finishes the encoded file before it is read back below; for the envelope element the
			// stream is already null.
			if (m_contentEncOutputStream != null)
			{
				m_contentEncOutputStream.flush();
				m_contentEncOutputStream.close();
			}
		}
		catch(IOException ioe)
		{
			DebugLogger.error(MODULE, sourceMethod, "Got exception while decoding payload: " + ioe.getMessage(), ioe);
			try
			{
				if (m_contentEncOutputStream != null)
				{
					m_contentEncOutputStream.close();
				}
			}
			catch(IOException ioe1)
			{
				DebugLogger.error(MODULE, sourceMethod, "failed to close encoded file = " + ioe1.getMessage(), ioe1);
			}
		}
		
		// The payload's base64 text was written to "<name>enc" while its element was open. Here it
		// is decoded into "<name>", and the document is pointed at that file. Decode errors are
		// recorded as parse errors, though the location is still switched to the decoded file.
		if (localName.equals(PAYLOAD_TAG))
		{            
		    FileOutputStream fos = null;
		    FileInputStream  fis = null;
			InputStream      is = null;
			File decodedPayload = null;

			try 
			{
				// Decodes the encoded file into the name without the "enc" suffix, using
				// m_encoding, which startElement has already pinned to base64.
				decodedPayload = new File((File) m_busDoc.getObject("InProcessDirectory"), m_fileName);
				fos = new FileOutputStream(decodedPayload);
				fis = new FileInputStream(m_encFile);
				is = MimeUtility.decode(fis, m_encoding);
				byte[] buf = new byte[32786];
				int num = 1;
				// Copies until read returns 0 or -1; the buffer size does not change the output.
				while ((num = is.read(buf)) > 0)
				{
					fos.write(buf, 0, num);
				}
				fos.flush();
			}
			catch (MessagingException me)
			{
				DebugLogger.error(MODULE, sourceMethod, "Got exception while decoding payload: " + me.getMessage(), me);
				addToErrorList("110002", me.toString());
			}
			catch (IOException ioe)
			{
				DebugLogger.error(MODULE, sourceMethod, "Got exception while decoding payload: " + ioe.getMessage(), ioe);
				addToErrorList("110002", ioe.toString());
			}
			finally
			{
				try
				{
					if (fis != null)
					{
						fis.close();
					}
					fis = null;
				}
				catch(IOException ioe1)
				{
					DebugLogger.error(MODULE, sourceMethod, "failed to close payload encoded file = " + m_fileName + "enc" + NEWLINE + "Exception = " + ioe1.getMessage(), ioe1);
				}
				
				try
				{
					if (is != null)
					{
						is.close();
					}
					is = null;
				}
				catch(IOException ioe1)
				{
					DebugLogger.error(MODULE, sourceMethod, "failed to close MimeUtilit.  Exception = " + ioe1.getMessage(), ioe1);
				}
				
				try
				{
					if (fos != null)
					{
						fos.close();
					}
					fos = null;
				}
				catch(IOException ioe1)
				{
					DebugLogger.error(MODULE, sourceMethod, "failed to close payload decoded file = " + m_fileName + NEWLINE + "Exception = " + ioe1.getMessage(), ioe1);
				}
			}
			
			// set content type, charset and file location on business doc
			m_busDoc.setLocation(decodedPayload);
			// The payload's content type replaces the document's, and the inbound charset is taken
			// from that contentType value by EncodingUtil.
			m_busDoc.setContentType(m_contentType);
			m_busDoc.setValue("InboundCharset", EncodingUtil.getContentTypeCharset(m_contentType, false));
			DebugLogger.debug(MODULE, sourceMethod, "decoded payload location = " + decodedPayload);
			DebugLogger.debug(MODULE, sourceMethod, "payload m_contentType = " + m_contentType);
			DebugLogger.debug(MODULE, sourceMethod, "payload charset = " + m_busDoc.getValue("InboundCharset"));
		}
		else if (localName.equals(ATTACHMENT_TAG))
		{
			// Each attachment element becomes one RtrAttachment on the document, carrying the
			// content type and attributes read in startElement.
			RtrAttachment rtrAttch = new RtrAttachment();

            rtrAttch.setContentType(m_contentType);

			// base64 attachments are decoded into their own file
			if ( m_encoding != null && m_encoding.equalsIgnoreCase("base64")) 
			{
                DebugLogger.debug(
                MODULE,sourceMethod,"its a 1.2 wbi packaging: going to decode the attachment");
			    InputStream attachStream=null;
			    FileInputStream fin = null;
			    FileOutputStream fout = null;
                // The decoded attachment takes the file name without "enc"; the encoded copy stays
                // in the directory.
                File decodedAttachment = new File((File) m_busDoc.getObject("InProcessDirectory"), m_fileName);

                try
                {
				
				    fin = new FileInputStream(m_encFile);
				    attachStream = MimeUtility.decode(fin, m_encoding);
				    fout = new FileOutputStream(decodedAttachment);
                    byte[] buf = new byte[32786];
                    int num = 1;

                    while ((num = attachStream.read(buf)) > 0)
                    {
					    fout.write(buf, 0, num);
		    		}
			    	fout.flush();

                    DebugLogger.debug(MODULE,sourceMethod,"decoded the attachmemt");
                }
                catch (FileNotFoundException e)
                {
                    DebugLogger.error(MODULE, sourceMethod, 
                                      "File not found ",
                                      e.fillInStackTrace());
                    // A failed attachment decode is recorded as a parse error, so the parse
                    // fails, and the per-element fields below are still cleared.
                    addToErrorList("110002", e.toString());
                }
                catch (MessagingException e)
                {
                    DebugLogger.error(MODULE, sourceMethod, 
                                      "messaging exception",
                                      e.fillInStackTrace());
                    addToErrorList("110002", e.toString());
                }
                catch (IOException e)
                {
                    DebugLogger.error(MODULE, sourceMethod,
                                      "IOException", e.fillInStackTrace());
                    addToErrorList("110002", e.toString());
                }
                finally
                {
                    try
                    {
                        if (fin != null)
                        {
                            fin.close();
                        }
                        if (fout != null)
                        {
                            fout.close();
                        }
                    }
                    catch (IOException e)
                    {
                        ;
                    }
                }
			    // The decoded file is attached even when decoding failed, since the failure is
			    // only recorded as a parse error.
			    rtrAttch.setFile(decodedAttachment);
			
                // the attachment is decoded, so no encoding is left
                rtrAttch.setEncoding(null);
           
			}
			else
			{
				    rtrAttch.setFile(m_encFile);
                    rtrAttch.setEncoding(m_encoding);
			}

		
			// A non-blank contentId becomes a cid URI; a blank one gets a generated cid; an absent
			// one leaves the attachment without a URI.
			if (m_cid != null)
			{
				if (m_cid.trim().length() > 0)
				{
					rtrAttch.setURI("cid:" + m_cid);
                }
				else
				{
					rtrAttch.setURI("cid:att." +  new VUID().getEventID() + "@bcg.net");
                }
			}
			
			
			m_busDoc.addAttachment(rtrAttch);
			DebugLogger.debug(MODULE, sourceMethod, "attachment = " + rtrAttch);

            // Role, schema, schema version and description are set after the attachment is added,
            // and endElement then clears them.
            rtrAttch.setRole(m_role);
            rtrAttch.setRoleSchema(m_roleSchema);
            rtrAttch.setRoleSchemaVersion(m_schema_version);
            rtrAttch.setDescription(m_description);
				
		}
		
		// Clearing these for every element, the envelope included, is what lets the next payload
		// or attachment detect its own missing contentType or encoding.
		m_contentEncOutputStream = null;
		m_fileName         = null;
		m_encFile          = null;
		m_contentType      = null;
		m_encoding         = null;
		m_cid              = null;
       
        //RESET ALL THE ROLE/SCHEMA/DESCRIPTION on the TAGS 
        m_role = null;
        m_roleSchema = null;
        m_schema_version = null;
        m_description = null;
	}

	/**
	 * Invoked at the end of the document.
	 */
	public void endDocument() throws SAXException 
	{
		String sourceMethod = "endDocument";

		// The stack is dropped here, so getElementName after the parse returns only "/".
		m_elementVector.removeAllElements();
		m_elementVector = null;
		m_lastEndElement = null;
		
		// Closes a stream left open if the document ended while a payload or attachment was still
		// being written.
		if (m_contentEncOutputStream != null)
		{
			try
			{
				m_contentEncOutputStream.close();
			}
			catch(IOException ioe) 
			{
				DebugLogger.error(MODULE, sourceMethod, "endDocument failed to close outputstream: " + ioe.getMessage(), ioe);
			}
	
			m_contentEncOutputStream = null;
		}
		DebugLogger.debug(MODULE, sourceMethod, "Payload Count is" +m_payLoadCnt );
		// With no payload, the first attachment is promoted to the document body. Its content
		// type, URI, encoding, role, schema, schema version and description are copied into
		// document values, and it is removed at index 0; with two attachments, the second stays
		// attached.
		if (m_payLoadCnt == 0){
			if(m_busDoc.getFirstAttachment() != null) {
				
		
				DebugLogger.debug(MODULE, sourceMethod, "BDO  is "+m_busDoc );
				DebugLogger.debug(MODULE, sourceMethod, "Attachment is "+m_busDoc.getFirstAttachment() );
				DebugLogger.debug(MODULE, sourceMethod, "Attachment location is "+ m_busDoc.getFirstAttachment().getFile());
				m_busDoc.setDocument(m_busDoc.getFirstAttachment().getFile());
				
				m_busDoc.setValue("Content-Type", m_busDoc.getFirstAttachment().getContentType());
				m_busDoc.setValue("Content-ID", m_busDoc.getFirstAttachment().getURI());
		      
				m_busDoc.setValue("encoding", m_busDoc.getFirstAttachment().getEncoding());
				m_busDoc.setValue("TempPayloadRole",m_busDoc.getFirstAttachment().getRole());
			    m_busDoc.setValue("TempPayloadSchema", m_busDoc.getFirstAttachment().getRoleSchema());
			    m_busDoc.setValue("TempPayloadSchemaVersion", m_busDoc.getFirstAttachment().getRoleSchemaVersion());
			    m_busDoc.setValue("Tempdescription", m_busDoc.getFirstAttachment().getDescription());
				m_busDoc.removeAttachment(0);	
				DebugLogger.debug(MODULE, sourceMethod, "set the first attachment as payload on BDO");
				DebugLogger.debug(MODULE, sourceMethod, m_busDoc.toString());
				
			} else {
				// An envelope with neither payload nor attachment leaves the document content as
				// it was.
				DebugLogger.debug(MODULE, sourceMethod, "No Payload and Attachment present");
			}
			
		} else if (m_payLoadCnt > 1)
		{		    
			// Payload count is more than 1. We should not allow this	
	        throw new SAXException(new BcgException("The cardinality of the 'payload' element must be 1", PAYLOAD_TAG + PIPE + "1", null, "300058"));							
		}
	}
	
	
	/**
	 * This routine adds an EventDesc to the error list
	 */
	protected void addToErrorList(String textId, String args) 
	{
		String sourceMethod = "addToErrorList";
		// Each entry is also logged at error level; the list is the one doParse created for the
		// current parse.
		EventDesc ed = new EventDesc(textId, args);
		DebugLogger.error(MODULE, sourceMethod, ed.getEventText());
		m_errorList.add(ed);
	}
	
	/**
	 * This routine adds a xercesMsg to the error list
	 */
	protected void addXercesErrortoErrorList(String elementName, String xercesMsg) 
	{
		String sourceMethod = "addXercesErrortoErrorList";
		// A null message adds nothing.
		if (xercesMsg == null)
		{
			return;
		}
		
		try
		{
			String xmsg = xercesMsg.trim();
			String textId = null;
			String args = null;
			
			// Messages of the form "^id^args" carry their own resource id. Example: " ^300001^a|b
			// " is trimmed and gives id 300001 and args a|b, which become "<element path>|a|b".
			int startIndex = xmsg.indexOf("^");
			int endIndex = xmsg.indexOf("^", startIndex + 1);
			if (startIndex >= 0 && endIndex > 0 && endIndex > startIndex)
			{
				textId = xmsg.substring(startIndex + 1, endIndex);
		
				// When the second caret is the last character the args are empty and become null,
				// so the args are only the element path.
				if (endIndex < xmsg.length())
				{
		  			args = xmsg.substring(endIndex + 1);
		  			if (args != null && args.length() <= 0)
		  			{
		  				args = null;
		  			}
		  		}
		  	}
		  	
			// Without carets the generic id 110003 is used, with the element path and the
			// untrimmed message as args.
			if (textId == null)
			{
				textId = "110003";
				args = elementName + PIPE + xercesMsg;
			}
			else
			{
				if (args == null)
				{
					args = elementName;
				}
				else
				{
					args = elementName + PIPE + args;
				}
			}
			addToErrorList(textId, args);
		}
		catch(Exception e)
		{
			DebugLogger.error(MODULE, sourceMethod, "Exception", e);
		}
	}

	/**
	 * Invoked when a warning is found during parsing
	 */
	public void warning(SAXParseException ex) 
	{
		String sourceMethod = "warning";

		if (DebugLogger.isDebugEnabled(MODULE)) 
		{
			DebugLogger.debug(MODULE, sourceMethod, "[Warning]- " + ex.getMessage());
		}

		// The path of open elements, extended with the first quoted name in the message. Example:
		// "Element \"foo\" unknown" inside the root gives /transport-envelope[0]/foo[0].
		String elementName = getElementName(0);
		String error = ex.getMessage();
		String undefName = getErrorElementName(error);
		String args = null;
		if (undefName != null)
		{
			elementName += SLASH + undefName;
		}
		
		addXercesErrortoErrorList(elementName, error);
	}

	/**
	 * Invoked when an error occurs while parsing/validating
	 */
	public void error(SAXParseException ex) 
	{
		String sourceMethod = "error";

		if (DebugLogger.isDebugEnabled(MODULE)) 
		{
			DebugLogger.debug(MODULE, sourceMethod, "EAIUnPackaging.validate [Error] - " + ex.getMessage() + ", lineNumber=" + ex.getLineNumber() + ", colNumber=" + ex.getColumnNumber()); 
		}
 
		String error = ex.getMessage();
		String elementName = getElementName(0);
		// Messages starting with these two codes are dropped when an earlier error is already
		// listed, so only the first of them is reported.
		if (error.startsWith("cvc-type.3.1.3") ||
			error.startsWith("cvc-complex-type.2.2"))
		{
			// these are reported only while no other error is listed
			if (m_errorList.size() > 0)
			{
				return;
			}
		}
		
		// The content-model check runs before the prefix is stripped, because stripping removes
		// the code it looks for.
		boolean contentModelError =  (error.indexOf("cvc-complex-type.2.4") >= 0);
		//Strip off xerces added definitions
		int colon = error.indexOf(":");
		if (colon >= 0)
		{
			error = error.substring(colon + 1);
		}
		
		error = error.trim();

		
		if (contentModelError)
		{
			try
			{
				StringBuffer buff = new StringBuffer();
				int fromIndex = 0;
				int fid = 0;
				// Removes every occurrence of two quotes followed by a colon. Example: Expected
				// ("":a) becomes Expected (a).
				while ((fid = error.indexOf("\"\":", fromIndex)) >= 0)
				{
					buff.append(error.substring(fromIndex, fid));
					fromIndex = fid + 3;
				}
				if (fromIndex < error.length())
				{
				 	buff.append(error.substring(fromIndex));	
				}
				error = buff.toString();
			}
			catch(Exception e)
			{
			}
		}
		
		addXercesErrortoErrorList(elementName, error);
		// After the error is recorded, the open encoded stream is closed and nulled, so characters
		// writes no more text into it.
		if (m_contentEncOutputStream != null)
		{
			try
			{
				m_contentEncOutputStream.close();
			}
			catch(IOException ioe) 
			{
				DebugLogger.error(MODULE, sourceMethod, "endDocument failed to close outputstream: " + ioe.getMessage(), ioe);
				addXercesErrortoErrorList(elementName, ioe.getMessage());
			}
			m_contentEncOutputStream = null;
		}
	}

	/**
	 * This function is invoked if there is any fatal errors.
	 */
	public void fatalError(SAXParseException ex) throws SAXException 
	{
		String sourceMethod = "fatalError";

		// Unlike error, no message codes are filtered here; the element path is built as in
		// warning.
		DebugLogger.error(MODULE, sourceMethod, "EAIUnPackaging [Fatal Error] - " + ex.getMessage() + ", lineNumber=" + ex.getLineNumber() + ", colNumber=" + ex.getColumnNumber()); 

		String elementName = getElementName(0);
		String error = ex.getMessage();
		String undefName = getErrorElementName(error);
		if (undefName != null)
		{
			elementName += SLASH + undefName;
		}
		// The handler does not rethrow; the recorded entry is what makes doParse return false.
		addXercesErrortoErrorList(elementName, error);
		if (m_contentEncOutputStream != null)
		{
			try
			{
				m_contentEncOutputStream.close();
				DebugLogger.debug(MODULE, sourceMethod, "close stream");			
			}
			catch(IOException ioe) 
			{
				DebugLogger.error(MODULE, sourceMethod, "endDocument failed to close outputstream: " + ioe.getMessage(), ioe);
				addXercesErrortoErrorList(elementName, ioe.getMessage());
			}
			m_contentEncOutputStream = null;
		}
	}
	
	/**
	 * Meaningful only after a parse; returns false when no parser was created or it is not the
	 * wrapper type. The getters below follow the same rule and return null instead.
	 */
	public boolean isXmlDeclExist()
	{
		if (m_parser != null)
		{
			if (m_parser instanceof SAXParserWrapper)
			{
				return (((SAXParserWrapper)m_parser).isXMLDeclExist());
			}
		}
		
		return false;
	}

	public String getXmlVersion()
	{
		if (m_parser != null)
		{
			if (m_parser instanceof SAXParserWrapper)
			{
				return (((SAXParserWrapper)m_parser).getXMLVersion());
			}
		}
		
		return null;
	}

	public String getXMLEncoding()
	{
		if (m_parser != null)
		{
			if (m_parser instanceof SAXParserWrapper)
			{
				return (((SAXParserWrapper)m_parser).getXMLEncoding());
			}
		}
		
		return null;
	}
	
	public String getXMLStandalone()
	{
		if (m_parser != null)
		{
			if (m_parser instanceof SAXParserWrapper)
			{
				return (((SAXParserWrapper)m_parser).getXMLStandalone());
			}
		}
		
		return null;
	}
	
	public HashMap getProcessingInstructions()
	{
		if (m_parser != null)
		{
			if (m_parser instanceof SAXParserWrapper)
			{
				return (((SAXParserWrapper)m_parser).getProcessingInstructions());
			}
		}
		
		return null;
	}
	
	private String getErrorElementName(String errMsg)
	{
		try
		{
			String undefName = null;
			// Returns the text between the first two double quotes with "[0]" appended, for
			// example "foo[0]", or null when there is no quoted text or any exception occurs.
			int startIndex = errMsg.indexOf("\"");
			if (startIndex >= 0)
			{
				int endIndex = errMsg.indexOf("\"", startIndex + 1);
				if (endIndex > startIndex)
				{
					undefName = errMsg.substring(startIndex + 1, endIndex);
				}
			}
			
			if (undefName != null)
			{
				undefName += OPEN_SQUARE + "0" + CLOSE_SQUARE;
			}
			
			return undefName;
		}
		catch(Exception e)
		{
		}
		
		return null;
	}
	
	private String getElementName(int startIndex)
	{
		StringBuffer strBuff = new StringBuffer();
		
		// Only a start index of 0 or below adds the leading slash. With the stack
		// {transport-envelope,0},{attachment,1} and index 0 the result is
		// /transport-envelope[0]/attachment[1]; index 1 gives attachment[1].
		if (startIndex <= 0)
		{
			strBuff.append(SLASH);
		}
		if (m_elementVector != null)
		{	
			ElementCount tagCount = null;
			for (int i = startIndex; i < m_elementVector.size(); i++)
			{
				tagCount = (ElementCount)m_elementVector.elementAt(i);
				if (tagCount != null)
				{
					if (i != startIndex)
					{
						strBuff.append(SLASH);
					}
					strBuff.append(tagCount.tagName);
					strBuff.append(OPEN_SQUARE);
					strBuff.append(Integer.toString(tagCount.count));
					strBuff.append(CLOSE_SQUARE);
				}
			}
		}
		
		return strBuff.toString();
	}

	private String getErrorId()
	{
		if (m_doErrorId)
		{
			// The counter is reset to 0 in startDocument, so the first id of each parse is
			// "((1))"; when disabled, an empty string is returned.
			m_errorId++;
			return EID_START + Integer.toString(m_errorId) + EID_END;
		}
		
		return EMPTY;
	}

	
	private String getDocumentNamespace()
	{
		return m_documentNamespace;
	}


	public static void main(String[] args) 
	{
		try 
		{
			String infile = null;
			for (int i = 0; i < args.length; i++) 
			{
				// "-file" must be followed by a path; as the last argument the index runs past the
				// array, and the exception is printed by the catch below.
				if (args[i].equalsIgnoreCase("-file")) 
				{
					infile = args[++i];
				}
			}
			
			if (infile == null) 
			{
				System.out.println("Usage: java com.ibm.bcg.eai.EAIUnPackaging [options]");
				System.out.println("       -file\t\tThe XML document file name");
				System.exit(0);
			}
			
			RouterProperty.getInstance();
			// Builds a document whose id is the current time in milliseconds, then sets all seven
			// headers so that applies and process take the full path.
			BusinessDocument busDoc = new BusinessDocument(String.valueOf(System.currentTimeMillis()), new File(infile));
		    busDoc.setValue("x-aux-sender-id","123456789");
	        busDoc.setValue("x-aux-receiver-id","987654321");
	        busDoc.setValue("x-aux-process-type","PROCESSCD");
	        busDoc.setValue("x-aux-process-version","PROCESSVER");
	        busDoc.setValue("x-aux-protocol","PROTOCOL");
	        busDoc.setValue("x-aux-protocol-version","PROTOCOLVER");
	        busDoc.setValue("x-aux-system-msg-id","SOMESYSMSGID");
			
			UnPackagingHandler eaiUP = new EAIUnPackaging();
            if (eaiUP.applies(busDoc))
            {
                System.out.println("applying eai unpackaging.");
                // Runs with a null connection; process itself never reads the connection argument.
                eaiUP.process(busDoc,null);
                System.out.println(busDoc);
            }
			
			
			System.out.println("done");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Pulls the "DBConnection" entry from the context and delegates; bDoc must be a
	 * BusinessDocument for the cast to succeed.
	 */
	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
		
		Connection connection = (Connection)context.getContext("DBConnection");
		BusinessDocument bd = process((BusinessDocument)bDoc, connection);
		// The messages from this run are copied onto the returned document, so callers of this
		// form need not call getNewMessages.
		bd.setNewMessages(getNewMessages());
		return bd;

	}
}
