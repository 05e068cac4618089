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
 * Get AS channel Id by calling stored procedure BP_STATE_HDRS_AH1
 */
public class ASGetChannelDB {
	/**
	 * Reads the channel id and destination name for a state header. setStateHdrData must be called
	 * before select, because dbLog dereferences stHdrData without a check.
	 */
	public static final String copyright = "Licensed Material - Property of Example Vendor. (C) Copyright Example Vendor. All Rights Reserved.";

	/**
	 * Used by the no-arg constructor as the default for m_retryWait.
	 */
	protected static final int DFL_RETRY_WAIT = 5000;
	protected long m_retryWait = 0;
	private static final String sourceClass = ASGetChannelDB.class.getName();
	protected static BCGLogger m_logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	private int sqlReturnCd;
	protected String m_dbPrefix = "bcg.vms.db.";

	protected Connection m_conn = null;
	protected StateHdrData stHdrData = null;

	/**
	 * ASGetChannelDB
	 */
	public ASGetChannelDB() {
		this(DFL_RETRY_WAIT);
	}

	/**
	 * ASGetChannelDB
	 * 
	 * @param retryWait
	 *            long
	 */
	public ASGetChannelDB(long retryWait) {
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
	 * select
	 * 
	 * @param sqlConn
	 *            Connection
	 */
	public void select(Connection sqlConn) throws InstantiationException,
			IllegalAccessException, SQLException {
		String sourceMethod = "select";
		CallableStatementWrapper st = null;

		try {
			// dbLog method does not check the connection, so do it here.
			if (sqlConn == null) {
				StringBuffer errBuf = new StringBuffer(
						"db connection is null.");
				m_logger.debug(sourceClass, sourceMethod, errBuf.toString());
				throw new SQLException(errBuf.toString());
			}

			// Call dbLog to read the channel info from the database.
			st = dbLog(sqlConn);

		} catch (SQLException sqle) {
			StringBuffer errMsg = new StringBuffer("Failed to get channel ID ");

			errMsg.append("\nSQLException: ").append(sqle.getMessage());

			m_logger
					.fatal(sourceClass, sourceMethod, errMsg.toString(), sqle);

			// The original exception is rethrown after the fatal log. The statement is still
			// closed by the finally block.
			throw sqle;
		} finally {
			if (st != null) {
				st.closeNoException();
				st = null;
			}
		} // end try-finally
	} // end select

	/**
	 * Fetch the channel id and destination name for the state header.
	 * 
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
		int i = 1;

		m_logger.debug(sourceClass, sourceMethod, "Using these values:\n"
				+ stHdrData.toString());

		// Call the stored procedure BP_STATE_HDRS_AH1.
		// Give it the sqlConn so that it won't have to go get a new
		// database connection itself.
		st = DBManager.getStatement("BP_STATE_HDRS_AH1", 1, 0, 4, sqlConn);

		try {

		i = 1;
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

		if (stHdrData.getInitBusId() == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, stHdrData.getInitBusId());
		}
		i++;

		if (stHdrData.getProcInstanceId() == null) {
			st.setNull(i, Types.VARCHAR);
		} else {
			st.setString(i, stHdrData.getProcInstanceId());
		}
		i++;

		// i is one past the last bound index, so this logs 4.
		m_logger
				.debug(sourceClass, sourceMethod, "# params=" + (i - 1));

		st.execute();

		// Save the sql return code in case anyone wants it.
		sqlReturnCd = st.getReturnCode();

		// RS should have only one value
		rs = st.getResultSet();

		// Only the first row is read. With no row, the channel id and destination name in
		// stHdrData are left unchanged.
		if (rs != null) {
			if (rs.next()) {
				stHdrData.setChannelId(rs.getInt("ChannelId"));
				stHdrData.setDestName(rs.getString("DestName"));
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

		// The result set is closed here but the statement is returned open; select closes it.
		return st;
	} // end dbLog
} // end class ASGetChannelDB
