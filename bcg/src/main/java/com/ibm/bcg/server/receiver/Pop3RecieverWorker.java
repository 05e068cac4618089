/*
 * Polls a POP3 mailbox on a schedule and hands each mail to the receiver framework as a document.
 * In each cycle, run picks interval or calendar scheduling through pollTargetActive, then calls
 * connect to fill the shared store field and poll to open INBOX and walk its messages.
 * processReceivedMessage copies a message body to a temp file, copies its headers into a
 * ReceiverDocument, parses the subject into partner IDs and passes the document to preProcess and
 * then process. Messages that report success are flagged deleted and expunged when poll closes the
 * folder, and failures write error files into the reject directory.
 */
package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverUtil;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocument;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverFrameworkInterface;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.CronSchedule;
import com.ibm.bcg.util.ReceiverFileUtil;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeUtility;

/**
 * Runs as a thread whose loop continues only while the package-visible enabled flag is true, so
 * enabled must be set before start or run returns at once.
 */
public class Pop3RecieverWorker extends Thread {
	/**
	 * Filled by connect and used by poll, so connect must succeed before each poll; poll closes it
	 * again at the end of a cycle.
	 */
	private Store store = null;
	private Folder folder = null;
	private static final String mbox = "INBOX";
	/**
	 * Set by direcCheck during construction; it receives error files and content files moved by
	 * handleException.
	 */
	private File rejectDir = null;
	protected static BCGUtil logger = null;
	public Config targetConfig = null;
	// Receiver Framework Methods
	private ReceiverFrameworkInterface rcvrImpl = null;
	private String PIPE = "|";
	/**
	 * Static map shared by every worker, from a lower-cased header name to the spelling configured
	 * in a bcg.hdrdef.* property; processReceivedMessage uses it to choose which mail headers
	 * become document attributes.
	 */
	private static HashMap hdrKeys = null;
	private String rcvrType = null;
	/**
	 * Reset to true at the start of each poll; once any message fails it stays false for the rest
	 * of that poll, so later messages that succeed are not flagged for deletion.
	 */
	private boolean purgeFile = true;
	/**
	 * Milliseconds between polls, read from POLLINTERVAL in pollTargetActive; zero selects
	 * calendar scheduling, and the value is kept when the attribute is later absent.
	 */
	private long pollInterval = 0;
	boolean enabled = false;
	private static final String DEFAULT_ENCODING = "UTF-8";

	static {
		// The logger is created first so that the catch below can log a failure to read the
		// properties.
		logger = new BCGUtil();

		try {

			if (hdrKeys == null) {
				RouterProperty vp = RouterProperty.getInstance();

				hdrKeys = new HashMap();
				HashMap props = vp.getProperties();
				Iterator propNames = props.keySet().iterator();
				while (propNames.hasNext()) {
					String propName = (String) propNames.next();
					// Only the property values are used as header names. For example, a value
					// "X-Partner" is stored under the key "x-partner", which makes the later
					// header lookup case-insensitive.
					if (propName.startsWith("bcg.hdrdef.")) {
						String hdrKey = (String) props.get(propName);
						logger.trace(
								"Debug",
								"Pop3RecieverWorker",
								"adding key in static block of POP3ReceiverWorker ="
										+ hdrKey.toLowerCase() + ", value="
										+ hdrKey);
						hdrKeys.put(hdrKey.toLowerCase(), hdrKey);
					}
				}
			}

		} catch (Exception e) {
			// Failed to populate header keys
			logger.trace("Error", "", "Exception loading bcg.properties", e);
			// If the read fails, an empty map lets later lookups return null instead of failing. A
			// map that was only partly filled before the exception is kept as it is.
			if (hdrKeys == null) {
				hdrKeys = new HashMap();
			}
		}
	}

