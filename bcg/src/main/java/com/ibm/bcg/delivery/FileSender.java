/*
 * Delivers an outbound business document by copying its content file into a directory on the local
 * file system and renaming it into place. send drives the flow: getFileSystemProperties resolves
 * the directory from the document's x-out-directory value or the gateway's file URL,
 * getMessageProperties picks the target file, setDMHeaders stamps a UTC timestamp into
 * backend-integration headers, and sendMessage writes through writeMessageFiles. The outcome is
 * kept in a shared SenderResult field, and transport retries repeat only sendMessage, spaced by
 * the configured interval. Each send overwrites the instance fields, so overlapping sends on one
 * instance would share state.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;
import com.ibm.bcg.bcgdk.gateway.SenderInterface;
import com.ibm.bcg.server.SenderResult;
import com.ibm.bcg.delivery.cache.GatewayConfig;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Sender implementation to process file:// URLs on outbound.  
 *
 */
public class FileSender implements SenderInterface {

	public static final String copyright =
        "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final String sourceClass = FileSender.class.getName();

	private static final BCGLogger logger =
		LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * The pattern writes a literal Z, so the formatter's zone must be UTC; setDMHeaders sets it
	 * before each format call.
	 */
	private SimpleDateFormat formatter =
		new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss'Z'");

	private static final String		MSG_FILE_EXTENSION 				= ".vcm";
	/**
	 * The content is first copied to the document UUID plus this extension, then renamed to the
	 * final name, so the final name appears only after the copy has finished.
	 */
	private static final String		TEMP_EXTENSION1 				= ".tmp1";
	private static final String		TEMP_EXTENSION2 				= ".tmp2";


	private File destinationDirectory;
	private File destinationFile;
	private String msgDestDir;
	private String vuid;
	private String destFileName;
	/**
	 * True while the target name is VUID based; getMessageProperties clears it for an explicit
	 * file name, and writeMessageFiles sets it again after about a hundred name collisions.
	 */
	private boolean nameIsVuid = true;

	private GatewayConfig deliveryConfig;
	private Context context;
	private int nTotalRetries = 0;
	/**
	 * Used as milliseconds, since it is compared with System.currentTimeMillis and passed to
	 * Thread.sleep.
	 */
	private long retryInterval = 0L;
	private BusinessDocument document;
	private File file;
	private SenderResult result;
	/**
	 * Time the previous attempt ended; a retry waits only for whatever part of the interval is
	 * still left.
	 */
	private long lastAttemptTime;

	/**
	 * Constructs a new FileSender implementation.
	 */
	public FileSender() {
		String sourceMethod = "FileSender";
		// constructor -- nothing to do
		debug(sourceMethod, "==============Inside FileSender====================");
	}

	/**
	 * Initialize the sender.
	 * 
	 * @param context
	 *            Context for this sender
	 * @param deliveryConfig
	 *            gateway configuration holding the delivery URL
	 * @throws BCGSenderException
	 *             declared by the interface; not thrown here.
	 */
	public void init(Context context, Config deliveryConfig) throws BCGSenderException {
		String sourceMethod = "init";
		debug(sourceMethod, "Entering method: init()");
		this.context = context;
		// The config must be a GatewayConfig, or this cast throws ClassCastException.
		this.deliveryConfig = (GatewayConfig) deliveryConfig;

		debug(sourceMethod, "Exiting method: init()");
	}

