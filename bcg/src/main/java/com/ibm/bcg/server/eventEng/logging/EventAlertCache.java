/*
 * Keeps an in-memory list of alertable event codes, loaded from a stored procedure and capped at a
 * size read from router properties, and answers whether a given event code is alertable. The
 * constructor reads the cap and then loads the list. refresh either reloads the whole list or adds
 * or removes one code as a Message directs. isEventAlertable checks the list directly and, for
 * codes starting with "BCG", translates the code through a second stored procedure before checking
 * again. A reload builds a new list and swaps the volatile reference, so readers see either the
 * old list or the new one, never a half-filled one.
 */
package com.ibm.bcg.server.eventEng.logging;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

/** This class caches the alertable event codes and determines whether
 * an event is alertable depending on the Event code
 */
public class EventAlertCache implements CacheInterface {

	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87," +
		"5724-L68,5724-L69.  " +
		"(C) Copyright Example Corp. 2001,2004,2007 - All Rights Reserved. " +
		"The source code for this program is not published or otherwise" +
		"divested of its trade secrets, irrespective of what has been" +
		"deposited with the U.S. Copyright Office. ";

	/**
	 * Serves both as the initial Vector size and as the fallback cap when the size property is
	 * missing, blank or not a number.
	 */
	private static final int CAPACITY = 100;
	/**
	 * Volatile so that the reference swap in getEventAlert is visible to other threads; single
	 * adds and removes go through Vector's synchronized methods.
	 */
	private volatile Vector hEventAlert = new Vector(CAPACITY);
	private static final String sourceClass = EventAlertCache.class.getName();
	private static final BCGLogger logger = 
			LoggerFactory.getLoggerInstance(sourceClass);
	private RouterProperty vcp = null;
	/**
	 * Upper bound on stored codes, used both when loading from the database and for each
	 * EVENT_ALERT_ADD.
	 */
	int maxAlerts = CAPACITY;
	/**
	 * Constructor
	 */
	public EventAlertCache() {
		final String sourceMethod = "EventAlertCache";
		logger.entry(sourceClass, sourceMethod, "Entry into Constructor");
		
		// vcp must be set before setMaxAlerts reads the property, and the cap must be set before
		// the load because getEventAlert stops at maxAlerts rows.
		vcp = RouterProperty.getInstance();
		
		setMaxAlerts();
		// If this load fails, the list stays empty, and isEventAlertable returns false for every
		// code until a later refresh succeeds.
		if (getEventAlert()) {
			logger.debug(sourceClass, sourceMethod,
					"got Alertable Events Code from DB");
		} else {
			logger.warning(sourceClass, sourceMethod,
					"could not get Alertable Event Codes from DB");
		}
		logger.exit(sourceClass, sourceMethod, "exit from Constructor");

	}

	/**
	 * Method to refresh Alertable event codes
	 * 
	 * @param msg
	 * @return boolean
	 */
	public boolean refresh(Object msg) throws CacheException {
		final String sourceMethod = "refresh";
		logger.entry(sourceClass, "refresh", "Entry into refresh");
		Message refreshMsg = null;
		// A null message (the cache engine's refreshCache) reloads the alertable event codes; a
		// non-Message argument returns false. A Message with neither EVENT_ALERT_TYPE nor
		// eventGeneral throws.
		if (msg == null) {
			setMaxAlerts();
			return getEventAlert();
		}
		if (msg instanceof Message) {
			refreshMsg = (Message) msg;
			String messageCode = (String) refreshMsg
					.getObject("EVENT_ALERT_TYPE");
			String genEventCode = (String) refreshMsg.getObject("eventGeneral");
			String eventIdStr = null;

			if (messageCode == null && genEventCode == null) {
				logger.exit(sourceClass, "refresh",
						"exit from refresh messageCode is null ");
				throw new CacheException(
						"No Event Code has been set in the Message");
			}

			// When both keys are present, EVENT_ALERT_TYPE wins and eventGeneral is ignored.
			if (null != messageCode) {
				// Once the list is full, an ADD fails this test and falls through to the
				// wrong-code warning. The Vector accepts duplicates, so adding the same code twice
				// uses two slots.
				if (messageCode.equals("EVENT_ALERT_ADD") && maxAlerts > hEventAlert.size()) {
					eventIdStr = ((String) ((Message) msg).getObject("AlertableEventCD"));
					logger.debug(sourceClass, "refresh", "ADD " + eventIdStr);
					hEventAlert.add(eventIdStr);
				} else if (messageCode.equals("EVENT_ALERT_DELETE")) {
					eventIdStr = ((String) ((Message) msg)
							.getObject("AlertableEventCD"));
					logger.debug(sourceClass, "refresh", "Remove " + eventIdStr);
					// Vector.remove drops only the first matching entry and does nothing if the
					// code is absent.
					hEventAlert.remove(eventIdStr);
				} else {
					logger.warning(sourceClass, "refresh",
							"Message code " + messageCode
									+ " sent by Console is wrong ");
				}

			} else {
				// reload the alertable event codes from the database
				setMaxAlerts();
				// The boolean result is not checked, so this path returns true even when the
				// reload fails and the old codes remain.
				getEventAlert();
			}
		} else {
			logger
					.exit(sourceClass, "refresh",
							"exit from refresh Message is null or not of type Message");
			return false;
		}

		logger.exit(sourceClass, "refresh", "exit from refresh");
		return true;

	}

