/*
 * Reads alert definitions, contacts, event details and document details from a database through
 * named stored procedures obtained from DBManager, and writes or drains the batched-alert log.
 * Each public query method opens its own connection with getConnection, binds its inputs,
 * executes, treats any non-zero return code as a failure, maps result rows into value objects with
 * private row mappers, and releases everything in closeResources. Any failure inside a try block
 * goes to dbError, which logs, rolls back and rethrows as SQLException, so callers see a single
 * exception type. Methods that change data or feed an AlertGenerator queue switch auto-commit off,
 * commit explicitly and restore auto-commit with resetConnToDefaults before closing.
 * getEventAlerts sits on top and combines alert definitions with event lookups and parent-document
 * polling.
 */
package com.ibm.bcg.alertEng;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Declares no instance fields; every method works on a connection it opens and closes itself, so
 * one instance can serve repeated and independent calls.
 */
public class AlertDB implements Serializable
{
    public static final String copyright =
        "Licensed Materials - Property of IBM " +
        ", 5724-L68, 5724-L69. " +
        "(C) Copyright IBM Corp. 2007 - All Rights Reserved. " +
        "US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP " +
        "Schedule Contract with IBM Corp.";

    /**
     * Used as the class tag in every log call made by this class.
     */
    private static final String sourceClass = AlertDB.class.getName();
    private static final long serialVersionUID = 999999990001L;

    /**
     * Indexed directly by the numeric severity code read from the SEVERITY column. Only indexes 0,
     * 1, 3, 6 and 9 carry names, matching the EV_SEVERITY constants below, so any other code from
     * 0 to 9 yields an empty string. A code outside 0 to 9 throws ArrayIndexOutOfBoundsException
     * in getEventInfo(Message).
     */
    public static final String[] severities =
            {"Debug",
            "Info", "", "Warning", "", "",
            "Error", "", "", "Critical",
            };

    /**
     * Each constant equals the index of its name in severities; for example, EV_SEVERITY_WARNING
     * is 3, and severities[3] is "Warning".
     */
    public static final int EV_SEVERITY_DEBUG = 0;
    public static final int EV_SEVERITY_INFO = 1;
    public static final int EV_SEVERITY_WARNING = 3;
    public static final int EV_SEVERITY_ERROR = 6;
    public static final int EV_SEVERITY_CRITICAL = 9;

    /**
     * Shared by all instances and reached only through the debug, info, warn and error wrappers at
     * the end of the class.
     */
    private static BCGLogger logger =
            LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Builds one EventAlertInfo for each alert definition that matches the message and returns
     * them in definition order. For delivery modes other than 3 and 4, it loads the full event
     * record and, when the event names a parent document, polls for that document. For modes 3 and
     * 4, it only sets the event time. It returns an empty Vector when no definition matches.
     */
    public Vector getEventAlerts(Message msg) throws SQLException
    {
        String sourceMethod = "getEventAlerts";

        debug(sourceClass, sourceMethod, "inside getEventAlerts");

        // query eventalerts
        Vector l = getEventAlertDefs(msg);

        Iterator it = l.iterator();
        Vector list = new Vector();

        while (it.hasNext()) {
            EventAlertDef ead = (EventAlertDef) it.next();
            // The alert's creation time is taken as now, independently of the event's own
            // timestamp.
            EventAlertInfo eai = new EventAlertInfo(ead, new Date());

            // deliveryMode is filled by getBatchInfo while the definitions are read. The else
            // branch writes eventInfo.timestamp without assigning eventInfo here, so it relies on
            // the object that the EventAlertInfo constructor leaves in that field.
            if (ead.deliveryMode != 3 && ead.deliveryMode !=4) {
                EventInfo ei = getEventInfo(msg);
                eai.eventInfo = ei;

                // Polls until the parent document has a non-zero end state or four attempts have
                // run. Trace: retryCount starts at 4 and endState at 0; each pass sleeps, queries
                // and decrements the count, and the loop exits after the pass that leaves
                // retryCount at 0. The worst case is therefore four queries and about four seconds
                // per definition.
                if (ei.parentDocVuid != null) {
                    // query bdocs (doc info)
                    int retryCount = 4;
                    int endState = 0;
                    // loop 4 times, with 1 sec sleeps
                    do {
                        // The sleep comes before the query, so even the first attempt waits one
                        // second. An interrupt is swallowed, and that attempt simply goes ahead
                        // early.
                        try { Thread.sleep(1000); } catch (Exception ee) {}
                        // Overwritten on every pass, so the result of the last attempt is kept,
                        // and it may be null if the document was never found.
                        eai.parentDocInfo = getDocumentInfo(ei.parentDocVuid);
                        retryCount--;
                        if (eai.parentDocInfo != null) {
                            endState = eai.parentDocInfo.endState;
                        }
                    } while (endState == 0 && retryCount != 0);
                }
            } else {
                // EventTimestamp is read as epoch milliseconds. A missing header falls back to
                // now, while a non-numeric value throws NumberFormatException out of this method.
                String ts = msg.getValue("EventTimestamp");
                Date ts2 = (ts != null) ? new Date(Long.parseLong(ts)) : new Date();
                eai.eventInfo.timestamp = ts2;
            }
            list.add(eai);
        }
        return list;
    }

    /**
     * query eventalerts
     * @param msg message
     * @exception SQLException  (Standard JDBC exceptions)
     */

    public Vector getEventAlertDefs(Message msg) throws SQLException
    {
        Vector list = new Vector();

        CallableStatementWrapper st = null;
        ResultSet rs = null;
        Connection conn = null;
        String sourceMethod = "getEventAlertDefs";
        debug(sourceClass, sourceMethod, ">>> AlertDB.getEventAlertDefs()");

        try {
            conn = getConnection();
            // The statement is created on this method's own connection, and closeResources
            // releases both of them in the finally block.
            st = DBManager.getStatement("PR_ALERTS_AH2", 1, 0, 3, conn);

            debug(sourceClass, sourceMethod, "msg.getValue(MessageConst.PARTNERID1)" + msg.getValue("PartnerId1"));
            debug(sourceClass, sourceMethod, "msg.getValue(MessageConst.PARTNERID2)" + msg.getValue("PartnerId2"));
            String msgCode = msg.getMessageCode();
            debug(sourceClass, sourceMethod, "msg.getMessageCode() 1 = " + msgCode);
            // Stored message codes carry a "BCG" prefix. For example, "1234" is bound as
            // "BCG1234", "BCG1234" is left unchanged, and null is passed through as null.
            if (msgCode != null && !msgCode.startsWith("BCG")) {
                msgCode = "BCG" + msgCode;
            }
            debug(sourceClass, sourceMethod, "msg.getMessageCode() 2 = " + msgCode);

            st.setString(1, msgCode);
            // Both partner IDs go through setInt, so a missing or non-numeric value is bound as
            // SQL NULL instead of failing the call.
            setInt(st, 2, msg.getValue("PartnerId1"));
            setInt(st, 3, msg.getValue("PartnerId2"));

            /// debug
            Vector arglist = new Vector();
            // Only builds a log line of the call; nothing in this block changes what is bound or
            // executed.
            arglist.add(getDebugIntArg(msg.getMessageCode()));
            arglist.add(getDebugIntArg(msg.getValue("PartnerId1")));
            arglist.add(getDebugIntArg(msg.getValue("PartnerId2")));
            getDebugProcCall(3, "PR_ALERTS_AH2", arglist);

            st.execute();

            // A non-zero return code is turned into an SQLException, which the catch below routes
            // through dbError.
            if (st.getReturnCode() != 0) {
                throw new SQLException("PR_ALERTS_AH2 failed with error code = "
                    + st.getReturnCode());
            }

            rs = st.getResultSet();
            if (rs != null) {
                while (rs.next()) {
                    // process to fill the object
                    EventAlertDef ead = getEventAlertDef(rs);

                    ead = getBatchInfo(ead, rs);

                    list.add(ead);
                }
            }
            debug(sourceClass, sourceMethod, "<<< getEventAlertDefs(), alerts=" + list);
        } catch (Exception e) {
            // dbError always throws, so the return below runs only when every row was read without
            // error; the finally block closes resources in both cases.
            dbError(conn, "AlertDB.getEventAlertDefs", e);
        } finally {
            closeResources(conn, rs, st);
        }

        return list;
    }

