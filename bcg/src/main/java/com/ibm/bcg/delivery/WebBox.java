/*
 * Stores a business document in a message-box database. A header row is inserted through one
 * stored procedure that returns its MBOXID, and the file's bytes are then inserted through another
 * procedure in parts of at most 500 MB. Both steps share one JDBC connection. It is committed only
 * when an MBOXID came back and the content inserts finished without SQL or I/O errors, and rolled
 * back otherwise. send makes one attempt. If that attempt fails and the gateway configuration
 * holds a non-negative gw_currntretry_cnt, transportRetry repeats it up to the configured count,
 * spaced by the configured interval. init must run first, since it supplies the GatewayConfig,
 * retry settings and context that these steps read.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;
import com.ibm.bcg.bcgdk.gateway.SenderInterface;
import com.ibm.bcg.server.SenderResult;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.delivery.cache.GatewayConfig;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.DocumentConst;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.mail.util.SharedFileInputStream;

/**
 * @brief  This class is responsible delivering connecting to WebBox Message Repository and 
 * delivering incoming business document to the same.
 * 
 */
public class WebBox implements SenderInterface {

	private static final String POST_DOCUMENT = "LG_MSGBOXI_AH1";
	private static final String MBOXID = "MBOXID";
	private static final String PYLD_CONTENT_INSERT = "LG_MBOX_PAYLOADI";
	/**
	 * One megabyte in bytes; sendDocument multiplies it by 500 to get the part size.
	 */
	private static final long MB = 1048576;
	private static String sourceClass = WebBox.class.getName();
	private static BCGLogger logger = LoggerFactory
			.getLoggerInstance(sourceClass);
	private GatewayConfig deliveryConfig = null;
	/**
	 * Returned by both send and cancel. Each send sets its status, while a DeliveryException
	 * attribute stays from earlier attempts until it is replaced.
	 */
	private SenderResult result = new SenderResult();
	/**
	 * Taken from the gateway's transport retry settings in init; retryInterval is compared against
	 * elapsed milliseconds.
	 */
	private int nTotalRetries;
	private long retryInterval;
	private Context context;
	/**
	 * Time at which the latest attempt ended, used to space the retries.
	 */
	private long lastAttemptTime;

	/**
	 * Returns the current result without stopping any delivery.
	 */
	public SenderResult cancel() {

		return this.result;
	}

	public void init(Context context, Config deliveryConfig)
			throws BCGSenderException {
		this.context = context;
		// The cast requires the Config to be a GatewayConfig; any other type throws
		// ClassCastException here.
		this.deliveryConfig = (GatewayConfig) deliveryConfig;
		nTotalRetries = this.deliveryConfig.getTransportRetry();
		retryInterval = this.deliveryConfig.getTransportInterval();
	}

	public SenderResult send(BusinessDocumentInterface document) {

		String methodName = "send";
		// A failed first attempt is marked "failed" here, because sendDocument itself only ever
		// sets the "sent" status.
		boolean success = sendDocument(document);
		lastAttemptTime = System.currentTimeMillis();
		if (!success) {
			result.setSendStatus("failed");
		}
		// Called even after a success, in which case it only logs.
		transportRetry(document);

		logExit(methodName, "Send process completed for VUID: "
				+ document.getDocumentUUID());

		return this.result;
	}

