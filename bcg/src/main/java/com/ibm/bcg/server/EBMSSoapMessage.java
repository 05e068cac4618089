/*
 * Builds an ebXML messaging SOAP envelope from the key/value fields of a BusinessDocument and
 * returns it as serialized bytes. createSoapMessage sets up the envelope and namespaces, then
 * picks one builder from the document's action code: business message, Ping/Pong, status request
 * or response, error list, or acknowledgment. Every builder first calls addToHeaderElement, which
 * makes MessageHeader the first SOAP header child. addPartnerIds and addToMessageHeader then find
 * it as that first child and append to it, so this call order is required. The envelope, sync
 * flag, version and language are shared through instance fields, and several builders write
 * derived values back into the document.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.EBMSUtil;
import com.ibm.bcg.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

public class EBMSSoapMessage {
	
	  public static final String Copyright = "IBM Confidential OCO Source Materials 5724-L68, 5724-L69(C) Copyright IBM Corp. 2007 - All Rights Reserved." +
		"The source code for this program is not published or otherwise" +
		"divested of its trade secrets, irrespective of what has been" +
		"deposited with the U.S. Copyright Office.";

	private static final String sourceClass = EBMSSoapMessage.class.getName();

	private static final BCGLogger logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	/**
	 * Envelope of the message being built. createSoapMessage sets it, and every helper assumes it
	 * is non-null, so the helpers only work when called from inside createSoapMessage.
	 */
	SOAPEnvelope soapEnvelope = null;

	/**
	 * Source of every header and body value, read by string key. Some helpers also write values
	 * back into it: CPAId, DocumentDateTimestamp, TimeToLive, highestSeverity,
	 * ReceivedDocumentTimestamp and the persist duration, so the caller sees those values after
	 * the build.
	 */
	BusinessDocument vcDoc = null;

	/**
	 * Replaced with a new RouterProperty on each createSoapMessage call, so configuration is read
	 * again for every message.
	 */
	RouterProperty rup = null;

	/**
	 * Decides whether a SyncReply header element is added. It is set from the sync reply mode
	 * before any builder runs.
	 */
	boolean isSync = false;

	/**
	 * Written as eb:version on MessageHeader, SyncReply, Manifest, Acknowledgment,
	 * StatusRequest/StatusResponse, ErrorList, MessageOrder and AckRequested. createSoapMessage
	 * replaces it with the configured value or the same default.
	 */
	String version = "2.0";

	/**
	 * Written as xml:lang on every Description element. It is overwritten from configuration on
	 * each build.
	 */
	String lang = "en-US";

	// ------- Constants --------------------

	public static final String ebURL = "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd";

	/**
	 * Namespace bound to the SOAP prefix in addNameSpace. It is used for the actor attributes on
	 * SyncReply, Acknowledgment and AckRequested.
	 */
	public static final String soapURL = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * Namespace bound to the xlink prefix, used for the href and role attributes of manifest
	 * Reference elements.
	 */
	public static final String xlinkURL = "http://www.w3.org/1999/xlink";

	/**
	 * Namespace bound to the xml prefix, so Description elements can carry xml:lang.
	 */
	public static final String xmlURL = "http://www.w3.org/XML/1998/namespace";

	/**
	 * Default actor written on Acknowledgment and AckRequested when the document gives a null or
	 * blank actor.
	 */
	public static final String TOPARTYMSH = "urn:oasis:names:tc:ebxml-msg:actor:toPartyMSH";

	/**
	 * Only stores the document; nothing is built until createSoapMessage. A null document is
	 * accepted here, and createSoapMessage then returns null.
	 */
	public EBMSSoapMessage(BusinessDocument doc) {
		
		this.vcDoc = doc;
	}

	/**
	 * Builds the ebMS SOAP envelope for the business document and returns
	 * its serialized bytes, or null when there is no document.
	 */
	public byte[] createSoapMessage() throws Exception {
		final String sourceMethod = "createSoapMessage";

		ByteArrayOutputStream bout = null;

		logger.debug(sourceClass, sourceMethod,
				"Entering CreateSoapMessage()");

		// A missing document is logged and null is returned instead of throwing, so callers must
		// check the result for null.
		if (vcDoc == null) {
			logger.error(sourceClass, sourceMethod,
					"BusinessDocument is null, so not creating the Soap Message");
			return null;
		}
		SOAPMessage soapMessage = null;
		// Properties are read again for each message; missing properties fall back to version 2.0
		// and language en-US.
		rup = new RouterProperty();

		if (rup != null) {
			version = rup.getPropWithDefault("bcg.ebXML.version", "2.0");
			lang = rup.getPropWithDefault("bcg.ebXML.language", "en-US");
		}
		try {
			soapMessage = MessageFactory.newInstance().createMessage();

			/** * Create an empty SOAPMessage object ** */

			SOAPPart soapPart = soapMessage.getSOAPPart();
			/** * get the SOAPPart and envelope objects ** */
			soapEnvelope = soapPart.getEnvelope();

			// Asks the SAAJ implementation to write an XML declaration before the envelope when
			// the message is serialized.
			soapMessage.setProperty("javax.xml.soap.write-xml-declaration",
					"true");

			/** * add name spaces to the envelope ** */

			addNameSpace();

			/** * Create or modify the Header element. ** */

			isSync = getSyncType(vcDoc.getValue("TObcg.ro.ebxml.SYNCREPLYMODE"));

			// isSync has just been set from the sync reply mode, because the builders read it. The
			// action code is matched case-insensitively. A null or unrecognized code falls through
			// to the business message builder.
			String docType = vcDoc
					.getValue("GlobalBusinessActionCode");

			if ("Ping".equalsIgnoreCase(docType)
					|| "Pong".equalsIgnoreCase(docType)) {
				logger.debug(sourceClass, sourceMethod,
						"Message is Ping/Pong Message");
				// Ping and Pong share one builder; only Ping can carry SyncReply.
				createServcieMessage();
			} else if ("StatusResponse".equalsIgnoreCase(docType)
					|| "StatusRequest".equalsIgnoreCase(docType)) {
				logger.debug(sourceClass, sourceMethod,
						"Message is StatusReq/StatusResp Message");
				// StatusRequest and StatusResponse share one builder, which picks the body element
				// by the action code.
				createStatusMessage();
			} else if ("MessageError".equalsIgnoreCase(docType)) {
				logger.debug(sourceClass, sourceMethod,
						"Message is Error Message");
				createErrorMessage();
			} else if ("Acknowledgment".equalsIgnoreCase(docType)) {
				
				logger.debug(sourceClass, sourceMethod, "Message is Ack Message");
				createAckMessage();
			} else {
				logger.debug(sourceClass, sourceMethod,
						"Message is ebXML Business Message");
				createBusinessMsg();
			}

			bout = new ByteArrayOutputStream();

			try {
				// Serializes the whole message, header and body, into memory. The debug log turns
				// those bytes into a String with the platform default charset.
				soapMessage.writeTo(bout);
				logger
						.debug(sourceClass, sourceMethod,
								"EBMS Soap Message generated is"
										+ new String(bout.toByteArray()));
			} catch (IOException e1) {
				// The write failure is logged and the same IOException is rethrown to the caller.
				logger.error(sourceClass, sourceMethod,
						"Error occured in writing the file in File System"
								+ e1);
				e1.printStackTrace();
				throw e1;
			}
		}

		catch (SOAPException e) {
			// SOAPExceptions from building are logged and rethrown. Other exceptions, such as the
			// BcgException from addPartnerIds, leave the method without this log entry.
			logger.error(sourceClass, sourceMethod, "SoapException Occured"
					+ e.fillInStackTrace());

			throw e;
		}

		// bout is non-null here, because every path that skips its assignment ends by throwing.
		return bout.toByteArray();
	}

	/**
	 * 
	 * 
	 * This function adds all the elements for business message to the soap
	 * message
	 *  
	 */

	private void createBusinessMsg() throws Exception {

		final String sourceMethod = "createBusinessMsg";

		String temp = null;

		String description = null;

		SOAPElement desElement = null;

		SOAPElement schema = null;

		logger.debug(sourceClass, sourceMethod, "Entering ");

		logger.debug(sourceClass, sourceMethod, "Sync supported for" + isSync);

		/** * Create or modify the Header element. ** */

		if (isSync) {

			logger.debug(sourceClass, sourceMethod, "going to add sync element");

			addToHeaderElement(true);
		} else {
			addToHeaderElement(false);
		}

		// addPartnerIds and each addToMessageHeader call append to the MessageHeader just created.
		// Each call appends after the previous one, so this sequence fixes the child order: From,
		// To, CPAId, ConversationId, Service, Action, MessageData.
		addPartnerIds();

		// When the document has no CPAId, one is looked up from the From and To partner ids. If
		// the lookup returns null, one is generated from the document. The result is stored back
		// in the document so the next line writes it and later stages can read it.
		if (vcDoc.getValue("CPAId") == null) {
			logger.debug(sourceClass, sourceMethod,
					"CPAID is null: going to generate it");
			String CPAID = EBMSUtil.getCPAID(vcDoc
					.getValue("FromPartnerId"),
					vcDoc.getValue("ToPartnerId"));
			logger.debug(sourceClass, sourceMethod,
					"CPAID returned from DB is " + CPAID);
			if (CPAID == null) {
				CPAID = EBMSUtil.generateCPAID(vcDoc);
				logger.debug(sourceClass, sourceMethod,
						"CPAID generated is " + CPAID);
			}
			vcDoc.setValue("CPAId", CPAID);
		}
		addToMessageHeader("CPAId", "CPAId");

		// ConversationId comes from ProcessId. addToMessageHeader leaves the element out when that
		// value is null.
		addToMessageHeader("ConversationId", "ProcessId");

		String processCode = vcDoc
				.getValue("FromProcessCode");

		// The returned Service element is null when FromProcessCode is null; the block below runs
		// only for a non-null code, so it never touches a null element. addToMessageHeader may add
		// a $version suffix to the text.
		SOAPElement processElement = addToMessageHeader("Service",
				"FromProcessCode");

		if (processCode != null) {

			// A code containing a colon is written without a type. Otherwise eb:type is set from
			// the SERVICETYPE property, or "string" when none is given. For example, "Order" gets
			// type "string" and "urn:x:y" gets no type.
			if (processCode.indexOf(":") != -1) {
				logger.debug(sourceClass, sourceMethod,
						"Process Code is a URL");
			} else {
				logger
						.debug(sourceClass, sourceMethod,
								"Process Code is not a URL, need to add a type attribute");

				//get the property from the document
				
				 String serviceType = vcDoc.getValue("TObcg.ro.ebxml.SERVICETYPE");
						

				 if(serviceType== null)
				 	serviceType = "string";

				processElement.addAttribute(soapEnvelope.createName("type",
						"eb", ebURL), serviceType);

				logger.debug(sourceClass, sourceMethod, "Added the type attribute");
				
				
			}

		}

		// Action is the same GlobalBusinessActionCode that chose this builder.
		addToMessageHeader("Action", "GlobalBusinessActionCode");

		/** * Append the MessageData element in the header ** */

		addToMessageHeader("MessageData", null);
		/** * Create or modify the Body element. ** */
		ListIterator attachments = vcDoc.getAttachments();
		SOAPElement manifestElement = null;
		SOAPElement refElement = null;
		SOAPElement refSchema = null;

		/** * Add a body element to the envelope ** */

		SOAPBody soapBody = soapEnvelope.getBody();
		String location = null;
		// The Manifest is created only when the iterator has at least one attachment. The loop
		// below runs only in that same case, so manifestElement is never null inside it.
		if (attachments != null) {
			if (attachments.hasNext()) {
				logger.debug(sourceClass, sourceMethod, "Found Attachments"
						+ attachments.hasNext());
				manifestElement = soapBody.addChildElement(soapEnvelope
						.createName("Manifest", "eb", ebURL));
				manifestElement.addAttribute(soapEnvelope.createName("version",
						"eb", ebURL), version);

			}

			while (attachments.hasNext()) {

				logger.debug(sourceClass, sourceMethod, "found attachments");

				AttachmentInterface attach = (AttachmentInterface) attachments
						.next();

				/** * Generate the href in the manifest element ** */

				if (attach.getURI() == null) {

					// An attachment without a URI gets a cid: URI built from a new generated
					// message id. It is stored on the attachment itself, so later reads of getURI
					// return the same value used in the href below.
					attach.setURI("cid:"
							+ Util.generateMessageId(new VUID().getMessageID()));

				}

				temp = attach.getURI();
				/** * Add the reference element ** */

				refElement = manifestElement.addChildElement(soapEnvelope
						.createName("Reference", "eb", ebURL));

				refElement.addAttribute(soapEnvelope.createName("href", "xlink",
						xlinkURL), temp);

				/** * add the role attribute to the reference element ** */

				String role = null;
				String roleSchema = null;
				String roleSchemaVersion = null;

				// A role set on an RtrAttachment takes precedence. Its schema location and version
				// are read only when that role is non-null, so role and schema always come from
				// the same source.
				if (attach instanceof RtrAttachment) {

					role = ((RtrAttachment) attach).getRole();
					
					if (role != null) {
						
						roleSchema = ((RtrAttachment) attach).getRoleSchema();
						
						roleSchemaVersion = ((RtrAttachment) attach).getRoleSchemaVersion();
						
					}

				}

				// If the attachment gave no role, the document-level PayloadRole is used, with
				// PayloadSchema and PayloadSchemaVersion. If both roles are null, no role or
				// Schema element is written for this reference.
				if (role == null) {
					
					role = vcDoc.getValue("PayloadRole");
					
					if (role != null) {
						
						roleSchema = vcDoc.getValue("PayloadSchema");

						roleSchemaVersion = vcDoc.getValue("PayloadSchemaVersion");
					}
				}

				logger.debug(sourceClass, sourceMethod, "Role is " + role);
				
				String payloadDesc = attach.getDescription();
				
				// The attachment's own description wins; otherwise the document-wide description
				// is used for every such attachment.
				if (payloadDesc == null) {
					payloadDesc = vcDoc.getValue("description");
				}
				

				logger.debug(sourceClass, sourceMethod, "Payload Description is " + payloadDesc);

				if (role != null) {
					refElement.addAttribute(soapEnvelope.createName("role",
							"xlink", xlinkURL), role);
				}
				
				// A Schema child is added only when a schema location was found. Its version
				// attribute is added only alongside that location.
				if(roleSchema != null) {
					
					refSchema = refElement.addChildElement(soapEnvelope
							.createName("Schema", "eb", ebURL));
					
					refSchema.addAttribute(soapEnvelope.createName("location", "eb",
							ebURL), roleSchema);

					if (roleSchemaVersion != null) {
						
						refSchema.addAttribute(soapEnvelope.createName("version", "eb",
								ebURL), roleSchemaVersion);
						
					}
					
				}

				// A Description child is written only for a non-null description and always
				// carries the configured xml:lang.
				if (payloadDesc != null) {
					desElement = refElement.addChildElement("Description", "eb",
							ebURL);
		
					desElement.addAttribute(soapEnvelope.createName("lang", "xml",
							xmlURL), lang);
					desElement.addTextNode(payloadDesc);

				}

			}

		}

		logger.debug(sourceClass, sourceMethod, "Exiting ");

	}

	/**
	 * 
	 * This method creates a Ping/Pong Message
	 */

	private void createServcieMessage() throws Exception {
		final String sourceMethod = "createServcieMessage";

		logger.debug(sourceClass, sourceMethod, "Inside create Ping/Pong Message");

		logger.debug(sourceClass, sourceMethod, "Sync supported for1" + isSync);

		// SyncReply is added only for a sync Ping; a Pong never gets one. The action code is
		// non-null here because the dispatcher matched it as Ping or Pong.
		if (isSync
				&& vcDoc.getValue("GlobalBusinessActionCode")
						.equalsIgnoreCase("Ping")) {

			logger.debug(sourceClass, sourceMethod, "Adding Sync Element");

			addToHeaderElement(true);

		} else {

			addToHeaderElement(false);
		}

		addPartnerIds();

		addToMessageHeader("CPAId", "CPAId");

		addToMessageHeader("ConversationId", "ProcessId");

		// The key passed is the service URN itself. When the document has no value under that key,
		// addToMessageHeader writes the URN as the Service text.
		addToMessageHeader("Service", "urn:oasis:names:tc:ebxml-msg:service");

		addToMessageHeader("Action", "GlobalBusinessActionCode");

		// For Ping, MessageData gets no RefToMessageId; neither Ping nor Pong gets the reliability
		// elements.
		addToMessageHeader("MessageData", null);

	}

	/**
	 * 
	 * method to create Acknowledgement Element Adds all the acknowledgement
	 * header to the soap message
	 *  
	 */

	private void createAckMessage() throws Exception {

		final String sourceMethod = "createAckMessage";

		String time = null;

		logger.entry(sourceClass, sourceMethod, "Entering");

		// An acknowledgment never gets SyncReply.
		addToHeaderElement(false);

		addPartnerIds();

		addToMessageHeader("CPAId", "CPAId");

		addToMessageHeader("ConversationId", "ProcessId");

		addToMessageHeader("Service", "urn:oasis:names:tc:ebxml-msg:service");

		addToMessageHeader("Action", "GlobalBusinessActionCode");

		logger.debug(sourceClass, sourceMethod, "Going to add message header");

		// For Acknowledgment, MessageData carries RefToMessageId when it is present and skips all
		// reliability elements.
		addToMessageHeader("MessageData", (String) null);
		
		logger.debug(sourceClass, sourceMethod, "Added attributes to Message header");
		SOAPHeader soapHeader = soapEnvelope.getHeader();

		// Added after MessageHeader, so MessageHeader stays the first header child that the
		// helpers look up.
		SOAPHeaderElement acknElement = soapHeader.addHeaderElement(soapEnvelope
				.createName("Acknowledgment", "eb", ebURL));
		acknElement.setMustUnderstand(true);


		acknElement.addAttribute(soapEnvelope.createName("version", "eb", ebURL),
				version);

		String ebMSActor =  (String) vcDoc.getAttribute("ebmsActor");
		logger.debug(sourceClass, sourceMethod, "EBMS Actor is " + ebMSActor);


		// The actor comes from the document attribute ebmsActor. A null or blank value is replaced
		// by the to-party MSH actor.
		if(ebMSActor == null || ebMSActor.trim().length() == 0) {

			logger.debug(sourceClass, sourceMethod, "setting actor as ToPartyMSH");

			ebMSActor=  TOPARTYMSH;

		}

			if (ebMSActor != null) {

				acknElement.addAttribute(soapEnvelope.createName("actor",
						"SOAP", soapURL), ebMSActor);

			}

			
		// eb:signed="true" is written only when ToAckSign is present and not "None", compared
		// case-insensitively; otherwise the attribute is left out.
		if (vcDoc.getValue("ToAckSign") != null
				&& (!vcDoc
						.getValue(
								"ToAckSign")
						.equalsIgnoreCase("None"))) {



			acknElement.addAttribute(soapEnvelope.createName("signed", "eb",
					ebURL), "true");

		}

		SOAPElement childElement = acknElement.addChildElement(soapEnvelope
				.createName("Timestamp", "eb", ebURL));

		// A missing ReceivedDocumentTimestamp is filled with the current epoch milliseconds. The
		// Timestamp element text below comes from getGMTDateTimeStamp(0), not from this value.
		if (vcDoc.getValue("ReceivedDocumentTimestamp") == null) {

			vcDoc.setValue("ReceivedDocumentTimestamp", 
				Long.toString(System.currentTimeMillis()));
			logger.debug(sourceClass, sourceMethod, "Setting the time stamp value on BDO");

		}

		time = Util.getGMTDateTimeStamp(0);

		childElement.addTextNode(time);

		logger.debug(sourceClass, sourceMethod, "Added the Received Document TimeStamp");

		childElement = acknElement.addChildElement(soapEnvelope.createName(
				"RefToMessageId", "eb", ebURL));

		// Refers back to the acknowledged message through the document's RefToMessageId value.
		childElement.addTextNode(vcDoc
				.getValue("RefToMessageId"));
		logger.debug(sourceClass, sourceMethod, "Added the Ref To DocID");

		// The From/PartyId inside Acknowledgment uses FromPartnerBusinessId and, unlike
		// addPartnerIds, carries no type attribute.
		SOAPElement fromelement = acknElement.addChildElement(soapEnvelope
				.createName("From", "eb", ebURL));

		logger.debug(sourceClass, sourceMethod, "Added the From element");

		childElement = fromelement.addChildElement(soapEnvelope.createName(
				"PartyId", "eb", ebURL));

		childElement.addTextNode(vcDoc
				.getValue("FromPartnerBusinessId"));

		logger.debug(sourceClass, sourceMethod, "Added the From PartnerID");

		logger.exit(sourceClass, sourceMethod, "Exiting");

	}

	/**
	 * 
	 * This creates both requests and responses for StatusRequests
	 *  
	 */

	private void createStatusMessage() throws Exception {

		final String sourceMethod = "createStatusMessage";

		logger.entry(sourceClass, sourceMethod, "Entering");

		logger.debug(sourceClass, sourceMethod, "Sync Message is required " + isSync);

		// SyncReply is added only for a sync StatusRequest; a StatusResponse never gets one.
		if (isSync
				&& vcDoc.getValue("GlobalBusinessActionCode")
						.equalsIgnoreCase("StatusRequest")) {

			logger.debug(sourceClass, sourceMethod, "Adding Sync Element");

			addToHeaderElement(true);

		} else {

			addToHeaderElement(false);

		}

		addPartnerIds();

		addToMessageHeader("CPAId", "CPAId");

		addToMessageHeader("ConversationId", "ProcessId");

		addToMessageHeader("Service", "urn:oasis:names:tc:ebxml-msg:service");

		addToMessageHeader("Action", "GlobalBusinessActionCode");

		addToMessageHeader("MessageData", null);

		/** * Add a body element to the envelope ** */

		SOAPBody soapBody = soapEnvelope.getBody();

		// Any action code that reaches this builder and is not StatusRequest is StatusResponse, so
		// it gets the response body.
		if (vcDoc.getValue("GlobalBusinessActionCode")
				.equalsIgnoreCase("StatusRequest")) {

			SOAPElement statusElement = soapBody.addChildElement(soapEnvelope
					.createName("StatusRequest", "eb", ebURL));

			statusElement.addAttribute(soapEnvelope.createName("version", "eb",
					ebURL), version);

			SOAPElement childElement = statusElement
					.addChildElement(soapEnvelope.createName("RefToMessageId",
							"eb", ebURL));

			// The RefToMessageId text is taken from the RefToBusinessDocument key, not from
			// RefToMessageId.
			childElement.addTextNode(vcDoc
					.getValue("RefToBusinessDocument"));
		}

		else /** * StatusResponse ** */

		{

			SOAPElement statusElement = soapBody.addChildElement(soapEnvelope
					.createName("StatusResponse", "eb", ebURL));

			statusElement.addAttribute(soapEnvelope.createName("version", "eb",
					ebURL), version);

			// messageStatus is copied as-is from the document.
			statusElement.addAttribute(soapEnvelope.createName("messageStatus",
					"eb", ebURL), vcDoc.getValue("messageStatus"));

			SOAPElement childElement = statusElement
					.addChildElement(soapEnvelope.createName("RefToMessageId",
							"eb", ebURL));

			childElement.addTextNode(vcDoc
					.getValue("RefToBusinessDocument"));

			childElement = statusElement.addChildElement(soapEnvelope
					.createName("Timestamp", "eb", ebURL));

			// The response Timestamp comes from getGMTDateTimeStamp(0) when the message is built.
			childElement.addTextNode(Util.getGMTDateTimeStamp(0));

		}

		logger.exit(sourceClass, sourceMethod, "Exiting");

	}

	/**
	 * 
	 * This method creates an Error Message and adds it to the soap message
	 *  
	 */

	private void createErrorMessage() throws Exception {

		final String sourceMethod = "createErrorMessage";

		logger.entry(sourceClass, sourceMethod, "entering");

		addToHeaderElement(false);

		addPartnerIds();

		addToMessageHeader("CPAId", "CPAId");

		addToMessageHeader("ConversationId", "ProcessId");

		addToMessageHeader("Service", "urn:oasis:names:tc:ebxml-msg:service");

		addToMessageHeader("Action", "GlobalBusinessActionCode");

		addToMessageHeader("MessageData", null);

		SOAPHeader headerElement = soapEnvelope.getHeader();

		// ErrorList is added after MessageHeader, keeping MessageHeader first.
		SOAPHeaderElement errorList = headerElement
				.addHeaderElement(soapEnvelope.createName("ErrorList", "eb",
						ebURL));

		logger.debug(sourceClass, sourceMethod, "Added the errorList to Soap  message");

		// highestSeverity defaults to "Error" and is written back into the document before being
		// read for the attribute.
		if (vcDoc.getValue("highestSeverity") == null) {

			vcDoc.setValue("highestSeverity", "Error");

		}

		errorList.addAttribute(soapEnvelope.createName("highestSeverity", "eb",
				ebURL), vcDoc.getValue("highestSeverity"));
		errorList.addAttribute(soapEnvelope.createName("version", "eb", ebURL),
				version);

		errorList.setMustUnderstand(true);

		// Each vector entry is cast to EBMSErrorMessage. A null vector gives size 0, so an
		// ErrorList with no Error children is written.
		Vector errors = vcDoc.getErrormessage();

		int size = 0;
		if (errors != null) {

			size = errors.size();
			logger.debug(sourceClass, sourceMethod, "Size of error vector is " + size );
		}

		for (int i = 0; i < size; i++) {

			EBMSErrorMessage err = (EBMSErrorMessage) errors.get(i);
			
			SOAPElement error = errorList
					.addChildElement(soapEnvelope.createName("Error", "eb",
							ebURL));

			error.addAttribute(soapEnvelope.createName("errorCode", "eb", ebURL),
					err.getErrorCode());

			String errorSeverity = null;
			String errorSev = err.getErrorSeverity();
			// Only the exact string "0" maps to Warning. Any other value, including null or "1",
			// maps to Error.
			if ("0".equals(errorSev)) {
				errorSeverity = "Warning";
			} else {
				errorSeverity = "Error";
			}
			error.addAttribute(soapEnvelope.createName("severity", "eb", ebURL),
					errorSeverity);

			// Location and description are copied from the error entry without checks.
			error.addAttribute(soapEnvelope.createName("location", "eb", ebURL),
					err.getErrorLocation());

			SOAPElement description = error.addChildElement(soapEnvelope
					.createName("Description", "eb", ebURL));

		description.addAttribute(soapEnvelope.createName("lang", "xml",
					xmlURL), lang);
			description.addTextNode(err.getErrorDescription());
		}

		logger.exit(sourceClass, sourceMethod, "Exiting");

	}

	/**
	 * 
	 * Add Elements to the SOAP Header
	 */

	private void addToHeaderElement(boolean addSync) {

		final String sourceMethod = "addToHeaderElement";

		logger.entry(sourceClass, sourceMethod, "Entering");

		try {
			SOAPHeader soapHeader = soapEnvelope.getHeader();

			/** * Append the messageheader element to the header ** */

			SOAPHeaderElement messageElement = soapHeader
					.addHeaderElement(soapEnvelope.createName("MessageHeader",
							"eb", ebURL));

			messageElement.setMustUnderstand(true);

			messageElement.addAttribute(soapEnvelope.createName("version", "eb",
					ebURL), version);

			logger.debug(sourceClass, sourceMethod, "Header Element Added is " +
					messageElement);

			// SyncReply is appended after MessageHeader as its own header element, with
			// mustUnderstand set.
			if (addSync) {

				SOAPHeaderElement syncReplyElement = soapHeader
						.addHeaderElement(soapEnvelope.createName("SyncReply",
								"eb", ebURL));

				syncReplyElement.addAttribute(soapEnvelope.createName(
						"version", "eb", ebURL), version);

				syncReplyElement.setMustUnderstand(true);

				// The actor attribute is set to the fixed SOAP "next" actor only when the document
				// has a TObcg.ro.ebxml.ACTOR value; that value itself is not used here.
				if (vcDoc.getValue("TObcg.ro.ebxml.ACTOR") != null)
					syncReplyElement.addAttribute(soapEnvelope.createName(
							"actor", "SOAP", soapURL),
							"http://schemas.xmlsoap.org/soap/actor/next");
			}

		} catch (Exception e) {
			// Exceptions here are logged at debug level and not rethrown, so the calling builder
			// continues.
			logger.debug(sourceClass, sourceMethod, "Exception occured" + e);
		}

		logger.exit(sourceClass, sourceMethod, "Exiting");

	}

	/**
	 * 
	 * method to Add the Message Header
	 * 
	 * @param attrName
	 * @param attrValueRef
	 * @throws Exception
	 */

	private SOAPElement addToMessageHeader(String attrName,
			String attrValueRef) throws Exception {

		final String sourceMethod = "addToMessageHeader";

		logger.entry(sourceClass, sourceMethod, "Adding attribute to  EBMS Message " +
				attrName);
		logger.entry(sourceClass, sourceMethod, "getting from BDO  attribute =  " + 
				attrValueRef);

		SOAPHeaderElement messageElement = null;
		SOAPHeader soapHeader = null;

		SOAPElement element = null;

		try {

			soapHeader = soapEnvelope.getHeader();

			Iterator itr = soapHeader.getChildElements();
			// The first header child is taken as the MessageHeader that addToHeaderElement added.
			messageElement = (SOAPHeaderElement) (itr.next());

			

			// attrValueRef is a document key. For MessageData it is null, and only the MessageData
			// branch below adds anything.
			String nodeValue = vcDoc.getValue(attrValueRef);
			// For the service URN key, a missing document value is replaced by the URN itself.
			if ("urn:oasis:names:tc:ebxml-msg:service".equals(attrValueRef)) {
				if (nodeValue == null) {
					nodeValue = attrValueRef;
				}
			
			}else if ("Service".equals(attrName)) {
					
					// A Service value gets a $version suffix unless FromProcessVersion is null or
					// "ALL". For example, "Order" with version "1.0" becomes "Order$1.0", while
					// version "ALL" leaves "Order" unchanged.
					if(nodeValue != null && vcDoc.getValue("FromProcessVersion")!= null && !"ALL".equals(vcDoc.getValue("FromProcessVersion"))) {
						nodeValue = nodeValue + "$" + vcDoc.getValue("FromProcessVersion");
					}
			}

				// The element is added only when both the key and its value are non-null. A
				// missing value leaves the element out, and the method then returns null.
				if (attrValueRef != null && nodeValue != null)
				{

						element = messageElement.addChildElement(soapEnvelope
							.createName(attrName, "eb", ebURL));
						element.addTextNode(nodeValue);

				}
			

			

			

			if (attrName.equals("MessageData")) {

				element = messageElement.addChildElement(soapEnvelope
						.createName("MessageData", "eb", ebURL));

				// The action code is read with getAttribute here, while the dispatcher used
				// getValue.
				String docType = (String) vcDoc
						.getAttribute("GlobalBusinessActionCode");

				// The DocumentId the channel parse gave it (an x-aux-system-msg-id, kept by the
				// reliable-messaging state, so that a message the RM engine posts again under a new
				// x-aux-system-msg-id keeps its MessageId) takes precedence, then an identifier
				// supplied under x-aux-system-msg-id; otherwise one is generated from the VUID.
				if(vcDoc.getValue("DocumentId") != null)
					element.addChildElement("MessageId", "eb", ebURL).addTextNode(vcDoc.getValue("DocumentId"));
				else if(vcDoc.getValue("x-aux-system-msg-id")!= null ) 
 
					element.addChildElement("MessageId", "eb", ebURL).addTextNode(vcDoc.getValue("x-aux-system-msg-id"));

				else 
					element.addChildElement("MessageId", "eb",
						ebURL).addTextNode(
						Util.generateMessageId(vcDoc.getVUID()));
				 

				// DocumentDateTimestamp is overwritten on every build. The Timestamp text is then
				// read back from the document, so both always match.
				vcDoc.setValue("DocumentDateTimestamp", Util
						.getGMTDateTimeStamp(0));
				element.addChildElement("Timestamp", "eb", ebURL).addTextNode(
						vcDoc.getValue("DocumentDateTimestamp"));
				logger.debug(sourceClass, sourceMethod, "Adding DocumentTime");

				logger.debug(sourceClass, sourceMethod, "Doctype = " + docType );
				
				// RefToMessageId is left out for Ping, StatusRequest and a null action code.
				// Otherwise a non-empty RefToMessageId is used first, then a non-empty
				// BusinessResponseParentId; if both are empty, nothing is added.
				if (docType != null
						&& !(docType.equalsIgnoreCase("Ping")||(docType.equalsIgnoreCase("StatusRequest")))) {
					
					if(vcDoc.getValue("RefToMessageId") != null && vcDoc.getValue("RefToMessageId").length() > 0)
							element.addChildElement("RefToMessageId", "eb",
								ebURL).addTextNode(
								vcDoc
										.getValue("RefToMessageId"));

					//otherwise RefToMessageId falls back to the parent document ID of a business response
					else if(vcDoc.getValue("BusinessResponseParentId") != null && vcDoc.getValue("BusinessResponseParentId").length() > 0){
							element.addChildElement("RefToMessageId", "eb",
								ebURL).addTextNode(
								vcDoc
										.getValue("BusinessResponseParentId"));

					}

					}
				
				logger.debug(sourceClass, sourceMethod, "After Ping Pong status element added");

				// The reliability elements are considered only for business messages. All six
				// service action codes, and a null code, skip this block.
				if (docType != null
						&& !(docType.equalsIgnoreCase("Ping")||(docType.equalsIgnoreCase("Pong"))
								||(docType.equalsIgnoreCase("Acknowledgment")||(docType.equalsIgnoreCase("StatusRequest"))
										||(docType.equalsIgnoreCase("StatusResponse"))||(docType.equalsIgnoreCase("MessageError"))))) {

					boolean isDupElim = false;
					boolean isAckReq = false;

					String timeToLive = null;

					String dupElimination = vcDoc
							.getValue("TObcg.ro.ebxml.DUPLICATEELIMINATION");
					// Duplicate elimination is on when the setting is present and does not contain
					// "NEVER" anywhere in its text.
					if (dupElimination != null
							&& dupElimination.indexOf("NEVER") == -1) {
						isDupElim = true;
					}

					String ackReq = vcDoc
							.getValue("TObcg.ro.ebxml.ACKREQUESTED");

					// Only the text after the last dot is compared. For example, "a.b.NEVER" gives
					// "NEVER" and is off, "a.b.ALWAYS" is on, and a value with no dot is compared
					// whole.
					if (ackReq != null
							&& !"NEVER".equalsIgnoreCase(ackReq
									.substring(ackReq.lastIndexOf('.') + 1)))
						isAckReq = true;

					// TimeToLive is written when either acknowledgment or duplicate elimination is
					// on, and the computed value is stored back in the document.
					if (isAckReq || (isDupElim)) {
						
						logger.debug(sourceClass, sourceMethod, "Best Effort is not required");

						timeToLive = getTimeToLive(vcDoc
								.getValue("TimeToLive"));

						element.addChildElement("TimeToLive", "eb", ebURL)
								.addTextNode(timeToLive);

						vcDoc.setValue("TimeToLive",timeToLive);
						logger.debug(sourceClass, sourceMethod, "After adding time to live " +
								timeToLive);

					}

					// DuplicateElimination is an empty child of MessageHeader, appended after
					// MessageData.
					if (isDupElim) {
						messageElement.addChildElement(soapEnvelope
								.createName("DuplicateElimination", "eb", ebURL));
						
						}

					logger.debug(sourceClass, sourceMethod, "After Duplicate elimination added");
					String messageOrder = vcDoc
							.getValue("TObcg.ro.ebxml.MESSAGEORDERSEMANTICS");
					// MessageOrder is added unless the setting is null or contains
					// "NOTGUARANTEED". Its SequenceNumber text is copied from the document.
					if (messageOrder != null
							&& messageOrder.indexOf("NOTGUARANTEED") == -1) {

						logger.debug(sourceClass, sourceMethod, "Message order is required to be added" 
								);
						SOAPHeaderElement msgOrder = soapHeader
								.addHeaderElement(soapEnvelope.createName(
										"MessageOrder", "eb", ebURL));

						msgOrder
								.addAttribute(soapEnvelope.createName("version",
										"eb", ebURL), version);

						msgOrder.setMustUnderstand(true);

						SOAPElement seqnum = msgOrder
								.addChildElement(soapEnvelope.createName(
										"SequenceNumber", "eb", ebURL));

						seqnum.addTextNode(vcDoc
								.getValue("SequenceNumber"));

					} else {
						logger.debug(sourceClass, sourceMethod, "Message Ordering is not required" 
								);
					}
					
					logger.debug(sourceClass, sourceMethod, "Ack Requested Value is " +
							ackReq);
					
					if (isAckReq) {
						
						logger.debug(sourceClass, sourceMethod, "Ack is Requested");
						
						// AckRequested is its own header element after MessageHeader. Its actor
						// comes from the ACTOR attribute and defaults to the to-party MSH actor
						// when null or blank.
						SOAPHeaderElement ack = soapHeader
								.addHeaderElement(soapEnvelope.createName(
										"AckRequested", "eb", ebURL));
								
								
										
											String actor = (String) vcDoc.getAttribute("TObcg.ro.ebxml.ACTOR");


										if(actor == null || actor.trim().length() == 0) {

											logger.debug(sourceClass, sourceMethod, "setting actor as ToPartyMSH"
												 );

											actor=  TOPARTYMSH;

										}
						
						

							ack.addAttribute(soapEnvelope.createName("actor",
						"SOAP", soapURL), actor);
						
								

						ack.setMustUnderstand(true);

						ack.addAttribute(soapEnvelope.createName("version", "eb",ebURL), version);

										

						String ackSignReq = vcDoc
								.getValue("TObcg.ro.ebxml.ACKSIGNATUREREQUESTED");

						logger.debug(sourceClass, sourceMethod, "Ack Signature is" + ackSignReq );

						// eb:signed is always written on AckRequested: "true" when the signature
						// setting is present and contains no "NEVER", otherwise "false".
						if (ackSignReq != null
								&& ackSignReq.indexOf("NEVER") == -1) {
														logger.debug(sourceClass, sourceMethod, "Ack Signature is also requested"  );
							
							ack.addAttribute(
									soapEnvelope.createName("signed", "eb", ebURL),
									"true");
							
						} else {
							
							logger.debug(sourceClass, sourceMethod, "Ack Signature is not requested"  );

							ack.addAttribute(
									soapEnvelope.createName("signed", "eb", ebURL),
									"false");
						}

					}

				}

			}

		}

		catch (Exception e) {

			// Any failure is logged and rethrown unchanged, so the builders stop on the first
			// header error.
			logger.error(sourceClass, sourceMethod,
					"Error in creating the SoapMessage", e.fillInStackTrace());

			throw e;
		}

		logger.exit(sourceClass, sourceMethod, "Exiting");

		// Returns the last element created. For MessageData that is the MessageData element;
		// otherwise it is the new child, or null when nothing was added.
		return element;

	}

	/**
	 * 
	 * Adds the From and To party elements to the message header
	 */

	private void addPartnerIds() throws Exception {

		final String sourceMethod = "addPartnerIds";

		logger.entry(sourceClass, sourceMethod, "Adding the From partner to Soap message "
				);
		SOAPElement messageElement = null;
		String textNode = null;
		String partyIDType = null;

		try {
			
			// Both business ids are required. If either is missing, a BcgException is thrown
			// before anything is added, and it propagates out of createSoapMessage.
			if(vcDoc.getValue("FromPartnerBusinessId")== null|| (vcDoc.getValue("ToPartnerBusinessId")== null))
			{
				logger.debug(sourceClass, sourceMethod, "No Enough Information about partner IDs"
				  );
												
				throw new BcgException();
				
			}

			SOAPHeader soapHeader = soapEnvelope.getHeader();
			Iterator itr = soapHeader.getChildElements();
			// From and To are appended to the first header child, the MessageHeader.
			messageElement = (SOAPElement) itr.next();
			SOAPElement childElement = messageElement.addChildElement(soapEnvelope.createName(
					"From", "eb", ebURL));

			textNode = vcDoc.getValue("FromPartnerBusinessId");
			
			partyIDType = vcDoc.getValue("FRbcg.ro.ebxml.PARTYIDTYPE");
			logger.debug(sourceClass, sourceMethod, "From PartyId Type is "+ partyIDType );
			
						// A configured PARTYIDTYPE wins. Otherwise a BusinessIDName of DUNS, in
						// any case, gives "urn:duns", and anything else, including null, gives
						// "string".
						if(partyIDType == null) 
								
					{

								
								if("DUNS".equalsIgnoreCase(vcDoc.getValue("FRBusinessIDName")))
									

									partyIDType = "urn:duns";
								else 

									partyIDType="string";
									 
					}
			SOAPElement partyID =
				childElement.addChildElement(soapEnvelope.createName("PartyId", "eb",
						ebURL)).addTextNode(textNode);
			partyID.addAttribute(soapEnvelope.createName("type", "eb", ebURL),partyIDType );
						
						
			
			// Role is added only when a party role is configured.
			if (vcDoc.getValue("FRbcg.ro.ebxml.PARTYROLE")!= null)	
			childElement.addChildElement(soapEnvelope.createName(
					"Role", "eb",ebURL)).addTextNode(vcDoc.getValue("FRbcg.ro.ebxml.PARTYROLE"));
					

		} catch (SOAPException e) {
			logger.error(sourceClass, sourceMethod,
					"Error in adding the From partnerIds to SoapMessage",
					e.fillInStackTrace());
			throw e;
		}
		
			logger.debug(sourceClass, sourceMethod, "Adding the To partner to Soap message "
						);
		try {
			
			

							// The To block reuses messageElement found in the From block, so To
							// lands directly after From.
							SOAPElement childElement = messageElement.addChildElement(soapEnvelope.createName(
									"To", "eb", ebURL));

							textNode = vcDoc.getValue("ToPartnerBusinessId");
							
							partyIDType = vcDoc.getValue("TObcg.ro.ebxml.PARTYIDTYPE");
							logger.debug(sourceClass, sourceMethod, "TO PartyId Type is "+ partyIDType );
							
										if(partyIDType == null) 
												
																{

																		
																		if("DUNS".equalsIgnoreCase(vcDoc.getValue("TOBusinessIDName")))
																			

																			partyIDType = "urn:duns";
																		else 

																			partyIDType="string";
																			 
																}
										SOAPElement partyID =
											childElement.addChildElement(soapEnvelope.createName("PartyId", "eb",
													ebURL)).addTextNode(textNode);
										partyID.addAttribute(soapEnvelope.createName("type", "eb", ebURL),partyIDType );
									
								
			
			
			if (vcDoc.getValue("TObcg.ro.ebxml.PARTYROLE")!= null)	
			childElement.addChildElement(soapEnvelope.createName(
					"Role", "eb",ebURL)).addTextNode(vcDoc.getValue("TObcg.ro.ebxml.PARTYROLE"));
					


		} catch (SOAPException e) {
			// A SOAPException while adding To is logged but not rethrown, so building continues.
			logger.error(sourceClass, sourceMethod,
					"Error in adding the ToPartnerIds and role to SoapMessage",
					e.fillInStackTrace());

		}

		logger.exit(sourceClass, sourceMethod, "Exiting");

	}

	/**
	 * 
	 * method to add name spaces to the envelope
	 *  
	 */

	private void addNameSpace() throws Exception {

		final String sourceMethod = "addNameSpace";

		logger.entry(sourceClass, sourceMethod, "Entering");

		try {
			// Declares the prefixes xsi, SOAP, eb, xlink and xml that every createName call in
			// this class uses.
			soapEnvelope.addNamespaceDeclaration("xsi",
					"http://www.w3.org/2001/XMLSchema-instance");

			soapEnvelope.addNamespaceDeclaration("SOAP", soapURL);

			soapEnvelope.addNamespaceDeclaration("eb", ebURL);

			soapEnvelope.addNamespaceDeclaration("xlink", xlinkURL);

			soapEnvelope.addNamespaceDeclaration("xml", xmlURL);

			// xsi:schemaLocation pairs each namespace with a schema location: the SOAP namespace
			// with the ebXML envelope schema, and the eb namespace with itself.
			soapEnvelope
					.addAttribute(
							soapEnvelope.createName("schemaLocation", "xsi",
									"http://www.w3.org/2001/XMLSchema-instance"),
							soapURL + " \n" +
									"http://www.oasis-open.org/committees/ebxml-msg/schema/envelope.xsd "
									+ "\n" +
									ebURL + " " + ebURL
					);
		}

		catch (SOAPException e) {
			logger.error(sourceClass, sourceMethod, "Error in adding NameSpace"
					,e.fillInStackTrace());

			throw e;
		}
		logger.exit(sourceClass, sourceMethod, "Exiting");

	}

	/**
	 * 
	 * method to return the synctype
	 * 
	 * @param syncReplyMode
	 */

	private boolean getSyncType(String syncReplyMode) {

		boolean syncReply = false;

		// Null, or any value containing "NONE", means no sync reply; any other non-null value
		// enables it.
		if (syncReplyMode != null && syncReplyMode.indexOf("NONE") == -1)

			syncReply = true;

		return syncReply;

	}

	/**
	 * 
	 * Method to get the time to live for a document
	 * 
	 * @param time time to live in minutes, or null to derive it
	 * @return
	 */

	private String getTimeToLive(String time) {

		final String sourceMethod = "getTimeToLive";

		logger.entry(sourceClass, sourceMethod,"Entering"+ "-- " + time);

		String timeToLive = null;

		int pd = 0 , retInterval = 0 , retryCount = 0;

		// Read before the branch; it is used only when no explicit time is given.
		String persistDuration = vcDoc.getValue("FRbcg.ro.ebxml.PERSISTDURATION");

		// An explicit time is parsed as minutes. If it cannot be parsed, pd stays 0 and the
		// persist-duration fallback is not tried.
		if (time != null) {

			try {
				pd = Integer.parseInt(time);

				logger.debug(sourceClass, sourceMethod, "Time is " + pd );

			}

			catch (NumberFormatException e) {
				logger
						.error(sourceClass, sourceMethod,
								"number format exception while parsing the time to live from backend"
										+ e.fillInStackTrace());
			}

		}

		else {

			try {
				// A null or non-numeric persist duration throws NumberFormatException. That falls
				// back to the retry interval times the retry count.
				pd = Integer.parseInt(persistDuration);

			}

			catch (NumberFormatException e) {
				logger
						.error(sourceClass, sourceMethod,
								"number format exception while parsing the persist duration"
										+ e.fillInStackTrace());

				try {
					retInterval = Integer					
								.parseInt(vcDoc.getValue("TObcg.ro.ebxml.RETRYINTERVAL"));

					logger.debug(sourceClass, sourceMethod, "Retry Interval is " + retInterval );
					
					retryCount  = Integer.parseInt(vcDoc.getValue("TORetryCount"));

					logger.debug(sourceClass, sourceMethod, "Retry Count is " + retryCount );

					// For example, a retry interval of 5 and a retry count of 3 give pd = 15,
					// which is stored back as the persist duration. If either value fails to
					// parse, pd stays 0.
					pd = retInterval * retryCount;
					
					logger.debug(sourceClass, sourceMethod, "New Persist Duration is " + pd );
					
					vcDoc.setValue("FRbcg.ro.ebxml.PERSISTDURATION",Integer.toString(pd));


				}

				catch (NumberFormatException e1) {

					logger.error(sourceClass, sourceMethod, "Error in parsing retryInterval/RetryCount"
			+ e1.fillInStackTrace());

				}

			}

			logger.debug(sourceClass, sourceMethod, "Persist Duration in mins = " + pd);

		}

		// Minutes are converted to milliseconds before being passed. For example, pd = 30 gives
		// 1,800,000; pd = 0 passes 0, the same argument used for current timestamps elsewhere.
		timeToLive = Util.getGMTDateTimeStamp(pd * 60 * 1000);

		logger.debug(sourceClass, sourceMethod, "TimeToLive is " + timeToLive );

		return timeToLive;

	}

}
