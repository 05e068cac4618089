/*
 * Uploads one business document to an FTP server as a file, retrying after a configured interval
 * when an attempt fails. The framework calls init once to supply the context and gateway
 * configuration, then calls send for each document. send reads the host, port, directory and
 * credentials from the configured URI; for MDN documents it overrides these from the document's
 * Recipient-Address. It then resolves the target file name and directory and stamps a timestamp
 * header on backend-integration documents before calling sendMessage. sendMessage opens a fresh
 * FTP client per attempt and records "sent" or "failed" in the SenderResult field, which send
 * reads to decide on retries.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;
import com.ibm.bcg.bcgdk.gateway.SenderInterface;
import com.ibm.bcg.server.SenderResult;
import com.ibm.bcg.delivery.cache.GatewayConfig;
import com.ibm.bcg.delivery.ftp.client.FTPClient;
import com.ibm.bcg.delivery.ftp.client.FTPConstants;
import com.ibm.bcg.delivery.ftp.client.FTPInfo;
import com.ibm.bcg.delivery.ftp.client.FTPTransferType;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.IPV6AddressParser;

import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * FtpSender implementation
 */
public class FtpSender implements SenderInterface {
	public static final String copyright = "Licensed Material - Property of Examplesoft "
			+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
			+ " (C) Copyright Examplesoft Inc. 2007 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	private static final String sourceClass = FtpSender.class.getName();

	private static final BCGLogger logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	/**
	 * Writes the literal suffix Z, so setDMHeaders sets the time zone to UTC before every format
	 * call to keep the suffix true.
	 */
	protected SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss'Z'");

	protected String ftpHost;

	protected String ftpDirectory;

	protected String ftpUser;

	protected String ftpPassword;

	/**
	 * Reassigned by getFTPSettings and resetFTPUri; a URL without an explicit port yields -1,
	 * which both methods map back to this default.
	 */
	protected int ftpPort = FTPConstants.FTP_CONTROL_PORT;

	/**
	 * Resolved per document by getMessageProperties, falling back to the source file name when the
	 * document gives none.
	 */
	protected String destFileName;

	/**
	 * Resolved per document from x-out-directory, falling back to the path of the gateway URI.
	 */
	protected String destDir;
	
	private String sourceFilename;

	private GatewayConfig deliveryConfig;

	private Context context;

	/**
	 * Read from the configuration on every send; each retry is one extra attempt after the first.
	 */
	private int nTotalRetries = 0;

	/**
	 * Compared with differences of System.currentTimeMillis and passed to Thread.sleep, so it is
	 * treated as milliseconds.
	 */
	private long retryInterval = 0;

	private BusinessDocument document;

	private SenderResult result;

	/**
	 * Set right after each attempt ends, so the retry wait is measured from the end of the
	 * previous attempt.
	 */
	private long lastAttemptTime;
	
	private String headersStr = null;

	/**
	 * Stays -1 until send reads the configured value; it is passed unchanged to FTPInfo on each
	 * attempt.
	 */
	private int connectionTimeout = -1;
	/*
	 * To support IPV6 ADDRESS
	 */
	private IPV6AddressParser ipv6 = new IPV6AddressParser();

	public FtpSender() {
		String sourceMethod = "FtpSender";
		debug(sourceMethod,
				"==============Inside FtpSender====================");
	}

	/*
	 * Read the deliveryConfig captured at initialisation time
	 * 
	 * @see
	 * com.ibm.bcg.bcgdk.gateway.SenderInterface#init(com.ibm.bcg.bcgdk.common
	 * .Context, com.ibm.bcg.bcgdk.common.Config)
	 */
	public void init(Context context, Config deliveryConfig)
			throws BCGSenderException {
		String sourceMethod = "init";
		debug(sourceMethod, "Entering method: init()");

		this.context = context;
		// The configuration must be a GatewayConfig, because send and getFTPSettings use its
		// transport and attribute getters.
		this.deliveryConfig = (GatewayConfig) deliveryConfig;
		debug(sourceMethod, "Exiting method: init()");
	}