	private void transportRetry(BusinessDocumentInterface document) {
		String sourceMethod = "transportRetry";
		int retryCount = 0;
		try {
			boolean success = result.getSendStatus().equalsIgnoreCase("sent");
			if (success) {
				logInfo(sourceMethod, "message delivery sucessful in first attemt");
			} else {
				Integer gwRtrCnt = (Integer) deliveryConfig
						.getAttribute("gw_currntretry_cnt");
				// Retries happen only when the configuration holds gw_currntretry_cnt with a value
				// of 0 or more; otherwise the failed status stands.
				if (gwRtrCnt != null && gwRtrCnt.intValue() >= 0) {
					for (; retryCount < nTotalRetries; retryCount++) {
						logInfo(sourceMethod, "Transport retry count: "
								+ retryCount);

						long timeSinceLastAttempt = System
								.currentTimeMillis() - lastAttemptTime;
						// Sleeps only for what remains of the interval: with an interval of 5000
						// and 1200 ms already passed it sleeps 3800, and an attempt that took
						// longer than the interval gives no sleep at all.
						long timeLeft = retryInterval - timeSinceLastAttempt;
						try {
							Thread.sleep(Math.max(0, timeLeft));
						} catch (InterruptedException ie) {
							logInfo(sourceMethod, "Interrupted in doRetry");
							// Restores the interrupt flag and stops retrying, leaving the status
							// as failed.
							Thread.currentThread().interrupt();
							return;
						}

						try {
							// The returned boolean is ignored; success is judged from the shared
							// result's status, which sendDocument sets to "sent".
							sendDocument(document);
						} catch (Exception e) {
							result.setSendStatus("failed");
							logInfo(sourceMethod,
									"Exception in sending message. Exception is: "
											+ VMSLog.getStackTrace(e));
						}
						lastAttemptTime = System.currentTimeMillis();
						success = result.getSendStatus().equalsIgnoreCase(
								"sent");
						if (success) {
							logInfo(sourceMethod, "Transport retry sucessful in "
									+ retryCount + "attempt");
							return;
						}

						BcgException bcge = null;

						String msg = "Transport retry " + retryCount
								+ " for message failed. ";
						Exception exp = (Exception) result
								.getAttribute("DeliveryException");
						String errorReason = "";

						if (exp != null) {
							errorReason = exp.getClass().getName() + " : "
									+ exp.getMessage();
						}

						// Requires the context to hold the Gateway under "GATEWAY". Without it, an
						// exception is thrown inside the loop, and the outer catch ends the
						// retries as failed.
						Gateway gateway = (Gateway) context
								.getContext("GATEWAY");

						// The detail string joins the retry number, document UUID, quoted failure
						// text and gateway description, separated by "|".
						bcge = new BcgException(
								msg,
								retryCount + "|"
										+ document.getDocumentUUID() + " |'"
										+ errorReason + "'| "
										+ gateway.getGWNamePartnerAndId(), null,
								"250009");
						// One warning is written through DbLogger for each failed retry.
						DbLogger.warn(sourceMethod,
								"250012",
								(BusinessDocument) document, msg, bcge);

					}

					return;
				}
			}
		} catch (Exception e) {
			result.setSendStatus("failed");
			result.setAttribute("DeliveryException", e);
			logError(sourceMethod, "Exception in send() method. Exception is ",
					e.fillInStackTrace());
		}// end of Exception

	}