    /**
     * Returns the contacts attached to one alert definition, in row order, or an empty Vector when
     * there are none. alertDefId must be non-null, because its intValue() is bound directly.
     */
    public Vector getAlertContacts(Integer alertDefId) throws SQLException
    {
        Vector list = new Vector();

        CallableStatementWrapper st = null;
        ResultSet rs = null;
        Connection conn = null;

        String sourceMethod = "getAlertContacts";
        debug(sourceClass, sourceMethod, ">>> AlertDB.getAlertContacts()");

        try {
            conn = getConnection();
            /***
            PR_ALERT_CONTACTS_ALERTID
            input: alertid;
            output: query of alert contacts;
            ***/
            st = DBManager.getStatement("PR_ALERT_CONTACTS_ALERTID", 1, 0, 1, conn);
            // The only input parameter; the procedure returns the contacts as a single result set.
            st.setInt(1, alertDefId.intValue());

            /// debug
            Vector arglist = new Vector();
            arglist.add(""+alertDefId);
            getDebugProcCall(3, "PR_ALERT_CONTACTS_ALERTID", arglist);

            st.execute();

            if (st.getReturnCode() != 0) {
                throw new SQLException("PR_ALERT_CONTACTS_ALERTID failed with error code = "
                    + st.getReturnCode());
            }

            rs = st.getResultSet();
            if (rs != null) {
                while (rs.next()) {
                    // Each row is mapped by getContactInfo, which also builds the contact's
                    // locales.
                    ContactInfo C = getContactInfo(rs);
                    list.add(C);
                }
            }
            debug(sourceClass, sourceMethod, "<<< getAlertContacts(), contacts=" + list);
        } catch (Exception e) {
            dbError(conn, "AlertDB.getAlertContacts", e);
        } finally {
            closeResources(conn, rs, st);
        }

        return list;
    }

    /**
     * PR_CONTACTS_AH1: Customized Alerts: for the alert's event, find the sender, receiver contacts
     * @param alertInfo The alert info
     * @return the contacts
     * @exception SQLException  (Standard JDBC exceptions)
     */
    public Vector getAlertContacts(EventAlertInfo alertInfo) throws SQLException
    {
        // Collects the contacts of the event's source partner, then of its target partner, and
        // then of the alert owner. No duplicates are removed, so a contact returned for two
        // partners appears twice in the result.
        Vector contacts = new Vector();
        String sourceMethod = "getAlertContact";
        debug(sourceClass, sourceMethod, ">>> AlertDB.getAlertContacts(EventAlertInfo)");
        // When eventInfo came from getEventInfo(ResultSet), these IDs are always wrapped Integers,
        // and a SQL NULL column becomes 0 rather than null.
        Integer alertEventSourceParticipantID = alertInfo.eventInfo.partner1Id;
        Integer alertEventTargetParticipantID = alertInfo.eventInfo.partner2Id;
        if (alertEventSourceParticipantID != null)
        {
            debug(sourceClass, sourceMethod, "alertEventSourceParticipantID =" +alertEventSourceParticipantID.intValue());
            // Every lookup opens its own connection, so one call here can run up to several
            // separate procedure calls.
            Vector sourceContacts =  getAlertContactsForPartner(alertEventSourceParticipantID);
            if(sourceContacts != null)
            {
                contacts.addAll(sourceContacts);
            }
        }
        if (alertEventTargetParticipantID != null)
        {
            debug(sourceClass, sourceMethod, "alertEventTargetParticipantID =" +alertEventTargetParticipantID.intValue());
            Vector targetContacts = getAlertContactsForPartner(alertEventTargetParticipantID);
            if (targetContacts != null)
            {
                getAlertContactsForPartner(alertEventTargetParticipantID);
                contacts.addAll(targetContacts);
            }
        }

        // if the alert owner is different from msg sender and receiver also find the contacts for that
        Integer alertOwnerID =  alertInfo.alertDef.alertOwnerPartnerId;
        // The owner's contacts are added only when the owner differs from both event partners. For
        // example, with owner 7, source 7 and target 9, the owner lookup is skipped because
        // partner 7's contacts are already in the list.
        if ( alertOwnerID != null)
        {
            int ownerId = alertOwnerID.intValue();
            if(alertEventSourceParticipantID.intValue() != ownerId  && alertEventTargetParticipantID.intValue() != ownerId)
            {
                 // find contacts for the alertOwnerId
                 debug(sourceClass, sourceMethod, "alertOwnerID =" +ownerId);
                 Vector ownerContacts =  getAlertContactsForPartner(alertOwnerID);
                 if(ownerContacts != null)
                 {
                       getAlertContactsForPartner(alertOwnerID);
                       contacts.addAll(ownerContacts);
                 }
            }
        }

        return contacts;
    }

    /**
     * PR_CONTACTS_AH1: Customized Alerts: Inside getAlertContactsForPartner
     * @param participantID The participant ID
     * @return the collection of contacts
     * @exception SQLException  (Standard JDBC exceptions)
     */
    public Vector getAlertContactsForPartner(Integer participantID) throws SQLException
    {
        // Returns the contacts of one partner through PR_CONTACTS_AH1, or an empty Vector when
        // that partner has none. participantID must be non-null.
        Vector list = new Vector();
        CallableStatementWrapper st = null;
        ResultSet rs = null;
        Connection conn = null;

        String sourceMethod = "getAlertContactsForPartner";
        debug(sourceClass, sourceMethod, ">>> AlertDB.getAlertContactsForPartner()");

        try {
            conn = getConnection();
            st = DBManager.getStatement("PR_CONTACTS_AH1", 1, 0, 1, conn);
            st.setInt(1, participantID.intValue());

            /// debug
            Vector arglist = new Vector();
            arglist.add(""+participantID);
            getDebugProcCall(3, "PR_CONTACTS_AH1", arglist);

            st.execute();

            if (st.getReturnCode() != 0) {
                throw new SQLException("PR_CONTACTS_AH1 failed with error code = "
                    + st.getReturnCode());
            }

            rs = st.getResultSet();
            if (rs != null) {
                while (rs.next()) {
                    ContactInfo C = getContactInfo(rs);
                    list.add(C);
                }
            }
            debug(sourceClass, sourceMethod, "<<< getAlertContacts(), contacts=" + list);
        } catch (Exception e) {
            dbError(conn, "AlertDB.getAlertContacts", e);
        } finally {
            closeResources(conn, rs, st);
        }
        return list;
    }