	/*
	 * @see
	 * com.ibm.bcg.bcgdk.gateway.SenderInterface#send(com.ibm.bcg.bcgdk.common
	 * .BusinessDocumentInterface)
	 */
	public SenderResult send(BusinessDocumentInterface busDoc) {
		String sourceMethod = "send";
		debug(sourceMethod, "Entering method: send()");
		int retryCount = 0;
		this.document = (BusinessDocument) busDoc;
		this.result = new SenderResult();
		// Starting at "failed" means any path that never reaches a successful upload reports
		// failure.
		this.result.setSendStatus("failed");
		nTotalRetries = deliveryConfig.getTransportRetry();
		retryInterval = deliveryConfig.getTransportInterval();
		
		connectionTimeout = deliveryConfig.getConnectionTimeout();		
		
		debug(sourceMethod, "ConnectionTimeout in FTP Sender = " + connectionTimeout);

		boolean success = false;

		/* 
		 * First attempt on transport has to be done irrespective of the transport retry option
		 */

		try {
			// Settings come from the configured URI first; for MDN documents resetFTPUri then
			// overwrites them, so the configured host, user and password must still be present
			// even when the MDN supplies its own.
			getFTPSettings();
			boolean isMDN = document.getAttribute("DocIsMDN") != null;
			if(isMDN){
				resetFTPUri(document);
			}
			getMessageProperties();
			setDMHeaders((HashMap) document.getObject("OutboundTransportHeaders"));
			
			sendMessage();
		} catch (Exception e) {

			this.result.setSendStatus("failed");
			this.result.setAttribute("DeliveryException", e);
			error(sourceMethod,
					"Exception in delivering the message in first attempt. Exception is: " + VMSLog.getStackTrace(e));
			// A setup failure, such as a bad URI or missing credentials, returns at once without
			// any transport retries.
			return this.result;
		}
		lastAttemptTime = System.currentTimeMillis();

		try {
			// sendMessage catches its own exceptions, so the status string in the result is the
			// only sign of success.
			success = this.result.getSendStatus().equalsIgnoreCase(
					"sent");

			if (!success) {

				/*
				 * Transport retries are skipped when gw_currntretry_cnt is 0.
				 */
				Integer gwRtrCnt = (Integer) this.deliveryConfig
						.getAttribute("gw_currntretry_cnt");
				// A missing gw_currntretry_cnt attribute allows retries; an explicit 0 returns the
				// failed result straight away.
				if (gwRtrCnt == null || gwRtrCnt.intValue() != 0) {
					info(sourceMethod,
							"Message Delivery failed. Doing transport retries");
					// Total attempts are at most 1 + nTotalRetries; for example, with a retry
					// setting of 3, up to four uploads are tried.
					for (int i = 0; i < nTotalRetries; i++) {
						info(sourceMethod, "Transport retry count: " + retryCount);
						
						long timeSinceLastAttempt = System
								.currentTimeMillis()
								- lastAttemptTime;
						// Example: with an interval of 5000 and 1200 ms since the last attempt
						// ended, the thread sleeps 3800 ms. Math.max keeps the argument at zero or
						// above, since Thread.sleep rejects negative values.
						long timeLeft = retryInterval
								- timeSinceLastAttempt;
						try {
							Thread.sleep(Math.max(0, timeLeft));
						} catch (java.lang.InterruptedException ie1) {
							info(sourceMethod, "Interrupted in doRetry");
							// Restores the interrupt flag for the caller and stops retrying; the
							// result keeps the status of the last attempt.
							Thread.currentThread().interrupt();
							break;
						}
						
						try{
							sendMessage();
						
						}catch (Exception e) {
							this.result.setSendStatus("failed");
							info(
									sourceMethod, "Exception in sending message. Exception is: " +  VMSLog.getStackTrace(e));
							
						}
						// retryCount always equals the loop index, so logged retry numbers start
						// at 0.
						lastAttemptTime = System.currentTimeMillis();
						success = this.result
								.getSendStatus()
								.equalsIgnoreCase(
										"sent");
						if (success) {
							info(sourceMethod, "Transport retry sucessful in "+retryCount+"attempt");
							break;
						} else {
							BcgException bcge = null;
							String msg = "Transport retry "+retryCount+" for message failed. ";
							// Holds the exception that sendMessage or the catch above stored for
							// the attempt that just failed.
							Exception exp = (Exception) this.result.getAttribute("DeliveryException");
							String errorReason = "";
							if (exp != null) {
								errorReason = exp.getClass().getName()+" : "+exp.getMessage();
							}
							// Any exception raised here or in the warning below is caught by the
							// outer handler, which marks the result failed and ends the retry
							// loop.
							Gateway gateway = (Gateway) this.context.getContext("GATEWAY");
							
							// The detail string is pipe-separated: the retry number, the document
							// UUID, the quoted exception class and message, and the gateway name,
							// partner and id.
							bcge = new BcgException(msg, retryCount+"|"+this.document.getDocumentUUID()+" |'"+errorReason+"'| "+gateway.getGWNamePartnerAndId(), null, "250009");
							
							DbLogger.warn(sourceMethod, "250012",
									this.document, msg, bcge);						
						}
						retryCount++;
					}
				}else{
					return result;
				}
			}else{
				info(sourceMethod, "message delivery sucessful in first attemt");
			}
		} catch (Exception e) {
			this.result.setSendStatus("failed");
			this.result.setAttribute("DeliveryException", e);
			error(sourceMethod, "Exception in send() method. Exception is: " + VMSLog.getStackTrace(e));
		}finally{
			debug(sourceMethod, "Exiting method: send()");			
		}		
		return this.result;
	}

