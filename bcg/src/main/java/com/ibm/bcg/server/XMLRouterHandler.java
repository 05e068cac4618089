package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.util.ContentTypeUtil;
import com.ibm.bcg.util.Util;

import java.sql.Connection;

/**
 * Router handler for XML documents: applies() decides whether a document is XML, and process()
 * runs channel parsing and keeps the resulting new messages on this instance.
 */
public class XMLRouterHandler implements RouterHandler {

	public static final String copyright = "Licensed Material - Property of Examplesoft"
			+ " "
			+ ", 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Examplesoft"
			+ " "
			+ "2001,2006"
			+ " - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office." + " ";

	private static String MODULE = XMLRouterHandler.class.getName();

	private Message[] newMessages = null;

	/**
	 * Default implementation; always returns false.
	 * @see com.ibm.bcg.server.RouterHandler#applies(com.ibm.bcg.server.BusinessDocument)
	 */
	public boolean applies(BusinessDocument doc) {
		final String sourceMethod = "applies";
		if (DebugLogger.isDebugEnabled(MODULE))
			DebugLogger.debug(MODULE, sourceMethod,
					"applies(BusinessDocument doc) : Just a default implementation");
		return false;
	}

	/**
	 * Checks to see if the BusinessDocument is an XML document. Error flow
	 * documents without a SOAPAction always apply. Otherwise the content type
	 * is checked against the configured XML content types; for binary or
	 * missing content types the document is parsed to see if it is XML.
	 * @see com.ibm.bcg.server.RouterHandler#applies(com.ibm.bcg.server.BusinessDocument,
	 *      com.ibm.bcg.bcgdk.common.Config)
	 */
	public boolean applies(BusinessDocument doc, Config config) {

		final String sourceMethod = "applies";

		if (doc == null) { 
			return false;
		}
       // if it is an error flow, it should pretend to be
       // an XML document
       boolean isErrorFlow = false;
       // the mark comes back as the String "true" from the document's metadata file
       Object isErrFlowObj = doc.getAttribute("isErrorFlow");
       if (isErrFlowObj != null){
           isErrorFlow = Boolean.valueOf((String)isErrFlowObj).booleanValue();
       }
       Object soapAction = doc.getAttribute("SOAPAction");
	   // An error flow document that carries a SOAPAction is not accepted here; it goes on to the
	   // content type checks like any other document.
	   if(isErrorFlow && soapAction == null){
	   	   System.out.println("<<<<<<<<< Applies Method - this is a errorflow document.......");
		   return true;
	   }
		
		String contentType = doc.getContentType();

		if (contentType != null) {

			boolean isXML = ContentTypeUtil
					.checkContentType(contentType, config, false);

			if (isXML) {
				return true;
			}
			// Only the two binary types lead to reading the document; any other non-XML content
			// type returns false without parsing.
			if (isBinary(contentType))
				return parseXML(doc);
			else { 
				return false;
			}
		} else {

			DebugLogger.debug(MODULE, sourceMethod,
					"Content-Types not present.Parse document to see if handler applicable");

			/*
			 * The ContentType is null, so parse the document to see
			 * if it is XML
			 */

			return parseXML(doc);
		}

	}

	/**
	 * Checks if the content type is binary.
	 * @param contentType
	 * @return boolean
	 */
	public static boolean isBinary(String contentType) {

		// The whole string is compared, ignoring case, so a type with parameters such as
		// "application/octet-stream; name=x" does not count as binary.
		return "application/binary".equalsIgnoreCase(contentType)
				|| "application/octet-stream".equalsIgnoreCase(contentType);
	}

	/**
	 * Checks to see if the doc can be parsed into an XML document, using the
	 * inbound encoding of the document.
	 * @param doc
	 * @return true if the document is an XML document
	 */
	public boolean parseXML(BusinessDocument doc) {

		if (doc == null) {
			return false;
		}
		// The encoding may be null when the attribute is absent; it is passed on as is.
		String encoding = (String) doc.getAttribute("InboundEncoding");

		return Util.isXMLDocument(doc.getLocation(), encoding);

	}

	/**
	 * Runs the channel parsing on the document unless it belongs to an
	 * error flow, and keeps the new messages of the document.
	 */
	public BusinessDocument process(BusinessDocument doc, Connection transConn) {

		if (doc == null) {
			return null;
		}

		// if it is an error flow, no channelization needed
        boolean isErrorFlow = false;
        Object isErrFlowObj = doc.getAttribute("isErrorFlow");
        if (isErrFlowObj != null){
            isErrorFlow = Boolean.valueOf((String)isErrFlowObj).booleanValue();
        }
        // Error flow documents skip XMLChannelParse, so the document is returned as it came in.
        if (!isErrorFlow){
            XMLChannelParse cparse = new XMLChannelParse();

            doc = cparse.process(doc, transConn);
        }
		// This is per-instance state: each call overwrites it, and reset() clears it.
		newMessages = doc.getNewMessages();
		return doc;
	}

	/**
	 * Returns the NewMessages field
	 * @return com.ibm.bcg.server.Message[]
	 */
	public Message[] getNewMessages() {
		return newMessages;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.bcg.server.RouterHandler#reset()
	 */
	public boolean reset() {

		newMessages = null;
		return true;
	}

	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
		// The "DBConnection" entry must be a Connection or null, and bDoc must be a
		// BusinessDocument, or the casts throw ClassCastException.
		Connection connection = (Connection) context.getContext("DBConnection");
		BusinessDocument bd = (BusinessDocument) bDoc;
		bd = this.process(bd, connection);
		return bd;
	}
	
	
	
	
}
