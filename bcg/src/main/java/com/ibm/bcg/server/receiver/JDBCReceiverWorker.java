package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverUtil;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverFrameworkInterface;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.DocumentConst;
import com.ibm.bcg.server.admin.BCGAdminServiceException;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.webbox.WebBoxMessage;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Polling thread. Each cycle runs the fetch stored procedure and groups the returned rows by
 * message ID. It writes each message's parts to a file, hands that file to the receiver framework
 * and records the resulting status in LG_MBOX. Cycles repeat, sleeping pollInterval between them,
 * until stopWork is called.
 */
public class JDBCReceiverWorker extends Thread {

	public final static String copyright = "Licensed Materials - Property of Example Corp  5724-E75, 5724-E87,5724-L68, 5724-L69. (C) Copyright Example Corp. 2001, 2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Name of the class for tracing use.
	 */
	private static String sourceClass = JDBCReceiverWorker.class.getName();

	/**
	 * Static instance of the logger used to write logs to message.log.
	 */
	private static BCGLogger logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	// Flag to check, whether Worker Thread is active
	private volatile boolean active = false;

	// Set by stopWork, so a stop requested before run starts is not lost
	private boolean stopRequested = false;

	// Transport Type
	private String transportType = null;

	// Receiver name
	private String receiverName = null;

	private Config receiverConfig = null;

	/**
	 * Set once in init and always positive after construction, because every source that gives
	 * zero or less falls through to the default.
	 */
	private long pollInterval = 0;

	// Require document should be loaded in an HasMap so that multiple streams
	// for one messageID can be accumulated at once
	private HashMap<String, WebBoxMessage> requestDoc = null;

	// Polling interval in milliseconds to check the repository for getting the
	// list of request available
	private final long DEFAULT_POLL_INTERVAL = (5 * 60) * 1000;

	// Name of the custom property. If not defined the DEFAULT_POLL_INTERVAL
	// will be used.
	private final String POLL_INTERVAL = "bcg.receiver.webbox.pollinterval";

	/**
	 * Receiver configuration attribute, read only when the router property gives no usable
	 * interval.
	 */
	private final String POLLINTERVAL = "POLLINTERVAL";

	// Fetch Request Stored Procedure
	private final static String FETCH_REQUEST = "LG_MBOXS_WRK";

	// Datasource name for connection
	private static final String REPOSITORY_CONNECTION = "com.ibm.bcg.webbox.ds.jndi";

	// Object names as found in Database and after query execution

	private static final String FR_BUSINESSID = "FRBUSINESSID";

	private static final String TO_BUSINESSID = "TOBUSINESSID";

	private static final String MESSAGEID = "MESSAGEID";

	private static final String DOC_CONTENT = "DOC_CONTENT";

	private static final String PAYLOAD_PART_NUMBER = "PAYLOADPARTNUM";

	private static final String DESTTYPE = "DESTNAME";
	
	private static final String CHANNELID = "CHANNELID";
	
	private final String DOC_REQUEST_PER_POLL = "bcg.receiver.webbox.pollresultcount";
	
	private final int DEFAULT_POLLRESULTCOUNT = 1;
	
	/**
	 * Always at least 1 after init.
	 */
	private int pollResultCount;
	

	// SQL statement to update the status

	private static final String UPDATE_REQUEST = "update LG_MBOX SET DOC_STATUS=? where MESSAGEID=?";

	// Column holding the document file name

	private static final String FILENAME = "DOC_NAME";

	/**
	 * Constructor for Receiver Worker. Initializes the members and prepare
	 * worker thread for execution
	 * 
	 * @param config
	 *            Reference to the actual configuration created for this
	 *            receiver. This object holds all the configuration parameters
	 *            needed for this receiver.
	 * @param transportType
	 *            TransportType of the executing transport
	 */

	public JDBCReceiverWorker(Config config, String transportType) {
		this.transportType = transportType;
		this.receiverName = config.getName();
		this.receiverConfig = config;
		requestDoc = new HashMap<String, WebBoxMessage>();
		// init reads receiverConfig, so it must run after the field is assigned above.
		init();
		logDebug("Constructor", "Receiver Worker created for: " + receiverName);
	}

