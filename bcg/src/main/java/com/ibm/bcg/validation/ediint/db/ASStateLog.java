/*
 * Writes one state header row through the stored procedure BP_STATE_HDRU_AH2 from the public
 * fields of an instance. A caller fills the fields, then calls log, which hands off to
 * dbLog(Connection, boolean); that method optionally wraps the call in its own transaction and
 * delegates to dbLog(Connection), which binds 36 inputs in a fixed order, executes, and copies the
 * procedure's return code and text output into sqlReturnCd and sqlErrorTxt. Int fields use
 * negative values and object fields use null to mean "send SQL NULL". The statement opened by
 * dbLog(Connection) is closed by whichever method holds it when the call ends.
 */
package com.ibm.bcg.validation.ediint.db;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class ASStateLog {
    public static final String copyright = "Licensed Material - Property of Northwind Systems , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Northwind Systems 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

    /**
     * Default retry wait
     */
    protected static final int  DFL_RETRY_WAIT = 5000;
    /**
     * Taken from the constructor argument; the no-argument constructor passes DFL_RETRY_WAIT,
     * 5000.
     */
    protected long      m_retryWait = 0;

    private static final String sourceClass = ASStateLog.class.getName();

    /**
     * Static, so one logger is shared by every instance.
     */
    protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Both results are overwritten only after a successful execute; on failure they keep their
     * earlier values.
     */
    public int      sqlReturnCd;
    public String   sqlErrorTxt;

    /**
     * For every int field below, a negative value makes dbLog bind SQL NULL, so the -1 default
     * means "not set". A real 0 is sent as 0, and a negative value cannot be stored.
     */
    public int      statusCd         = -1;
    public int      stHdrId          = -1;
    public int      restartFlg       = -1;
    /**
     * Defaults to "AS", so this parameter is bound as text unless a caller sets it to null.
     */
    public String   workType         = "AS";
    /**
     * Read from the router properties when each instance is constructed, not once per class.
     */
    public String   stateInstanceName= RouterProperty.getInstance().getPropertyValue("GlobalStateEngInstanceId");
    /**
     * Appears only in toString; dbLog does not bind it.
     */
    public int      debugFlg         = 0;
    public String   errorCd;
    public String   errorReasonTxt;
    public String   updatePgrmName;
    public int      channelId        = -1;
    public String   initBusId;
    public String   frBusId;                              
    public String   toBusId;
    private String  destName;
    public String   procInstanceId;
    /**
     * Null timestamps here and below are bound as SQL NULL of type TIMESTAMP.
     */
    public Timestamp   procExpireDate;
    public Timestamp   procStartDate;
    public String   currentStateCd;
    public String   lastStateCd;
    public String   nextActionCd;
    public String   msgSentStatus;
    public int      timeToAck        = -1;
    public int      timeToPerform    = -1;
    public Timestamp   nextRetryDate;
    public Timestamp   processRetryDate;
    public int      expectAckFlg     = -1;
    public int      ackRcvFlg        = -1;
    public int      ackSentFlg       = -1;
    public int      outOfSeqFlg      = -1;
    public int      expectRespDocFlg = -1;
    public int      respRcvFlg       = -1;
    public int      stateScenarioId  = -1;
    public int      scenarioRequiredFlg  = -1;
    public int      retryCnt         = -1;
    public int      maxRetryCnt      = -1;
    public int      batchCnt         = -1;
    public int      batchDocProcessedCnt = -1;


    public ASStateLog() {
        this(DFL_RETRY_WAIT);
    }

    public ASStateLog(long retryWait) {
        m_retryWait = retryWait;
    }


    /**
     * With autoCommit true, this method owns the transaction: auto-commit is switched off, the row
     * is committed on success or rolled back on SQLException, and auto-commit is set back to true
     * afterwards.
     */
    public void log(Connection sqlConn, boolean autoCommit) throws InstantiationException, 
    IllegalAccessException, SQLException {
        dbLog(sqlConn, autoCommit);
    }
    
    /**
     * Passes false, so no commit, rollback or auto-commit change happens here and the caller's
     * transaction decides whether the write persists.
     */
    public void log(Connection sqlConn) throws InstantiationException, 
    IllegalAccessException, SQLException {
        dbLog(sqlConn, false);
    }
    

    /**
     * Wraps the parameter-binding overload with a connection check, optional transaction handling,
     * fatal logging of any SQLException, and closing of the returned statement.
     */
    protected void dbLog(Connection sqlConn, boolean autoCommit) throws InstantiationException, 
    IllegalAccessException, SQLException {
        final String sourceMethod = "dbLog";
        CallableStatementWrapper st = null;
        
        try {

            // A null connection becomes a SQLException, which the catch below logs and rethrows;
            // the null guards there and in finally keep rollback and the auto-commit reset from
            // touching the missing connection.
            if (sqlConn == null) {
                StringBuffer errBuf = new StringBuffer("db connection is null.");
                m_logger.debug(sourceClass, sourceMethod, errBuf.toString());
                throw new SQLException(errBuf.toString());
            }
            
            if(autoCommit)
                sqlConn.setAutoCommit(false); 
            
            // Returns the statement still open so finally can close it; if binding or execution
            // fails, the callee closes it itself and st here stays null.
            st = dbLog(sqlConn);
            
            if(autoCommit)
                sqlConn.commit();
            
        } catch (SQLException sqle) {
            // If rollback itself throws, that exception propagates in place of sqle and the fatal
            // log below is skipped.
            if(autoCommit && sqlConn != null)
                sqlConn.rollback();
            
            StringBuffer errMsg = new StringBuffer("Failed to log RN state: ");
            errMsg.append("\nSQLException: ").append(sqle.getMessage());
            m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), sqle);
            throw sqle;

        } finally {
            if(st != null) {
                st.closeNoException();
                st = null;
            }
            // An exception thrown from this finally block replaces any exception already leaving
            // the try or catch.
            try {
                if(autoCommit && sqlConn != null)
                    sqlConn.setAutoCommit(true);
            }
            catch(SQLException ex) {
                m_logger.fatal(sourceClass, sourceMethod, "Failed to restore auto-commit: " + ex.getMessage(), ex);
                throw ex;
            }
        }
    }

    
    /**
     * Binds every field to BP_STATE_HDRU_AH2 in the procedure's positional order, executes, and
     * returns the open statement; the caller must close it. Reordering or dropping any binding
     * block below shifts every later parameter onto the wrong position.
     */
    protected CallableStatementWrapper dbLog(Connection sqlConn) throws InstantiationException, 
    IllegalAccessException, SQLException {
        final String sourceMethod = "dbLog";
        CallableStatementWrapper st = null;

        // Dumps the field values before binding, so the log shows exactly what is about to be
        // sent.
        m_logger.debug(sourceClass, sourceMethod, "Using these values:\n" + toString());

        // The statement is obtained before the try, so it is non-null inside the catch below; a
        // failure in getStatement itself propagates with nothing to close.
        st = DBManager.getStatement("BP_STATE_HDRU_AH2", 1, 1, 36, sqlConn);
        try {

        // Output parameter 1 carries the procedure's text result, read back into sqlErrorTxt after
        // execute.
        st.registerOutParameter(1, Types.VARCHAR);

        // Each block does i = p++, so i is the index just bound: workType is 1, stHdrId is 2, and
        // so on up to errorReasonTxt at 36.
        int i;

        // set input params
        int p = 1;

        // WorkType
        i = p++;
        if(workType == null)
            st.setNull(i, Types.VARCHAR);
        else
            st.setString(i, workType);            

        // StateHeaderId
        i = p++;
        // For example, stHdrId left at -1 is sent as NULL, while 0 is sent as 0.
        if(stHdrId < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, stHdrId);

        // StateInstanceName
        i = p++;
        if(stateInstanceName == null)
            st.setNull(i, Types.VARCHAR);
        else 
            st.setString(i, stateInstanceName);

        // ChannelId
        i = p++;
        if(channelId < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, channelId);

        // StatusCd
        i = p++;
        if(statusCd < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, statusCd);

        // RestartFlg
        i = p++;
        if(restartFlg < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, restartFlg);

        // ProcessInstanceId
        i = p++;
        if(procInstanceId == null)
            st.setNull(i, Types.VARCHAR);
        else
            st.setString(i, procInstanceId);

        // ProcessExpireDate
        i = p++;
        if(procExpireDate == null)
            st.setNull(i, Types.TIMESTAMP);
        else
            st.setTimestamp(i, procExpireDate);

        // ProcessStartDate
        i = p++;
        if(procStartDate == null)
            st.setNull(i, Types.TIMESTAMP);
        else
            st.setTimestamp(i, procStartDate);


        // InitiatorBusinessId
        i = p++;
        if(initBusId == null)
            st.setNull(i, Types.VARCHAR);
        else
            st.setString(i, initBusId);

        // FromBusinessId
        i = p++;
        if(frBusId == null)
            st.setNull(i, Types.VARCHAR);
        else
            st.setString(i, frBusId);


        // ToBusinessId
        i = p++;
        if(toBusId == null)
            st.setNull(i, Types.VARCHAR);
        else
            st.setString(i, toBusId);


        // CurrentStateCd
        i = p++;
        if(currentStateCd == null)
            st.setNull(i, Types.VARCHAR);
        else
            st.setString(i, currentStateCd);

        // LastStateCd
        i = p++;
        if(lastStateCd == null)
            st.setNull(i, Types.VARCHAR);
        else
            st.setString(i, lastStateCd);
        

        // NextActionCd
        i = p++;
        if(nextActionCd == null)
            st.setNull(i, Types.VARCHAR);
        else
            st.setString(i, nextActionCd);

        // MsgSentStatus
        i = p++;
        if(msgSentStatus == null)
            st.setNull(i, Types.VARCHAR);
        else
        	st.setString(i, msgSentStatus);

        
        // RetryCnt
        i = p++;
        if(retryCnt < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, retryCnt);


        // MaxRetryCnt
        i = p++;
        if(maxRetryCnt < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, maxRetryCnt);


        // TimeToAck
        i = p++;
        if(timeToAck < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, timeToAck);

        // TimeToPerform
        i = p++;
        if(timeToPerform < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, timeToPerform);


        // NextRetryDate
        i = p++;
        if(nextRetryDate == null)
            st.setNull(i, Types.TIMESTAMP);
        else
            st.setTimestamp(i, nextRetryDate);


        // ExpectAckFlg
        i = p++;
        if(expectAckFlg < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, expectAckFlg);


        // AckRcvFlg
        i = p++;
        if(ackRcvFlg < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, ackRcvFlg);


        // AckSentFlg
        i = p++;
        if(ackSentFlg < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, ackSentFlg);

        
        // OutOfSeqFlg
        i = p++;
        if(outOfSeqFlg < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, outOfSeqFlg);
        

        // ExpectRespDocFlg
        i = p++;
        if(expectRespDocFlg < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, expectRespDocFlg);
        

        // ProcessRetryDate
        i = p++;
        if(processRetryDate == null)
            st.setNull(i, Types.TIMESTAMP);
        else
            st.setTimestamp(i, processRetryDate);


        // RespRcvFlg
        i = p++;
        if(respRcvFlg < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, respRcvFlg);


        // StateScenarioId
        i = p++;
        if(stateScenarioId < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, stateScenarioId);


        // ScenarioRequiredFlg
        i = p++;
        if(scenarioRequiredFlg < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, scenarioRequiredFlg);


        // BatchCnt
        i = p++;
        if(batchCnt < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, batchCnt);


        // BatchDocProcessedCnt
        i = p++;
        if(batchDocProcessedCnt < 0)
            st.setNull(i, Types.INTEGER);
        else
            st.setInt(i, batchDocProcessedCnt);


        // DestName
        i = p++;
        // destName is private, so it can be given a value only from inside this class; otherwise
        // it is bound as NULL.
        if(destName == null)
            st.setNull(i, Types.VARCHAR);
        else
            st.setString(i, destName);
        

        // UpdatePgrmName
        i = p++;
        if(updatePgrmName == null)
            st.setNull(i, Types.VARCHAR);
        else
            st.setString(i, updatePgrmName);


        // ErrorCd
        i = p++;
        if(errorCd == null)
            st.setNull(i, Types.VARCHAR);
        else
            st.setString(i, errorCd);


        // ErrorReasonTxt
        i = p++;
        if(errorReasonTxt == null)
            st.setNull(i, Types.VARCHAR);
        else
            st.setString(i, errorReasonTxt);

        // After the last binding i is 36, so this log line shows how many inputs were set.
        m_logger.debug(sourceClass, sourceMethod, "# params=" + i);
        // sqlReturnCd comes from the wrapper's return code and sqlErrorTxt from output parameter
        // 1; both are set only when execute succeeds.
        st.execute();
        sqlReturnCd = st.getReturnCode();
        sqlErrorTxt = st.getString(1);
        return st;
        } catch (SQLException sqle) {
            // Closed here because the calling dbLog never receives this statement when binding or
            // execution throws.
            st.closeNoException();
            throw sqle;
        }
    }

    
    /**
     * Lists the state fields one per line under the "ASHdrData>" label, with nulls printed as
     * "null"; the SQL results and the retry wait are not included.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ASHdrData>" + "statusCd:" + statusCd + "\n");
        sb.append("stHdrId           :" + stHdrId + "\n");
        sb.append("restartFlg        :" + restartFlg + "\n");
        sb.append("workType          :" + workType + "\n");        
        sb.append("stateInstanceName :" + stateInstanceName + "\n");
        sb.append("debugFlg          :" + debugFlg + "\n");
        sb.append("errorCd           :" + errorCd + "\n");
        sb.append("errorReasonTxt    :" + errorReasonTxt + "\n");
        sb.append("updatePgrmName    :" + updatePgrmName + "\n");
        sb.append("channelId         :" + channelId + "\n");
        sb.append("initBusId         :" + initBusId + "\n");
        sb.append("frBusId           :" + frBusId + "\n");
        sb.append("toBusId           :" + toBusId + "\n");
        sb.append("destName          :" + destName + "\n");
        sb.append("procInstanceId    :" + procInstanceId + "\n");
        sb.append("procExpireDate    :" + procExpireDate + "\n");
        sb.append("procStartDate     :" + procStartDate + "\n");
        sb.append("currentStateCd    :" + currentStateCd + "\n");
        sb.append("lastStateCd       :" + lastStateCd + "\n");
        sb.append("nextActionCd      :" + nextActionCd + "\n");
        sb.append("msgSentStatus     :" + msgSentStatus + "\n");
        sb.append("timeToAck         :" + timeToAck + "\n");
        sb.append("timeToPerform     :" + timeToPerform + "\n");
        sb.append("nextRetryDate     :" + nextRetryDate + "\n");
        sb.append("processRetryDate  :" + processRetryDate + "\n");
        sb.append("expectAckFlg      :" + expectAckFlg + "\n");
        sb.append("ackRcvFlg         :" + ackRcvFlg + "\n");
        sb.append("ackSentFlg        :" + ackSentFlg + "\n");
        sb.append("outOfSeqFlg       :" + outOfSeqFlg + "\n");
        sb.append("expectRespDocFlg  :" + expectRespDocFlg + "\n");
        sb.append("respRcvFlg        :" + respRcvFlg + "\n");
        sb.append("stateScenarioId   :" + stateScenarioId + "\n");
        sb.append("retryCnt          :" + retryCnt + "\n");
        sb.append("maxRetryCnt       :" + maxRetryCnt + "\n");
        sb.append("batchCnt          :" + batchCnt + "\n");
        sb.append("batchDocProcessedCnt :" + batchDocProcessedCnt + "\n");
        return(sb.toString());
    }
} /* ASStateLog*/