	/**
	 * Method to populate the cache with the values from the database
	 * 
	 * @return boolean
	 */
	private boolean getEventAlert() {

		final String sourceMethod = "getEventAlert";
		logger.entry(sourceClass, "getEventAlert",
				"Entry into getEventAlert");

		CallableStatementWrapper st = null;
		String eventID = null;

		// The codes are read into a new list that replaces the cache only after a successful
		// query, so a database failure leaves the previous codes in place.
		Vector loaded = new Vector(CAPACITY);
		int count = 0;
		try {
			st = DBManager.getStatement("PR_ALERTS_AH5",
					1, 0, 0);
			st.execute();
			logger.debug(sourceClass, "getEventAlert",
					"excecuted the SP for getEventAlert");
			ResultSet rs = st.getResultSet();
			// The cap is checked before rs.next(), so extra rows are never fetched. For example,
			// with maxAlerts 100 and 150 rows, only the first 100 codes are kept, and a cap of 0
			// or below yields an empty list.
			while (count < maxAlerts && rs.next()) {
				eventID = rs.getString("EVENTCD");
				loaded.add(eventID);
				logger.debug(sourceClass, "getEventAlert", "eventID = "
						+ eventID);
				++count;
			}
			// The swap happens only after every row has been read; an exception above skips it.
			hEventAlert = loaded;

		} catch (Exception e) {
			logger.error(sourceClass, "getEventAlert",
					"Exception in getEventAlert", e);
			e.printStackTrace();
			return false;
		} finally {
			if (st != null) {
				// Runs on both success and failure, so the statement is released even when the
				// query throws.
				st.closeNoException();
			}
		}
		return true;

	}

	/**
	 * Method to determine if an Event Code is alertable or not
	 * 
	 * @param strEventCode
	 *            containing the Event Code
	 * @return boolean is true if it is an alertable event else it returns false
	 */
	public boolean isEventAlertable(String strEventCode) {
		final String sourceMethod = "isEventAlertable";
		logger.entry(sourceClass, "isEventAlertable",
				"Entry into isEventAlertable strEventCode" + strEventCode);
		boolean retVal = true;
		// An empty list answers false at once, without any database call.
		if (hEventAlert.isEmpty()) {
			logger.exit(sourceClass, "isEventAlertable",
					"no Event is alertable ");
			retVal = false;
		} else if (hEventAlert.contains(strEventCode)) {
			logger.exit(sourceClass, "isEventAlertable", "strEventCode"
					+ strEventCode + "is alertable ");
		} else {
			retVal = false;
			// Only codes with the BCG prefix are translated; any other code missing from the list
			// is not alertable.
			if (strEventCode.startsWith("BCG")) {
				String strEventCd = null;
				// event code needs to be translated
				try {
					// Returns null when the procedure yields no row, and contains(null) is false,
					// so such a code is not alertable.
					strEventCd = getEventCdFromDb(strEventCode);
					if (hEventAlert.contains(strEventCd)) {
						retVal = true;
						logger.exit(sourceClass, "isEventAlertable",
								"strEventCd =" + strEventCd + "is alertable ");
					}
				} catch (Exception ex) {
					// a code that cannot be translated is not alertable
					return false;
				}
			}

			if (!retVal) {
				logger.exit(sourceClass, "isEventAlertable", "strEventCode" + strEventCode + "is not alertable ");
			}
		}
		return retVal;
	}

	// obtaining event code from a bcgmsgid
	private String getEventCdFromDb(String strEventCode) throws SQLException {
		CallableStatementWrapper st = null;
		ResultSet rs = null;
		Connection conn = null;
		String info = null;
		final String sourceMethod = "getEventCdFromDb";
		debug(sourceClass, sourceMethod, ">>> EventAlertCache.getEventCdFromDb()");
		try {
			// Uses its own connection, which closeResources closes in the finally block.
			conn = getConnection();
			st = DBManager.getStatement("LG_EVENTCDS_AH3",
					1, 0, 1,
					conn);
			st.setString(1, strEventCode);
			Vector arglist = new Vector();
			arglist.add("'" + strEventCode + "'");
			getDebugProcCall(3, "LG_EVENTCDS_AH3", arglist);
			st.execute();
			// A nonzero return code is thrown, caught below and rethrown as an SQLException by
			// dbError, so isEventAlertable sees every failure as an exception and answers false.
			if (st.getReturnCode() != 0)
					throw new SQLException("LG_EVENTCDS_AH3 failed with error code = "
										+ st.getReturnCode());
			rs = st.getResultSet();
			if (rs != null && rs.next())
				info = getEventCd(rs);
			debug(sourceClass, sourceMethod,"<<< getEventCdFromDb(), info =" + info);
		} catch (Exception e) {
			dbError(conn, "EventAlertcache."+sourceMethod, e);
		} finally {
			closeResources(conn, rs, st);
		}
		return info;
	}

