package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.EBMSSignedAck;
import com.ibm.bcg.util.EBMSUtil;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * This class is responsible for generating the different
 * ebMS V2 messages such as MessageError, Acknowledgment, Pong and StatusResponse.
 * The generated ebMS message is then introduced in the Flow.
 */
public class EBMSGenerateMessage 
{
	public static final String Copyright 
    			= "IBM Confidential "+
       			  "OCO Source Materials "+
				  "5724-L68, 5724-L69"+
       			  "(C) Copyright IBM Corp. 2007 - All Rights Reserved."+
       			  "The source code for this program is not published or otherwise" +
       			  "divested of its trade secrets, irrespective of what has been" +
       			  "deposited with the U.S. Copyright Office.";
	
	/**
	 * Fully-qualified name of the enclosing class, used for logging purposes.
	 */
	private static final String sourceClass = EBMSGenerateMessage.class.getName();
	
	/**
	 * BCGLogger instance, used to log messages.
	 */
	private static final BCGLogger logger 
			= LoggerFactory.getLoggerInstance(sourceClass);
	
	private static final VMSLog vmsLog 
			= new VMSLog(sourceClass);

	/**
	 * generateErrorMessage : This method creates a new BusinessDocument (named errBDO).
	 * The following MetaData information is set on the new BDO:
	 * 1). list of errors on the error BDO
	 * 2). SyncReplyMode of the FRbcg.ro.ebxml.SYNCREPLYMODE
	 * If SyncReply is on then the following meta data in
	 * addition to the above is set on the Error BusinessDocument.
	 * 1). ReplyToMessageId
	 * 2). ResponseURL
	 * 3). HeadersInData.
	 * @param vcDoc: original BusinessDocument.
	 */
	public void generateErrorMessage(BusinessDocument vcDoc)
	{
		byte [] errBytes = null;
		String sourceMethod ="generateErrorMessage";

		logger.entry(sourceClass,"generateErrorMessage","Entering");
		logger.debug(sourceClass,"generateErrorMessage",
		"Going to check if enough information is available for generating the error message");
		
		// A null error list stops generation and fails the original. An empty list still produces
		// a MessageError with no error entries.
		Vector errMsg = vcDoc.getErrormessage();
		if( errMsg == null)
		{
			vcDoc.setDocumentState("Failed");
			logger.debug(sourceClass,"generateErrorMessage",
				"Cannot generate the error message as no error object is found on BDO");
			return;
		}
		// The new document's file is placed next to the original's file under a fresh UUID with a
		// .tmp suffix. A second UUID, separate from the file name, is used as the document's id.
		String loc = vcDoc.getDocument().getParent();
		String VUID = BCGUtil.generateUUID();
		File location = new File(loc,VUID+".tmp");
		BusinessDocument errBDO = new BusinessDocument(BCGUtil.generateUUID(),location);

		if(!setMetaData(vcDoc,errBDO))
		{
			logger.error(sourceClass,"generateErrorMessage",
			"unable to generate the error message because of insufficinet information");
			vcDoc.setDocumentState("Failed");
			logEvent(vcDoc,"410020","Error",
			"unable to generate error because of insufficient information",null,"generateErrorMessage");
			return;
		}
		
		logger.debug(sourceClass,"generateErrorMessage","Sync reply Mode is set to "+vcDoc.getValue("SyncReply"));
		// This applies the same sync reply values as setMetaData, but it is keyed on the SyncReply
		// value rather than on the MSHSIGNALSONLY mode.
		if("true".equalsIgnoreCase(vcDoc.getValue("SyncReply")))
		{
			logger.debug(sourceClass,"generateErrorMessage",
					"Document is requesting the sync error but CPA value is not obtained");
			errBDO.setValue("RequiredsyncReply","true");
			errBDO.setValue("SyncResponse","true");
			errBDO.setValue("ReplyToMessageId",
					vcDoc.getDocumentParentUUID());
			errBDO.setValue("ResponseURL",
					vcDoc.getValue("ResponseURL"));
			errBDO.setValue("HeadersInData","true");
		}
		errBDO.setValue("FromPackagingName","N/A");
		errBDO.setValue("FromPackagingVersion","N/A");
		errBDO.setValue("FromProtocolName","ebMS");
		// The original's protocol version, when present, is also used as the process version.
		// Otherwise both default to 2.0.
		if(vcDoc.getValue("FromProtocolVersion") != null)
		{
			errBDO.setValue("FromProtocolVersion",vcDoc.getValue("FromProtocolVersion"));
			errBDO.setValue("FromProcessVersion",vcDoc.getValue("FromProtocolVersion"));
		}			
		else
		{
			errBDO.setValue("FromProtocolVersion","2.0");
			errBDO.setValue("FromProcessVersion","2.0");
		}
		errBDO.setValue("FromProcessCode","MSHService");
		errBDO.setValue("ActivityName","MSHService");
		errBDO.setValue("GlobalBusinessActionCode","MessageError");
		// The message id comes from the new document's own id, so every call gives a fresh id.
		// RefToMessageId points back to the original's DocumentId.
		errBDO.setValue("DocumentId",Util.generateMessageId(errBDO.getVUID()));
		errBDO.setValue("RefToMessageId",vcDoc.getValue("DocumentId"));
		// Links the generated signal to the original document by the original's id.
		errBDO.setValue("BCG_PARENTINCLUSION",vcDoc.getVUID());

		if( errMsg != null )
		{
			for(int i = 0; i < errMsg.size(); i++)
			{
				logger.debug(sourceClass,"generateErrorMessage",
				"Setting the error message on error bdo");	
				errBDO.setErrorMessage((EBMSErrorMessage) errMsg.get(i));
			}
		}

		logger.debug(sourceClass,"generateErrorMessage",
				"Error BDO attributes are"+errBDO.toString());

		EBMSSoapMessage err = new EBMSSoapMessage(errBDO);

		try
		{
			errBytes = err.createSoapMessage();
			// A null result writes nothing here.
			if(errBytes != null)
			{
				logger.debug(sourceClass,"generateErrorMessage","created some error bytes");
				writeToFileSystem(errBytes,errBDO.getDocument());
			}	
		}
		catch(Exception e)
		{
			String args = "unable to create a SOAP Message for Error";
			vcDoc.setDocumentState("Failed");
			logger.error(sourceClass,"generateErrorMessage",
					args,e.fillInStackTrace());
			logEvent(vcDoc,"410020","Error",args,e,"generateErrorMessage");	
			return;
		}

		try
		{
			Util.introduceBusDocIntoFlow(errBDO);
			// The original's ResponseURL attribute is cleared only after the error document has
			// entered the flow. It stays set if introduction throws.
			if(vcDoc.getAttribute("ResponseURL") != null)
			{
				vcDoc.setAttribute("ResponseURL",null);
			}
		}
		catch(Exception e)
		{
			logger.error(sourceClass,"generateErrorMessage","unable to introduce the error document in the flow");
			e.printStackTrace();
		}
		logger.exit(sourceClass,"generateErrorMessage","Exiting");

		
	}