	/**
	 * Method definition for polling the repository
	 * 
	 */
	public void run() {

		final String methodName = "run";

		synchronized (this) {
			active = !stopRequested;
			logEntry(methodName, "ReceiverWorker :" + receiverName + " Started");
		}
		// The flag is checked only between cycles, so a stop takes effect after the current poll
		// and sleep finish. That can be up to one poll plus one full interval.
		while (active) {
			pollRepository();
			// An interrupt only ends the sleep early; the loop goes on while active is still true.
			try {
				Thread.sleep(this.getPollInterval());
			} catch (InterruptedException e) {
				logError(methodName, "Thread Interruption Exception", e
						.fillInStackTrace());
			}
		}
		logExit(methodName, "ReceiverWorker: " + receiverName + "Stopped");
	}

	/**
	 * Method to initialize the receiver Worker
	 * 
	 */
	private void init() {
		// Order of precedence: router property, then the POLLINTERVAL attribute, then 5 * 60 *
		// 1000 = 300000 ms. A missing, zero, negative or non-numeric value at any level falls
		// through to the next.
		long tempVal = getPollIntervalFromProperties();
		tempVal = (tempVal > 0) ? tempVal : getPollIntervalFromConfig();
		this.pollInterval = (tempVal > 0) ? tempVal : DEFAULT_POLL_INTERVAL;
		
		int pollCount = initPollResultCount();
		// A missing, zero, negative or non-numeric property gives DEFAULT_POLLRESULTCOUNT, so at
		// least one.
		this.pollResultCount = ((pollCount > 0) ? pollCount:DEFAULT_POLLRESULTCOUNT); 
		
		
	}


	private long getPollInterval() {
		return this.pollInterval;
	}

	private int getPollResultCount() {
		return this.pollResultCount;
	}

	/*
	 * Method to read the poll result count from the router property.
	 * Returns 0 if it is not set or not a number.
	 */
	
	private int initPollResultCount() {
		int resultCount = 0;
		
		RouterProperty prop = RouterProperty.getInstance();
		String val = prop.getProp(DOC_REQUEST_PER_POLL);
		
		
		if (val != null) {
			try {
				resultCount = Integer.parseInt(val);
			} catch (NumberFormatException nfe) {
				// ignore no logging needed do nothing
			}
		}

		
		
		return resultCount; 
	}
	
	
	/*
	 * Method to initialize the pollinterval from router property
	 */
	private long getPollIntervalFromProperties() {
		// Value is in milliseconds because it goes straight to Thread.sleep; for example "60000"
		// polls once a minute.
		long pollInterval = 0;
		try {
			RouterProperty prop = RouterProperty.getInstance();
			String pollValue = prop.getProp(POLL_INTERVAL);
			if (pollValue != null) {
				pollInterval = Long.parseLong(pollValue);
			}
		} catch (NumberFormatException nfe) {
			// ignore no logging needed do nothing
		}
		return pollInterval;
	}

	/*
	 * Method to initialize the pollinterval from config
	 */
	private long getPollIntervalFromConfig() {
		long pollInterval = 0;
		try {
			String pollValue = (String) receiverConfig
					.getAttribute(POLLINTERVAL);
			if (pollValue != null) {
				pollInterval = Long.parseLong(pollValue);
			}
		} catch (NumberFormatException nfe) {
			// ignore no logging needed do nothing
		}
		return pollInterval;
	}

	/**
	 * Method definition to stop the current receiver thread
	 * 
	 */
	public void stopWork() {

		final String methodName = "stopWork";

		synchronized (this) {
			// The run loop sees this only at its next check of active, after the current poll and
			// sleep.
			stopRequested = true;
			active = false;
			logDebug(methodName, "Stopping receiver: " + receiverName);
		}
	}

