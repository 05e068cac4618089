/*
 * Calls the stored procedure BP_RNSTATEHDRS_0A1PIP with a from business id, a to business id and a
 * document id, and copies its eleven output values into this object's public fields. A caller
 * creates an instance, calls query, checks the returned status and then reads the fields, so the
 * instance holds state between calls. The statement comes either from DBManager alone or from a
 * connection the caller supplies. Once prepared, it is closed on every path. Failures while
 * preparing or running the call are logged as fatal together with the input values and rethrown
 * unchanged.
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
 * Builder (NewPip) given use SP bp_RnStateHdrs_0A1Pip to query pip to cancel infos
 */
public class Builder0A1PipQuery
{
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2006 - All Rights Reserved. The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    /**
     * Constants
     */
    public static final String MODULE                       = "validation.rndblog";

    /**
     * Used by the no-argument constructor: 5000 ms.
     */
    protected static final int DFL_RETRY_WAIT               = 5000;         // default retry wait, unit: msec
    protected static final String PROC_NAME                 = "BP_RNSTATEHDRS_0A1PIP";
    /**
     * Set only by the constructors; query does not read it.
     */
    protected long m_retryWait                              = 0l;           // held during resource contention

    /* output */
    protected static final int P_INITBUSINESSID             = 1;
    /**
     * Output positions of the procedure call, from 1 through 11. The literal indices used when
     * reading results must stay in step with these.
     */
    protected static final int P_OUT_PROCESSINSTANCEID      = 2;
    protected static final int P_HDRROWTS                   = 3;
    protected static final int P_RNSTATEDTLID               = 4;
    protected static final int P_GLBBUSACTIONCD             = 5;
    protected static final int P_ACTIONVER                  = 6;
    protected static final int P_PROCESSCD                  = 7;
    protected static final int P_PROCESSVER                 = 8;
    protected static final int P_NEXTACTIONCD               = 9;
    protected static final int P_MSGSENTSTATUSCD            = 10;
    protected static final int P_CURRENTPIPSTATUSCD         = 11;
    /**
     * Must equal the highest output position (P_CURRENTPIPSTATUSCD = 11). Adding an output means
     * raising this count and registering and reading the new position.
     */
    protected static final int TOTALOUTPUTS                 = 11;

    /* input */
    protected static final int P_FRBUSINESSID               = 1;
    /**
     * Input positions also start at 1. They are counted separately from outputs, as TOTALINPUTS,
     * when the statement is prepared.
     */
    protected static final int P_TOBUSINESSID               = 2;
    protected static final int P_DOCID                      = 3;
    protected static final int TOTALINPUTS                  = 3;


