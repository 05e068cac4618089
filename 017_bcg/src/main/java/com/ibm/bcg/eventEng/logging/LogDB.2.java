package com.ibm.bcg.eventEng.logging;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.websphere.ce.cm.DuplicateKeyException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;
import java.util.Vector;

/**
 * Writes event records through stored procedures on a connection owned by the caller. Each method
 * binds the message values, executes the call, treats a nonzero return code as failure, and closes
 * its own statement in every case.
 */
public class LogDB
{
    /**
     * Used both as the logger name and as the key for the level-4 check that gates parameter
     * traces.
     */
    private static final String sourceClass = LogDB.class.getName();

    private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);




    /**
     * Stores the given event in the database through the stored procedure LG_EventI_AH2. If the event id
     * already exists, the event is stored again under a newly generated event id.
     *
     * @param conn The database connection
     * @param msg The message holding the event information.
     * @exception Exception
     */

    private void logFullEvent(Connection conn, Message msg) throws Exception
    {
        String sourceMethod = "logFullEvent";
        debug(sourceMethod, "\n<< logFullEvent() ");

        boolean failed = false;
        CallableStatementWrapper st = null;
        String rid = null;
        String args = msg.getValue("ArgumentString");

        DatabaseMetaData meta = conn.getMetaData();
        debug(sourceMethod, "Current JDBC driver: " + meta.getDriverVersion());

        try
        {
            String vuid;
            String oldvuid;
            // 16 is the number of parameters bound below. Positions 1 to 16 must stay in this
            // order to match the procedure.
            st = DBManager.getStatement("LG_EventI_AH2", 0, 0, 16, conn);
            // Missing string fields default to "-" and a missing FaultType to "0". The trace in
            // the finally block repeats these defaults, so change both together.
            st.setString(1, (msg.getValue("EventId") != null) ? msg.getValue("EventId")
                    : "-");
            st.setString(2, msg.getMessageCode());
            // EventTimestamp is read as milliseconds since the epoch. A non-numeric value throws
            // NumberFormatException, which the generic catch rethrows after the trace is written.
            setTimestamp(st, 3, (msg.getValue("EventTimestamp") != null) ? new Timestamp(Long.parseLong(msg
                    .getValue("EventTimestamp")))
                    : null);
            setInt(st, 4, (msg.getValue("FaultType") != null) ? msg.getValue("FaultType")
                    : "0");
            st.setString(5, (msg.getValue("SourceClass") != null) ? msg.getValue("SourceClass")
                    : "-");
            st.setString(6, (msg.getValue("HostIPAddress") != null) ? msg.getValue("HostIPAddress")
                    : "-");
            st.setString(7, (msg.getValue("FromIPAddress") != null) ? msg.getValue("FromIPAddress")
                    : "-");
            setInt(st, 8, msg.getValue("PartnerId1"));
            setInt(st, 9, msg.getValue("PartnerId2"));
            if (args != null) {
                // fixEmptyArgs runs first, so the 1024 limit applies to its result. For example, a
                // 1500-character result keeps characters 0 to 1023.
                args = fixEmptyArgs(args);
                if (args.length() > 1024) {
                    args = args.substring(0, 1024);
                }
            }
            st.setString(10, args);
            setInt(st, 11, msg.getValue("UserId"));
            st.setString(12, msg.getValue("BusinessId1"));
            st.setString(13, msg.getValue("BusinessId2"));
            rid = msg.getValue("ResourceId");
            // A missing ResourceId is bound as an explicit VARCHAR NULL. Otherwise it is prefixed,
            // so "abc" is stored as "global.text.abc".
            if (rid == null) {
                st.setNull(14, Types.VARCHAR);
            } else {
                st.setString(14, "global.text." + rid);
            }
            st.setString(15, msg.getValue("ParentBusinessDocumentId"));
            st.setString(16, msg.getValue("BusinessDocumentId"));
            st.execute();
            debug(sourceMethod, "<< logged event");
            if (st.getReturnCode() != 0) {
                if (st.getReturnCode() != 2) {
                    throw new SQLException(
                            "LG_Eventi_Ah2 failed with error = "
                            + st.getReturnCode());
                } else { // return code 2: the event id is already in use, retry with a new one
                    debug(sourceMethod, "Duplicate Key has been found");
                    vuid = new VUID().getEventID();
                    oldvuid = (msg.getValue("EventId") != null) ? msg.getValue("EventId")
                            : "-";
                    // Draw ids until the new one differs from the rejected one. When EventId was
                    // absent, the rejected id is "-".
                    while(vuid.equals(oldvuid)) {
                        vuid = new VUID().getEventID();
                    }
                    // The retry call sits inside this try, so a DuplicateKeyException from it is
                    // caught below and retried once more. Any other failure from it reaches the
                    // generic catch, which marks this call failed. The message keeps its original
                    // EventId; only the stored row uses vuid.
                    logFullEvent(conn, vuid, msg);
                }
            }
        }
        catch (DuplicateKeyException dke)
        {
            debug(sourceMethod, "DuplicateKeyException occured " + dke.getMessage());
            String vuid = new VUID().getEventID();
            String oldvuid = (msg.getValue("EventId") != null) ? msg.getValue("EventId")
                    : "-";
            while (vuid.equals(oldvuid)) {
                vuid = new VUID().getEventID();
            }
            // This retry runs outside the try. If it throws, the exception leaves this method with
            // failed still false, so this call writes its trace only at level 4. The retry writes
            // its own trace.
            logFullEvent(conn, vuid, msg);

        }
        catch (Exception e)
        {
            failed = true;
            throw e;
        }
        finally
        {
            try
            {
                // The parameter trace is written whenever the call failed, and otherwise only at
                // level 4. It rebuilds each value from msg with the same defaults, so it shows the
                // original EventId, not a retry id.
                if ((failed == true) ||
                        (LOGGER.isLoggable(sourceClass, 4))) {
                    List arglist = new Vector();
                    arglist.add(getDebugStrArg2("p_EVENTID      ", (msg.getValue("EventId") != null) ? msg.getValue("EventId")
                            : "-"));
                    arglist.add(getDebugIntArg2("p_EVENTCD      ", msg.getMessageCode()));
                    arglist.add(getDebugTSArg2("p_EVENTTS      ", msg.getValue("EventTimestamp")));
                    arglist.add(getDebugIntArg2("p_FAULTTYPE    ", (msg.getValue("FaultType") != null) ? msg.getValue("FaultType")
                            : "0"));
                    arglist.add(getDebugStrArg2("p_SOURCECLASS  ", (msg.getValue("SourceClass") != null) ? msg.getValue("SourceClass")
                            : "-"));
                    arglist.add(getDebugStrArg2("p_HOSTIPADDRESS", (msg.getValue("HostIPAddress") != null) ? msg.getValue("HostIPAddress")
                            : "-"));
                    arglist.add(getDebugStrArg2("p_FRIPADDRESS  ", (msg.getValue("FromIPAddress") != null) ? msg.getValue("FromIPAddress")
                            : "-"));
                    arglist.add(getDebugIntArg2("p_PARTNERID1   ", msg.getValue("PartnerId1")));
                    arglist.add(getDebugIntArg2("p_PARTNERID2   ", msg.getValue("PartnerId2")));
                    // args holds whatever the try block reached. If it failed before fixEmptyArgs
                    // ran, this is the raw, untruncated ArgumentString.
                    arglist.add(getDebugStrArg2("p_ARGS         ", args));
                    arglist.add(getDebugIntArg2("p_USERID       ", msg.getValue("UserId")));
                    arglist.add(getDebugStrArg2("P_BUSINESSID1  ", msg.getValue("BusinessId1")));
                    arglist.add(getDebugStrArg2("P_BUSINESSID2  ", msg.getValue("BusinessId2")));

                    arglist.add(getDebugStrArg2("P_TEXTID       ", msg.getValue("ResourceId") == null ? null : "global.text." + msg.getValue("ResourceId")));
                    arglist.add(getDebugStrArg2("P_ACTIVITYID   ", msg.getValue("ParentBusinessDocumentId")));
                    arglist.add(getDebugStrArg2("P_VUID         ", msg.getValue("BusinessDocumentId")));

                    getDebugProcCall2(4, "LG_EventI_AH2", arglist, failed);
                }
            }
            catch (Exception ex)
            {
                LOGGER.error(sourceMethod, "Full Event Exception", ex);
            }

            // Only the statement is closed. The connection belongs to the caller and is neither
            // committed nor closed here.
            try
            {
                if (st != null) {
                    st.close();
                }
            }
            catch (SQLException ex)
            {
                debug(sourceMethod, ex.getMessage());
            }
        }
    }

    /**
     * Stores the given event in the database through the stored procedure LG_EventI_AH2, using the given
     * event id instead of the one held by the message.
     *
     * @param conn The database connection
     * @param vuid The event id to store the event under
     * @param msg The message holding the event information.
     * @exception Exception
     */
    private void logFullEvent(Connection conn, String vuid, Message msg) throws Exception {
        String sourceMethod = "logFullEvent";
        debug(sourceMethod, "\n<< logFullEvent() ");

        boolean failed = false;
        CallableStatementWrapper st = null;
        String rid = null;
        String args = msg.getValue("ArgumentString");

        DatabaseMetaData meta = conn.getMetaData();
        debug(sourceMethod, "Current JDBC driver: " + meta.getDriverVersion());

        try {
            st = DBManager.getStatement("LG_EventI_AH2", 0, 0, 16, conn);
            st.setString(1, vuid);
            st.setString(2, msg.getMessageCode());
            setTimestamp(st, 3, (msg.getValue("EventTimestamp") != null) ? new Timestamp(Long.parseLong(msg
                    .getValue("EventTimestamp")))
                    : null);
            setInt(st, 4, (msg.getValue("FaultType") != null) ? msg.getValue("FaultType")
                    : "0");
            st.setString(5, (msg.getValue("SourceClass") != null) ? msg.getValue("SourceClass")
                    : "-");
            st.setString(6, (msg.getValue("HostIPAddress") != null) ? msg.getValue("HostIPAddress")
                    : "-");
            st.setString(7, (msg.getValue("FromIPAddress") != null) ? msg.getValue("FromIPAddress")
                    : "-");
            setInt(st, 8, msg.getValue("PartnerId1"));
            setInt(st, 9, msg.getValue("PartnerId2"));
            if (args != null) {
                args = fixEmptyArgs(args);
                if (args.length() > 1024) {
                    args = args.substring(0, 1024);
                }
            }
            st.setString(10, args);
            setInt(st, 11, msg.getValue("UserId"));
            st.setString(12, msg.getValue("BusinessId1"));
            st.setString(13, msg.getValue("BusinessId2"));
            rid = msg.getValue("ResourceId");
            if (rid == null) {
                st.setNull(14, Types.VARCHAR);
            } else {
                st.setString(14, "global.text." + rid);
            }
            st.setString(15, msg.getValue("ParentBusinessDocumentId"));
            st.setString(16, msg.getValue("BusinessDocumentId"));
            st.execute();
            debug(sourceMethod, "<< logged event");
            // Unlike the message-id overload, every nonzero code throws here, code 2 included. A
            // second duplicate is not retried by this method itself.
            if (st.getReturnCode() != 0) {
                throw new SQLException("LG_Eventi_Ah2 failed with error = " + st.getReturnCode());
            }
        } catch (Exception e) {
            failed = true;
            throw e;
        } finally {
            try {
                if ((failed) || LOGGER.isLoggable(sourceClass, 4)) {
                    List arglist = new Vector();
                    arglist.add(getDebugStrArg2("p_EVENTID      ", vuid));
                    arglist.add(getDebugIntArg2("p_EVENTCD      ", msg.getMessageCode()));
                    arglist.add(getDebugTSArg2("p_EVENTTS      ", msg.getValue("EventTimestamp")));
                    arglist.add(getDebugIntArg2("p_FAULTTYPE    ", (msg.getValue("FaultType") != null) ? msg.getValue("FaultType")
                            : "0"));
                    arglist.add(getDebugStrArg2("p_SOURCECLASS  ", (msg.getValue("SourceClass") != null) ? msg.getValue("SourceClass")
                            : "-"));
                    arglist.add(getDebugStrArg2("p_HOSTIPADDRESS", (msg.getValue("HostIPAddress") != null) ? msg.getValue("HostIPAddress")
                            : "-"));
                    arglist.add(getDebugStrArg2("p_FRIPADDRESS  ", (msg.getValue("FromIPAddress") != null) ? msg.getValue("FromIPAddress")
                            : "-"));
                    arglist.add(getDebugIntArg2("p_PARTNERID1   ", msg.getValue("PartnerId1")));
                    arglist.add(getDebugIntArg2("p_PARTNERID2   ", msg.getValue("PartnerId2")));
                    arglist.add(getDebugStrArg2("p_ARGS         ", args));
                    arglist.add(getDebugIntArg2("p_USERID       ", msg.getValue("UserId")));
                    arglist.add(getDebugStrArg2("P_BUSINESSID1  ", msg.getValue("BusinessId1")));
                    arglist.add(getDebugStrArg2("P_BUSINESSID2  ", msg.getValue("BusinessId2")));

                    arglist.add(getDebugStrArg2("P_TEXTID       ", msg.getValue("ResourceId") == null ? null : "global.text." + msg.getValue("ResourceId")));
                    arglist.add(getDebugStrArg2("P_ACTIVITYID   ", msg.getValue("ParentBusinessDocumentId")));
                    arglist.add(getDebugStrArg2("P_VUID         ", msg.getValue("BusinessDocumentId")));

                    getDebugProcCall2(4, "LG_EventI_AH2", arglist, failed);
                }
            } catch (Exception ex) {
                LOGGER.error(sourceMethod, "Full Event Exception", ex);
            }

            try {
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                debug(sourceMethod, ex.getMessage());
            }
        }
    }

    /**
     * Stores the summary of the given event in the database through the stored procedure LG_EVENTSUMMARYI_AH1.
     *
     * @param conn The database connection
     * @param msg The message holding the event information.
     * @exception Exception
     */
    private void logEventSummary(Connection conn, Message msg) throws Exception
    {
        String sourceMethod = "logEventSummary";
        debug(sourceMethod, "\n<< logEventSummary() ");

        boolean failed = false;
        CallableStatementWrapper st = null;
        try
        {
            // Nine parameters. The order differs from LG_EventI_AH2: the timestamp comes before
            // the message code, and there is no source class, args or business fields.
            st = DBManager.getStatement("LG_EVENTSUMMARYI_AH1", 0, 0, 9, conn);
            st.setString(1, (msg.getValue("EventId") != null) ? msg.getValue("EventId")
                    : "-");
            setTimestamp(st, 2, (msg.getValue("EventTimestamp") != null) ? new Timestamp(Long
                    .parseLong(msg.getValue("EventTimestamp"))) : null);
            st.setString(3, msg.getMessageCode());
            setInt(st, 4, (msg.getValue("FaultType") != null) ? msg.getValue("FaultType")
                    : "0");
            st.setString(5, (msg.getValue("HostIPAddress") != null) ? msg.getValue("HostIPAddress")
                    : "-");
            st.setString(6, (msg.getValue("FromIPAddress") != null) ? msg.getValue("FromIPAddress")
                    : "-");
            setInt(st, 7, msg.getValue("PartnerId1"));
            setInt(st, 8, msg.getValue("PartnerId2"));
            setInt(st, 9, msg.getValue("UserId"));

            st.execute();
            debug(sourceMethod, "<< logged event summary");

            if (st.getReturnCode() != 0) {

                throw new SQLException("LG_EVENTSUMMARYI_AH1 failed with error = " + st.getReturnCode());
            }
        }
        catch (Exception e)
        {
            failed = true;
            throw e;
        }
        finally
        {
            try
            {
                if ((failed == true) ||
                        (LOGGER.isLoggable(sourceClass, 4))) {
                    List arglist = new Vector();
                    arglist.add(getDebugStrArg2("p_EVENTID      ", (msg.getValue("EventId") != null) ? msg.getValue("EventId")
                            : "-"));
                    arglist.add(getDebugTSArg2("p_EVENTTS      ", msg.getValue("EventTimestamp")));
                    arglist.add(getDebugIntArg2("p_EVENTCD      ", msg.getMessageCode()));
                    arglist.add(getDebugIntArg2("p_FAULTTYPE    ", (msg.getValue("FaultType") != null) ? msg.getValue("FaultType")
                            : "0"));
                    arglist.add(getDebugStrArg2("p_HOSTIPADDRESS", (msg.getValue("HostIPAddress") != null) ? msg.getValue("HostIPAddress")
                            : "-"));
                    arglist.add(getDebugStrArg2("p_FRIPADDRESS  ", (msg.getValue("FromIPAddress") != null) ? msg.getValue("FromIPAddress")
                            : "-"));
                    arglist.add(getDebugIntArg2("p_PARTNERID1   ", msg.getValue("PartnerId1")));
                    arglist.add(getDebugIntArg2("p_PARTNERID2   ", msg.getValue("PartnerId2")));
                    arglist.add(getDebugIntArg2("p_USERID       ", msg.getValue("UserId")));

                    getDebugProcCall2(4, "LG_EVENTSUMMARYI_AH1", arglist, failed);
                }
            }
            catch (Exception ex)
            {
                // Trace failures are only written to debug here. They never mask the exception
                // from the try.
                debug(sourceMethod, ex.toString());
            }

            try
            {
                if (st != null) {
                    st.close();
                }
            }
            catch (SQLException ex)
            {
                debug(sourceMethod, ex.getMessage());
            }
        }
    }

    /**
     * Links the event to its document in the database through the stored procedure LG_ACTIVITY_EVENTI.
     *
     * @param conn The database connection
     * @param msg The message holding the event information.
     * @exception Exception
     */
    private void logDocumentEvent(Connection conn, Message msg) throws Exception
    {
        String sourceMethod = "logDocumentEvent";
        debug(sourceMethod, "\nlogDocumentEvent()");

        boolean failed = false;
        CallableStatementWrapper st = null;
        try
        {
            // Three parameters, bound straight from the message. Unlike the other procedures, a
            // missing EventId gets no "-" default here.
            st = DBManager.getStatement("LG_ACTIVITY_EVENTI", 0, 0, 3, conn);
            st.setString(1, msg.getValue("ParentBusinessDocumentId"));
            st.setString(2, msg.getValue("BusinessDocumentId"));
            st.setString(3, msg.getValue("EventId"));
            st.execute();
            debug(sourceMethod, "<< logged document event");

            // A nonzero code becomes an SQLException, so the caller sees a procedure-level failure
            // the same way it sees a driver error.
            if (st.getReturnCode() != 0) {
                throw new SQLException("LG_ACTIVITY_EVENTI failed with error = " + st.getReturnCode());
            }
        }
        catch (Exception e)
        {
            failed = true;
            throw e;
        }
        finally
        {
            try
            {
                if (st != null) {
                    st.close();
                }
            }
            catch (SQLException ex)
            {
                debug(sourceMethod, ex.getMessage());
            }
        }
    }


}