    /**
     * Records one occurrence of an alert definition at time ts1 in the batch log inside an
     * explicit transaction. Both arguments must be non-null; a null argument surfaces as an
     * SQLException through dbError.
     */
    public void addEventAlertToBatchAlert(Integer alertDefId, Date ts1) throws SQLException
    {
        String sourceMethod = "addEventAlertToBatchAlert";

        debug(sourceClass, sourceMethod, ">>> AlertDB.addEventAlertToBatchAlert("
            + alertDefId + ", " + ts1 + ")");

        CallableStatementWrapper st = null;
        ResultSet rs = null;
        Connection conn = null;

        try {
            conn = getConnection();
            // Committing right after switching auto-commit off ends any work left pending on the
            // connection, so the insert below runs in a transaction of its own.
            conn.setAutoCommit(false);
            conn.commit();

            st = DBManager.getStatement("PR_BATCH_LOGI_AH1", 0, 0, 2, conn);
            st.setInt(1, alertDefId.intValue());
            // The Date is carried over with millisecond precision; the code does not truncate it
            // here, unlike in evaluateVolumeAlert.
            Timestamp ts = new Timestamp(ts1.getTime());
            st.setTimestamp(2, ts);

            /// debug
            Vector arglist = new Vector();
            arglist.add(""+alertDefId);
            arglist.add("'"+ts+"'");
            getDebugProcCall(1, "PR_BATCH_LOGI_AH1", arglist);

            st.execute();

            if (st.getReturnCode() != 0) {
                throw new SQLException("PR_BATCH_LOGI_AH1 failed with error code = "
                    + st.getReturnCode());
            }
            // The commit happens only after the return code has been checked, so a failed
            // procedure call leaves nothing committed.
            conn.commit();
        } catch (Exception e) {
            if (conn != null) {
                // If this rollback itself throws, its SQLException propagates instead of the one
                // from dbError; the finally block still runs.
                conn.rollback();
            }
            dbError(conn, "EventAlertGenerator.addEventAlertToBatchAlert", e);
        } finally {
            // Auto-commit is restored before the connection is closed, so the connection is handed
            // back in its default mode.
            resetConnToDefaults(conn);
            closeResources(conn, rs, st);
        }
        debug(sourceClass, sourceMethod, "<<< AlertDB.addEventAlertToBatchAlert()");
    }

    /**
     * Reads the batched alerts that are due for endMins, maps each row, hands the whole list to
     * the AlertGenerator queue and then commits. It returns the number of rows that mapped
     * successfully. On any failure, the work is rolled back and the method throws instead of
     * returning a count.
     */
    public int getBatchedAlerts(int endMins, AlertGenerator ag) throws SQLException
    {
        Vector list = new Vector();
        CallableStatementWrapper st = null;
        ResultSet rs = null;
        Connection conn = null;

        int na = 0;

        String sourceMethod = "getBatchedAlerts";
        debug(sourceClass, sourceMethod, ">>> AlertDB.getBatchedAlerts()");

        try {
            debug(sourceClass, sourceMethod, ">>> AlertDB.getBatchedAlerts().getConnection");
            conn = getConnection();

            // Auto-commit is off so that the read done by the procedure and the queue hand-off
            // below are committed together.
            conn.setAutoCommit(false);
            conn.commit();
            st = DBManager.getStatement("PR_BATCH_LOGS_AH1", 1, 0, 1, conn);

            debug(sourceClass, sourceMethod, "inside getBatchedAlerts: endMins=  " + endMins);
            st.setInt(1, endMins);

            /// debug
            Vector arglist = new Vector();
            arglist.add("" + endMins);
            getDebugProcCall(3, "PR_BATCH_LOGS_AH1", arglist);

            st.execute();

            if (st.getReturnCode() != 0) {
                throw new SQLException("PR_BATCH_LOGS_AH1 failed with error code = "
                                + st.getReturnCode());
            }

            rs = st.getResultSet();
            if (rs != null) {
                while (rs.next()) {
                    // A row that fails to map is logged and skipped. It is neither queued nor
                    // counted, and it does not abort the remaining rows.
                    try {
                        BatchedEventAlertInfo eai = getBatchedEventAlertInfo(rs);
                        list.add(eai);
                        na++;
                    } catch (Exception ex) {
                        error(sourceClass, sourceMethod, "Error getting batched alert: " + ex);
                    }
                }
            }

            debug(sourceClass, sourceMethod, " AlertDB.getBatchedAlerts() insert into Q, alerts=" + list);
            // The queue insert comes before the commit, so if insertIntoAlertQueue throws, the
            // transaction is rolled back and no count is returned.
            ag.insertIntoAlertQueue(list);
            conn.commit();
            debug(sourceClass, sourceMethod, "<<< AlertDB.getBatchedAlerts(), committed");
        } catch (Exception e) {
            if (conn != null) {
                conn.rollback();
            }
            dbError(conn, "AlertDB.getBatchedAlerts()", e);
        } finally {
            resetConnToDefaults(conn);
            closeResources(conn, rs, st);
        }
        return na;
    }

    /**
     * Calls PR_BATCH_LOGD_NOTIFYFLG with a cutoff of three hours before now. Auto-commit is not
     * changed here, so the call runs under the connection's default commit mode.
     */
    public void deleteOldBatchedAlerts() throws SQLException
    {
        CallableStatementWrapper st = null;
        ResultSet rs = null;
        Connection conn = null;

        String sourceMethod = "deleteOldBatchedAlerts";
        debug(sourceClass, sourceMethod, ">>> AlertDB.deleteOldBatchedAlerts()");

        try {
            conn = getConnection();

            st = DBManager.getStatement("PR_BATCH_LOGD_NOTIFYFLG", 0, 0, 1, conn);

            // 3*60*60*1000 is 10,800,000 milliseconds, which is three hours. The product fits in
            // an int before it is subtracted from the long value.
            Timestamp ts = new Timestamp(System.currentTimeMillis() - 3*60*60*1000);
            st.setTimestamp(1, ts);
            st.execute();

            if (st.getReturnCode() != 0) {
                throw new SQLException("PR_BATCH_LOGD_NOTIFYFLG failed with error code = "
                                + st.getReturnCode());
            }
        } catch (Exception e) {
            if (conn != null) {
                conn.rollback();
            }
            dbError(conn, "AlertDB.deleteOldBatchedAlerts()", e);
        } finally {
            closeResources(conn, rs, st);
        }
        debug(sourceClass, sourceMethod, "<<< AlertDB.deleteOldBatchedAlerts()");
    }