	/**
	 * Validates the reject directory before the worker is used; only a directory that exists
	 * without read or write permission makes direcCheck return false and this constructor throw.
	 */
	public Pop3RecieverWorker(Config tarConfig, String receiverType)
			throws BcgException {
		targetConfig = tarConfig;
		rcvrType = receiverType;

		logger.trace("Debug", "Pop3RecieverWorker",
				"after trying to get rcvrfrmwrkimpl object in Pop3 receiver");

		if (!direcCheck()) {
			throw new BcgException(
					"103203",
					"Error",
					"120028",
					"something wrong with POP3 receiver Directory Structure Please check");
		}
	}

	/**
	 * Returns false on a provider or connection error so that run skips poll for this cycle.
	 */
	public boolean connect(Config tarConf) {
		logger.trace("Debug", "Pop3RecieverWorker", "Poll the email server: "
				+ tarConf.getAttribute("URI"));
		// These are the JVM-wide system properties, and getDefaultInstance returns the JVM's
		// shared default session, so the properties count only when that session is first created.
		Properties props = System.getProperties();
		props.setProperty("mail.pop3.socketFactory.fallback", "false");
		Session session = Session.getDefaultInstance(props, null);
		try {
			store = session.getStore("pop3");
			logger.trace("Debug", "Pop3RecieverWorker",
					"after store population");
			logger.trace("Debug", "Pop3RecieverWorker",
					"URI" + (String) targetConfig.getAttribute("URI"));
			logger.trace("Debug", "Pop3RecieverWorker",
					"PORTNBR" + (String) targetConfig.getAttribute("PORTNBR"));
			logger.trace("Debug", "Pop3RecieverWorker",
					"LOGIN" + (String) targetConfig.getAttribute("URILOGIN"));
			logger.trace(
					"Debug",
					"Pop3RecieverWorker",
					"URIPASSWORD********");
			// Host, port, login and password are read from the targetConfig field, while tarConf
			// appears only in the first trace. A non-numeric PORTNBR throws NumberFormatException,
			// which this method does not catch.
			store.connect(((String) targetConfig.getAttribute("URI")), Integer
					.parseInt((String) targetConfig.getAttribute("PORTNBR")),
					((String) targetConfig.getAttribute("URILOGIN")),
					((String) targetConfig.getAttribute("URIPASSWORD")));
			
			logger.trace("Debug", "Pop3RecieverWorker", "after store connect");
		} catch (NoSuchProviderException e) {
			logger.trace(
					"Error",
					"Pop3RecieverWorker",
					"wasn't able to get store connection to the provider pop3-please check"
							+ e.getMessage());
            e.printStackTrace();
			return false;
		} catch (MessagingException e) {
			logger.trace(
					"Error",
					"Pop3RecieverWorker",
					"some  error had happend while connecting to the pop3 server please check-"
							+ e);
            e.printStackTrace();
			return false;
		}

		logger.trace("Debug", "Pop3RecieverWorker",
				"before exiting connect ()");
		return true;
	}