	// get EventCd from ResultSet
	private String getEventCd(ResultSet rs) throws SQLException {
		final String sourceMethod = "getEventCd";
		debug(sourceClass, sourceMethod,"inside getEventCd");
		// EVENTCD is read as an int and turned into text, for example 42 gives "42", so it can be
		// compared with the strings stored by getEventAlert; an SQL NULL reads as 0 and gives "0".
		Integer eventCode  = new Integer(rs.getInt("EVENTCD"));
		return (eventCode.toString());
	}
	// Obtain a database connection.
	private Connection getConnection() throws SQLException {
		final String sourceMethod = "getConnection";
		try {
			Connection conn = (DBManager.getConnection());
			if (conn == null) {
				throw new SQLException("null returned");
			}
			return conn;
		} catch (Exception e) {
			debug(sourceClass, sourceMethod,"failed to get db connection because: " + e.toString());
			throw new SQLException(e.toString());
		} 
	}

	// Handle db related error
	private void dbError(Connection conn, String m, Exception e)
			throws SQLException {
		final String sourceMethod = "dbError";
		error(sourceClass, sourceMethod, m + " - Error: "
				+ VMSLog.getStackTrace(e));
		try {
			// A failed rollback is ignored so that the original error is the one rethrown.
			conn.rollback();
		} catch (Exception e2) {
		}
		throw new SQLException(e.toString());
	}

	// Close SQL resources
	private void closeResources(Connection conn, ResultSet rs,
			CallableStatementWrapper st) {
		try {
			// Closing goes connection, result set, statement; if one close throws, the later ones
			// are skipped.
			if (conn != null)
				conn.close();
			if (rs != null)
				rs.close();
			if (st != null)
				st.close();
		} catch (SQLException e) {
		}
	}

	// debug info
	protected void debug(String sourceClass, String sourceMethod, String msg) {
		logger.debug(sourceClass, sourceMethod, msg);
	}

	// information
	protected void info(String sourceClass, String sourceMethod, String msg) {
		logger.info(sourceClass, sourceMethod, msg);
	}

	// warnings
	protected void warn(String sourceClass, String sourceMethod, String msg) {
		logger.warning(sourceClass, sourceMethod, msg);
	}

	// errors
	protected void error(String sourceClass, String sourceMethod, String msg) {
		logger.error(sourceClass, sourceMethod, msg);
	}

	// Logs the sql code that will be executed in a stored procedure call.
	private void getDebugProcCall(int style, String procName, Vector arglist) {
		final String sourceMethod = "getDebugProcCall";
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("\nVariable v1 number;\n");
			sb.append("\nVariable v2 REFCURSOR;\n");
			// Only style 2 declares a third cursor variable and binds both :v2 and :v3 before the
			// arguments.
			if (style == 2) {
				sb.append("\nVariable v3 REFCURSOR;\n");
			}

			sb.append("BEGIN\n");
			sb.append(procName);
			sb.append(" (:v1");

			sb.append(", 0");
			if (style == 2) {
				sb.append(", :v2");
			}
			if (style == 3) {
				sb.append(", :v2");
			}
			if (style == 2) {
				sb.append(", :v3");
			}
			Iterator it = arglist.iterator();
			while (it.hasNext()) {
				sb.append(", ");
				String s = (String) it.next();
				sb.append(s);
			}
			// Style 1 binds :v2 after the arguments instead of before them.
			if (style == 1) {
				sb.append(", :v2);\n");
			}
			if (style == 2) {
				sb.append(" );\n");
			}
			if (style == 3) {
				sb.append(" );\n");
			}
			sb.append("END;\n");
			debug(sourceClass, sourceMethod, sb.toString());
		} catch (Exception ex) {
			debug(sourceClass, sourceMethod, ex.toString());
		}
	}

	private void setMaxAlerts() {
		// The property is read again on every call, so each reload picks up a changed size.
		String strmxAlerts = vcp.getProp("bcg.eventeng.alertscache.size");
		try {
			if (strmxAlerts != null && strmxAlerts.trim().length() > 0) {
				// Surrounding blanks are trimmed, so " 250 " gives 250, while "abc" falls back to
				// CAPACITY. A negative number parses and is kept, which leaves the list empty
				// after a reload and rejects every ADD.
				maxAlerts = Integer.parseInt(strmxAlerts.trim());
			} else {
				maxAlerts = CAPACITY;
			}
		} catch (NumberFormatException exp) {
			maxAlerts = CAPACITY;
		}
	}

}
