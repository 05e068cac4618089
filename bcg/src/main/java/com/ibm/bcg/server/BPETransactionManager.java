/*
 * Records, sends and recovers processed business documents, using a process-log row keyed by the
 * document's parent ID as the delivery state. commitTx logs the document tree and inserts
 * PROCESSED_NOT_SENT on the caller's connection. It commits that connection, sends the documents
 * through JMS, marks the row PROCESSED_AND_SENT and deletes the serialized files. After a restart,
 * getTransactionStatus reads that row and recoverTx acts on it: a document still
 * PROCESSED_NOT_SENT is reloaded from the database, resent, marked sent and logged, and then the
 * children listed in "bcg.childrenbdo.uuid" are recovered the same way. The class keeps no
 * instance state; all shared state lives in the database, the queues and the VMSLog passed in.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.DocMgrState;
import com.ibm.bcg.util.JMSQueueSender;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Vector;

/**
 * This class will handle the transaction management in the Business Process
 * Engine and recovery
 * 
 */
public class BPETransactionManager {

	public static final String copyright = "Licensed Material - Property of Sample Vendor ,"
			+ "5724-L68,5724-L69.  (C) Copyright Sample Vendor 2001,2007 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	/**
	 * State codes stored in the STATUSCD column of the process log; 0 is only returned by
	 * getTransactionStatus when the row could not be read.
	 */
	public static final int STATE_UNAVAILABLE = 0;

	/**
	 * Returned when no log row exists for the parent ID, and also used inside recovery as the
	 * marker for a failed step.
	 */
	public static final int NOT_PROCESSED = 1;

	/**
	 * Written by commitTx before sending, so a document stuck in this state is one that recoverTx
	 * must resend.
	 */
	public static final int PROCESSED_NOT_SENT = 2;

	public static final int PROCESSED_AND_SENT = 3;

	public static final int FAIL_DOC = 5;

	/**
	 * Results of commitTx and recoverTx, kept in a range separate from the state codes above.
	 */
	public static final int TRANSACTION_SUCCESSFUL = 10;

	public static final int TRANSACTION_FAILED = 11;

	// Logging parameters
	public static final String sourceClass = BPETransactionManager.class
			.getName();

	// BCG Logger
	public static final BCGLogger log = LoggerFactory
			.getLoggerInstance(sourceClass);

	public BPETransactionManager() {
	}

	// read status from LOG table
	public int getTransactionStatus(BusinessDocument bdo) {
		// Reads the first row of BP_PROCESS_LOGS for the document's parent ID and returns its
		// STATUSCD. If there is no row, the result is NOT_PROCESSED.
		final String sourceMethod = "getTransactionStatus";
		int status = STATE_UNAVAILABLE;
		int rowcount = 0;
		CallableStatementWrapper query = null;
		try {
			query = DBManager.getStatement("BP_PROCESS_LOGS", 1, 0, 1);

			query.setString(1, bdo.getParentID());
			query.execute();

			ResultSet rs = query.getResultSet();

			if (rs.next()) {
				status = rs.getInt("STATUSCD");
			} else {
				status = NOT_PROCESSED;
			}

		} catch (Exception e) {
			log.error(sourceClass, sourceMethod, "Error reading state for doc: "
					+ bdo.getVUID(), e);
		} finally {
			if (query != null) {
				query.closeNoException();
			}
		}

		return status;
	}