	/**
	 * generateAckMessage : This method creates a new BusinessDocument (named ackBDO).
	 * If the ack is to be signed then the reference element is derived
	 * with EBMSSignedAck and added to the Ack message.
	 * The ack message is written to the file system and
	 * introduced in the flow.
	 * Sync reply metadata is set on the reverse path
	 * if the document was sent on sync reply mode.
	 * @param vcDoc: original BusinessDocument.
	 */
	public void generateAckMessage(BusinessDocument vcDoc)
	{
		String sourceMethod = "generateAckMessage";
		byte [] ackBytes = null;
		logger.entry(sourceClass,"generateAckMessage","Entering");
		
		String loc = vcDoc.getDocument().getParent();
		String VUID = BCGUtil.generateUUID();
		File location = new File(loc,VUID+".tmp");
				
		BusinessDocument ackBDO = new BusinessDocument(BCGUtil.generateUUID(),location);
		logger.debug(sourceClass,"generateAckMessage","going to set metadata on BDO");
		if(!setMetaData(vcDoc,ackBDO))
		{
			logger.error(sourceClass,"generateAckMessage",
			"unable to generate the ack message because of insufficinet information");
			vcDoc.setDocumentState("Failed");
			logEvent(vcDoc,"410020",
			"Error","unable to generate ack because of insufficient information",null,"generateAckMessage");
			return;
		}

		// Marks the ack as a signal message, unlike the other generated documents.
		ackBDO.setAttribute("SignalMessage", new Boolean(true));
		
		ackBDO.setValue("ReceivedDocumentTimestamp",
				vcDoc.getValue("ReceivedDocumentTimestamp"));
		ackBDO.setValue("FromPackagingName","N/A");
		ackBDO.setValue("FromPackagingVersion","N/A");
		ackBDO.setValue("FromProtocolName","ebMS");

		if(vcDoc.getValue("FromProtocolVersion") != null)
		{
			ackBDO.setValue("FromProtocolVersion",vcDoc.getValue("FromProtocolVersion"));
			ackBDO.setValue("FromProcessVersion",vcDoc.getValue("FromProtocolVersion"));
		}			
		else
		{
			ackBDO.setValue("FromProtocolVersion","2.0");
			ackBDO.setValue("FromProcessVersion","2.0");
		}
		ackBDO.setValue("FromProcessCode","MSHService");
		ackBDO.setValue("ActivityName","MSHService");
		ackBDO.setValue("GlobalBusinessActionCode","Acknowledgment");
		// ToAckSign and signed are copied from the original so the ack carries the signing request
		// forward.
		ackBDO.setValue("ToAckSign",vcDoc.getValue("ToAckSign"));
		ackBDO.setValue("DocumentId",Util.generateMessageId(ackBDO.getVUID()));
		ackBDO.setValue("signed",vcDoc.getValue("signed"));

		ackBDO.setValue("BCG_PARENTINCLUSION",vcDoc.getVUID());
		ackBDO.setAttribute("ebmsActor",vcDoc.getAttribute("ebmsActor"));
		logger.debug(sourceClass,"generateAckMessage",
				"Ack BDO attributes are"+ackBDO.toString());

		EBMSSoapMessage ackSoapMsg = new EBMSSoapMessage(ackBDO);
	
		try
		{
			ackBytes = ackSoapMsg.createSoapMessage();
			String isAckSigned = vcDoc.getValue("signed");
			if("true".equalsIgnoreCase(isAckSigned) )
			{
				
				logger.debug(sourceClass,"generateAckMessage", "Ack Signature is requested");
				
				String isMessageSigned = vcDoc.getValue("ISSignaturePresent");
				if("y".equalsIgnoreCase(isMessageSigned))
				{
					logger.debug(sourceClass,"generateAckMessage",
						"Message is also signed, going to extract the reference element from the message");
				}				
			else
			{
				logger.debug(sourceClass,"generateAckMessage",
							"ebMS document is not signed but ack signature is requested");
						
				// When the original carries no signature, the first attachment is taken off and
				// put back around a temporary swap of the main document; afterwards vcDoc again
				// has tempFile as its document and firstAttachment in first place. A message
				// without attachments throws here, and the catch below marks vcDoc Failed.
				File tempFile = vcDoc.getDocument();
				RtrAttachment firstAttachment = vcDoc.getFirstAttachment();
				vcDoc.setDocument(vcDoc.getFirstAttachment().getFile());
				vcDoc.removeAttachment(0);
				vcDoc.setDocument(tempFile);
				vcDoc.addFirstAttachment(firstAttachment);
			}
			
			// Only on this path ("signed" equal to "true", ignoring case) are the plain SOAP bytes
			// replaced by bytes carrying the reference element taken from the first attachment's
			// file.
			ackBytes = new EBMSSignedAck().deriveReferenceElement(
						vcDoc.getFirstAttachment().getFile(),ackBytes);
				
		}
			writeToFileSystem(ackBytes,ackBDO.getDocument());
			logger.debug(sourceClass,"generateAckMessage","Ack message successfully introduced");			
		}
		catch(Exception e)
		{
			String args = "unable to create a SOAP Message for Acknowledgement";
			// On a build or write failure the ack is not introduced and the original is marked
			// Failed.
			vcDoc.setDocumentState("Failed");
			logEvent(vcDoc,"410020","Error",args,e,"generateAckMessage");	
			logger.error(sourceClass,"generateAckMessage",
					args,e.fillInStackTrace());
						return;
		}

		try
		{
			logger.debug(sourceClass,"generateAckMessage",
			"going to introduce the ack document in the flow");
			Util.introduceBusDocIntoFlow(ackBDO);
		}
		catch(Exception e)
		{
			logger.error(sourceClass,"generateAckMessage","unable to introduce the document in the flow",e.fillInStackTrace());
			return;
		}

		// The success event is recorded only after the ack has been introduced. Both failure paths
		// return before this point.
		logEvent(vcDoc,"410021",
		"Info","Ack Successfully introduced in the flow",null,"generateAckMessage");
		
		logger.exit(sourceClass,"generateAckMessage","Exiting");
	}

