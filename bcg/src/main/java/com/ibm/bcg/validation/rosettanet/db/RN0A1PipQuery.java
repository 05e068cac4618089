package com.ibm.bcg.validation.rosettanet.db;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This class assists in executing the query against PIP database.
 * 
 * <p>
 * This class provides a single public method used to execute database request.
 * 
 */
public class RN0A1PipQuery {
	/**
	 * Program IP Notice.
	 */
	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor 2001,2006 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	public static final String MODULE = "validation.rndblog";

	/**
	 * Output and input positions are each numbered from 1 on their own; TOTALOUTPUTS and
	 * TOTALINPUTS are passed to getStatement as the counts, so keep them equal to the positions
	 * listed below.
	 */
	protected static final String PROC_NAME = "BP_RNSTATEHDRS_PROCINSTANCEID";

	/* Output parameters: initiating DUNS, process instance id, row timestamp */
	protected static final int P_INITBUSINESSID = 1;
	protected static final int P_OUT_PROCESSINSTANCEID = 2;
	protected static final int P_ROWTS = 3;
	/**
	 * Raise this when an output position is added, or getStatement is asked for too few outputs.
	 */
	protected static final int TOTALOUTPUTS = 3;

	/** Input parameters: from DUNS, to DUNS, process instance id, transaction instance id, action instance id, message tracking id */
	protected static final int P_FRBUSINESSID = 1;
	protected static final int P_TOBUSINESSID = 2;
	protected static final int P_PROCESSINSTANCEID = 3;
	protected static final int P_TRANSACTIONINSTANCEID = 4;
	protected static final int P_ACTIONINSTANCEID = 5;
	protected static final int P_MSGTRACKINGINSTANCEID = 6;
	/**
	 * Raise this when an input position is added.
	 */
	protected static final int TOTALINPUTS = 6;
	/*************** Trace class parms ************/
	protected static final String sourceClass = RN0A1PipQuery.class.getName();

	protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * These three results are assigned only after the return code passes, so a status 1 call
	 * leaves the values from the previous query.
	 */
	public String m_initDuns = null;
	public String m_processInstId = null;
	public int m_rowTS = 0;
	protected long m_retryWait = 0;
	/**
	 * The default wait is in milliseconds, as the constructor doc states: 5000 is five seconds.
	 */
	protected static final int DFL_RETRY_WAIT = 5000;

	/**
	 * Constructor using the default retry wait time.
	 */
	public RN0A1PipQuery() {
		this(DFL_RETRY_WAIT);
	}

	/**
	 * Constructor with retry wait time in milliseconds.
	 */
	public RN0A1PipQuery(long retryWait) {
		this.m_retryWait = retryWait;
	}

	/**
	 * 
	 * initializes parameters for stored procedure and calls it, using the
	 * default connection.
	 * 
	 * @param frDuns -
	 *            from business id
	 * @param toDuns -
	 *            to business id
	 * @param processInstId -
	 *            process instance id passed in RN0A1
	 * @param transactionInstId -
	 *            transaction instance id
	 * @param actionInstId -
	 *            action instance id passed in RN0A1
	 * @param MsgTrackInstId -
	 *            message tracking instance id
	 * 
	 * @return sql status returned by the stored procedure
	 */
	public int query(String frDuns,String toDuns, String processInstId, String transactionInstId, String actionInstId, String MsgTrackInstId)
			throws BcgException, InstantiationException, IllegalAccessException, SQLException {
		return query(null, frDuns,toDuns,processInstId, transactionInstId, actionInstId, MsgTrackInstId);
	}