	// Recovery for child documents.
	private int recoverChildTx(Vector childUUID, JMSQueueSender outboundQ,
			JMSQueueSender syncQ, File serializeDir, VMSLog bpeLog,
			DocMgrState docMgrState) {

		// Recovers each child named by VUID in the list and then, depth first, that child's own
		// children. A child that cannot be reloaded is skipped and leaves statusCode unchanged.
		// Because statusCode is overwritten on each pass, the result comes from the last child
		// that was reloaded, or from its subtree. A null list returns NOT_PROCESSED.
		final String sourceMethod = "recoverChildTx";
		boolean status = false;
		int statusCode = NOT_PROCESSED;
		Vector childList = null;
		BusinessDocument serializedDoc;
		if (childUUID != null) {
			int size = childUUID.size();
			for (int i = 0; i < size; i++) {
				DebugLogger.debug(sourceClass, sourceMethod,
						"deSerialize child " + i);
				String childVUID = (String) childUUID.get(i);
				// deserializeDoc reads only the VUID, so a document built from the VUID alone is
				// enough for the lookup.
				serializedDoc = new BusinessDocument(childVUID, null);
				serializedDoc = deserializeDoc(serializedDoc, serializeDir);
				if (serializedDoc != null) {
					// The list is read before putDoc, because putDoc clears "bcg.childrenbdo.uuid"
					// on documents that are "In Process".
					childList = (Vector) serializedDoc
							.getAttribute("bcg.childrenbdo.uuid");

					if (serializedDoc.getValue("SyncResponse") != null
							&& serializedDoc.getValue("SyncResponse")
									.equalsIgnoreCase("true")) {

						// Children are sent and logged, but unlike the parent in recoverTx their
						// log rows are not updated. The && short-circuits, so a failed send skips
						// logDoc.
						status = (putDoc(serializedDoc, syncQ, outboundQ,
								docMgrState) && logDoc(serializedDoc, bpeLog));
						statusCode = (status) ? commitGet(serializedDoc)
								: NOT_PROCESSED;
					} else {
						status = (putDoc(serializedDoc, syncQ, outboundQ,
								docMgrState) && logDoc(serializedDoc, bpeLog));
						statusCode = (status) ? commitGet(serializedDoc)
								: NOT_PROCESSED;
					}

					// Grandchildren are recovered only after this child succeeded, and their
					// result replaces this child's statusCode.
					if (childList != null && !childList.isEmpty()
							&& statusCode != NOT_PROCESSED) {
						statusCode = recoverChildTx(childList, outboundQ,
								syncQ, serializeDir, bpeLog, docMgrState);
					}
				}
			}
		}
		return statusCode;
	}

	// recovering Transactions
	public int recoverTx(BusinessDocument bdo, JMSQueueSender outboundQ,
			JMSQueueSender syncQ, File serializeDir, VMSLog bpeLog,
			int currentStatus, DocMgrState docMgrState) {

		BusinessDocument serializedDoc = null;
		boolean status = false;
		int statusCode = NOT_PROCESSED;
		File file = null;
		FileInputStream fiStream = null;
		ObjectInputStream oiStream = null;
		BusinessDocument deserializedDoc = null;
		Vector childUUID = null;

		// Only PROCESSED_NOT_SENT needs a resend, and PROCESSED_AND_SENT needs only commitGet. Any
		// other status, such as NOT_PROCESSED or STATE_UNAVAILABLE, leaves statusCode at
		// NOT_PROCESSED and returns TRANSACTION_FAILED.
		if (currentStatus == PROCESSED_NOT_SENT) {

			logDebug("recoverTx", "deserializing document from: "
					+ serializeDir);
			logDebug("recoverTx", "Document ParentID: "
					+ bdo.getDocumentParentUUID());
			serializedDoc = deserializeDoc(bdo, serializeDir);
			logDebug("recoverTx", "Serialized Document obtained from path: "
					+ serializeDir.getAbsolutePath() + " Document is: "
					+ serializedDoc);

			if (serializedDoc != null) {
				// The child list is captured before putDoc, because putDoc sets this attribute to
				// null when the document is "In Process".
				childUUID = (Vector) serializedDoc
						.getAttribute("bcg.childrenbdo.uuid");

				// putDoc itself picks the sync or outbound queue from SyncResponse and
				// ResponseURL, so both branches run the same chain of steps.
				if (serializedDoc.getValue("SyncResponse") != null
						&& serializedDoc.getValue("SyncResponse")
								.equalsIgnoreCase("true")
						&& serializedDoc.getValue("ResponseURL") != null) {

					// Order matters here: send, then mark PROCESSED_AND_SENT, then log. If the
					// send fails, the later steps are skipped and the row stays
					// PROCESSED_NOT_SENT, so a later recovery can try again.
					status = (putDoc(serializedDoc, syncQ, outboundQ,
							docMgrState)
							&& updateStatus(serializedDoc, PROCESSED_AND_SENT) && logDoc(
							serializedDoc, bpeLog));
					statusCode = (status) ? commitGet(serializedDoc)
							: NOT_PROCESSED;
				} else {

					status = (putDoc(serializedDoc, syncQ, outboundQ,
							docMgrState)
							&& updateStatus(serializedDoc, PROCESSED_AND_SENT) && logDoc(
							serializedDoc, bpeLog));
					statusCode = (status) ? commitGet(serializedDoc)
							: NOT_PROCESSED;
				}

				// Children are recovered only after the parent succeeded, and their result becomes
				// the overall result.
				if (childUUID != null && !childUUID.isEmpty()
						&& statusCode != NOT_PROCESSED) {

					statusCode = recoverChildTx(childUUID, outboundQ, syncQ,
							serializeDir, bpeLog, docMgrState);
				}
			} else {
				// No stored copy was found: the row is rewritten as PROCESSED_NOT_SENT and
				// statusCode stays NOT_PROCESSED, so the call reports TRANSACTION_FAILED.
				logDebug("recoverTx", "Recovery failed");

				DocumentState state = bdo.getState();
				String strVUID = bdo.getVUID();

				logDebug("recoverTx", "The doc state is "
						+ state.toString());
				logDebug("recoverTx", "The VUID is " + strVUID);

				this.getRecoverRowCount(bdo);
				this.updateStatus(bdo, PROCESSED_NOT_SENT);

				logDebug("recoverTx", "Updated the status ");

			}

		} else if (currentStatus == PROCESSED_AND_SENT) {
			statusCode = commitGet(bdo);
		}

		// commitGet returns 0, which maps to TRANSACTION_SUCCESSFUL; NOT_PROCESSED (1) maps to
		// TRANSACTION_FAILED.
		if (statusCode == 0) {
			return TRANSACTION_SUCCESSFUL;
		} else {
			return TRANSACTION_FAILED;
		}
	}

