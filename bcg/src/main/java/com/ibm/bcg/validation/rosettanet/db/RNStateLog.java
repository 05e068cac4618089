/*
 * Records one RosettaNet state entry by calling the BP_RNSTATEHDRU_AH1 stored procedure with 22
 * input parameters taken from the public fields. Callers set the fields and then call one of the
 * log methods. Each log method runs doLog, which binds the fields through setCallableStmtParam,
 * executes the call and checks the return code in processResult. Return code 0 means success. Code
 * 3 is handed back so the two-argument log can sleep and call again. Any other code or failure is
 * raised as an exception. The fields and the debug text buffer are per-instance state, so
 * resetParameters should run before an instance is reused.
 */
package com.ibm.bcg.validation.rosettanet.db;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Logs a RosettaNet state record through the BP_RNSTATEHDRU_AH1 stored
 * procedure.
 */
public class RNStateLog {
    public static final String copyright = "Licensed Material - Property of Examplesoft "
            + ", 5724-E75,5724-E87,5724-L68,5724-L69. "
            + " (C) Copyright Examplesoft Corp. 2001,2007 - All Rights Reserved. "
            + "The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    /* *** Member vaiables *** */
    protected static final int DFL_RETRY_WAIT = 1000 * 5;
    /**
     * Longest error reason text passed to the procedure; longer text is cut to its first 4000
     * characters.
     */
    protected static final int ERRREASONSZ = 4000;
    protected static final String PROC_NAME = "BP_RNSTATEHDRU_AH1";
    protected long m_retryWait = 0;

    /** Retry count. */
    protected int retries = 6;

    /** Retry interval in milliseconds (ms). */
    protected int retryInterval = 500;

    /**
     * JDBC parameter positions 1 to 22 of the procedure call; setCallableStmtParam binds each
     * position exactly once.
     */
    protected static final int P_INITDUNS = 1;
    protected static final int P_PROCESSINSTID = 2;
    protected static final int P_NEXTACTCD = 3;
    protected static final int P_MSGSENTSTATUS = 4;
    protected static final int P_CURRPIPSTATE = 5;
    protected static final int P_DTLSTATEID = 6;
    protected static final int P_ERRREASONTEXT = 7;
    protected static final int P_FRSUPPLYCHAINCD = 8;
    protected static final int P_TOSUPPLYCHAINCD = 9;
    protected static final int P_THISDOCID = 10;
    protected static final int P_THISDOCTMSP = 11;
    protected static final int P_ERRCD = 12;
    protected static final int P_OUTBOUNDVUID = 13;
    protected static final int P_UPDATESPONSOR = 14;
    protected static final int P_UPDATESTATUSCD2 = 15;
    protected static final int P_INRESPTOSYSMSGID = 16;
    protected static final int P_DTLIDUPDATE = 17;
    protected static final int P_REFINITBUSID = 18;
    protected static final int P_REFPROCINSTID = 19;
    protected static final int P_INBOUNDVUID = 20;
    protected static final int P_RESTARTFLG = 21;
    protected static final int P_RECEIPTACKSTATUS = 22;

    /**
     * Input count handed to DBManager.getStatement; it equals the highest P_ position, 22.
     */
    protected static final int TOTALINPUTS = 22;
    protected static final int TOTALOUTPUTS = 0;

    /**
     * initDuns and procInstId are required: setCallableStmtParam throws 300020 or 300021 when
     * either is null.
     */
    public String initDuns = null;
    public String procInstId = null;

    public String rnNextActCd = null;
    public String msgSentState = null;
    public String pipState = null;
    /**
     * stateId is always bound as an int, so 0 is sent as 0 and never as NULL.
     */
    public int stateId = 0;
    public String errReasonText = null;
    public String errCd = null;

    /**
     * Inverted when bound: true sends 0 to P_UPDATESPONSOR and false sends 1.
     */
    public boolean updateSponsorTbl = false;