	/**
	 * generatePongMessage : This method creates a new BusinessDocument (named pongBDO).
	 * The following MetaData information is set on the new BDO:
	 * All meta data that has been set by the set metadata method.
	 * setMetaData method populates ToPartnerId, FromPartnerId,
	 * the CPAId and the conversationId.
	 * The Pong message is written to the file system and introduced in the Flow.
	 * @param vcDoc: original BusinessDocument.
	 */	
	public void generatePongMessage(BusinessDocument vcDoc)
	{
		String sourceMethod = "generatePongMessage";
		byte [] pongBytes = null;
		logger.entry(sourceClass,"generatePongMessage","Entering");
		String loc = vcDoc.getDocument().getParent();
		String VUID = BCGUtil.generateUUID();
		File location = new File(loc,VUID+".tmp");
		BusinessDocument pongBDO = new BusinessDocument(BCGUtil.generateUUID(),location);
		if(!setMetaData(vcDoc,pongBDO))
		{
			logger.error(sourceClass,"generatePongMessage",
			"unable to generate the pong message because of insufficinet information");
			logEvent(vcDoc,"410020","Error","unable to generate pong because of insufficient information",
							null,"generatePongMessage");
			return;
		}

		pongBDO.setValue("FromPackagingName","N/A");
		pongBDO.setValue("FromPackagingVersion","N/A");
		pongBDO.setValue("FromProtocolName","ebMS");
		// Pong and StatusResponse always use version 2.0, whatever the original carries.
		pongBDO.setValue("FromProtocolVersion","2.0");
		pongBDO.setValue("FromProcessVersion","2.0");
		pongBDO.setValue("FromProcessCode","MSHService");
		pongBDO.setValue("ActivityName","MSHService");
		pongBDO.setValue("GlobalBusinessActionCode","Pong");
		pongBDO.setValue("DocumentId",Util.generateMessageId(pongBDO.getVUID()));
		// This replaces the value from setMetaData with the receiver's id after the swap, which is
		// the original sender's business id.
		pongBDO.setValue("InitiatingPartnerBusinessId",pongBDO.getValue("ToPartnerBusinessId"));
		pongBDO.setValue("BCG_PARENTINCLUSION",vcDoc.getVUID());
		logger.debug(sourceClass,"generatePongMessage",
				"Pong BDO attributes are"+pongBDO.toString());

		EBMSSoapMessage pongMsg = new EBMSSoapMessage(pongBDO);
		try
		{
			pongBytes = pongMsg.createSoapMessage();
			logger.debug(sourceClass,"generatePongMessage",
					"Pong message successfully generated");	
			
			writeToFileSystem(pongBytes,pongBDO.getDocument());

		}
		catch(Exception e)
		{
			String args = "unable to create a SOAP Message for Pong";
			// Pong failures are logged and recorded as events only. The original's document state
			// is left unchanged, unlike the error, ack and status paths.
			logEvent(vcDoc,"410020","Error",args,e,"generatePongMessage");
			logger.error(sourceClass,"generatePongMessage",
					args,e.fillInStackTrace());
						return;
		}
		
		try
		{
			logger.debug(sourceClass,"generatePongMessage",
						"going to introduce the Pong document in the flow");
			Util.introduceBusDocIntoFlow(pongBDO);
		}
		catch(Exception e)
		{
			logger.error(sourceClass,"generatePongMessage",
					"unable to introduce the pong document in the flow",e.fillInStackTrace());
		}

		logger.exit(sourceClass,"generatePongMessage","Exiting");
		
	}