	// Logs, records, commits and sends the document
	public int commitTx(BusinessDocument bdo, JMSQueueSender outboundQ,
			File serializeDir, Connection transConn, VMSLog bpeLog,
			DocMgrState docMgrState) {

		final String sourceMethod = "commitTx";
		DebugLogger.debug(sourceClass, sourceMethod, "Into commitTx");
		// The default result is failure; an exception or a false step leaves it unchanged.
		int statusCode = TRANSACTION_FAILED;

		try {
			// Log BusinessDocument Objects
			logBDO(bdo, bpeLog);

			// Insert in LOG Table
			boolean insertStatus = insertStatus(bdo, transConn,
					PROCESSED_NOT_SENT);

			// Commit in DB
			boolean commitDBTrans = commitDBTrans(bdo, transConn);

			// Send Document
			boolean processDocument = commitDBTrans
					&& processDocument(bdo, serializeDir, outboundQ,
							outboundQ, bpeLog, docMgrState);
			boolean updateStatus = false;

			// Update LOG status
			if (processDocument) {
				updateStatus = updateStatus(bdo, PROCESSED_AND_SENT);
			}

			// Serialized files are removed only when all four steps succeeded; on any failure they
			// are kept.
			if (insertStatus && commitDBTrans && processDocument
					&& updateStatus) {
				// Delete serialized File
				deleteSerializedDoc(bdo, serializeDir);

				bdo.setAttribute("bcg.childrenbdo.uuid", null);
				statusCode = commitGet(bdo);
				// commitGet returns 0, which is in the state-code range, so the result is set to
				// TRANSACTION_SUCCESSFUL explicitly.
				statusCode = TRANSACTION_SUCCESSFUL;
			}

		} catch (Exception e) {
			DebugLogger.error(sourceClass, sourceMethod,
					"Rolling back since failed to commit: ", e);
		}

		DebugLogger.debug(sourceClass, sourceMethod,
				"Exiting with transaction statu: " + statusCode);
		return statusCode;
	}

