package com.ibm.bcg.outbound;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Implementation of BusinessProcess that creates a new outbound document based 
 * on the inbound document.
 */
public class NewOutboundDoc implements BusinessProcess {

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final String sourceClass = NewOutboundDoc.class.getName();
	private static final BCGLogger log = LoggerFactory.getLoggerInstance(sourceClass);



	/**
	 * There is nothing to reset for this implementation, so just return true.
	 */
	public boolean reset() {
		return true;
	}

	/**
	 * Process the specified BusinessDocument and return a new outbound document
	 * based on it.
	 * 
	 */
	public BusinessDocument process(BusinessDocument doc,
			Connection transConn) {
		String sourceMethod = "process";

		// Create a new document.
		BusinessDocument outboundDoc = new BusinessDocument(
				new VUID().getMessageID(), doc.getParentID(), null);

		// Copy all set attributes.
		Iterator attributes = doc.getAttributes();
		while (attributes.hasNext()) {
			String tmp = (String) attributes.next();
			outboundDoc.setValue(tmp, doc.getObject(tmp));
		}

		DebugLogger.logDebug(log,sourceClass,sourceMethod,"Copy the Inbound Transport headers. ");
		outboundDoc.setTransportHeaders(doc.getTransportHeaders());

		// Copy all set temp attributes.
		Iterator tempAttributes = doc.getTempAttributes();
		while (tempAttributes.hasNext()) {
			String tmp = (String) tempAttributes.next();
			outboundDoc.setTempValue(tmp, doc.getTempObject(tmp));
		}

		// Save a reference to the original inbound document.
		outboundDoc.setTempValue("ORIGINAL_VCDOC", doc);

		String toProtocol = doc.getValue("ToProtocolName");
		// Only "true", in any case, gives true. A missing or other value means no pass-through.
		boolean passThruFlg = Boolean.valueOf(
			doc.getValue("PassThruDoc")).booleanValue();
		String contentType = doc.getContentType();


		/*
		 * Encoding: when no outbound encoding is set, fall back to the
		 * inbound encoding, charset or transport charset.
		 */
		String encoding = outboundDoc
				.getValue("OutboundEncoding");

		// Lookups go to outboundDoc, which already holds the copied inbound attributes. Fallback
		// order is InboundEncoding, InboundCharset, InboundTransportCharset. If all three are
		// null, OutboundEncoding is stored as null.
		if (encoding == null) {

			String inEncoding = outboundDoc
					.getValue("InboundEncoding");

			if (inEncoding == null) {
				inEncoding = outboundDoc
						.getValue("InboundCharset");
			}
			if (inEncoding == null) {
				inEncoding = outboundDoc
						.getValue("InboundTransportCharset");
			}
			encoding = inEncoding;
			DebugLogger.logDebug(log,sourceClass,sourceMethod,"Set the Inbound Encoding  as Outbound ");
			outboundDoc.setValue("OutboundEncoding", encoding);
		}

		DebugLogger.logDebug(log,sourceClass,sourceMethod,"toProtocol=" + toProtocol + ", passThruFlg=" + passThruFlg + ", contentType="
					+ contentType);

		/*
		 * Outbound content type TObcg.ro.OUTPUTCONTENTTYPE: if set, it is used
		 * as the content type, otherwise the content type is determined from
		 * the destination protocol.
		 */
		String Outcontentype = doc.getValue("TObcg.ro.OUTPUTCONTENTTYPE");
		DebugLogger.logDebug(log,sourceClass,sourceMethod,"Outbound content type "+Outcontentype);
	
	
		// Set the Content-Type.
		if (toProtocol == null || (passThruFlg && contentType != null) ||
				(   toProtocol != null && (toProtocol.equalsIgnoreCase("Web Service") && contentType != null))) {
			outboundDoc.setContentType(contentType);
		} else {
			outboundDoc.setContentType(determineContentType(toProtocol, doc
					.getLocation(), encoding, Outcontentype));
		}

		// Set the Location (File or byte[]).
		outboundDoc.setLocation(doc.getLocation());

		outboundDoc.setNewMessages(doc.getNewMessages());
		// The state field is assigned directly from the inbound document.
		outboundDoc.state = doc.state;
		outboundDoc.setOriginalFile(doc.getOriginalFile());

		/*
		 * Attachments: pick up attachments set in the inbound Business Doc.
		 */
		ListIterator attIter = doc.getAttachments();
		if (attIter != null) {
			while (attIter.hasNext()) {
				outboundDoc.addAttachment((AttachmentInterface) attIter.next());
			}
		}
		DebugLogger.logDebug(log,sourceClass,sourceMethod,"new outbound doc = ",outboundDoc);

		ArrayList childBDOs = doc.getChildBDOs();
		if (childBDOs != null && childBDOs.size()>0) {
			DebugLogger.logDebug(log,sourceClass,sourceMethod,"inside CHildBDOs forLoop " + childBDOs.size());
			Iterator itr = childBDOs.iterator();
			while (itr.hasNext()) {
				outboundDoc.addChildBDO((BusinessDocument) itr.next());
			}
		}else{
			DebugLogger.logDebug(log,sourceClass,sourceMethod," No child docs");
		}

		DebugLogger.logDebug(log,sourceClass,sourceMethod,"new outbound doc = ",outboundDoc);

		outboundDoc.setValue("DeletableTempFileList", doc.getObject("DeletableTempFileList"));
		return outboundDoc;
	}

	/**
	 * Determine the Content-Type for the specified content located in the
	 * specified file.
	 */
	private String determineContentType(String toProtocol,
			File contentLocation, String encoding, String Outcontentype) {
		String sourceMethod = "determineContentType";
		
		// This default is returned when no channel type is given, no protocol matches and the
		// content is not detected as XML.
		String contentType = "application/octet-stream";


/*
 * 		Set the content type from the value passed from channel definition
 * */
if (Outcontentype != null && Outcontentype.length() != 0 ) {
		contentType = Outcontentype;
	}else{
	/* Default processing - set the content type based on the toProtocol */
		if(toProtocol.equalsIgnoreCase("EDI-X12")){
			    contentType = "application/edi-x12";
		}else if(toProtocol.equalsIgnoreCase("EDI-EDIFACT")){
			    contentType = "application/edifact";
		}else if(toProtocol.equalsIgnoreCase("EDI-Consent")){
			    contentType = "application/edi-consent";
		}else if(toProtocol.equalsIgnoreCase("RNSC")){
			    contentType = "application/xml";
		}else if(toProtocol.equalsIgnoreCase("FlatFile")){
			    contentType = "text/plain";
		}else if(toProtocol.equalsIgnoreCase("CSV")){
			    contentType = "text/plain";
		}else if(Util.isXMLDocument(contentLocation, encoding)){
				contentType = "application/xml";
		}
}
DebugLogger.logDebug(log,sourceClass,sourceMethod,"contentType = ",contentType);
		return contentType;
	}
	/* (non-Javadoc)
	 * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface#process(com.ibm.bcg.bcgdk.common.Context, com.ibm.bcg.bcgdk.common.BusinessDocumentInterface)
	 */
	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
		// bDoc must be a BusinessDocument, or the cast throws ClassCastException.
		Connection connection = (Connection) context.getContext("DBConnection");
		return process((BusinessDocument) bDoc, connection);		
		
	}
}