	/**
	 * generateStatusResponseMessage : This method creates a new BusinessDocument (named respBDO).
	 * The following MetaData information is set on the new BDO:
	 * All meta data that has been set by the set metadata method.
	 * setMetaData method populates ToPartnerId, FromPartnerId,
	 * the CPAId and the conversationId.
	 * The status of the referenced message is read from the database;
	 * if no status can be obtained no message is generated.
	 * The StatusResponse message is written to the file system and introduced in the Flow.
	 * @param vcDoc: original BusinessDocument.
	 */
	public void generateStatusResponseMessage(BusinessDocument vcDoc)
	{
		String sourceMethod = "generateStatusResponseMessage";
		logger.entry(sourceClass,"generateStatusResponseMessage","Entering");
		byte [] statusRespBytes = null;
		String messageStatus = null;
		
		String loc = vcDoc.getDocument().getParent();
		String VUID = BCGUtil.generateUUID();
		File location = new File(loc,VUID+".tmp");
		
		BusinessDocument respBDO = new BusinessDocument(BCGUtil.generateUUID(),location);
		
		if(!setMetaData(vcDoc,respBDO))
		{
			vcDoc.setDocumentState("Failed");
			logger.error(sourceClass,"generateStatusResponseMessage",
				"unable to generate the StatusResponse message because of insufficinet information");
			logEvent(vcDoc,"410020","Error",
			"unable to generate StatusResponse because of insufficient information",null,"generateStatusResponseMessage");
			return;
		}
		
		// RefToBusinessDocument is used as the id of the message being queried and ProcessId as
		// its conversation id.
		messageStatus = getMessageStatus(vcDoc.getValue("RefToBusinessDocument"),
				vcDoc.getValue("ProcessId"));

		// With no status the method returns quietly. No event is recorded and the original is not
		// marked Failed.
		if(messageStatus == null)
		{
			logger.error(sourceClass,"generateStatusResponseMessage","Unable to obtain the message Status");
			logger.exit(sourceClass,"generateStatusResponseMessage","returning without generating the status message");
			return;
		}
		
		respBDO.setValue("messageStatus",messageStatus);
		respBDO.setValue("FromPackagingName","N/A");
		respBDO.setValue("FromPackagingVersion","N/A");
		respBDO.setValue("FromProtocolName","ebMS");
		respBDO.setValue("FromProtocolVersion","2.0");
		respBDO.setValue("FromProcessVersion","2.0");
		respBDO.setValue("FromProcessCode","MSHService");
		respBDO.setValue("ActivityName","MSHService");
		respBDO.setValue("GlobalBusinessActionCode","StatusResponse");
		respBDO.setValue("DocumentId",Util.generateMessageId(respBDO.getVUID()));
		respBDO.setValue("ChannelId",vcDoc.getValue("ChannelId"));
		// The StatusResponse names the document whose status it reports, alongside messageStatus.
		respBDO.setValue("RefToBusinessDocument",vcDoc.getValue("RefToBusinessDocument"));
		respBDO.setValue("InitiatingPartnerBusinessId",respBDO.getValue("ToPartnerBusinessId"));
		respBDO.setValue("BCG_PARENTINCLUSION",vcDoc.getVUID());
		
		logger.debug(sourceClass,"generateStatusResponseMessage",
						"StatusResponse BDO attributes are"+respBDO.toString());
		EBMSSoapMessage respMsg = new EBMSSoapMessage(respBDO);
		try
		{
			statusRespBytes = respMsg.createSoapMessage();
			logger.debug(sourceClass,"generateStatusResponseMessage",
						"StatusRequest message successfully generated");
			
			writeToFileSystem(statusRespBytes,respBDO.getDocument());
			
		}
		catch(Exception e)
		{
			vcDoc.setDocumentState("Failed");
			String args = "unable to create a SOAP Message for StatusRequest";
			logEvent(vcDoc,"410020",
					"Error",args,e,"generateStatusResponseMessage");
			logger.error(sourceClass,"generateStatusResponseMessage",
				args,e.fillInStackTrace());
			return;
		}
		
		try
		{
			logger.debug(sourceClass,"generateStatusResponseMessage",
						"going to introduce the StatusResponse document in the flow");
			Util.introduceBusDocIntoFlow(respBDO);
		}
		catch(Exception e)
		{
			logger.error(sourceClass,"generateStatusResponseMessage",
					"unable to introduce the StatusResponse document in the flow",e.fillInStackTrace());
		}
		
		logger.exit(sourceClass,"generateStatusResponseMessage","Exiting");
		
	}