	// serialize document
	private boolean serializeDoc(BusinessDocument doc, File serializeDir) {

		// Writes the document to a file named by its parent ID in serializeDir, then writes each
		// child to its own file in the same way. A child that fails is only logged, so it does not
		// change the result.
		final String sourceMethod = "serializeDoc";
		File objectFile = null;
		FileOutputStream foStream = null;
		ObjectOutputStream ooStream = null;
		boolean z;

		try {
			// Create the serialized file
			objectFile = new File(serializeDir, doc.getParentID());

			// Write the data in this serialized object to the disk and close
			// the streams
			foStream = new FileOutputStream(objectFile);
			// writeObject writes the whole object graph reachable from the document, so everything
			// it references must be serializable.
			ooStream = new ObjectOutputStream(foStream);
			ooStream.writeObject(doc);
			DebugLogger.debug(sourceClass, sourceMethod, "Serialize");
			ArrayList childList = doc.getChildBDOs();
			if (childList != null) {
				int childCount = childList.size();
				for (int count = 0; count < childCount; count++) {
					DebugLogger.debug(sourceClass, sourceMethod,
							"Serialize child" + count);
					BusinessDocument childNode = (BusinessDocument) childList
							.get(count);
					try {
						serializeDoc(childNode, serializeDir);
					} catch (Exception e) {
						DebugLogger.debug(sourceClass, sourceMethod,
								"Exceotion thrown while serializinf doc"
										+ e.getMessage());
					}
					childNode = null;
				}
			}

			childList = null;
			z = true;
		} catch (Exception e) {
			log.error(sourceClass, sourceMethod,
					"Error serializing object: " + doc.getVUID(), e);
			z = false;
		} finally {
			// If the file could not be opened, the streams are still null, so closing them throws.
			// That exception is caught here and turns the result into false.
			try {
				ooStream.close();
			} catch (Exception e) {
				log.info(sourceClass, sourceMethod,
						"Error closing ooStream", e);
				return false;
			}

			try {
				foStream.close();
			} catch (Exception e) {
				log.info(sourceClass, sourceMethod,
						"Error closing foStream", e);
				return false;
			}

		}
		return z;
	}

	// insert status in BP_PROCESS_LOG table
	private boolean insertStatus(BusinessDocument bdo, Connection conn,
			int state) {
		// Inserts the state row on the caller's connection, so nothing is committed here. Success
		// means the statement's return code is 0; any other code or an exception gives false.
		final String sourceMethod = "insertStatus";
		boolean status = false;
		CallableStatementWrapper insert = null;

		try {
			insert = DBManager.getStatement("BP_PROCESS_LOGI_AH1", 0, 0, 2,
					conn);

			insert.setString(1, bdo.getParentID());
			insert.setInt(2, state);
			insert.execute();

			if (insert.getReturnCode() == 0) {
				status = true;
			}
		} catch (Exception e) {
			log.error(sourceClass, sourceMethod,
					"Error inserting state for doc: " + bdo.getVUID(), e);
			status = false;
		} finally {
			if (insert != null) {
				insert.closeNoException();
			}
		}
		return status;
	}

	// Log document
	private void logBDO(BusinessDocument bdo, VMSLog bpeLog) throws Exception {
		// ParentBDO and the EDI temp object are cleared before each log call, so neither is handed
		// to the log. Null children are skipped, and exceptions propagate to commitTx.
		final String sourceMethod = "logBDO";
		bdo.setAttribute("ParentBDO", null);
		bdo.setTempObject("bcg.edi.absDocument", null);
		bpeLog.log(sourceMethod,bdo);

		ArrayList childList = bdo.getChildBDOs();
		if (childList != null) {
			int childCount = childList.size();
			for (int count = 0; count < childCount; count++) {
				BusinessDocument childNode = (BusinessDocument) childList
						.get(count);
				if (childNode != null) {
					logBDO(childNode, bpeLog);
				}
			}
		}
	}

	/**
	 * Commits the caller's connection. Before that, it runs commitEnvQueue if the document has
	 * children, or if either syntax attribute equals "EDI_TRANSACTION" ignoring case. For example,
	 * FRBCG_DOCSYNTAX "edi_transaction" with no children still triggers it. A null attribute
	 * simply compares false.
	 */
	private boolean commitDBTrans(BusinessDocument bdo, Connection conn) {
		final String sourceMethod = "commitDBTrans";
		try {
			if (bdo != null) {
				String frDocSyntax = (String) bdo
						.getAttribute("FRBCG_DOCSYNTAX");
				String toDocSyntax = (String) bdo
						.getAttribute("TOBCG_DOCSYNTAX");

				boolean frEdi = "EDI_TRANSACTION"
						.equalsIgnoreCase(frDocSyntax);
				boolean toEdi = "EDI_TRANSACTION"
						.equalsIgnoreCase(toDocSyntax);

				ArrayList children = bdo.getChildBDOs();
				if ((children != null && children.size() > 0) || frEdi
						|| toEdi) {
					logDebug("commitDBTrans",
							"Committing the temporary EDI Transactions table");
					commitEnvQueue(conn);
				}

			}
			// This single commit also makes the row from insertStatus durable.
			conn.commit();
			return true;
		} catch (Exception e) {
			log.error(sourceClass, sourceMethod,
					"Error commiting DBTrans for: " + bdo.getParentID(), e);
			return false;
		}
	}

