/*
 * Checks the RosettaNet service content of a business document and collects the resulting status
 * messages on that document. The document's file is read first, and an empty file passes only for
 * an RNSignal with a response URL. For process code 0A1, any missing supply chain code is written
 * into the XML, and the document is repointed at the rewritten copy. The GlobalProcessActionCd
 * value then picks action validation (prefix "Pip") or signal validation (Receipt, Acceptance,
 * Exception); any other value skips validation. Each return inside the try block passes through
 * the finally block, which adds an end message and stores every collected message on the document.
 */
package com.ibm.bcg.validation.rosettanet;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.rosettanet.RNCore;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Validates the RosettaNet service content of action and signal documents, filling in
 * missing supply chain codes of 0A1 documents.
 */
public class RNSignal0A1Validation implements BusinessProcess {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2006 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	private static final String sourceClass = RNSignal0A1Validation.class.getName();

	private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Nothing to reset; always returns true.
	 */
	public boolean reset() {
		return true;
	}

	/**
	 * (Interface) entry point for a direct call to validator from the vStaging engine
	 * 
	 * @param context
	 *            the preprocessor context data
	 * @param bDoc
	 *            the business document to process, in this case, a ServiceContent part document
	 * 
	 * @return a BusinessDocument object that contains the input or output messages
	 */
	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
		// The cast assumes the context stores a java.sql.Connection under "DBConnection"; the same
		// cast assumes the document is a server BusinessDocument.
		Connection connection = (Connection) context.getContext("DBConnection");
		return process((BusinessDocument) bDoc, connection);
	}

	/**
	 * Validates the service content of the business document.
	 * 
	 * @see com.ibm.bcg.server.BusinessProcess#process(com.ibm.bcg.server.BusinessDocument,
	 *      java.sql.Connection)
	 */
	public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) {
		final String sourceMethod = "process";
		// This returns before the try block, so no messages are logged or set for a null document.
		if (null == vcDoc)
			return null;
		RNServiceContent rnsc = null;
		Vector msgVec = new Vector();
		Message msg = null;
		String thisClassName = this.getClass().getName();
		try {

			// The start message (230000) is always the first entry in msgVec; the end message
			// (230003) is added last in the finally block.
			msg = Util.logInfo(vcDoc, "230000", thisClassName, thisClassName);
			msgVec.add(msg);

			File preProcessFile = vcDoc.getLocation();
			m_logger.info(sourceClass, sourceMethod, "process(): preProcessFile = " + preProcessFile);
			if (preProcessFile == null) {
				msg = Util.logError(vcDoc, "230004", "Failed", thisClassName, "input file location is null");
				msgVec.add(msg);
				m_logger.debug(sourceClass, sourceMethod, " input file location is null.");
				return vcDoc;
			}
			if (preProcessFile.length() == 0) {
				// an empty RNSignal document with a response URL is accepted
				String vcDocType = vcDoc.getValue("x-VC-vc-generated-doctype");
				String respURL = vcDoc.getValue("ResponseURL");
				if (respURL != null && vcDocType != null && vcDocType.equalsIgnoreCase("RNSignal")) {
					msg = Util.logInfo(vcDoc, "230005", "In Process", thisClassName, "RN service content validation",
							preProcessFile);
					msgVec.add(msg);
					m_logger.debug(sourceClass, sourceMethod, "RN service content validation successfull.");
					return vcDoc;
				} else {
					msg = Util.logError(vcDoc, "230004", "Failed", thisClassName, "input file is empty");
					msgVec.add(msg);
					m_logger.debug(sourceClass, sourceMethod, preProcessFile + " input file is empty.");
					return vcDoc;
				}
			}

			// A null result is reported as a failure; the finally block still attaches the
			// messages.
			byte[] contentBytes = Util.readFile(preProcessFile);
			if (contentBytes == null) {
				msg = Util.logError(vcDoc, "230004", "Failed", thisClassName, "byte content is null.");
				msgVec.add(msg);
				m_logger.error(sourceClass, sourceMethod, "byte content is null.");
				return vcDoc;
			}
			
			
			byte [] docContent = null;
			
			String processCd = vcDoc.getValue("FromProcessCode");
			
			boolean docContentModified = false;
			// Only 0A1 documents may be rewritten; every other process validates the bytes exactly
			// as read.
			if (processCd != null && processCd.equalsIgnoreCase("0A1")){
				
				String frSupplyChain = vcDoc.getValue("FromSupplyChainCd");
				String toSupplyChain = vcDoc.getValue("ToSupplyChainCd");
				
				m_logger.debug(sourceClass,sourceMethod,"frSupplyChain = " + frSupplyChain);
				m_logger.debug(sourceClass,sourceMethod,"toSupplyChain = " + toSupplyChain);
				
				if (frSupplyChain == null || toSupplyChain == null ){
					// fill in the missing supply chain codes and write the document out
					DOMParser parser= new DOMParser();
					
					try{
						 
						 // A failure here is only logged, and parsing goes on with the parser's
						 // default features.
						 parser.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
						 parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
						 parser.setFeature("http://xml.org/sax/features/validation", false);
						 parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
						 parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					}catch(Exception e){
						m_logger.error(sourceClass, sourceMethod, "Failed to set XML parser featurres", e);
					}
					
					
					InputSource inputSource = new InputSource(new ByteArrayInputStream(contentBytes));
					parser.parse(inputSource);
					
					
					
					Document docDom = parser.getDocument();
					inputSource = null;
				
					

					
					// Both nodes take their value from the document's TOGlobalSupplyChainCode
					// attribute; only the node whose code is null is set.
					if (frSupplyChain == null ){
						// add the element... 
						RNCore.setXMLNodeValue(docDom,  "/fromRole/PartnerRoleDescription/PartnerDescription/BusinessDescription/GlobalSupplyChainCode",vcDoc.getValue("TOGlobalSupplyChainCode") );
					}
					
					if (toSupplyChain == null ){
						// add the element... 
						RNCore.setXMLNodeValue(docDom,  "/toRole/PartnerRoleDescription/PartnerDescription/BusinessDescription/GlobalSupplyChainCode",vcDoc.getValue("TOGlobalSupplyChainCode") );
					}

					// docContent becomes the serialized DOM, so validation below sees the edited
					// XML rather than the bytes read from disk.
					docContent = RNCore.domToXml(docDom, null,false);
					File modifiedFile = new File((File) vcDoc.getObject("InProcessDirectory"),
							vcDoc.getVUID() + ".mod_tmp");
					// The copy is named <VUID>.mod_tmp in the InProcessDirectory object;
					// setLocation makes later steps read this copy, while preProcessFile still
					// names the original.
					Util.writeFile(modifiedFile, docContent);
					vcDoc.setLocation(modifiedFile);

					
					
				} else {
					docContent = contentBytes;
				}
			} else { // other processes use the content as read
				docContent = contentBytes;
			}
			
			
			
			
			
			// For example, "Pip..." selects action validation and "ReceiptAcknowledgment" selects
			// signal validation; a null or other value falls through to the success message
			// without validation.
			String rootTag = vcDoc.getValue("GlobalProcessActionCd");
			m_logger.debug(sourceClass, sourceMethod, "rootTag = " + rootTag);
			if (rootTag != null && rootTag.startsWith("Pip")) {
				// Each of these values falls back to its From* attribute when the plain attribute
				// is absent.
				String processVersion = vcDoc.getValue("ProcessVersion");
				if (processVersion == null) {
					processVersion = vcDoc.getValue("FromProcessVersion");
				}
				String processCode = vcDoc.getValue("ProcessCode");
				if (processCode == null) {
					processCode = vcDoc.getValue("FromProcessCode");
				}
				rnsc = new RNServiceContent(vcDoc, processVersion, processCode);
				m_logger.debug(sourceClass, sourceMethod, "docContent to validate = " + new String(docContent));
				// On failure, each parser error becomes a message, and the document is returned
				// without setting SrvcContentType.
				if (!rnsc.parse(docContent, true, null)) {
					Vector tmpVec = logValidationErrors(vcDoc, rnsc.getErrorList());
					if (tmpVec.size() != 0) {
						msgVec.addAll(tmpVec);
					}
					return vcDoc;
				} else {
					// SrvcContentType is set only after validation succeeds, so its value tells
					// later steps which kind of content passed.
					vcDoc.setTempValue("SrvcContentType", "action");
				}
			} else if (rootTag != null
					&& (rootTag.startsWith("Receipt") || rootTag.startsWith("Acceptance") || rootTag.startsWith("Exception"))) {
				// Signal type
				RNSignalContent rnSignal = new RNSignalContent();
				if (!rnSignal.isValid(docContent)) {
					Vector tmpVec = logValidationErrors(vcDoc, rnSignal.getErrorList());
					if (tmpVec.size() != 0) {
						msgVec.addAll(tmpVec);
					}
					return vcDoc;
				} else {
					vcDoc.setTempValue("SrvcContentType", "signal");
				}
			}

			msg = Util.logInfo(vcDoc, "230005", "In Process", thisClassName, "RN service content validation",
					preProcessFile);
			msgVec.add(msg);
			m_logger.debug(sourceClass, sourceMethod, "RN service content validation successfull.");
			return vcDoc;

		} catch (Exception e) {
			m_logger.error(sourceClass, sourceMethod, e.getMessage(), e);
			// Unexpected exceptions are logged as 230004 with severity "3" and the exception
			// attached; the method then falls through to return vcDoc after the finally block.
			msg = Util.logError(vcDoc, "230004", "Failed", thisClassName, e.getMessage(), "3", e);
			msgVec.add(msg);
		} finally {
			msg = Util.logInfo(vcDoc, "230003", thisClassName, thisClassName, (File) null);
			msgVec.add(msg);
			// setNewMessages receives the whole vector, so each return above still publishes its
			// messages together with the end message.
			vcDoc.setNewMessages((Message[]) msgVec.toArray(new Message[0]));
		}

		return vcDoc;
	}

	private static final String PROCESS_0A1 = "0A1";

	/**
	 * Log the validation errors resulting from parsing the input document with the RosettaNet XML parser. <br>
	 * 
	 * @param vcDoc
	 *            the business document to log errors to
	 * @param xmlErrorList
	 *            the list of errors to log
	 * @return a list of error messages, if any logged.
	 */
	private Vector logValidationErrors(BusinessDocument vcDoc, Vector xmlErrorList) {
		// An empty error list yields an empty vector, so callers can test size() before adding the
		// result.
		Vector localMsgVec = new Vector();
		Message localMsg = null;
		EventDesc eventDesc;
		String thisCLName = this.getClass().getName();
		String args;
		String toProcessCd;
		String toProtoVer;
		int i, errCnt;

		errCnt = xmlErrorList.size();
		for (i = 0; i < errCnt; i++) {
			eventDesc = (EventDesc) xmlErrorList.get(i);
			// Each error becomes a 230001 message with severity "1", and its resource id is copied
			// from the event's text id.
			localMsg = Util.logError(vcDoc, "230001", "Failed", thisCLName, eventDesc.getPipedArgString(), "1");
			/* Add resource id as attribute to logged message */
			localMsg.setValue("ResourceId", eventDesc.getTextId());
			localMsgVec.add(localMsg);
		}

		if (errCnt > 0) {
			/* Log a summary error, with a reason code for 0A1 V02.00 targets */
			toProcessCd = vcDoc.getValue("ToProcessCode");
			toProtoVer = vcDoc.getValue("ToProtocolVersion");
			args = "";
			// Both checks ignore case, so "0a1" with "v02.00" also gets the reason code; any other
			// target gets an empty argument string in the summary message.
			if ((toProcessCd != null) && toProcessCd.equalsIgnoreCase("0A1") && (toProtoVer != null)
					&& toProtoVer.equalsIgnoreCase("V02.00")) {
				args = "UNP.SCON.VALERR";
			}
			localMsg = Util.logError(vcDoc, "230010", "Failed", thisCLName, args, "1");
			localMsgVec.add(localMsg);
		}

		return localMsgVec;
	}
}
