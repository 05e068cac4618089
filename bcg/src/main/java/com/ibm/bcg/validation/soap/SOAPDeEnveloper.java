/*
 * Strips a SOAP envelope from a business document and passes on its content. process first reads
 * the re-route and consume flags from document attributes and fails synchronous requests. It then
 * finds the envelope, either in the document file itself or, for a MIME-wrapped document, in the
 * first unpacked attachment that is an envelope. The Header text goes into the SOAP-HEADER
 * attribute and the Body content into a new file. Without re-routing, that file replaces the
 * document; with re-routing, attachments are introduced into the flow as child documents. Any
 * error messages are set on the document in a finally block.
 */
package com.ibm.bcg.validation.soap;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;
import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.RtrAttachment;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.MimeUtility;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.util.soap.SOAPInfo;
import com.ibm.bcg.util.soap.SOAPUtility;
import com.ibm.bcg.util.soap.SchemaInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.util.ListIterator;
import java.util.Vector;

public class SOAPDeEnveloper implements BusinessProcess {

	public static final String copyright = "Licensed Material - Property of Acme Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Acme Vendor 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	// Logger Stuff
	private static final String sourceClass =
		com.ibm.bcg.validation.soap.SOAPDeEnveloper.class.getName();
	private static BCGLogger m_logger =
		LoggerFactory.getLoggerInstance(sourceClass);

	protected String thisClassName = this.getClass().getName();

	// When set, the de-enveloped payload is re-introduced into the flow instead of replacing the document
	private boolean re_route = false;

	/**
	 * Checked only when re_route is on: when true, the body is not extracted and no payload
	 * attachment is added, so only the attachments already on the document are introduced.
	 */
	private boolean consume_payload = false;

	/**
	 * These pieces are joined around the envelope's root qualifier, so a qualifier of soapenv
	 * gives the tags <soapenv:Body> and </soapenv:Body>.
	 */
	private String tagStart = "<";
	private String endTagStart = "</";
	private String tagEnd = ":Body>";

	/**
	 * Replaces tagEnd in extractSOAPHeader, giving <soapenv:Header> and </soapenv:Header> for the
	 * same qualifier.
	 */
	private String headerTagEnd = ":Header>";

	/**
	 * Size of both the initial output buffer and the read chunk used when copying the header
	 * stream.
	 */
	private final int BUFFER_SIZE = 1024;

