package com.ibm.bcg.rosettanet.db;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * <p>
 * Checks through a DB stored procedure whether a RosettaNet
 * process instance id has already been seen for an initiating business id.
 *
 *
 */

public class RNPIdDupCheckQuery
{

    /**
     * Defines the constant variable for the source code copyright
     */
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2006 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

    /**
     * Default value for <code>m_retryWait</code>
     */
    protected static final int DFL_RETRY_WAIT = 5000;

    /**
     * DB stored procedure name.
     */
    protected static final String PROC_NAME = "BP_RNSTATEHDRS_PID";

    /**
     * Total number of output arguments of <code>PROC_NAME</code>.
     */
    protected static final int TOTALOUTPUTS = 1;

    /**
     * Total number of input arguments of <code>PROC_NAME</code>.
     */
    protected static final int TOTALINPUTS = 2;

    /**
     * DB flg position
     */
    protected static final int P_CHECKFLG = 1;

    /**
     * Input parameters (must be closely touhged with the stored procedure)
     */
    protected static final int P_INITBUSINESSID = 1;
    /**
     * Positions 1 and 2 follow the procedure's input order. setString binds initDuns first and
     * processInstId second, so reordering these numbers swaps the values the procedure receives.
     */
    protected static final int P_PROCESSINSTANCEID = 2;

    /**
     * The retry wait time in millisecond for a query statement.
     */
    protected long m_retryWait = 0;

    /**
     * Source class name
     */
    private static final String sourceClass = RNPIdDupCheckQuery.class.getName();

    /**
     * Defines the Logger object
     */
    protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * DB parameter output list for logging.
     */
    protected StringBuffer m_debugParamList = null;

     /**
     * CoRNPIdDupCheckQuery Constructor.
     */
    public RNPIdDupCheckQuery()
    {
        
        // Delegates so both constructors set m_retryWait. The default is DFL_RETRY_WAIT, 5000
        // milliseconds.
        this(DFL_RETRY_WAIT);
    }

    /**
     * RNPIdDupCheckQuery Constructor.
     *
     * Create and configure the duplicate process instance checking method.
     */
    public RNPIdDupCheckQuery(long retryWait)
    {
        
        // set the retry wait time in milliseconds
        m_retryWait = retryWait;
    }

    /**
     * Execute the stored procedure to determine whether the process instance-id is a duplicate.
     *
     * @param initDuns          DUNS of the RNO
     * @param processInstId     The process-instance-id to be checked for duplicates.
     *
     * @return boolean value "true if dup" or "false if not a dup".
     *
     * @exception com.ibm.bcg.util.BcgException
     * @exception java.sql.SQLException
     */
    public boolean query(String initDuns, String processInstId)
        throws BcgException, InstantiationException, IllegalAccessException, java.sql.SQLException
    {
        
        // A null connection makes the three-argument query ask DBManager for a statement without
        // passing a caller connection.
        return query(null, initDuns, processInstId);
    }