    /**
     * Loads every volume alert definition through a procedure that takes no inputs, and returns
     * them in row order, or an empty Vector.
     */
    public Vector getVolumeAlertDefs() throws SQLException
    {
        Vector list = new Vector();

        CallableStatementWrapper st = null;
        ResultSet rs = null;
        Connection conn = null;

        String sourceMethod = "getVolumeAlertDefs";
        debug(sourceClass, sourceMethod, ">>> AlertDB.getVolumeAlertDefs()");

        try {
            conn = getConnection();
            st = DBManager.getStatement("PR_ALERTS_AH3", 1, 0, 0, conn);

            /// debug
            Vector arglist = new Vector();
            // The argument list is empty, so the logged call shows only the fixed and output
            // parameters.
            getDebugProcCall(1, "PR_ALERTS_AH3", arglist);

            st.execute();
            if (st.getReturnCode() != 0) {
                throw new SQLException("PR_ALERTS_AH3 failed with error code = "
                                + st.getReturnCode());
            }

            rs = st.getResultSet();
            if (rs != null) {
                while (rs.next()) {
                    // process each and add
                    VolumeAlertDef vadi = getVolumeAlertDef(rs);
                    list.add(vadi);
                }
            }
            debug(sourceClass, sourceMethod, "<<< getVolumeAlertDefs(), alert defs=" + list);
        } catch (Exception e) {
            dbError(conn, "AlertDB.getVolumeAlertDefs()", e);
        } finally {
            closeResources(conn, rs, st);
        }
        return list;
    }

    /**
     * For each [start, end] pair in datesToDo, asks PR_ALERTS_AH4 whether the alert's volume check
     * passed. Every row whose status is "Fail" becomes a VolumeAlertInfo that is queued at once.
     * The method returns the number of alerts queued.
     */
    public int evaluateVolumeAlert(VolumeAlertDef vad, Vector datesToDo, AlertGenerator ag)
        throws SQLException
    {

        CallableStatementWrapper st = null;
        ResultSet rs = null;
        Connection conn = null;

        int na = 0;

        String sourceMethod = "evaluateVolumeAlert";
        debug(sourceClass, sourceMethod, ">>> AlertDB.evaluateVolumeAlert(), def = " + vad);

        debug(sourceClass, sourceMethod, " datesToDo = " + datesToDo);

        try {
            // An empty list returns 0 before any connection is opened. The finally block still
            // runs with null arguments, and both helpers tolerate nulls.
            if (datesToDo.size() == 0) {
                return na;
            }

            conn = getConnection();

            // Auto-commit is off so that each date pair is committed separately at the end of its
            // pass.
            conn.setAutoCommit(false);
            conn.commit();

            Iterator itd = datesToDo.iterator();
            while (itd.hasNext()) {
                // Each element must be a Date array with at least two entries: index 0 is the
                // window start and index 1 is the window end.
                Date[] dates = (Date[]) itd.next();

                // The previous pass's result set and statement are closed before a new statement
                // is prepared; the last pair's objects are closed by closeResources.
                if (rs != null) { rs.close(); rs = null; }
                if (st != null) { st.close(); st = null; }
                st = DBManager.getStatement("PR_ALERTS_AH4", 1, 0, 3, conn);
                st.setInt(1, vad.alertDefId.intValue());

                Timestamp ts1 = new Timestamp(dates[0].getTime());
                Timestamp ts2 = new Timestamp(dates[1].getTime());
                // Milliseconds are dropped from both bounds; for example, 10:00:00.750 is passed
                // as 10:00:00.0.
                ts1.setNanos(0);
                ts2.setNanos(0);

                st.setTimestamp(2, ts1);
                st.setTimestamp(3, ts2);

                /// debug
                Vector arglist = new Vector();
                arglist.add("" + vad.alertDefId);
                arglist.add("'"+ts1+"'");
                arglist.add("'"+ts2+"'");
                getDebugProcCall(3, "PR_ALERTS_AH4", arglist);

                st.execute();

                if (st.getReturnCode() != 0) {
                    throw new SQLException("PR_ALERTS_AH4 failed with error code = " +
                                    st.getReturnCode());
                }

                rs = st.getResultSet();
                VolumeAlertInfo vai = null;
                if (rs != null) {
                    while (rs.next()) {
                        // got the answer
                        // if fail, then write alert
                        String status = rs.getString("STATUS");
                        // The status is trimmed and compared without regard to case, so " FAIL "
                        // also counts as a failure; any other value is only logged as OK.
                        if (status.trim().equalsIgnoreCase("Fail")) {
                            vai = new VolumeAlertInfo(vad, new Date());
                            vai.actual = rs.getInt("ActualVolume");
                            vai.startTS = dates[0];
                            vai.endTS = dates[1];

                            debug(sourceClass, sourceMethod, " AlertDB.evaluateVolumeAlert() insert into Q, alert=" +
                                            vai);
                            // Queued before the commit of this pair. If a later pair fails, only
                            // that pair's transaction is rolled back, and alerts already queued
                            // stay queued.
                            ag.insertIntoAlertQueue(vai);
                            na++;
                            debug(sourceClass, sourceMethod, " AlertDB.evaluateVolumeAlert() inserted into Q");
                        } else {
                            debug(sourceClass, sourceMethod, "Alert " + vad.alertDefId +
                                            ": Volume OK, actual vol = " + rs.getInt("ActualVolume") +
                                            ", required = " + vad.expectedVolume);
                        }
                    }
                }
                conn.commit();
            }
            debug(sourceClass, sourceMethod, "<<< evaluateVolumeAlert(), n alerts = " + na);
        } catch (Exception e) {
            if (conn != null) {
                conn.rollback();
            }
            dbError(conn, "evaluateVolumeAlert()", e);
        } finally {
            resetConnToDefaults(conn);
            closeResources(conn, rs, st);
        }
        return na;
    }

    /**
     * Looks up the name and description of one event code and returns null when the procedure
     * yields no row. Only the first row is used.
     */
    public EventCodeInfo getEventCodeInfo(Integer eventCode) throws SQLException
    {
        EventCodeInfo eci = null;

        CallableStatementWrapper st = null;
        ResultSet rs = null;
        Connection conn = null;

        String sourceMethod = "getEventCodeInfo";

        debug(sourceClass, sourceMethod, ">>> AlertDB.getEventCodeInfo()");

        try {
            conn = getConnection();
            st = DBManager.getStatement("LG_EVENTCDS", 1, 0, 1, conn);

            st.setInt(1, eventCode.intValue());

            /// debug
            Vector arglist = new Vector();
            arglist.add("" + eventCode);
            getDebugProcCall(3, "LG_EVENTCDS", arglist);

            st.execute();

            if (st.getReturnCode() != 0) {
                throw new SQLException("LG_EVENTCDS failed with error code = "
                                + st.getReturnCode());
            }

            rs = st.getResultSet();
            if (rs != null) {
                if (rs.next()) {
                    eci = getEventCodeInfo(rs);
                    // The code is copied from the argument, because the row mapper reads only the
                    // name and description.
                    eci.code = eventCode;
                }
            }
            debug(sourceClass, sourceMethod, "<<< getEventCodeInfo(), eci =" + eci);
        } catch (Exception e) {
            dbError(conn, "AlertDB.getEventCodeInfo", e);
        } finally {
            closeResources(conn, rs, st);
        }
        return eci;
    }