	/**
	 * Method definition to poll the repository and trigger processing thread
	 * 
	 */
	private void pollRepository() {

		final String methodName = "pollRepository";

		ResultSet rs = null;
		CallableStatementWrapper st = null;
		
		if (DebugLogger.isDebugEnabled(sourceClass)) {
			logEntry(methodName, "Start Polling repository");
		}

		try {

			st = DBManager.getStatement(FETCH_REQUEST, 1, 0,
					0);
			st.execute();
			rs = st.getResultSet();
			logDebug(methodName, "Obtained resultset " + rs);

			/*
			 * Stored procedure response will have multiple rows for each
			 * message. The repeated messageID entries in the same resultSet
			 * should be grouped together using a WebBoxMessage object
			 */
			requestDoc.clear();
			// The map was cleared just above, so only this cycle's rows are processed. A null
			// result set leaves it empty and nothing is processed. The business IDs, destination
			// and file name are overwritten by every row of a message, so the last row's values
			// win.
			while (rs != null && rs.next()) {
				String messageID = rs.getString(MESSAGEID);
				WebBoxMessage message = null;
				// Rows sharing a message ID reuse the same WebBoxMessage, so its parts accumulate
				// across rows.
				if ((message = requestDoc.get(messageID)) == null) {
					message = new WebBoxMessage(messageID);
				}

				message.setFromBusinessID(rs.getString(FR_BUSINESSID));
				message.setToBusinessID(rs.getString(TO_BUSINESSID));
				// Each row contributes one stream, keyed by its payload part number.
				message.addStream(rs.getInt(PAYLOAD_PART_NUMBER), rs
						.getBinaryStream(DOC_CONTENT));
				message.setDestType(rs.getString(DESTTYPE));
				message.setFileName(rs.getString(FILENAME));

				// For an existing entry this stores the same object again, so it changes nothing.
				requestDoc.put(messageID, message);
				logDebug(methodName, "Populated WebBox request ", message);

			}

			logDebug(methodName, "Request waiting for process: "
					+ requestDoc.size());

			/*
			 * Once all the received rows are grouped by messageID, the
			 * streams of each message are written to its temp file.
			 */

			Iterator<WebBoxMessage> iter = requestDoc.values().iterator();
			WebBoxMessage message = null;

			// A write failure is only logged; the message still goes on to processRequests in this
			// cycle.
			while (iter.hasNext()) {
				message = iter.next();
				try {
					// Get the payload to a file
					(message).writeStreamsToFile();

				} catch (IOException e) {
					logError(methodName,
							"Error while writing to content file for message :"
									+ message.getMessageID(), e
									.fillInStackTrace());
				}
			}

			// Closing the statement/DB resources before processing
			closeStatement(st);

			// Reached only when the fetch and grouping completed; an SQLException above skips
			// processing for the whole cycle.
			processRequests();
			logDebug(methodName, "Processed requests");

		} catch (InstantiationException e) {
			logError(methodName, "Fail to instantiate ", e.fillInStackTrace());
		} catch (IllegalAccessException e) {
			logError(methodName, "Illegal Access ", e.fillInStackTrace());
		} catch (SQLException e) {
			logError(methodName, "DBSQL process failure ", e.fillInStackTrace());
		} finally {
			// Covers the exception paths, where the close before processRequests was not reached.
			closeStatement(st);
		}

		logExit(methodName, "Polling and processing completed for this cycle");
	}

	/**
	 * Closes the given statement, ignoring any error.
	 * 
	 * @param st
	 *            Statement to be closed, may be null
	 */
	private void closeStatement(CallableStatementWrapper st) {
		// Null-safe, so it can be called from finally even when getStatement failed.
		if (st != null) {
			st.closeNoException();
			st = null;
			logDebug("closeStatement", "Closed callablestatementwrapper");
		}
	}

	/**
	 * Method definition to process the received requests. It frames the
	 * envelope header and invokes the receiver framework to create FS inbox
	 * document.
	 */
	private void processRequests() {
		// Iterates in HashMap order, so messages are not processed in the order the procedure
		// returned them.
		if (requestDoc != null && requestDoc.size() > 0) {
			Iterator<WebBoxMessage> iter = requestDoc.values().iterator();
			while (iter.hasNext()) {
				processReceivedMessage(iter.next());
			}
		}
	}