	public SenderResult send(BusinessDocumentInterface busDoc) {
		String sourceMethod = "send";
		debug(sourceMethod, "Entering method: send()");

		boolean success;
		
		document = (BusinessDocument) busDoc;
		result = new SenderResult();
		// Status starts as failed, so every early return reports failure unless sendMessage has
		// marked it sent.
		result.setSendStatus("failed"); 

		// Retry settings are read on each send, so configuration changes take effect on the next
		// document.
		nTotalRetries = deliveryConfig.getTransportRetry();
		retryInterval = deliveryConfig.getTransportInterval();

		// first try.
		try {
			getFileSystemProperties();
			getMessageProperties();
			// set the headers (properties)
			setDMHeaders((HashMap) document.getObject("OutboundTransportHeaders"));
			// sendMessage catches its own exceptions, so its outcome is read from the result
			// status afterwards.
			sendMessage();
		}
		catch (Exception e) {
			// This catches failures in property lookup and header setup. sendMessage catches its
			// own exceptions and records them in the result. The retries below repeat only
			// sendMessage, so a failure here ends the send.
			result.setSendStatus("failed");
			result.setAttribute("DeliveryException", e);
			info(sourceMethod, "Exception in delivering the message in first attempt. Exception is: " + VMSLog.getStackTrace(e));
			return result;
		}
		lastAttemptTime = System.currentTimeMillis();

		// retry as required.
		try {

			success = result.getSendStatus().equalsIgnoreCase("sent");

			if (!(success)) {

				Integer gwRtrCnt =
					(Integer) deliveryConfig.getAttribute("gw_currntretry_cnt");

				// A missing counter (null) does not stop retries; only an explicit zero does.
				if (gwRtrCnt != null && gwRtrCnt.intValue() == 0) {
					// Gateway retry counter is zero: no transport retries.
					return result;
				}

				info(sourceMethod, "Message Delivery failed. Doing transport retries");

				// Example: interval 5000 ms, previous attempt ended 1200 ms ago, so the thread
				// sleeps 3800 ms; if more than 5000 ms has already passed, the negative value is
				// raised to zero.
				for(int i=0; i<nTotalRetries; i++) {

					info(sourceMethod, "Transport retry count: "+i);

					long curTime = System.currentTimeMillis();
					long timeSinceLastAttempt = curTime - lastAttemptTime;
					long timeLeft = retryInterval - timeSinceLastAttempt;

					try {
						Thread.sleep(Math.max(0l, timeLeft));
					}
					catch (InterruptedException e) {
						info(sourceMethod, "Interrupted in doRetry");
						// Restores the interrupt flag so the caller can see it; the loop stops and
						// the result stays failed.
						Thread.currentThread().interrupt();
						break;
					}

					try {
						sendMessage();	
					}
					catch (Exception e) {
						result.setSendStatus("failed");
						info(sourceMethod, "Exception in sending message. Exception is: " + VMSLog.getStackTrace(e));
					}


					lastAttemptTime = System.currentTimeMillis();

					// The destination settings resolved on the first attempt are reused; only the
					// write is repeated.
					success = result.getSendStatus().equalsIgnoreCase("sent");
					if (success) {
						info(sourceMethod, "Transport retry sucessful in " + i + "attempt");
						break;
					}

					BcgException retryException = null;
					String msg = "Transport retry "+i+" for message failed. ";
					// sendMessage stores its cause under DeliveryException, so the warning can
					// name the exception class and message.
					Exception deliveryException = (Exception)result.getAttribute("DeliveryException");
					String errorReason = "";
					if (deliveryException != null) {
						errorReason = deliveryException.getClass().getName() + " : " + deliveryException.getMessage();
					}
					// Warning detail has the form retry index|document UUID |'class : message'|
					// gateway description; the gateway is looked up from the context under
					// GATEWAY.
					Gateway gateway = (Gateway) context.getContext("GATEWAY");
					retryException = new BcgException(msg,
							i + "|" + document.getDocumentUUID() + " |'" + errorReason
									+ "'| " + gateway.getGWNamePartnerAndId(),
							null, "250009");
					DbLogger.warn(sourceMethod, "250012",
							document, msg, retryException);
				}// retry - for
			}// !success

			else {
				info(sourceMethod, "message delivery sucessful in first attemt");
			}

		}
		catch (Exception e) {
			// Catches failures in the retry bookkeeping itself, such as the gateway lookup, and
			// reports them as a failed send.
			result.setSendStatus("failed");
			result.setAttribute("DeliveryException", e);
			info(sourceMethod, "Exception in send() method. Exception is: " + VMSLog.getStackTrace(e));
		}

		debug(sourceMethod, "Exiting method: send()");

		return result;
	}