	private static final String sourceClass = Builder0A1PipQuery.class.getName();
	protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);


    /**
     * Description of class fields.
     *
     */
    public String m_initDuns             = null;
    /**
     * Result fields are written only when the procedure returns status 0. After a nonzero status
     * they keep whatever an earlier successful call on this instance stored, or their initial
     * null/0.
     */
    public String m_processInstId        = null;
    public String m_globalActionCd       = null;
    public String m_actionVer            = null;
    public String m_processCd            = null;
    public String m_processVer           = null;
    public String m_nextActionCd         = null;
    public String m_msgSentStat          = null;
    public String m_currentPipStat       = null;
    public int m_rowTS                   = 0;
    public int m_rnstateDtlId            = 0;

    /**
     * constructor
     */
    public Builder0A1PipQuery()
    {
        // Delegates with the 5000 ms default.
        this(DFL_RETRY_WAIT);
    }

    /**
     * constructor with customized retry wait
     *
     * @param     long retryWait, retry wait msec
     */
    public Builder0A1PipQuery(long retryWait)
    {
        m_retryWait = retryWait;
    }

    /**
     * query for Builder pip to cancel info
     *
     * @param      String frDuns
     * @param      String toDuns
     * @param      String propDocId
     * @return     int
     * @exception BcgException
     * @exception InstantiationException
     * @exception IllegalAccessException
     * @exception SQLException
     */
    public int query(String frDuns, String toDuns, String propDocId)
   		throws BcgException, InstantiationException,
   								IllegalAccessException, SQLException
    {
    	// A null connection makes the main overload ask DBManager for a statement without a caller
    	// connection.
    	return query(null, frDuns, toDuns, propDocId);
    }

   /**
     * query for Builder pip to cancel info
     *
     * @param      Connection sqlConn
     * @param      String frDuns
     * @param      String toDuns
     * @param      String propDocId
     * @return     int
     * @exception BcgException
     * @exception InstantiationException
     * @exception IllegalAccessException
     * @exception SQLException
     */
    public int  query(Connection sqlConn, String frDuns, String toDuns, String propDocId)
    	throws BcgException, InstantiationException,
    	                IllegalAccessException, SQLException
    {
    	String sourceMethod = "query";

        // Check validity of the parameters.
		if (frDuns == null)
		{
			// All three ids are checked before any statement is prepared, so these throws leave
			// nothing to close; each carries its own message code (300022, 300023, 300026).
			throw new BcgException("Missing From business id", null, null, "300022");
		}
		if (toDuns == null)
		{
			throw new BcgException("Missing To business id", null, null, "300023");
		}
		if (propDocId == null)
		{
			throw new BcgException("Missing proprietary document identifier", null, null, "300026");
		}

        // Declared outside the try so the finally block can close it.
        CallableStatementWrapper st = null;

        int sqlStatus;
        // Built before the try so every catch block can include the inputs in its error message.
        StringBuffer paramList = new StringBuffer();

        paramList.append("frDuns = " + frDuns + ", ");
        paramList.append("toDuns = " + toDuns + ", ");
        paramList.append("propDocId = " + propDocId);

        m_logger.debug(sourceClass, sourceMethod, paramList.toString());

        // With no caller connection, DBManager supplies the statement by itself; otherwise it is
        // bound to sqlConn. Both requests pass 11 outputs and 3 inputs.
        try
        {
            // Prepare a Callable Statement
        	if (sqlConn == null)
        		st = DBManager.getStatement(PROC_NAME, 0, TOTALOUTPUTS, TOTALINPUTS);
        	else
        		st = DBManager.getStatement(PROC_NAME, 0, TOTALOUTPUTS, TOTALINPUTS, sqlConn);

			if (st == null)
			{
				
	            // Thrown inside the try, so the BcgException handler below logs it and rethrows
	            // it. The finally block skips close because st is null.
	            throw new BcgException("CallableStatementWrapper object is invalid.", getClass().getName() + " query()|" + "CallableStatementWrapper", null, "300003");
			}

            if (frDuns == null)
            {
                st.setNull(P_FRBUSINESSID, Types.VARCHAR);
            }
            else
            {
                st.setString(P_FRBUSINESSID, frDuns);
            }

            if (toDuns == null)
            {
                st.setNull(P_TOBUSINESSID, Types.VARCHAR);
            }
            else
            {
                st.setString(P_TOBUSINESSID, toDuns);
            }

            if (propDocId == null)
            {
                st.setNull(P_DOCID, Types.VARCHAR);
            }
            else
            {
                st.setString(P_DOCID, propDocId);
            }

            // Register the output variables
            st.registerOutParameter(P_INITBUSINESSID, Types.VARCHAR);
            // Each output is registered at its position constant, with a JDBC type matching the
            // getter used later: VARCHAR for getString, INTEGER for getInt.
            st.registerOutParameter(P_OUT_PROCESSINSTANCEID, Types.VARCHAR);
            st.registerOutParameter(P_HDRROWTS, Types.INTEGER);
            st.registerOutParameter(P_RNSTATEDTLID, Types.INTEGER);
            st.registerOutParameter(P_GLBBUSACTIONCD, Types.VARCHAR);
            st.registerOutParameter(P_ACTIONVER, Types.VARCHAR);
            st.registerOutParameter(P_PROCESSCD, Types.VARCHAR);
            st.registerOutParameter(P_PROCESSVER, Types.VARCHAR);
            st.registerOutParameter(P_NEXTACTIONCD, Types.VARCHAR);
            st.registerOutParameter(P_MSGSENTSTATUSCD, Types.VARCHAR);
            st.registerOutParameter(P_CURRENTPIPSTATUSCD, Types.VARCHAR);

            st.execute();
            // The procedure's return code, not the JDBC outcome, decides success. Here 0 means the
            // outputs are valid.
            sqlStatus = st.getReturnCode();

            // A nonzero status is not an error here. It is returned to the caller without an
            // exception and without touching the fields, so callers must test the result before
            // reading them.
            if (sqlStatus == 0)
            {
                // get return values
                m_initDuns             = st.getString(1);
                // Positions are read as literals 1 to 11, mirroring P_INITBUSINESSID through
                // P_CURRENTPIPSTATUSCD. Positions 3 and 4 are the two INTEGER outputs.
                m_processInstId        = st.getString(2);
                m_rowTS                = st.getInt(3);
                m_rnstateDtlId         = st.getInt(4);
                m_globalActionCd       = st.getString(5);
                m_actionVer            = st.getString(6);
                m_processCd            = st.getString(7);
                m_processVer           = st.getString(8);
                m_nextActionCd         = st.getString(9);
                m_msgSentStat          = st.getString(10);
                m_currentPipStat       = st.getString(11);

                // The level check avoids building eleven concatenated strings when this level is
                // not being logged.
                if (m_logger.isLoggable(sourceClass, 4))
                {
					m_logger.debug(sourceClass, sourceMethod, "m_initDuns = " + m_initDuns);
					m_logger.debug(sourceClass, sourceMethod, "m_processInstId = " + m_processInstId);
					m_logger.debug(sourceClass, sourceMethod, "m_rowTS = " + m_rowTS);
					m_logger.debug(sourceClass, sourceMethod, "m_rnstateDtlId = " + m_rnstateDtlId);
					m_logger.debug(sourceClass, sourceMethod, "m_globalActionCd = " + m_globalActionCd);
					m_logger.debug(sourceClass, sourceMethod, "m_actionVer = " + m_actionVer);
					m_logger.debug(sourceClass, sourceMethod, "m_processCd = " + m_processCd);
					m_logger.debug(sourceClass, sourceMethod, "m_processVer = " + m_processVer);
					m_logger.debug(sourceClass, sourceMethod, "m_nextActionCd = " + m_nextActionCd);
					m_logger.debug(sourceClass, sourceMethod, "m_msgSentStat = " + m_msgSentStat);
					m_logger.debug(sourceClass, sourceMethod, "m_currentPipStat = " + m_currentPipStat);
                }
            }

            // The status is returned in both the success and the nonzero case. For example, a
            // status of 100 reaches the caller as 100, with the fields unchanged.
            return sqlStatus;
        }
        catch (BcgException bcgE)
        {
           	// Each handler logs the inputs and the message, then rethrows the same exception, so
           	// callers see the original type and stack.
           	StringBuffer errMsg = new StringBuffer("Failed to get pip to cancel info: ");
		   	errMsg.append(paramList.toString()).append("\nBcgException: ").append(bcgE.getMessage());
		   	m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), bcgE);
		   	throw bcgE;
        }
        catch (InstantiationException ie)
        {
           	StringBuffer errMsg = new StringBuffer("Failed to get pip to cancel info: ");
		   	errMsg.append(paramList.toString()).append("\nInstantiationException: ").append(ie.getMessage());
		   	m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), ie);
		   	throw ie;
        }
        catch (IllegalAccessException iae)
        {
           	StringBuffer errMsg = new StringBuffer("Failed to get pip to cancel info: ");
		   	errMsg.append(paramList.toString()).append("\nIllegalAccessException: ").append(iae.getMessage());
		   	m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), iae);
		   	throw iae;
        }
        catch (SQLException sqle)
        {
           	StringBuffer errMsg = new StringBuffer("Failed to get pip to cancel info: ");
		   	errMsg.append(paramList.toString()).append("\nSQLException: ").append(sqle.getMessage());
		   	m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), sqle);
		   	throw sqle;
        }
		finally
	    {
	        // Closing happens whether the call succeeded, returned nonzero or threw. A failed
	        // close is swallowed so it cannot replace the return value or the exception already in
	        // flight.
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

}