    /**
     * Get Document information.
     *
     * @param activityId The activity id
     * @return the DocumentInfo object
     * @exception SQLException  (Standard JDBC exceptions)
     */
    public DocumentInfo getDocumentInfo(String activityId) throws SQLException
    {
        // Stays null unless a row is found. getEventAlerts treats null as not ready yet and polls
        // again.
        DocumentInfo info = null;

        CallableStatementWrapper st = null;
        ResultSet rs = null;
        Connection conn = null;

        String sourceMethod = "getDocumentInfo";
        debug(sourceClass, sourceMethod, ">>> AlertDB.getDocumentInfo()");
        try {
            conn = getConnection();
            st = DBManager.getStatement("LG_ACTIVITYS_ACTIVITYID", 1, 0, 2, conn);

            // The first input is deliberately bound as a NULL CHAR, and the activity ID goes in
            // the second position.
            st.setNull(1, java.sql.Types.CHAR);
            st.setString(2, activityId);

            /// debug
            Vector arglist = new Vector();
            arglist.add("" + activityId);
            getDebugProcCall(3, "LG_ACTIVITYS_ACTIVITYID", arglist);

            st.execute();

            if (st.getReturnCode() != 0) {
                throw new SQLException("LG_ACTIVITYS_ACTIVITYID failed with error code = "
                                + st.getReturnCode());
            }

            rs = st.getResultSet();
            if (rs != null) {
                if (rs.next()) {
                    info = getDocumentInfo(rs);
                }
            }
            debug(sourceClass, sourceMethod, "<<< getDocumentInfo(), info =" + info);
        } catch (Exception e) {
            dbError(conn, "AlertDB.getDocumentInfo", e);
        } finally {
            closeResources(conn, rs, st);
        }
        return info;
    }


    /**
     * Maps one activity row. For SQL NULL, getInt returns 0, so the numeric IDs and sizes become 0
     * rather than null, and a NULL ENDSTATEFLG gives endState 0, which keeps getEventAlerts
     * polling.
     */
    private DocumentInfo getDocumentInfo(ResultSet rs) throws SQLException
    {
        DocumentInfo info = new DocumentInfo();
        info.fromPartnerName = rs.getString("FRPARTNERNAME");
        info.fromPartnerId = new Integer(rs.getInt("FRPARTNERID"));
        info.fromBusinessId = rs.getString("FRBUSINESSID");
        info.toPartnerName = rs.getString("TOPARTNERNAME");
        info.toPartnerId = new Integer(rs.getInt("TOPARTNERID"));
        info.toBusinessId = rs.getString("TOBUSINESSID");
        info.fromProtocol = rs.getString("FRPROTOCOLNAME");
        info.toProtocol = rs.getString("TOPROTOCOLNAME");
        info.fromProcess = rs.getString("FRPROCESSNAME");
        info.fromProcessCd = rs.getString("FRPROCESSCD");
        info.fromProcessVersion = rs.getString("FRPROCESSVER");
        info.toProcess = rs.getString("TOPROCESSNAME");
        info.toProcessCd = rs.getString("TOPROCESSCD");
        info.toProcessVersion = rs.getString("TOPROCESSVER");
        info.tpDocId = rs.getString("DOCID");
        info.tpDocTimestamp = rs.getString("DOCTS");
        info.activityId = rs.getString("ACTIVITYID");
        info.fromVuid = rs.getString("FRVUID");
        info.toVuid = rs.getString("TOVUID");
        info.fromDocSize = rs.getInt("FrMSGCONTENTLENGTH");
        info.toDocSize = rs.getInt("ToMSGCONTENTLENGTH");
        info.receivedTimestamp = rs.getTimestamp("RCVDOCTS");
        info.endStateTimestamp = rs.getTimestamp("EndStateTS");
        info.endState = rs.getInt("ENDSTATEFLG");
        info.channelStatusId = new Integer(rs.getInt("CHANNELSTATUSID"));

        // Missing display names and IDs are replaced with "-", so later text built from them never
        // shows "null".
        if (info.fromProcess == null) {
            info.fromProcess = "-";
        }
        if (info.fromPartnerName == null) {
            info.fromPartnerName = "-";
        }
        if (info.toPartnerName == null) {
            info.toPartnerName = "-";
        }
        if (info.activityId == null) {
            info.activityId = "-";
        }
        return info;
    }

    /**
     * Get event info.
     *
     * @param msg The message
     * @return the EventInfo object
     * @exception SQLException  (Standard JDBC exceptions)
     */
    public EventInfo getEventInfo(Message msg) throws SQLException
    {

        // Loads the stored event by the message's EventId and then overlays fields taken from the
        // message itself. The stored record supplies severityType, which is used below.
        EventInfo ei = getEventInfo(msg.getValue("EventId"));
        ei.parentDocVuid = msg.getValue("ParentBusinessDocumentId");
        ei.docVuid = msg.getValue("BusinessDocumentId");
        ei.fromHost = msg.getValue("FromIPAddress");
        // FaultType "1", "2" and "3" map to SOURCE, TARGET and SYSTEM; any other value, or a
        // missing one, leaves "UNKNOWN". For example, "2" gives "TARGET".
        String faultType = msg.getValue("FaultType");
        ei.fault ="UNKNOWN";

        if (faultType != null)
        {
            if (faultType .equals("1"))
            {
                ei.fault ="SOURCE";
            }
            else if (faultType .equals("2"))
            {
                ei.fault ="TARGET";
            }
            else if (faultType .equals("3"))
            {
                ei.fault ="SYSTEM";
            }
        }

        ei.finalState = msg.getFinalState();

        // Turns the numeric severity into its display name; for example, a severityType of 6 gives
        // "Error".
        ei.severity  = severities [ei.severityType];

        ei.stackTrace = msg.getValue("StackTrace");

        // Stack traces longer than 2000 characters keep their first 2000 characters followed by a
        // truncation marker.
        if (ei.stackTrace != null && ei.stackTrace.length() > 2000) {
            ei.stackTrace = ei.stackTrace.substring(0, 2000) + " ... <truncated> ";
        }

        return ei;
    }

