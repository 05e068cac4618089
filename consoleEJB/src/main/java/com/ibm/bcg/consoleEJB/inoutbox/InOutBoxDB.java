/*
 * Data access for the web inbox and outbox. Each method packs its arguments into named, SQL-typed
 * CSParameters and runs one stored procedure through BaseDB. It then turns the rows into beans by
 * the column-to-property tables below. The two box listings page through execPagingProc and return
 * a ResultsList; the other reads return plain lists; the writes return nothing, apart from
 * insertOutbox, which returns the new id.
 */
package com.ibm.bcg.consoleEJB.inoutbox;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.sql.Types;
import java.util.List;

/**
 * The web inbox and outbox (console-inoutbox.sql): the WebBox gateway's deliveries (LG_MSGBOX,
 * LG_MBOX_PAYLOAD) and the files partners send for the web box receiver (LG_MBOX).
 */
public class InOutBoxDB extends BaseDB {

    /**
     * Shared by the inbox and outbox listings, so both procedures must return these column names.
     * Partner and channel ids come back as VARCHAR into String fields, and insertOutbox turns them
     * back into integers.
     */
    private static final ColumnFieldMap[] BOX_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ID", Types.INTEGER, "Id"),
        new ColumnFieldMap("MESSAGEID", Types.VARCHAR, "MessageId"),
        new ColumnFieldMap("FRPARTNERID", Types.VARCHAR, "SentByPartnerId"),
        new ColumnFieldMap("FRPARTNERNAME", Types.VARCHAR, "SentByPartnerName"),
        new ColumnFieldMap("TOPARTNERID", Types.VARCHAR, "SentToPartnerId"),
        new ColumnFieldMap("TOPARTNERNAME", Types.VARCHAR, "SentToPartnerName"),
        new ColumnFieldMap("CHANNELID", Types.VARCHAR, "DocumentTypeId"),
        new ColumnFieldMap("DESTTYPEID", Types.INTEGER, "DestinationTypeId"),
        new ColumnFieldMap("DOC_NAME", Types.VARCHAR, "DocumentName"),
        new ColumnFieldMap("DOC_SIZE", Types.BIGINT, "Docsize"),
        new ColumnFieldMap("DOC_TS", Types.TIMESTAMP, "Doctimestamp"),
        new ColumnFieldMap("DOC_STATUS", Types.INTEGER, "Status") };

    /**
     * The only table that reads DOC_CONTENT into the byte array. The listings never load document
     * bytes; only selectContent does.
     */
    private static final ColumnFieldMap[] CONTENT_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ID", Types.INTEGER, "Id"),
        new ColumnFieldMap("MESSAGEID", Types.VARCHAR, "MessageId"),
        new ColumnFieldMap("DOC_NAME", Types.VARCHAR, "DocumentName"),
        new ColumnFieldMap("DOC_SIZE", Types.BIGINT, "Docsize"),
        new ColumnFieldMap("DOC_CONTENT", Types.BLOB, "Doccontent") };

    /**
     * Fills DestinationTypeInfo, one per folder, with its id and name.
     */
    private static final ColumnFieldMap[] FOLDER_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("DESTTYPEID", Types.INTEGER, "DestinationTypeId"),
        new ColumnFieldMap("DESTNAME", Types.VARCHAR, "DestinationTypeName") };

    /**
     * Fills PartnerInfo with the partner's id and name.
     */
    private static final ColumnFieldMap[] PARTNER_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("PARTNERNAME", Types.VARCHAR, "PartnerName") };

    /**
     * Fills RoutingObjectInfo; the channel id is read as text here, although insertOutbox sends it
     * as an INTEGER.
     */
    private static final ColumnFieldMap[] DOCTYPE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("CHANNELID", Types.VARCHAR, "ChannelId"),
        new ColumnFieldMap("ROUTINGOBJNAME", Types.VARCHAR, "RoutingObjName"),
        new ColumnFieldMap("ROUTINGOBJVER", Types.VARCHAR, "RoutingObjVer") };

    /**
     * The filters are typed Object because the service takes them untyped from the paging search
     * columns. Any of them is null when its search column was not given. Each CSParameter still
     * names its SQL type, so a null goes in as a typed null.
     */
    public ResultsList selectInbox(ClientInfo clientInfo, Object partnerId, Object partnerName, Object destinationId,
        PagingInfo paging) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_PARTNERNAME", partnerName, Types.VARCHAR),
            new CSParameter("P_DESTINATIONID", destinationId, Types.INTEGER) };
        // The paging info goes to both the query and the conversion, so the ResultsList is built
        // for the requested page.
        return tdsList2ResultsList(execPagingProc(clientInfo, "LG_MSGBOX_INBOX", "selectInbox", args, paging, true),
            InOutBoxInfo.class.getName(), BOX_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * The same row shape as the inbox, with no destination filter.
     */
    public ResultsList selectOutbox(ClientInfo clientInfo, Object partnerId, Object partnerName, PagingInfo paging)
        throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_PARTNERNAME", partnerName, Types.VARCHAR) };
        return tdsList2ResultsList(execPagingProc(clientInfo, "LG_MBOX_OUTBOX", "selectOutbox", args, paging, true),
            InOutBoxInfo.class.getName(), BOX_COLUMN_FIELD_MAPPING, paging);
    }

    /** @return the destination types (DestinationTypeInfo) of the partner's inbox documents */
    public List selectFolders(ClientInfo clientInfo, Integer partnerId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PARTNERID", partnerId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "LG_MSGBOX_FOLDERS", "selectFolders", args),
            DestinationTypeInfo.class.getName(), FOLDER_COLUMN_FIELD_MAPPING);
    }

    /** @return the parts of the inbox document, in order, each with the document's size */
    public List selectContent(ClientInfo clientInfo, Integer id) throws VCDatabaseException {
        // P_MBOXID is the inbox row id that the screens download by; the rows come back with the
        // document's name and size beside each content part.
        CSParameter[] args = { new CSParameter("P_MBOXID", id, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "LG_MSGBOX_CONTENT", "selectContent", args),
            InOutBoxInfo.class.getName(), CONTENT_COLUMN_FIELD_MAPPING);
    }

    public void deleteInbox(ClientInfo clientInfo, Integer id) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_MBOXID", id, Types.INTEGER) };
        // Removes the inbox row by its id; nothing is read back.
        execProc(clientInfo, "LG_MSGBOXD", "deleteInbox", args, 0);
    }

    /** @return the new outbox row's id */
    public Integer insertOutbox(ClientInfo clientInfo, InOutBoxInfo info) throws VCDatabaseException {
        // The string ids pass through toInteger, so a blank id is sent as null. A non-numeric one
        // throws NumberFormatException here, before the procedure runs. destinationTypeId and
        // status are ints, so they are always sent, as 0 when never set.
        CSParameter[] args = {
            new CSParameter("P_MESSAGEID", info.getMessageId(), Types.VARCHAR),
            new CSParameter("P_FRPARTNERID", toInteger(info.getSentByPartnerId()), Types.INTEGER),
            new CSParameter("P_TOPARTNERID", toInteger(info.getSentToPartnerId()), Types.INTEGER),
            new CSParameter("P_CHANNELID", toInteger(info.getDocumentTypeId()), Types.INTEGER),
            new CSParameter("P_DESTTYPEID", Integer.valueOf(info.getDestinationTypeId()), Types.INTEGER),
            new CSParameter("P_DOC_NAME", info.getDocumentName(), Types.VARCHAR),
            new CSParameter("P_DOC_SIZE", info.getDocsize(), Types.BIGINT),
            new CSParameter("P_DOC_TS", info.getDoctimestamp(), Types.TIMESTAMP),
            new CSParameter("P_DOC_STATUS", Integer.valueOf(info.getStatus()), Types.INTEGER),
            new CSParameter("P_DOC_CONTENT", info.getDoccontent(), Types.BLOB) };
        // Only the ID column of the result is mapped, into a fresh info; the caller's info is left
        // unchanged.
        InOutBoxInfo stored = (InOutBoxInfo) tds2Info(execProc(clientInfo, "LG_MBOXI", "insertOutbox", args),
            new InOutBoxInfo(), new ColumnFieldMap[] { new ColumnFieldMap("ID", Types.INTEGER, "Id") });
        // A null from tds2Info gives a null id, which sendFile then stores on the caller's info.
        return stored == null ? null : stored.getId();
    }

    /**
     * Called by resendFiles with 0, which sets a file back to submitted, and by updateStatus with
     * whatever status the screen passes.
     */
    public void updateOutboxStatus(ClientInfo clientInfo, Integer id, int status) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_MBOXID", id, Types.INTEGER),
            new CSParameter("P_DOC_STATUS", Integer.valueOf(status), Types.INTEGER) };
        execProc(clientInfo, "LG_MBOXU_STATUS", "updateOutboxStatus", args, 0);
    }

    /** @return the partners (PartnerInfo) the partner has connections to */
    public List selectPartnersTo(ClientInfo clientInfo, Integer partnerId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PARTNERID", partnerId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_PARTNERS_MBOX_TO", "selectPartnersTo", args),
            PartnerInfo.class.getName(), PARTNER_COLUMN_FIELD_MAPPING);
    }

    /** @return the connections (RoutingObjectInfo, by channel id) from the one partner to the other */
    public List selectDocumentTypes(ClientInfo clientInfo, Integer sourceId, Integer targetId) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_FRPARTNERID", sourceId, Types.INTEGER),
            new CSParameter("P_TOPARTNERID", targetId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_CHANNELS_MBOX", "selectDocumentTypes", args),
            RoutingObjectInfo.class.getName(), DOCTYPE_COLUMN_FIELD_MAPPING);
    }

    /**
     * Trims before parsing, so " 42 " gives 42, while null, "" and "  " all give null.
     */
    private static Integer toInteger(String value) {
        return value == null || value.trim().length() == 0 ? null : Integer.valueOf(value.trim());
    }
}