    /**
     * Execute the stored procedure to determine whether the process instance-id is a duplicate.
     *
     * @param sqlConn           SQL Connection object to use for the query.
     * @param initDuns          DUNS of the RNO
     * @param processInstId     The process instance id to be checked for duplicates.
     *
     * @return boolean value "true if dup" or "false if not a dup".
     *
     * @exception com.ibm.bcg.util.BcgException
     * @exception java.sql.SQLException
     */
    public boolean query(Connection sqlConn, String initDuns, String processInstId)
        throws BcgException, InstantiationException, IllegalAccessException, java.sql.SQLException
    {
        
        String sourceMethod = "query";

        // Declared outside the try so the finally block can close whatever statement was obtained,
        // including when a later step throws.
        CallableStatementWrapper st = null;

        int sqlStatus;                      // holds the SQL-status value

        // Every path out of this block returns a flag or throws. InstantiationException,
        // IllegalAccessException and SQLException are logged at fatal and rethrown unchanged. A
        // BcgException raised here passes out without being logged again by the catch blocks.
        try {

            // prepare the stored procedure for executing
            if (sqlConn == null)
                st = DBManager.getStatement(PROC_NAME, 0, TOTALOUTPUTS, TOTALINPUTS);
            else
                st = DBManager.getStatement(PROC_NAME, 0, TOTALOUTPUTS, TOTALINPUTS, sqlConn);

            // A null statement becomes BcgException 300003, so the failure is reported here rather
            // than at the first setString.
            if (st == null) {
                throw new BcgException(
                    "CallableStatementWrapper object is invalid.",
                    getClass().getName()
                    + " query()|"
                    + "CallableStatementWrapper",
                    null,
                    "300003");
            }

            // register IN parameters
            st.setString(P_INITBUSINESSID, initDuns);
            st.setString(P_PROCESSINSTANCEID, processInstId);

            // register OUT parameter (return code value)
            st.registerOutParameter(1, java.sql.Types.INTEGER);

            // log the input parameters
            if (m_logger.isLoggable(sourceClass, 4)) {
                // Input values are only built into log text when the level-4 check passes.
                m_logger.debug(sourceClass, sourceMethod, "initDuns = " + initDuns);
                m_logger.debug(sourceClass, sourceMethod, "processInstId = " + processInstId);
            }

            // execute the stored proc
            st.execute();

            // determine whether the DB operation succeeded
            sqlStatus = st.getReturnCode();
            // A non-zero return code is treated as failure before the output flag is read, so the
            // flag is only used when the status is 0. The exception code is 300027, and its detail
            // carries initDuns, processInstId and the status joined by "|".
            if (sqlStatus != 0) {
                StringBuffer errMsg = new StringBuffer( "Failed to do RosettaNet duplicate check (initBusId = " );
                errMsg.append(initDuns).append(", process-inst-id = ").append( processInstId );
                errMsg.append(")."+"  Got sqlStatus = " + sqlStatus + ".");
                m_logger.fatal(sourceClass, sourceMethod,  errMsg.toString() );
                throw new BcgException( errMsg.toString(),
                                        initDuns + "|" + processInstId + "|" + sqlStatus,
                                        null,
                                        "300027" );
            }

            // extract the check-flag value from the output parameters.
            int dupProcessIdFlg = st.getInt(P_CHECKFLG);
            if (m_logger.isLoggable(sourceClass, 4))
                m_logger.debug(sourceClass, sourceMethod, "dupProcessIdFlg = " + dupProcessIdFlg);
            // Only 1 (duplicate) and 0 (not a duplicate) are accepted. Any other value, for
            // example 2 or -1, raises BcgException 300028 instead of being read as true or false.
            if (dupProcessIdFlg == 1) {               // a duplicate process instance id
                return true;
            }
            else if (dupProcessIdFlg == 0) {          // is not a duplicate process instance id
                return false;
            }
            else {
                // Must be an unknown duplicate-checking flag value.  Throw exception
                StringBuffer errMsg = new StringBuffer( "Got unrecognized result from DB process-instance-id dup. check (initBusId = " );
                errMsg.append(initDuns).append(", process-inst-id = ").append( processInstId );
                errMsg.append(")."+"  Result = " + dupProcessIdFlg + ".");
                m_logger.fatal(sourceClass, sourceMethod,  errMsg.toString() );
                // The sqlStatus in this detail string is always 0, because any non-zero status
                // already threw above.
                throw new BcgException( errMsg.toString(),
                                        initDuns + "|" + processInstId + "|" + sqlStatus,
                                        null,
                                        "300028" );

            }
        }
        catch (InstantiationException ie) {             // log and rethrow instantiation exceptions
            StringBuffer errMsg = new StringBuffer("Failed to do duplicate check (initBusId = ");
            errMsg.append(initDuns).append(", process-inst-id = ").append(processInstId).append(".");
            errMsg.append("  InstantiationException: " + ie.getMessage() );
            m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), ie);
            throw ie;
        }
        catch (IllegalAccessException iae) {            // log and rethrow access exceptions
            StringBuffer errMsg = new StringBuffer( "Failed to do duplicate check (initBusId = " );
            errMsg.append(initDuns).append(", process-inst-id = ").append(processInstId).append(".");
            errMsg.append("  IllegalAccessException: " + iae.getMessage());
            m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), iae);
            throw iae;
        }
        catch (java.sql.SQLException sqle) {            // log and rethrow the SQL exceptions
            StringBuffer errMsg = new StringBuffer( "Failed to do duplicate check (initBusId = " );
            errMsg.append(initDuns).append(", process-inst-id = ").append(processInstId).append(".");
            errMsg.append("  SQLException: " + sqle.getMessage());
            m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), sqle);
            throw sqle;
        }
        finally {
            // The statement is closed on every path, including the early throws. An SQLException
            // from close is dropped, so it never replaces the result or the exception already
            // leaving the method.
            try { if (st != null) { st.close(); st=null; } }
            catch (java.sql.SQLException ex) {};        // release the SQL statement object
        }
    }
}