    /**
     * Returns the event with the given ID, or null when no row is found. The ID is bound as a
     * string and logged in quotes.
     */
    public EventInfo getEventInfo(String eventId) throws SQLException
    {
        EventInfo info = null;

        CallableStatementWrapper st = null;
        ResultSet rs = null;
        Connection conn = null;
        String sourceMethod = "getEventInfo";
        debug(sourceClass, sourceMethod, ">>> AlertDB.getEventInfo()");

        try {
            conn = getConnection();
            st = DBManager.getStatement("LG_EVENTS_EventId", 1, 0, 1, conn);

            st.setString(1, eventId);

            /// debug
            Vector arglist = new Vector();
            arglist.add("'" + eventId + "'");
            getDebugProcCall(3, "LG_EVENTS_EventId", arglist);

            st.execute();

            if (st.getReturnCode() != 0) {
                throw new SQLException("LG_EVENTS_EventId failed with error code = "
                                + st.getReturnCode());
            }

            rs = st.getResultSet();
            if (rs != null) {
                if (rs.next()) {
                    info = getEventInfo(rs);
                }
            }
            debug(sourceClass, sourceMethod, "<<< getEventInfo(), info =" + info);
        } catch (Exception e) {
            dbError(conn, "AlertDB.getEventInfo", e);
        } finally {
            closeResources(conn, rs, st);
        }
        return info;
    }

    /**
     * Maps one event row and expands each "{n}" placeholder in the description with the matching
     * argument from the ARGS column.
     */
    private EventInfo getEventInfo(ResultSet rs) throws SQLException
    {
        EventInfo info = new EventInfo();
        info.eventCode = rs.getString("EVENTCD");
        info.eventId = rs.getString("EVENTID");
        info.timestamp = rs.getTimestamp("EVENTTS");
        info.faultType  = rs.getInt("FAULTTYPE");
        info.eventHost  = rs.getString("HOSTIPADDRESS");
        info.generatedByJavaClass  = rs.getString("SOURCECLASS");
        info.partner1Id = new Integer(rs.getInt("PARTNERID1"));
        info.partner1Name = rs.getString("PARTNERNAME1");
        info.partner2Id = new Integer(rs.getInt("PARTNERID2"));
        info.partner2Name = rs.getString("PARTNERNAME2");
        info.eventName = rs.getString("EVENTNAME");
        info.eventNameKey = rs.getString("EVENTNAMEKEY");
        info.eventDescription = rs.getString("INTERNALDESC");
        info.textKey = rs.getString("TEXTKEY");
        info.visibilityType = rs.getInt("VISIBILITY");

        info.argString = rs.getString("ARGS");
        info.severityType  = rs.getInt("SEVERITY");

        // replace the "{n}" placeholders in the description with the arguments;
        // the description may not contain a placeholder for every argument
        if (info.argString != null)
        {
            // The raw argument string is capped at 5000 characters before it is split, so the last
            // argument may end with the truncation marker.
            if(info.argString.length() > 5000)
            {
                info.argString = info.argString.substring(0, 5000) + " ... <truncated> ";
            }
            // StringTokenizer drops empty tokens, so "a||b" gives two arguments, and the positions
            // of later arguments shift.
            info.args = parse(info.argString, "|");
        }
        StringBuffer sb = new StringBuffer();
        // ix holds the position of each argument's placeholder in argument order, and ixs holds
        // the same positions sorted so that the description can be rebuilt from left to right.
        int[] ix = new int [info.args.length];
        int[] ixs = new int [info.args.length];

        for (int i = 0; i < info.args.length; i++)
        {
            // indexOf finds only the first occurrence of each placeholder and returns -1 when the
            // description has none for that argument.
            int ix1 = info.eventDescription.indexOf("{" + i + "}");
            ix[i] = ix1;
            ixs[i] = ix1;
        }
        // After sorting, all -1 entries come first, and the loop below skips them.
        Arrays.sort(ixs);

        int ix2 = 0;
        // Example: "File {1} from {0}" with args [A, B] gives ix = [14, 5] and ixs = [5, 14]. The
        // first pass appends "File " and then B, and the second appends " from " and then A, which
        // yields "File B from A".
        for (int i = 0; i < ixs.length; i++)
        {
            if (ixs[i] < 0) continue;
            sb.append(info.eventDescription.substring(ix2, ixs[i]));
            // Advances past the three characters of a one-digit placeholder such as "{4}".
            ix2 = ixs[i] + 3;

            for (int i3 = 0; i3 < ix.length; i3++)
            {
                // Finds which argument owns this sorted position, so the right value is inserted.
                if (ix[i3] == ixs[i])
                {
                    String s = info.args[i3];
                    // Each substituted argument is capped at 1000 characters plus a marker.
                    if (s.length() > 1000)
                    {
                        s = s.substring(0, 1000) + " ... <truncated> ";
                    }
                    sb.append(s);
                    break;
                }
            }
        }
        // Appends the text after the last placeholder; when there are no placeholders, this copies
        // the whole description unchanged.
        sb.append(info.eventDescription.substring(ix2));
        info.eventDescription = sb.toString();
        return info;
    }

    /**
     * Closes the connection, then the result set, then the statement. The first close that throws
     * skips the rest, and the exception is ignored.
     */
    private void closeResources(Connection conn, ResultSet rs, CallableStatementWrapper st)
    {
        try
        {
            if(conn != null)
            {
                conn.close();
            }

            if (rs != null)
            {
                rs.close();
            }

            if (st != null)
            {
                st.close();
            }
        }
        catch (SQLException ex)
        {
            //do nothing
        }
    }

    /**
     * Wraps every failure, including a null connection from DBManager, into an SQLException that
     * carries the original exception's text.
     */
    private Connection getConnection() throws SQLException
    {
        String sourceMethod = "getConnection";
        try
        {
            Connection conn = DBManager.getConnection();
            if (conn == null)
            {
                throw new SQLException("null returned");
            }
            return conn;
        }
        catch (Exception e)
        {
            debug(sourceClass, sourceMethod, "failed to get db connection because: " + e.toString());
            throw new SQLException(e.toString());
        }
    }

    /**
     * Logs the full stack trace, attempts a rollback and then always throws a new SQLException
     * built from e's text, so any method that calls it never returns normally afterwards. Rollback
     * errors are ignored.
     */
    private void dbError(Connection conn, String m, Exception e) throws SQLException
    {
        String sourceMethod = "dbError";
        error(sourceClass, sourceMethod, m + " - Error: " + VMSLog.getStackTrace(e));
        try
        {
            if(conn != null)
            {
                conn.rollback();
            }
        }
        catch (Exception e2)
        {
            //do nothing
        }
        throw new SQLException(e.toString());
    }

