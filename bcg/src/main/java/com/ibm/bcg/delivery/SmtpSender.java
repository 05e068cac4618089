/*
 * Sends a business document's file as the body of a single-recipient mail message over SMTP,
 * retrying failed deliveries according to the gateway configuration. init reads the mail host and
 * port once per sender. Each send call resets the result, loads credentials and the recipient from
 * the gateway URI, builds the message from the document, then makes one attempt plus up to the
 * configured number of retries. The helpers share state through fields (result, mimeMessage,
 * addresses, transport), so they must run in that order, and the open transport is closed before
 * every reconnect and when send finishes.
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
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SmtpSender implements SenderInterface {
	public static final String copyright = "Licensed Materials - Property of Acme Software , 5724-L68, 5724-L69. " + "(C) Copyright Acme Software 2007 - All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or " + "disclosure restricted by GSA ADP Schedule Contract with Acme Software.";
	private static final String sourceClass = SmtpSender.class.getName();
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
	protected SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	/**
	 * Credentials and the authentication flag are reloaded from the gateway configuration on each
	 * send.
	 */
	protected String smtpUser;
	protected String smtpPassword;
	protected boolean smtpAuthenticationRequired;
	protected String mailHost;
	/**
	 * Stays -1 unless a port property is set; JavaMail treats -1 passed to connect as the
	 * transport's default port.
	 */
	protected int mailHostPort = -1;
	protected String mailFrom;
	protected String mailReplyTo;
	protected String mailAddress;
	/**
	 * One-slot recipient array, filled in getMessageProperties and used both for the To header and
	 * as the envelope recipient list.
	 */
	protected InternetAddress addresses[] = new InternetAddress[1];
	protected Session session;
	protected MimeMessage mimeMessage;
	private GatewayConfig deliveryConfig;
	private Context context;
	/**
	 * Retry count and interval are copied from the gateway configuration at the start of each
	 * send.
	 */
	private int nTotalRetries = 0;
	private long retryInterval = 0;
	private BusinessDocument document;
	private File file;
	
	/**
	 * Outcome of the current send, updated by sendMessage and by send's own catch blocks; cancel
	 * returns it as it stands.
	 */
	private SenderResult result;
	private long lastAttemptTime;
	
	/**
	 * At most one transport is held; close releases it before a new connection and after send
	 * ends.
	 */
	private Transport transport = null;
	
	public SmtpSender() {
		String sourceMethod = "SmtpSender";
		debug(sourceMethod, "==============Inside SmtpSender====================");
	}
	
	/**
	 * The host defaults to localhost when its property is absent. A non-numeric port value makes
	 * parseInt throw, which is logged and rethrown as BCGSenderException.
	 */
	public void init(Context context, Config deliveryConfig) throws BCGSenderException {
		String sourceMethod = "init";
		debug(sourceMethod, "Entering method init()");
		
		this.context = context;
		this.deliveryConfig = (GatewayConfig) deliveryConfig;
		
		try {
			RouterProperty properties = RouterProperty.getInstance();
			mailHost = properties.getPropWithDefault("bcg.delivery.smtpHost", "localhost");
			String str = properties.getProp("bcg.delivery.smtpHostPort");
			if (str != null) {
				mailHostPort = Integer.parseInt(str);
			}
		} catch (Exception e) {
			error(sourceMethod, "Error in getting SMTP properties. Sender initialization failed. Exception is " + VMSLog.getStackTrace(e));
			throw new BCGSenderException(e.getMessage());
		}
		
		debug(sourceMethod, "Exiting method init()");
	}
	
	public SenderResult send(BusinessDocumentInterface document) {
		String sourceMethod = "send";
		debug(sourceMethod, "Entering method send()");
		
		debug(sourceMethod, "Entering default method send()");
		
		// Status starts as "failed" and changes to "sent" only after a transport send completes
		// without an exception.
		int retryCount = 0;
		this.document = (BusinessDocument) document;
		result = new SenderResult();
		result.setSendStatus("failed");
		nTotalRetries = deliveryConfig.getTransportRetry();
		retryInterval = deliveryConfig.getTransportInterval();
		
		/********** first attemt of delivery using SMTP sender **********/
		try {
			
			getSMTPProperties();
			getMessageProperties();
			sendMessage();
		} catch (Exception e) {
			result.setSendStatus("failed");
			result.setAttribute("DeliveryException", e);
			info(sourceMethod, "Exception in delivering the message in first attempt. Exception is: " + VMSLog.getStackTrace(e));
		}
		// Marks when the attempt ended, so the first retry waits a full interval from this moment.
		lastAttemptTime = System.currentTimeMillis();
		
		// if the message did not get delivered... then retrying the message delivery as per the config parameter numberOfTransportRetry
		try {
			boolean success = result.getSendStatus().equalsIgnoreCase("sent") ? true : false;
			// if the retry count is non zero, then only proceed with retry operation
			if (!success) {
				
				// Retries run when this attribute is missing or holds any value other than zero; a
				// zero skips every retry.
				Integer gwRtrCnt = (Integer) deliveryConfig.getAttribute("gw_currntretry_cnt");
				if (gwRtrCnt == null || gwRtrCnt.intValue() != 0) {
					// With nTotalRetries set to 3, retryCount goes 0, 1, 2, so there are at most
					// three sends after the first; a count of zero or less means no retries. Each
					// retry only resends the message and does not reload properties.
					while (retryCount < nTotalRetries) {
						info(sourceMethod, "Transport retry count: " + retryCount);
						/************
						 * wait until the retry interval has passed since the last attempt
						 ************/
						long timeSinceLastAttempt = System.currentTimeMillis() - lastAttemptTime;
						// The interval is taken as milliseconds. With a 5000 interval and 2000 ms
						// since the last attempt, the thread sleeps 3000 ms; after 6000 ms,
						// timeLeft is negative and the sleep is 0.
						long timeLeft = retryInterval - timeSinceLastAttempt;
						try {
							Thread.sleep(Math.max(0, timeLeft));
						} catch (InterruptedException ie) {
							// An interrupt ends the retries and stays set on the thread.
							info(sourceMethod, "Interrupted in doRetry");
							Thread.currentThread().interrupt();
							break;
						}
						
						/************
						 * send message: depending upon the result 'success variable'would be set
						 ************/
						
						try {
							sendMessage();
						} catch (Exception ie) {
							result.setSendStatus("failed");
							info(sourceMethod, "Exception in sending message. Exception is: " + VMSLog.getStackTrace(ie));
						}
						lastAttemptTime = System.currentTimeMillis();
						success = result.getSendStatus().equalsIgnoreCase("sent") ? true : false;
						
						/************
						 * If the message delivery probably was successful, exit the loop and
						 * return else warn the failure and increase the counter 'retryCount'
						 * value
						 ************/
						if (success) {
							// The logged number is the zero-based retryCount, so the first retry
							// is reported as 0.
							info(sourceMethod, "Transport retry sucessful in " + retryCount + "attempt");
							break;
						} else {
							BcgException bcge = null;
							/************
							 * warns the failure
							 ************/
							StringBuffer sb = new StringBuffer();
							sb.append("Transport retry ").append(retryCount).append(" for message failed. ");
							
							/************
							 * retrieving the exception type present in result object
							 ************/
							Exception exp = (Exception) result.getAttribute("DeliveryException");
							String errorReason = "";
							if (exp != null) {
								errorReason = exp.getClass().getName() + " : " + exp.getMessage();
							}
							
							Gateway gateway = (Gateway) context.getContext("GATEWAY");
							
							// The warning parameters are the retry number, document UUID, error
							// text and gateway name joined with "|".
							bcge = new BcgException(sb.toString(), Integer.toString(retryCount) + "|" + document.getDocumentUUID() + " |'" + errorReason + "'| " + gateway.getGWNamePartnerAndId(), null,
									"250009");
							DbLogger.warn(sourceMethod, "250012", (BusinessDocument)document, sb.toString(), bcge);
							retryCount++;
						}
					}
				}
			} else {
				info(sourceMethod, "message delivery sucessful in first attemt");
			}
			
		} catch (Exception e) {
			result.setSendStatus("failed");
			result.setAttribute("DeliveryException", e);
			error(sourceMethod, "Exception in send() method. Exception is " + VMSLog.getStackTrace(e));
		} finally {
			// Runs on every path, including a break after an interrupt, so no connection stays
			// open once send returns.
			close();
		}
		return result;
	}
	
	private void sendMessage() {
		String sourceMethod = "sendMessage";
		debug(sourceMethod, "Entering method sendMessage()");
		
		try {
			Properties properties = new Properties();
			// Falls back to localhost here as well, in case init did not set a host.
			properties.put("mail.smtp.host", mailHost == null ? "localhost" : mailHost);
			Session session = null;
			
			if (smtpAuthenticationRequired){
				session = session.getInstance(properties, getAuthenticator());
			} else{
				session = session.getInstance(properties, null);
			}
			
			// Closes any transport left from an earlier attempt before opening a new one.
			close();
			// JavaMail chooses the transport registered for the address type, which is SMTP for an
			// InternetAddress.
			transport = session.getTransport(addresses[0]);
			// Connects with the stored credentials whether or not authentication is required; user
			// and password may be null when it is not.
			transport.connect(mailHost,mailHostPort,smtpUser,smtpPassword);
			transport.sendMessage(mimeMessage, addresses);
			
			result.setSendStatus("sent");
			
			info(sourceMethod, "Sent mail msg '' to '" + addresses + "', at " + new Date());
			
			debug(sourceMethod, "<< sendAttempt()");
		} catch (SendFailedException sfe) {
			error(sourceMethod, "SendFailedException in sendMessage(). Exception is " + VMSLog.getStackTrace(sfe));
			result.setSendStatus("failed");
			result.setAttribute("DeliveryException", sfe);
		} catch (MessagingException me) {
			error(sourceMethod, "MessagingException in sendMessage(). Exception is " + VMSLog.getStackTrace(me));
			result.setSendStatus("failed");
			result.setAttribute("DeliveryException", me);
		} catch (Exception e) {
			error(sourceMethod, "Exception in sendMessage(). Exception is " + VMSLog.getStackTrace(e));
			result.setSendStatus("failed");
			result.setAttribute("DeliveryException", e);
		}
		
		debug(sourceMethod, "Exiting method sendMessage()");
	}
	
	/**
	 * Errors while closing are logged and swallowed so cleanup never replaces the delivery
	 * outcome.
	 */
	private void close() {
		String sourceMethod = "close";
		debug(sourceMethod, "Entering method close()()");
		try {
			if (transport != null) {
				transport.close();
			}
		} catch (Exception e) {
			error(sourceMethod, "Exception in close() method. Exception is " + VMSLog.getStackTrace(e));
		}
		debug(sourceMethod, "Exiting method close()()");
	}
	
	private void getSMTPProperties() throws Exception {
		String sourceMethod = "getSMTPProperties";
		debug(sourceMethod, "Entering method getSMTPProperties()");
		String uri = ((String) deliveryConfig.getAttribute("URI")).toLowerCase().trim();
		int ix = uri.indexOf(":");
		if (ix > 0) {
			mailAddress = uri.substring(ix + 1);
			smtpAuthenticationRequired = deliveryConfig.getAuthenticationRqrd();
			smtpUser = (String) deliveryConfig.getAttribute("URILOGIN");
			smtpPassword = null;
			try {
				// Password bytes are turned into a String with the platform default charset; an
				// empty or absent array leaves the password null.
				byte[] pwd = (byte[]) deliveryConfig.getAttribute("URIPASSWORD");
				debug(sourceMethod, "pwd len = " + (pwd == null ? 0 : pwd.length));
				if (pwd != null && pwd.length != 0) {
					smtpPassword = new String(pwd);
				}
			} catch (Exception ex) {
				error(sourceMethod, "Pwd error: " + VMSLog.getStackTrace(ex));
			}
			
			// When authentication is required, a blank user or password stops the send before any
			// message is built.
			if (smtpAuthenticationRequired) {
				if (smtpUser == null || smtpUser.trim().length() == 0)
					throw new Exception("User ID is not defined, required for authentication");
				if (smtpPassword == null || smtpPassword.trim().length() == 0)
					throw new Exception("Password is not defined, required for authentication");
			}
         debug(sourceMethod, "Exiting method getSMTPProperties()");
         return;
		}
	else throw new Exception("Invalid SMTP URL: '" + uri + "'");
	}
	
	private void getMessageProperties() throws MessagingException, AddressException, IOException, Exception {
		String sourceMethod = "getMessageProperties";
		debug(sourceMethod, "Entering method getMessageProperties()");
		
		file = document.getLocation();
		// The document file becomes the message body through a file-backed data source, so the
		// content is read from disk when the message is written.
		DataSource source = new FileDataSource(file);
		mimeMessage = new com.ibm.bcg.delivery.VcMimeMessage(session);
		mimeMessage.setDataHandler(new DataHandler(source));
		
		// The recipient is chosen in this order: the document's SmtpAddress, then an OutboundURI
		// containing "mailto" and a colon (its text after the first colon), then the address taken
		// from the gateway URI.
		String mailAddress_fromDoc = document.getValue("SmtpAddress");
		if (mailAddress_fromDoc == null) { // if not set in result document, use address from URI
			String uri = document.getValue("OutboundURI");
			if (uri != null && uri.trim().length() != 0) {
				int ixm = uri.toLowerCase().indexOf("mailto");
				int ix = uri.indexOf(":");
				if (ix > 0 && ixm >= 0) {
					mailAddress_fromDoc = uri.substring(ix + 1);
					debug(sourceMethod, "target document uri=" + uri + "; location=" + document.getLocation());
				}
			}
		}
		
		// The sender address is SmtpFrom, or TOASMdnEmailAddress if that is absent; if both are
		// blank, no From header is set.
		mailFrom = document.getValue("SmtpFrom");
		if (mailFrom == null) {
			mailFrom = document.getValue("TOASMdnEmailAddress");
		}
		
		mailAddress = (mailAddress_fromDoc != null) ? mailAddress_fromDoc : mailAddress;
		if (mailAddress == null || mailAddress.trim().length() == 0)
			throw new Exception("Recipient not specified");
		
		if (mailFrom != null && mailFrom.trim().length() != 0)
			mimeMessage.setFrom(new InternetAddress(mailFrom));

		// InternetAddress throws AddressException on a malformed recipient, which send records as
		// a failed first attempt.
		addresses[0] = new InternetAddress(mailAddress);
		mimeMessage.setRecipients(Message.RecipientType.TO, addresses);
		
		debug(sourceMethod, "VcMimeMessage :  \n" + "mailAddress = " + mailAddress + " \n" + "mailFrom = " + mailFrom);
		
		debug(sourceMethod, "Exiting method getMessageProperties()");
	}
	
	/**
	 * Reads the whole document file and decodes it with the platform default charset.
	 */
	private String getContent() throws IOException {
		String sourceMethod = "getContent";
		debug(sourceMethod, "Entering method getContent()");
		file = document.getLocation();
		byte[] data = Util.readFile(file);
		debug(sourceMethod, "Exiting method getContent()");
		return new String(data);
	}
	
	/**
	 * Returns the Authenticator object if required for authentication
	 */
	private Authenticator getAuthenticator() {
		String sourceMethod = "getAuthenticator";
		debug(sourceMethod, "Entering method getAuthenticator()");
		
		// Credentials are read from the fields when the session asks for them, not when the
		// authenticator is created.
		Authenticator auth = new Authenticator() {
			public PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(smtpUser, smtpPassword);
			}
		};
		debug(sourceMethod, "Exiting method getAuthenticator()");
		return auth;
	}
	
	/**
	 * Stops nothing; it only returns the result of the latest send, which is null before the first
	 * send.
	 */
	public SenderResult cancel() {
		return result;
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