	/**
	 * initializes parameters for stored procedure and calls it.
	 * 
	 * @param sqlConn -
	 *            connection object passed from outside or null. If null,
	 *            the default connection is used
	 * @param processInstId -
	 *            processInstId to be used in the query
	 * 
	 * @return sql status returned by the stored procedure
	 */
	public int query(Connection sqlConn, String frDuns,String toDuns, String processInstId, String transactionInstId, String actionInstId, String MsgTrackInstId)
			throws BcgException, InstantiationException, IllegalAccessException, SQLException {
		String sourceMethod = "query";
		// check parms
		if (frDuns == null)
			throw new BcgException("Missing From business id", null, null, "300022");
		// The three required ids are rejected before any statement is opened, so these throws
		// leave nothing to close.
		if (toDuns == null)
			throw new BcgException("Missing To business id", null, null, "300023");
		if (processInstId == null)
			throw new BcgException("Missing process isntance id", null, null, "300021");

		CallableStatementWrapper st = null;
		// The parameter text is built once and used both for the debug trace and in every failure
		// message below.
		StringBuffer paramList = new StringBuffer();
		paramList.append("frDuns = " + frDuns + ", ");
		paramList.append("toDuns = " + toDuns + ", ");
		paramList.append("processInstId = " + processInstId + ", ");
		paramList.append("transactionInstId = " + transactionInstId + ", ");
		paramList.append("actionInstId = " + actionInstId + ", ");
		paramList.append("MsgTrackInstId = " + MsgTrackInstId);
		m_logger.debug(sourceClass, "query", paramList.toString());
		try {
			// get statement
			if (sqlConn == null) {
				// A null connection selects the default connection, so the one-argument-shorter
				// overload routes here with null.
				st = DBManager.getStatement(PROC_NAME, 0, TOTALOUTPUTS, TOTALINPUTS); // use default connection
			} else {
				st = DBManager.getStatement(PROC_NAME, 0, TOTALOUTPUTS, TOTALINPUTS, sqlConn); // use given connection
			}

			if (st == null) // oops...
			{
				throw new BcgException("CallableStatementWrapper object is invalid.", this.getClass().getName() + " query()|" + "CallableStatementWrapper", null, "300003");
			}

			// callable statement
			if (frDuns == null)
				st.setNull(P_FRBUSINESSID, java.sql.Types.VARCHAR);
			else{
				st.setString(P_FRBUSINESSID, frDuns);
			}
			if (toDuns == null)
				st.setNull(P_TOBUSINESSID, java.sql.Types.VARCHAR);
			else{
				st.setString(P_TOBUSINESSID, toDuns);
			}
			if (processInstId == null)
				st.setNull(P_PROCESSINSTANCEID, java.sql.Types.VARCHAR);
			else{
				st.setString(P_PROCESSINSTANCEID, processInstId);
			}
			// The optional ids may be null; they are bound as SQL NULL VARCHAR so that every input
			// position has a value before execute.
			if (transactionInstId == null)
				st.setNull(P_TRANSACTIONINSTANCEID, java.sql.Types.VARCHAR);
			else{
				st.setString(P_TRANSACTIONINSTANCEID, transactionInstId);
			}
			if (actionInstId == null)
				st.setNull(P_ACTIONINSTANCEID, java.sql.Types.VARCHAR);
			else{
				st.setString(P_ACTIONINSTANCEID, actionInstId);
			}
			if (MsgTrackInstId == null)
				st.setNull(P_MSGTRACKINGINSTANCEID, java.sql.Types.VARCHAR);
			else{
				st.setString(P_MSGTRACKINGINSTANCEID, MsgTrackInstId);
			}
			// Output positions must be registered before execute, or the getString and getInt
			// calls below cannot read them.
			st.registerOutParameter(P_INITBUSINESSID, java.sql.Types.VARCHAR);
			st.registerOutParameter(P_OUT_PROCESSINSTANCEID, java.sql.Types.VARCHAR);
			st.registerOutParameter(P_ROWTS, java.sql.Types.INTEGER);

			// execute
			st.execute();

			// check retcode
			int sqlStatus = st.getReturnCode();
			// Only status 1 counts as failure; any other code is returned to the caller, and the
			// outputs are still read.
			if (sqlStatus == 1)
			//error - give up
			{
				StringBuffer errMsg = new StringBuffer("Failed to get pip to cancel info (return sql status == ");
				errMsg.append(sqlStatus).append("):").append(paramList.toString());
				m_logger.fatal(sourceClass, sourceMethod, errMsg.toString());
				throw new BcgException(errMsg.toString(), paramList.toString() + "|" + String.valueOf(sqlStatus), null, "300024");
			}
			// get the output values
			m_initDuns = st.getString(P_INITBUSINESSID);
			m_processInstId = st.getString(P_OUT_PROCESSINSTANCEID);
			m_rowTS = st.getInt(P_ROWTS);

			// The three debug lines are built only when level 4 is loggable for this class.
			if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(sourceClass, "query", "m_initDuns = " + m_initDuns);
				m_logger.debug(sourceClass, "query", "m_processInstId = " + m_processInstId);
				m_logger.debug(sourceClass, "query", "m_rowTS = " + m_rowTS);
			}
			return sqlStatus;

		} catch (BcgException bcgE) {
			// Each failure is logged as fatal and rethrown unchanged. The status 1 exception
			// thrown above also lands here, so it is logged a second time.
			StringBuffer errMsg = new StringBuffer("Failed to get pip to cancel info: ");
			errMsg.append(paramList.toString()).append("\nBcgException: ").append(bcgE.getMessage());
			m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), bcgE);
			throw bcgE;
		} catch (InstantiationException ie) {
			StringBuffer errMsg = new StringBuffer("Failed to get pip to cancel info: ");
			errMsg.append(paramList.toString()).append("\nInstantiationException: ").append(ie.getMessage());
			m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), ie);
			throw ie;
		} catch (IllegalAccessException iae) {
			StringBuffer errMsg = new StringBuffer("Failed to get pip to cancel info: ");
			errMsg.append(paramList.toString()).append("\nIllegalAccessException: ").append(iae.getMessage());
			m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), iae);
			throw iae;
		} catch (SQLException sqle) {
			StringBuffer errMsg = new StringBuffer("Failed to get pip to cancel info: ");
			errMsg.append(paramList.toString()).append("\nSQLException: ").append(sqle.getMessage());
			m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), sqle);
			throw sqle;
		} finally {
			// Close runs on both success and failure. An SQLException from close is dropped, so it
			// never replaces the exception in flight or the returned status.
			try {
				if (st != null) {
					st.close();
					st = null;
				}
			} catch (SQLException ex) {
			}
		}
	}
}