	/**
	 * resendAckMessage : The ack is generated again through
	 * generateAckMessage and introduced in the flow.
	 * @param vcDoc: original BusinessDocument.
	 */	
	public void resendAckMessage(BusinessDocument vcDoc)
	{
		String sourceMethod = "resendAckMessage";
		logger.entry(sourceClass,"resendAckMessage","Entering: to resend the ack");
		// Each resend builds a new ack document with a new DocumentId. It also records another
		// 410021 event on success.
		generateAckMessage(vcDoc);
		logger.exit(sourceClass,"resendAckMessage","Exiting: Ack Re-introduced");
	}


	/**
	 * setMetaData : This method fills the generated BusinessDocument with
	 * metadata taken from the original one, with from and to swapped.
	 * The following MetaData information is set on the new BDO:
	 * PartnerID
	 * FromPartnerBusinessID
	 * ToPartnerBusinessID
	 * InitiatingPartnerBusinessID
	 * DestinationType
	 * CpaID
	 * ConversationID
	 * RefToMessageId
	 * PartyRole
	 * Actor
	 * DocumentDateTimeStamp
	 * SyncReplyMode
	 * BusinessIDName
	 * @param vcDoc: original BusinessDocument.
	 * @param chBDO This parameter is the new BDO to be filled with the metadata.
	 * @return boolean This method returns true if it is successful in setting the 
	 * meta data on the new BDO and false otherwise.
	 */
	private boolean setMetaData(BusinessDocument vcDoc,BusinessDocument chBDO)
	{
		String sourceMethod = "setMetaData";
		logger.entry(sourceClass,"setMetaData","Entering");
		boolean retValue = true;
		
		// All generated signals share this content type and the BCG_Generated flag.
		chBDO.setContentType("text/plain");
		chBDO.setValue("BCG_Generated","true");
		
		
		// From and to are swapped, so the generated signal goes back to the sender of vcDoc. For
		// example, an original from A to B gives a signal from B to A.
		chBDO.setValue("FromPartnerId",vcDoc.getValue("ToPartnerId"));
		chBDO.setValue("ToPartnerId",vcDoc.getValue("FromPartnerId"));
		chBDO.setValue("FromPartnerBusinessId",vcDoc.getValue("ToPartnerBusinessId"));
		chBDO.setValue("ToPartnerBusinessId",vcDoc.getValue("FromPartnerBusinessId"));
		// Generated signals start with the original's receiver as initiator. Pong and
		// StatusResponse overwrite this.
		chBDO.setValue("InitiatingPartnerBusinessId",vcDoc.getValue("ToPartnerBusinessId"));
	
		if (vcDoc.getValue("DestinationType") != null)
		{
		    logger.debug(sourceClass,"setMetaData", "Setting the destination type");
	
		    chBDO.setValue("ReceiverDestinationType",
			    	vcDoc.getValue("DestinationType"));
			chBDO.setValue("DestinationType",
			    	vcDoc.getValue("DestinationType"));
		}
		else
		{
		    logger.debug(sourceClass,"setMetaData",
		    "Setting the destination type: The destination on parent bdo is null");
		    // With no destination type on the original, both the receiver and the document
		    // destination type default to x-aux-production.
		    chBDO.setValue("ReceiverDestinationType","x-aux-production");
	    	    chBDO.setValue("DestinationType","x-aux-production");
		}
		
		if(vcDoc.getValue("CPAId") != null)
		{
			chBDO.setValue("CPAId",vcDoc.getValue("CPAId"));
		}
		else
		{
			String cpaID = null;
			logger.debug(sourceClass,"setMetaData", 
				"CPAID is null: Calling method getCPAID to get the CPA ID");
			cpaID = EBMSUtil.getCPAID(vcDoc.getValue("FromPartnerId"),
			   	vcDoc.getValue("ToPartnerId"));
			if(cpaID != null)
			{
				chBDO.setValue("CPAId",cpaID);
				logger.debug(sourceClass,"setMetaData","CPAID Obtained from Database is "+cpaID);
			}
			else
			{
				logger.debug(sourceClass,"setMetaData",
						"No CPA is set in the database: going to generate own CPA ID");
				cpaID = EBMSUtil.generateCPAID(vcDoc);	
				logger.debug(sourceClass,"setMetaData","CPA ID generated is "+cpaID);
			}
			// Both branches end here, so a CPA id from the database or a generated one is stored.
			// A generated id is never looked up again.
			chBDO.setValue("CPAId",cpaID);
		}
		if (vcDoc.getValue("ProcessId") != null)
		{
		    chBDO.setValue("ProcessId",vcDoc.getValue("ProcessId"));
		}
		else
		{
			logger.debug(sourceClass,"setMetaData", 
			    		"ConversationID is null: going to generate conversationID");
			// With no ProcessId on the original, EBMSUtil fills the conversation id on chBDO
			// itself instead of copying one.
			EBMSUtil.generateConversationID(chBDO);
		}
		
		chBDO.setValue("RefToMessageId",vcDoc.getValue("DocumentId"));
		
		// Party roles are swapped the same way as the partner ids. The TO actor is copied
		// unchanged.
		chBDO.setValue("FRbcg.ro.ebxml.PARTYROLE",vcDoc.getValue("TObcg.ro.ebxml.PARTYROLE"));
		chBDO.setValue("TObcg.ro.ebxml.PARTYROLE",vcDoc.getValue("FRbcg.ro.ebxml.PARTYROLE"));

		// The timestamp is taken when the metadata is built, not when the message is written or
		// introduced.
		chBDO.setAttribute("DocumentDateTimestamp",Util.getGMTDateTimeStamp(0));
		chBDO.setValue("TObcg.ro.ebxml.ACTOR",vcDoc.getValue("TObcg.ro.ebxml.ACTOR"));
		
		String mshSignals = vcDoc.getValue("FRbcg.ro.ebxml.SYNCREPLYMODE");
		
		// This is a substring test, so any sync reply mode value containing MSHSIGNALSONLY turns
		// on the sync reply metadata for every generated signal.
		if(mshSignals != null && mshSignals.indexOf("MSHSIGNALSONLY") != -1)
		{
			chBDO.setValue("RequiredsyncReply","true");
			chBDO.setValue("SyncResponse","true");
			chBDO.setValue("ReplyToMessageId",
					vcDoc.getDocumentParentUUID());
			chBDO.setValue("ResponseURL",
					vcDoc.getValue("ResponseURL"));
			chBDO.setValue("HeadersInData","true");
		}
		
		// Set on every generated signal before it is introduced.
		chBDO.setAttribute("doDAEDbLog","1");

		chBDO.setValue("FRBusinessIDName",vcDoc.getValue("FRBusinessIDName"));
		chBDO.setValue("TOBusinessIDName",vcDoc.getValue("TOBusinessIDName"));

		logger.exit(sourceClass,"setMetaData","Exiting");
	
		
		return retValue;
	}

