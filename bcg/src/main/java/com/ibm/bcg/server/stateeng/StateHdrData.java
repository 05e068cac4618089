/*
 * Holds one state header row as boxed fields, loads it from a query result and writes a new row
 * through a stored procedure call. insert binds the debug flag and two output slots, then passes
 * the statement to setStatement. setStatement binds the data fields in a fixed order and returns
 * the next free parameter index, where insert registers the output for the new header id. While
 * binding, both methods also build a text copy of the call for the debug log. setData fills the
 * fields from a ResultSet by column name, and the getters report unset numbers as -1 and unset
 * flags as false.
 */
package com.ibm.bcg.server.stateeng;

import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.apache.log4j.Category;

/**
 * The StateHdrData class is a wrapper for the state header table
 */
public class StateHdrData {

    public static final String copyright =
        "Licensed Material - Property of IBM , "
            + "5724-E75,5724-E87,5724-L68,5724-L69. "
            + " (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
            + "The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    /**
     * One logger shared by every instance, used for the debug trace of insert and for SQL and
     * binding errors.
     */
    private static final Category m_logger = Category.getInstance(StateHdrData.class.getName());

    /**
     * Short work-type codes. workType is a plain String, so no code here checks it against these
     * values.
     */
    public static final String WT_ROSETTANET = "RSN";
    public static final String WT_EDI = "EDI";
    public static final String WT_AS2 = "AS";
    public static final String WT_HP_SPONSOR = "HPS";

    //
    // Constants for state status codes
    //
    public static final int STATUS_IN_PROCESS = 0;
    /**
     * Together with STATUS_IN_PROCESS these codes run from 0 to 5. getStateStatusCode returns -1
     * when no status is set, so -1 never clashes with one of them.
     */
    public static final int STATUS_NEEDS_PROCESSING = 1;
    public static final int STATUS_IGNORE = 2;
    public static final int STATUS_ALREADY_PROCESSED = 3;
    public static final int STATUS_PURGE = 4;
    public static final int STATUS_PROCESS_INT = 5;

    /**
     * Fields are boxed so that null can mean not set. setStatement sends SQL NULL for a null field
     * rather than a default value.
     */
    private Integer statusCd;
    private Integer stHdrId;
    /**
     * Starts as false, so a new object binds restart as 0 unless setRestart is called.
     */
    private Boolean restartFlg = new Boolean(false);
    private String workType;
    /**
     * Read from the router properties each time an object is built. setData replaces it with the
     * row's STATEINSTANCENAME value.
     */
    private String stateInstanceName = RouterProperty.getInstance().getPropertyValue("GlobalStateEngInstanceId");
    private String errorCd;
    private String errorReasonTxt;
    private String updatePgrmName;
    /**
     * debugFlg, sqlReturnCd and sqlErrorTxt are not row columns. The first is passed as the
     * procedure's second argument, and insert fills the other two from its outputs.
     */
    private int debugFlg;
    private int sqlReturnCd;
    private String sqlErrorTxt;
    private Integer channelId;
    private String initBusId;
    private String frBusId;
    private String toBusId;
    private String destName;
    private String procInstanceId;
    private Timestamp procExpireDate;
    private Timestamp procStartDate;
    private String currentStateCd;
    private String lastStateCd;
    private String nextActionCd;
    private String msgSentStatus;
    private Integer timeToAck;
    private Integer timeToPerform;
    private Timestamp nextRetryDate;
    private Timestamp processRetryDate;
    private Boolean expectAckFlg;
    private Boolean ackRcvFlg;
    private Boolean ackSentFlg;
    private Boolean outOfSeqFlg;
    private Boolean expectRespDocFlg;
    private Boolean respRcvFlg;
    private Integer stateScenarioId;
    private Boolean scenarioRequiredFlg;
    private Integer retryCnt;
    private Integer maxRetryCnt;
    private Integer batchCnt;
    private Integer batchDocProcessedCnt;
    /**
     * Bound first by setStatement. It stays null unless setAutoPopulateTPA is called, because
     * setData never assigns it.
     */
    private Boolean autoPopulateTPAFlg;

