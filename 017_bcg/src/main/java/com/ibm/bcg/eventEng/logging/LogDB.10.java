package com.ibm.bcg.eventEng.logging;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Logs documents and their links through stored procedures. Each call echoes itself as a runnable
 * PL/SQL block, at error level when it fails and at debug level 4 otherwise.
 */
public class LogDB {

	private static final String sourceClass = LogDB.class.getName();

	private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);

	
	private void logSyncReqRespLink(Connection conn, BusinessDocument doc,
			String replyToVuid, String replyToDocId) throws Exception {
		String sourceMethod = "logSyncReqRespLink";
		debug(sourceMethod, "\n>> logSyncReqRespLink()");
		boolean failed = false;
		CallableStatementWrapper st = null;
		try {
			// Each procedure's last argument equals the number of input parameters bound to it
			// below.
			st = DBManager.getStatement("LG_SYNCH_REQ_RESPI_AH1", 0, 0, 5,
					conn);
			st.setString(1, replyToVuid); // P_VUID_REQ
			st.setString(2, doc.getParentID()); // P_VUID_RESP
			st.setInt(3, 0); // P_VUID_STATUS
			st.setString(4, replyToDocId); // P_DOCID_REQ
			// FromPartnerId is a string. A null or non-numeric value is bound as SQL NULL.
			setInt(st, 5, doc.getValue("FromPartnerId")); // p_FrPartnerID_req
			st.execute();
			debug(sourceMethod, " st.getReturnCode() = "
					+ st.getReturnCode());
			// Return code 1 is a failure; 2 and 3 only produce a warning event
			if (st.getReturnCode() == 1) {
				throw new SQLException(
						"LG_SYNCH_REQ_RESPI_AH1 failed with error = "
								+ st.getReturnCode());
			} else if (st.getReturnCode() == 2 || st.getReturnCode() == 3) {
				String warnMessage = "Failure in establishing synchronous documents link.";
				if (st.getReturnCode() == 2) {
					warnMessage += " Duplicate Document Ids exists.";
				}
				if (st.getReturnCode() == 3) {
					warnMessage += " Document Id does not exists.";
				}
				// Codes 2 and 3 end in a warning event, not an exception, so the caller goes on
				// processing the document.
				Message newMessage = new Message("240701", "In Process",
						"Warning");
				newMessage.setDocumentValues(doc);
				newMessage.setValue("ArgumentString", warnMessage);
				// A failure to log the warning is only written to the error log and never
				// propagated.
				try {
					this.log(newMessage);
				} catch (Exception e) {
					error(sourceMethod, "Error logging event:"
							+ warnMessage);
				}
				// The finally block still runs on this return, so the statement is closed and the
				// call is echoed.
				return;
			}
			debug(sourceMethod, "<< logSyncReqRespLink");
		} catch (Exception e) {
			failed = true;
			error(sourceMethod,
					"Error while trying to establish the Sync Request Response Link. Exception is :  "
							+ VMSLog.getStackTrace(e));
			logFailureEvent(doc, e);
			throw e;
		} finally {
			try {
				// On failure the call is echoed at error level whatever the logging level, so the
				// failing parameters are always recorded.
				if (failed
						|| LOGGER.isLoggable(sourceClass, 4)) {
					List arglist = new Vector();
					arglist.add(getDebugStrArg2("P_VUID_REQ", replyToVuid));
					arglist.add(getDebugStrArg2("P_VUID_RESP", doc
							.getParentID()));
					// This matches the literal 0 bound to parameter 3.
					arglist.add(getDebugIntArg2("P_VUID_STATUS", "0"));
					arglist.add(getDebugStrArg2("P_DOCID_REQ", replyToDocId));
					arglist.add(getDebugStrArg2("p_FrPartnerID_req", doc
							.getValue("FromPartnerId")));
					getDebugProcCall2(4,
							"LG_SYNCH_REQ_RESPI_AH1", arglist, failed);
				}
			} catch (Exception ex) {
				debug(sourceMethod, ex.toString());
			}
			try {
				if (st != null)
					st.close();
			} catch (SQLException ex) {
				debug(sourceMethod, ex.getMessage());
			}
		}
	}

	private void createActivityChaining(Connection conn, BusinessDocument doc)
			throws Exception {
		String sourceMethod = "createActivityChaining";
		debug(sourceMethod, " >>> createActivityChaining ");
		boolean failed = false;
		CallableStatementWrapper st = null;
		try {
			// Logic for insertion
			st = DBManager.getStatement("LG_CHAINI", 0, 0, 2, conn);
			String parentActivityID = doc.getValue("BCG_PARENTINCLUSION");
			String childActivityID = doc.getParentID();
			if (parentActivityID == null || childActivityID == null) {
				throw new Exception(
						"Error creating activity chain : parentID or documentID is null ");
			}
			st.setString(1, parentActivityID);
			st.setString(2, childActivityID);
			try {

				st.execute();
				if (st.getReturnCode() != 0) {
					if (LOGGER.isLoggable(sourceClass, 1))
						error(sourceMethod, "LG_CHAINI failed with error = "
								+ st.getReturnCode());
					throw new SQLException("LG_CHAINI failed with error = "
							+ st.getReturnCode());
				}
				debug(sourceMethod,
						">>> Created an activity chain for the BDO with id = "
								+ childActivityID + " parentID = "
								+ parentActivityID);
			} catch (Exception e) {
				// A unique constraint violation means the chain row already exists, so repeating
				// the insert is not an error. The SQLException thrown just above for a non-zero
				// code lacks that text and is rethrown.
				if (e.getMessage().indexOf("unique constraint") >= 0) {
					debug(sourceMethod, " >>>> Activity Chain already created ");
				} else {
					throw e;
				}
			}
		} catch (Exception e) {
			failed = true;
			error(sourceMethod,
					"Error while trying to create activity chain. Exception is :  "
							+ VMSLog.getStackTrace(e));
			logFailureEvent(doc, e);
			throw e;
		} finally {
			try {
				if (failed
						|| LOGGER.isLoggable(sourceClass, 4)) {
					List arglist = new Vector();
					arglist.add(getDebugStrArg2(
							"ParentActivityID",
							doc
									.getValue("BCG_PARENTINCLUSION")));
					arglist.add(getDebugStrArg2("ChildActivityID", doc
							.getParentID()));
					getDebugProcCall2(4,
							"LG_CHAINI", arglist, failed);
				}
			} catch (Exception ex) {
				debug(sourceMethod, ex.toString());
			}
			try {
				if (st != null)
					st.close();
			} catch (SQLException ex) {
				error(sourceMethod, ex.getMessage());
			}
		}
	}

	private void createEnvelopeInclusion(Connection conn, BusinessDocument doc)
			throws Exception {
		String sourceMethod = "createEnvelopeInclusion";
		debug(sourceMethod, " >>> createEnvelopeInclusion ");
		boolean failed = false;
		CallableStatementWrapper st = null;
		try {
			// Logic for insertion
			st = DBManager.getStatement("LG_ENVELOPE_INCLUSIONI", 0, 0, 2,
					conn);
			String parentActivityID = doc
					.getValue("BCG_ENVELOPE_ACTIVITYID");
			String childActivityID = doc.getParentID();
			if (parentActivityID == null || childActivityID == null) {
				throw new Exception(
						"Error creating envelope inclusion : parentID or documentID is null ");
			}
			st.setString(1, parentActivityID);
			st.setString(2, childActivityID);

			st.execute();

			// Code 2 means the inclusion already exists. Only codes other than 0 and 2 are
			// failures.
			if (st.getReturnCode() == 2) {

				debug(sourceMethod, " >>> Envelope Inclusion entry already created ");

			}

			if (st.getReturnCode() == 0) {
				debug(sourceMethod,
						">>> Created an envelope inclusion for the BDO with id = "
								+ childActivityID + " parentID = "
								+ parentActivityID);
			}

			if ((st.getReturnCode() != 0) && (st.getReturnCode() != 2)) {
				if (LOGGER.isLoggable(sourceClass, 1))
					error(sourceMethod,
							"LG_ENVELOPE_INCLUSIONI failed with error = "
									+ st.getReturnCode());
				throw new SQLException(
						"LG_ENVELOPE_INCLUSIONI failed with error = "
								+ st.getReturnCode());
			}

		} catch (Exception e) {
			failed = true;
			error(sourceMethod,
					"Error while trying to log the envelope inclusion. Exception is :  "
							+ VMSLog.getStackTrace(e));
			logFailureEvent(doc, e);
			throw e;
		} finally {
			try {
				if (failed
						|| LOGGER.isLoggable(sourceClass, 4)) {
					List arglist = new Vector();
					arglist.add(getDebugStrArg2(
							"ParentActivityID",
							doc
									.getValue("BCG_ENVELOPE_ACTIVITYID")));
					arglist.add(getDebugStrArg2("ChildActivityID", doc
							.getParentID()));
					getDebugProcCall2(4,
							"LG_ENVELOPE_INCLUSIONI", arglist, failed);
				}
			} catch (Exception ex) {
				debug(sourceMethod, ex.toString());
			}
			try {
				if (st != null)
					st.close();
			} catch (SQLException ex) {
				error(sourceMethod, ex.getMessage());
			}
		}
	}

	private void markBatchStatusAsComplete(Connection conn, BusinessDocument doc)
			throws Exception {
		String sourceMethod = "markBatchStatusAsComplete";
		debug(sourceMethod, ">>> markBatchStatusAsComplete ");
		String batchId = doc.getValue("BCG_BATCHID");
		String vuId = doc.getVUID();

		CallableStatementWrapper st = null;
		// These stay -1 if the cursor has no row, and are passed to the update unchanged.
		int Ordering = -1;
		int RowTS = -1;
		try {

			st = DBManager.getStatement("CF_BATCHCONTENTSS", 1, 0, 2, conn);
			// The statement was already obtained, and the finally block still closes it on this
			// return.
			if (batchId == null || vuId == null) {
				error(sourceMethod, "CF_BATCHCONTENTSS failed. BatchID or VUID is null");
				return;
			}
			st.setString(1, batchId);
			st.setString(2, vuId);
			st.execute();
			debug(sourceMethod, "Return Code value is :" + st.getReturnCode());
			if (st.getReturnCode() == 3) {
				debug(sourceMethod, "Return Code 3: CF_BATCHCONTENTSS :No data found for VUID:" + vuId
						+ " and Batch Id:" + batchId);
				return;
			} else if (st.getReturnCode() == 0 || st.getReturnCode() == 3) {
				// Got OrderingVal
				ResultSet rset = st.getResultSet();
				if (rset != null) {
					if (rset.next()) {
						Ordering = rset.getInt("ORDERING");
						RowTS = rset.getInt("ROWTS");
					}

				} else {
					debug(sourceMethod, "Checking Result Set: CF_BATCHCONTENTSS :No data found for VUID:" + vuId
							+ " and Batch Id:" + batchId);
					return;
				}
			} else {
				throw new SQLException("CF_BATCHCONTENTSS failed with error = " + st.getReturnCode());
			}
		} catch (SQLException ex) {
			error(sourceMethod,
					"Error while trying to mark batch status as complete. Exception is :  "
							+ VMSLog.getStackTrace(ex));
			logFailureEvent(doc, ex);
			throw ex;
		} finally {
			if (st != null)
				st.closeNoException();
		}
		// finished finding batch-specific information

		boolean failed = false;
		CallableStatementWrapper stUpdate = null;
		try {
			
			stUpdate = DBManager.getStatement("CF_BATCHCONTENTSU", 1, 0, 5, conn);
			// Only the status is changed. Batch id, VUID, ordering and row timestamp are passed
			// back exactly as CF_BATCHCONTENTSS returned them.
			int status = 1; // 1 is completed
			stUpdate.setString(1, batchId);
			stUpdate.setString(2, vuId);
			stUpdate.setInt(3, Ordering);
			stUpdate.setInt(4, status);
			stUpdate.setInt(5, RowTS);
			stUpdate.execute();

			debug(sourceMethod, ">>> Updated the batch status as complete for VUID = " + vuId
					+ " and batchId = " + batchId);
		} catch (Exception e) {
			// Both texts mean the row to update is gone. This is logged at debug level and the
			// method returns normally, without a failure event.
			String db2Message = "Zero rows were Updated / Deleted";
			String oracleMessage = "No Data Found";
			String expMessage = e.getMessage();
			if (expMessage.toUpperCase().indexOf(db2Message.toUpperCase()) > 0
					|| expMessage.toUpperCase().indexOf(oracleMessage.toUpperCase()) > 0) {
				debug(sourceMethod,
						"Exception in Batch Status Update: No data found for VUID:" + vuId
								+ " and Batch Id:" + batchId);
				return;

			}
			failed = true;
			error(sourceMethod,
					"Error while trying to mark batch status as complete. Exception is :  "
							+ VMSLog.getStackTrace(e));
			logFailureEvent(doc, e);
			throw e;
		} finally {
			try {
				if (failed || LOGGER.isLoggable(sourceClass, 4)) {
					List arglist = new Vector();
					arglist.add(getDebugStrArg2("BatchID", doc
							.getValue("BCG_BATCHID")));
					arglist.add(getDebugStrArg2("VUID", doc.getVUID()));
					arglist.add(getDebugIntArg2("Ordering", "0"));
					arglist.add(getDebugIntArg2("Status", "1"));
					arglist.add(getDebugIntArg2("RowTs", "0"));
					getDebugProcCall2(4, "CF_BATCHCONTENTSU",
							arglist, failed);
				}
			} catch (Exception ex) {
				if (LOGGER.isLoggable(sourceClass, 1))
					error(sourceMethod, ex.toString());
			}
			try {
				if (stUpdate != null)
					stUpdate.close();
			} catch (SQLException ex) {
				error(sourceMethod, ex.getMessage());
			}
		}

	}

	/**
	 * Binds a numeric string. Null or unparseable input becomes SQL NULL and the parse error is
	 * logged, not thrown. For example, "12a" binds NULL.
	 */
	private void setInt(CallableStatementWrapper st, int index, String value)
			throws SQLException {
		String sourceMethod = "setInt";
		if (value == null) {
			st.setNull(index, Types.INTEGER);
		} else {

			try {
				st.setInt(index, Integer.parseInt(value));
			} catch (NumberFormatException ne) {
				error(sourceMethod, VMSLog.getStackTrace(ne));
				st.setNull(index, Types.INTEGER);
			}
		}
	}

	private void setLong(CallableStatementWrapper st, int index, String value)
			throws SQLException {
		String sourceMethod = "setLong";
		if (value == null) {
			st.setNull(index, Types.BIGINT);
		} else {
			try {
				st.setLong(index, Long.parseLong(value));
			} catch (NumberFormatException ne) {
				error(sourceMethod, VMSLog.getStackTrace(ne));
				st.setNull(index, Types.BIGINT);
			}
		}
	}

	/**
	 * The timestamp is bound through a calendar in the JVM default time zone.
	 */
	private void setTimestamp(CallableStatementWrapper st, int index, Timestamp value)
			throws SQLException {
		Calendar myCal = Calendar.getInstance(TimeZone.getDefault());
		if (value == null) {
			st.setNull(index, Types.TIMESTAMP);
		} else {
			st.setTimestamp(index, value, myCal);
		}
	}

	/**
	 * Renders the value the way setInt would bind it, so unparseable input prints as null.
	 */
	private String getDebugIntArg(String value) {
		if (value == null) {
			return "null";
		} else {
			try {
				return "" + Integer.parseInt(value);
			} catch (NumberFormatException ne) {
				return "null";
			}
		}
	}

	private String getDebugLongArg(String value) {
		if (value == null) {
			return "null";
		} else {
			try {
				return "" + Long.parseLong(value);
			} catch (NumberFormatException ne) {
				return "null";
			}
		}
	}

	private void debug(String sourceMethod, String msg) {
		// Level 4 is debug and level 1 is error. The check skips building nothing, but it keeps
		// suppressed levels quiet.
		if (LOGGER.isLoggable(sourceClass, 4))
			LOGGER.debug(sourceClass, sourceMethod, msg);
	}

	private void error(String sourceMethod, String msg) {
		if (LOGGER.isLoggable(sourceClass, 1))
			LOGGER.error(sourceClass, sourceMethod, msg);
	}

	private String getDebugStrArg(String value) {
		return value == null ? "null" : ("'" + value + "'");
	}

	private String getDebugStrArg2(String par, String value) {
		return par + " => " + (value == null ? "null" : ("'" + value + "'"));
	}

	private String getDebugIntArg2(String par, String value) {
		return par + " => " + getDebugIntArg(value);
	}

	private String getDebugLongArg2(String par, String value) {
		return par + " => " + getDebugLongArg(value);
	}

	/**
	 * Expects milliseconds since the epoch. Unlike the int and long helpers, a non-numeric value
	 * throws NumberFormatException here.
	 */
	private String getDebugTSArg2(String par, String value) {
		return par
				+ " => "
				+ (value == null ? "null"
						: ("to_timestamp('"
								+ new Timestamp(Long.parseLong(value))
								+ "', 'YYYY-MM-DD hh24:mi:ssxFF')"));
	}

	/**
	 * 
	 * PLSQL TEST PROGRAMS VARIABLE v1 NUMBER; VARIABLE v2 NUMBER; VARIABLE v3
	 * NUMBER; EXECUTE LG_CLIENT_STARTUPI(:v1, :v2);
	 * 
	 */

	private void getDebugProcCall(int style, String procName, List arglist,
			boolean failed) {
		String sourceMethod = "getDebugProcCall";
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("\nVariable v1 number;\n");
			sb.append("\nVariable v2 REFCURSOR;\n");
			if (style == 2)
				sb.append("\nVariable v3 REFCURSOR;\n");
			sb.append("BEGIN\n");
			sb.append(procName);
			sb.append(" (");
			sb.append(":v1"); // RETURNCD
			sb.append(", 0"); // DEBUGFLG

			if (style == 2)
				sb.append(", :v2");
			if (style == 3)
				sb
						.append(", :v2");

			if (style == 2)
				sb.append(", :v3");
			Iterator it = arglist.iterator();
			while (it.hasNext()) {
				sb.append(", ");
				String s = (String) it.next();
				sb.append(s);
			}
			if (style == 1)
				sb.append(", :v2);\n");
			if (style == 2)
				sb.append(" );\n");
			if (style == 3)
				sb.append(" );\n");
			sb.append("END;\n");
			if (failed)
				error(sourceMethod, sb.toString());
			else
				debug(sourceMethod, sb.toString());
		} catch (Exception ex) {
			debug(sourceMethod, ex.toString());
		}
	}

	/**
	 * 
	 * PLSQL TEST PROGRAMS VARIABLE P_RETURNCD NUMBER; VARIABLE RC1 REFCURSOR;
	 * VARIABLE RC2 REFCURSOR; VARIABLE P_SQLERRM REFCURSOR; BEGIN
	 * LG_CLIENT_STARTUPI (P_RETURNCD => :P_RETURNCD , DEBUGFLG => 0 ,
	 * RC1 =>:RC1 ); END;
	 * 
	 */
	// 1= standard proc call.
	// 2=special version with two RESULT sets.
	// 3=special version with 1 RESULT set that has NO value.
	// 4= special version with NO RESULT SET
	// 5=special version with RESULT set p_sqlerrnm.
	private void getDebugProcCall2(int style, String procName, List arglist,
			boolean failed) {
		String sourceMethod = "getDebugProcCall2";
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("\nVariable P_RETURNCD number;\n");

			// Only styles 1, 2 and 3 declare RC1.
			if ((style != 4) && (style != 5)) {
				sb.append("Variable RC1 REFCURSOR;\n");
			}

			if (style == 2)
				sb.append("Variable RC2 REFCURSOR;\n");

			if (style == 5) {
				sb.append("Variable P_SQLERRM REFCURSOR;\n");
			}

			sb.append("BEGIN\n");
			sb.append(procName);
			sb.append(" (P_RETURNCD => :P_RETURNCD,\n");
			sb.append("  P_DEBUGFLG => 0");

			if ((style == 2) || (style == 3))
				sb.append(",\n  RC1 => :RC1");
			if (style == 2)
				sb.append(",\n  RC2 => :RC2");
			if (style == 5)
				sb.append(",\n  P_SQLERRM => :P_SQLERRM");

			Iterator it = arglist.iterator();
			while (it.hasNext()) {
				sb.append(",\n  ");
				String s = (String) it.next();
				sb.append(s);
			}
			// Style 1 passes RC1 after the arguments. Styles 2 and 3 pass the cursors before them.
			if (style == 1)
				sb.append(",\n  RC1 => :RC1);\n");
			else
				sb.append(" );\n");
			sb.append("END;\n");

			if (failed)
				error(sourceMethod, sb.toString());
			else
				debug(sourceMethod, sb.toString());
		} catch (Exception ex) {
			debug(sourceMethod, ex.toString());
		}

	}

	/**
	 * This method returns a connection or fires an SQLException
	 * 
	 * @return Connection
	 */
	private Connection getConnection() throws SQLException {
		String sourceMethod = "getConnection";
		Connection conn;
		// Any failure, including a null connection, comes out as SQLException carrying only the
		// cause's toString.
		try {
			conn = com.ibm.bcg.co.db.DBManager.getConnection();
			if (conn == null)
				throw new SQLException("null returned");
			return conn;
		} catch (Exception e) {
			debug(sourceMethod, "failed to get db connection because: "
					+ e.toString());
			throw new SQLException(e.toString());
		}
	}

	/**
	 * 
	 * @param conn
	 */
	private void resetConnToDefaults(Connection conn) {
		String sourceMethod = "resetConnToDefaults";
		try {
			// Errors are ignored so that cleanup can never throw.
			conn.setAutoCommit(true);
		} catch (Exception e) {
			debug(sourceMethod, "resetConnToDefaults error:" + e.toString());
			// ignore
		}
	}

	/**
	 * StringTokenizer merges consecutive separators, so empty fields are dropped. For example,
	 * "a||b" with "|" gives ["a", "b"].
	 */
	private String[] parse(String s, String sep) {
		StringTokenizer st = new StringTokenizer(s, sep);
		String[] result = new String[st.countTokens()];
		for (int i = 0; i < result.length; i++)
			result[i] = st.nextToken();
		return result;
	}

	/**
	 * Keeps empty arguments between "|" substitution markers. Two separators in a row get " | " in
	 * place of the second one. For example, "a||b" gives the tokens a, |, |, b and comes out as
	 * "a| | b".
	 */
	private String fixEmptyArgs(String argsIn) {
		String separators = "|"; // the Msg Substitution char
		// The true flag returns each "|" as its own token, so an empty slot shows up as two equal
		// separator tokens in a row.
		StringTokenizer tokens = new StringTokenizer(argsIn, separators, true); // intersperse
		// with
		// separators
		String prevToken = null;
		String t = null;
		StringBuffer elemList = new StringBuffer();
		while (tokens.hasMoreTokens()) {
			prevToken = t;
			t = tokens.nextToken();
			if (!t.equals(prevToken))
				elemList.append(t);
			else if (t.equals(prevToken) && separators.indexOf(t) != -1) {
				// t is reassigned, so the next token is compared with " | " and not with the raw
				// separator.
				t = " " + separators + " ";
				elemList.append(t);
			}
		}
		return elemList.toString();
	}

	/**
	 * The event uses the same code as the sync-link warning but with severity Error. The exception
	 * message fills both StackTrace and ArgumentString.
	 */
	private void logFailureEvent(BusinessDocument doc, Exception e) {
		String sourceMethod = "logFailureEvent";
		try {
			Message mess = new Message("240701", "In Process",
					"Error");
			mess.setDocumentValues(doc);
			mess.setValue("StackTrace", e.getMessage());
			mess.setValue("ArgumentString", e.getMessage());
			log("logFailureEvent", mess);
		} catch (SQLException ex) {
			error(sourceMethod,
					"Error while trying to log a failure event. Exception is :  "
							+ VMSLog.getStackTrace(e));
		}
	}

}
