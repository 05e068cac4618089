package com.ibm.bcg.validation.ediint.db;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.stateeng.StateHdrData;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <code>ASMsgDBLog</code>
 * <p>
 * This is the base class that logs the AS state information to the DB tables.
 * When requested, the logging is performed in its own Database transaction.
 * </p>
 */
public class ASMsgDBLog {

	public static final String copyright =
	"Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright Example Vendor Ltd. 2001,2007 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Ltd.";

	// Default retry wait interval (5 sec)
	protected static final long DFL_RETRY_WAIT = 5L * 1000L;
	// Retry wait interval
	protected long m_retryWait = 0;

	// Source class to log with BCG Logger
	protected static final String sourceClass = ASMsgDBLog.class.getName();
	// BCG Logger
	protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	// The Base state header data that needs to be logged
	protected StateHdrData  stHdrData = null;
	
	// The Specific AS Msg header data that needs to be logged
	protected ASHdrData  asHdrData = null;
	
	// The Specific AS Msg detailed data that needs to be logged
	protected ASDetData  asDetData = null;

	/**
	 * This is filled from the first result row by dbLog and is null until then.
	 */
	protected ASStateData stateData = null;
	
	// The results code of the log callable statement
	private int sqlReturnCd;
	
	// The error text of the log callable statement
	private String sqlErrorTxt;

	// Connection
	protected Connection m_conn = null;	

	/**
	 * Constructor
	 * 
	 */
	public ASMsgDBLog() {
		// The retry wait defaults to 5 * 1000 = 5000 ms.
		this(DFL_RETRY_WAIT);
	}

	public ASMsgDBLog(long retryWait) {
		m_retryWait = retryWait;
	}

	public void setStateHdrData(StateHdrData stHdrData) {
		this.stHdrData = stHdrData;
	}
	
	public void setASHdrData(ASHdrData asHdrData) {
		this.asHdrData = asHdrData;
	}

	public void setASDetData(ASDetData asDetData) {
		this.asDetData = asDetData;
	}

	public ASStateData getStateData() {
		return stateData;
	}

	/** Log the state to the database */
	public void log(Connection sqlConn, boolean autoCommit) 
		throws InstantiationException, IllegalAccessException, SQLException { 
		
		dbLog(sqlConn, autoCommit);

   	}

	public int log(Connection sqlConn) 
		throws InstantiationException, IllegalAccessException, SQLException { 

		// This is the same as passing false: the write joins the caller's transaction, which the
		// caller must commit or roll back. The stored procedure's return code comes back.
		return dbLog(sqlConn, false);

	}

	/** Update the instance in the database */
	protected int dbLog(Connection sqlConn, boolean autoCommit)
		throws InstantiationException, IllegalAccessException, SQLException {

		String sourceMethod = "dbLog";
	
 		CallableStatementWrapper st = null;

		try {
			
			// Make sure that we have a connection
			if (sqlConn == null) {
				
				StringBuffer errBuf = new StringBuffer("db connection is null.");
				m_logger.debug(sourceClass, sourceMethod, errBuf.toString());

				// This is thrown inside the try, so it passes through the catch below: it is
				// logged as fatal and rethrown, with no rollback since there is no connection.
				throw new java.sql.SQLException(errBuf.toString());
				
			}

			// If we're auto commit, disable it and commit manually
			if (autoCommit) {
				// When autoCommit is true this call owns the transaction. Auto-commit is switched
				// off, the write is committed here or rolled back on SQLException, and auto-commit
				// is set back to true in finally, whatever it was before the call.
				sqlConn.setAutoCommit(false);
			}

			st = dbLog(sqlConn);

			// If we're auto commit, commit the connection
			if (autoCommit) {
				sqlConn.commit();
				m_logger.debug(sourceClass, sourceMethod, "called sqlConn.commit()");
			}
				
		} catch (java.sql.SQLException sqle) {

			if (autoCommit && sqlConn != null) {
                sqlConn.rollback();
            }

			StringBuffer errMsg = new StringBuffer("Failed to log AS state: ");
			errMsg.append("\nSQLException: ").append(sqle.getMessage());
			m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), sqle);
			