    public String refInitBusId = null;
    public String refProcessInstanceId = null;

    public String frSupplyChCd = null;
    public String toSupplyChCd = null;
    public String thisDocId = null;
    public String thisDocTimestamp = null;
    public String outboundVuid = null;
    /**
     * -1 stands for no value and binds SQL NULL; any other value, including 0, is sent as it is.
     */
    public int statusCd2 = -1;
    public String eventSBID = null;
    /**
     * true binds 1, while false binds SQL NULL rather than 0.
     */
    public boolean rnDtlIdUpdate = false;
    public String inboundVuid = null;
    /**
     * Bound as 1 or 0, never as NULL.
     */
    public boolean restartFlg = false;
    public String receiptAckStatus = null;

	/* *** Private variables *** */
	private static final String sourceClass = RNStateLog.class.getName();
	protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	/**
	 * Holds the text of the bound parameter values, which is used in debug and error messages.
	 * setCallableStmtParam appends to it on every attempt, and only resetParameters empties it.
	 */
	protected StringBuffer m_debugParamList;

    /* *** Public methods *** */

    /**
     * Constructor
     */
    public RNStateLog() {
		// Sets m_retryWait to 5000 ms; retries and retryInterval keep their defaults of 6 and 500
		// ms.
		this(DFL_RETRY_WAIT);
    }

    /** Constructs a new <code>RNStateLog</code> with the specified parameter.
     * @param retryWait - retry wait time in milliseconds.
     */
    public RNStateLog(long retryWait) {
		m_retryWait = retryWait;

        m_debugParamList= new StringBuffer();
    }

    /** Constructs a new <code>RNStateLog</code> with the specified parameters.
     * @param retries - number of retries.
     * @param retryInterval - sleep time in milliseconds for each iteration.
     */
    public RNStateLog(int retries, int retryInterval) {
        // This constructor leaves m_retryWait at 0. The retry loop in log reads only retries and
        // retryInterval.
        this.retries = retries;
        this.retryInterval = retryInterval;

        m_debugParamList= new StringBuffer();
    }

	/**
	 * Reset the parameters to their default values. Generally invoke the method
	 * whenever an instance is required to be reused.
	 */
	public void resetParameters() {
		// Also clears the debug list. Without this, a reused instance would carry the previous
		// call's parameter text into its next messages.
		m_debugParamList.setLength(0) ;
		initDuns = null;
		procInstId = null;

		rnNextActCd = null;
		msgSentState = null;
		pipState = null;
		stateId = 0;
		errReasonText = null;
		errCd = null;

		frSupplyChCd = null;
		toSupplyChCd = null;
		thisDocId = null;
		thisDocTimestamp = null;
		outboundVuid = null;
		updateSponsorTbl = false;
		statusCd2 = -1;
		eventSBID = null;
		rnDtlIdUpdate = false;
		inboundVuid = null;
		restartFlg = false;
		receiptAckStatus = null;
	}