	protected void getFTPSettings() throws Exception {
		String sourceMethod = "getFTPSettings";
		debug(sourceMethod, "Entering method getFTPSettings()");
		URL url;
		// A missing or malformed URI throws here, so send returns a failed result with no retries.
		url = new URL((String) deliveryConfig.getAttribute("URI"));
		
		debug(sourceMethod,
				"FTPSender- Created new URL - " + url.toString());
				
        // An IPv6 literal URI is reparsed with the default control port, and the helper's rebuilt
        // URL replaces the original.
        if(ipv6.isIPV6(url.toString())){
        	ipv6.parsingIPV6(url.toString(),FTPConstants.FTP_CONTROL_PORT);
        	url = ipv6.getURL();
        }
		
		if (url == null) {
			error(sourceMethod, "Invalid ftp gateway URL");
			throw new Exception(
					"Invalid ftp gateway specification: ftp URL is either Invalid or "
							+ url);
		}
		debug(sourceMethod,
				"FTPSender- parsed URL - " + url.toString());
		
		ftpHost = url.getHost();

		ftpPort = url.getPort();

		debug(sourceMethod,
				"FTPSender after parsing - Host " + ftpHost + " Port " + ftpPort);


		if (ftpPort == -1)
			ftpPort = FTPConstants.FTP_CONTROL_PORT;

		// The URL path becomes the default upload directory when the document names none.
		ftpDirectory = url.getFile();

		ftpUser = (String) deliveryConfig.getAttribute("URILOGIN");

		try {
			// The password is stored as bytes, decoded as UTF-8 and trimmed. An empty array or a
			// decode error leaves ftpPassword as it was.
			byte[] pwd = (byte[]) deliveryConfig.getAttribute("URIPASSWORD");
			
			debug(sourceMethod, "pwd len = " + (pwd == null ? 0 : pwd.length));

			if (pwd != null && pwd.length != 0) {
				Charset charset = Charset.forName("UTF-8");
				ftpPassword = charset.decode(ByteBuffer.wrap(pwd)).toString().trim();
			}
		}catch(Exception ex){
			error(sourceMethod, "Pwd error: " + VMSLog.getStackTrace(ex));
		}
		
		// Host, user and password are required; the directory may be empty.
		if (ftpHost == null || ftpUser == null || ftpPassword == null) {
			error(sourceMethod,"Invalid ftp gateway specification,required field Host/User/password missing");
			throw new Exception(
					"Invalid ftp gateway specification: ftpHost=" + ftpHost
							+ ", " + "ftpDirectory=" + ftpDirectory + ", "
							+ "ftpUser=" + ftpUser);
			
		}
		debug(sourceMethod, "Exiting method getFTPSettings()");
	}