			throw sqle;
			
		} finally {

			// Cleanup errors are swallowed so they cannot replace the exception already
			// propagating from the try or catch.
			try {
				if (autoCommit && sqlConn != null) {
                    sqlConn.setAutoCommit(true);
                }
				if (st != null) {
					st.closeNoException();
					st = null;
				}
			} catch (java.sql.SQLException ex) {

				// Do nothing

			}

		}

		return sqlReturnCd;
	}

	/** Update the instance in the database */
	protected CallableStatementWrapper dbLog(Connection sqlConn)
		throws InstantiationException, IllegalAccessException, SQLException {

		String sourceMethod = "dbLog";

		// Log the information to the database
 		CallableStatementWrapper st = null;
		ResultSet rs = null;

		// stHdrData, asHdrData and asDetData must all be set before logging. A null one throws
		// NullPointerException here, which the SQLException handler in the outer dbLog does not
		// catch, so no rollback is issued.
		m_logger.debug(sourceClass, sourceMethod, "Using these values:\n" + stHdrData.toString());
		m_logger.debug(sourceClass, sourceMethod, asHdrData.toString());
		m_logger.debug(sourceClass, sourceMethod, asDetData.toString());

		st = DBManager.getStatement("BP_AS_STATE_HDRI_AH1"
			, 1, 3, 38, sqlConn);
		boolean done = false;
		try {
		try {

		st.registerOutParameter(1, java.sql.Types.VARCHAR);
		st.registerOutParameter(2, java.sql.Types.INTEGER);
		st.registerOutParameter(3, java.sql.Types.INTEGER);

		// Input parameters are positional. Each field's null-or-value branch advances i exactly
		// once, so fields can be added or moved only in step with the stored procedure's parameter
		// list.
		int i = 1; // parameter index
		st.setInt(i++, stHdrData.getAutoPopulateTPA() ? 1 : 0);
        if(stHdrData.getWorkType()== null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, stHdrData.getWorkType());
        if(stHdrData.getStateInstanceName()== null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, stHdrData.getStateInstanceName());
        // A negative int is sent as SQL NULL, while zero is sent as a real value. Status code,
        // retry count and time to ack follow the same rule.
        if(stHdrData.getChannelId()<0) st.setNull(i++, java.sql.Types.INTEGER);
        else st.setInt(i++, stHdrData.getChannelId());
        if(stHdrData.getStateStatusCode()<0) st.setNull(i++, java.sql.Types.INTEGER);
        else st.setInt(i++, stHdrData.getStateStatusCode());
        st.setInt(i++, stHdrData.getRestart() ? 1 : 0);
        if(stHdrData.getProcInstanceId()== null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, stHdrData.getProcInstanceId());
        if(stHdrData.getInitBusId()== null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, stHdrData.getInitBusId());
        if(stHdrData.getFrBusId()== null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, stHdrData.getFrBusId());
        if(stHdrData.getToBusId()== null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, stHdrData.getToBusId());
        if(stHdrData.getCurrentState()== null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, stHdrData.getCurrentState());
        if(stHdrData.getNextAction()== null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, stHdrData.getNextAction());
        if(stHdrData.getMsgSentStatus()== null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, stHdrData.getMsgSentStatus());
        st.setInt(i++, stHdrData.getExpectAck() ? 1 : 0);
        st.setInt(i++, stHdrData.getAckRcv() ? 1 : 0);
        st.setInt(i++, stHdrData.getAckSent() ? 1 : 0);
        st.setString(i++, stHdrData.getDestName());
        if(stHdrData.getUpdateProgramName()== null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, stHdrData.getUpdateProgramName());
        if(asDetData.m_packagingVersion == null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, asDetData.m_packagingVersion);
        st.setInt(i++, asHdrData.m_isMdnRequired ? 1 : 0);
        st.setInt(i++, asHdrData.m_isMdnSigned ? 1 : 0);
        st.setInt(i++, asHdrData.m_isMdnAsync ? 1 : 0);
        if(asHdrData.m_mdnSigAlgorithm == null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, asHdrData.m_mdnSigAlgorithm);
        st.setInt(i++, asHdrData.m_isCompressed ? 1 : 0);
        if(asDetData.m_targetUri == null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, asDetData.m_targetUri);
        if(asDetData.m_msgDigest == null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, asDetData.m_msgDigest);
        if(asDetData.m_micAlgorithm == null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, asDetData.m_micAlgorithm);
        if(asDetData.m_messageId == null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, asDetData.m_messageId);
        if(asDetData.m_docTimestamp == null) st.setNull(i++, java.sql.Types.TIMESTAMP);
        else st.setTimestamp(i++, asDetData.m_docTimestamp);
        if(asDetData.m_disposition == null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, asDetData.m_disposition);
        if(asDetData.m_inboundVuid == null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, asDetData.m_inboundVuid);
        if(asDetData.m_outboundVuid == null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, asDetData.m_outboundVuid);
        if(asDetData.m_frBusinessId == null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, asDetData.m_frBusinessId);
        if(asDetData.m_toBusinessId == null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, asDetData.m_toBusinessId);
        if(asDetData.m_packagingName == null) st.setNull(i++, java.sql.Types.VARCHAR);
        else st.setString(i++, asDetData.m_packagingName);
        if(stHdrData.getMaxRetryCnt()<0) st.setNull(i++, java.sql.Types.INTEGER);
        else st.setInt(i++, stHdrData.getMaxRetryCnt());
        if(stHdrData.getTimeToAck()<0) st.setNull(i++, java.sql.Types.INTEGER);
        else st.setInt(i++, stHdrData.getTimeToAck());
        // The last setter does not advance i, so i ends equal to the 38 parameters set and is
        // logged with that count.
        if(asDetData.m_reponseServletUrl == null) st.setNull(i, java.sql.Types.VARCHAR);
        else st.setString(i, asDetData.m_reponseServletUrl);

		m_logger.debug(sourceClass, sourceMethod, "# params=" + i);
		st.execute();

		// Get this return code from the SP
		sqlReturnCd = st.getReturnCode();

		// Get error text from the SP
		sqlErrorTxt = st.getString(1);

        // Out parameter 2 is copied into both header objects so they carry the same header id.
        stHdrData.setStateHdrId(st.getInt(2)); 
        asHdrData.m_stateHdrId = st.getInt(2);
		asDetData.m_asStateDtlId = st.getInt(3);

		rs = st.getResultSet();

		// Only the first result row is read. With no row, stateData keeps its earlier value, which
		// is null on a fresh instance.
		if (rs != null && rs.next()) {
			stateData = new ASStateData();
			stateData.m_currentState = rs.getString("CurrentStateCd");
			stateData.m_maxRetryCnt = rs.getInt("TPA_MaxDocRetryCnt");
			stateData.m_messageDigest = rs.getString("MsgDigest");
			stateData.m_messageSentStatus = rs.getString("MsgSentStatusCd");
			stateData.m_retryCnt = rs.getInt("RetryCnt");
			stateData.m_insertOrUpdate = rs.getString("Insert_Update");
		}

		if (rs != null) {
			rs.close();
			rs = null;
		}
		} catch (java.sql.SQLException sqle) {
			// closing the statement closes its result set too
			st.closeNoException();
			throw sqle;
		}

		done = true;
		// The statement is returned open, and the outer dbLog closes it in its finally block.
		return st;
		} finally {
			if (!done) {
				if (rs != null) {
					try { rs.close(); } catch (SQLException ex) { }
				}
				st.closeNoException();
			}
		}
	}
	
	/**
	 * @return Returns the asHdrData.
	 */
	public ASHdrData getAsHdrData() {
		return asHdrData;
	}
    
	/**
	 * @return Returns the asDetData.
	 */
	public ASDetData getAsDetData() {
		return asDetData;
	}

	/**
	 * @return Returns the stHdrData.
	 */
	public StateHdrData getStHdrData() {
		return stHdrData;
	}
}
