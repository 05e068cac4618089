/*
 * Records a received business document's state, both in the database and on the document itself.
 * logDirectToDB first records batch membership when BCG_BATCHID is set. It then runs the
 * LG_ACTIVITYI_RECEIVE statement with the parent ID, receive time, source address and provider
 * session id, and maps the statement's return code to its own result. failParentAndChildDocuments
 * marks a whole document tree Failed. markBatchStatusAsComplete updates one document's
 * batch-content row, and getMessageStoreConfig turns a Y/N document value into a boolean. Each
 * database call gets its statement from DBManager and closes it in a finally block.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

public class BusinessDocumentUtil {

	public static final String	copyright				= "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
																	+ "(C) Copyright IBM Corp. 2007 - All Rights Reserved. "
																	+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final String	CATEGORY				= BusinessDocumentUtil.class.getName( );

	private static final String	sourceClass				= BusinessDocumentUtil.class.getName( );

	/**
	 * Used only for the elapsed-time debug output of logDirectToDB, which is enabled at level 4.
	 */
	private static final BCGLogger			timing					= LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * When false, logDirectToDB skips the activity insert and returns 0, though batch recording
	 * still runs; it is an instance field, so each instance holds its own setting.
	 */
	private boolean				doLogToDB				= true;

	/**
	 * Written as the fourth parameter of CF_BATCHCONTENTSU.
	 */
	private static final int	BATCH_STATUS_COMPLETE	= 1;

	/**
	 * Returns 0 when the document is inserted, when the insert is skipped, or when it is a
	 * duplicate of a restarted document. Returns 2 for a duplicate that was not restarted and 1
	 * for any exception during the insert; any other value is the statement's own return code.
	 */
	public int logDirectToDB(BusinessDocument vcDoc) {

		final String sourceMethod = "logDirectToDB";

		if (DebugLogger.isDebugEnabled(sourceClass)) DebugLogger.debug(sourceClass, sourceMethod, "Attempting to Log to DB, Doc: " + vcDoc);

		long start = 0, end = 0;
		// start is only set when timing is loggable, and end is computed under the same check, so
		// the difference is only computed when both were captured.
		if (timing.isLoggable(sourceClass, 4)) start = System.currentTimeMillis( );

		Connection cn = null;
		CallableStatementWrapper st = null;
		ResultSet rs = null;
		int returnCode = 0;

		BatchDataAccess bda = new BatchDataAccess( );
		// Batch-recording failures are logged and swallowed so that activity logging still goes
		// ahead.
		try {
			if (vcDoc.getValue("BCG_BATCHID") != null) {
				DebugLogger.debug(sourceClass, sourceMethod, "Into inserting batch transaction");
				bda.InsertBatchTransaction(vcDoc);
			}
		}
		catch (Exception e) {
			DebugLogger.error(sourceClass, sourceMethod, "Error in Batch Updation ", e);
		}

		if (!doLogToDB) {

			returnCode = 0;

		} else {

			try {

				try {
					// If getting the statement throws, one more attempt is made with the same
					// arguments; a second failure reaches the outer catch and yields 1.
					st = DBManager.getStatement("LG_ACTIVITYI_RECEIVE", 0, 0, 4);
				}
				catch (Exception e) {

					st = DBManager.getStatement("LG_ACTIVITYI_RECEIVE", 0, 0, 4);
				}

				st.setString(1, vcDoc.getParentID( ));
				// ReceivedDocumentTimestamp is parsed as epoch milliseconds, so "1000" becomes one
				// second after the epoch; if it is absent the current time is used. Non-numeric
				// text throws and leads to a return of 1.
				st.setTimestamp(2, (vcDoc.getValue("ReceivedDocumentTimestamp") != null) ? new java.sql.Timestamp(Long.parseLong(vcDoc.getValue("ReceivedDocumentTimestamp"))) : new java.sql.Timestamp(System.currentTimeMillis( )));
				// "-" stands in for a missing source address.
				st.setString(3, (vcDoc.getValue("FromIPAddress") != null) ? vcDoc.getValue("FromIPAddress") : "-");
				// Set provider session id

				if (vcDoc.getValue("x-aux-prov-session-id") != null) {
					// Non-integer text throws NumberFormatException, which the outer catch turns
					// into a return of 1.
					int provId = Integer.parseInt(vcDoc.getValue("x-aux-prov-session-id"));
					st.setInt(4, provId);
				} else {
					st.setNull(4, Types.INTEGER);
				}

				st.execute( );

				returnCode = st.getReturnCode( );
				if (returnCode == 2) {

					DebugLogger.debug(sourceClass, sourceMethod, "Doc already in table " + vcDoc.getVUID( ));

					// A duplicate is accepted as success for a restarted document. Returning from
					// inside the try still closes the statement but skips the timing log.
					if (vcDoc.isRestarted( )) {
						return 0;
					}
					DebugLogger.error(sourceClass, sourceMethod, "Doc already in table " + vcDoc.getVUID( ) + " but not restarted");
					return 2;
				} else {
					DebugLogger.debug(sourceClass, sourceMethod, "inserted doc " + vcDoc.getVUID( ));
				}

			}
			catch (Exception e) {
				DebugLogger.error(sourceClass, sourceMethod, "Error in logDirectToDB()", e);
				returnCode = 1;
			}
			finally {
				if (st != null) {
					st.closeNoException( );
				}
			}
		}

		if (timing.isLoggable(sourceClass, 4)) {
			end = System.currentTimeMillis( );
			timing.debug(sourceClass, sourceMethod, "logDirectToDB() time: " + (end - start) + " ms");
		}

		return returnCode;

	}

	/**
	 * This method fails a document and all its child documents, recursively. A copy of the
	 * given event message is added to the state of each failed document.
	 * 
	 * @param busDoc
	 *          the document to fail.
	 * @param eventMsg
	 *          event message describing the failure, may be null.
	 * @return the failed document
	 */
	public BusinessDocument failParentAndChildDocuments(BusinessDocument busDoc, Message eventMsg) {
		final String sourceMethod = "failParentAndChildDocuments";
		ArrayList childList = null;
		int childCount = 0;
		// A null document is returned unchanged.
		if (busDoc != null) {
			childList = busDoc.getChildBDOs( );
			if (childList != null) {
				childCount = childList.size( );
				// Children are failed depth-first, before their parent; each result is written
				// back into its list slot, and since the recursion returns its argument, the slot
				// keeps the same object.
				for (int count = 0; count < childCount; count++) {
					BusinessDocument childNode = (BusinessDocument) childList.get(count);
					childNode = failParentAndChildDocuments(childNode, eventMsg);
					childList.set(count, childNode);
				}
			}
			DebugLogger.debug(sourceClass, sourceMethod, "Failing doc " + busDoc.getDocumentUUID( ));
			busDoc.getState( ).setCurrentState("Failed");

			if (eventMsg != null) {
				// Each document gets its own message, built from the original's code, final state,
				// type and MessageName and then filled with that document's values; eventMsg
				// itself is never added.
				Message tempEventMsg = new Message(eventMsg.getMessageCode( ), eventMsg.getFinalState( ), eventMsg.getType( ));
				tempEventMsg.setValue("MessageName", eventMsg.getValue("MessageName"));
				tempEventMsg.setDocumentValues(busDoc);
				busDoc.getState( ).addMessage(tempEventMsg);
			}
		}
		return busDoc;
	}

	/**
	 * Mark the batch status as complete in BatchContent table
	 * 
	 * @param doc
	 */
	public void markBatchStatusAsComplete(BusinessDocument doc) {

		final String sourceMethod = "markBatchStatusAsComplete";

		DebugLogger.debug(sourceClass, sourceMethod, ">>> markBatchStatusAsComplete ");

		String batchId = null, vuId = null;

		// With a null document nothing is updated.
		if (doc != null) {

			batchId = doc.getValue("BCG_BATCHID");
			vuId = doc.getVUID( );
			boolean failed = false;

			CallableStatementWrapper stUpdate = null;

			try {

				// Parameters are batch id, VUID, null, the complete status and null. Any failure
				// is logged and swallowed, so callers get no signal.
				stUpdate = DBManager.getStatement("CF_BATCHCONTENTSU", 1, 0, 5);

				int status = BATCH_STATUS_COMPLETE;

				stUpdate.setString(1, batchId);
				stUpdate.setString(2, vuId);
				stUpdate.setNull(3, Types.INTEGER);
				stUpdate.setInt(4, status);
				stUpdate.setNull(5, Types.INTEGER);
				stUpdate.execute( );

				DebugLogger.debug(sourceClass, sourceMethod, ">>> Updated the batch status as complete for VUID = " + vuId + " and batchId = " + batchId);
			}
			catch (Exception e) {
				failed = true;
				DebugLogger.error(sourceClass, sourceMethod, ">>> Updated the batch status as complete for VUID = " + vuId + " and batchId = " + batchId, e);
				return;
			}
			finally {
				if (stUpdate != null) {
					stUpdate.closeNoException( );
				}

			}

		}

	}

	/**
	 *
	 
	 * This method determines if a parameter defined in a map file
	 
	 * should be stored in the message store or not.
	 
	 * Parameters should be be defined as Y or N
	 
	 * If there is not parameter specified in the map file then
	 
	 * the default is to store the message in the message store
	 
	 * @param msgStoreAttr - attribute to check value for
	 
	 * @param doc - BizDoc to get config value
	 
	 */

	public boolean getMessageStoreConfig(String msgStoreAttr, BusinessDocument doc) {

		final String sourceMethod = "getMessageStoreConfig";

		// default to true

		boolean isMsgStore = true;

		// Starting at "y" means a missing attribute yields true.
		String valMsgStore = "y";

		DebugLogger.debug(sourceClass, sourceMethod, "Checking for msg store attribute:" + msgStoreAttr);

		// doc must be non-null; a null doc throws NullPointerException here.
		if (doc.getValue(msgStoreAttr) != null) {

			valMsgStore = doc.getValue(msgStoreAttr);

		}

		// valMsgStore is always non-null at this point, so this block always runs.
		if (valMsgStore != null) {

			DebugLogger.debug(sourceClass, sourceMethod, "value for msg store attribute on doc:" + valMsgStore);

			// Only "y" or "yes", in any case, give true. For example "Yes" returns true, while
			// "N", "true" or "" return false.
			if (valMsgStore.equalsIgnoreCase("YES") || valMsgStore.equalsIgnoreCase("Y")) {

				valMsgStore = "y";

				DebugLogger.debug(sourceClass, sourceMethod, "Internal value set to yes:");

			} else {

				valMsgStore = "n";

				DebugLogger.debug(sourceClass, sourceMethod, "Internal value set to no:");

			}

			DebugLogger.debug(sourceClass, sourceMethod, "value set for message store attribute " + msgStoreAttr + "is:" + valMsgStore);

			isMsgStore = valMsgStore.equalsIgnoreCase("y") ? true : false;

			DebugLogger.debug(sourceClass, sourceMethod, "updated isMsgStore to: " + isMsgStore);

		} // end if statement

		// default is to store the message

		DebugLogger.debug(sourceClass, sourceMethod, "returning isMsgStore with value of : " + isMsgStore);

		return isMsgStore;

	}

}