    // alert driver methods
    private AlertDef getAlertDef(AlertDef ad, ResultSet rs) throws SQLException
    {
        // Fills the base fields shared by event and volume definitions and returns the same object
        // it was given, so callers cast the result back to their own subtype.
        String sourceMethod = "getAlertDef";
        debug(sourceClass, sourceMethod, " inside getAlertDef");
        ad.alertDefId = new Integer(rs.getInt("AlertId"));
        ad.alertName = rs.getString("ALERTNAME");
        ad.alertOwnerPartnerName = rs.getString("PARTNERNAME");
        ad.alertOwnerPartnerId = new Integer(rs.getInt("PARTNERID"));
        ad.triggerPartnerId  = new Integer(rs.getInt("ALERTPARTNERID"));
        ad.triggerPartnerName  = rs.getString("ALERTPARTNERNAME");
        // The column name is read exactly as "ALERTYPE".
        ad.alertType = rs.getInt("ALERTYPE");
        ad.alertNotifyMode  = rs.getString("ModeName");
        ad.alertCustomBusText  = rs.getString("ALERTCUSTOMBUSTEXT");
        debug(sourceClass, sourceMethod, " returning from getAlertDef");

        return ad;
    }

    private EventAlertDef getEventAlertDef(ResultSet rs) throws SQLException
    {
        String sourceMethod = "getEventAlertDef";
        debug(sourceClass, sourceMethod, "inside getEventAlertDef");
        // The base fields are filled first, then the event-specific columns of the same row.
        EventAlertDef ad = new EventAlertDef();
        ad = (EventAlertDef) getAlertDef(ad, rs);
        ad.eventMessageCode  = rs.getString("EVENTCODE");
        ad.eventCode  = new Integer(rs.getInt("EVENTCD"));
        ad.eventName  = rs.getString("EVENTNAME");
        ad.eventDescription = rs.getString("INTERNALDESC");
        ad.eventNameKey  = rs.getString("EVENTNAMEKEY");
        ad.eventTextKey  = rs.getString("TEXTKEY");
        ad.eventNameResourceBundleFileName  = rs.getString("EVENTNAMERESBUNDLEFILENAME");
        ad.textKeyResourceBundleFileName  = rs.getString("TEXTKEYRESBUNDLEFILENAME");

        debug(sourceClass, sourceMethod, " New MEssage Code is " + ad.eventMessageCode);
        debug(sourceClass, sourceMethod, " eventCD is " + ad.eventCode);
        debug(sourceClass, sourceMethod, " EventName is " + ad.eventName);
        debug(sourceClass, sourceMethod, "Event Description is  "+ ad.eventDescription);
        debug(sourceClass, sourceMethod, "In Alert DB eventNameKey = "+ ad.eventNameKey);
        debug(sourceClass, sourceMethod, "eventTextKey = "+ ad.eventTextKey);
        debug(sourceClass, sourceMethod, "eventNameResourceBundleFileName = "+ ad.eventNameResourceBundleFileName);
        debug(sourceClass, sourceMethod, "textKeyResourceBundleFileName = "+ ad.textKeyResourceBundleFileName);

        debug(sourceClass, sourceMethod, "returning from getEventAlertDef");
        return ad;
    }

    private VolumeAlertDef getVolumeAlertDef(ResultSet rs) throws SQLException
    {
        String sourceMethod = "VolumeAlertDef";
        // Maps a volume definition: the base fields, then volume limits, schedule hours, and the
        // day lists parsed from comma-separated columns.
        VolumeAlertDef ad = new VolumeAlertDef();
        ad = (VolumeAlertDef) getAlertDef(ad, rs);
        ad.volumeType = rs.getInt("VOLUMETYPE");
        ad.expectedVolume = new Integer(rs.getInt("VOLUME"));
        ad.percentDeviation = new Integer(rs.getInt("PCTDEV"));
        ad.rangeMin = new Integer(rs.getInt("VOLMIN"));
        ad.rangeMax = new Integer(rs.getInt("VOLMAX"));
        ad.frequencyType = rs.getInt("FREQTYPE");
        ad.startTime = rs.getString("FREQBEGHOUR");
        ad.endTime = rs.getString("FREQENDHOUR");
        ad.processCd = rs.getString("PROCESSCD");

        // Both day columns are comma lists; for example, "1, 3,5" becomes [1, 3, 5].
        String freqWeekDay = rs.getString("FREQWEEKDAY");
        String freqMonthDay = rs.getString("FREQMONTHDAY");

        debug(sourceClass, sourceMethod, "freqWeekDay = " + freqWeekDay);
        debug(sourceClass, sourceMethod, "freqMonthDay = " + freqMonthDay);

        // convert string fields to int vectors
        ad.daysOfWeek = new Vector();
        ad.daysOfMonth = new Vector();

        Integer day = null;
        StringTokenizer st1 = null;

        if (freqWeekDay != null) {
            st1 = new StringTokenizer(freqWeekDay, ",");
            while (st1.hasMoreTokens()) {
                try {
                // A non-numeric token is silently dropped, and a NULL column leaves the vector
                // empty.
                day = new Integer(st1.nextToken().trim());
                ad.daysOfWeek.add(day);
                } catch (NumberFormatException ex) {}
            }
        }

        if (freqMonthDay != null) {
            st1 = new StringTokenizer(freqMonthDay, ",");
            while (st1.hasMoreTokens()) {
                try {
                day = new Integer(st1.nextToken().trim());
                ad.daysOfMonth.add(day);
                } catch (NumberFormatException ex) {}
            }
        }
        ad.lastEvalDate = rs.getTimestamp("LASTEVALDT");
        ad.alertCustomBusText = rs.getString("ALERTCUSTOMBUSTEXT");
        return ad;
    }

    private EventAlertDef getBatchInfo(EventAlertDef ad, ResultSet rs) throws SQLException
    {
        String sourceMethod = "getBatchInfo";
        debug(sourceClass, sourceMethod, " inside getBatchInfo");

        // deliveryMode set here decides which branch getEventAlerts takes for this definition.
        ad.deliveryMode = rs.getInt("BatchType");
        ad.batchTime = new Integer(rs.getInt("Frequency"));
        ad.batchCount = new Integer(rs.getInt("BatchCnt"));
        debug(sourceClass, sourceMethod, " returning from getBatchInfo");

        return ad;
    }

    private EventCodeInfo getEventCodeInfo(ResultSet rs) throws SQLException
    {
        // Fills only the name and description; the caller sets the code.
        EventCodeInfo eci = new EventCodeInfo();
        eci.name = rs.getString("EVENTNAME");
        eci.description = rs.getString("INTERNALDESC");
        return eci;
    }

    private AlertNotification getAlertNotification(ResultSet rs) throws SQLException
    {
        // Reads the batch settings under the column names BatchTime and BatchCount, with BatchTime
        // taken as a timestamp rather than a frequency.
        AlertNotification an = new AlertNotification();
        an.deliveryMode = rs.getInt("BatchType");
        an.batchTime = rs.getTimestamp("BatchTime");
        an.batchCount = new Integer(rs.getInt("BatchCount"));
        return an;
    }