    /**
     * Runs the insert procedure with 40 placeholders. Parameters 1 and 3 are outputs for the
     * return code and error text, 2 is debugFlg, 4 through 39 come from setStatement, and 40 is
     * the output for the new header id. Returns the procedure's return code, which is also kept in
     * sqlReturnCd.
     */
    public int insert(Connection sqlConn) throws Exception {
        m_logger.debug("StateHdrData.insert()");
        int i = 1;
        CallableStatement st = null;
        try {
            // Reset first so a code from an earlier call is not left behind if this call fails
            // before the outputs are read.
            this.sqlReturnCd = 0;
            st = sqlConn.prepareCall("{ call BP_STATE_HDRI_AH1 (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

            // Parameter 1 is registered as an output. Reading it after execute gives insert its
            // return value.
            st.registerOutParameter(i++, Types.INTEGER);
            st.setInt(i++, this.debugFlg);
            st.registerOutParameter(i++, Types.VARCHAR);

            // Text copy of the call for the debug log, built whether or not debug logging is on.
            // It names the output slots as bind variables and writes the input values inline.
            StringBuffer strBuff = new StringBuffer();
            strBuff.append("\nVariable P_RETURNCD number;\n");
            strBuff.append("Variable P_SQLERRM VARCHAR2;\n");
            strBuff.append("Variable P_STATEHDRID number;\n");
            strBuff.append("BEGIN\n");
            strBuff.append("BP_STATE_HDRI_AH1 (:P_RETURNCD,");
            strBuff.append(Integer.toString(this.debugFlg) + ",");
            strBuff.append(":P_SQLERRM,");

            // Set the Common Statement Parameters
            i = setStatement(st, i, strBuff);

            // setStatement returned the index just past its last binding. Starting from 4, that is
            // 40, the final placeholder, which receives the generated header id.
            st.registerOutParameter(i, Types.INTEGER);

            // setStatement ends its text without a trailing comma, so the id slot adds its own
            // separator here.
            strBuff.append(", :P_STATEHDRID)\n");
            strBuff.append("END;\n");

            // Logs the index of the id slot, which is 40 when all fields are bound.
            m_logger.debug("# params=" + i);
            if (m_logger.isDebugEnabled()) {
                m_logger.debug(strBuff.toString());
            }

            // Outputs are read only after execute succeeds. If it throws, stHdrId and sqlErrorTxt
            // keep their previous values.
            st.execute();
            this.sqlReturnCd = st.getInt(1);
            this.sqlErrorTxt = st.getString(3);
            // Reads position i rather than a fixed index, so the read stays aligned with however
            // many fields setStatement bound.
            this.stHdrId = new Integer(st.getInt(i));
        }
        catch (SQLException sqle) {
            // Only SQL errors are logged here. Other exceptions from setStatement are logged there
            // and pass through unchanged.
            m_logger.error(sqle,sqle);
            throw sqle;
        }
        finally {
            // Close errors are swallowed so they cannot replace the call's own result or
            // exception.
            try {
                if (st != null) {
                    st.close();
                    st = null;
                }
            }
            catch (SQLException sqle) {
                // catch close error and continue
            }
        }
        return this.sqlReturnCd;
    }

    /**
     * Binds every data field to consecutive parameters starting at paramId and returns the first
     * unused index. Starting from 4, it binds 36 values and returns 40. The binding order is the
     * procedure's parameter order, so adding or moving a field also means changing the placeholder
     * count in insert. A null strBuff gets a private buffer whose text is then discarded.
     */
    public int setStatement(CallableStatement st, int paramId, StringBuffer strBuff)
        throws Exception {
        int i = paramId;
        StringBuffer sb = (strBuff == null) ? new StringBuffer() : strBuff;

        try {
            // Null wrappers go out as SQL NULL, and flags go out as 1 or 0. In the log text a null
            // shows as the word null, because the null reference is joined into a string.
            if (autoPopulateTPAFlg != null) {
                st.setInt(i, autoPopulateTPAFlg.booleanValue() ? 1 : 0);
                sb.append(Integer.toString(autoPopulateTPAFlg.booleanValue() ? 1 : 0) + ",");
            }
            else {
                st.setNull(i, Types.INTEGER);
                sb.append((String) null + ",");
            }
            i++;

            if (this.workType == null) {
                st.setNull(i, Types.VARCHAR);
            }
            else {
                st.setString(i, this.workType);
            }
            i++;
            // Quotes appear only in the log text; the bound value is the raw string.
            sb.append((this.workType != null ? "'" + this.workType + "'" : null) + ",");

            if (this.stateInstanceName == null)
                st.setNull(i, Types.VARCHAR);
            else
                st.setString(i, this.stateInstanceName);
            i++;
            sb.append((this.stateInstanceName != null ? "'" + this.stateInstanceName + "'" : null) + ",");

            if (this.channelId == null)
                st.setNull(i, Types.INTEGER);
            else
                st.setInt(i, this.channelId.intValue());
            i++;
            sb.append((channelId != null ? "'" + channelId.toString() + "'" : null) + ",");

            // The status number is bound as its decimal text, so 1 becomes "1". An unset status is
            // bound as an integer NULL.
            if (this.statusCd != null) {
                st.setString(i, this.statusCd.toString());
                sb.append("'" + this.statusCd.toString() + "',");
            }
            else {
                st.setNull(i, Types.INTEGER);
                sb.append((String) null + ",");
            }
            i++;

            if (this.restartFlg != null) {
                st.setInt(i, this.restartFlg.booleanValue() ? 1 : 0);
                // Logged as true or false, while the other flags are logged as 1 or 0. Either way
                // the bound value is 1 or 0.
                sb.append(this.restartFlg.toString() + ",");
            }
            else {
                st.setNull(i, Types.INTEGER);
                sb.append((String) null + ",");
            }
            i++;

            if (this.procInstanceId == null)
                st.setNull(i, Types.VARCHAR);
            else
                st.setString(i, this.procInstanceId);
            i++;
            sb.append((this.procInstanceId != null ? "'" + this.procInstanceId + "'" : null) + ",");

            if (this.procExpireDate == null)
                st.setNull(i, Types.TIMESTAMP);
            else
                st.setTimestamp(i, this.procExpireDate);
            i++;
            sb.append((this.procExpireDate != null ? "'" + this.procExpireDate.toString() + "'" : null) + ",");

            if (this.procStartDate == null)
                st.setNull(i, Types.TIMESTAMP);
            else
                st.setTimestamp(i, this.procStartDate);
            i++;
            sb.append((this.procStartDate != null ? "'" + this.procStartDate.toString() + "'" : null) + ",");

            if (this.initBusId == null)
                st.setNull(i, Types.VARCHAR);
            else
                st.setString(i, this.initBusId);
            i++;
            sb.append((this.initBusId != null ? "'" + this.initBusId + "'" : null) + ",");

            if (this.frBusId == null)
                st.setNull(i, Types.VARCHAR);
            else
                st.setString(i, this.frBusId);
            i++;
            sb.append((this.frBusId != null ? "'" + this.frBusId + "'" : null) + ",");

            if (this.toBusId == null)
                st.setNull(i, Types.VARCHAR);
            else
                st.setString(i, this.toBusId);
            i++;
            sb.append((this.toBusId != null ? "'" + this.toBusId + "'" : null) + ",");

            if (this.currentStateCd == null)
                st.setNull(i, Types.VARCHAR);
            else
                st.setString(i, this.currentStateCd);
            i++;
            sb.append((this.currentStateCd != null ? "'" + this.currentStateCd + "'" : null) + ",");

            if (this.lastStateCd == null)
                st.setNull(i, Types.VARCHAR);
            else
                st.setString(i, this.lastStateCd);
            i++;
            sb.append((this.lastStateCd != null ? "'" + this.lastStateCd + "'" : null) + ",");

            if (this.nextActionCd == null)
                st.setNull(i, Types.VARCHAR);
            else
                st.setString(i, this.nextActionCd);
            i++;
            sb.append((this.nextActionCd != null ? "'" + this.nextActionCd + "'" : null) + ",");

            if (this.msgSentStatus == null)
                st.setNull(i, Types.VARCHAR);
            else
                st.setString(i, this.msgSentStatus);
            i++;
            sb.append((this.msgSentStatus != null ? "'" + this.msgSentStatus + "'" : null) + ",");

            if (this.retryCnt != null) {
                st.setInt(i, this.retryCnt.intValue());
                sb.append(this.retryCnt.toString() + ",");
            }
            else {
                st.setNull(i, Types.INTEGER);
                sb.append((String) null + ",");
            }
            i++;

            if (this.maxRetryCnt != null) {
                st.setInt(i, this.maxRetryCnt.intValue());
                sb.append(this.maxRetryCnt.toString() + ",");
            }
            else {
                st.setNull(i, Types.INTEGER);
                sb.append((String) null + ",");
            }
            i++;

            if (this.timeToAck != null) {
                st.setInt(i, this.timeToAck.intValue());
                sb.append(this.timeToAck.toString() + ",");
            }
            else {
                st.setNull(i, Types.INTEGER);
                sb.append((String) null + ",");
            }
            i++;

            if (this.timeToPerform != null) {
                st.setInt(i, this.timeToPerform.intValue());
                sb.append(this.timeToPerform.toString() + ",");
            }
            else {
                st.setNull(i, Types.INTEGER);
                sb.append((String) null + ",");
            }
            i++;

            // Here the log text is appended before i advances. The order of these two steps does
            // not change which index is bound.
            if (this.nextRetryDate == null)
                st.setNull(i, Types.TIMESTAMP);
            else
                st.setTimestamp(i, this.nextRetryDate);
            sb.append((this.nextRetryDate != null ? "'" + this.nextRetryDate.toString() + "'" : null) + ",");

            i++;
            if (this.expectAckFlg != null) {
                st.setInt(i, this.expectAckFlg.booleanValue() ? 1 : 0);
                sb.append(Integer.toString(this.expectAckFlg.booleanValue() ? 1 : 0) + ",");
            }
            else {
                st.setNull(i, Types.INTEGER);
                sb.append((String) null + ",");
            }
            i++;

            if (this.ackRcvFlg != null) {
                st.setInt(i, this.ackRcvFlg.booleanValue() ? 1 : 0);
                sb.append(Integer.toString(this.ackRcvFlg.booleanValue() ? 1 : 0) + ",");
            }
            else {
                st.setNull(i, Types.INTEGER);
                sb.append((String) null + ",");
            }
            i++;
            if (this.ackSentFlg != null) {
                st.setInt(i, this.ackSentFlg.booleanValue() ? 1 : 0);
                sb.append(Integer.toString(this.ackSentFlg.booleanValue() ? 1 : 0) + ",");
            }
            else {
                st.setNull(i, Types.INTEGER);
                sb.append((String) null + ",");
            }
            i++;

            if (this.outOfSeqFlg != null) {
                st.setInt(i, this.outOfSeqFlg.booleanValue() ? 1 : 0);
                sb.append(Integer.toString(outOfSeqFlg.booleanValue() ? 1 : 0) + ",");
            }
            else {
                st.setNull(i, Types.INTEGER);
                sb.append((String) null + ",");
            }
            i++;

            if (this.expectRespDocFlg != null) {
                st.setInt(i, this.expectRespDocFlg.booleanValue() ? 1 : 0);
                sb.append(Integer.toString(expectRespDocFlg.booleanValue() ? 1 : 0) + ",");
            }
            else {
                st.setNull(i, Types.INTEGER);
                sb.append((String) null + ",");
            }
            i++;

            // Position follows the binding order, not how the fields are grouped: processRetryDate
            // is bound between expectRespDocFlg and respRcvFlg.
            if (this.processRetryDate == null)
                st.setNull(i, Types.TIMESTAMP);
            else
                st.setTimestamp(i, processRetryDate);
            i++;
            sb.append((this.processRetryDate != null ? "'" + this.processRetryDate.toString() + "'" : null) + ",");

            if (this.respRcvFlg != null) {
                st.setInt(i, this.respRcvFlg.booleanValue() ? 1 : 0);
                sb.append(Integer.toString(this.respRcvFlg.booleanValue() ? 1 : 0) + ",");
            }
            else {
                st.setNull(i, Types.INTEGER);
                sb.append((String) null + ",");
            }
            i++;

            if (this.stateScenarioId != null) {
                st.setInt(i, this.stateScenarioId.intValue());
                sb.append(this.stateScenarioId.toString() + ",");
            }
            else {
                st.setNull(i, Types.INTEGER);
                sb.append((String) null + ",");
            }
            i++;

            if (this.scenarioRequiredFlg != null) {
                st.setInt(i, this.scenarioRequiredFlg.booleanValue() ? 1 : 0);
                sb.append(Integer.toString(this.scenarioRequiredFlg.booleanValue() ? 1 : 0) + ",");
            }
            else {
                st.setNull(i, Types.INTEGER);
                sb.append((String) null + ",");
            }
            i++;

            if (this.batchCnt != null) {
                st.setInt(i, this.batchCnt.intValue());
                sb.append(this.batchCnt.toString() + ",");
            }
            else {
                st.setNull(i, Types.INTEGER);
                sb.append((String) null + ",");
            }
            i++;

            if (this.batchDocProcessedCnt != null) {
                st.setInt(i, this.batchDocProcessedCnt.intValue());
                sb.append(this.batchDocProcessedCnt.toString() + ",");
            }
            else {
                st.setNull(i, Types.INTEGER);
                sb.append((String) null + ",");
            }
            i++;

            if (this.destName == null)
                st.setNull(i, Types.VARCHAR);
            else
                st.setString(i, this.destName);
            i++;
            sb.append((this.destName != null ? "'" + this.destName + "'" : null) + ",");

            if (this.updatePgrmName == null)
                st.setNull(i, Types.VARCHAR);
            else
                st.setString(i, this.updatePgrmName);
            i++;
            sb.append((this.updatePgrmName != null ? "'" + this.updatePgrmName + "'" : null) + ",");

            if (this.errorCd == null)
                st.setNull(i, Types.VARCHAR);
            else
                st.setString(i, this.errorCd);
            i++;
            sb.append((this.errorCd != null ? "'" + this.errorCd + "'" : null) + ",");

            if (this.errorReasonTxt == null)
                st.setNull(i, Types.VARCHAR);
            else
                st.setString(i, this.errorReasonTxt);
            i++;
            // The last value gets no trailing comma; insert appends the separator before the next
            // slot.
            sb.append(
                (this.errorReasonTxt != null ? "'" + this.errorReasonTxt + "'" : null));

        }
        catch (Exception e) {
            // Logs the full stack trace, then rethrows so that the finally block in insert still
            // closes the statement.
            m_logger.error("setStatement() - Exception:" + DebugMgr.getStackTrace(e));
            throw e;
        }
        // i now points one past errorReasonTxt.
        return i;
    }

    /**
     * Copies one result row into the fields by column name. getInt returns 0 for an SQL NULL, so a
     * null numeric column becomes 0 and a null flag becomes false rather than null; only String
     * and Timestamp columns can come back as null. debugFlg, the SQL result fields and
     * autoPopulateTPAFlg are not read and keep their current values.
     */
    public void setData(ResultSet rs) throws Exception {
        this.stHdrId = new Integer(rs.getInt("STATEHDRID"));
        this.workType = rs.getString("WORKGROUPNAME");
        this.stateInstanceName = rs.getString("STATEINSTANCENAME");
        this.channelId = new Integer(rs.getInt("CHANNELID"));
        this.statusCd = new Integer(rs.getInt("STATESTATUSCD"));
        // Flags are stored as integers, and any nonzero value counts as true, so 2 gives true and
        // 0 gives false.
        this.restartFlg = new Boolean(rs.getInt("RESTARTFLG") != 0);
        this.procInstanceId = rs.getString("PROCESSINSTANCEID");
        this.procExpireDate = rs.getTimestamp("PROCESSEXPIREDATE");
        this.procStartDate = rs.getTimestamp("PROCESSSTARTDATE");
        this.initBusId = rs.getString("INITBUSINESSID");
        this.frBusId = rs.getString("FRBUSINESSID");
        this.toBusId = rs.getString("TOBUSINESSID");
        this.currentStateCd = rs.getString("CURRENTSTATECD");
        this.lastStateCd = rs.getString("LASTSTATECD");
        this.nextActionCd = rs.getString("NEXTACTIONCD");
        this.msgSentStatus = rs.getString("MSGSENTSTATUSCD");
        this.retryCnt = new Integer(rs.getInt("RETRYCNT"));
        // These three values come from TPA_ prefixed column labels. As with every column here, a
        // label the query does not return makes the getter throw SQLException, and the fields
        // assigned before it are already overwritten.
        this.maxRetryCnt = new Integer(rs.getInt("TPA_MAXDOCRETRYCNT"));
        this.timeToAck = new Integer(rs.getInt("TPA_TIMETOACK"));
        this.timeToPerform = new Integer(rs.getInt("TPA_TIMETOPERFORM"));
        this.nextRetryDate = rs.getTimestamp("NEXTRETRYDATE");
        this.expectAckFlg = new Boolean(rs.getInt("EXPECTACKFLG") != 0);
        this.ackRcvFlg = new Boolean(rs.getInt("ACKRCVFLG") != 0);
        this.ackSentFlg = new Boolean(rs.getInt("ACKSENTFLG") != 0);
        this.outOfSeqFlg = new Boolean(rs.getInt("OUTOFSEQFLG") != 0);
        this.expectRespDocFlg = new Boolean(rs.getInt("EXPECTRESPDOCFLG") != 0);
        this.respRcvFlg = new Boolean(rs.getInt("RESPONSERCVFLG") != 0);
        this.processRetryDate = rs.getTimestamp("PROCESSRETRYDATE");
        this.stateScenarioId = new Integer(rs.getInt("STATESCENARIOID"));
        // The label must match the query's column name exactly as written here.
        this.scenarioRequiredFlg = new Boolean(rs.getInt("SCENARIOREQIREDFLG") != 0);
        this.batchCnt = new Integer(rs.getInt("BATCHCNT"));
        this.batchDocProcessedCnt = new Integer(rs.getInt("BATCHDOCPROCESSEDCNT"));
        this.destName = rs.getString("DESTNAME");
        this.errorReasonTxt = rs.getString("ERRORREASONTEXT");
        this.errorCd = rs.getString("ERRORCD");
        this.updatePgrmName = rs.getString("UPDATEPGMNAME");
    }

    /**
     * Returns -1 only when no status was ever set; after setData the status is never null.
     */
    public int getStateStatusCode() {
        if (this.statusCd != null) {
            return this.statusCd.intValue();
        }
        return -1;
    };

    /**
     * Boxes the value, so from then on the status is bound as text instead of NULL.
     */
    public void setStateStatusCode(int statusCd) {
        this.statusCd = new Integer(statusCd);
    };

    /**
     * -1 means no id yet. insert sets the id from output parameter 40, and setData sets it from
     * STATEHDRID.
     */
    public int getStateHdrId() {
        if (this.stHdrId != null) {
            return this.stHdrId.intValue();
        }
        return -1;
    };

    public void setStateHdrId(int stHdrId) {
        this.stHdrId = new Integer(stHdrId);
    };

    /**
     * An unset flag reads as false, the same as an explicit false, so this getter cannot tell the
     * two apart.
     */
    public boolean getRestart() {
        if (this.restartFlg != null) {
            return this.restartFlg.booleanValue();
        }
        return false;
    };

    public void setRestart(boolean restartFlg) {
        this.restartFlg = new Boolean(restartFlg);

    }

    /**
     * Bound as parameter 5 when binding starts at 4.
     */
    public String getWorkType() {
        return this.workType;
    };

    public void setWorkType(String workType) {
        this.workType = workType;
    };

    public String getStateInstanceName() {
        return this.stateInstanceName;
    };

    /**
     * Replaces the property-derived value set at construction; a null here is bound as SQL NULL.
     */
    public void setStateInstanceName(String stateInstanceName) {
        this.stateInstanceName = stateInstanceName;
    }
    /**
     * Passed as parameter 2 to the insert procedure and written inline into the logged call text.
     */
    public int getDebug() {
        return this.debugFlg;
    };

    public void setDebug(int debugFlg) {
        this.debugFlg = debugFlg;
    };

    /**
     * Holds the code from the last insert, or 0 if the call failed after the reset and before the
     * outputs were read.
     */
    public int getSQLReturnCode() {
        return this.sqlReturnCd;
    };

    public void setSQLReturnCode(int sqlReturnCd) {
        this.sqlReturnCd = sqlReturnCd;
    };

    /**
     * Error text from output parameter 3 of the last insert that completed execute.
     */
    public String getSQLError() {
        return this.sqlErrorTxt;
    };

    public void setSQLError(String sqlErrorTxt) {
        this.sqlErrorTxt = sqlErrorTxt;
    };

    public boolean getExpectAck() {
        if (this.expectAckFlg != null) {
            return this.expectAckFlg.booleanValue();
        }
        return false;
    };

    public void setExpectAck(boolean expectAckFlg) {
        this.expectAckFlg = new Boolean(expectAckFlg);
    };
    public boolean getAckRcv() {
        if (this.ackRcvFlg != null) {
            return this.ackRcvFlg.booleanValue();
        }
        return false;
    };

    public void setAckRcv(boolean ackRcvFlg) {
        this.ackRcvFlg = new Boolean(ackRcvFlg);
    }
    public boolean getAckSent() {
        if (this.ackSentFlg != null) {
            return this.ackSentFlg.booleanValue();

        }
        return false;
    };

    public void setAckSent(boolean ackSentFlg) {
        this.ackSentFlg = new Boolean(ackSentFlg);
    };

    public boolean getOutOfSequence() {
        if (this.outOfSeqFlg != null) {
            return this.outOfSeqFlg.booleanValue();
        }
        return false;
    };

    public void setOutOfSequence(boolean outOfSeqFlg) {
        this.outOfSeqFlg = new Boolean(outOfSeqFlg);
    };
    public boolean getExpectRespDoc() {
        if (this.expectRespDocFlg != null) {
            return this.expectRespDocFlg.booleanValue();
        }
        return false;
    }
    public void setExpectRespDoc(boolean expectRespDocFlg) {
        this.expectRespDocFlg = new Boolean(expectRespDocFlg);
    };

    public boolean getRespRcv() {
        if (this.respRcvFlg != null) {
            return this.respRcvFlg.booleanValue();
        }
        return false;
    };

    public void setRespRcv(boolean respRcvFlg) {
        this.respRcvFlg = new Boolean(respRcvFlg);
    };

    /**
     * Count getters such as this one return -1 when the field was never set. After setData they
     * return 0 for a null column instead.
     */
    public int getRetryCnt() {
        if (this.retryCnt != null) {
            return this.retryCnt.intValue();
        }
        return -1;
    };

    public void setRetryCnt(int retryCnt) {
        this.retryCnt = new Integer(retryCnt);
    };

    /**
     * setData reads this value from TPA_MAXDOCRETRYCNT; -1 when unset.
     */
    public int getMaxRetryCnt() {
        if (this.maxRetryCnt != null) {
            return this.maxRetryCnt.intValue();
        }
        return -1;
    };

    public void setMaxRetryCnt(int maxRetryCnt) {
        this.maxRetryCnt = new Integer(maxRetryCnt);
    };

    /**
     * -1 when unset, and 0 after setData reads a null BATCHCNT.
     */
    public int getBatchCnt() {
        if (this.batchCnt != null) {
            return this.batchCnt.intValue();
        }
        return -1;
    };

    public void setBatchCnt(int batchCnt) {
        this.batchCnt = new Integer(batchCnt);
    };

    public int getBatchDocProcessedCnt() {
        if (this.batchDocProcessedCnt != null) {
            return this.batchDocProcessedCnt.intValue();
        }
        return -1;
    };

    public void setBatchDocProcessedCnt(int batchDocProcessedCnt) {
        this.batchDocProcessedCnt = new Integer(batchDocProcessedCnt);
    };

    /**
     * -1 when unset. The channel id is bound as an integer but shown in quotes in the log text.
     */
    public int getChannelId() {
        if (this.channelId != null) {
            return this.channelId.intValue();
        }
        return -1;
    };

    public void setChannelId(int channelId) {
        this.channelId = new Integer(channelId);
    };

    public String getDestName() {
        return this.destName;
    };

    public void setDestName(String destName) {
        this.destName = destName;
    };

    public String getInitBusId() {
        return this.initBusId;
    };

    public void setInitBusId(String initBusId) {
        this.initBusId = initBusId;
    };

    public String getFrBusId() {
        return this.frBusId;
    };

    public void setFrBusId(String frBusId) {
        this.frBusId = frBusId;
    };

    public String getToBusId() {
        return this.toBusId;
    };

    public void setToBusId(String toBusId) {
        this.toBusId = toBusId;
    };

    public String getProcInstanceId() {
        return this.procInstanceId;
    };

    public void setProcInstanceId(String procInstanceId) {
        this.procInstanceId = procInstanceId;
    };

    /**
     * -1 when unset. setData reads this value from TPA_TIMETOACK, and it is passed through
     * unchanged.
     */
    public int getTimeToAck() {
        if (this.timeToAck != null) {
            return this.timeToAck.intValue();
        }
        return -1;
    };

    public void setTimeToAck(int timeToAck) {
        this.timeToAck = new Integer(timeToAck);
    };

    public int getTimeToPerform() {
        if (this.timeToPerform != null) {
            return this.timeToPerform.intValue();
        }
        return -1;
    };

    public void setTimeToPerform(int timeToPerform) {
        this.timeToPerform = new Integer(timeToPerform);
    };

    /**
     * Returns the stored Timestamp reference itself, so changes made to it by the caller show
     * through in later inserts.
     */
    public Timestamp getProcExpireDate() {
        return this.procExpireDate;
    };

    public void setProcExpireDate(Timestamp procExpireDate) {
        this.procExpireDate = procExpireDate;
    };

    public Timestamp getProcStartDate() {
        return this.procStartDate;
    };

    public void setProcStartDate(Timestamp procStartDate) {
        this.procStartDate = procStartDate;
    };

    public String getCurrentState() {
        return this.currentStateCd;
    };

    public void setCurrentState(String currentStateCd) {
        this.currentStateCd = currentStateCd;
    };

    public String getLastState() {
        return this.lastStateCd;
    };

    public void setLastState(String lastStateCd) {
        this.lastStateCd = lastStateCd;
    };

    public String getNextAction() {
        return this.nextActionCd;
    };

    public void setNextAction(String nextActionCd) {
        this.nextActionCd = nextActionCd;
    };

    public String getMsgSentStatus() {
        return this.msgSentStatus;
    };

    public void setMsgSentStatus(String msgSentStatus) {
        this.msgSentStatus = msgSentStatus;
    };

    public Timestamp getNextRetryDate() {
        return this.nextRetryDate;
    };

    public void setNextRetryDate(Timestamp nextRetryDate) {
        this.nextRetryDate = nextRetryDate;
    };

    public Timestamp getProcessRetryDate() {
        return this.processRetryDate;
    };

    public void setProcessRetryDate(Timestamp processRetryDate) {
        this.processRetryDate = processRetryDate;
    };

    /**
     * Bound as parameter 38 when binding starts at 4, just before the error reason.
     */
    public String getErrorCode() {
        return this.errorCd;
    };

    public void setErrorCode(String errorCd) {
        this.errorCd = errorCd;
    };

    public String getErrorReason() {
        return this.errorReasonTxt;
    };

    public void setErrorReason(String errorReasonTxt) {
        this.errorReasonTxt = errorReasonTxt;
    };

    /**
     * Bound as parameter 37 when binding starts at 4; setData reads it from UPDATEPGMNAME.
     */
    public String getUpdateProgramName() {
        return this.updatePgrmName;
    };

    public void setUpdateProgramName(String updatePgrmName) {
        this.updatePgrmName = updatePgrmName;
    };

    /**
     * Unset reads as false here, but setStatement binds an unset flag as SQL NULL, not 0. For a
     * new object, the getter and the bound value can therefore differ.
     */
    public boolean getAutoPopulateTPA() {
        if (this.autoPopulateTPAFlg != null) {
            return this.autoPopulateTPAFlg.booleanValue();
        }
        return false;
    }
    public void setAutoPopulateTPA(boolean autoPopulateTPAFlg) {
        this.autoPopulateTPAFlg = new Boolean(autoPopulateTPAFlg);
    };

    /**
     * Lists every field, including the debug and call-result fields, one per CRLF-terminated line.
     * Unset wrappers print as null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("StateHdrData>statusCd: "+statusCd+"\r\n");
        sb.append("stHdrId: "+stHdrId+"\r\n");
        sb.append("restartFlg: "+restartFlg+"\r\n");
        sb.append("workType: "+workType+"\r\n");
        sb.append("stateInstanceName: "+stateInstanceName+"\r\n");
        sb.append("errorCd: "+errorCd+"\r\n");
        sb.append("errorReasonTxt: "+errorReasonTxt+"\r\n");
        sb.append("updatePgrmName: "+updatePgrmName+"\r\n");
        sb.append("debugFlg: "+debugFlg+"\r\n");
        sb.append("sqlReturnCd: "+sqlReturnCd+"\r\n");
        sb.append("sqlErrorTxt: "+sqlErrorTxt+"\r\n");
        sb.append("channelId: "+channelId+"\r\n");
        sb.append("initBusId: "+initBusId+"\r\n");
        sb.append("frBusId: "+frBusId+"\r\n");
        sb.append("toBusId: "+toBusId+"\r\n");
        sb.append("destName: "+destName+"\r\n");
        sb.append("procInstanceId: "+procInstanceId+"\r\n");
        sb.append("procExpireDate: "+procExpireDate+"\r\n");
        sb.append("procStartDate: "+procStartDate+"\r\n");
        sb.append("currentStateCd: "+currentStateCd+"\r\n");
        sb.append("lastStateCd: "+lastStateCd+"\r\n");
        sb.append("nextActionCd: "+nextActionCd+"\r\n");
        sb.append("msgSentStatus: "+msgSentStatus+"\r\n");
        sb.append("timeToAck: "+timeToAck+"\r\n");
        sb.append("timeToPerform: "+timeToPerform+"\r\n");
        sb.append("nextRetryDate: "+nextRetryDate+"\r\n");
        sb.append("processRetryDate: "+processRetryDate+"\r\n");
        sb.append("expectAckFlg: "+expectAckFlg+"\r\n");
        sb.append("ackRcvFlg: "+ackRcvFlg+"\r\n");
        sb.append("ackSentFlg: "+ackSentFlg+"\r\n");
        sb.append("outOfSeqFlg: "+outOfSeqFlg+"\r\n");
        sb.append("expectRespDocFlg: "+expectRespDocFlg+"\r\n");
        sb.append("respRcvFlg: "+respRcvFlg+"\r\n");
        sb.append("stateScenarioId: "+stateScenarioId+"\r\n");
        sb.append("scenarioRequiredFlg: "+scenarioRequiredFlg+"\r\n");
        sb.append("retryCnt: "+retryCnt+"\r\n");
        sb.append("maxRetryCnt: "+maxRetryCnt+"\r\n");
        sb.append("batchCnt: "+batchCnt+"\r\n");
        sb.append("batchDocProcessedCnt: "+batchDocProcessedCnt+"\r\n");
        sb.append("autoPopulateTPAFlg: "+autoPopulateTPAFlg+"\r\n");
        return sb.toString();
    }
}
