/*
 * Normalizes a document arriving on the backend channel by copying its x-aux-* values into the
 * attribute names the rest of the server reads, changing the document in place and returning it.
 * When BCG_Generated is true, the document first gets fixed ebMS 2.0 MSHService routing values.
 * Status codes 410015 and 410016 also turn it into a Ping or a StatusRequest, with partner
 * business ids looked up through EBMSUtil. Other documents take their packaging, protocol, process
 * and action from x-aux headers instead. Both kinds then get sender and receiver ids, ids unless
 * reintroduced, timestamps, a Content-ID, payload details and attachment URIs, and the Context
 * overload pulls the DBConnection and delegates.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.EBMSUtil;
import com.ibm.bcg.util.Util;

import java.sql.Connection;
import java.util.HashMap;
import java.util.ListIterator;

public class BackendChannelParse implements BusinessProcess {

	
	public static final String Copyright = "IBM Confidential OCO Source Materials 5724-L68, " +
	"5724-L69(C) Copyright IBM Corp. 2007 - All Rights Reserved." +
	"The source code for this program is not published or " +
	"otherwisedivested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office.";

	private static final String sourceClass = BackendChannelParse.class.getName(); 
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
	private static final String version = "2.0";


	public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) 
    {
		String sourceMethod = "process";
		logger.entry(sourceClass, sourceMethod, "Entering"); 
		// Only the text true, in any case, marks a document as internally generated; null or any
		// other value skips this branch and lets the x-aux headers fill the From fields further
		// down.
		String isInternallyGen = vcDoc.getValue("BCG_Generated");
		boolean internallGenerated = false;
		if("true".equalsIgnoreCase(isInternallyGen))
		{
			internallGenerated = true;
			logger.debug(sourceClass, sourceMethod, "Message is internall generated");
			// The status code picks the action: 410015 makes a Ping, 410016 a StatusRequest, and
			// any other code keeps only the fixed routing values set next.
			String code = vcDoc.getValue("x-aux-StatusCode");
			// set the from and to
			vcDoc.setValue("FromPackagingName", "N/A");
			vcDoc.setValue("FromPackagingVersion", "N/A");
			vcDoc.setValue("FromProtocolName", "ebMS");
			vcDoc.setValue("FromProtocolVersion", "2.0");
			vcDoc.setValue("FromProcessCode", "MSHService");
			vcDoc.setValue("FromProcessVersion", "2.0");
			vcDoc.setValue("ActivityName", "MSHService");
			// Epoch milliseconds stamped here, so the later null check on
			// ReceivedDocumentTimestamp leaves internal documents as they are.
			vcDoc.setValue("ReceivedDocumentTimestamp", Long.toString(System.currentTimeMillis()));
			if(vcDoc.getContentType() == null)
				vcDoc.setContentType("text/xml");
			// set the status id
			vcDoc.setValue("statusID", vcDoc.getValue("x-aux-statusId"));
			if("410015".equals(code))				
			{
				// set the Global Action...
				vcDoc.setValue("GlobalBusinessActionCode", "Ping");
				logger.debug(sourceClass, sourceMethod, "Fr PartnerID is" + vcDoc.getObject("FromPartnerId"));
			 	logger.debug(sourceClass, sourceMethod, "To PArtnerID is" +vcDoc.getObject("ToPartnerId"));
				// get the From partnerID
				vcDoc.setValue("FromPartnerBusinessId", EBMSUtil.getPartnerBusinessId((String)vcDoc.getObject("FromPartnerId")));
				// get the to partner ID
				vcDoc.setValue("ToPartnerBusinessId", EBMSUtil.getPartnerBusinessId((String)vcDoc.getObject("ToPartnerId")));
				// The initiating partner is the sender, so it is read back from the id just stored
				// rather than looked up a second time.
				vcDoc.setValue("InitiatingPartnerBusinessId", vcDoc.getValue("FromPartnerBusinessId"));
			}
			else if("410016".equals(code)) // status query
			{
				// A status request points at the message it asks about, which is copied from
				// RefToMessageId into RefToBusinessDocument below.
				vcDoc.setValue("GlobalBusinessActionCode", "StatusRequest");
		 		logger.debug(sourceClass, sourceMethod, "Fr PartnerID is" + vcDoc.getObject("FromPartnerId"));
			 	logger.debug(sourceClass, sourceMethod, "To PArtnerID is" +vcDoc.getObject("ToPartnerId"));
				// get the From partnerID
				vcDoc.setValue("FromPartnerBusinessId", EBMSUtil.getPartnerBusinessId((String)vcDoc.getObject("FromPartnerId")));
				// get the to partner ID
				vcDoc.setValue("ToPartnerBusinessId", EBMSUtil.getPartnerBusinessId((String)vcDoc.getObject("ToPartnerId")));
				vcDoc.setValue("InitiatingPartnerBusinessId", vcDoc.getValue("FromPartnerBusinessId"));
				// set the referring business document
				vcDoc.setValue("RefToBusinessDocument", vcDoc.getValue("RefToMessageId"));
				logger.debug(sourceClass, sourceMethod, "Ref to business message is "+vcDoc.getValue("RefToBusinessDocument"));
			}
		}
		
		// These sender and receiver headers run after the internal branch, so when present they
		// override the ids looked up there for Ping and StatusRequest.
		logger.debug(sourceClass, sourceMethod, "Setting the attributes on BDO");
		// from partner/intiating partner/ to partner
		if(vcDoc.getValue("x-aux-sender-id") != null)
		{
			vcDoc.setValue("FromPartnerBusinessId", vcDoc.getValue("x-aux-sender-id"));
			vcDoc.setValue("InitiatingPartnerBusinessId", vcDoc.getValue("x-aux-sender-id"));
		}
		if(vcDoc.getValue("x-aux-receiver-id") != null)
			vcDoc.setValue("ToPartnerBusinessId", vcDoc.getValue("x-aux-receiver-id"));
		
		// package name
		if(!internallGenerated)
		{
			// Each From value is copied only when its header is present, leaving earlier values in
			// place otherwise; the one exception is the process version, which falls back to
			// x-aux-protocol-version when x-aux-process-version is missing.
			if(vcDoc.getValue("x-aux-packaging") != null)
				vcDoc.setValue("FromPackagingName", vcDoc.getValue("x-aux-packaging"));
			// package version
			if(vcDoc.getValue("x-aux-packaging-version") != null)
				vcDoc.setValue("FromPackagingVersion", vcDoc.getValue("x-aux-packaging-version"));
			// protocol
			if(vcDoc.getValue("x-aux-protocol") != null)
				vcDoc.setValue("FromProtocolName", vcDoc.getValue("x-aux-protocol"));
			// protocol version
			if(vcDoc.getValue("x-aux-protocol-version") != null)
				vcDoc.setValue("FromProtocolVersion", vcDoc.getValue("x-aux-protocol-version"));
			// process Code
			if(vcDoc.getValue("x-aux-process-type") != null)
				vcDoc.setValue("FromProcessCode", vcDoc.getValue("x-aux-process-type"));
			// process version
			if(vcDoc.getValue("x-aux-process-version") != null)
				vcDoc.setValue("FromProcessVersion", vcDoc.getValue("x-aux-process-version"));
			else
				vcDoc.setValue("FromProcessVersion", vcDoc.getValue("x-aux-protocol-version"));
			// activty
			if(vcDoc.getValue("x-aux-activity") != null)
				vcDoc.setValue("ActivityName", vcDoc.getValue("x-aux-activity"));
			// global business action	
			if(vcDoc.getValue("x-aux-action") != null)
				vcDoc.setValue("GlobalBusinessActionCode", vcDoc.getValue("x-aux-action"));
			
			// Only the presence of x-aux-docSyntax is tested; whatever its value, TOBCG_DOCSYNTAX
			// becomes EDI_TRANSACTION.
			if(vcDoc.getValue("x-aux-docSyntax") != null)
				vcDoc.setValue("TOBCG_DOCSYNTAX", "EDI_TRANSACTION");
			
			// get the BizResponseParentID
	  		HashMap transHdrs = vcDoc.getTransportHeaders(); // this is to get the BizResponseParentID 
	   		if(transHdrs != null)
	   		{
	    		String isBusResp = (String)transHdrs.get("x-aux-request-msg-id");
	    		if(isBusResp != null)
	    			vcDoc.setValue("BusinessResponseParentId", isBusResp);
	    		else 
	    		{
	    			// Retries with every dash replaced by an underscore, x_aux_request_msg_id, so
	    			// either spelling of the header fills BusinessResponseParentId.
	    			isBusResp = (String)transHdrs.get("x-aux-request-msg-id".replace("-", "_"));
	    			if(isBusResp != null)
	    				vcDoc.setValue("BusinessResponseParentId", isBusResp);
	    		}
	 		}
		}
		
		// Ids are assigned only on first arrival; a document that carries DocReintroduced is not
		// given a new DocumentId or ProcessId here.
		if(vcDoc.getValue("DocReintroduced") == null)
		{	
			logger.debug(sourceClass, sourceMethod, "getting the document first time");
			// document ID
			if(vcDoc.getValue("x-aux-system-msg-id") == null)
				vcDoc.setValue("DocumentId", Util.generateMessageId(vcDoc.getVUID()));
			else 
				vcDoc.setValue("DocumentId", vcDoc.getValue("x-aux-system-msg-id"));
			
			// process ID
			if(vcDoc.getValue("ProcessId") == null)
			{
				// An existing ProcessId is never replaced; otherwise the backend's process
				// instance id is used, and a conversation id is generated from the document only
				// when that header is absent too.
				if(vcDoc.getValue("x-aux-process-instance-id") != null)
					vcDoc.setValue("ProcessId", vcDoc.getValue("x-aux-process-instance-id"));
				else 
					vcDoc.setValue("ProcessId", EBMSUtil.generateConversationID(vcDoc));
			}
		}
		else // document has been reintroduces, 
		{
			logger.debug(sourceClass, sourceMethod, "reintroduced document");
		}
		// document info time stamp
		if(vcDoc.getValue("x-aux-create-datetime") != null)
			vcDoc.setValue("DocumentDateTimestamp", vcDoc.getValue("x-aux-create-datetime"));
		else 
			vcDoc.setValue("DocumentDateTimestamp", Util.getGMTDateTimeStamp(0));
		// received document info time stamp
		if(vcDoc.getValue("ReceivedDocumentTimestamp") == null)
		{
			// Internal documents were stamped earlier, so this mostly fills documents coming from
			// the backend.
			logger.debug(sourceClass, sourceMethod, "Received Document Time Stamp is null");		
			vcDoc.setValue("ReceivedDocumentTimestamp", Long.toString(System.currentTimeMillis()));
		}
		// TTL
		if(vcDoc.getValue("x-aux-TimeToLive") != null)
			vcDoc.setValue("TimeToLive", vcDoc.getValue("x-aux-TimeToLive"));
		// sq #
		if(vcDoc.getValue("x-aux-seq-number") != null)
			vcDoc.setValue("SequenceNumber", vcDoc.getValue("x-aux-seq-number"));
		// destination Type/ Receiver Type
		if(vcDoc.getValue("x-aux-production") != null)
		{
			// The single x-aux-production value fills both the destination type and the receiver's
			// destination type.
			vcDoc.setValue("DestinationType", vcDoc.getValue("x-aux-production"));
			vcDoc.setValue("ReceiverDestinationType", vcDoc.getValue("x-aux-production"));
		}
		
		// Content-ID is filled only when absent, as cid: followed by a message id made from a
		// fresh VUID.
		String contentId = vcDoc.getValue("Content-ID");
		if(contentId == null) // content id is null, set it from a new VUID
		{
			logger.debug(sourceClass, sourceMethod, "ContentID is null: setting it as Vuid");
			vcDoc.setValue("Content-ID", "cid:"+Util.generateMessageId(new VUID().getMessageID()));
		}
		
		// payload Role
		if(vcDoc.getValue("PayloadRole") == null)
			vcDoc.setValue("PayloadRole", vcDoc.getValue("x-aux-role"));
		// PayloadRole is filled whenever it is unset, but schema and schema version are copied
		// only when a role header exists, and neither overwrites a value already on the document.
		if(vcDoc.getValue("x-aux-role") != null)
		{
			// payload Schema
			if(vcDoc.getValue("PayloadSchema") == null)
				vcDoc.setValue("PayloadSchema", vcDoc.getValue("x-aux-role-schema"));
			// payload Schema version
			if(vcDoc.getValue("PayloadSchemaVersion") == null)
				vcDoc.setValue("PayloadSchemaVersion", vcDoc.getValue("x-aux-role-schema-version"));
		}
		// A description already on the document wins over x-aux-description.
		if(vcDoc.getValue("description") == null)
			vcDoc.setValue("description", vcDoc.getValue("x-aux-description"));
		
		
		
		// The iterator is walked to its end, so hasPrevious afterwards tells whether any
		// attachment existed; an empty list leaves it false.
		ListIterator itr = vcDoc.getAttachments();
		while(itr != null && itr.hasNext()) 
	 	{
			logger.debug(sourceClass, sourceMethod, "found something as attachment: going to check if content id is present");
	 		AttachmentInterface attach = (AttachmentInterface)itr.next();
	 		// Null entries are passed over, and attachments that already have a URI keep it.
	 		if(attach != null && attach.getURI() == null)
	 		{
	 			logger.debug(sourceClass, sourceMethod, "Content ID is null: going to set it ");
	 			attach.setURI("cid:"+Util.generateMessageId(new VUID().getMessageID()));
	 			logger.debug(sourceClass, sourceMethod, "Setting the COntent ID as" + attach.getURI());
	 		}
	 	}
		if(itr != null && itr.hasPrevious())
		{// attachment was found 
			// Stores the original file's absolute path as the temporary CLEAR_CONTENT value
			// whenever at least one attachment was present.
			vcDoc.setTempValue("CLEAR_CONTENT", vcDoc.getOriginalFile().getAbsolutePath());
		}
		// a resent document carries no status id
		if ("true".equalsIgnoreCase(vcDoc.getValue("Resend")))
		{
			vcDoc.setValue("statusID", null);
		}
		
		logger.exit(sourceClass, sourceMethod, "Exiting: Attrubutes on BDO are "+ vcDoc.toString());
		return vcDoc;
	}

	
	/**
	 * The class holds only static constants, so there is nothing to reset, and false is always
	 * returned.
	 */
	public boolean reset() {
		return false;
	}

	/**
	 * The connection is read from the context under DBConnection and cast, so any other object
	 * type stored there, or a document that is not a BusinessDocument, throws ClassCastException.
	 */
	public BusinessDocumentInterface process(Context context,
			BusinessDocumentInterface bDoc) {
		Connection connection = (Connection)context.getContext("DBConnection");
		return process((BusinessDocument)bDoc,connection);
	}

	
}
