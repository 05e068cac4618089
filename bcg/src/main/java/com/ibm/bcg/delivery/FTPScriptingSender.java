package com.ibm.bcg.delivery;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;
import com.ibm.bcg.edi.sender.ftp.WDIFTPScriptingSender;
import com.ibm.bcg.server.FTPScriptConfig;
import com.ibm.bcg.server.FTPScriptingLock;
import com.ibm.bcg.server.SenderResult;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.misc.BASE64Decoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.management.ObjectName;

/**
 * This Sender is used to send the document to an FTP site using FTP Scripting.
 * The interface to the wdiDeliveryManager(wdiSender) has been constructed so
 * that this class can be integrated with BCG server by constructing apt FTPScript Attributes and
 * FTPScriptParameters, so that these can be passed to the wdiSender for actual sending
 * the document.
 */

public class FTPScriptingSender implements BatchSenderInterface {

	public static final String copyright = "Licensed Materials - Property of Sample Vendor "
			+ ", 5724-L68, 5724-L69. "
			+ "(C) Copyright Sample Vendor 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Sample Vendor.";

	private static final String sourceClass = FTPScriptingSender.class.getName();

	private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);

	private FTPScriptConfig ftpScriptConfig = null;

	private Context context = null;

	/**
	 * Holds the result of the most recent batch send, which is what that call returns.
	 */
	private SenderResult[] sendResult = null;

	private ObjectName objectName = null;

	private static final BusinessDocumentInterface[] DOCUMENT_ARRAY = new BusinessDocumentInterface[0];

	private VMSLog vmsLog = null;

	private final String ISLOCKUSER = "1";

	private static final String FTP_SCRIPTING_GATEWAY_ID = "16";

	private FTPScriptingLock lockSender = null;

	/**
	 * These four values are defaults only; init replaces them from the config before any send.
	 * lockRetryInterval is passed to Thread.sleep, so it is in milliseconds.
	 */
	private long maxLockAge = 240L;

	private long maxQueueAge = 740L;

	private int lockMaxRetries = 3;

	private long lockRetryInterval = 260L;

	/**
	 * Constructor for FTPScriptingSender.
	 */
	public FTPScriptingSender() {

		super();
		vmsLog = new VMSLog(sourceClass);
		final String sourceMethod = "FTPScriptingSender";
		debug(sourceMethod, "FTPScripting Sender: Constructor");
		debug(sourceMethod, "Checking for WSAD ");

	}

	/**
	 * 
	 * This method initializes the FTPScripting Sender. This also aids in
	 * initialization of FTPScriptParameters and FtpScript Attributes for the
	 * constructing the array to be passed the wdiDeliveryManager(wdiSender) for
	 * actual sending.
	 * 
	 * @param ctx -
	 *            the context of this sender.
	 * @param delConfig -
	 *            the senders' configuration.
	 * @exception BCGSenderException -
	 *                thrown if sender not initialized for some reason.
	 */
	public void init(Context ctx, Config delConfig) throws BCGSenderException {
		final String sourceMethod = "init";

		HashMap hMapAttr = new HashMap();
		HashMap hMapAttrP = new HashMap();

		ftpScriptConfig = new FTPScriptConfig();
		context = new Context();

		debug(sourceMethod, "Entering method: init()");

		// the lock settings are global to FTPScriptingLock,
		// so the last sender initialized sets them for all

		maxLockAge = Long.parseLong((String) delConfig
				.getAttribute("bcg.gateway.transport.ftpscripting.maxlockholdtime"));
		// These values, together with maxLockAge above, must be present and numeric. parseLong and
		// parseInt throw NumberFormatException on null or non-numeric text, which ends init before
		// any map is stored.
		maxQueueAge = Long.parseLong((String) delConfig
				.getAttribute("bcg.gateway.transport.ftpscripting.maxqueueage"));
		lockMaxRetries = Integer.parseInt((String) delConfig
				.getAttribute("bcg.gateway.transport.ftpscripting.lockretries"));
		lockRetryInterval = Long.parseLong((String) delConfig
				.getAttribute("bcg.gateway.transport.ftpscripting.lockretryinterval"));

		FTPScriptingLock fslck = FTPScriptingLock.getInstance();
		fslck.setGlobalAttributes(maxLockAge, lockRetryInterval, maxQueueAge,
				lockMaxRetries);

		hMapAttr.put("TransportType", FTP_SCRIPTING_GATEWAY_ID);
		hMapAttrP.put("BCGUSERID", delConfig
				.getAttribute("bcg.gateway.USERID"));
		hMapAttrP.put("BCGSERVERIP", delConfig
				.getAttribute("bcg.gateway.SERVERIP"));

		// the config contains the base64 encoded password,
		// so we have to decode it
		String encodedPwd = (String) delConfig
				.getAttribute("bcg.gateway.PASSWORD");
		BASE64Decoder baseDecode = new BASE64Decoder();
		byte[] attrVal = null;

		// decoding the password
		try {
			attrVal = baseDecode.decodeBuffer(encodedPwd);
		} catch (IOException ex) {
			// log message that there was a decoding problem
			LOGGER.error(sourceClass, sourceMethod,
					"Unable to decode the ftp password");
		}

		LOGGER.debug(sourceClass, sourceMethod, "before getting Charset");

		Charset charset = Charset.forName("UTF-8");

		// Charset.decode replaces malformed UTF-8 with the replacement character instead of
		// failing. The trim below strips leading and trailing whitespace and control characters,
		// so a password cannot begin or end with them.
		String attrValue1 = charset.decode(ByteBuffer.wrap(attrVal))
				.toString();

		String decodedPwd = attrValue1.trim();

		hMapAttrP.put("BCGPASSWORD", decodedPwd);

		// scan the delConfig for attributes which start with Options
		HashMap hm = (HashMap) delConfig.getAttributes();

		Iterator itr = hm.keySet().iterator();
		while (itr.hasNext()) {
			String key = (String) itr.next();

			// now check if the key starts with bcg.gateway.Option
			if (key.startsWith("bcg.gateway.Option")) {
				info(sourceMethod,
						"now populating the BCGOPTION  in ftpScriptParameters");

				// found an option
				// add it to the ftpscript parameters,
				// renaming the key prefix to BCGOPTION
				String temp = new String(key);
				// The literal prefix check above guarantees this regex matches at the start, so
				// "bcg.gateway.Option1" becomes "BCGOPTION1". temp keeps the original key for the
				// value lookup.
				key = key.replaceFirst("bcg.gateway.Option", "BCGOPTION");
				hMapAttrP.put(key, delConfig.getAttribute(temp));

				info(sourceMethod, "Value of " + key + "is" + hMapAttrP.get(key));
			} // option check
		}
		// set the bcg.gateway.FTPSMODE attribute
		if (((String) delConfig.getAttribute("bcg.gateway.FTPSMODE"))
				.equals("0")) {
			hMapAttr.put("bcg.gateway.FTPSMODE", "N");
		} else {
			hMapAttr.put("bcg.gateway.FTPSMODE", "Y");
		}

		hMapAttr.put("bcg.gateway.SCRIPT_FILE", delConfig
				.getAttribute("bcg.gateway.SCRIPT_FILE"));
		hMapAttr.put("bcg.gateway.RETRY_COUNT", delConfig
				.getAttribute("bcg.gateway.RETRY_COUNT"));
		hMapAttr.put("bcg.gateway.RETRY_INTERVAL", delConfig
				.getAttribute("bcg.gateway.RETRY_INTERVAL"));
		hMapAttr.put("bcg.gateway.LOCKUSER", delConfig
				.getAttribute("bcg.gateway.LOCKUSER"));
		info(sourceMethod,
				"before putting value for connection timeout key is bcg.gateway.CONNECTIONTIMEOUT");
		info(sourceMethod,"value for connectiontimeout is "+delConfig.getAttribute("bcg.gateway.CONNECTIONTIMEOUT"));
		hMapAttr.put("bcg.gateway.CONNECTIONTIMEOUT", delConfig.getAttribute("bcg.gateway.CONNECTIONTIMEOUT"));

		debug(sourceMethod, "Unique FileName value:"
				+ delConfig.getAttribute("Unique FileName"));
		hMapAttr.put("Unique FileName", delConfig
				.getAttribute("Unique FileName"));
		// ENCODING is copied only when configured, so the key stays absent rather than mapped to
		// null.
		if (delConfig.getAttribute("bcg.gateway.ENCODING") != null) {
			hMapAttr.put("bcg.gateway.ENCODING", delConfig
					.getAttribute("bcg.gateway.ENCODING"));
		}
		debug(sourceMethod, "Unique File Name Value After Setting:"
				+ hMapAttr.get("Unique FileName"));
		try {
			RouterProperty rup = RouterProperty.getInstance();
			String gwDir = rup
					.getProp("bcg.delivery.gatewayDirectory");
			info(sourceMethod, "Gateway Directory is:" + gwDir);
			// With no gatewayDirectory property the relative name "temp" is used. If
			// RouterProperty throws, InProcessDirectory is left unset and init carries on.
			if (gwDir != null) {
				hMapAttr.put("InProcessDirectory", gwDir);
			} else {
				hMapAttr.put("InProcessDirectory", "temp");
			}
		} catch (Exception ex) {
			error(sourceMethod, "Unable to assign temporary directory");
		}
		String resumeSupported = (String) delConfig
				.getAttribute("bcg.ftp.is.retry");
		debug(sourceMethod, "Resumable upload supported:" + resumeSupported);
		// Only "1" enables resumable upload. A missing or any other value stores "false", so the
		// attribute is always present.
		if (resumeSupported != null && resumeSupported.equals("1")) {
			hMapAttr.put("bcg.ftp.is.retry", "true");
			debug(sourceMethod, "Value set to true");
		} else {
			hMapAttr.put("bcg.ftp.is.retry", "false");
			debug(sourceMethod, "value set to false");
		}

		// ctx replaces the Context created above. Attributes and parameters are stored only here
		// at the end, so a parse failure earlier leaves the new FTPScriptConfig empty.
		context = ctx;
		ftpScriptConfig.setFtpScriptAttr(hMapAttr);
		ftpScriptConfig.setFtpScriptParameters(hMapAttrP);

		debug(sourceMethod, "Exiting method: init()");

	}

	/**
	 * 
	 * This implementation of send is NOT used by FTPScripting sender.
	 * 
	 * @param document -
	 *            business document .
	 * @return SenderResult - always null.
	 */

	public SenderResult send(BusinessDocumentInterface document) {

		final String sourceMethod = "send";
		error(
				sourceMethod,
				" send(BusinessDocumentInterface document) NOT IMPLEMENTED ");

		// Always null; documents are sent through the array form of send.
		return null;
	}

	/**
	 * This implementation of send is used by batch sender, and thats what is
	 * used by FTPScripting sender.
	 * 
	 * This method sends an array of documents to the the ftp site. If the array
	 * contains documents of more than one destination, then the documents are
	 * classified and then send according to destination information.
	 * 
	 * @param documents -
	 *            the business documents to send.
	 * @return SenderResult[] - the senders' result description, or null if
	 *         the lock could not be obtained.
	 * 
	 * @exception BCGSenderException -
	 *                thrown if the lock or the sending fails.
	 */

	public SenderResult[] send(BusinessDocumentInterface[] documents)
			throws BCGSenderException {

		final String sourceMethod = "send";
		debug(sourceMethod, " send method of FTPScripting Sender - entry >>");
		WDIFTPScriptingSender wdiSender = new WDIFTPScriptingSender();

		ftpScriptConfig.getFtpScriptAttr();

		String destination = "null";
		HashMap hMapDestinationTypes = new HashMap();

		/*
		 * Loop through the BusinessDocuments array, check for its destination,
		 * if the destination type exists, then add to the ArrayList existing in
		 * hashmap, else create a new Array list and then initailize.
		 */

		for (int i = 0; i < documents.length; i++) {
			// A document without a DestinationType is grouped under a null key, which HashMap
			// allows, and that null is later passed on as the destination.
			destination = (String) documents[i]
					.getAttribute("DestinationType");

			if (hMapDestinationTypes.containsKey(destination)) {
				// update value, since this has destination type.
				ArrayList arrDocType = (ArrayList) hMapDestinationTypes
						.get(destination);
				arrDocType.add(documents[i]);

			} else {

				ArrayList arrDocType = new ArrayList();
				arrDocType.add(documents[i]);
				hMapDestinationTypes.put(destination, arrDocType);

				info(sourceMethod, "FTPScriptingSender: Destination Types:"
						+ arrDocType.size());
			}

		}

		/*
		 * Acquire the Lock on FTP Sender
		 */
		// userId and targetIP are used to construct lockId, so read here.
		String userId = ftpScriptConfig
				.getAttribute("BCGUSERID");
		String targetIP = ftpScriptConfig
				.getAttribute("BCGSERVERIP");

		String lockUser = ftpScriptConfig.getAttribute("bcg.gateway.LOCKUSER");

		String lockId = new String();

		// The lock key is the trimmed user and server joined by "@", so " u1 " and "h1" give
		// "u1@h1". Every send with the same user and server shares one lock.
		lockId = userId.trim() + "@" + targetIP.trim();

		Object waitObj = new Object();
		info(sourceMethod, "Business Documents Size:" + documents.length);
		info(sourceMethod, "Lock User Status:" + lockUser);
		info(sourceMethod, "ConnectionTimeout value is "+ftpScriptConfig.getAttribute("bcg.gateway.CONNECTIONTIMEOUT"));
		// The shared lock is used only when LOCKUSER equals "1". With any other value documents
		// are sent without it, and returnLock does nothing.
		if (lockUser.equalsIgnoreCase(ISLOCKUSER)) {
			info(sourceMethod, "Gateway LOCK User is enabled.");
			lockSender = FTPScriptingLock.getInstance();

			try {
				boolean getLocked = lockSender.getLock(lockId, waitObj, "GW");
				debug(sourceMethod, " getLock method returned " + getLocked);

				if (getLocked == false) {

					LOGGER.debug(sourceClass, sourceMethod,
							"Unable to obtain LOCK ...retrying ");

					// since another thread owns the lock
					// we wait and try periodically now

					int counter = 0;
					// The first getLock attempt happens before this loop, and the loop runs while
					// counter goes from 0 through lockMaxRetries. With lockMaxRetries of 3 that
					// gives up to 4 more attempts, 5 in all, each after sleeping lockRetryInterval
					// milliseconds (260 by default, about 1040 ms in total). An
					// InterruptedException from the sleep is caught below and rethrown as
					// BCGSenderException.
					while (counter <= lockMaxRetries) {

						Thread.sleep(lockRetryInterval);

						// attempt to get the lock again
						getLocked = lockSender.getLock(lockId, waitObj, "GW");

						if (getLocked == true) {
							// we have obtained the lock
							LOGGER.debug(sourceClass, sourceMethod,
									"Obtained LOCK ...during retry, when number of retries left "
											+ (lockMaxRetries - counter));
							break; // leave the while loop
						} else {
							// increment the counter and try again

							counter++;
						}
					} // end while still have retries left

					// Returning null here leaves the lock untouched because it was never obtained.
					// returnLock is reached only on paths where getLock returned true or locking
					// is off.
					if (getLocked) {
						// lock obtained, proceed with the send

					} else { // can still not obtain lock, so we will wait for
						// another call to send.
						return null;
					}
				} // end if getLock was false

				// now we can proceed

			} catch (Exception e) {
				error(sourceMethod, e.getMessage());
				vmsLog.log(sourceMethod,
						"Logged Error in FTP Script Sender:");
				vmsLog.log(sourceMethod, VMSLog.getStackTrace(e));
				throw new BCGSenderException(
						"Exception in FTP Script Sender:" + e.getMessage());
			}

		} // end IF LOCK USER check

		info(sourceMethod, "Data Passed to WDI Mediation:");
		info(
				sourceMethod,
				"TRANSPORTTYPE:"
						+ ftpScriptConfig
								.getAttribute("TransportType"));

		info(sourceMethod, "FTPUSERID:"
				+ ftpScriptConfig.getAttribute("BCGUSERID"));

		info(sourceMethod, "FTPSERVERIP:"
				+ ftpScriptConfig.getAttribute("BCGSERVERIP"));

		info(sourceMethod, "FTPSMODE:"
				+ ftpScriptConfig.getAttribute("bcg.gateway.FTPSMODE"));

		info(sourceMethod, "FTPSCRIPTFILE:"
				+ ftpScriptConfig.getAttribute("bcg.gateway.SCRIPT_FILE"));

		info(sourceMethod, "FTPRETRYCOUNT:"
				+ ftpScriptConfig.getAttribute("bcg.gateway.RETRY_COUNT"));

		info(
				sourceMethod,
				"FTPRETRYINTERVAL:"
						+ ftpScriptConfig
								.getAttribute("bcg.gateway.RETRY_INTERVAL"));

		info(sourceMethod, "FTPLOCKUSER:"
				+ ftpScriptConfig.getAttribute("bcg.gateway.LOCKUSER"));

		info(sourceMethod, "FTPRESUMESUPPORTED:"
				+ ftpScriptConfig.getAttribute("bcg.ftp.is.retry"));

		debug(sourceMethod, " invoking execute on the wdiSender");
		try {

			Vector docResults = new Vector();
			SenderResult[] sendDocsResult = null;

			ArrayList arrSendResult = new ArrayList();
			SenderResult[] SenderRslt = new SenderResult[0];

			// HashMap iteration order is unspecified, so results come back grouped by destination
			// type in no fixed order, not in the order of the input documents.
			Iterator it = hMapDestinationTypes.keySet().iterator();
			while (it.hasNext()) {
				String destType = (String) it.next();
				ArrayList arrDocsOfType = (ArrayList) hMapDestinationTypes
						.get(destType);

				// DOCUMENT_ARRAY is an empty typed template. toArray allocates a new array of the
				// right size, so the shared constant is never filled.
				BusinessDocumentInterface[] docsOfTypes = (BusinessDocumentInterface[]) arrDocsOfType
						.toArray(DOCUMENT_ARRAY);

				// Add DestinationName and DestinationType to HashMap. This is
				// required to know which
				// document has been send and which has not send.
				HashMap hMapAttributes = ftpScriptConfig.getFtpScriptAttr();
				hMapAttributes.put("DestinationType", destType);
				hMapAttributes.put("DESTNAME", destType);
				ftpScriptConfig.setFtpScriptAttr(hMapAttributes);
				info(sourceMethod,
						"DESTINATION:"
								+ ftpScriptConfig
										.getAttribute("DestinationType"));

				debug(sourceMethod, "before going to wdisender");
				sendDocsResult = wdiSender.execute(ftpScriptConfig,
						docsOfTypes);
				debug(sourceMethod, "Sender result is  " + sendDocsResult);

				docResults.add(sendDocsResult);
				info(sourceMethod,
						"FTPScriptingSender:Size of Results vector:"
								+ docResults.size());
			}

			// parse the results for sendDocsResult
			// values and add to senderResult Array List

			for (int i = 0; i < docResults.size(); i++) {

				SenderResult[] ResultsExtracted = (SenderResult[]) docResults
						.get(i);
				for (int j = 0; j < ResultsExtracted.length; j++) {

					SenderResult tDocTemp = ResultsExtracted[j];
					arrSendResult.add(tDocTemp);
				}

			}
			// With an empty documents array no group is sent and this yields an empty array, not
			// null, yet the lock is still taken and returned.
			sendResult = (SenderResult[]) arrSendResult.toArray(SenderRslt);
		} catch (Exception e) {
			error(sourceMethod, e.getMessage());
			vmsLog.log(sourceMethod, "Logged Error in FTP Script Sender:");
			vmsLog.log(sourceMethod, VMSLog.getStackTrace(e));

			// The lock is released before rethrowing, as well as at the normal exit, so a failure
			// for any destination group frees it. A null array from execute also ends up here,
			// through the length read in the result loop.
			returnLock(lockUser, lockId);
			throw new BCGSenderException(
					"Exception in executing the mediation for FTP Script Sender:"
							+ e.getMessage());

		}
		if (sendResult != null) {
			LOGGER.debug(sourceClass, sourceMethod,
					" Number of WDI Sender returned senderResult objects  "
							+ sendResult.length);
		} else {
			LOGGER
					.warning(
							sourceClass,
							sourceMethod,
							" SenderResult objects returned from the wdiSender is null ");
		}

		// return lock
		returnLock(lockUser, lockId);

		return sendResult;
	}

	/**
	 * This method performs the process of canceling a delivery. It always
	 * returns an empty SenderResult.
	 */
	public SenderResult cancel() {
		return new SenderResult();
	}

	/**
	 * This method performs closing activities at the end of doc delivery.
	 * 
	 * @exception BCGSenderException -
	 *                thrown if problem closing delivery.
	 */
	public void close() throws BCGSenderException {

		String sourceMethod = "close";
		LOGGER
				.debug(
						sourceClass,
						sourceMethod,
						" Close method on the FTPScripting Sender is called ");
	}

	private BCGLogger logger() {
		return LOGGER;
	}

	private void debug(String sourceMethod, String message) {
		logger().debug(sourceClass, sourceMethod, message);
	}

	private void info(String sourceMethod, String message) {
		logger().info(sourceClass, sourceMethod, message);
	}

	private void error(String sourceMethod, String message) {
		logger().error(sourceClass, sourceMethod, message);
	}

	private void returnLock(String lockUser, String lockId) {
		String sourceMethod = "returnLock";
		/*
		 * Return the Lock
		 */
		if (lockUser.equalsIgnoreCase(ISLOCKUSER)) {

			// send sets lockSender only on the locking path, so it is fetched here if still null.
			if (lockSender == null) {
				lockSender = FTPScriptingLock.getInstance();
			}
			try {
				LOGGER.debug(sourceClass, sourceMethod,
						"before going to return lock");
				lockSender.returnLock(lockId);
				LOGGER.debug(sourceClass, sourceMethod,
						"after returning the lock");
			} catch (Exception e) {
				vmsLog.log("returnLock", "Error while invoking returnLock");
				vmsLog.log("returnLock", VMSLog.getStackTrace(e));
			}
		}
	}
}