	/**
	 * Requires a connected store from connect. It opens INBOX, processes every message and closes
	 * the folder and store at the end.
	 */
	public void poll() {
		Message msg = null;
		int numMessages = 0;
		purgeFile = true;
		logger.trace("Debug", "Pop3RecieverWorker",
				"before entering the try block for message retrievel");
		try {
			folder = store.getDefaultFolder();
			folder = folder.getFolder(mbox);
			logger.trace("Debug", "Pop3RecieverWorker",
					"*************** inside poll " + folder.getFullName());
			// READ_WRITE is needed so that DELETED flags can be set and then expunged by
			// close(true) below.
			folder.open(Folder.READ_WRITE);

			numMessages = folder.getMessageCount();

			logger.trace("Debug", "Pop3RecieverWorker",
					"*************** number of nmessage in  " + numMessages);
		} catch (MessagingException e1) {
			// If the folder cannot be opened, the store is closed and no message is touched or
			// deleted.
			logger.trace("Error", "Pop3RecieverWorker",
					"inside the catch block--" + e1.getMessage());
            e1.printStackTrace();
			purgeFile = false;
			try {
				store.close();
			} catch (MessagingException e) {
				logger.trace("Error", "Pop3RecieverWorker", e.getMessage());
			}
			return;
		}

		// Messages are visited from the highest number down; with 3 messages the order is 3, 2, 1.
		for (int j = numMessages; j > 0; j--) {
			try {
				if (!folder.isOpen()) {
					folder.open(Folder.READ_WRITE);
				}
				msg = folder.getMessage(j);
				logger.trace("Debug", "Pop3RecieverWorker", "purge file==="
						+ purgeFile);
				// true means the document reached the framework, or its content was moved to the
				// reject directory. false leaves the mail in the mailbox, so the next poll fetches
				// it again.
				boolean processFlag = processReceivedMessage(msg);
				if (processFlag) {
					logger.trace("Debug", "Pop3RecieverWorker", "purge file==="
							+ purgeFile);
					if (purgeFile) {
						// delete the processed file from email inbox so that it
						// isnt pickedup in the next poll activity
						msg.setFlag(Flags.Flag.DELETED, true);
					}
				}
				logger.trace("Info", "Pop3RecieverWorker",
						"after processing email message **********->"
								+ msg.getMessageNumber());
			} catch (MessagingException e2) {
				purgeFile = false;
				logger.trace(
						"Error",
						"Pop3RecieverWorker",
						"error had happened while expunging messages and before closing folder-"
								+ e2.getMessage());
                e2.printStackTrace();
			} catch (Exception e) {
				logger.trace("Error", "Pop3RecieverWorker", e.getMessage());
                e.printStackTrace();
				purgeFile = false;
				break;
			}
		}
		if (folder != null && folder.isOpen()) {
			try {
				// The true argument expunges every message flagged DELETED during the loop. The
				// store is closed only inside this block.
				folder.close(true);
				logger.trace("Debug", "Pop3RecieverWorker",
						"after closing the folder**************");

				logger.trace("Debug", "Pop3RecieverWorker", "  store*********"
						+ store);
				logger.trace("Debug", "Pop3RecieverWorker", "store.isopen"
						+ store.isConnected());
				if (store != null && store.isConnected()) {
					store.close();
					logger.trace("Debug", "Pop3RecieverWorker",
							"after closing store");
				}
				logger.trace("Debug", "Pop3RecieverWorker",
						"after deleting messages from the mail box");
			} catch (MessagingException e) {
				logger.trace("Error", "Pop3RecieverWorker", e.getMessage());
                e.printStackTrace();
			}
			logger.trace("Debug", "Pop3RecieverWorker",
					"after processed received message");
		}
	}

	/**
	 * Returns false only when the reject directory exists but cannot be read or written. A missing
	 * directory logs an event and still returns true.
	 */
	private boolean direcCheck() {
		logger.trace("Debug", "Pop3RecieverWorker",
				"Inside directoryCheck() for pop3receiver");
		rejectDir = BCGReceiverUtil.getRejectDir();
		

		logger.trace("Debug", "Pop3RecieverWorker",
				"Inside jmsRcvr after directory paths");
		if (!rejectDir.exists()) {
			logger.logEvent(new EventInfo("103203", "",
					new String[] { "120028", "Error",
							"Reject directory |" + rejectDir.getAbsoluteFile() }));
		} else if (!rejectDir.canRead() || !rejectDir.canWrite()) {
			logger.trace("Error", "Pop3ReceiverWorker",
					"rejectDir  directory cannot be read or written to ");
			logger.logEvent(new EventInfo("103203", "", new String[] {
					"120028", "Error",
					"Reject directory|Reject directory read/write permission denied" }));
			logger.trace("Error", "",
					"rejectDir does not have read /write returning false");
			return false;
		}
		return true;
	}