	private boolean sendDocument(BusinessDocumentInterface document) {

		String methodName = "sendDocument";
		Connection conn = null;
		int mboxID = 0;
		// 500 MB is 524288000 bytes; content up to this size goes in as one part and larger
		// content in several parts.
		long CONTENT_CAP = (MB) * 500;
		SharedFileInputStream contentStream = null;
		boolean success = false;

		logEntry(methodName, "Sending document..: "
				+ document.getDocumentUUID());
		try {
			/**
			 * Obtain a connection to the web box database.
			 */
			conn = DBManager.getConnection(false);

			if (conn != null) {
				logDebug(methodName, "Repository connection obtained");
				// A non-numeric ChannelId makes insertDocInfo throw NumberFormatException, which
				// none of the catch clauses below handle, so it passes out through send.
				mboxID = insertDocInfo(document, conn);
				// An MBOXID of 0 means the procedure returned no row; no content is inserted and
				// the connection is rolled back.
				if (mboxID > 0) {
					long contentSize = document.getDocument().length();
					
                    
					// SharedFileInputStream lets each part be read as its own stream over a byte
					// range of the same file.
					contentStream = new SharedFileInputStream(document.getDocument().getAbsolutePath());
					
					if (contentSize > CONTENT_CAP) {

                       logDebug(methodName, "Payload content is greate than content cap");
                       int partNumber = 1;
                       int chunkSize = (int) CONTENT_CAP;
                       long startPos = 0;

                       // For a 1200 MB file, part 1 covers bytes 0 to 524288000, part 2 the next
                       // 524288000 and part 3 the remaining 209715200. chunkSize shrinks to the
                       // remainder before the last pass, and the loop ends when contentSize
                       // reaches 0.
                       while (contentSize > 0) {
                    	   
                       InputStream chunkStream = contentStream.newStream(startPos, startPos+chunkSize);
                      
                       logDebug(methodName, "Obtained chunk stream");
                       insertContent(conn, mboxID, chunkStream,
                             chunkSize, partNumber++);
                      
                       startPos += chunkSize;
                       contentSize = contentSize - chunkSize;
                       chunkSize = (int) ((contentSize > CONTENT_CAP) ? CONTENT_CAP		
							: contentSize);
					    }
					} else {

					logDebug(methodName, "Payload content is less than content cap");
					// The int cast cannot overflow here, because contentSize is at most
					// CONTENT_CAP.
					insertContent(conn, mboxID, contentStream, (int) contentSize,
							1);
					}
					logDebug(methodName, "Document delivered to repository");
					this.result.setSendStatus("sent");
					success = true;
				} else {
					logDebug(methodName,
							"Unable to fetch out MBOXID, subsequent content update failed");
				}
			} else {
				logDebug(methodName,
						"Unable to obtain connection the the repository");
			}
		} catch (FileNotFoundException e) {
			// A missing file is logged but sets no DeliveryException, unlike the SQL and I/O
			// cases.
			logError(methodName, "FileNotFoundException ", e.fillInStackTrace());

		} catch (SQLException e) {
			logError(methodName, "DBSQL process failure ", e.fillInStackTrace());
			result.setAttribute("DeliveryException", e);
		} catch (IOException e) {
			logError(methodName, "Fail connecting content file ",
					e.fillInStackTrace());
			result.setAttribute("DeliveryException", e);
		} finally {
			try {
				if (contentStream != null)
					contentStream.close();
			} catch (Exception exp) {

			}

			// Commit or rollback decides whether the header row and all its parts persist
			// together; errors from this step and from closing are ignored.
			try {
				if (conn != null) {
					if (success)
						conn.commit();
					else
						conn.rollback();

				}
			} catch (Exception exp) {
			}

			try {
				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (Exception exp) {
			}
		}

		return success;
	}

	private int insertDocInfo(BusinessDocumentInterface document,
			Connection conn) throws SQLException {
		String methodName = "insertDocInfo";
		com.ibm.bcg.co.db.CallableStatementWrapper st = null;
		ResultSet rs = null;
		int mboxID = 0;
		try {
			// Positions 1 to 8 follow the procedure's parameters: channel, document UUID, parent
			// UUID, gateway id, destination type, the WEB_BOX_SUCCESS status, file size and output
			// file name.
			st = DBManager.getStatement(POST_DOCUMENT, 1, 0, 8, conn);
			String channelVal = (String) document.getAttribute("ChannelId");
			String destinationType = (String) document
					.getAttribute("DestinationType");
			int channelID = Integer.parseInt(channelVal);
			st.setInt(1, channelID);
			st.setString(2, document.getDocumentUUID());
			st.setString(3, document.getDocumentParentUUID());
			st.setInt(4, getGatewayID());
			st.setString(5, destinationType);
			st.setInt(6, DocumentConst.WEB_BOX_SUCCESS);
			
			long docSize = document.getDocument().length();
			logDebug(methodName, "Setting document size against parameter 7 "+docSize);
			st.setLong(7, docSize);
            
			String outFilename = (String)document.getAttribute("x-out-filename");
			
			String origFilename = (String)document.getAttribute("x-aux-in-file-name");
			logDebug(methodName, "Out Filename & Original Filename: "+outFilename+" & "+origFilename);
			
			// Output names that are empty or longer than 60 characters are bound as SQL NULL
			// instead.
			if(valid(outFilename)){
				st.setString(8, outFilename);
				logDebug(methodName, "Updated filename: "+outFilename);
			}else{
				st.setNull(8, Types.VARCHAR);
			}
			
			st.execute();
			// Only the MBOXID column of the first row is read; no result set or no row leaves the
			// id at 0.
			rs = st.getResultSet();
						
			if (rs != null)
				if (rs.next()) {
					// Use name, not ordinal position
					mboxID = rs.getInt(MBOXID);
				}

		} catch (InstantiationException e) {
			logError(methodName, "Fail to instantiate ", e.fillInStackTrace());
			// Failures of these kinds from the statement wrapper are rethrown as SQLException
			// carrying only the message, so sendDocument's SQL handler covers them.
			throw new SQLException(e.getMessage());
		} catch (IllegalAccessException e) {
			logError(methodName, "Illegal Access ", e.fillInStackTrace());
			throw new SQLException(e.getMessage());
		} catch (SQLException e) {
			logError(methodName, "DBSQL process failure ", e.fillInStackTrace());
			throw new SQLException(e.getMessage());
		} finally {
			if (st != null) {
				st.closeNoException();
				st = null;
			}
		}
		return mboxID;
	}
	

/**
 * Accepts names of 1 to 60 characters; null or empty names fail.
 */
private boolean valid(String outFilename){
		
		boolean flag = false;
		flag = ((outFilename != null) && (outFilename.length() > 0) && (outFilename.length() <= 60))? true: false;
		return flag;
	}

	private void insertContent(Connection conn, int mboxID,
			InputStream contentStream, int contentSize, int partNumber)
			throws SQLException {
		String methodName = "insertContent";

		com.ibm.bcg.co.db.CallableStatementWrapper st = null;

		try {
			st = DBManager.getStatement(PYLD_CONTENT_INSERT,
					1,
					0, 3, conn);

			st.setInt(1, mboxID);
			st.setInt(2, partNumber);

			// Binds exactly contentSize bytes from the stream, which is the length of one part.
			st.setBinaryStream(3, contentStream, contentSize);

			st.execute();

			logDebug(methodName, "Payload content inserted successfully");

		} catch (SQLException e) {
			logError(methodName, "Content insertion failure",
					e.fillInStackTrace());
			throw new SQLException(e.getMessage());
		} catch (InstantiationException e) {
			// Unlike SQLException, these two exceptions are logged and not rethrown, so
			// sendDocument still counts the part as stored.
			logError(methodName, "Instantiation Exception",
					e.fillInStackTrace());
		} catch (IllegalAccessException e) {
			logError(methodName, "Illegal Access Exception",
					e.fillInStackTrace());
		} finally {
            if(st != null){
			   st.closeNoException();
		      logDebug(methodName, "Statement closed");
            }
		}
	}

	private int getGatewayID() {
		String methodName = "getGatewayID";
		GatewayConfig gwConfig = null;
		int gatewayID = 0;
		try {
			gwConfig = this.deliveryConfig;
			if (gwConfig != null) {
				// A null deliveryConfig leaves the id at 0.
				gatewayID = Integer.parseInt(gwConfig.getGatewayId());
			}
		} catch (ClassCastException cce) {
			logDebug(methodName,
					"ClassCastException reached in JDBCSender while retrieving gatewayid");
			// If reading getGatewayId throws ClassCastException, the id is parsed from the
			// GATEWAYID attribute instead.
			gatewayID = Integer.parseInt((String) this.deliveryConfig
					.getAttribute("GATEWAYID"));
		}
		return gatewayID;
	}


	private int getDocumentSize(BusinessDocumentInterface document) {

		// Returns 0 when the document has no file; the file length is narrowed to int.
		File documentFile = document.getDocument();
		int fileSize = 0;
		if (documentFile != null) {
			fileSize = (int) documentFile.length();
		}
		return fileSize;
	}

	/** Logging Utilities */
	private static void logDebug(String methodName, String message) {
		// Debug, entry, exit and info messages are built by the callers but written only when
		// debug logging is enabled for this class; errors are always written.
		if (DebugLogger.isDebugEnabled(sourceClass))
			logger.debug(sourceClass, methodName, message);
	}

	private static void logError(String methodName, String message, Throwable th) {
		logger.error(sourceClass, methodName, message, th);
	}

	private static void logEntry(String methodName, String message) {
		if (DebugLogger.isDebugEnabled(sourceClass))
			logger.entry(sourceClass,methodName, message);
	}

	private static void logExit(String methodName, String message) {
		if (DebugLogger.isDebugEnabled(sourceClass))
			logger.exit(sourceClass,methodName, message);
	}
	private void logInfo(String sourceMethod, String message){
		
		if (DebugLogger.isDebugEnabled(sourceClass)) {
			logger.info(sourceClass, sourceMethod, message);
		}
	}
	
	/**
	 * Prints valid for a 14-character name (true) and for one longer than 60 characters (false).
	 */
	public static void main(String[] args) {
		WebBox wbox = new WebBox();
		System.out.println("first value: "+wbox.valid("sdfsfasfdfdsfs"));
        System.out.println("Second value: "+wbox.valid("sdfsfasfdfdsfssdfsfasfdfdsfssdfsfasfdfdsfssdfsfasfdfdsfssdfsfasfdfdsfssdfsfasfdfdsfssdfsfasfdfdsfssdfsfasfdfdsfssdfsfasfdfdsfs"));
	}

}