	/**
	 * <b>Process method for the SOAPDeEnveloper BusinessProcess class:</b>
	 * <ul>
	 * <li>Locates the SOAP envelope in the vcDoc (or its MIME parts).
	 * <li>Extracts the SOAP header and the body payload.
	 * <li>Either replaces the document with the payload or re-introduces it into the flow.
	 * <li>Sets the errors.
	 * </ul>
	 *
	 * @param vcDoc    A business document
	 * @param transConn    A DB connection object (not used)
	 * @return BusinessDocument    A business document
	 */
	public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) {

		String sourceMethod = "process";
		boolean mimeWrapped = false;

		File documentFile = null;

		Vector msgVec = new Vector();

		ListIterator attachments = null;
		RtrAttachment rtrAttachment = null;

		File payloadFile = null;

		/* Initialise the re_route and consume_payload values */
		try {
			// Only the value Y, in any case, turns a flag on; any other present value turns it
			// off. A failure here is only logged and processing goes on.
			String reRoute =
				(String) vcDoc.getAttribute("FRbcg.soap.Re-RouteDe-EnvelopedDocument");
			String consumePayload = (String) vcDoc.getAttribute("FRbcg.soap.ConsumePayload");

			if (reRoute != null)
				re_route = reRoute.equalsIgnoreCase("Y");

			if (consumePayload != null)
				consume_payload = consumePayload.equalsIgnoreCase("Y");
		} catch (Exception e) {
			m_logger.error(
				sourceClass,
				sourceMethod,
				"unable to initialize the boolean values");
		}

		try {
			m_logger.debug(
				sourceClass,
				sourceMethod,
				"SOAPDeEnveloper.process() - Enter");

			m_logger.debug(
				sourceClass,
				sourceMethod,
				"SOAPDeEnveloper.process() - vcDoc.getLocation() = "
					+ vcDoc.getLocation().toString());

			m_logger.debug(
				sourceClass,
				sourceMethod,
				"SOAPDeEnveloper.process() - vcDoc.getOriginalFile() = "
					+ vcDoc.getOriginalFile().toString());

			m_logger.debug(
				sourceClass,
				sourceMethod,
				"SOAPDeEnveloper.process() - Checking if Request is SynChronous.Fail the doc if it is.");

			String syncResponseURL = null;
			syncResponseURL = (String) vcDoc.getAttribute("ResponseURL");

			// A ResponseURL attribute marks a synchronous request, which is failed at once. The
			// finally block still attaches the message on this early return.
			if (syncResponseURL != null) {
				m_logger.debug(
					sourceClass,
					sourceMethod,
					"SOAPDeEnveloper.process() - This is a SynChronous SOAP Request "
						+ "as ResponseURL is set. Failing it.");

				Message msg = null;

				msg =
					Util.logError(
						vcDoc,
						"240079",
						"Failed",
						thisClassName,
						"Synchronous Request not supported for Soap De-Envelope");

				msgVec.add(msg);

				vcDoc.setDocumentState("Failed");

				return vcDoc;
			}

			String getSynchronousResponse =
				(String) vcDoc.getAttribute("GetSynchronousResponse");

			// Turns a pending synchronous-response request off, because synchronous handling is
			// rejected just above.
			if (getSynchronousResponse != null) {
				if (getSynchronousResponse.equalsIgnoreCase("true")) {
					vcDoc.setAttribute("GetSynchronousResponse", "false");
				}
			}

			documentFile = vcDoc.getDocument();

			String mimeProperty =
				(String) vcDoc.getAttribute(
					"bcg.soap.DocumentMimeWrapped");

			// Only the value TRUE, in any case, selects the MIME path; an absent or other value
			// treats the document file as the envelope itself.
			if (mimeProperty != null) {
				if (mimeProperty.equalsIgnoreCase("TRUE")) {
					mimeWrapped = true;
				}
			}

			// Starts at -1 and is incremented before each next(), so it always equals the position
			// of the current attachment; for example, the third attachment gives index 2.
			int index = -1;
			String startTag = null;
			String endTag = null;
			String qualifier = null;
			String encoding = null;

			boolean isSOAPEnvelope = false;

			SOAPInfo soapInfo = null;
			FileInputStream soapEnvFIS = null;

			if (mimeWrapped) {
				//unpack the document
				vcDoc = MimeUtility.unPack(vcDoc);

				//Check each file.

				attachments = vcDoc.getAttachments();
				// Stops at the first attachment that is an envelope, leaving documentFile and
				// soapInfo pointing at it. If none matches, isSOAPEnvelope stays false and the
				// document is failed below.
				while (attachments.hasNext()) {
					m_logger.debug(
						sourceClass,
						sourceMethod,
						"Iterating thru the attachments to determine soap envelope message");
					index++;
					rtrAttachment = (RtrAttachment) attachments.next();
					documentFile = rtrAttachment.getFile();

					m_logger.debug(
						sourceClass,
						sourceMethod,
						"Processing File ::" + documentFile);

					soapEnvFIS = new FileInputStream(documentFile);
					soapInfo = WebserviceValidator.getSOAPInfo(soapEnvFIS);

					startTag =
						tagStart + soapInfo.getRootQualifier() + tagEnd;
					endTag =
						endTagStart + soapInfo.getRootQualifier() + tagEnd;

					SchemaInfo schemaInfo = new SchemaInfo();
					encoding = soapInfo.getEncoding();
					schemaInfo.setEncoding(encoding);

					isSOAPEnvelope = SOAPUtility.isSOAPEnvelope(soapInfo);

					if (isSOAPEnvelope) {
						// Takes the envelope out of the attachment list so that introduceDocuments
						// does not introduce it as a child document; documentFile still refers to
						// its file.
						vcDoc.removeAttachment(index);
						break;
					}
				}
			} else {
				soapEnvFIS = new FileInputStream(documentFile);
				soapInfo = WebserviceValidator.getSOAPInfo(soapEnvFIS);

				startTag = tagStart + soapInfo.getRootQualifier() + tagEnd;
				endTag = endTagStart + soapInfo.getRootQualifier() + tagEnd;

				SchemaInfo schemaInfo = new SchemaInfo();
				encoding = soapInfo.getEncoding();
				schemaInfo.setEncoding(encoding);

				isSOAPEnvelope = SOAPUtility.isSOAPEnvelope(soapInfo);
			}

			if (isSOAPEnvelope)
			{

				if (m_logger.isLoggable(sourceClass, 4))
				{
					m_logger.debug(
						sourceClass,
						sourceMethod,
						"SOAPDeEnveloper.process() - Processing SOAP Envelope.Getting payload ");
				}

				payloadFile = vcDoc.createFile();

				qualifier = soapInfo.getRootQualifier();

				// When the envelope declares no encoding, the fallback order is InboundCharset,
				// then InboundEncoding, then InboundTransportCharset, then the JVM default
				// charset.
				if (encoding == null)
				{
					if(vcDoc.getAttribute("InboundCharset") != null)
					{
						encoding = (String)vcDoc.getAttribute("InboundCharset");
					} else if(vcDoc.getAttribute("InboundEncoding") != null)
					{
						encoding = (String)vcDoc.getAttribute("InboundEncoding");
					} else if(vcDoc.getAttribute("InboundTransportCharset") != null)
					{
						encoding = (String)vcDoc.getAttribute("InboundTransportCharset");
					} else
					{
						encoding = Charset.defaultCharset().name();
					}
					m_logger.debug(sourceClass,sourceMethod,"SOAPDeEnveloper.process() - Got the charset from " );
				}	

				// The header is extracted before the route is chosen, so SOAP-HEADER is set on
				// both paths, and introduceDocuments copies it to every child document.
				String soapHeader =
					this.extractSOAPHeader(
						documentFile,
						soapInfo,
						encoding);
				if (soapHeader != null)
					vcDoc.setAttribute(
						"SOAP-HEADER",
						soapHeader);

				// Without re-routing, the body file becomes the document and the method returns
				// here; in the MIME case the content type is also replaced, since the unpacked
				// document no longer has the multipart type.
				if (!re_route){

					this.extractPayload(
						documentFile,
						soapInfo,
						encoding,
						payloadFile
					);
					if (mimeWrapped) {
						vcDoc.setDocument(payloadFile);
						vcDoc.setContentType("text/xml; charset=utf-8");
						return vcDoc;
					}

					vcDoc.setDocument(payloadFile);
					return vcDoc;
				}

				// Added as the first attachment so the payload becomes the first child document
				// introduced.
				if (!consume_payload){
					this.extractPayload(
						documentFile,
						soapInfo,
						encoding,
						payloadFile
					);

					RtrAttachment at = new RtrAttachment();
					at.setContentType("text/xml");
					at.setDescription("Payload Attachment ");
					at.setEncoding(encoding);
					at.setFile(payloadFile);

					vcDoc.addFirstAttachment(at);
				}

				// Introduces every remaining attachment and marks this document Sent; process then
				// falls through to the final return.
				introduceDocuments(vcDoc);
			}
			else {

				// The file was read but is not a SOAP envelope, or no MIME part was one.
				Message msg = null;

				msg =
					Util.logError(
						vcDoc,
						"240079",
						"Failed",
						thisClassName,
						"The soap envelope is wrongly formatted");

				msgVec.add(msg);
				vcDoc.setDocumentState("Failed");
			}

		} catch (BcgException e) {

			// BcgException is logged as a warning, while other exceptions are logged with a full
			// stack trace. Both are recorded under code 230004 and fail the document.
			DebugLogger.warn(
				sourceClass,
				sourceMethod,
				"process :: " + e.getMessage());

			Message msg = null;

			msg =
				Util.logError(
					vcDoc,
					"230004",
					"Failed",
					thisClassName,
					e.toString(),
					"3",
					e);

			msgVec.add(msg);
			vcDoc.setDocumentState("Failed");

			return vcDoc;

		} catch (Exception e) {
			m_logger.error(
				sourceClass,
				sourceMethod,
				"Exception:" + DebugMgr.getStackTrace(e));

			Message msg = null;

			msg =
				Util.logError(
					vcDoc,
					"230004",
					"Failed",
					thisClassName,
					e.toString(),
					"3",
					e);

			msgVec.add(msg);
			vcDoc.setDocumentState("Failed");

			return vcDoc;

		} finally {

			// Runs on every return, including the early synchronous one, so the collected messages
			// are always set; on success this is an empty array.
			vcDoc.setNewMessages((Message[]) msgVec.toArray(new Message[0]));

		}

		// Reached after the re-route path or after a malformed envelope has been marked Failed.
		return vcDoc;
	}

	public boolean reset() {
		return false;
	}

	/**
	 * Adapter for the workflow interface: it takes the DBConnection entry from the context and
	 * delegates. bDoc must actually be a BusinessDocument, or the cast throws.
	 */
	public BusinessDocumentInterface process(
		Context context,
		BusinessDocumentInterface bDoc) {

		Connection connection = null;

		connection = (Connection) context.getContext("DBConnection");

		return this.process((BusinessDocument) bDoc, connection);

	} // end process

	/**
	 * Introduces each attachment of the document into the flow as a new document
	 * @param vcDoc
	 */
	private void introduceDocuments(BusinessDocument vcDoc) {

		// Each non-null attachment becomes a new document with a fresh UUID. It gets the parent's
		// partner ids under Package* keys, its SOAP header, its destination type, a link to the
		// parent and, for RtrAttachment, role and schema data.
		String sourceMethod = "introduceDocuments";
		m_logger.entry(
			sourceClass,
			sourceMethod,
			"Entering SOAPDeEnveloper.introduceDocuments()");

		ListIterator attachmentsItr = null;
		RtrAttachment rtrAttachment = null;
		BusinessDocument chBDO = null;

		attachmentsItr = vcDoc.getAttachments();
		while (attachmentsItr.hasNext()) {
			m_logger.debug(
				sourceClass,
				sourceMethod,
				"Found Payload in the document");

			AttachmentInterface attach =
				(AttachmentInterface) attachmentsItr.next();

			if (attach != null) {
				chBDO =
					new BusinessDocument(
						BCGUtil.generateUUID(),
						attach.getFile());

				chBDO.setValue(
					"PackageFromPartnerId",
					vcDoc.getValue("FromPartnerId"));

				chBDO.setValue(
					"PackageToPartnerId",
					vcDoc.getValue("ToPartnerId"));

				chBDO.setValue(
					"PackageFromPartnerBusinessId",
					vcDoc.getValue("FromPartnerBusinessId"));

				chBDO.setValue(
					"PackageToPartnerBusinessId",
					vcDoc.getValue("ToPartnerBusinessId"));

				chBDO.setValue(
					"PackageInitPartnerBusinessId",
					vcDoc.getValue("InitiatingPartnerBusinessId"));

				// set packaging to N/A
				chBDO.setValue("FromPackagingName", "N/A");

				chBDO.setValue("doDAEDbLog", vcDoc.getValue("doDAEDbLog"));

				chBDO.setValue(
					"SOAP-HEADER",
					vcDoc.getAttribute("SOAP-HEADER"));

				// set the document destination type
				if (vcDoc.getValue("DestinationType") != null) {
					// A set DestinationType is copied to both destination keys; when it is absent,
					// both default to Production.
					chBDO.setValue(
						"DestinationType",
						vcDoc.getValue("DestinationType"));
					chBDO.setValue(
						"ReceiverDestinationType",
						vcDoc.getValue("DestinationType"));
				} else {
					chBDO.setValue("DestinationType", "Production");
					chBDO.setValue("ReceiverDestinationType", "Production");
				}

				// Links the child document to the parent through the parent's VUID.
				chBDO.setValue(
					"BCG_PARENTINCLUSION",
					vcDoc.getVUID());

				chBDO.setValue("description", attach.getDescription());

				if (attach instanceof RtrAttachment) {
					chBDO.setValue(
						"PayloadRole",
						((RtrAttachment) attach).getRole());
					chBDO.setValue(
						"PayloadSchema",
						((RtrAttachment) attach).getRoleSchema());
					chBDO.setValue(
						"PayloadSchemaVersion",
						((RtrAttachment) attach).getRoleSchemaVersion());
				}

				// A failure to introduce one child is only logged, so the loop continues and the
				// parent is still marked Sent.
				try {
					Util.introduceBusDocIntoFlow(chBDO);
					m_logger.debug(
						sourceClass,
						sourceMethod,
						"Successfully introduced the document in the flow");
				} catch (Exception e) {
					m_logger.error(
						sourceClass,
						sourceMethod,
						"unable to introduce the document in the flow");
					e.printStackTrace();
				}
			}
		} // end while
		//update original doc with status sent
		vcDoc.setDocumentState("Sent");
		m_logger.exit(
			sourceClass,
			sourceMethod,
			"Exiting SOAPDeEnveloper.introduceDocuments()");

	}

	/**
	 * Extracts the SOAP header from the envelope document.
	 * <br>
	 * @param docFile the envelope document
	 * @param soapInfo soap info of the envelope
	 * @param encoding the character encoding of the envelope
	 * @return the SOAP header, or null if there is none
	 */
	private String extractSOAPHeader(
		File docFile,
		SOAPInfo soapInfo,
		String encoding)
		throws Exception {

		// Reads the header stream fully into memory in 1024-byte chunks and decodes it with the
		// given encoding. An encoding Java does not know raises an exception that process reports
		// as a failure.
		String sourceMethod = "extractSOAPHeader";
		String soapHeader = null;

		InputStream headerIS = null;

		ByteArrayOutputStream headerBuffer = null;

		try {

			m_logger.debug(
				sourceClass,
				sourceMethod,
				"SOAPDeEnveloper.extractPayload() - Enter");

			String startTag =
				tagStart + soapInfo.getRootQualifier() + headerTagEnd;
			String endTag =
				endTagStart + soapInfo.getRootQualifier() + headerTagEnd;

			// Will be null if header not there
			headerIS =
				SOAPUtility.getPayload(docFile, startTag, endTag, encoding);

			// getPayload returns null when the Header tags are absent, which is not an error; the
			// method then returns null.
			if (headerIS != null) {

				headerBuffer = new ByteArrayOutputStream(BUFFER_SIZE);
				byte[] data = new byte[BUFFER_SIZE];

				int count;
				while ((count = headerIS.read(data)) != -1) {
					headerBuffer.write(data, 0, count);
				}

				soapHeader = new String(headerBuffer.toByteArray(), encoding);

			} else
				m_logger.debug(
					sourceClass,
					sourceMethod,
					"Soap header is not present.");

			if (soapHeader != null) {
				if (DebugLogger.isDebugEnabled(sourceClass)) {
					DebugLogger.debug(
						sourceClass,
						sourceMethod,
						"The extracted SOAP HEADER: " + soapHeader);
				}
			} else {
				if (DebugLogger.isDebugEnabled(sourceClass)) {
					DebugLogger.debug(
						sourceClass,
						sourceMethod,
						"SOAP HEADER is null");
				}
			}

			m_logger.debug(
				sourceClass,
				sourceMethod,
				"SOAPDeEnveloper.extractPayload() - Exit");

		} finally {

			// Both streams are closed whether reading succeeded or threw.
			Util.closeInputStreamNoException(headerIS);
			Util.closeOutputStreamNoException(headerBuffer);
		}

		return soapHeader;
	}

	/**
	 * Extracts the SOAP body payload into the payload file.
	 * <br>
	 * @param docFile the envelope document
	 * @param soapInfo soap info of the envelope
	 * @param encoding the character encoding of the envelope
	 * @param payloadFile the file the payload is written to
	 */
	private void extractPayload(
		File docFile,
		SOAPInfo soapInfo,
		String encoding,
		File payloadFile)
		throws Exception {

		// Unlike the header, a missing Body is an error: the exception thrown below reaches
		// process, which fails the document with code 230004.
		String sourceMethod = "extractPayload";

		// <qualifier:Body>
		String startTag = tagStart + soapInfo.getRootQualifier() + tagEnd;
		// </qualifier:Body>
		String endTag = endTagStart + soapInfo.getRootQualifier() + tagEnd;

		InputStream payloadIS = null;

		try {
			m_logger.debug(
				sourceClass,
				sourceMethod,
				"SOAPDeEnveloper.extractPayload() - Enter");

			payloadIS =
				SOAPUtility.getPayload(docFile, startTag, endTag, encoding);

			if (payloadIS == null)
				throw new Exception("Payload Input Stream is null");

			// Writes the body content to payloadFile, passing the same encoding used to read it.
			SOAPUtility.writePayloadXML(payloadIS, payloadFile, encoding);

			m_logger.debug(
				sourceClass,
				sourceMethod,
				"SOAPDeEnveloper.extractPayload() - Exit");
		} finally {
			Util.closeInputStreamNoException(payloadIS);
		}
	}
}