	/**
	 * getMessageStatus : This method is used to obtain the message status
	 * The parameter msgID is the id of the message for which status
	 * information is needed. The conversation ID is the conversationID
	 * of the message for which status information is needed.
	 * @param msgID: document ID of the ebMS message in the message
	 * If no status is found the message is NotRecognized.
	 * If the message status is 0 or 2 or 5 the message status is Received.
	 * If the message status is 1 then the message is Processed.
	 * For any other status null is returned.
	 * @return String the message status.
	 */
	private String getMessageStatus(String msgID,String conversationID)
	{
		String sourceMethod = "getMessageStatus";
		String messageStatus = null;

		logger.entry(sourceClass,"getMessageStatus","Entering");
		
		CallableStatementWrapper st= null;
		ResultSet rs= null;
		Connection conn = null;
		
		int status = -1;
		
			try
			{
				conn = DBManager.getConnection();
				st = DBManager.getStatement(
					"LG_B2BPROCESS_HDRS_AH2",
					1,
					0,
					2,conn);

				// Parameter 1 is the conversation id (the caller passes ProcessId) and parameter 2
				// is the referenced document id.
				st.setString(1,conversationID);
				st.setString(2,msgID);
			
				st.execute();
				rs = st.getResultSet();
			}	
			catch(SQLException e)
			{
				logger.error(sourceClass,"getMessageStatus",
						"SQLException Occured",e.fillInStackTrace());
			}
			catch(InstantiationException e)
			{
				logger.error(sourceClass,"getMessageStatus",
						"Unable to Instantiate the Object" + e.fillInStackTrace());
			}
			catch(IllegalAccessException e)
			{
				logger.error(sourceClass,"getMessageStatus",
						"Illegal Access Exception Occured",e.fillInStackTrace());
			}	
			
			try
			{	
				if(rs != null)	
				{
					// Only the first row is read. Further matches are ignored.
					if(rs.next())
					{
						logger.debug(sourceClass,"getMessageStatus",
								"Obtained some message status from DB");
						status = rs.getInt("MsgStatusCode");
						logger.debug(sourceClass,"getMessageStatus",
								"Status from DB is "+status);
					
					}
				}
			}
			catch (SQLException e)
			{
				logger.error(sourceClass,"getMessageStatus",
						"SQLException occured while getting the message status from DB",e.fillInStackTrace());
			}
			finally
			{
				// Resources are closed in reverse order of opening: result set, statement, then
				// connection. Each close step is guarded, so one failure does not skip the others.
				if(rs != null)
					try
					{
						rs.close();
					}
					catch(SQLException se2)
					{
						 logger.error(sourceClass,"getMessageStatus",
						 		"Error in closing the resultset",se2.fillInStackTrace());
					}
				
				if(st != null)
					st.closeNoException();
				
				if(conn != null)
				{
					try{
						conn.close();
					}
					catch(SQLException e2)
                    {
						logger.error(sourceClass,"getMessageStatus",
								"Error in closing the connection",e2.fillInStackTrace());
                    }	
				}
				conn = null;
			}

			switch(status)
			{
				// -1 is the initial value, so no matching row and any failure in the query above
				// both give NotRecognized.
				case -1:
					messageStatus = "NotRecognized";
					break;
				case 0:
					messageStatus = "Received";
					break;
				case 1:
					messageStatus = "Processed";
					break;
				case 2:
					messageStatus = "Received";
					break;
				case 5:
					messageStatus = "Received";
					break;
				// Any code other than -1, 0, 1, 2 or 5 leaves messageStatus null, and the caller
				// then sends no StatusResponse.
				default:
					logger.debug(sourceClass,"getMessageStatus",
							"Status returned from DB is "+status);
					break;
			}
		logger.exit(sourceClass,"getMessageStatus","Return Value is"+messageStatus);
		return messageStatus;
	}