	/**
	 * Method definition to process single received messages. It frames the
	 * envelope header and invokes the receiver framework to create FS inbox
	 * document.
	 * 
	 * @param message
	 *            Received WebBoxMessage for processing
	 */
	private void processReceivedMessage(WebBoxMessage message) {

		final String methodName = "processReceivedMessage";
		logEntry(methodName, "Start processing received message: "
				+ message.getMessageID());

		ReceiverFrameworkInterface rcvrFramework = BCGReceiverUtil
				.getReceiverFramework();
		ReceiverDocumentInterface rcvrDoc = BCGReceiverUtil
				.createReceiverDocument();
		rcvrDoc.setDocument(new File(message.getPayloadFilePath()));

		frameHeaders(rcvrDoc, message);
		logDebug(methodName, "Framed Headers: ", rcvrDoc.getAttributes());

		try {
			ReceiverDocumentInterface[] preProcessedDocs = rcvrFramework
					.preProcess(transportType, this.receiverName, rcvrDoc);

			logDebug(methodName, "Preprocessing completed: ", preProcessedDocs);

			// Status becomes WEB_BOX_INPROGRESS only when preprocessing returned at least one
			// document and every process call returned normally. Otherwise the message keeps
			// whatever status it already had.
			if (preProcessedDocs != null && preProcessedDocs.length > 0) {
				for (int count = 0, limit = preProcessedDocs.length; count < limit; 
					 count++) {
					rcvrFramework.process(transportType,
							preProcessedDocs[count]);
				}
				message.setStatus(DocumentConst.WEB_BOX_INPROGRESS);
				logDebug(methodName, "processing completed successfully: ",
						message);
			}
		} catch (BCGReceiverException e) {
			logError(methodName, "Fail during receiver process", e
					.fillInStackTrace());
		}

		// Runs in every case, including after a BCGReceiverException, so the stored status is
		// always written back.
		updateState(message);
		logExit(methodName, "Processing completed for message: "
				+ message.getMessageID() + " with status "
				+ message.getStatus());

	}

	private Connection getRepositoryConnection() {

		final String methodName = "getRepositoryConnection";

		Connection conn = null;
		RouterProperty prop = RouterProperty.getInstance();
		String dsJNDIName = prop.getProp(REPOSITORY_CONNECTION);

		logEntry(methodName, "Obtaining repository connection");

		// A configured JNDI name selects a user-defined data source; otherwise the product default
		// is used. Any lookup or connect failure is logged and null is returned.
		if (dsJNDIName != null) {
			logDebug(methodName, "WebBox repository JNDIName: " + dsJNDIName);

			JNDIUtility jndiUtility = JNDIUtility.getInstance();
			jndiUtility.setLocalCTX(true);
			try {
				DataSource ds = (DataSource) jndiUtility.lookup(dsJNDIName);

				logDebug(methodName, "Obtained user defined datasource: ", ds);
				conn = ds.getConnection();
				logDebug(methodName, "Connection obtained: ", conn);
			} catch (NamingException e) {
				logError(methodName, "Naming Exception: ", e.fillInStackTrace());
			} catch (SQLException e) {
				logError(methodName, "DB Connect Exception: ", e
						.fillInStackTrace());
			}
		} else {
			try {
				DataSource ds = BCGAdminServiceFactory.getAdminService()
						.getDataSource();
				logDebug(methodName,
						"Obtained product default datasource: ", ds);
				conn = ds.getConnection();
				logDebug(methodName, "Connection obtained: ", conn);
			} catch (BCGAdminServiceException e) {
				logError(methodName, "BCGAdmin Exception: ", e
						.fillInStackTrace());
			} catch (SQLException e) {
				logError(methodName, "DB Connect Exception: ", e
						.fillInStackTrace());
			}

		}

		logExit(methodName, "Establishing connection to the repository process over");
		return conn;
	}

	/**
	 * Method definition to set the envelope headers of the receiver document
	 * from the message
	 */