	private boolean putDoc(BusinessDocument bdo, JMSQueueSender syncq,
			JMSQueueSender outboundQ, DocMgrState docMgrState) {
		// Only a document in the "In Process" state is sent. It goes to syncq when SyncResponse is
		// "true" ignoring case, ResponseURL is set and syncq is not null, and to outboundQ
		// otherwise. Documents in other states only pass the call on to their children.
		final String sourceMethod = "putDoc";

		DebugLogger.debug(sourceClass, sourceMethod, "Document status is "
				+ bdo.getState().getCurrentState());

		if (bdo.state.getCurrentState().equals("In Process")) {
			// The child UUID list is removed before the document is handed to the queue.
			bdo.setAttribute("bcg.childrenbdo.uuid", null);

			if (bdo.getValue("SyncResponse") != null
					&& bdo.getValue("SyncResponse").equalsIgnoreCase("true")
					&& bdo.getValue("ResponseURL") != null
					&& syncq != null) {

				if (!syncq.send(bdo, true, true, docMgrState)) {
					logDebug("putDoc",
							"Unable to post document to destination so rolling back: "
									+ bdo.getDocumentUUID());
					return false;
				}

			} else {
				if (!outboundQ.send(bdo, true, true, docMgrState)) {
					logDebug("putDoc",
							"Unable to post document to destination so rolling back: "
									+ bdo.getDocumentUUID());
					return false;
				}
			}

			ArrayList childList = bdo.getChildBDOs();
			DebugLogger.debug(sourceClass, sourceMethod, "Putdocif");
			if (childList != null) {
				// Children are sent from last to first, and their results and exceptions are
				// ignored, so the return value reflects only this document's own send.
				for (int count = (childList.size() - 1); count >= 0; count--) {
					DebugLogger.debug(sourceClass, sourceMethod, "Putdoc childif"
							+ count);
					BusinessDocument childNode = (BusinessDocument) childList
							.get(count);
					try {
						putDoc(childNode, syncq, outboundQ, docMgrState);
					} catch (Exception e) {
					}
					childNode = null;
				}
			}
			childList = null;
		} else if (bdo.getChildBDOs() != null) {
			ArrayList childList = bdo.getChildBDOs();
			DebugLogger.debug(sourceClass, sourceMethod, "Putdocchild");
			for (int count = (childList.size() - 1); count >= 0; count--) {
				DebugLogger.debug(sourceClass, sourceMethod, "Putdoc child"
						+ count);
				BusinessDocument childNode = (BusinessDocument) childList
						.get(count);
				try {
					putDoc(childNode, syncq, outboundQ, docMgrState);
				} catch (Exception e) {
				}
				childNode = null;
			}
			childList = null;
		} else {
			DebugLogger.debug(sourceClass, sourceMethod, "else");
		}
		return true;
	}

	// log document and its children
	private boolean logDoc(BusinessDocument bdo, VMSLog bpeLog) {
		// Logs the document and then its children. The result is the AND of every log call, and
		// once it is false the && short-circuits, so the remaining children are not logged. An
		// exception from a child is caught and leaves the result as it was.
		final String sourceMethod = "logDoc";
		boolean returnStatus = false;
		bdo.setAttribute("ParentBDO", null);
		bdo.setTempObject("bcg.edi.absDocument", null);
		returnStatus = bpeLog.log(sourceMethod, bdo);
		ArrayList childList = bdo.getChildBDOs();
		if (childList != null) {
			int childCount = childList.size();
			for (int count = 0; count < childCount; count++) {
				DebugLogger.debug(sourceClass, sourceMethod, "LogDoc" + count);
				BusinessDocument childNode = (BusinessDocument) childList
						.get(count);
				try {
					returnStatus = returnStatus && logDoc(childNode, bpeLog);
					DebugLogger.debug(sourceClass, sourceMethod, "Returned"
							+ count);
				} catch (Exception e) {
					DebugLogger.debug(sourceClass, sourceMethod, "Exception" + e);
				}
				childNode = null;
			}

		}
		childList = null;
		bdo = null;
		return returnStatus;
	}

