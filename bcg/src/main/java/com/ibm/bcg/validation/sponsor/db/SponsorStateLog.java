/*
 * Writes one sponsor state-log record by calling the stored procedure BP_SPONSOR_STATEI_AH1 with
 * thirteen inputs and no outputs. A caller fills the public fields, calls log, and calls
 * resetParameters before reusing the same instance. log prepares the statement, binds the fields
 * through setCallableStmtParam, executes it, and lets processResult turn a nonzero return code
 * into a BcgException. The debug buffer collects the bound values so that every failure message
 * can include them.
 */
package com.ibm.bcg.validation.sponsor.db;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * update state_log table for sponsor
 */
public class SponsorStateLog
{
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	/**
	 * Constants
	 */
	protected static final int DFL_RETRY_WAIT 				= 5000;         // default retry wait, unit: msec
	/**
	 * Unlike the query class, this statement is requested from DBManager with 1 rather than 0 as
	 * the second argument.
	 */
	protected static final String PROC_NAME 				= "BP_SPONSOR_STATEI_AH1";
	/**
	 * Set only by the constructors; nothing in this class reads it.
	 */
	protected long m_retryWait								= 0l;           // held during resource contention

	/* sp input parameters */
	protected static final int TOTALOUTPUTS 				= 0;
	protected static final int P_INITBUSINESSID 			= 1;
	protected static final int P_PROCESSINSTANCEID 	= 2;
	protected static final int P_NEXTACTIONCD 			= 3;
	protected static final int P_FRBUSINESSID 			= 4;
	protected static final int P_TOBUSINESSID 			= 5;
	protected static final int P_DOCID	 					= 6;
	protected static final int P_CUSTOMMSGID01 			= 7;
	protected static final int P_UPDATESTATUSCD 			= 8;
	protected static final int P_GLBUSAGECD	 			= 9;
	protected static final int	P_DESTTYPEID 			= 10;
	protected static final int	P_INBOUNDVUID 			= 11;
	/**
	 * The last two inputs have no matching field. setCallableStmtParam always binds them as NULL.
	 */
	protected static final int	P_REFINBOUNDVUID 			= 12;
	protected static final int	P_SYNCFLAG 					= 13;	
	protected static final int TOTALINPUTS 				= 13;


	/**
	 * Inputs for the next log call. initDuns and procInstId are required; any other field left
	 * null is sent as SQL NULL.
	 */
	public String initDuns 				= null;
	public String procInstId 			= null;
	public String nextActCd 			= null;
	public String frBusinessId 			= null;
	public String toBusinessId 			= null;
	public String thisDocId				= null;
	public String systemMsgId 			= null;
	/**
	 * -1 is the "not set" marker and is sent as SQL NULL, so the value -1 itself can never reach
	 * the procedure.
	 */
	public int		 statusCd 			= -1;
	public String glbUsageCd 			= null;
	public String destType    			= null;
	public String inboundVuid			= null;

	protected static final String sourceClass 		 = SponsorStateLog.class.getName();
	protected static BCGLogger m_logger 		 = LoggerFactory.getLoggerInstance(sourceClass);
	/**
	 * Each setCallableStmtParam call appends to this buffer. Without resetParameters between
	 * calls, error and debug text also carries the values from earlier calls.
	 */
	protected StringBuffer m_debugParamList = null;

	/**
	 * constructor
	 */
	public SponsorStateLog()
	{
		this(DFL_RETRY_WAIT);
	}

	/**
	 * constructor with customized retry wait
	 *
	 * @param     long retryWait, retry wait msec
	 */
	public SponsorStateLog(long retryWait)
	{
		m_retryWait = retryWait;
		// The buffer is created here so resetParameters and setCallableStmtParam can use it
		// without a null check.
		m_debugParamList = new StringBuffer();
	}

	/**
	 * Restores every field to its initial value (statusCd to -1) and empties the debug buffer, so
	 * the next log starts clean.
	 */
	public void resetParameters()
	{
		m_debugParamList.setLength(0);

		initDuns 						 = null;
		procInstId 					= null;
		nextActCd 					 	= null;
		frBusinessId   						= null;
		toBusinessId 							= null;
		thisDocId							= null;
		systemMsgId 						= null;
		statusCd 								= -1;
		glbUsageCd 					 	= null;
		destType    					= null;
		inboundVuid					= null;
	}