	private void frameHeaders(ReceiverDocumentInterface rcvrDoc,
			WebBoxMessage message) {

		final String methodName = "frameHeaders";

		logEntry(methodName, "adding headers");

		rcvrDoc.setAttribute("Message-ID", message.getMessageID());

		rcvrDoc.setAttribute("FromPartnerBusinessId", message
				.getFromBusinessID());

		rcvrDoc
				.setAttribute("ToPartnerBusinessId", message.getToBusinessID());

		rcvrDoc.setAttribute("ReceiverDestinationType", message.getDestType());

		rcvrDoc.setAttribute("x-aux-in-file-name", message.getFileName());

		rcvrDoc.setAttribute("x-aux-WebBoxDocument", "true");

		logExit(methodName, "Framing headers completed");
	}

	/**
	 * Method definition to update the status to message in the repository
	 */
	private void updateState(WebBoxMessage message) {

		final String methodName = "updateState";

		Connection conn = null;
		PreparedStatement ps = null;

		logEntry(methodName, "Updating message state: "
				+ message.getMessageID());

		try {
			// A separate connection is opened and closed for each message. A null connection skips
			// the update, and only the logs show it.
			conn = getRepositoryConnection();
			if (conn != null) {
				logDebug(methodName, "Repository connection obtained");

				ps = conn.prepareStatement(UPDATE_REQUEST);

				// Parameter 2 is MESSAGEID and parameter 1 is DOC_STATUS, matching the placeholder
				// order in UPDATE_REQUEST.
				ps.setString(2, message.getMessageID());
				ps.setInt(1, message.getStatus());
				ps.execute();

				logDebug(methodName, "Update completed for message: ", message);
			}

		} catch (SQLException e) {
			logError(methodName, "SQL Exception", e.fillInStackTrace());
		} finally {
			// Close failures are ignored so the connection below is still closed.
			if (ps != null) {

				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
				}
			}
		}

		logExit(methodName, "Updated message :" + message.getMessageID());
	}

	/**
	 * Utility method definition to write method level logs to the logger only
	 * when the global debug is enabled.
	 * 
	 * @param message
	 *            Message to be written to logger
	 */
	private static void logDebug(String methodName, String message) {
		if (DebugLogger.isDebugEnabled(sourceClass)) {
			logger.debug(sourceClass, methodName, message);
		}
	}

	/**
	 * Utility method definition to write method level logs to the logger only
	 * when the global debug is enabled.
	 * 
	 * @param message
	 *            Message to be written to logger
	 * @param obj
	 *            Object to be printed
	 */
	private static void logDebug(String methodName, String message, Object obj) {
		if (DebugLogger.isDebugEnabled(sourceClass)) {
			// The object is concatenated, so null prints as "null". The string is built only when
			// debug is enabled.
			logger.debug(sourceClass, methodName, message + obj);
		}
	}

	/**
	 * Utility method definition to write method level error logs to the
	 * logger.
	 * 
	 * @param methodName
	 *            Name of the method for which the error is written
	 * @param message
	 *            Message to be written to logger
	 * @param th
	 *            Throwable from which the error should be logged
	 */
	private static void logError(String methodName, String message, Throwable th) {
		logger.error(sourceClass, methodName, message, th);
	}

	/**
	 * Utility method definition to write method entry logs to the logger only
	 * when the global debug is enabled.
	 * 
	 * @param methodName
	 *            Name of the method
	 * @param message
	 *            Message to be written to logger
	 */
	private static void logEntry(String methodName, String message) {
		if (DebugLogger.isDebugEnabled(sourceClass)) {
			logger.entry(sourceClass, methodName, message);
		}
	}

	/**
	 * Utility method definition to write method exits logs to the logger only
	 * when the global debug is enabled.
	 * 
	 * @param methodName
	 *            Name of the method
	 * @param message
	 *            Message to be written to logger
	 */
	private static void logExit(String methodName, String message) {
		if (DebugLogger.isDebugEnabled(sourceClass)) {
			logger.exit(sourceClass, methodName, message);
		}
	}

}