	/**
	 * writeToFileSystem : This method is used to write the bytes to 
	 * file system.
	 * @param bytes: bytes representing the soap Message.
	 * @param location: the file location
	 */
	public void writeToFileSystem(byte [] bytes,File location) throws IOException
	{	
		String sourceMethod = "writeToFileSystem";
		logger.entry(sourceClass,"writeToFileSystem","File location is"+location);
	
		// Null bytes are only logged; Util.writeFile is still called with them.
		if(bytes == null)
		{	
			logger.error(sourceClass,"writeToFileSystem","Bytes to be written is null");
		}
		
		Util.writeFile(location,bytes);
		logger.exit(sourceClass,"writeToFileSystem","Written to file system");
	}	
			
	/**
	 * logEvent : adds an event with the given code and message to the document.
	 */
	private void logEvent(BusinessDocument vcDoc,
			String eventCode,
			String faultType,
			String args,
			Throwable t,
			String sourceMethod)
	{
		// The text becomes the single message argument of the event, and the event is tied to the
		// original's id.
		String ss[] = new String[1];
		ss[0] = args;
		EventInfo enf = new EventInfo(eventCode,vcDoc.getVUID(),ss,t);
		EventInfo[] events = new EventInfo[1];
		events[0] = enf;
		vcDoc.addEvents(events);
	}
}