	/**
	 * This method gets the message properties from the BusinessDocument and find the destination directory.
	 * 
	 * @throws Exception
	 */
	private void getFileSystemProperties() throws Exception {
		String sourceMethod = "getFileSystemProperties";
		debug(sourceMethod, "Entering method getFileSystemProperties()");

		// we first try to get the output directory from the document;
		// if that is null, we get it from the URL.
		String destinationDirectoryStr = null;

		// A directory named by the document takes precedence over the gateway URI.
		if (document != null) {
			msgDestDir = document.getValue("x-out-directory");
		}

		if (msgDestDir == null || msgDestDir.trim().length() == 0) {
			// the gateway configuration has the URL from where we can get
			// the destination directory.
			String gwUrl = (String) deliveryConfig.getAttribute("URI");

			URL url = null;

			try {
				url = new URL(gwUrl);
			}
			catch (Exception e) {
				error(sourceMethod, "Exception in getFileSystemProperties. Exception is "+ VMSLog.getStackTrace(e));
				throw new Exception("Invalid gateway file URL : '" + gwUrl + "'");
			}

			if (!(url.getProtocol().trim().equalsIgnoreCase("file"))) {
				throw new Exception("Invalid gateway file URL : '" + gwUrl + "'");
			}
			destinationDirectoryStr = url.getFile();
		}
		else {
			destinationDirectoryStr = msgDestDir.trim();
		}
		destinationDirectory = new File(destinationDirectoryStr);

		// Stops before anything is written if the path is missing or is not a directory.
		if (!destinationDirectory.exists() || !destinationDirectory.isDirectory()) {
			throw new Exception("Destination directory '" + destinationDirectoryStr + "' does not exist");
		}
		debug(sourceMethod, "Exiting method getFileSystemProperties()");
	}

	/**
	 * This method finds the message properties and find the desination file.
	 * 
	 * @throws Exception
	 */
	private void getMessageProperties() throws Exception {
		String sourceMethod = "getMessageProperties";
		debug(sourceMethod, "Entering method getMessageProperties()");
		
		//  Check if the document carries the file location.
		String destinationDirectoryStr = null;
		// Repeats the document directory check; if the document names no directory, the one
		// resolved by getFileSystemProperties is kept.
		msgDestDir = document.getValue("x-out-directory");

		if (msgDestDir != null && msgDestDir.trim().length() != 0) {
			destinationDirectoryStr = msgDestDir.trim();
			destinationDirectory = new File(destinationDirectoryStr);
			if (!destinationDirectory.exists() || !destinationDirectory.isDirectory()) {
				error(sourceMethod, "Destination directory '"+destinationDirectoryStr+"' does not exist");
				throw new Exception("Destination directory '"	+ destinationDirectoryStr + "' does not exist");
			}
		}

		// Now check if file name is present in the document.
		destFileName = document.getValue("x-out-filename");

		// With no explicit name the file is VUID plus .vcm, e.g. VUID abc gives abc.vcm.
		if (destFileName == null || destFileName.trim().length() == 0) {
			vuid = document.getVUID();
			destinationFile = new File(destinationDirectory, vuid + MSG_FILE_EXTENSION);
		}
		else {
			destFileName = destFileName.trim();
			boolean uniqueFile = false;
			String strUniqueFile = (String) deliveryConfig.getAttribute("Unique FileName");
			if (strUniqueFile != null) {
				debug(sourceMethod, " uniqueFile attribute from GatewayConfig is "+ strUniqueFile);
				uniqueFile = strUniqueFile.equalsIgnoreCase("yes");
			} else {
				debug(sourceMethod, " uniqueFile attribute from GatewayConfig is null - Using default false ");
			}
			if (uniqueFile) {
				// The UUID is appended after the whole name, extension included, e.g. order.xml
				// becomes order.xml followed by the UUID.
				destFileName = destFileName + document.getDocumentUUID();
			}
			destinationFile = new File(destinationDirectory, destFileName);
			// Rejects names such as ../x that resolve outside the destination directory.
			if (!isInsideDirectory(destinationDirectory, destinationFile)) {
				error(sourceMethod, "Destination file name '" + destFileName + "' is outside of destination directory '" + destinationDirectory.getPath() + "'");
				throw new Exception("Invalid destination file name '" + destFileName + "'");
			}
			nameIsVuid = false;
		}
		debug(sourceMethod, "destinationFile = " + destinationFile.getPath());
		debug(sourceMethod, "Exiting method getMessageProperties()");
	}


	/**
	 * Sets any DM-specific headers (properties) that are dynamically set on the
	 * message. Currently set by EAI only.
	 */
	@SuppressWarnings("unchecked")
	private void setDMHeaders(HashMap headers) {
		String sourceMethod = "setDMHeaders";

		debug(sourceMethod, "Entering method: setDMHeaders()");

		// The header map is changed in place, so the caller sees the added timestamp in the
		// document's own map.
		if (headers != null) { // we process only EAI packaging bodies
			String packaging = document.getValue("ToPackagingName");
			boolean isEAI = packaging != null && packaging.equals("Backend Integration");

			if (isEAI) {
				// The zone is set on every call because the formatter is an instance field and the
				// literal Z requires UTC.
				formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
				String ts = formatter.format(new Date());

				headers.put("x-aux-create-datetime", ts);
			}
		}
		debug(sourceMethod, "Exiting method: setDMHeaders()");
	}