	/**
	 * Logs the RN state, retrying while the stored procedure returns 3.
	 * @throws BcgException if logging fails or the retries are used up.
	 */
	public void log(Connection sqlConn, boolean autoCommit)
			throws BcgException, InstantiationException, IllegalAccessException,
			SQLException {

		String sourceMethod = "log";
		// These locals take the values of the fields of the same names, so this loop uses the
		// retry count and interval the constructor was given (6 and 500 ms by default).
		int retries=this.retries;
		int retryInterval=this.retryInterval;

		int done = -1;
		// The first attempt runs before the loop. An exception from it, raised for any code other
		// than 0 and 3 or for SQL and setup failures, goes straight to the caller with no retry.
		done = doLog(sqlConn, autoCommit);

		int retriesDone = 0;
		// Up to retries + 1 retries follow the first call, each after a sleep of retryInterval ms
		// (by default 8 runs with 7 sleeps of 500 ms, 3.5 s). Only return code 3 is retried. Any
		// other failure leaves doLog as an exception.
		while (done == 3) {
			if (retriesDone > retries) {
				break;
			}

			try {
				// Blocks the calling thread; the statement from the previous attempt is already
				// closed by doLog.
				Thread.sleep(retryInterval);
			} catch (InterruptedException ex) {
				// keep the interrupt status and stop retrying
				Thread.currentThread().interrupt();
				break;
			}

			retriesDone++;
			m_logger.debug(sourceClass, "log", "Retrying for RNStateLogging Update.  DB return code: "
					+ done + " with retry no: " + retriesDone);
			// Each retry binds the same field values on a new statement and appends another
			// parameter block to m_debugParamList. After seven retries the failure message
			// therefore holds eight blocks.
			done = doLog(sqlConn, autoCommit);
		}

		// Throws when the retries run out or the wait is interrupted while the procedure still
		// returns 3. It reports 300019 with the last debug list.
		failOnRetryCode(done);
	}

	/**
	 * Makes one attempt with no retry. Code 3 and other non-zero codes throw.
	 */
	public void log(Connection sqlConn) throws BcgException,
			InstantiationException, IllegalAccessException, SQLException {
		// Passes true for autoCommit, so with a connection doLog commits on success and rolls back
		// on exception. A return code of 3 throws 300019 at once.
		failOnRetryCode(doLog(sqlConn, true));
	}

	public void log() throws BcgException, InstantiationException,
			IllegalAccessException, SQLException {
		// With no connection, DBManager.getStatement gets no caller connection. doLog then neither
		// commits nor rolls back, since both need a non-null connection.
		failOnRetryCode(doLog(null, true));
	}

	/**
	 * Does nothing for 0. doLog returns only 0 or 3, because every other code throws inside it, so
	 * this turns a 3 left after the last attempt into BcgException 300019.
	 */
	private void failOnRetryCode(int done) throws BcgException {
		if (done == 3) {
			StringBuffer errMsg = new StringBuffer(
					"Failed to log RN state(return sql status == ")
					.append(3).append("):").append(
							m_debugParamList.toString());
			m_logger.fatal(sourceClass, "log", errMsg.toString());
			throw new BcgException(errMsg.toString(), String.valueOf(done),
					null, "300019");
		}
	}