    private ContactInfo getContactInfo(ResultSet rs) throws SQLException
    {
        ContactInfo ci = new ContactInfo();

        ci.contactId = new Integer(rs.getInt("CONTACTID"));
        ci.partnerId = new Integer(rs.getInt("PARTNERID"));
        ci.partnerName = rs.getString("PARTNERNAME");
        ci.name1 = rs.getString("NAME1");
        ci.name2 = rs.getString("NAME2");
        ci.name3 = rs.getString("NAME3");
        ci.title = rs.getString("TITLE");
        ci.email = rs.getString("EMAIL");
        ci.address1 = rs.getString("ADDRESS");
        ci.phoneBus = rs.getString("PHONEBUS");
        ci.phoneMbl = rs.getString("PHONEMBL");
        ci.phonePgr = rs.getString("PHONEPGR");
        ci.phoneFax = rs.getString("PHONEFAX");
        // Each flag is true only when the column holds exactly 1; NULL reads as 0 and gives false.
        ci.notificationFlg = rs.getInt("NOTIFYFLG") == 1 ? true : false;
        ci.globalFlg = rs.getInt("VISIBILITYFLG") == 1 ? true : false;

        // A locale such as "en_US" splits into language "en" (characters 0 to 2) and country "US"
        // (characters 3 to 5); a two-character value such as "fr" gives a language-only locale. A
        // NULL column leaves lgLocale unset.
        String s = rs.getString("LanguageLocale");
        if (s != null) {
            if (s.length() > 2)
            {
                ci.lgLocale = new Locale(s.substring(0, 2),
                                s.substring(3, 5));
            } else if (s.length() == 2)
            {
                ci.lgLocale = new Locale(s.substring(0, 2), "");
            }
        }

        // Uses the same split rule as the language locale. An empty or one-character value falls
        // back to the language locale, and NULL leaves fmtLocale unset.
        s = rs.getString("Formatlocale");
        if (s != null) {
            if (s.length() > 2)
            {
                ci.fmtLocale = new Locale(s.substring(0, 2),
                                s.substring(3, 5));
            } else if (s.length() == 2)
            {
                ci.fmtLocale = new Locale(s.substring(0, 2), "");
            } else
            {
                ci.fmtLocale = ci.lgLocale;
            }
        }
        ci.timezone = rs.getString("TimeZone");

        return ci;
    }

    private BatchedEventAlertInfo getBatchedEventAlertInfo(ResultSet rs) throws SQLException
    {
        // Reuses the event-definition mapping on the batch row and then adds the batch count and
        // the first and last event times.
        EventAlertDef ad = getEventAlertDef(rs);
        BatchedEventAlertInfo ai = new BatchedEventAlertInfo(ad, new Date());

        ai.count = rs.getInt("BATCHCNT");
        ai.firstTS = rs.getTimestamp("BEGINTS");
        ai.lastTS = rs.getTimestamp("ENDTS");

        return ai;
    }

    /**
     * Binds a string as an integer parameter: " 42 " binds 42, while null or a non-numeric value
     * binds SQL NULL.
     */
    private void setInt(CallableStatementWrapper st, int index, String value) throws SQLException
    {
        if ( value == null)
        {
            st.setNull(index, java.sql.Types.INTEGER);
        }
        else
        {
            try
            {
                st.setInt(index, Integer.parseInt(value.trim()));
            }
            catch (NumberFormatException ne)
            {
                st.setNull(index, java.sql.Types.INTEGER);
            }
        }
    }

    /**
     * Mirrors setInt for logging, returning "null" wherever setInt would bind SQL NULL.
     */
    private String getDebugIntArg(String  value) {
        if (value == null) return "null";
        try
        {
            return "" + Integer.parseInt(value.trim());
        }
        catch (NumberFormatException ne)
        {
            return "null";
        }
    }

    /// debug: logs the procedure call as an SQL*Plus script
    private void getDebugProcCall(int style, String procName, Vector arglist)
    {
        // Style 1 puts :v2 after the arguments, style 3 puts it straight after ", 0", and style 2
        // puts :v2 and :v3 there. For example, style 3 with PR_CONTACTS_AH1 and ["12"] logs
        // "PR_CONTACTS_AH1 (:v1, 0, :v2, 12 );". Any failure is logged at debug level only, so the
        // real call is never disturbed.
        String sourceMethod = "getDebugProcCall";
        try
        {
            StringBuffer sb  = new StringBuffer();
            sb.append("\nVariable v1 number;\n");
            sb.append("\nVariable v2 REFCURSOR;\n");
            if (style == 2)
            {
                sb.append("\nVariable v3 REFCURSOR;\n");
            }
            sb.append("BEGIN\n");
            sb.append(procName);
            sb.append(" (:v1");
            sb.append(", 0");
            if (style == 2)
            {
                sb.append(", :v2");
            }

            if (style == 3)
            {
                sb.append(", :v2");
            }

            if (style == 2)
            {
                sb.append(", :v3");

            }

            Iterator it = arglist.iterator();
            while (it.hasNext())
            {
                sb.append(", ");
                String s = ((String) it.next());
                sb.append(s);
            }

            if (style == 1)
            {
                sb.append(", :v2);\n");
            }


            if (style == 2)
            {
                sb.append(" );\n");
            }

            if (style == 3)
            {
                sb.append(" );\n");
            }

            sb.append("END;\n");
            debug(sourceClass, sourceMethod, sb.toString());
        }
        catch (Exception ex)
        {
            debug(sourceClass, sourceMethod, ex.toString());
        }
    }
    // end debug

    private void resetConnToDefaults(Connection conn)
    {
        // Restores auto-commit; a failure is only logged at debug level, so cleanup still
        // continues to closeResources.
        String sourceMethod = "resetConnToDefaults";
        try
        {
            if(conn != null)
            {
                conn.setAutoCommit(true);
            }
        }
        catch (Exception e)
        {
            debug(sourceClass, sourceMethod, "resetConnToDefaults error:" + e.toString());
        }
    }

    private String[] parse (String s, String sep)
   {
        // Every character in sep acts as a delimiter and empty tokens are dropped; the array is
        // sized by countTokens, so it holds exactly the tokens returned.
        StringTokenizer st = new StringTokenizer(s, sep);
        String[] result = new String[st.countTokens()];
        for (int i = 0; i < result.length; i++) {
            result[i] = st.nextToken();
        }
        return result;
    }


    /**
     * Debug
     *
     * @param sourceClass
     * @param sourceMethod
     * @param msg
     */
    protected void debug(String sourceClass, String sourceMethod, String msg)
    {
        // All four wrappers delegate to the shared static logger with the caller's class and
        // method tags.
        logger.debug(sourceClass, sourceMethod, msg);
    }

    /**
     * Info
     *
     * @param sourceClass
     * @param sourceMethod
     * @param msg
     */
    protected void info(String sourceClass, String sourceMethod, String msg)
    {
        logger.info(sourceClass, sourceMethod, msg);
    }

    /**
     * Warn
     *
     * @param sourceClass
     * @param sourceMethod
     * @param msg
     */
    protected void warn(String sourceClass, String sourceMethod, String msg)
    {
        // Maps to the logger's warning level.
        logger.warning(sourceClass, sourceMethod, msg);
    }

    /**
     * Error
     *
     * @param sourceClass
     * @param sourceMethod
     * @param msg
     */
    protected void error(String sourceClass, String sourceMethod, String msg)
    {
        logger.error(sourceClass, sourceMethod, msg);
    }
}