	private void sendMessage() {
		String sourceMethod = "sendMessage";

		debug(sourceMethod, "Entering method sendMessage()");

		try {

			// Checked again before each attempt because retries reuse the directory resolved
			// earlier and it may have been removed since.
			if (!destinationDirectory.exists() || !destinationDirectory.isDirectory()) {
				error(sourceMethod, "Destination directory '"	+ destinationDirectory.getCanonicalPath()	+ "' does not exist");
				throw new Exception("Destination directory '" + destinationDirectory.getCanonicalPath() + "' does not exist");
			}

			//  write the message files
			writeMessageFiles();
			// Marked sent only after writeMessageFiles returns without throwing.
			result.setSendStatus("sent");
		}
		catch (Exception e) {
			result.setSendStatus("failed");
			// Keeps the cause on the result, where send reads it to build the retry warning.
			result.setAttribute("DeliveryException", e);
			error(sourceMethod, "Exception in sendMessage().Exception is " + VMSLog.getStackTrace(e));
		}

		debug(sourceMethod, "Exiting method sendMessage()");

	}

	/**
	 * This method write the data file to the desired destination file based on the message properties.
	 * 
	 * @throws Exception
	 */
	private void writeMessageFiles() throws Exception {
		String sourceMethod = "writeMessageFiles";

		debug(sourceMethod, "Entering method writeMessageFiles()");

		// The document's location is the source content file that gets copied.
		file = document.getLocation();
		
		// The temporary file is named from the document UUID, while the default final name uses
		// the VUID.
		vuid = document.getDocumentUUID();

		File tempVcm = null;
		try {
			tempVcm = new File(destinationDirectory, vuid	+ TEMP_EXTENSION1);
			debug(sourceMethod, "Write out the data file ...");
			int fileSize = 0;

			debug(sourceMethod, "file is ... "+ file.getName());
			// The byte count is cast to int and only appears in the closing log message.
			fileSize = (int) Util.copyFile(file, tempVcm);
			// make the copied file readable and writable by all users
			try {
				// Runs the external chmod command; if it fails or is not available, the file keeps
				// its default permissions.
				Process proc = Runtime.getRuntime().exec(new String[] {"chmod", "ugo+rw", tempVcm.getPath()});
				proc.waitFor();
			} catch (Exception e2){
				//just don't attempt to change the permissions, leave alone.
			}

			int attempt = 1;
			int extensionIndex = -1;

			// The position of the last dot lets a collision suffix go before the extension.
			if (destFileName != null) {
				// Determine the position of the extension in the base filename
				extensionIndex = destFileName.lastIndexOf('.');
			}

			debug(sourceMethod, "destination file is ... = "+destFileName);


			// Any value under Resend counts as a resend; only presence is tested.
			boolean isResend = (document.getValue("Resend") != null);

			// Branches on whether the document named the file; the unnamed case must avoid
			// collisions, the named case overwrites.
			if ((document.getValue("x-out-filename")) == null || (document.getValue("x-out-filename").trim().length() <=0)) {

				// An existing target skips the rename; otherwise the rename is tried. The loop
				// ends once a rename succeeds or attempt passes 100.
				while ((destinationFile.exists() || !tempVcm.renameTo(destinationFile)) && attempt <= 100) {

					debug(sourceMethod, "in the while .....");
					if (!nameIsVuid) {
						String oldPath = destinationFile.getPath();

						// Example: order.xml on attempt 1 becomes order_1.xml; a name without a
						// dot, such as order, becomes order_1.
						if (extensionIndex >= 0) {
							destinationFile = new File(destinationDirectory,
									destFileName.substring(0, extensionIndex) + '_'	+ attempt + destFileName.substring(extensionIndex));
						}
						else {
							destinationFile = new File(destinationDirectory, destFileName + '_'	+ attempt);
						}
						warn(sourceMethod, "Destination file '" + oldPath	+ "' already exists. Renaming to '"	+ destinationFile.getPath() + "' to avoid overwriting. ");
						attempt++;
						// After 99 suffixed names it falls back to VUID plus .vcm, and later
						// collisions take the VUID branch below.
						if (attempt >= 100) {
							vuid = document.getVUID();
							destinationFile = new File(destinationDirectory, vuid	+ MSG_FILE_EXTENSION);
							nameIsVuid = true;
						}
					}
					else {

						
						// A resend replaces an existing VUID file so the newest copy is the one
						// delivered; a failed rename with no existing file still throws.
						if(isResend) {
							//if this is a resend 
							if(destinationFile.exists()) {
								// if this is a resend of a success doc
								//we want to ovewrite the ensure that the most current 
								//version (document)is the one transported
								debug(sourceMethod, "is Resend and destinationFile exists is true .... ");
								destinationFile.delete();
								debug(sourceMethod, "deleted destination file");
								destinationFile = new File(destinationDirectory, vuid	+ MSG_FILE_EXTENSION);
								debug(sourceMethod, "destination file is " + destinationFile.getName());

								if (!tempVcm.renameTo(destinationFile)) {
									throw new Exception("Unable to rename '"+ tempVcm.getPath() + "' to '"+ destinationFile.getPath() + "'");
								}
								debug(sourceMethod, tempVcm.getName() + " renamed to "+ destinationFile.getName());
								
								break;
							}
							throw new Exception("Unable to rename '"+ tempVcm.getPath() + "' to '"+ destinationFile.getPath() + "'");
						}
						else if (!isResend) {
							debug(sourceMethod, " isResend is false...throwin exception");
							throw new Exception("Unable to rename '"+ tempVcm.getPath() + "' to '"+ destinationFile.getPath() + "'");
						}
						debug(sourceMethod, " isResend is true..not throwing exception");
					}
				}// end of the while
			}
			else
			{
				// An explicitly named file is overwritten: the old file is deleted first, because
				// the rename would not replace an existing target.
				if (destinationFile.exists()) {
					debug(sourceMethod, "destination file exists "+ destinationFile.getName());
					if (!destinationFile.delete()) {
						debug(sourceMethod, "Unable to delete existing file: ' "+ destinationFile.getPath() + "'");
						throw new Exception("Unable to delete existing file: ' "+ destinationFile.getPath()	+ "'");
					}
				}

				debug(sourceMethod, "Trying to rename  "+ tempVcm.getName() + " to " + destinationFile);

				if (!tempVcm.renameTo(destinationFile)) {
					debug(sourceMethod, "unable to rename  "+ tempVcm.getName() + " to " + destinationFile);
					throw new Exception("Unable to rename '"+ tempVcm.getPath() + "' to '"	+ destinationFile.getPath() + "'");
				}
			}

			debug(sourceMethod, "Data file '" + destinationFile.getPath()+ "' written: " + fileSize+ " bytes");

		}// end of the try
		catch (Exception e) {
			debug(sourceMethod, "Exception occured during copying the .tmp file.");
			// Removes the partial temporary copy so a failed attempt leaves nothing in the
			// destination, then rethrows with the original cause attached.
			if (tempVcm != null && tempVcm.exists()) {
				tempVcm.delete();
			}
			throw new Exception("Unable to copy file '" + file.getName()+ "'" + e.getMessage(), e);
		}

	}

	/**
	 * Cancels the sender.
	 * @return the result of the last send.
	 */
	public SenderResult cancel() {
		// Returns the last result and does not interrupt a send in progress.
		return result;
	}
	
	
    private static boolean isInsideDirectory(File directory, File candidate) throws IOException {
        // Canonical paths resolve .. and symbolic links before the comparison.
        String base = directory.getCanonicalPath();
        // The trailing separator stops a sibling such as /outside from matching base /out.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return candidate.getCanonicalPath().startsWith(base);
    }

    private BCGLogger logger() {
        return logger;
    }

    /**
     * Each helper passes the class name and the calling method's name to the shared logger.
     */
    private void debug(String sourceMethod, String message) {
           logger().debug(sourceClass, sourceMethod, message);
    }
    private void info(String sourceMethod, String message) {
           logger().info(sourceClass, sourceMethod, message);
    }
    private void warn(String sourceMethod, String message) {
           logger().warning(sourceClass, sourceMethod, message);
    }
    private void error(String sourceMethod, String message) {
           logger().error(sourceClass, sourceMethod, message);
    }

}