	protected void resetFTPUri(BusinessDocument mdnDocument)
			throws Exception {
		String sourceMethod = "resetFTPUri";
		// With no Recipient-Address, the settings read from the gateway configuration are kept.
		String ftpUri = mdnDocument.getValue("Recipient-Address");
		debug(sourceMethod, "Entering method resetFTPUri()");
		debug(sourceMethod, "ftpUri =" + ftpUri);	

		if (ftpUri != null) {
			/* set host usename, password, port */
			URL url = new URL(ftpUri);

			ftpHost = url.getHost();
			
			debug(sourceMethod, "ftpHost =" + ftpHost);	

			ftpPort = url.getPort();

			debug(sourceMethod, "ftpPort =" + ftpPort);	
			
			if (ftpPort == -1)
				ftpPort = FTPConstants.FTP_CONTROL_PORT;

			ftpDirectory = url.getFile();
			
			debug(sourceMethod, "ftpDirectory =" + ftpDirectory);	
            String newPwd = "";
            String newUsername = "";
            
            debug(sourceMethod, "url.getUserinfo(sourceMethod,"+ url.getUserInfo());			
			
			String userInfo = url.getUserInfo();
			// User info is split at its first colon, so "u:p:q" gives user "u" and password "p:q".
			// Without a colon, or with the colon first, both credentials become empty strings and
			// replace the configured ones.
			if(userInfo != null && !url.getUserInfo().equalsIgnoreCase("") ){
				int index = userInfo.indexOf(":");
				if(index > 0){
				    newPwd = userInfo.substring(index+1).trim();
					newUsername = userInfo.substring(0, index).trim();
				}
			    ftpUser = newUsername;
			    
			    debug(sourceMethod, "ftpUser ="+ftpUser);	
			    
			    ftpPassword = newPwd;
			    
			    debug(sourceMethod, "ftpPassword =****");	
			    
			}
		}
		debug(sourceMethod, "Exiting method resetFTPUri()");
	}

	protected void getMessageProperties() throws Exception {
		String sourceMethod = "getMessageProperties";
		debug(sourceMethod, "Entering method getMessageProperties()");		
		destFileName = this.document.getValue("x-out-filename");
		boolean uniqueFile = false;
		// A blank name is treated as absent, so the source file name is used further down.
		if (destFileName != null && destFileName.trim().length() != 0) {
			destFileName = destFileName.trim();
			String strUniqueFile = (String) this.deliveryConfig.getAttribute("Unique FileName");
			// FTP Gateway default behaviour is [no automatic unique filenames] 
			if(strUniqueFile != null){
				debug(sourceMethod, " uniqueFile attribute from GatewayConfig is "+strUniqueFile);				
				// Only a value of "yes", in any case, turns on unique names; any other value or a
				// missing attribute keeps the plain name.
				uniqueFile = strUniqueFile.equalsIgnoreCase("yes");
			}else{
				debug(sourceMethod, " uniqueFile attribute from GatewayConfig is null - Using default false ");
				
			}
			if (uniqueFile) {
				// The UUID is appended with no separator, so "order.xml" becomes "order.xml"
				// followed directly by the UUID.
				destFileName = destFileName + this.document.getDocumentUUID();
			}
		}
		destDir = this.document.getValue("x-out-directory");

		// The last name component of the document's stored location serves as the fallback target
		// name.
		sourceFilename = this.document.getLocation().getName();
		
		debug(sourceMethod, "ftpHost=" + ftpHost + ", "
				+ "ftpPort=" + ftpPort + ", " + "ftpDirectory=" + ftpDirectory
				+ ", " + "ftpUser=" + ftpUser + ", " + "originalFilename="
				+ sourceFilename + ", " + "destDir=" + destDir + ", "
				+ "destFileName=" + destFileName);
		
		if (destFileName == null || destFileName.trim().length() == 0) {
			destFileName = sourceFilename;
		}
		if (destDir == null || destDir.trim().length() == 0) {
			destDir = ftpDirectory;
		}
		debug(sourceMethod, "Exiting method getMessageProperties()");		
	}