	private int doLog(Connection sqlConn, boolean autoCommit)
			throws BcgException, InstantiationException, IllegalAccessException,
			SQLException {

		String sourceMethod = "doLog";

		boolean currentAutoCommitFlg = false;
		CallableStatementWrapper st = null;
		int returnCode = -1;

		try {

			// Saves the caller's auto-commit mode and turns auto-commit off so the call runs in
			// one transaction; the finally block puts the saved mode back.
			if (sqlConn != null) {
				currentAutoCommitFlg = sqlConn.getAutoCommit();
				sqlConn.setAutoCommit(false);
			}

			if (sqlConn == null) {
				st = DBManager.getStatement(PROC_NAME, 0, 0, TOTALINPUTS);
			} else {
				st = DBManager.getStatement(PROC_NAME, 0, 0, TOTALINPUTS,
						sqlConn);
			}

			// Raises code 300003 when DBManager hands back no statement.
			if (st == null) {
				throw new BcgException("CallableStatementWrapper object is invalid.",
						getClass().getName() + " doLog()|" + "CallableStatementWrapper",
						null, "300003");
			}

			// Binding runs before execute, so a missing initDuns or procInstId throws here. The
			// outer catch then logs the failure and rolls back if this call owns the transaction.
			st = setCallableStmtParam(st);

			st.execute();

			returnCode = st.getReturnCode();

			m_logger.debug(sourceClass, "doLog", "the return code is " + returnCode);

			try {

				// processResult throws for every non-zero code. Only for 3 is the exception
				// swallowed and 3 returned, so the retry loop in log can act on it.
				processResult(st);
			} catch (BcgException bcgExcp) {

				if (returnCode == 3) {
					m_logger.debug(sourceClass, "doLog", "BP_RNSTATEHDRU_AH1 returned "
							+ returnCode + " returning ..");
					// This return skips both commit and rollback; the finally block still closes
					// the statement and restores the auto-commit mode.
					return returnCode;
				}
				m_logger.debug(sourceClass, "doLog", "inside Exception 1");
				throw bcgExcp;
			}

			returnCode = st.getReturnCode();

			// When autoCommit is false, the caller owns the transaction and has to commit or roll
			// back itself.
			if (sqlConn != null && autoCommit) {

				sqlConn.commit();
			}
		} catch (BcgException bcgE) {
			// Each catch rolls back only when this method was asked to commit. It then logs the
			// parameter list and the cause at fatal level and rethrows the same exception.
			if (sqlConn != null && autoCommit) {
				sqlConn.rollback();
			}

			StringBuffer errMsg = new StringBuffer("Failed to log RN state: ");
			errMsg.append(m_debugParamList.toString()).append("\nBcgException: ")
					.append(bcgE.getMessage());
			m_logger.fatal(sourceClass, "doLog", errMsg.toString(), bcgE);
			throw bcgE;
		} catch (InstantiationException ie) {
			if (sqlConn != null && autoCommit) {
				sqlConn.rollback();
			}

			StringBuffer errMsg = new StringBuffer("Failed to log RN state: ");
			errMsg.append(m_debugParamList.toString()).append(
					"\nInstantiationException: ").append(ie.getMessage());
			m_logger.fatal(sourceClass, "doLog", errMsg.toString(), ie);
			throw ie;
		} catch (IllegalAccessException iae) {
			if (sqlConn != null && autoCommit) {
				sqlConn.rollback();
			}

			StringBuffer errMsg = new StringBuffer("Failed to log RN state: ");
			errMsg.append(m_debugParamList.toString()).append(
					"\nIllegalAccessException: ").append(iae.getMessage());
			m_logger.fatal(sourceClass, "doLog", errMsg.toString(), iae);
			throw iae;
		} catch (SQLException sqle) {
			if (sqlConn != null && autoCommit) {
				sqlConn.rollback();
			}

			StringBuffer errMsg = new StringBuffer("Failed to log RN state: ");
			errMsg.append(m_debugParamList.toString()).append("\nSQLException: ")
					.append(sqle.getMessage());
			m_logger.fatal(sourceClass, "doLog", errMsg.toString(), sqle);
			throw sqle;
		} finally {
			// Closing the statement and restoring auto-commit sit in separate try blocks, so a
			// failure in the first does not skip the second; errors in both are ignored.
			try {
				if (st != null) {
					st.close();
					st = null;
				}
			} catch (SQLException sqle) {
				// Nothing we can do here
			}
			try {
				if (sqlConn != null) {
					sqlConn.setAutoCommit(currentAutoCommitFlg);
				}
			} catch (SQLException sqle) {
			}
		}

		return returnCode;
	}

