/*
 * Decides whether an incoming ebXML message should get a synchronous response, and doubles as the
 * MIME data source for that message's file. applies() merges transport headers with attributes,
 * accepts the message when SOAPAction mentions ebXML, and stores the document file and
 * Content-Type in instance fields. synCheck() relies on those fields. It reads the message as a
 * MIME multipart, either from this object directly or by parsing the file as a whole MIME message,
 * and passes the first body part, or a bare text/xml file, to parse(). parse() looks for the ebXML
 * SyncReply and Action header elements. applies() must run before synCheck() on the same instance,
 * because the fields hold one message at a time.
 */
package com.ibm.bcg.server.sync;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverSyncCheckHandlerInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import javax.mail.util.SharedFileInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Sync check handler for ebXML messages. If this handler deems the message
 * should get a synchronous response, it returns true. It also serves as the
 * data source of the received document when that is a multipart message.
 */
public class EBMSSyncCheckHandler implements ReceiverSyncCheckHandlerInterface,
		DataSource {

	public static final String Copyright = "IBM Confidential OCO Source Materials 5724-L68, 5724-L69(C) Copyright IBM Corp. 2007 - All Rights Reserved.The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office.";

	/**
	 * Used as the logger source name for every log call in this class.
	 */
	final String sourceClass = EBMSSyncCheckHandler.class.getName();

	private final BCGLogger logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	/**
	 * Set from the Content-Type header by applies(). Because getContentType() returns it,
	 * MimeMultipart takes the boundary from this value.
	 */
	String contentType = null;
	/**
	 * The received document file recorded by applies(). It stays null until a message matches as
	 * ebXML, and getInputStream() reopens it on every call.
	 */
	private File filedata = null;
	/**
	 * The latest stream handed out by getInputStream(); synCheck() closes it when it finishes.
	 */
	InputStream contentIs = null;

	/**
	 * Only logs entry and exit.
	 * 
	 * @param handlerConfig
	 *            A Config.
	 * @param context
	 *            A Context.
	 * @throws BCGReceiverException
	 */
	public void init(Context context, Config handlerConfig)
			throws BCGReceiverException {
		String sourceMethod = "init";
		logger.entry(sourceClass, "init", "Entering");
		logger.exit(sourceClass, "init", "Exiting");
	} // end init

	/**
	 * @param request
	 *            Request document object
	 * @return A boolean if request is applicable for this handler
	 * @throws BCGReceiverException
	 */
	public boolean applies(ReceiverDocumentInterface request)
			throws BCGReceiverException {
		boolean applies = false;
		String sourceMethod = "applies";

		logger.entry(sourceClass, "applies", "Entering");

		// With no document, the method returns false before any header is read, so the fields keep
		// their earlier values.
		if (request.getDocument() == null) {

			logger.error(sourceClass, "applies", "No document received");
			return applies;

		}

		// Works on a copy so that merging in attributes leaves the request's own header map
		// unchanged; when a key is in both maps, the attribute value wins.
		HashMap transHdrs = (HashMap) request.getTransportHeaders().clone();
		transHdrs.putAll(request.getAttributes());

		// dump entire transHdrs
		logger.debug(sourceClass, "applies",
				"dumping trans hdrs in ebmsSynchdlr" + transHdrs);
		logger.debug(sourceClass, "applies", "rcvrdoc trans handlers"
				+ request.getTransportHeaders());
		// HashMap lookup is case-sensitive, so a header stored under a key such as "soapaction" is
		// not found here.
		String docType = (String) transHdrs.get("SOAPAction");

		// The substring test also covers the exact forms when the case matches. For example,
		// "urn:ebXML:x" matches through indexOf, "\"ebxml\"" matches only through
		// equalsIgnoreCase, and "urn:ebxml:x" matches none of the three.
		if (docType != null
				&& ("\"ebXML\"".equalsIgnoreCase(docType)
						|| "ebXML".equalsIgnoreCase(docType) || docType
						.indexOf("ebXML") != -1)) {
			logger.debug(sourceClass, "applies", "This is an ebXML message");
			applies = true;
			filedata = request.getDocument();
			logger.debug(sourceClass, "applies", "File location is "
					+ filedata.getAbsolutePath());

			// May be null when the header is absent; synCheck() then reads the file as a full MIME
			// message.
			contentType = (String) transHdrs.get("Content-Type");
			logger.debug(sourceClass, "applies", "Content Type is "
					+ contentType);

		}

		logger.exit(sourceClass, "applies",
				"Exiting: EBMSSyncCheck Applies returns" + applies);

		return applies;
	}

	/**
	 * @param request
	 *            Request document object
	 * @return A boolean to indicate if this is a synchronous request
	 * @throws BCGReceiverException
	 */
	public boolean synCheck(ReceiverDocumentInterface request)
			throws BCGReceiverException {
		String sourceMethod = "synCheck";
		boolean synCheck = false;

		InputStream sfis = null;
		MimeMessage mimeMsg = null;
		MimeMultipart mmpart = null;
		Object content = null;
		BodyPart bodyPart = null;
		logger.entry(sourceClass, "synCheck", "Entering");
		FileInputStream fin = null;
		// Marks the text/xml path so that the later fallback does not overwrite the parse result
		// with true.
		boolean msgWithNoPayload = false;
		try {

			// A boundary in the content type means the body itself is multipart. MimeMultipart
			// then pulls its data through this object's getInputStream() and getContentType().
			if (contentType != null && contentType.indexOf("boundary") != -1) {
				logger.debug(sourceClass, "synCheck",
						"The message from partner is a multipart message");

				mmpart = new MimeMultipart(this);
			} else {
				// Without a boundary, the file is read as a complete MIME message with its own
				// headers.
				sfis = new SharedFileInputStream(request.getDocument()
						.getAbsolutePath());

				mimeMsg = new MimeMessage(null, sfis);
				content = mimeMsg.getContent();
				// Multipart content supplies the body parts. Otherwise a text/xml message is
				// parsed whole, and anything else falls through to synCheck = true below.
				if (content instanceof Multipart) {
					mmpart = (MimeMultipart) content;
					logger
							.debug(sourceClass, "synCheck",
									"Message is MimeMultipart message"
											+ mmpart);

				} else if (contentType != null
						&& contentType.indexOf("text/xml") != -1) {
					// this is to check if the soap message is of no payload.
					// sending my content to soap to check if there is a
					// syncreply in the message.
					logger
							.debug(sourceClass, "synCheck",
									"it might be  a soap message with no payload ");
					// The whole file is treated as a SOAP envelope with no attachments.
					fin = new FileInputStream(request.getDocument());
					synCheck = parse(fin);
					msgWithNoPayload = true;
					logger
							.debug(sourceClass, "synCheck",
									"Value after parsing soap messgae is "
											+ synCheck);

				}

			}
			if (mmpart != null) {
				// Only the first part is examined, since it is taken to carry the ebXML headers.
				// Parsing of the multipart happens here, so a malformed body raises
				// MessagingException.
				bodyPart = mmpart.getBodyPart(0);
			} else if (!msgWithNoPayload) {
				synCheck = true;
			}

		} catch (IOException e) {
			logger.error(sourceClass, "synCheck", "IOEXception Occured"
					+ e.getMessage());

		} catch (MessagingException e) {
			logger.error(sourceClass, "synCheck", "MessagingException"
					+ e.getMessage());
			// A message that cannot be read as MIME is answered synchronously, while an
			// IOException leaves the result false.
			synCheck = true;

		}
		try {
			if (bodyPart != null) {
				logger.debug(sourceClass, "synCheck",
						"bodypart is not null: parsing the soap message");

				try {

					// The parse result replaces any earlier value, including the fallback true.
					synCheck = parse(bodyPart.getInputStream());

				} catch (IOException e) {
					logger.error(sourceClass, "synCheck", "IOException Occured ", e
							.fillInStackTrace());
				} catch (MessagingException e) {
					logger.error(sourceClass, "synCheck",
							"MessagingException Occured ", e.fillInStackTrace());
					synCheck = true;
				}

			}
		} finally {
			// release every stream opened while reading the message
			try {
				if (sfis != null) {
					sfis.close();
				}
				if (fin != null) {
					fin.close();
				}
				// Closes the stream that MimeMultipart opened through getInputStream().
				if (contentIs != null) {
					contentIs.close();
				}
			} catch (IOException e) {
				logger.error(sourceClass, "synCheck",
						"Exception Occured while closing the FileInputStream "
								+ e.getMessage());
			}
		}
		logger.exit(sourceClass, "synCheck", "Returning synCheck value = "
				+ synCheck);
		return synCheck;

	}

	/**
	 * this method is checking for syncreply elements in the soap document.
	 * 
	 * @param is
	 * @return boolean
	 */
	private boolean parse(InputStream is) {
		String sourceMethod = "parse";
		logger.entry(sourceClass, sourceMethod, "Entering");

		// Starts true, so a failure before the SyncReply check makes the message count as
		// synchronous.
		boolean sync = true;
		DocumentBuilder builder = null;
		Document doc = null;
		Node root = null;
		NodeList nl = null;

		MimeBodyPart mbp = null;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		try {
			// Namespace awareness is required for the getElementsByTagNameNS lookups below.
			dbf.setNamespaceAware(true);
			// do not resolve external entities or DTDs from partner documents
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builder = dbf.newDocumentBuilder();
			doc = builder.parse(is);
			root = doc.getDocumentElement();
			logger.debug(sourceClass, sourceMethod, "document parsed successfully");
			// A SyncReply element anywhere in the document, in the ebXML message header namespace,
			// sets the result to true; if none is found it is false.
			nl = doc
					.getElementsByTagNameNS(
							"http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd",
							"SyncReply");
			if (nl.getLength() > 0) {
				sync = true;
				logger.debug(sourceClass, sourceMethod, "Setting sync as true ");
			} else {// set it as false if no SyncReply element is found
				sync = false;
				logger.debug(sourceClass, sourceMethod,
						"Not a sync message..setting sync as false");

			}

			// This check runs after SyncReply, so an Acknowledgment or MessageError action forces
			// false even when SyncReply is present.
			nl = doc
					.getElementsByTagNameNS(
							"http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd",
							"Action");
			logger.debug(sourceClass, sourceMethod,
					"NodeList Action is " + nl);
			if (nl.getLength() > 0) {
				logger.debug(sourceClass, sourceMethod, "found action node");

				// Only the first Action element's first child is read. The value is not trimmed,
				// so " Acknowledgment " with surrounding spaces does not match.
				Node actionNode = nl.item(0);
				Node firstNode = actionNode.getFirstChild();
				logger.debug(sourceClass, sourceMethod, "first node is"
						+ firstNode);

				if (firstNode != null) {
					String value = firstNode.getNodeValue();

					logger.debug(sourceClass, sourceMethod, "value is "
							+ value);

					if ((value != null)
							&& (value.equalsIgnoreCase("Acknowledgment") || value
									.equalsIgnoreCase("MessageError"))) {
						logger.debug(sourceClass, sourceMethod,
								"its a ack message, setting sync as false"
										+ value);
						sync = false;
					}
				}

			}

		} catch (ParserConfigurationException e) {
			// Each failure is logged and swallowed; the method returns whatever value sync held
			// when the failure occurred.
			logger.error(sourceClass, sourceMethod,
					"unable to parse the document" + e.fillInStackTrace());
		} catch (FileNotFoundException e) {
			logger.error(sourceClass, sourceMethod,
					"unable to locate the file" + e.fillInStackTrace());
		} catch (SAXException e) {
			logger.error(sourceClass, sourceMethod, "SAXParser Exception", e
					.fillInStackTrace());

		} catch (IOException e) {
			logger.error(sourceClass, sourceMethod, "IOException", e
					.fillInStackTrace());

		}

		logger.exit(sourceClass, "parse",
				"returning from parse method sync value is" + sync);
		return sync;

	}

	public InputStream getInputStream() throws IOException {
		// Opens a new stream on the recorded file each time and throws NullPointerException if
		// applies() never stored a file.
		contentIs = new SharedFileInputStream(filedata.getAbsolutePath());
		return contentIs;
	}

	public OutputStream getOutputStream() throws IOException {
		// This data source is read-only.
		throw new IOException("No OutputStream");

	}

	public String getContentType() {
		return contentType;
	}

	public String getName() {
		// The name is just the object's default toString().
		return this.toString();
	}

}