	/**
	 * Returns true when the framework accepted the document or its content was moved to the reject
	 * directory, and false when the mail should stay in the mailbox. It throws BcgException for
	 * failures outside the header and subject steps, after writing an error file.
	 */
	private boolean processReceivedMessage(Message msg) throws BcgException {

		int bufSize = 1024 * 4;
		OutputStream outStream = null;
		int contentLength = 0;
		byte[] buf = null;
		int num = 0;
		File contentFile = null;
		// Framework manipulation code
		ReceiverDocument rcvrDoc = (ReceiverDocument) BCGReceiverUtil
				.createReceiverDocument();
		try {
			// The name prefix is the current time in milliseconds with a .vcd suffix;
			// createTempFile adds its own unique part, so two messages in the same millisecond
			// still get separate files.
			contentFile = File.createTempFile(
					new Date().getTime() + "", ".vcd", BCGReceiverUtil.getTempDir());
			int pos = 0;

			InputStream messageByteStream = null;
			if (msg != null) {
				// JavaMail decodes any transfer encoding on this stream, so the temp file holds
				// the body content rather than the raw mail. processContent closes the stream.
				messageByteStream = msg.getInputStream();
			}

			if (messageByteStream != null) {
				processContent(messageByteStream, contentFile);
			}

			try {
				// A null msg makes this call throw, and the catch below deletes the temp file and
				// returns false.
				Enumeration enumObj = msg.getAllHeaders();

				HashMap trans = new HashMap();
				Header mailHdr = null;
				while (enumObj.hasMoreElements()) {
					mailHdr = (Header) enumObj.nextElement();

					// Headers are keyed by exact name, so for a repeated name such as Received
					// only the last value in the enumeration is kept.
					trans.put(mailHdr.getName(), mailHdr.getValue());
				}
				rcvrDoc.setTransportHeaders(trans);
				logger.trace("Debug", "Pop3RrcvrWrkr", "transport hdrs are-"
						+ trans);
			} catch (Exception e) {
				logger.trace("Error", "Pop3RecieverWorker", e.getMessage());
				logger.logEvent(new EventInfo("103204", "", new String[] {
						"120004",
						"Warning",
						targetConfig.getAttribute("RCVCONFIGNAME") + PIPE
								+ rcvrType + PIPE + "POP3Message" }, e));
				contentFile.delete();
				return false;
			}
			// get SMTP headers
			try {
				Enumeration hdrs = msg.getAllHeaders();
				while (hdrs.hasMoreElements()) {
					Header hdr = (Header) hdrs.nextElement();

					String hdrStr = hdr.getName().toLowerCase();
					String hdrKeyValue = null;
					// Only headers named in hdrKeys become attributes, under their configured
					// spelling. Encoded words are decoded, and CRLF is replaced before lone LF so
					// that each folded line break becomes exactly one space.
					if ((hdrKeyValue = (String) hdrKeys.get(hdrStr)) != null) {
						String newValue = Util.replaceAll(MimeUtility.decodeText(hdr.getValue()),
								"\r\n", " ");
						newValue = Util.replaceAll(newValue, "\n", " ");
						rcvrDoc.setAttribute(hdrKeyValue, newValue);
					}
					logger.trace("Debug", "Pop3RecieverWorker",
							"before while end");
				}

				logger.trace("Debug", "Pop3RecieverWorker",
						"before destinationtype id");
				rcvrDoc.setAttribute(
						"ReceiverDestinationType", targetConfig
								.getAttribute("DESTNAME"));
				logger.trace("Debug", "Pop3RecieverWorker",
						"before destination");

				rcvrDoc.setAttribute("requestURI", store.toString());

				rcvrDoc.setAttribute("FromPackagingName", "AS");

				logger.trace("Debug", "Pop3RecieverWorker",
						"before msg length");
				// Both attributes take the whole message size; JavaMail's getSize gives -1 when
				// the size is unknown.
				rcvrDoc.setAttribute("MsgLengthIncHeaders",
						Integer.toString(msg.getSize()));
				rcvrDoc.setAttribute("content-length",
						Integer.toString(msg.getSize()));
				logger.trace("Debug", "Pop3RecieverWorker",
						"after binary document check");

				// check to see if this is a Binary Document

				String subject = new String();
				// Defaulting to an empty string keeps indexOf safe for mails without a subject.
				if (msg.getSubject() != null) {
					subject = msg.getSubject();
				}

				pos = 0;

				// The subject is split at its first ';' into receiver ID and sender ID. For
				// example, "\"ACME\" ; \"BETA\"" gives toId ACME and fromId BETA, and any later
				// ';' stays in fromId.
				if ((pos = subject.indexOf(';')) >= 0) {
					try {
						String toId = subject.substring(0, pos).trim();
						// Quotes are stripped only when both ends carry one. A part that is a lone
						// quote character matches both tests and makes substring(1, 0) throw,
						// which the catch below turns into a false return.
						if (toId.startsWith("\"") && toId.endsWith("\"")) {
							toId = toId.substring(1, toId.length() - 1);
						}
						String fromId = subject.substring(pos + 1).trim();
						if (fromId.startsWith("\"") && fromId.endsWith("\"")) {
							fromId = fromId.substring(1, fromId.length() - 1);
						}
						String contentType = (String) rcvrDoc.getAttribute("content-type");
						logger.trace("Debug",Pop3RecieverWorker.class.getName(), "contentType"+contentType);
						// The binary protocol defaults apply only when no content-type attribute
						// was set from a mapped header.
						if ((contentType == null) || (contentType.equalsIgnoreCase(""))){
							rcvrDoc.setAttribute("content-type", "application/binary");
							rcvrDoc.setAttribute("FromProtocolName", "Binary");
							rcvrDoc.setAttribute("FromProtocolVersion", "1.0");
							rcvrDoc.setAttribute("FromProcessCode", "Binary");
							rcvrDoc.setAttribute("FromProcessVersion", "1.0");
						}
						rcvrDoc.setAttribute("PackageFromPartnerBusinessId",
								fromId);
						rcvrDoc.setAttribute("PackageToPartnerBusinessId", toId);

					} catch (Exception e) {
						logger.trace("Error", "Pop3RecieverWorker",
								"Binary subject parse error", e);

						contentFile.delete();
						return false;
					}
				}
			
				
				
			} catch (MessagingException e) {
				logger.trace("Error", "Pop3RecieverWorker",
						"error had occured" + e.getMessage());

				contentFile.delete();
				return false;
			} catch (Exception e) {
				logger.trace("Error", "Pop3RecieverWorker",
						"error occured in process msg" + e.getMessage());
                e.printStackTrace();
				contentFile.delete();
				return false;
			}
		} catch (FileNotFoundException fnfexc) {
			logger.trace(
					"Error",
					"Pop3RecieverWorker",
					"Got exception while processing Message: "
							+ fnfexc.getMessage(), fnfexc);
            
			try {
				ReceiverFileUtil.writeErrorFile(rejectDir, null, fnfexc);
			} catch (IOException ioe) {
				logger.trace("Error", "Pop3RecieverWorker",
						"Got exception while write the exception file (err): "
								+ ioe.getMessage(), ioe);
			}
			throw new BcgException(
					"Got exception while processing Message: "
							+ fnfexc.toString(), targetConfig
							.getAttribute("RCVCONFIGNAME") + PIPE + rcvrType
							+ PIPE + fnfexc.toString(), "103203", "120023",
					fnfexc);
		} catch (Exception e) {
			logger.trace("Error", "Pop3RecieverWorker",
					"Got POP3Exception while processing Message: "
							+ e.getMessage(), e);
			try {
				ReceiverFileUtil.writeErrorFile(rejectDir, null, e);
			} catch (IOException ioe) {
				logger.trace("Error", "Pop3RecieverWorker",
						"Got IOException while write the exception file (err): "
								+ ioe.getMessage(), ioe);
			}
			throw new BcgException(
					"Got POP3Exception while processing Message: "
							+ e.toString(), targetConfig
							.getAttribute("RCVCONFIGNAME") + PIPE
							+ "POP3receiver" + PIPE + e.toString(), "103203",
					"120023", e);
		}
		// The content file is attached only after the header and subject steps succeed, because
		// each of those failure paths deletes it.
		rcvrDoc.setDocument(contentFile);
		// get receiver framework object

		try {
			// The framework is looked up for each message. If it is missing, handleException moves
			// the content to the reject directory, and the mail is deleted only when that move
			// succeeds.
			rcvrImpl = BCGReceiverUtil.getReceiverFramework();

			if (rcvrImpl == null) {
				throw new Exception(
						"Receiver Framework not intialised properly, please check diretory existence and permissions");
			}
		} catch (Exception be) {
			logger.trace("Error", "Pop3ReceiverWorker", be.getMessage());
			if (handleException(be.getMessage(), rejectDir, rcvrDoc
					.getDocument(), rcvrDoc.getdocumentUUID(), be,
					true)) {
				return true;
			} else {

				return false;
			}
		}

		logger.trace("Debug", "Pop3RecieverWorker",
				"doing framework methods here");
		// call the message interface to complete the functionality
		Iterator hdrs = null;
		HashMap msgInfo = new HashMap();
		ArrayList rcvrDocs = new ArrayList();
		ReceiverDocumentInterface[] rcDoc = null;
		try {
			try {
				logger.trace("Debug", "Pop3RecieverWorker",
						"preprocess of framework being called");
				// preProcess can return several documents, and each one is passed to process in
				// order. A BCGReceiverException from any of them stops the rest and moves the
				// original content file, not the split document, to the reject directory.
				rcDoc = rcvrImpl.preProcess(rcvrType, targetConfig.getName(),rcvrDoc);
			} catch (BCGReceiverException be) {
				logger.trace("Error", "Pop3RecieverWorker",
						"failed pre process method due to " + be.getMessage());
				if (handleException(
						"Pre Process handler failed therefore moving the file to reject directory.",
						rejectDir, rcvrDoc.getDocument(), rcvrDoc
								.getdocumentUUID(), be, true)) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				logger.trace("Error", "Pop3RecieverWorker",
						"failed pre process method due to " + e.getMessage());
				// Any other preProcess failure returns false, so the mail stays in the mailbox for
				// the next poll.
				return false;
			}
			for (int j = 0; j < rcDoc.length; j++) {
				logger.trace("Debug", "Pop3RecieverWorker",
						"calling async process of framework");
				
				
				try {
					rcvrImpl.process(rcvrType, rcDoc[j]);
				} catch (BCGReceiverException be) {
					logger.trace("Error", "Pop3RecieverWorker",
							"failed process method due to " + be.getMessage());
					if (handleException(
							"Pre Process handler failed therefore moving the file to reject directory.",
							rejectDir, rcvrDoc.getDocument(), rcvrDoc
									.getdocumentUUID(), be, true)) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			logger.trace("Error", "Pop3RecieverWorker", e.getMessage());
			e.printStackTrace();
			return false;
		}
		// Delete the content file
		contentFile.delete();
		return true;
	}

	/**
	 * Returns true only under calendar scheduling when the current time matches the cron fields. A
	 * positive poll interval returns false, which tells run to use its interval branch.
	 */
	protected boolean pollTargetActive(Config targetConfig) {
		logger.trace("Debug", "Pop3RecieverWorker",
				"Inside poll ********target active check");
		if (targetConfig == null) {
			logger.trace("Error", "", "Invalid polling target to check");
			return false;
		}

		if ((String) targetConfig.getAttribute("POLLINTERVAL") != null) {
			logger.trace("Debug", "Pop3RecieverWorker",
					"Inside the retrieve of the Pollinterval");
			try {
				// A value that is not a number falls back to 60000 ms, for example POLLINTERVAL
				// "abc".
				pollInterval = Long.parseLong((String) targetConfig
						.getAttribute("POLLINTERVAL"));
			} catch (NumberFormatException e) {
				logger.trace("Error", "Pop3RecieverWorker",
						"Error in parsing POLL INTERVAL");
				logger.trace("Debug", "Pop3RecieverWorker",
						"pollInterval value set is default Value 60 sec");
				pollInterval = (long) 60 * 1000;

			}
		}
		if (pollInterval > 0) {
			logger.trace("Debug", "Pop3RecieverWorker",
					"inside Pollbased Scheduling");
			return false;
		}
		logger.trace("Debug", "Pop3RecieverWorker",
				"inside else for caledar based scheduling");
		// Missing day, weekday, hour or minute attributes default to "*", which lets that field
		// match any value.
		CronSchedule cs = new CronSchedule(((String) targetConfig
						.getAttribute("DAYOFMONTH")) == null ? "*"
				: (String) targetConfig.getAttribute("DAYOFMONTH"),
				((String) targetConfig.getAttribute("DAYOFWEEK")) == null ? "*"
						: (String) targetConfig.getAttribute("DAYOFWEEK"),
				((String) targetConfig.getAttribute("HOUROPT")) == null ? "*"
						: (String) targetConfig.getAttribute("HOUROPT"),
				((String) targetConfig.getAttribute("MINUTEOPT")) == null ? "*"
						: (String) targetConfig.getAttribute("MINUTEOPT"));

		Calendar cal = Calendar.getInstance();
		logger.trace("Debug", "Pop3RecieverWorker", "got calendar instance");
		if (!cs.checkDate(cal)) {
			logger.trace("Debug", "Pop3RecieverWorker",
					"before returning false");
			return false;
		}
		logger.trace("Debug", "Pop3RecieverWorker", "before true;");
		return true;
	}

	@Override
	public void run() {
		logger.trace("Debug", "Pop3RecieverWorker",
				"inside run***************************");
		// The trace call also evaluates pollTargetActive, so the schedule is checked twice in each
		// pass.
		while (enabled) {
			logger.trace("Debug", "Pop3RecieverWorker",
					"before polltarget active check--"
							+ pollTargetActive(targetConfig));
			if (pollTargetActive(targetConfig)) {
				try {
					logger.trace("Debug", "Pop3RecieverWorker",
							"before connect"
									+ targetConfig
											.getAttribute("URI"));
					logger.trace("Debug", "Pop3RecieverWorker",
							"after connect and before poll");
					
					if (!connect(targetConfig)) {
						logger.trace("Debug", "Pop3RecieverWorker",
								"connection to the pop3 server failed");
					} else {

						// The calendar branch has no sleep after poll, so the loop checks the
						// schedule again at once.
						poll();

					}
					logger.trace("Debug", "Pop3RecieverWorker",
							"after thread");
				} catch (Exception e) {
					logger.trace("Error", "Pop3RecieverWorker",
							"connect failed : " + targetConfig.getName(), e);
				}
			} else {
				try {
					// poll interval configured: poll, then sleep for the interval
					if ((pollInterval > 0)) {
						if (!connect(targetConfig)) {
							logger.trace("Debug", "Pop3RecieverWorker",
									"connection to the pop3 server failed");
						} else {
							poll();
						}
						Thread.sleep(pollInterval);
					} else {
						Thread.sleep(10000);
					}
				} catch (InterruptedException e) {
					// An interrupt during sleep clears enabled, and that ends the loop and the
					// thread.
					enabled = false;
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the character index just past the first blank line, or -1 if there is none. In "A:
	 * b\n\nbody" the LF pair is at 4, so 6 is returned. In CRLF text the LF search finds no "\n\n"
	 * and the "\r\n\r\n" match adds 4. The index counts decoded characters, so it can differ from
	 * the byte offset when the data has multi-byte UTF-8.
	 */
	private int processHeaderFile(byte[] data) throws Exception {
		// get the header file
		String hdrSection = null;
		int pos;
		if (data.length < 8000) {
			try {
				hdrSection = new String(data, DEFAULT_ENCODING);
			} catch (UnsupportedEncodingException exp) {
				// use platform specific encoding
				hdrSection = new String(data, 0, data.length);
			}
			if ((pos = hdrSection.indexOf("\n\n")) >= 0) {
				pos += 2;
			} else if ((pos = hdrSection.indexOf("\r\n\r\n")) >= 0) {
				pos += 4;
			}
		} else {
			try {
				hdrSection = new String(data, 0, data.length, DEFAULT_ENCODING);
			} catch (UnsupportedEncodingException exp) {
				// use platform specific encoding
				hdrSection = new String(data, 0, data.length);
			}
			if ((pos = hdrSection.indexOf("\n\n")) >= 0) {
				pos += 2;
			} else if ((pos = hdrSection.indexOf("\r\n\r\n")) >= 0) {
				pos += 4;
			}
		}
		logger.trace("Debug", "Pop3RecieverWorker",
				"Position of CRLF or LF the 2nd time = " + pos);
		return pos;
	}

	private boolean handleException(String errorMsg, File dir, File vcmFile,
			String vuidStr, Throwable th, boolean mvVcmToRejectDir) {
		// write the error
		try {
			// A fresh VUID names the error file when the document has no UUID.
			if (vuidStr == null) {
				vuidStr = new VUID().getMessageID();
			}
			ReceiverFileUtil.writeErrorFile(dir, vuidStr, th);
		} catch (IOException ioe) {
			logger.trace("Error", "Pop3RecieverWorker",
					"Got exception while write the exception file (err): "
							+ ioe.getMessage(), ioe);
		}

		// The move target is rejectDir/<vuid>.vcm built from the rejectDir field, not the dir
		// parameter. The method returns true only when this move succeeds; a false flag or a
		// failed move returns false.
		if (mvVcmToRejectDir) {
			// move the vcm file out of the work directory
			File newVcmFile = new File(rejectDir, new StringBuffer(vuidStr)
					.append(".vcm").toString());

			String newVcmFileName = null;
			String vcmFileName = null;
			try {
				newVcmFileName = newVcmFile.getCanonicalPath();
				vcmFileName = vcmFile.getCanonicalPath();
			} catch (IOException ioe) {
				// If canonical paths cannot be resolved, both names fall back to the bare
				// "<vuid>.vcm", which only affects the text of the logged event.
				vcmFileName = newVcmFileName = new StringBuffer(vuidStr)
						.append(".vcm").toString();
			}
			logger.trace("Error", "Pop3RecieverWorker", "vcmFile---"
					+ vcmFile.getAbsolutePath());
			logger.trace("Error", "Pop3RecieverWorker", "newVcmFile---"
					+ newVcmFile.getAbsolutePath());
			if (ReceiverFileUtil.moveFile(vcmFile, newVcmFile)) {
				logger.logEvent(new EventInfo("103204", vuidStr, new String[] {
						"120023",
						"Warning",
						targetConfig.getAttribute("RCVCONFIGNAME") + PIPE
								+ rcvrType + PIPE + vcmFileName + PIPE
								+ newVcmFileName }));
				return true;

			} else {
				logger
						.trace(
								"Error",
								"Pop3RecieverWorker",
								"couldnt move the content file to reject directory");
				return false;
			}
		}
		return false;
	}

	/**
	 * Copies the stream to the file in 1024-byte chunks until read returns -1. The nested finally
	 * closes the input stream even when closing the file output throws.
	 */
	private static void processContent(InputStream stream, File contentFile)
			throws Exception {
		final int LENGTH = 1024;
		byte[] data = new byte[LENGTH];
		int i = 0;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(contentFile);
			while ((i = stream.read(data, 0, 1024)) != -1) {
				fos.write(data, 0, i);
			}
			logger.trace("Debug", Pop3RecieverWorker.class.getName(),"content File getting closed");
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} finally {
				stream.close();
			}
		}
	}

}