	protected CallableStatementWrapper setCallableStmtParam(
			CallableStatementWrapper st) throws BcgException, SQLException {

		String sourceMethod = "setCallableStmtParam";
		// Check mandatory fields
		if (initDuns == null) {
			throw new BcgException("Missing initiating business id", null,
					null, "300020");
		}
		if (procInstId == null) {
			throw new BcgException("Missing process isntance id", null, null,
					"300021");
		}

		// The list is appended only after the required-field checks, so a missing field leaves the
		// buffer unchanged.
		m_debugParamList.append("initDuns = " + initDuns + "\n");
		m_debugParamList.append("procInstId = " + procInstId + "\n");
		m_debugParamList.append("rnNextActCd = " + rnNextActCd + "\n");
		m_debugParamList.append("msgSentState = " + msgSentState + "\n");
		m_debugParamList.append("pipState = " + pipState + "\n");
		m_debugParamList.append("stateId = " + stateId + "\n");
		m_debugParamList.append("errReasonText = " + errReasonText + "\n");
		m_debugParamList.append("errCd = " + errCd + "\n");
		m_debugParamList.append("frSupplyChCd = " + frSupplyChCd + "\n");
		m_debugParamList.append("toSupplyChCd = " + toSupplyChCd + "\n");
		m_debugParamList.append("thisDocId = " + thisDocId + "\n");
		m_debugParamList.append("thisDocTimestamp = " + thisDocTimestamp + "\n");
		m_debugParamList.append("outboundVuid = " + outboundVuid + "\n");
		// The text shows the value actually bound, so updateSponsorTbl true prints 0.
		m_debugParamList.append("updateSponsoreFlg = "
				+ (updateSponsorTbl ? "0" : "1") + "\n");
		m_debugParamList.append("statusCd2 = "
				+ ((statusCd2 == -1) ? "null" : Integer.toString(statusCd2)) + "\n");
		m_debugParamList.append("eventSBID = " + eventSBID + "\n");
		m_debugParamList.append("dtlIdUpdateFlg = "
				+ (rnDtlIdUpdate ? "1" : "null") + "\n");
		m_debugParamList.append("refInitBusId = " + refInitBusId + "\n");
		m_debugParamList.append("refProcessInstanceId = "
				+ refProcessInstanceId + "\n");
		m_debugParamList.append("inboundVuid = " + inboundVuid + "\n");
		m_debugParamList.append("restartFlg = " + (restartFlg ? "1" : "0")
				+ "\n");
		m_debugParamList.append("receiptAckStatus = " + receiptAckStatus
				+ "\n");
		m_logger.debug(sourceClass, "setCallableStmtParam", m_debugParamList
				.toString());

		st.setString(P_INITDUNS, initDuns);
		st.setString(P_PROCESSINSTID, procInstId);

		/*
		 * for nullable column, if need to set null value, need set them
		 * differently
		 */
		if (rnNextActCd == null) {
			st.setNull(P_NEXTACTCD, java.sql.Types.VARCHAR);
		} else {
			st.setString(P_NEXTACTCD, rnNextActCd);
		}

		if (msgSentState == null) {
			st.setNull(P_MSGSENTSTATUS, java.sql.Types.VARCHAR);
		} else {
			st.setString(P_MSGSENTSTATUS, msgSentState);
		}

		if (pipState == null) {
			st.setNull(P_CURRPIPSTATE, java.sql.Types.VARCHAR);
		} else {
			st.setString(P_CURRPIPSTATE, pipState);
		}

		st.setInt(P_DTLSTATEID, stateId);
		if (errReasonText == null) {
			st.setNull(P_ERRREASONTEXT, java.sql.Types.VARCHAR);
		} else if (errReasonText.length() > ERRREASONSZ) {
			st.setString(P_ERRREASONTEXT, errReasonText.substring(0,
					ERRREASONSZ));
			m_logger.info(sourceClass, "setCallableStmtParam", "error text is too long so truncate to "+ERRREASONSZ+" char.");
		} else {
			st.setString(P_ERRREASONTEXT, errReasonText);
		}

		if (frSupplyChCd == null) {
			st.setNull(P_FRSUPPLYCHAINCD, java.sql.Types.VARCHAR);
		} else {
			st.setString(P_FRSUPPLYCHAINCD, frSupplyChCd);
		}

		if (toSupplyChCd == null) {
			st.setNull(P_TOSUPPLYCHAINCD, java.sql.Types.VARCHAR);
		} else {
			st.setString(P_TOSUPPLYCHAINCD, toSupplyChCd);
		}

		if (thisDocId == null) {
			st.setNull(P_THISDOCID, java.sql.Types.VARCHAR);
		} else {
			st.setString(P_THISDOCID, thisDocId);
		}

		if (thisDocTimestamp == null) {
			st.setNull(P_THISDOCTMSP, java.sql.Types.VARCHAR);
		} else {
			st.setString(P_THISDOCTMSP, thisDocTimestamp);
		}

		if (errCd == null) {
			st.setNull(P_ERRCD, java.sql.Types.VARCHAR);
		} else {
			st.setString(P_ERRCD, errCd);
		}

		if (outboundVuid == null) {
			st.setNull(P_OUTBOUNDVUID, java.sql.Types.VARCHAR);
		} else {
			st.setString(P_OUTBOUNDVUID, outboundVuid);
		}

		// Example: updateSponsorTbl true binds 0 and false binds 1, matching the debug text above.
		if (updateSponsorTbl) {
			st.setInt(P_UPDATESPONSOR, 0);
		} else {
			st.setInt(P_UPDATESPONSOR, 1);
		}

		if (statusCd2 == -1) {
			st.setNull(P_UPDATESTATUSCD2, java.sql.Types.INTEGER);
		} else {
			st.setInt(P_UPDATESTATUSCD2, statusCd2);
		}

		if (eventSBID == null) {
			st.setNull(P_INRESPTOSYSMSGID, java.sql.Types.VARCHAR);
		} else {
			st.setString(P_INRESPTOSYSMSGID, eventSBID);
		}

		if (rnDtlIdUpdate) {
			st.setInt(P_DTLIDUPDATE, 1);
		} else {
			st.setNull(P_DTLIDUPDATE, java.sql.Types.INTEGER);
		}

		if (refInitBusId == null)
			st.setNull(P_REFINITBUSID, java.sql.Types.VARCHAR);
		else
			st.setString(P_REFINITBUSID, refInitBusId);

		if (refProcessInstanceId == null)
			st.setNull(P_REFPROCINSTID, java.sql.Types.VARCHAR);
		else
			st.setString(P_REFPROCINSTID, refProcessInstanceId);

		if (inboundVuid == null)
			st.setNull(P_INBOUNDVUID, java.sql.Types.VARCHAR);
		else
			st.setString(P_INBOUNDVUID, inboundVuid);

		if (restartFlg)
			st.setInt(P_RESTARTFLG, 1);
		else
			st.setInt(P_RESTARTFLG, 0);

		if (receiptAckStatus == null)
			st.setNull(P_RECEIPTACKSTATUS, java.sql.Types.VARCHAR);
		else
			st.setString(P_RECEIPTACKSTATUS, receiptAckStatus);

		return st;
	}