	/**
	 * Sets the state of the row for the parent ID. Unlike insertStatus, it is not given the
	 * caller's connection. A return code of 0 gives true.
	 */
	private boolean updateStatus(BusinessDocument bdo, int state) {
		final String sourceMethod = "updateStatus";
		boolean status = false;
		CallableStatementWrapper update = null;

		try {
			update = DBManager.getStatement("BP_PROCESS_LOGU_AH1", 0, 0, 2);

			update.setString(1, bdo.getParentID());
			update.setInt(2, state);

			update.execute();

			if (update.getReturnCode() == 0) {
				status = true;
			}
			DebugLogger.debug(sourceClass, sourceMethod, "UpdateStatus");
		} catch (Exception e) {
			log.error(sourceClass, sourceMethod, "Error updating state for doc: "
					+ bdo.getVUID(), e);
			status = false;
		} finally {
			if (update != null) {
				update.closeNoException();
			}
		}

		return status;
	}

	/**
	 * Always returns 0, which recoverTx reads as success; setting the parameter to null changes
	 * only the local reference.
	 */
	private int commitGet(BusinessDocument bdo) {
		bdo = null;
		return 0;
	}

	// Deserialize document
	public BusinessDocument deserializeDoc(BusinessDocument doc,
			File serializeDir) {
		// Finds the document's activity row by VUID, with the first parameter null. It takes
		// TOVUID from the first row and loads the stored document from the database by that id. If
		// there is no row, toVuid stays null and is passed on. Any exception is logged and null is
		// returned, which recoverTx treats as a failed recovery.
		final String sourceMethod = "deserializeDoc";
		BusinessDocument deserializedDoc = null;
		CallableStatementWrapper query = null;

		try {

			DBManager.getConnection();
			ResultSet rs = null;
			String toVuid = null;
			query = DBManager.getStatement("LG_ACTIVITYS_ACTIVITYID", 1, 0, 2);

			query.setNull(1, Types.CHAR);
			query.setString(2, doc.getVUID());

			query.execute();
			rs = query.getResultSet();

			if (rs != null) {
				if (rs.next()) {
					toVuid = rs.getString("TOVUID");
				}
			}
			
			System.out.println("<<<<<<<< toVuid = " + toVuid);

			log.debug(sourceClass, sourceMethod,
					"<<<<<<<< Deserializing from Database - Start");
			deserializedDoc = BCGBDOMetaDataXML.deserializeFromDB(toVuid);

			log.debug(sourceClass, sourceMethod,
					"Deserializing from Database - End >>>>>>>>");

		} catch (Exception e) {
			log.error(sourceClass, sourceMethod,
					"Error serializing object: " + doc.getVUID(), e);
		} finally {
			if (query != null) {
				query.closeNoException();
			}
		}
		return deserializedDoc;
	}

	// delete serialized document and its children
	private void deleteSerializedDoc(BusinessDocument doc, File serializeDir) {
		// Deletes the file named by the parent ID, then the files of each child in the same way.
		// File.delete returns false instead of throwing when the file is missing, and that result
		// is ignored. An exception is logged at info level and ends the walk.
		final String sourceMethod = "deleteSerializedDoc";

		try {
			File deleteFile = new File(serializeDir, doc.getParentID());
			deleteFile.delete();

			ArrayList childList = doc.getChildBDOs();
			if (childList != null) {
				int childCount = childList.size();
				for (int count = 0; count < childCount; count++) {
					DebugLogger.debug(sourceClass, sourceMethod,
							"UpdateStatus" + count);
					BusinessDocument childNode = (BusinessDocument) childList
							.get(count);
					deleteSerializedDoc(childNode, serializeDir);
					childNode = null;
				}
			}
			childList = null;
		} catch (Exception e) {
			log.info(sourceClass, sourceMethod,
					"Error deleting Serialized Doc: " + doc.getParentID(), e);
		}
	}

