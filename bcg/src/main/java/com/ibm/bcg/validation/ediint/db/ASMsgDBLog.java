package com.ibm.bcg.validation.ediint.db;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.stateeng.StateHdrData;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Small class that calls the AS state logging stored procedure in an easy to
 * use (OO) manner.
 */
public class ASMsgDBLog {
	/**
	 * Writes one AS state header and detail through BP_AS_STATE_HDRI_AH1. It needs
	 * setStateHdrData, setASHdrData and setASDetData before any log call.
	 */
	public static final String copyright = "Licensed Material - Property of Example Vendor. (C) Copyright Example Vendor. All Rights Reserved.";

	protected static final long DFL_RETRY_WAIT = 5000L;
	protected long m_retryWait = 0;
	protected static final String sourceClass = ASMsgDBLog.class.getName();
	protected static BCGLogger m_logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	protected StateHdrData stHdrData = null;
	protected ASHdrData asHdrData = null;
	protected ASDetData asDetData = null;
	protected ASStateData stateData = null;

	private int sqlReturnCd;
	private String sqlErrorTxt;

	protected Connection m_conn = null;

	/**
	 * ASMsgDBLog
	 */
	public ASMsgDBLog() {
		this(DFL_RETRY_WAIT);
	}

	/**
	 * ASMsgDBLog
	 * 
	 * @param retryWait
	 *            long
	 */
	public ASMsgDBLog(long retryWait) {
		m_retryWait = retryWait;
	}

	/**
	 * setStateHdrData
	 * 
	 * @param stHdrData
	 *            StateHdrData
	 */
	public void setStateHdrData(StateHdrData stHdrData) {
		this.stHdrData = stHdrData;
	}

	/**
	 * setASHdrData
	 * 
	 * @param asHdrData
	 *            ASHdrData
	 */
	public void setASHdrData(ASHdrData asHdrData) {
		this.asHdrData = asHdrData;
	}

	/**
	 * setASDetData
	 * 
	 * @param asDetData
	 *            ASDetData
	 */
	public void setASDetData(ASDetData asDetData) {
		this.asDetData = asDetData;
	}

	/**
	 * getStateData
	 * 
	 * @return ASStateData
	 */
	public ASStateData getStateData() {
		// Returns null until a log call receives a state row.
		return (stateData);
	}

	/**
	 * Log the state.
	 * 
	 * @param sqlConn
	 *            Connection
	 * @param autoCommit
	 *            boolean
	 * @exception InstantiationException
	 *                If there is an error getting the CallableStatementWrapper
	 *                object.
	 */
	public void log(Connection sqlConn, boolean autoCommit)
			throws InstantiationException, IllegalAccessException, SQLException {
		// The stored procedure return code is discarded here; use log(Connection) to get it.
		dbLog(sqlConn, autoCommit);
	}

	/**
	 * Log the state.
	 * 
	 * @param sqlConn
	 *            Connection
	 * @return int
	 * @exception InstantiationException
	 *                If there is an error getting the CallableStatementWrapper
	 *                object.
	 */
	public int log(Connection sqlConn) throws InstantiationException,
			IllegalAccessException, SQLException {
		// No transaction handling: the caller decides when to commit.
		return dbLog(sqlConn, false);
	}

	/**
	 * dbLog
	 * 
	 * @param sqlConn
	 *            Connection
	 * @param autoCommit
	 *            boolean
	 * @return int
	 */
	protected int dbLog(Connection sqlConn, boolean autoCommit)
			throws InstantiationException, IllegalAccessException, SQLException {
		// With autoCommit true, this method owns the transaction. It turns auto-commit off,
		// commits on success and rolls back on SQLException. It then always sets auto-commit back
		// to true, whatever its earlier setting was.
		String sourceMethod = "dbLog";
		CallableStatementWrapper st = null;
		int returnCode = 0;

		try {
			// dbLog(Connection) does not check the connection, so do it here.
			if (sqlConn == null) {
				StringBuffer errBuf = new StringBuffer(
						"db connection is null.");
				m_logger.debug(sourceClass, sourceMethod, errBuf.toString());
				throw new SQLException(errBuf.toString());
			}

			if (autoCommit) {
				sqlConn.setAutoCommit(false);
			}

			// Call dbLog to insert the info into the database.
			st = dbLog(sqlConn);
			returnCode = st.getReturnCode();
			m_logger.debug(sourceClass, sourceMethod,
					"Return value is : " + returnCode);

			if (autoCommit) {
				sqlConn.commit();
				m_logger.debug(sourceClass, sourceMethod,
						"called sqlConn.commit()");
			}
		} catch (SQLException sqle) {
			if (autoCommit) {
				// If rollback itself throws, that exception propagates in place of sqle.
				sqlConn.rollback();
			}
			StringBuffer errMsg = new StringBuffer("Failed to log AS state: ");

			errMsg.append("\nSQLException: ").append(sqle.getMessage());

			m_logger
					.fatal(sourceClass, sourceMethod, errMsg.toString(), sqle);

			throw sqle;
		} finally {
			// SQLExceptions from restoring auto-commit are swallowed so they cannot replace the
			// result or the original exception.
			try {
				if (autoCommit) {
					sqlConn.setAutoCommit(true);
				}
				if (st != null) {
					st.closeNoException();
					st = null;
				}
			} catch (SQLException ex) {
			}
		} // end try-finally

		m_logger.debug(sourceClass, sourceMethod, "Returning with code of: "
				+ returnCode);
		return (returnCode);
	} // end dbLog