	/**
	 * Log statelog for sponsor
	 *
	 * @exception BcgException
	 * @exception InstantiationException
	 * @exception IllegalAccessException
	 * @exception SQLException
	 */
	public void log()  throws BcgException, InstantiationException, IllegalAccessException,
													SQLException
	{
		// Passing null makes the main overload get its statement from DBManager without a caller
		// connection.
		log(null);
	}

	/**
	 * log for statelog for sponsor
	 *
	 * @param      Connection sqlConn
	 * @exception BcgException
	 * @exception InstantiationException
	 * @exception IllegalAccessException
	 * @exception SQLException
	 */
	public void log(Connection sqlConn)
		throws BcgException, InstantiationException,
						IllegalAccessException, SQLException
	{
		String sourceMethod = "log";

		CallableStatementWrapper st = null;

		try
		{
			// Prepare a Callable Statement
			if (sqlConn == null)
				st = DBManager.getStatement(PROC_NAME, 1,
												TOTALOUTPUTS, TOTALINPUTS);
			else
   			st = DBManager.getStatement(PROC_NAME, 1,
												TOTALOUTPUTS, TOTALINPUTS, sqlConn);

			if (st == null)
			{
				
				throw new BcgException("CallableStatementWrapper object is invalid.",
						getClass().getName() + " log()|" + "CallableStatementWrapper", null, "300003");
			}
			// Validation happens inside this call. If initDuns or procInstId is missing, the
			// exception arrives after the statement exists, and the finally block closes it.
			st = setCallableStmtParam(st);

			st.execute();

			// A nonzero return code is thrown from here as a BcgException. The handler below then
			// logs it as fatal a second time, with the parameter list, before rethrowing.
			processResult(st);
		}
		catch (BcgException bcgE)
		{
			StringBuffer errMsg = new StringBuffer("Failed to log sponsor state: ");
			// The parameter list is empty when the failure happened before setCallableStmtParam
			// appended to it, such as a null statement or a missing required id, unless an earlier
			// call left text behind.
			errMsg.append(m_debugParamList.toString()).append("\nBcgException: ").append(bcgE.getMessage());
			m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), bcgE);
			throw bcgE;
		}
		catch (InstantiationException ie)
		{
			StringBuffer errMsg = new StringBuffer("Failed to log sponsor state: ");
			errMsg.append(m_debugParamList.toString()).append("\nInstantiationException: ").append(ie.getMessage());
			m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), ie);
			throw ie;
		}
		catch (IllegalAccessException iae)
		{
			StringBuffer errMsg = new StringBuffer("Failed to log sponsor state: ");
			errMsg.append(m_debugParamList.toString()).append("\nIllegalAccessException: ").append(iae.getMessage());
			m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), iae);
			throw iae;
		}
		catch (SQLException sqle)
		{
			StringBuffer errMsg = new StringBuffer("Failed to log sponsor state: ");
			errMsg.append(m_debugParamList.toString()).append("\nSQLException: ").append(sqle.getMessage());
			m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), sqle);
			throw sqle;
		}
		finally
		{
			// Closes the statement on every path. Any SQLException from close is dropped so it
			// cannot hide the original outcome.
			try
			{
				if (st != null)
				{
					st.close();
					st = null;
				}
			}
			catch (SQLException ex)
			{
			}
		}
	}

	/**
	 * Validates the required fields and binds all input parameters to the statement.
	 *
	 * @param st statement to fill
	 * @return the same statement
	 * @throws BcgException
	 * @throws SQLException
	 */
	protected CallableStatementWrapper setCallableStmtParam(CallableStatementWrapper st)
	    throws BcgException, SQLException
    {
		// user logging facility
		String sourceMethod = "setCallableStmtParam";

		// Check validity of the parameters.
		if (initDuns == null)
		{
			// The required ids are checked before anything is appended, so these failures report
			// no parameter values for this call.
			throw new BcgException("Missing initiating business id", null, null, "300020");
		}
		if (procInstId == null)
		{
			throw new BcgException("Missing process isntance id", null, null, "300021");
		}

		// The snapshot is taken before binding, so it also shows values sent as NULL, for example
		// "statusCd = -1".
		m_debugParamList.append("initDuns = " + initDuns + "\n");
		m_debugParamList.append("procInstId = " + procInstId + "\n");
		m_debugParamList.append("nextActCd = " + nextActCd + "\n");
		m_debugParamList.append("frBusinessId = " + frBusinessId + "\n");
		m_debugParamList.append("toBusinessId = " + toBusinessId + "\n");
		m_debugParamList.append("thisDocId = " + thisDocId + "\n");
		m_debugParamList.append("systemMsgId = " + systemMsgId + "\n");
		m_debugParamList.append("statusCd = " + statusCd + "\n");
		m_debugParamList.append("glbUsageCd = " + glbUsageCd + "\n");
		m_debugParamList.append("destType = " + destType + "\n");
		m_debugParamList.append("inboundVuid = " + inboundVuid + "\n");
	
		m_logger.debug(sourceClass, sourceMethod, m_debugParamList.toString());

		// set input
		st.setString(P_INITBUSINESSID, initDuns);
		// Bound directly with no null branch, because both values were checked above.
		st.setString(P_PROCESSINSTANCEID, procInstId);

		if (nextActCd == null)
		{
			st.setNull(P_NEXTACTIONCD, Types.VARCHAR);
		}
		else
		{
			st.setString(P_NEXTACTIONCD, nextActCd);
		}

     	if (frBusinessId == null)
		{
			st.setNull(P_FRBUSINESSID, Types.VARCHAR);
		}
		else
		{
			st.setString(P_FRBUSINESSID, frBusinessId);
		}

     	if (toBusinessId == null)
		{
			st.setNull(P_TOBUSINESSID, Types.VARCHAR);
		}
		else
		{
			st.setString(P_TOBUSINESSID, toBusinessId);
		}

     	if (thisDocId == null)
		{
			st.setNull(P_DOCID, Types.VARCHAR);
		}
		else
		{
			st.setString(P_DOCID, thisDocId);
		}

		if (systemMsgId == null)
		{
			st.setNull(P_CUSTOMMSGID01, Types.VARCHAR);
		}
		else
		{
			st.setString(P_CUSTOMMSGID01, systemMsgId);
		}

        // -1 is the sentinel set by the field initializer and by resetParameters. Any other value,
        // including 0, is sent as an integer.
        if (statusCd == -1)
    	{
    		st.setNull(P_UPDATESTATUSCD, Types.INTEGER);
    	}
    	else
    	{
    		st.setInt(P_UPDATESTATUSCD, statusCd);
    	}
        
 	   	if (glbUsageCd == null)
		{
			st.setNull(P_GLBUSAGECD, Types.VARCHAR);
		}
		else
		{
			st.setString(P_GLBUSAGECD, glbUsageCd);
		}
		
		if (destType == null)
		{
			st.setNull(P_DESTTYPEID, Types.VARCHAR);
		}
		else
		{
			st.setString(P_DESTTYPEID, destType);
		}

		if (inboundVuid == null)
		{
			st.setNull(P_INBOUNDVUID, Types.VARCHAR);
		}
		else
		{
			st.setString(P_INBOUNDVUID, inboundVuid);
		}

		//No update
		st.setNull(P_REFINBOUNDVUID, Types.VARCHAR);
		// Typed SMALLINT, unlike the VARCHAR nulls above, so the NULL matches the type of this
		// input.
		st.setNull(P_SYNCFLAG, Types.SMALLINT);

	   	return st;
    }

	protected void processResult(CallableStatementWrapper st)
									throws BcgException, SQLException
	{
		String sourceMethod = "processResult";

		// The procedure's own return code; 0 means success.
		int sqlStatus = st.getReturnCode();

		if (sqlStatus != 0)
		{
			StringBuffer errMsg = new StringBuffer("Failed to log builder state(return sql status == ");
		    errMsg.append(sqlStatus).append("):").append(m_debugParamList.toString());
		    m_logger.fatal(sourceClass, sourceMethod, errMsg.toString());
		    // The status text goes in the second argument, and 300025 is the message code. For
		    // example, status 100 produces "Failed to log builder state(return sql status ==
		    // 100):" followed by the parameter list.
		    throw new BcgException(errMsg.toString(), String.valueOf(sqlStatus), null, "300025");
		}
	}
}