	private void commitEnvQueue(Connection con) throws Exception {

		// Runs CF_ENVELOPEQI on the caller's connection, so its work commits with the conn.commit
		// that follows in commitDBTrans. A null connection throws, which makes commitDBTrans
		// return false and skips that commit.
		final String sourceMethod = "commitEnvQueue";
		DebugLogger.debug(sourceClass, sourceMethod,
				" >>> Invoked commitEnvQueue ");
		CallableStatementWrapper st = null;
		try {
			if (con == null) {
				throw new Exception(
						"Connection obtained in the context is null");
			} else {
				st = DBManager.getStatement("CF_ENVELOPEQI", 0, 0, 0, con);
				st.execute();
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			// Close errors are swallowed so that they cannot replace an exception already being
			// thrown.
			try {
				if (st != null) {
					st.close();
				}
			} catch (Exception ex) {
			}
		}
		DebugLogger.debug(sourceClass, sourceMethod,
				"<<< Invoked commitEnvQueue");

	}

	private boolean processDocument(BusinessDocument bdo, File serializeDir,
			JMSQueueSender syncq, JMSQueueSender outboundQ, VMSLog bpeLog,
			DocMgrState docMgrState) {
		// Sends the document the same way putDoc does, but it visits the children in list order
		// and visits them whatever the parent's state. The children's results are ignored. An
		// exception is written to bpeLog and gives false.
		final String sourceMethod = "processDocument";
		boolean returnStatus = false;

		try {

			if (bdo.state.getCurrentState().equals("In Process")) {

				bdo.setAttribute("bcg.childrenbdo.uuid", null);

				if (bdo.getValue("SyncResponse") != null
						&& bdo.getValue("SyncResponse").equalsIgnoreCase(
								"true")
						&& bdo.getValue("ResponseURL") != null
						&& syncq != null) {

					if (!syncq.send(bdo, true, true, docMgrState)) {
						logDebug(sourceMethod,
								"Unable to post document to destination so rolling back: "
										+ bdo.getDocumentUUID());
						return false;
					}

				} else {
					if (!outboundQ.send(bdo, true, true, docMgrState)) {
						logDebug(sourceMethod,
								"Unable to post document to destination so rolling back: "
										+ bdo.getDocumentUUID());
						return false;
					}
				}
			}

			ArrayList childList = bdo.getChildBDOs();
			if (childList != null) {
				int childCount = childList.size();
				for (int count = 0; count < childCount; count++) {
					BusinessDocument childNode = (BusinessDocument) childList
							.get(count);
					if (childNode != null) {
						processDocument(childNode, serializeDir, syncq,
								outboundQ, bpeLog, docMgrState);
					}
				}
			}

			returnStatus = true;
		} catch (Exception ex) {
			bpeLog.log("processDocument", " Exception occured "
					+ ex.getMessage());
			ex.printStackTrace();
			returnStatus = false;
		}

		return returnStatus;
	}

	/**
	 * Helpers that log under the runtime class name of this object.
	 */
	private void logError(String methodName, String message) {
		DebugLogger.error(this.getClass().getName(), methodName, message);
	}

	private void logError(String methodName, String message, Throwable t) {
		DebugLogger.error(this.getClass().getName(), methodName, message, t);
	}

	private void logDebug(String methodName, String message) {
		DebugLogger.debug(this.getClass().getName(), methodName, message);
	}

	private void logInfo(String methodName, String message) {
		DebugLogger.info(this.getClass().getName(), methodName, message);
	}

	/**
	 * Reads the ROWTS value of the document's entry in the process log.
	 * 
	 * 
	 * @return int
	 */

	public int getRecoverRowCount(BusinessDocument bdo) {

		// Runs the same query as getTransactionStatus but reads ROWTS from the first row. It
		// returns 0 when there is no row or the query fails.
		final String sourceMethod = "getRecoverRowCount";
		int rowcount = 0;

		CallableStatementWrapper query = null;

		try {
			query = DBManager.getStatement("BP_PROCESS_LOGS", 1, 0, 1);

			query.setString(1, bdo.getParentID());
			query.execute();

			ResultSet rs = query.getResultSet();

			if (rs.next()) {
				rowcount = rs.getInt("ROWTS");
			}

		} catch (Exception e) {
			log.error(sourceClass, sourceMethod, "Error reading state for doc: "
					+ bdo.getVUID(), e);
		} finally {
			if (query != null) {
				query.closeNoException();
			}
		}

		return rowcount;
	}

	public int updateDocStatus(BusinessDocument bdo, VMSLog logger) {

		// Marks the row FAIL_DOC and then logs the document tree. If the update fails, logDoc is
		// skipped. The result is 0 on success and NOT_PROCESSED otherwise.
		int statusCode = NOT_PROCESSED;
		boolean status = false;

		status = (updateStatus(bdo, FAIL_DOC) && logDoc(bdo, logger));
		statusCode = (status) ? 0 : NOT_PROCESSED;
		return statusCode;
	}

}