	/**
	 * Modifies the outbound header map in place; a null map is ignored.
	 */
	protected void setDMHeaders(HashMap headers) {	
		String sourceMethod = "setDMHeaders";
		debug (sourceMethod, "Entering method: setDMHeaders()");
		if (headers != null) {
			String packaging = document.getValue("ToPackagingName");
				boolean isEAI = false;
				if (packaging != null) {
					// Matching is exact and case-sensitive, so only documents packaged as "Backend
					// Integration" get the x-aux-create-datetime header.
					isEAI = packaging
							.equals("Backend Integration");
				}

				// set time only for EAI Docs
				if (isEAI) {
					formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
					String ts = formatter.format(new Date());
					headers.put("x-aux-create-datetime", ts);
				}
		}
		debug (sourceMethod, "Exiting method: setDMHeaders()");
	}

	private void sendMessage() {
		String sourceMethod = "sendMessage";
		debug(sourceMethod, "Entering method sendMessage()");
		FTPClient client = null;
		
		try {
			// For example, a destDir of "/in" and a file name of "a.xml" give "/in/a.xml"; a blank
			// destDir sends the bare name.
			String destPath = destFileName;
			if (destDir != null && destDir.trim().length() > 0)
				destPath = destDir + "/" + destPath;

			FTPInfo ftpinfo = new FTPInfo();
			ftpinfo.setHostAddress(ftpHost);
			ftpinfo.setPort(ftpPort);
			// The socket factory is given by class name.
			ftpinfo.setSocketFactory("com.ibm.bcg.delivery.ftp.client.FTPSocketFactory");
			
			/*
			 * Connection timeout taken from the gateway configuration.
			 */
			
			debug(sourceMethod, "Setting timeout on ftpinfo = " + connectionTimeout);
			
			ftpinfo.setTimeout(connectionTimeout);

			client = new FTPClient(ftpinfo);			
			client.login(ftpUser, ftpPassword);

			// Binary mode uploads the stored bytes without line-ending translation.
			client.setTransferType(FTPTransferType.BINARY);

			// The third put argument is false when the document names its output file and true
			// when the source file name is used.
			if (this.document.getValue("x-out-filename") != null &&
					this.document.getValue("x-out-filename").trim().length() > 0) {
				client.put(this.document.getLocation().getAbsolutePath(),
						destPath, false);
			} else {
				client.put(this.document.getLocation().getAbsolutePath(),
						destPath, true);
			}

			// Marked sent only after put returns without throwing.
			this.result.setSendStatus("sent");

		} catch (Exception e) {		
			error(sourceMethod,"Exception in sending the message. Exception is "+ VMSLog.getStackTrace(e));	
			this.result.setSendStatus("failed");
			this.result.setAttribute("DeliveryException", e);
		
		}finally{
			/*
			 * Close the FTP client used for this attempt
			*/	
			debug(sourceMethod, "calling FTP Close from FTP Sender");
			// Each attempt closes its own client; a close failure is only logged and does not
			// change the status.
			try {
				client.close();
			}catch(Exception ex){
				error(sourceMethod, "error in closing FTP client");		
			}
		}
		debug(sourceMethod, "Exiting method sendMessage()");
	}

	/*
	 * @see com.ibm.bcg.bcgdk.gateway.SenderInterface#cancel()
	 */
	public SenderResult cancel() {
		// Does not stop a transfer in progress; it returns the result of the latest send, which is
		// null before any send.
		return this.result;
	}
	
	private BCGLogger logger() {
		return logger;
	}
	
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