	/**
	 * dbLog the state.
	 * 
	 * @param sqlConn
	 *            Connection
	 * @return CallableStatementWrapper
	 * @exception InstantiationException
	 *                If there is an error getting the CallableStatementWrapper
	 *                object.
	 */
	protected CallableStatementWrapper dbLog(Connection sqlConn)
			throws InstantiationException, IllegalAccessException, SQLException {
		String sourceMethod = "dbLog";
		CallableStatementWrapper st = null;
		ResultSet rs = null;

		// Each of the three data objects is dereferenced here, so a missing setter call fails with
		// NullPointerException before any statement is prepared.
		m_logger.debug(sourceClass, sourceMethod, "Using these values:\n"
				+ stHdrData.toString());
		m_logger.debug(sourceClass, sourceMethod, asHdrData.toString());
		m_logger.debug(sourceClass, sourceMethod, asDetData.toString());

		// Call the stored procedure BP_AS_STATE_HDRI_AH1 to insert the info
		// into the database.
		// Give it the sqlConn so that it won't have to go get a new
		// database connection itself.
		st = DBManager.getStatement("BP_AS_STATE_HDRI_AH1", 1, 3, 38,
				sqlConn);
		try {

		// register the three output parameters.
		st.registerOutParameter(1, Types.VARCHAR);
		// The 3 and 38 passed to getStatement match the three output parameters registered here
		// and the 38 inputs bound below. Output 2 becomes the state header id and output 3 the
		// detail id.
		st.registerOutParameter(2, Types.INTEGER);
		st.registerOutParameter(3, Types.INTEGER);

		// Set the parameter values
		int i = 1;

		// Booleans are passed as 1 or 0 integers.
		if (stHdrData.getAutoPopulateTPA()) {
			st.setInt(i, 1); // true
		} else {
			st.setInt(i, 0); // false
		}
		i++;

		if (stHdrData.getWorkType() == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, stHdrData.getWorkType());
		}
		i++;

		if (stHdrData.getStateInstanceName() == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, stHdrData.getStateInstanceName());
		}
		i++;

		// A negative int means "not set" and is sent as SQL NULL. For example, a channel id of -1
		// becomes NULL, while 0 is sent as 0.
		if (stHdrData.getChannelId() < 0) {
			st.setNull(i, Types.INTEGER);
		} else {
			st.setInt(i, stHdrData.getChannelId());
		}
		i++;

		if (stHdrData.getStateStatusCode() < 0) {
			st.setNull(i, Types.INTEGER);
		} else {
			st.setInt(i, stHdrData.getStateStatusCode());
		}
		i++;

		if (stHdrData.getRestart()) {
			st.setInt(i, 1); // true
		} else {
			st.setInt(i, 0); // false
		}
		i++;

