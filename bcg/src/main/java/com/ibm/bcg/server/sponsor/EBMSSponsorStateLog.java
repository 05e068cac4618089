/*
 * Writes one ebMS sponsor state record by running the stored procedure named in PROC_NAME with
 * eleven parameters taken from the public fields. The caller fills the fields, then calls log,
 * passing its own connection or none. Null strings and a statusCd of -1 are bound as SQL NULL, and
 * a nonzero return code from the procedure becomes a BcgException.
 */
package com.ibm.bcg.server.sponsor;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Records the sponsor state of an ebMS conversation (BP_SPONSOR_STATE_EBMS), from which the
 * sponsor state engine generates the status event. The caller fills the fields and calls log.
 */
public class EBMSSponsorStateLog
{
	protected static final String PROC_NAME = "BP_SPONSOR_STATE_EBMSI";

	private static final String sourceClass = EBMSSponsorStateLog.class.getName();
	private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	public String initDuns = null;
	public String procInstId = null;
	public String nextActCd = null;
	public String frBusinessId = null;
	public String toBusinessId = null;
	public String thisDocId = null;
	public String systemMsgId = null;
	/** -1: not set, sent as NULL. */
	public int statusCd = -1;
	public String glbUsageCd = null;
	public String destType = null;
	public String inboundVuid = null;

	public void log() throws BcgException, InstantiationException, IllegalAccessException, SQLException
	{
		log(null);
	}

	/**
	 * @param sqlConn the caller's connection, or null for a connection of the statement's own
	 */
	public void log(Connection sqlConn) throws BcgException, InstantiationException, IllegalAccessException, SQLException
	{
		// Only these two fields are required, and they are checked before any statement is
		// obtained.
		if (initDuns == null || procInstId == null)
		{
			throw new BcgException("Missing initiating business id or process instance id", null, null, "300020");
		}
		// Only five of the eleven fields go into this string, which is used for the debug trace
		// and the failure message.
		String params = initDuns + "|" + procInstId + "|" + nextActCd + "|" + thisDocId + "|" + inboundVuid;
		m_logger.debug(sourceClass, "log", params);
		CallableStatementWrapper st = DBManager.getStatement(PROC_NAME, 0, 0, 11, sqlConn);
		try
		{
			// The array order binds positions 1 to 7, and statusCd takes 8, so reordering these
			// fields shifts every later binding.
			String[] values = { initDuns, procInstId, nextActCd, frBusinessId, toBusinessId, thisDocId, systemMsgId };
			for (int i = 0; i < values.length; i++)
			{
				setString(st, i + 1, values[i]);
			}
			// For example, a statusCd of 3 binds 3, while the default -1 binds NULL, so -1 itself
			// can never be sent.
			if (statusCd == -1)
				st.setNull(8, Types.INTEGER);
			else
				st.setInt(8, statusCd);
			setString(st, 9, glbUsageCd);
			setString(st, 10, destType);
			setString(st, 11, inboundVuid);
			st.execute();
			int rc = st.getReturnCode();
			if (rc != 0)
			{
				m_logger.fatal(sourceClass, "log", "Failed to log ebMS sponsor state (return code " + rc + "): " + params);
				throw new BcgException("Failed to log ebMS sponsor state, return code " + rc, String.valueOf(rc), null, "300025");
			}
		}
		finally
		{
			// This runs on success and on any exception, so the statement is always closed.
			st.closeNoException();
		}
	}

	private static void setString(CallableStatementWrapper st, int index, String value) throws SQLException
	{
		if (value == null)
			st.setNull(index, Types.VARCHAR);
		else
			st.setString(index, value);
	}
}
