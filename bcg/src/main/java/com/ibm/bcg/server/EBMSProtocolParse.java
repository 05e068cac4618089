/*
 * Unpacks a received ebMS message file into a SOAP envelope plus payload attachments on the
 * business document. The file is parsed with JavaMail. When the transport content type carries a
 * boundary, this object serves as the DataSource for a MimeMultipart; otherwise the file is read
 * as a complete MIME message. Part 0 is saved and parsed as the SOAP envelope, and every later
 * part is written to a work file. Along the way parts may be decrypted (S/MIME or XML encryption),
 * checked against the manifest, signature-verified and gunzipped, and the attachment list is
 * rebuilt with the SOAP part first. process must run first, because it sets filedata,
 * msgcontentType and largeFile, which parse and getInputStream then read.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BCGXMLDecryption;
import com.ibm.bcg.util.BCGXMLSignature;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.EBMSUtil;
import com.ibm.bcg.util.EncryptInfo;
import com.ibm.bcg.util.GZIPCompression;
import com.ibm.bcg.util.PKCS7Util;
import com.ibm.bcg.util.Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.SharedFileInputStream;

import org.xml.sax.SAXException;

/**
 * Serves both as the pipeline step and as the read-only DataSource that a MimeMultipart pulls the
 * raw body from. Its instance fields describe the document currently being handled.
 */
public class EBMSProtocolParse implements DataSource, BusinessProcess {
	public static final String copyright = "Licensed Materials - Property of IBM"
			+ " , 5724-L68,"
			+ " 5724-L69."
			+ " (C) Copyright IBM Corp. 2007,2008-"
			+ " All Rights Reserved."
			+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract "
			+ "with IBM Corp.";

	private static final String sourceClass = EBMSProtocolParse.class.getName();
	private static final BCGLogger logger = LoggerFactory
			.getLoggerInstance(sourceClass);
	/**
	 * The received message file, taken from the document in process; getInputStream opens it
	 * afresh on every call.
	 */
	private File filedata = null;

	/**
	 * Content type from the document's transport headers. When it is null or has no boundary,
	 * parse treats the file as a self-describing MIME message instead.
	 */
	private String msgcontentType = null;

	/**
	 * Marker searched for inside content types and leading decrypted bytes to recognise gzip
	 * payloads. It is also the tag that the later decompression pass looks for.
	 */
	final String COMPRESSCONTENTTYPE = "application/gzip";

	/**
	 * When true, files are opened as SharedFileInputStream so JavaMail can read parts as ranges of
	 * the file rather than buffering them.
	 */
	boolean largeFile = false;

	/**
	 * Size threshold in bytes: a 10240-byte file counts as small, and a 10241-byte file as large.
	 */
	private int KB10 = 10240;

