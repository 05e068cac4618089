/*
 * Reads and writes receiver targets, their name/value attributes and their configured handlers
 * through stored procedures, and lists the transports that can carry a receiver. Each method packs
 * its arguments into a CSParameter array and runs the procedure with execProc; the selecting
 * methods and saveReceiver turn the returned rows into Info objects with tds2InfoList or tds2Info,
 * guided by one of the static column-to-property tables. ReceiverMgmtService is the caller: it
 * reads a target with selectReceivers, then selectReceiverAttrs and selectConfiguredHandlers. It
 * writes with saveReceiver before saveReceiverAttr, because a new target has no id to key its
 * attributes by until the save has run.
 */
package com.ibm.bcg.consoleEJB.receiver;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.List;

/**
 * Data access of the receivers: the gateway's own receiver targets PR_RCVCONFIG and PR_RCVATTR
 * (receivers.sql), read by its ReceiverExitCache, and the transports that have a receiver class.
 */
public class ReceiverDB extends BaseDB implements Serializable {

    /**
     * Each entry ties a result column and its SQL type to a property name of ReceiverInfo.
     * TRANSPORTID is read twice, as the int TransportId and as the string TransportTypeId, and
     * DESTNAME fills both DestTypeName and DestTypeKey. ROWTS lands in timeStamp, which
     * saveReceiver sends back as P_ROWTS.
     */
    private static final ColumnFieldMap[] RECEIVER_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("RCVCONFIGID", Types.INTEGER, "ReceiverId"),
        new ColumnFieldMap("TRANSPORTID", Types.INTEGER, "TransportId"),
        new ColumnFieldMap("TRANSPORTID", Types.VARCHAR, "TransportTypeId"),
        new ColumnFieldMap("TRANSPORTTYPEKEY", Types.VARCHAR, "TransportTypeKey"),
        new ColumnFieldMap("TRANSPORTTYPE", Types.VARCHAR, "TransportTypeName"),
        new ColumnFieldMap("NLSKEY", Types.VARCHAR, "TransportTypeName_NLSKey"),
        new ColumnFieldMap("RCVCONFIGNAME", Types.VARCHAR, "ReceiverName"),
        new ColumnFieldMap("RCVCONFIGDESC", Types.VARCHAR, "ReceiverDesc"),
        new ColumnFieldMap("DESTTYPEID", Types.VARCHAR, "DestTypeId"),
        new ColumnFieldMap("DESTNAME", Types.VARCHAR, "DestTypeName"),
        new ColumnFieldMap("DESTNAME", Types.VARCHAR, "DestTypeKey"),
        new ColumnFieldMap("URI", Types.VARCHAR, "TargetURL"),
        new ColumnFieldMap("URILOGIN", Types.VARCHAR, "UserName"),
        new ColumnFieldMap("URIPASSWORD", Types.VARCHAR, "Password"),
        new ColumnFieldMap("PORTNBR", Types.INTEGER, "PortNbr"),
        new ColumnFieldMap("THREADNBR", Types.INTEGER, "ThreadNbr"),
        new ColumnFieldMap("POLLINTERVAL", Types.INTEGER, "PollInt"),
        new ColumnFieldMap("FILEUNCHNGINTERVAL", Types.INTEGER, "FileUnchangedInt"),
        new ColumnFieldMap("FILEEXTFILTER", Types.VARCHAR, "FileExt"),
        new ColumnFieldMap("DAYOFMONTH", Types.VARCHAR, "DayOfMonth"),
        new ColumnFieldMap("DAYOFWEEK", Types.VARCHAR, "DayOfWeek"),
        new ColumnFieldMap("HOUROPT", Types.VARCHAR, "HourOpt"),
        new ColumnFieldMap("MINUTEOPT", Types.VARCHAR, "MinuteOpt"),
        new ColumnFieldMap("TIMEOUT_MS", Types.INTEGER, "TimeOut"),
        new ColumnFieldMap("ACTIVESTATUSCD", Types.INTEGER, "StatusCd"),
        new ColumnFieldMap("ROWTS", Types.INTEGER, "TimeStamp")
        };

    /**
     * Attribute rows become TransportAttrInfo objects; ReceiverMgmtService.save later resolves the
     * stored name from Name_NLSKey and Name through TransportTypeMgmtService.attrName.
     */
    private static final ColumnFieldMap[] ATTR_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ATTRNAME", Types.VARCHAR, "Name"),
        new ColumnFieldMap("NLSKEY", Types.VARCHAR, "Name_NLSKey"),
        new ColumnFieldMap("NLSDESC", Types.VARCHAR, "Name_NLSDesc"),
        new ColumnFieldMap("ATTRVALUE", Types.VARCHAR, "Value")
        };

    /**
     * VISIBILITY is read twice: as an int into UIVisibility and as a string into Visibility.
     */
    private static final ColumnFieldMap[] TRANSPORT_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("TRANSPORTID", Types.INTEGER, "TransportTypeId"),
        new ColumnFieldMap("TRANSPORTTYPEKEY", Types.VARCHAR, "TransportTypeKey"),
        new ColumnFieldMap("TRANSPORTTYPE", Types.VARCHAR, "TransportTypeName"),
        new ColumnFieldMap("NLSKEY", Types.VARCHAR, "TransportTypeName_NLSKey"),
        new ColumnFieldMap("CLASSNAME", Types.VARCHAR, "ClassName"),
        new ColumnFieldMap("PROVIDERFLAG", Types.INTEGER, "ProviderFlag"),
        new ColumnFieldMap("VISIBILITY", Types.INTEGER, "UIVisibility"),
        new ColumnFieldMap("VISIBILITY", Types.VARCHAR, "Visibility")
        };

    /**
     * CLASSNAME fills both HandlerClassName and Description, so a handler's description is its
     * class name; SEQNBR gives Order.
     */
    private static final ColumnFieldMap[] HANDLER_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("HANDLERID", Types.INTEGER, "Id"),
        new ColumnFieldMap("CLASSNAME", Types.VARCHAR, "HandlerClassName"),
        new ColumnFieldMap("CLASSNAME", Types.VARCHAR, "Description"),
        new ColumnFieldMap("CFGPOINTID", Types.VARCHAR, "HandlerType"),
        new ColumnFieldMap("SEQNBR", Types.INTEGER, "Order")
        };

    /**
     * @return the HandlerInfos of the handlers configured on the target at the point, in order
     */
    public List selectConfiguredHandlers(ClientInfo clientInfo, Integer receiverId, String configPointId)
        throws VCDatabaseException {
        // The handler id is always sent as null, so only the target and the configuration point
        // are given. ReceiverMgmtService builds the point as a prefix plus the transport name, for
        // example RECEIVER.SYNCCHECK.<transport>.
        CSParameter[] args = {
            new CSParameter("P_RCVCONFIGID", receiverId, Types.INTEGER),
            new CSParameter("P_CFGPOINTID", configPointId, Types.VARCHAR),
            new CSParameter("P_HANDLERID", null, Types.INTEGER) };
        // The rows become HandlerInfo objects, named by class name; ReceiverMgmtService then
        // passes this list to HandlerDB.selectConfiguredHandlerAttrs.
        return tds2InfoList(execProc(clientInfo, "CF_RCVHANDLER_XREFS", "selectConfiguredHandlers", args),
            HandlerInfo.class.getName(), HANDLER_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the ReceiverInfos of every target, or of the one target
     */
    public List selectReceivers(ClientInfo clientInfo, Integer receiverId) throws VCDatabaseException {
        // A null id is how findReceivers asks for every target; findReceiver returns null for a
        // null id even though this call still runs.
        CSParameter[] args = { new CSParameter("P_RCVCONFIGID", receiverId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_RCVCONFIGS_CON", "selectReceivers", args),
            ReceiverInfo.class.getName(), RECEIVER_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the TransportAttrInfos (name, value) of the target's PR_RCVATTR rows
     */
    public List selectReceiverAttrs(ClientInfo clientInfo, Integer receiverId) throws VCDatabaseException {
        // The id must be that of a stored target; findReceiver only calls this after
        // selectReceivers has returned a row.
        CSParameter[] args = { new CSParameter("P_RCVCONFIGID", receiverId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_RCVATTRS_CON", "selectReceiverAttrs", args),
            TransportAttrInfo.class.getName(), ATTR_COLUMN_FIELD_MAPPING);
    }

    /**
     * Sets one attribute of the target; a null value removes it.
     */
    public void saveReceiverAttr(ClientInfo clientInfo, Integer receiverId, String name, String value)
        throws VCDatabaseException {
        // ReceiverMgmtService.save passes the page's JMS field, trimmed, when it is not blank, and
        // otherwise the attribute's own value.
        CSParameter[] args = {
            new CSParameter("P_RCVCONFIGID", receiverId, Types.INTEGER),
            new CSParameter("P_ATTRNAME", name, Types.VARCHAR),
            new CSParameter("P_ATTRVALUE", value, Types.VARCHAR) };
        // Unlike the select methods, this call passes a trailing 0 and does not convert the
        // result.
        execProc(clientInfo, "PR_RCVATTR_SAVE", "saveReceiverAttr", args, 0);
    }

    /**
     * Adds the target (its id null) or stores its values if its time stamp is still current;
     * return code 2 if a target has that name, 4 if it was changed meanwhile.
     *
     * @return the target with its id and new time stamp
     */
    public ReceiverInfo saveReceiver(ClientInfo clientInfo, ReceiverInfo r) throws VCDatabaseException {
        // Several values are converted before they are sent. portNbr, pollInt and timeOut go
        // through positive(), so 0 or below becomes null. A null threadNbr becomes 1. destTypeId
        // is parsed by number(). The password is sent as its UTF-8 bytes, typed VARBINARY, and
        // stays null when null. A timeStamp of 0, the int default of a new object, becomes a null
        // P_ROWTS. fileUnchangedInt is sent as it is, 0 included.
        CSParameter[] args = {
            new CSParameter("P_RCVCONFIGID", r.getReceiverId(), Types.INTEGER),
            new CSParameter("P_TRANSPORTID", Integer.valueOf(r.getTransportId()), Types.INTEGER),
            new CSParameter("P_RCVCONFIGNAME", r.getReceiverName(), Types.VARCHAR),
            new CSParameter("P_RCVCONFIGDESC", r.getReceiverDesc(), Types.VARCHAR),
            new CSParameter("P_DESTTYPEID", number(r.getDestTypeId()), Types.INTEGER),
            new CSParameter("P_URI", r.getTargetURL(), Types.VARCHAR),
            new CSParameter("P_URILOGIN", r.getUserName(), Types.VARCHAR),
            new CSParameter("P_URIPASSWORD",
                r.getPassword() == null ? null : r.getPassword().getBytes(StandardCharsets.UTF_8), Types.VARBINARY),
            new CSParameter("P_PORTNBR", positive(r.getPortNbr()), Types.INTEGER),
            new CSParameter("P_THREADNBR", r.getThreadNbr() == null ? Integer.valueOf(1) : r.getThreadNbr(), Types.INTEGER),
            new CSParameter("P_POLLINTERVAL", positive(r.getPollInt()), Types.INTEGER),
            new CSParameter("P_FILEUNCHNGINTERVAL", Integer.valueOf(r.getFileUnchangedInt()), Types.INTEGER),
            new CSParameter("P_FILEEXTFILTER", r.getFileExt(), Types.VARCHAR),
            new CSParameter("P_DAYOFMONTH", r.getDayOfMonth(), Types.VARCHAR),
            new CSParameter("P_DAYOFWEEK", r.getDayOfWeek(), Types.VARCHAR),
            new CSParameter("P_HOUROPT", r.getHourOpt(), Types.VARCHAR),
            new CSParameter("P_MINUTEOPT", r.getMinuteOpt(), Types.VARCHAR),
            new CSParameter("P_TIMEOUT_MS", positive(r.getTimeOut()), Types.INTEGER),
            new CSParameter("P_ACTIVESTATUSCD", Integer.valueOf(r.getStatusCd()), Types.INTEGER),
            new CSParameter("P_ROWTS", r.getTimeStamp() == 0 ? null : Integer.valueOf(r.getTimeStamp()), Types.INTEGER) };
        // r itself is handed to tds2Info as the object to fill. ReceiverMgmtService.save discards
        // the return value and reads r.getReceiverId() straight afterwards, so it depends on the
        // new id being written into r.
        return (ReceiverInfo) tds2Info(execProc(clientInfo, "PR_RCVCONFIG_SAVE", "saveReceiver", args), r,
            RECEIVER_COLUMN_FIELD_MAPPING);
    }

    /**
     * Deletes the target with its attributes and handlers; return code 3 if there is none.
     */
    public void deleteReceiver(ClientInfo clientInfo, Integer receiverId) throws VCDatabaseException {
        // ReceiverMgmtService.deleteReceiver reads the target first, because the cache event it
        // posts afterwards needs the transport id, which is gone once this row is deleted.
        execProc(clientInfo, "PR_RCVCONFIG_DEL", "deleteReceiver",
            new CSParameter[] { new CSParameter("P_RCVCONFIGID", receiverId, Types.INTEGER) }, 0);
    }

    /**
     * @return the TransportTypeInfos of the transports that have a receiver class
     */
    public List selectReceiverTransportTypes(ClientInfo clientInfo) throws VCDatabaseException {
        // P_RECEIVER is fixed at 1; ReceiverMgmtService then gives each returned transport its
        // three handler configuration points.
        CSParameter[] args = { new CSParameter("P_RECEIVER", Integer.valueOf(1), Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_TRANSPORTS_CON", "selectReceiverTransportTypes", args),
            TransportTypeInfo.class.getName(), TRANSPORT_COLUMN_FIELD_MAPPING);
    }

    /**
     * Returns null for null, empty or blank input; " 12 " gives 12. Non-numeric text such as "x"
     * makes Integer.valueOf throw NumberFormatException, which is not a VCDatabaseException.
     */
    private static Integer number(String s) {
        return s == null || s.trim().length() == 0 ? null : Integer.valueOf(s.trim());
    }

    /**
     * Returns null for 0 and negative values, for example -1 gives null and 30 gives 30, so an
     * unset int field is sent as SQL null.
     */
    private static Integer positive(int i) {
        return i > 0 ? Integer.valueOf(i) : null;
    }
}