		if (stHdrData.getProcInstanceId() == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, stHdrData.getProcInstanceId());
		}
		i++;

		if (stHdrData.getInitBusId() == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, stHdrData.getInitBusId());
		}
		i++;

		if (stHdrData.getFrBusId() == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, stHdrData.getFrBusId());
		}
		i++;

		if (stHdrData.getToBusId() == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, stHdrData.getToBusId());
		}
		i++;

		if (stHdrData.getCurrentState() == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, stHdrData.getCurrentState());
		}
		i++;

		if (stHdrData.getNextAction() == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, stHdrData.getNextAction());
		}
		i++;

		if (stHdrData.getMsgSentStatus() == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, stHdrData.getMsgSentStatus());
		}
		i++;

		if (stHdrData.getExpectAck()) {
			st.setInt(i, 1); // true
		} else {
			st.setInt(i, 0); // false
		}
		i++;

		if (stHdrData.getAckRcv()) {
			st.setInt(i, 1); // true
		} else {
			st.setInt(i, 0); // false
		}
		i++;

		if (stHdrData.getAckSent()) {
			st.setInt(i, 1); // true
		} else {
			st.setInt(i, 0); // false
		}
		i++;

		st.setString(i, stHdrData.getDestName());

		i++;

		if (stHdrData.getUpdateProgramName() == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, stHdrData.getUpdateProgramName());
		}
		i++;

		// Binding is positional: input 19 comes from asDetData even though it sits before the AS
		// header block.
		if (asDetData.m_packagingVersion == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, asDetData.m_packagingVersion);
		}
		i++;

		// ---------------------------
		// AS header values
		if (asHdrData.m_isMdnRequired) {
			st.setInt(i, 1); // true
		} else {
			st.setInt(i, 0); // false
		}
		i++;

		if (asHdrData.m_isMdnSigned) {
			st.setInt(i, 1); // true
		} else {
			st.setInt(i, 0); // false
		}
		i++;

		if (asHdrData.m_isMdnAsync) {
			st.setInt(i, 1); // true
		} else {
			st.setInt(i, 0); // false
		}
		i++;

		if (asHdrData.m_mdnSigAlgorithm == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, asHdrData.m_mdnSigAlgorithm);
		}
		i++;

		if (asHdrData.m_isCompressed) {
			st.setInt(i, 1); // true
		} else {
			st.setInt(i, 0); // false
		}
		i++;

		// ---------------------------
		// AS detail values
		if (asDetData.m_targetUri == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, asDetData.m_targetUri);
		}
		i++;

		if (asDetData.m_msgDigest == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, asDetData.m_msgDigest);
		}
		i++;

		if (asDetData.m_micAlgorithm == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, asDetData.m_micAlgorithm);
		}
		i++;

		if (asDetData.m_messageId == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, asDetData.m_messageId);
		}
		i++;

		if (asDetData.m_docTimestamp == null) {
			st.setNull(i, Types.TIMESTAMP);
		} else {
			st.setTimestamp(i, asDetData.m_docTimestamp);
		}
		i++;

		if (asDetData.m_disposition == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, asDetData.m_disposition);
		}
		i++;

		if (asDetData.m_inboundVuid == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, asDetData.m_inboundVuid);
		}
		i++;

		if (asDetData.m_outboundVuid == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, asDetData.m_outboundVuid);
		}
		i++;

		if (asDetData.m_frBusinessId == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, asDetData.m_frBusinessId);
		}
		i++;

		if (asDetData.m_toBusinessId == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, asDetData.m_toBusinessId);
		}
		i++;

		if (asDetData.m_packagingName == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, asDetData.m_packagingName);
		}
		i++;

		// The same rule applies here: a negative value becomes NULL.
		if (stHdrData.getMaxRetryCnt() < 0) {
			st.setNull(i, Types.INTEGER);
		} else {
			st.setInt(i, stHdrData.getMaxRetryCnt());
		}
		i++;

		if (stHdrData.getTimeToAck() < 0) {
			st.setNull(i, Types.INTEGER);
		} else {
			st.setInt(i, stHdrData.getTimeToAck());
		}
		i++;

		// Input 38 is the last one, and i is not incremented after it.
		if (asDetData.m_reponseServletUrl == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, asDetData.m_reponseServletUrl);
		}

		// Because of that, i equals the parameter count here, which logs 38.
		m_logger
				.debug(sourceClass, sourceMethod, "# params=" + i);

		st.execute();

		// Save the sql return code in case anyone wants it.
		sqlReturnCd = st.getReturnCode();
		m_logger.debug(sourceClass, sourceMethod,
				"Return value after executing the statement is : "
				+ sqlReturnCd);

		// Read the output parameters.
		sqlErrorTxt = st.getString(1);

		// The same state header id is stored in both the state header and the AS header data.
		stHdrData.setStateHdrId(st.getInt(2));
		asHdrData.m_stateHdrId = st.getInt(2);
		asDetData.m_asStateDtlId = st.getInt(3);

		// See if stored procedure returned stateRecord
		rs = st.getResultSet();
		// stateData is assigned only when a row comes back. Otherwise it keeps whatever a previous
		// call set, or null.
		if (rs != null) {
			if (rs.next()) {
				stateData = new ASStateData();
				stateData.m_currentState = rs.getString("CurrentStateCd");
				stateData.m_maxRetryCnt = rs.getInt("TPA_MaxDocRetryCnt");
				stateData.m_messageDigest = rs.getString("MsgDigest");
				stateData.m_messageSentStatus = rs.getString("MsgSentStatusCd");
				stateData.m_retryCnt = rs.getInt("RetryCnt");
				stateData.m_insertOrUpdate = rs.getString("Insert_Update");
			}
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
		} catch (SQLException sqle) {
			// closing the statement closes its result set too
			st.closeNoException();
			throw sqle;
		}

		// The statement is returned open; the int-returning dbLog closes it.
		return st;
	} // end dbLog

	/**
	 * getAsHdrData
	 * 
	 * @return ASHdrData
	 */
	public ASHdrData getAsHdrData() {
		return asHdrData;
	}

	/**
	 * getAsDetData
	 * 
	 * @return ASDetData
	 */
	public ASDetData getAsDetData() {
		return asDetData;
	}

	/**
	 * getStHdrData
	 * 
	 * @return StateHdrData
	 */
	public StateHdrData getStHdrData() {
		return stHdrData;
	}
} // end class ASMsgDBLog