	/**
	 * Returns the same document, after parse has filled in its attachments, values and state.
	 * Failures surface only through the document, never as exceptions.
	 */
	public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) {
		String sourceMethod = "process";
		logger.entry(sourceClass, "process", "Entering");

		// A null document is logged and returned as is, so no fields are set and parse is not run.
		if (vcDoc == null) {
			logger.error(sourceClass, "process", "BusinessDocument is null");
			return vcDoc;
		}
		filedata = vcDoc.getDocument();
		if (filedata.length() > KB10) {
			logger.debug(sourceClass, "process", "its a large file");
			largeFile = true;
		}
		this.msgcontentType = vcDoc.getContentType();
		logger.debug(sourceClass, "process", "file location is " + filedata);
		logger.debug(sourceClass, "process", "Content Type is "
				+ msgcontentType);

		parse(vcDoc);
		// Set after parse whatever state it leaves, including when the document has been marked
		// Failed.
		vcDoc.setValue("FREBMSChannelPreprocess", "y");
		logger.exit(sourceClass, "process", "Exiting: BDO Values are"
				+ vcDoc.toString());
		return vcDoc;
	}

	/**
	 * Works in stages: build the MIME structure, extract the SOAP envelope from part 0, parse and
	 * optionally validate it, then write parts 1..bodyCount-1 to files, decrypting where needed.
	 * After that it checks manifest references for business documents, verifies the signature when
	 * flagged, decompresses gzip-tagged attachments, and finally rebuilds the attachment list.
	 * Each failure path sets document state, error messages or events and returns early.
	 */
	public void parse(BusinessDocument vcDoc) {

		String sourceMethod = "parse";



		logger.entry(sourceClass, "parse", "Entering");



		MimeMultipart mmpart = null;



		MimeBodyPart mbp = null;



		InputStream partInputs = null;



		String soapEnc = null;



		byte[] soapBytes = null;



		Object content = null;



		String contentType = null;



		String attachEnc = null;



		byte[] data = null;



		InputStream sfis = null;



		MimeMessage mimeMsg = null;



		int size = 0;



		String encoding = null;



		byte[] attachData = null;



		String contentID = null;



		String disposition = null;



		String description = null;



		int bodyCount = 0;



		String originalContentType = null;



		// Created before parsing because it is added at the front twice. The first time lets later
		// passes skip it as the first attachment; the second time it is re-added after
		// copyAttachments clears the list.
		AttachmentInterface soapAttachment = new RtrAttachment();



		// Parsing the message and getting the attachment from message

		try {

			logger.debug(sourceClass, "parse", "unpackaging mime message"
					+ vcDoc.getDocument().getCanonicalPath());

			logger.debug(sourceClass, "parse",
					"going to create a mime message");
			// A boundary parameter means the file holds only the multipart body, so MimeMultipart
			// reads it through this object's getInputStream and getContentType.
			if (msgcontentType != null
					&& msgcontentType.indexOf("boundary") != -1) {
				logger.debug(sourceClass, "parse",
						"The message from partner is a multipart message");
				mmpart = new MimeMultipart(this);

			} else {

				// its possible to get a message without any transport
				// headers in the vmd file
				// however it can be a mime message with no headers
				// this can be a message from ftp

				logger.debug(sourceClass, "parse",
						"This message might be "
								+ " from FTP as no headers are present in vmd file");

				// Without transport headers the file itself must begin with MIME headers, and
				// MimeMessage parses them from the stream.
				if (this.largeFile) {

					sfis = new SharedFileInputStream(vcDoc.getDocument()
							.getAbsolutePath());
					logger.debug(sourceClass, "parse", "its a large file");
				} else {
					sfis = new FileInputStream(vcDoc.getDocument()
							.getAbsolutePath());
					logger.debug(sourceClass, "parse", "its a small file");

				}
				logger.debug(sourceClass, "parse",
						"going to create a mime message");

				// Create the mime message here
				mimeMsg = new MimeMessage(null, sfis);

				content = mimeMsg.getContent();
				// Non-multipart content leaves mmpart null and bodyCount 0, which sends control to
				// the single-part branch below.
				if (content instanceof Multipart) {
					mmpart = (MimeMultipart) content;
					logger.debug(sourceClass, "parse",
							"Message is MimeMultipart message" + mmpart);

				}
			}

		} catch (IOException ioEx) {
			logger.error(sourceClass, "parse",
					"Unable to get File from File System", ioEx
							.fillInStackTrace());
			vcDoc.setDocumentState("Failed");
			closeStream(sfis);
			return;
		} catch (MessagingException e) {
			logger.error(sourceClass, "parse",
					"Exception occured while creating a mime message");
			// Create the Error Message here
			vcDoc.setDocumentState("Failed");
			vcDoc
					.setAttribute("ebmsErrorMessage",
							"Unable to parse the mime message");
			EBMSUtil.generateSOAPFault(vcDoc);
			closeStream(sfis);
			return;

		}

		try {
			if (mmpart != null) {
				bodyCount = mmpart.getCount();
			}

			// Whenever body part is 0 then its a simple message.

			logger.debug(sourceClass, "parse", "after unpackaing, bodyCount="
					+ bodyCount);
			BodyPart soapPart = null;
			// Part 0 is always taken as the SOAP envelope; parts from index 1 on are payloads.
			if (bodyCount != 0) {
				soapPart = mmpart.getBodyPart(0);
			}
			if (soapPart != null && soapPart instanceof MimeBodyPart) {
				logger.debug(sourceClass, "parse",
						"SoapPart is an instance of MimeBody Part");

				soapEnc = ((MimeBodyPart) soapPart).getEncoding();
				partInputs = soapPart.getInputStream();

				contentID = ((MimeBodyPart) soapPart).getContentID();
				logger.debug(sourceClass, "parse",
						"Content ID for Soap Message is " + contentID);



				logger.debug(sourceClass, "parse",
						"Soap Message is not encoded");

				if (partInputs != null) {
					// getInputStream strips the transfer encoding, so soapBytes holds the decoded
					// envelope, and size is its length.
					soapBytes = partInputs.readAllBytes();
					size = soapBytes.length;
				}
                logger.debug(sourceClass, "parse", "Size of Soap Message is "
                        + size);

			}

			else {
				// For a single-part message the whole file is the envelope, but only when the
				// transport type contains text/xml. Otherwise a fault is generated, soapBytes
				// stays null, and the final else marks the document Failed.
				if (msgcontentType != null
						&& msgcontentType.indexOf("text/xml") != -1) {

					
					soapBytes = Util.readFile(vcDoc.getDocument().getAbsoluteFile());
				} else {
					vcDoc
							.setAttribute("ebmsErrorMessage",
									"Soap Message Content Type not supported");
					EBMSUtil.generateSOAPFault(vcDoc);
				}
			}

		} catch (MessagingException msgEx) {

			vcDoc.setDocumentState("Failed");
			if (logger.isLoggable(sourceClass, 4)) {
				logger.error(sourceClass, "parse",
						"MessagingException Occured" + msgEx);
			}
			vcDoc
					.setAttribute("ebmsErrorMessage",
							"Messaging Exception");
			EBMSUtil.generateSOAPFault(vcDoc);
			closeStream(sfis);
			return;

		} catch (IOException e) {
			vcDoc.setDocumentState("Failed");
			logger
					.error(sourceClass, "parse", "IOException occured ", e
							.fillInStackTrace());
			closeStream(sfis);
			return;

		}

		// An empty or missing envelope skips everything below and goes straight to the final else.
		if (soapBytes != null && soapBytes.length > 0) {
			logger.debug(sourceClass, "parse",
					"Got the soap message now going to parse the message");

			// The envelope is saved next to the received file as <VUID>.soapMsg, so the SOAP
			// attachment has a file to point at.
			File soapFile = new File(vcDoc.getDocument().getParentFile(), vcDoc
					.getVUID()
					+ ".soapMsg");

			FileOutputStream soapOut = null;

			try {
			
				Util.writeFile(soapFile, soapBytes);
				logger.debug(sourceClass, "parse",
						"Written the file to fileSystem ");
				// Create an attachment Object
				soapAttachment.setContentType(contentType);
				soapAttachment.setURI(contentID);
				soapAttachment.setDescription(description);
				soapAttachment.setFile(soapFile);
				soapAttachment.setURI(soapFile.toURI().toString());
				vcDoc.addFirstAttachment(soapAttachment);

			} catch (IOException e) {

				if (logger.isLoggable(sourceClass, 4)) {
					e.printStackTrace();
				}
				vcDoc.setDocumentState("Failed");
				closeStream(sfis);
				return;
			}

			ByteArrayInputStream bait = new ByteArrayInputStream(soapBytes);
			EBMSMessageParser soapParser = new EBMSMessageParser(vcDoc);

			try {
				RouterProperty rup = new RouterProperty();

				// The property defaults to "false". The Boolean parse gives true only for "true"
				// in any letter case, and any other value gives false.
				String val = rup.getPropWithDefault("bcg.ebms.validate", "false");
				boolean validate = false;
				validate = new Boolean(val);
				logger.debug(sourceClass, "parse",
						"Validation of soap message is required " + validate );

				// The parser can report problems in two ways: by setting the document state to
				// Failed or by throwing. Both are handled below.
				soapParser.parseAndValidate(bait, validate);
				// The success event is logged only when validation was requested and the state is
				// not Failed. A validation failure without an exception logs an error event and
				// stops here.
				if (validate && !vcDoc.getDocumentState().equals("Failed")) {
					logEvent(vcDoc, "230005", "Debug",
							"Soap Message is Validated Successfully", null,
							"parse");
					logger.debug(sourceClass, "parse",
							"Soap Validation is successful");

				} else if (validate
                        && vcDoc.getDocumentState().equals("Failed")) {
					logger
							.debug(sourceClass, "parse",
									"Document is failed: because of some error in validate method");
					logEvent(vcDoc, "230010", "Error",
							"Soap Message Validation Failed, Message is not well formed", null, "parse");
					closeStream(sfis);
					return;

				}
			
			} catch (BcgException bx) {

				logger.error(sourceClass, "parse", " BcgException " + bx);
				vcDoc.setDocumentState("Failed");

				String eventCode = bx.getEventCode();
				// Only event code 240035 is also recorded as a document event. For code 230010 a
				// Message is added to the state, and a SOAP fault follows only if ebmsErrorMessage
				// has already been set.
				if (bx.getEventCode().equalsIgnoreCase("240035")) {
					logEvent(vcDoc, "240035", null, bx.getMessage(), bx, "parse");
				}
				if (eventCode.equals("230010")) {
					String errMsg = bx.getMessage();

					Message msg = new Message("230010", "Failed", "Error");
					msg.setValue("ArgumentString", errMsg);
					msg.setDocumentValues(vcDoc);
					msg.setValue("MessageName", "Validation Error " + errMsg);
					vcDoc.getState().addMessage(msg);
					if (vcDoc.getAttribute("ebmsErrorMessage") != null) {
						EBMSUtil.generateSOAPFault(vcDoc);
					}

				}

			} catch (SAXException sx) {
				logger.error(sourceClass, "parse", " SAXException " + sx);
				vcDoc.setDocumentState("Failed");

				// An unparseable envelope always gets a state message and a SOAP fault, with the
				// SAX text used as its argument.
				Message msg = new Message("200009", "Failed", "Error");
				msg.setValue("ArgumentString", sx.getMessage());
				msg.setDocumentValues(vcDoc);
				msg.setValue("MessageName", "SAXException " + sx.getMessage());

				vcDoc.getState().addMessage(msg);

				vcDoc.setAttribute("ebmsErrorMessage",
						"Unable to parse the SOAP Message");
				EBMSUtil.generateSOAPFault(vcDoc);

			} catch (Exception e) {
				vcDoc.setDocumentState("Failed");
				logger.error(sourceClass, "parse",
						"Exception Occured while parsing the soap message"
								+ e.fillInStackTrace());
				logger.debug(sourceClass, "parse", "going to return");
				closeStream(sfis);
				return;

			}

			try {

				// Payloads start at index 1 because index 0 is the envelope. A multipart with only
				// the envelope runs no iterations.
				for (int i = 1; i < bodyCount; i++) {

					
					logger.debug(sourceClass, "parse",
                            "processing BodyPart index=" + i);
                    BodyPart bodyPart = null;
                    // Reset for each part. When a decryption branch succeeds it sets isEncrypted,
                    // which makes the plain write below skip the part.
                    boolean isEncrypted = false;
					boolean isEncryptedAndCompressed = false;
					
					byte[] attachByte = null;


					try {
						bodyPart = mmpart.getBodyPart(i);

						logger.debug(sourceClass, "parse", "BodyPart is"
								+ bodyPart);

						if (bodyPart instanceof MimeBodyPart) {
							logger.debug(sourceClass, "parse",
									"payload is instance of MimeBodyPart");
							contentType = bodyPart.getContentType();
							attachEnc = ((MimeBodyPart) bodyPart).getEncoding();
							logger.debug(sourceClass, "parse",
									"attachEnc is " + attachEnc);

							partInputs = bodyPart.getInputStream();
							logger.debug(sourceClass, "parse",
									"PartInput is " + partInputs);

							contentID = ((MimeBodyPart) bodyPart)
									.getContentID();
							logger.debug(sourceClass, "parse",
									"ContentId is " + contentID);

							disposition = ((MimeBodyPart) bodyPart)
									.getDisposition();

							description = ((MimeBodyPart) bodyPart)
									.getDescription();

							// The OriginalContentType header (repeated values joined with ";") is
							// preferred. When it is absent, the part's own Content-Type is used,
							// and that value becomes the attachment's content type.
							originalContentType = ((MimeBodyPart) bodyPart)
									.getHeader("OriginalContentType", ";");
							logger.debug(sourceClass, "parse",
									"Original Content Type is "
											+ originalContentType);
							if (originalContentType == null) {
								originalContentType = contentType;
								logger.debug(sourceClass, "parse",
										"Changed Original Content Type is "
												+ originalContentType);

							}

							// A part with no stream is skipped with no file and no attachment.
							if (partInputs == null) {
								logger.debug(sourceClass, "parse",
										"Nothing is present in the payload no."
												+ i);
								continue;
							}
							logger.debug(sourceClass, "parse",
									"Content-Type is " + contentType);
							logger.debug(sourceClass, "parse",
									"Content-ID is " + contentID);
							logger.debug(sourceClass, "parse",
									"disposition is " + disposition);
							logger.debug(sourceClass, "parse",
									"description is " + description);
							logger.debug(sourceClass, "parse", "encoding is "
									+ attachEnc);

						}

					} catch (javax.mail.MessagingException e) {
						vcDoc.setDocumentState("Failed");
						if (logger.isLoggable(sourceClass, 4)) {
							logger.error(sourceClass, "parse",
									"MessagingException Occured"
											+ e.getMessage());
							e.printStackTrace();

						}
						// Both handlers rethrow to the outer catch, which marks the document
						// Failed and returns; its finally closes sfis.
						throw e;

					} catch (IOException e) {

						if (logger.isLoggable(sourceClass, 4)) {
							logger.error(sourceClass, "parse",
									"IOException Occured" + e.getMessage());
							e.printStackTrace();
						}
						throw e;
					}

					// S/MIME payload: the whole part is read into memory and decrypted.
					// ToPartnerBusinessId is resolved to a partner id and passed, together with
					// ReceiverDestinationType, to decryptBytes.
					if (contentType != null
							&& contentType
									.indexOf("application/pkcs7-mime") != -1) {

						attachByte = partInputs.readAllBytes();
						size = attachByte.length;
						logger
								.debug(sourceClass, "parse",
										"Payload is encrytped using SMIME: going to decrypt it");
						logger.debug(sourceClass, "parse",
								"Reading the data into byte");

						EncryptInfo encInfo = null;
						PKCS7Util pkcsUtil = new PKCS7Util();
						try {
							String toPartnerId = Util.getPartnerId(vcDoc.getValue("ToPartnerBusinessId"));
							String destinationType = vcDoc.getValue("ReceiverDestinationType");
							logger.error(sourceClass, "parse", "toPartId = "
									+ toPartnerId + ", destType = " + destinationType);

							encInfo = pkcsUtil
									.decryptBytes(attachByte, toPartnerId, destinationType);
						} catch (BcgException bcgEx) {
							if (bcgEx.getEventCode().equalsIgnoreCase("240035")) {
								logEvent(vcDoc, "240035", null, bcgEx.getMessage(), bcgEx, "parse");
							}
							// Set error Message here
							EBMSErrorMessage errorMessage = new EBMSErrorMessage();
							errorMessage.setErrorCode("SecurityFailure");
							errorMessage.setErrorDescription("Message Decryption Failed");
							errorMessage.setErrorLocation("ds:Decryption");
							errorMessage.setErrorSeverity("1");
							vcDoc.setErrorMessage(errorMessage);
							vcDoc.setValue("errorSeverity", "1");
							logEvent(vcDoc, "240417", null, bcgEx.getMessage(), bcgEx, "parse");
							return;
						}


						logger.debug(sourceClass, "parse",
								"Successfully decrypted Mime Message");

						AttachmentInterface attache = null;

						// Work file named <VUID>decryptattach<i>, next to the received file.
						File decryptedFile = new File(vcDoc.getDocument().getParentFile(), vcDoc.getVUID()
								+ "decryptattach" + i);

						byte[] decyrptedData = encInfo.getData();

						byte[] compressedDataCheck = null;

						// Only the first bytes are probed for the gzip marker: a 500-byte result
						// is probed whole, and a 10000-byte result only in its first 2048 bytes.
						if (decyrptedData.length > 2048) {
							compressedDataCheck = new byte[2048];
						} else {
							compressedDataCheck = new byte[decyrptedData.length];
						}
						for ( int j = 0; j < compressedDataCheck.length; j++) {
							compressedDataCheck[j] = decyrptedData[j];
						}

						String compressedString = new String(
								compressedDataCheck);

						// When the marker appears, the decrypted bytes are a MIME part whose
						// headers name application/gzip, so they are parsed as a MimeBodyPart.
						// Only its decoded body is written to the file.
						if (compressedString.indexOf(this.COMPRESSCONTENTTYPE) != -1) {

							isEncryptedAndCompressed = true;

							String orgConType = null;

							MimeBodyPart mbpComp = new MimeBodyPart(
									new ByteArrayInputStream(decyrptedData));

							String contype = mbpComp.getContentType();



							// Prefers the inner part's OriginalContentType and otherwise keeps the
							// outer part's value.
							orgConType = mbpComp.getHeader("OriginalContentType", ";");
							if (orgConType == null) {

								logger.debug(sourceClass, "parse",
                                        "Original ContentType is null ");
                                orgConType = originalContentType;

							}

							// The part stream gives the body with any transfer encoding removed,
							// and is copied to the work file in 2048-byte blocks.
							InputStream compIS = mbpComp.getInputStream();


							byte btemp[] = new byte[2048];
							int read1 = 0;

							read1 = compIS.read(btemp);

							FileOutputStream decOut = new FileOutputStream(decryptedFile);

							try {
							while (read1 > 0) {

								decOut.write(btemp, 0, read1);
								read1 = compIS.read(btemp);

							}
							} finally {
							decOut.close();
							}

							// Stored as "<type>:;<original type>", for example
							// "application/gzip:;application/xml". The decompression pass finds
							// the marker and recovers "application/xml" from after the ":;".
							attache = createAttachment(decryptedFile, null, contype
									+ ":;" + orgConType, contentID,
									description);

						} else {

							// Not compressed: the decrypted bytes are passed to createAttachment,
							// which writes them to decryptedFile.
							attache = createAttachment(decryptedFile, encInfo.getData(), originalContentType,
									contentID, description);
						}

						vcDoc.addAttachment(attache);

						// ENCDONE is set to "y" once any payload has been decrypted.
						vcDoc.setValue("ENCDONE", "y");
						isEncrypted = true;

					} else if (contentType != null
							&& (contentType.indexOf("text/xml") != -1 || contentType
									.indexOf("application/xml") != -1)) {

						InputStream decStream = null;

						AttachmentInterface attache = null;

						BCGXMLDecryption xmldec = null;

						byte fewBytes[] = new byte[2048];

						// Peeks at up to 2048 bytes and then resets, so the decryptor (or the
						// plain write) still reads the part from its start.
						int avail = partInputs.available();

						if (avail > 2048) {
							partInputs.mark(2049);
						} else {
							partInputs.mark(avail);
						}

						partInputs.read(fewBytes);

						partInputs.reset();

						if (new String(fewBytes).indexOf("EncryptedData") != -1) {

							xmldec = new BCGXMLDecryption(partInputs);

						}
						try {

							if (xmldec != null) {
								// decryptXML is called with no key argument and a zero second
								// argument; whatever stream it returns is used directly.
								decStream = xmldec.decryptXML(null, 0);
							}

							if (decStream != null) {

								logger.debug(sourceClass, "parse",
										"obtained the decrypted input stream");

								// Read Bytes

								File decryptedFile = new File(vcDoc.getDocument().getParentFile(), vcDoc.getVUID()
										+ "decryptattach" + i);

								FileOutputStream xmlOut = new FileOutputStream(
										decryptedFile);
								try {

								int len = 0;
								byte[] buf = new byte[2048];

								// Same peek as above. len keeps the count of the first block so
								// the uncompressed branch can write that block before reading on.
								int available = decStream.available();

								if (available > 2048) {
									decStream.mark(2049);
								} else {
									decStream.mark(available);
								}

								len = decStream.read(buf);

								String compressedCheck = new String(buf);

								if (compressedCheck.indexOf(this.COMPRESSCONTENTTYPE) != -1) {

									// The stream is rewound so MimeBodyPart parses the headers
									// from the very start of the decrypted data.
									decStream.reset();

									MimeBodyPart mbpCompressed = new MimeBodyPart(
											decStream);

									String conType = mbpCompressed.getContentType();

									String orgConType = mbpCompressed.getHeader("OriginalContentType", ";");
									if (orgConType == null) {

										logger.debug(sourceClass, "parse",
                                                "Original ContentType is null ");
                                        orgConType = originalContentType;

									}

									InputStream compIS = mbpCompressed.getInputStream();


									byte btemp[] = new byte[2048];
									int read1 = 0;

									read1 = compIS.read(btemp);

									while (read1 > 0) {
										xmlOut.write(btemp, 0, read1);
										read1 = compIS.read(btemp);

									}

									attache = createAttachment(decryptedFile, null, conType + ":;"
											+ orgConType, contentID, description);

								} else {
									// Writes the block already held in buf first, then copies the
									// rest until read returns 0 or -1.
									while (len > 0) {

										xmlOut.write(buf, 0, len);

										len = decStream.read(buf);

									}

									logger.debug(sourceClass, "parse",
											" decrypted XML written to file system ");



									// Create an Attachment Object
									attache = createAttachment(decryptedFile, null, originalContentType,
											contentID, description);

								}

								} finally {
								xmlOut.close();
								}
								vcDoc.addAttachment(attache);
								vcDoc.setValue("ENCDONE", "y");
								isEncrypted = true;
								// Clearing partInputs is harmless here because isEncrypted is now
								// true, so the plain write below is skipped.
								decStream = null;
								partInputs = null;
								xmldec = null;
							}



						} catch (org.xml.sax.SAXException e) {

							logger
									.error(sourceClass, "parse",
											"its not a XML document: resetting the input stream");

							// Set error Message here
							EBMSErrorMessage errorMessage = new EBMSErrorMessage();
							errorMessage.setErrorCode("SecurityFailure");
							errorMessage
									.setErrorDescription("Message Decryption Failed");
							errorMessage.setErrorLocation("ds:Decryption");
							errorMessage.setErrorSeverity("1");

							vcDoc.setErrorMessage(errorMessage);
							vcDoc.setValue("errorSeverity", "1");
							logEvent(vcDoc, "240417", null, e.getMessage(), e, "parse");

							xmldec = null;

							return;

						} catch (BcgException e) {
							if (e.getEventCode().equalsIgnoreCase("240035")) {
								logEvent(vcDoc, "240035", null, e.getMessage(), e, "parse");
							}
							// Set error Message here
							EBMSErrorMessage errorMessage = new EBMSErrorMessage();
							errorMessage.setErrorCode("SecurityFailure");
							errorMessage
									.setErrorDescription("Message Decryption Failed");
							errorMessage.setErrorLocation("ds:Decryption");
							errorMessage.setErrorSeverity("1");

							vcDoc.setErrorMessage(errorMessage);
							vcDoc.setValue("errorSeverity", "1");
							logEvent(vcDoc, "240417", null, e.getMessage(), e, "parse");
							xmldec = null;

							return;

						}

					}

					// Unencrypted parts, and XML parts without EncryptedData, are copied unchanged
					// in 2048-byte blocks to <VUID>attach<i>.
					if (!isEncrypted) {
						System.currentTimeMillis();
						logger.debug(sourceClass, "parse",
								"Attachment is not encrypted");
						File attchment = new File(vcDoc.getDocument().getParentFile(), 
								vcDoc.getVUID() + "attach" + i);
						logger.debug(sourceClass, "parse",
								"file location is " + attchment.getAbsolutePath());

						AttachmentInterface attache = null;

						logger.debug(sourceClass, "parse",
								" Writing the attachment to file system");

						byte[] tempByte = new byte[2048];
						int len = 0;
						logger.debug(sourceClass, "parse",
								"before reading partInput");


						len = partInputs.read(tempByte);

						logger.debug(sourceClass, "parse", "length read is "
                                + len);
                        FileOutputStream attachOut = new FileOutputStream(
								attchment);



						while (len > 0) {

							attachOut.write(tempByte, 0, len);
							len = partInputs.read(tempByte);

						}

						attachOut.close();

						logger.debug(sourceClass, "parse", "read completed");

						// A part whose own Content-Type already names gzip is tagged
						// "<type>:;<original type>" so the decompression pass picks it up.
						if (contentType.indexOf(this.COMPRESSCONTENTTYPE) != -1) {

							attache = createAttachment(attchment, null,
                                    contentType + ":;" + originalContentType,
                                    contentID, description);

						} else {

							attache = createAttachment(attchment, null, originalContentType, contentID, description);
						}

						vcDoc.addAttachment(attache);

						logger.debug(sourceClass, "parse",
								"written to file system");

						


					}

				}

			} catch (Exception e) {
				logger.error(sourceClass, "parse", "Exception Occured", e
						.fillInStackTrace());
				vcDoc.setDocumentState("Failed");

				return;
			} finally {
				// Runs on every exit from the payload loop, including the returns inside it, so
				// the message stream is closed exactly here.
				closeStream(sfis);
			}

			// Check for missing payload only for business documents,
			// not for control messages like Acknowledgment, Ping or Pong
			if (isBusinessDocument(vcDoc.getValue("GlobalBusinessActionCode"))) {
				logger
						.debug(sourceClass, "parse",
								"its a business document: going to check for missing payload ");
				// True when manifest references remain unmatched. The document then gets an
				// Inconsistent/MissingPayload error with severity 1, and parsing stops before
				// signature checks.
				if (checkForMissingPayload(vcDoc)) {
					EBMSErrorMessage errMsg = new EBMSErrorMessage();
					errMsg.setErrorCode("Inconsistent");
					errMsg.setErrorLocation("MissingPayload");
					errMsg.setErrorDescription("One or more payloads are missing");
					errMsg.setErrorSeverity("1");
					vcDoc.setErrorMessage(errMsg);
					logger.debug(sourceClass, "parse",
							"Setting error message on BDO");
					logEvent(vcDoc, "410014", "Error",
							"Missing one or more payloads", null, "parse");
					return;
				}

			}

			String isSignPresent = vcDoc.getValue("ISSignaturePresent");
			boolean signaturePresent = false;
			
			// Only the value "y", in any letter case, turns signature verification on; null or
			// anything else leaves it off.
			if("y".equalsIgnoreCase(isSignPresent)) {
				logger
				.debug(sourceClass, "parse",
						"Signature is present: going to verify it");
				signaturePresent = true;
			}



			if (signaturePresent) {
				logger.debug(sourceClass, "parse",
						"Signature is present, going to verify it");

				// Do the signature verification

				boolean signatureValid = validateSignature(vcDoc);

				if (!signatureValid) {

					// Here the error code is already set
					return;
				}
			}



			// Decompress if necessary

			ListIterator attachments = vcDoc.getAttachments();

			// To skip the first attachment (SOAP Message)
			attachments.next();

			LinkedList newAttachments = new LinkedList();

			for (int i = 1; i < bodyCount; i++) {

				// Copy from the attachment to attachment list

				logger.debug(sourceClass, "parse", "attachment is not null");

				AttachmentInterface attach = (AttachmentInterface) attachments
						.next();

				String conttype = attach.getContentType();

				// Matches both the ":;" tags set above and gzip types kept from createAttachment.
				if (conttype.indexOf(this.COMPRESSCONTENTTYPE) != -1) {

					logger
							.debug(sourceClass, "parse",
									"Data is compressed: going to decompress it");

					try {

						FileInputStream fin = new FileInputStream(attach.getFile());
						try {

						// The decompressed copy is written beside the compressed file with the
						// suffix .decryptedData.
						File decompressedFile = new File(attach.getFile().getAbsolutePath()
								+ ".decryptedData");

						logger.debug(sourceClass, "parse",
								"Going to call GZIPCompression class");

						GZIPCompression gzipComp = new GZIPCompression();

						gzipComp.decompress(fin, decompressedFile);

						String orgConType = null;

						// Recovers the original type after ":;", for example
						// "application/gzip:;text/xml" gives "text/xml"; an untagged type is kept
						// whole.
						int index = conttype.indexOf(":;");

						if (index != -1) {

							orgConType = conttype.substring(index + 2);

						} else {
							orgConType = conttype;
						}

						AttachmentInterface attache = createAttachment(decompressedFile, null, orgConType,
								attach.getURI(), attach.getDescription());

						
						// The compressed file is registered as a temp file; the attachment is then
						// pointed at the decompressed copy.
						vcDoc.addTempFile(attach.getFile().getAbsolutePath());
						// The same attachment object is kept, so its URI and description survive;
						// only its file and content type now point to the decompressed data.
						attach.setFile(attache.getFile());
						attach.setContentType(attache.getContentType());
						newAttachments.add(attach);

						} finally {
						fin.close();
						fin = null;
						}

					} catch (Exception ex) {
						vcDoc.setDocumentState("Failed");

						logger.error(sourceClass, "parse",
								" Exception Occured ", ex.fillInStackTrace());
					}

				} else {

					logger.debug(sourceClass, "parse",
							"this attachment is not compressed");
					newAttachments.add(attach);

				}

			}

			// Replaces the whole attachment list, including the SOAP one, with the rebuilt payload
			// list in the same order.
			copyAttachments(vcDoc, newAttachments.listIterator(0),
					 0, bodyCount);

			// Add the soap attachment to first position
			vcDoc.addFirstAttachment(soapAttachment);

			// Runs only on this success path, after the attachments are in their final order.
			handleMSHMessages(vcDoc);

			logger.exit(sourceClass, "parse", "Exiting: BDO is"
					+ vcDoc.toString());
			
			return;

		} else {
			// No envelope bytes were obtained, which covers unsupported single-part types and
			// empty part 0.
			logger.error(sourceClass, "parse", "Did'nt get the Soap Message");
			vcDoc.setDocumentState("Failed");
			closeStream(sfis);
			return;
		}
	}

	/**
	 * Always reports success; there is no per-document state to clear here.
	 */
	public boolean reset() {

		return true;
	}

	/**
	 * Accepts null so each exit path can call it whether or not a stream was opened. A close
	 * failure is only logged.
	 */
	private void closeStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException closeEx) {
				logger.error(sourceClass, "parse",
						"Error in closing Shared FileInputStream",
						closeEx.fillInStackTrace());
			}
		}
	}

	/**
	 * Returns the verification result and records an event for it. When FromPartnerId is missing
	 * it is first resolved from FromPartnerBusinessId. On failure a business document gets a
	 * SecurityFailure error at ds:Signature with severity 1, while a control message is marked
	 * Failed instead.
	 */
	private boolean validateSignature(BusinessDocument vcDoc) {
		String sourceMethod = "validateSignature";

		logger.entry(sourceClass, "validateSignature", "entering");



		if (vcDoc.getValue("FromPartnerId") == null) {
			logger
					.debug(sourceClass, "validateSignature",
							"FROM PartnerId is null: going to get it from database");
			try {
				vcDoc.setValue("FromPartnerId", Util.getPartnerId(vcDoc.getValue("FromPartnerBusinessId")));
			} catch (Exception e) {
				// without the partner id no verification certificate is found, and verification fails
				logger.error(sourceClass, "validateSignature", "Partner lookup failed", e.fillInStackTrace());
			}
		}

		logger.debug(sourceClass, "validateSignature",
				"now going to verify the Signature");

		boolean b = false;

		try {

			// A thrown BcgException leaves b false and is logged as an event carrying the
			// exception's own code and arguments.
			b = new BCGXMLSignature().verifyXMLSignature(vcDoc);


			if (b) {
				logger.debug(sourceClass, "validateSignature",
						"Signature Verification Successful");
				String args = "Signature is verified successfully";

				logEvent(vcDoc, "410001", null, args, null,
						"validateSignature");

			} else {

				logger.error(sourceClass, "validateSignature",
						"Signature Verification Failed");
				String args = " Unable to verify the signature";
				logEvent(vcDoc, "410000", "Error", args, null,
						"validateSignature");

			}
		} catch (BcgException e) {
			logger.error(sourceClass, "validateSignature",
					"Signing Verification Failed");
			logEvent(vcDoc, e.getEventCode(), null, e.getArgs(), null, "validateSignature");

		}

		// The failure is reported differently by kind: business documents get an error message,
		// and control messages get Failed state.
		boolean isBusdoc = isBusinessDocument(vcDoc.getValue("GlobalBusinessActionCode"));
		if (isBusdoc && !b) {
			// Set error Message here
			EBMSErrorMessage errorMessage = new EBMSErrorMessage();
			errorMessage.setErrorCode("SecurityFailure");
			errorMessage.setErrorDescription("Signature Verification Failed");
			errorMessage.setErrorLocation("ds:Signature");
			errorMessage.setErrorSeverity("1");
			vcDoc.setErrorMessage(errorMessage);
			vcDoc.setValue("errorSeverity", "1");
		}
		if (!isBusdoc && !b) {
			vcDoc.setDocumentState("Failed");
		}

		logger.exit(sourceClass, "validateSignature", "exiting: " + b);
		return b;
	}

	/**
	 * Builds an RtrAttachment over file f with the given type, URI and description. When data is
	 * non-null it is written to f first. A write failure is turned into a RuntimeException so the
	 * caller's generic catch marks the document Failed.
	 */
	private AttachmentInterface createAttachment(File f, 
			byte[] data,
			String contentType, String contentID, String description) {
		String sourceMethod = "writeToFileSystemAsAttachment";
		logger.entry(sourceClass, "writeToFileSystemAsAttachment", "Entering");

		logger.debug(sourceClass, "writeToFileSystemAsAttachment",
				"input parameters are" + "contentType = " + contentType
						+ "\n" + "contentId = " + contentID + "\n"
						+ "description = " + description + "\n"
						+ " attachment location is " + f.getAbsolutePath());

		// Write the data, if given, to the file system

		if (data != null) {

		try {
				Util.writeFile(f, data);
				logger.debug(sourceClass, "writeToFileSystemAsAttachment",
					"written to file system");

		} catch (IOException e) {

			logger
					.error(sourceClass, "writeToFileSystemAsAttachment",
							"Error occured while writing the decrypted file");
			throw new RuntimeException(e);

		}
		}
		AttachmentInterface attache = new RtrAttachment();
		attache.setContentType(contentType);
		attache.setURI(contentID);
		attache.setDescription(description);
		attache.setFile(f);

		logger.entry(sourceClass, "writeToFileSystemAsAttachment", "exiting");

		return attache;
	}

	/**
	 * Clears the document's attachments and appends those from itr in order. The do-while removes
	 * index 0 before its first test, so the document must hold at least one attachment; in parse
	 * the SOAP attachment guarantees this.
	 */
	private void copyAttachments(BusinessDocument vcDoc, Iterator itr, 
			int from, int to) {
		String sourceMethod = "copyAttachments";

		logger.entry(sourceClass, "copyAttachments", "Entering--");
		logger.debug(sourceClass, "copyAttachments",
				"Input Parameters are" + "Starting " + from + "ending " + to
						+ "business Document is" + vcDoc.toString());

		// Remove all the existing attachments

		do {
			logger
					.debug(sourceClass, "copyAttachments",
							"Found something inside old attachment: going to remove it");
			vcDoc.removeAttachment(0);

		} while (vcDoc.getAttachments().hasNext());

		logger.debug(sourceClass, "copyAttachments",
				"BDO after removing attachments are" + vcDoc.toString());

		if (itr != null) {
			while (itr.hasNext()) {
				logger
						.debug(sourceClass, "copyAttachments",
								"Found something inside new attachment: going to add it");
				vcDoc.addAttachment((AttachmentInterface) itr.next());
				logger.debug(sourceClass, "copyAttachments",
                        "successfully added on BDO");
			}
		}

		logger.exit(sourceClass, "copyAttachments",
				"BDO After adding new attachments are" + vcDoc.toString());

	}

	/**
	 * For Pong and StatusResponse actions, the channel is looked up from ProcessId and
	 * RefToMessageId. When it is found, ChannelId is set and InitiatingPartnerBusinessId is copied
	 * from ToPartnerBusinessId. Other actions leave the document unchanged.
	 */
	private void handleMSHMessages(BusinessDocument vcDoc) {
		String sourceMethod = "handleMSHMessages";

		String channelId = null;

		logger.entry(sourceClass, "handleMSHMessages", "Entering");

		String action = vcDoc.getValue("GlobalBusinessActionCode");

		logger.debug(sourceClass, "handleMSHMessages", "Action is " + action);

		if ("Pong".equalsIgnoreCase(action)
				|| "StatusResponse".equalsIgnoreCase(action)) {
			channelId = EBMSUtil.getChannelId(vcDoc
					.getValue("ProcessId"), vcDoc.getValue("RefToMessageId"));
			if (channelId != null) {
				vcDoc.setValue("ChannelId", channelId);
				vcDoc.setValue("InitiatingPartnerBusinessId", vcDoc.getValue("ToPartnerBusinessId"));
				

			}
		}

		logger.exit(sourceClass, "handleMSHMessages", "Exiting" + channelId);
	}

	/**
	 * Matches payload attachments against the manifest map in ReferenceHashMap. Each matched key
	 * is removed and role, schema, version and description are copied from the other maps. Any key
	 * left over means a payload is missing. Returns false when there is no manifest map. The other
	 * four maps are read with the same keys, so they must be present whenever ReferenceHashMap is.
	 */
	private boolean checkForMissingPayload(BusinessDocument vcDoc) {

		String sourceMethod = "checkForMissingPayload";
		boolean payloadMissing = false;

		logger.entry(sourceClass, "checkForMissingPayload", "Entering--"
				+ vcDoc);

		HashMap payloadRef = (HashMap) vcDoc
				.getAttribute("ReferenceHashMap");
		HashMap roleHM = (HashMap) vcDoc.getAttribute("RoleHM");
		HashMap roleSchemaHM = (HashMap) vcDoc
				.getAttribute("RoleSchemaHM");
		HashMap schemaVerHM = (HashMap) vcDoc
				.getAttribute("SchemaVersionHM");
		HashMap descriptionHM = (HashMap) vcDoc
				.getAttribute("DescriptionHM");
		logger.debug(sourceClass, "checkForMissingPayload",
				"Reference from manifest is " + payloadRef);

		if (payloadRef == null) {
			logger.debug(sourceClass, "checkForMissingPayload",
					"No Manifest element present in the document");

			return payloadMissing;
		}

		ListIterator attachments = vcDoc.getAttachments();

		// Skip the first attachement: SOAP Message
		attachments.next();

		while (attachments.hasNext()) {
			logger.debug(sourceClass, "checkForMissingPayload",
					"found some attachments");
			// Now check for HashMap
			RtrAttachment attach = (RtrAttachment) attachments.next();
			String contentId = attach.getURI();
			logger.debug(sourceClass, "checkForMissingPayload",
					"Content Id is " + contentId);
			if (contentId != null) {

				logger
						.debug(sourceClass, "checkForMissingPayload",
								"Removing the payload contentID from HashMap "
										+ contentId);

				// Remove the starting < and ending >, prefix 'cid:' if missing

				if (contentId.startsWith("<")) {
					// Normalises the URI to the manifest key form, for example "<p1@host>" becomes
					// "cid:p1@host". The normalised form is also stored back on the attachment.
					contentId = contentId.substring(1);

				}
				if (contentId.endsWith(">")) {
					int len = contentId.length();
					contentId = contentId.substring(0, len - 1);

				}
				if (!contentId.startsWith("cid:")) {
					contentId = "cid:" + contentId;
				}

				attach.setURI(contentId);

				logger.debug(sourceClass, "checkForMissingPayload",
						"after change the content id is " + contentId);

				Object hrefValue = payloadRef.remove(contentId);

				// An attachment with no manifest entry is only logged and still kept; the role
				// lookups then yield null.
				if (hrefValue == null) {
					logger.error(sourceClass, "checkForMissingPayload",
							"Extra payload present in the message");

				}

				attach.setRole((String) roleHM.get(contentId));
				attach.setRoleSchema((String) roleSchemaHM
						.get(contentId));
				attach.setRoleSchemaVersion((String) schemaVerHM
						.get(contentId));
				attach.setDescription((String) descriptionHM
						.get(contentId));
			}

		}

		if (!payloadRef.isEmpty()) {
			// Some manifest references have no matching payload
			logger.error(sourceClass, "checkForMissingPayload",
					"Missing payload in the message ");

			payloadMissing = true;

		}


		// The manifest maps are cleared after use, so a later call on the same document returns
		// false at the null check.
		vcDoc.setAttribute("ReferenceHashMap", null);
		vcDoc.setAttribute("RoleHM", null);
		vcDoc.setAttribute("RoleSchemaHM", null);
		vcDoc.setAttribute("SchemaVersionHM", null);
		vcDoc.setAttribute("DescriptionHM", null);

		logger.exit(sourceClass, "checkForMissingPayload",
				"exiting-- payload is missing " + payloadMissing);

		return payloadMissing;
	}

	/**
	 * Supplies the raw body to MimeMultipart. Each call opens a new stream over the whole file,
	 * which the caller must close.
	 */
	public InputStream getInputStream() throws IOException {
		String sourceMethod = "getInputStream";

		InputStream contentIs = null;

		if (largeFile) {
			contentIs = new SharedFileInputStream(filedata.getAbsolutePath());
			logger.debug(sourceClass, "getInputStream",
					"using shared file input stream");
		} else {
			contentIs = new FileInputStream(filedata.getAbsolutePath());
			logger.debug(sourceClass, "getInputStream",
					"using file input stream");

		}
		return contentIs;
	}

	/**
	 * The data source is read-only, so writing always fails.
	 */
	public OutputStream getOutputStream() throws IOException {

		throw new IOException("No OutputStream");
	}

	/**
	 * Returns the transport content type, including the boundary parameter that MimeMultipart uses
	 * to split the parts.
	 */
	public String getContentType() {

		return this.msgcontentType;
	}

	public String getName() {

		return this.toString();
	}

	/**
	 * Records one event on the document with the event code, the VUID, a single argument and an
	 * optional throwable. Nothing is written to the logger.
	 */
	private void logEvent(BusinessDocument vcDoc, String eventCode, String faultType,
			String args, Throwable t, String sourceMethod) {

		String[] logArgs = { args };
		EventInfo enf = new EventInfo(eventCode, vcDoc.getVUID(), logArgs, t);
		vcDoc.addEvents(new EventInfo[]{enf});
	}



	/**
	 * Returns false only for the six control actions, compared ignoring case. Any other value,
	 * including null, counts as a business document; for example "ping" gives false and "Order"
	 * gives true.
	 */
	private boolean isBusinessDocument(String docType) {

		String sourceMethod = "getDocType";

		logger.entry(sourceClass, sourceMethod,
				"Entering: Input Parameters are" + docType);

		boolean b = false;

		if (!("Ping".equalsIgnoreCase(docType))
				&& !("Pong".equalsIgnoreCase(docType))
				&& !("Acknowledgment".equalsIgnoreCase(docType))
				&& !("StatusRequest".equalsIgnoreCase(docType))
				&& !("StatusResponse".equalsIgnoreCase(docType))
				&& !("MessageError".equalsIgnoreCase(docType))) {
			b = true;

		}

		logger.exit(sourceClass, sourceMethod, "Exiting: Return Value is" + b);

		return b;

	}

	/**
	 * Adapter for the Context-based interface: it takes the DBConnection entry from the context
	 * and requires bDoc to be a BusinessDocument.
	 */
	public BusinessDocumentInterface process(Context context,
			BusinessDocumentInterface bDoc) {
		Connection connection = (Connection) context.getContext("DBConnection");
		return process((BusinessDocument) bDoc,
				connection);
	}
}