    /** Test if the result of a stored procedure indicates an error.
     * @param st a CallableStatementWrapper instance include the stored procedure result.
     * @throws BcgException if an error occurs.
     */
	protected void processResult(CallableStatementWrapper st)
			throws BcgException, SQLException {

		String sourceMethod = "processResult";

		// Test if there is an error
		int sqlStatus = st.getReturnCode();

		m_logger.debug(sourceClass, "processResult", "the return code is " + sqlStatus);
		if (sqlStatus == 3) {
			StringBuffer errMsg = new StringBuffer(
					"Inside processResult() - Failed to log RN state(return sql status == ")
					.append(sqlStatus).append("):").append(
							m_debugParamList.toString());
			// Logged at debug rather than fatal because a code of 3 may still be retried by log.
			m_logger.debug(sourceClass, "processResult", errMsg.toString());
			throw new BcgException();
		}
		
		else if (sqlStatus != 0) {
			StringBuffer errMsg = new StringBuffer(
					"Failed to log RN state(return sql status == ").append(
					sqlStatus).append("):").append(m_debugParamList.toString());
			m_logger.fatal(sourceClass, "processResult", errMsg.toString());
			// Throws code 300019 with the status as its second argument; the caller of log gets it
			// without any retry.
			throw new BcgException(errMsg.toString(), String
					.valueOf(sqlStatus), null, "300019");
		}
	}
}
