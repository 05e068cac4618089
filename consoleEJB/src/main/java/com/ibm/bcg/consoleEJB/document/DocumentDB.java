/*
 * Runs the gateway's console procedures and turns their rows into info beans, matching each column
 * to a property through a ColumnFieldMap array. Paged searches build their procedure arguments
 * from a PagingInfo and a CSParameter template with generatePagingCSParams, run them with
 * execPagingProc and wrap the rows with tdsList2ResultsList. Single lookups pass explicit P_
 * arguments to execProc and map the rows with tds2InfoList or read columns directly.
 * DocumentMgmtService drives these methods and creates a new DocumentDB for each piece of work.
 */
package com.ibm.bcg.consoleEJB.document;

import com.ibm.bcg.consoleEJB.eventLog.EventLogDB;
import com.ibm.bcg.consoleEJB.eventLog.EventLogInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.File;
import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access for the document viewer: the activities, end states, documents, events and
 * validation errors the gateway logs (LG_* tables; procedures in console-viewers.sql).
 */
public class DocumentDB extends BaseDB implements Serializable {

    /** Columns of the view LG_DOCUMENT_CONSOLE, onto DocumentInfo. */
    public static final ColumnFieldMap[] DOCUMENT_INFO_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ACTIVITYID", Types.VARCHAR, "ActivityId"),
        new ColumnFieldMap("FRVUID", Types.VARCHAR, "FromVuid"),
        new ColumnFieldMap("TOVUID", Types.VARCHAR, "ToVuid"),
        new ColumnFieldMap("FRPARTNERNAME", Types.VARCHAR, "FromPartnerName"),
        new ColumnFieldMap("TOPARTNERNAME", Types.VARCHAR, "ToPartnerName"),
        new ColumnFieldMap("FRPROTOCOLNAME", Types.VARCHAR, "FromProtocol"),
        new ColumnFieldMap("FRPROTOCOLVER", Types.VARCHAR, "FromProtocolVersion"),
        new ColumnFieldMap("FRPROCESSCD", Types.VARCHAR, "FromProcessCd"),
        new ColumnFieldMap("FRPROCESSVER", Types.VARCHAR, "FromProcessVersion"),
        new ColumnFieldMap("FRPROCESSNAME", Types.VARCHAR, "FromProcess"),
        new ColumnFieldMap("TOPROCESSNAME", Types.VARCHAR, "ToProcess"),
        new ColumnFieldMap("TOPROTOCOLNAME", Types.VARCHAR, "ToProtocol"),
        new ColumnFieldMap("TOPROTOCOLVER", Types.VARCHAR, "ToProtocolVersion"),
        new ColumnFieldMap("TOPROCESSCD", Types.VARCHAR, "ToProcessCd"),
        new ColumnFieldMap("TOPROCESSVER", Types.VARCHAR, "ToProcessVersion"),
        new ColumnFieldMap("DOCUMENTID", Types.VARCHAR, "TpDocId"),
        new ColumnFieldMap("DOCUMENTDATETS", Types.VARCHAR, "TpDocTimestamp"),
        new ColumnFieldMap("RCVDOCTS", Types.TIMESTAMP, "ReceivedTimestamp"),
        new ColumnFieldMap("ENDSTATETS", Types.TIMESTAMP, "EndStateTimestamp"),
        new ColumnFieldMap("ENDSTATEFLG", Types.INTEGER, "EndState"),
        new ColumnFieldMap("CHANNELSTATUSID", Types.INTEGER, "ChannelStatusId"),
        new ColumnFieldMap("DESTTYPE", Types.VARCHAR, "DestinationType"),
        new ColumnFieldMap("FRDOCSIZE", Types.BIGINT, "FromDocSize"),
        new ColumnFieldMap("TODOCSIZE", Types.BIGINT, "ToDocSize"),
        new ColumnFieldMap("SYNCHRONOUSFLG", Types.INTEGER, "SyncFlg"),
        new ColumnFieldMap("HASVALIDATIONERRORS", Types.INTEGER, "HasValidationErrors")
    };

    /**
     * Validation error rows from LG_VALIDATION_CONSOLE, mapped onto DocumentError's Field, Value
     * and Error properties.
     */
    private static final ColumnFieldMap[] DOCUMENT_ERROR_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("FIELD", Types.VARCHAR, "Field"),
        new ColumnFieldMap("FIELDVALUE", Types.VARCHAR, "Value"),
        new ColumnFieldMap("ERROR", Types.VARCHAR, "Error")
    };

    /** The document viewer's criteria (DocumentSearchForm.buildPagingInfo), in the procedure's order. */
    private static final CSParameter[] DOCUMENT_SEARCH_ARGS = {
        new CSParameter("startDate", null, Types.TIMESTAMP),
        new CSParameter("EndDate", null, Types.TIMESTAMP),
        new CSParameter("frPartnerId", null, Types.VARCHAR),
        new CSParameter("toPartnerId", null, Types.VARCHAR),
        new CSParameter("docId", null, Types.VARCHAR),
        new CSParameter("endStateFlg", null, Types.VARCHAR),
        new CSParameter("protocolName", null, Types.VARCHAR),
        new CSParameter("processCd", null, Types.VARCHAR),
        new CSParameter("ProcessVer", null, Types.VARCHAR),
        new CSParameter("eventCd", null, Types.VARCHAR),
        new CSParameter("protocolVersion", null, Types.VARCHAR),
        new CSParameter("destinationType", null, Types.VARCHAR),
        new CSParameter("docVuid", null, Types.VARCHAR),
        new CSParameter("sourceIp", null, Types.VARCHAR),
        new CSParameter("packageName", null, Types.VARCHAR),
        new CSParameter("packageVersion", null, Types.VARCHAR),
        new CSParameter("syncFlg", null, Types.VARCHAR)
    };

    /** A volume report line's criteria (DocAnalysisDocSearchForm.buildPagingInfo), in the procedure's order. */
    private static final CSParameter[] SUMMARY_SEARCH_ARGS = {
        new CSParameter("startDate", null, Types.TIMESTAMP),
        new CSParameter("EndDate", null, Types.TIMESTAMP),
        new CSParameter("frPartnerId", null, Types.VARCHAR),
        new CSParameter("toPartnerId", null, Types.VARCHAR),
        new CSParameter("frPackageName", null, Types.VARCHAR),
        new CSParameter("frPackageVersion", null, Types.VARCHAR),
        new CSParameter("frProtocolName", null, Types.VARCHAR),
        new CSParameter("frProtocolVersion", null, Types.VARCHAR),
        new CSParameter("frProcessCd", null, Types.VARCHAR),
        new CSParameter("frProcessVer", null, Types.VARCHAR),
        new CSParameter("toPackageName", null, Types.VARCHAR),
        new CSParameter("toPackageVersion", null, Types.VARCHAR),
        new CSParameter("toProtocolName", null, Types.VARCHAR),
        new CSParameter("toProtocolVersion", null, Types.VARCHAR),
        new CSParameter("toProcessCd", null, Types.VARCHAR),
        new CSParameter("toProcessVer", null, Types.VARCHAR),
        new CSParameter("endStateFlg", null, Types.VARCHAR),
        new CSParameter("eventCd", null, Types.VARCHAR),
        new CSParameter("destinationType", null, Types.VARCHAR)
    };

    /**
     * Per-code event counts, used only when selectFromSummary is asked for events; it fills
     * EventLogInfo instead of DocumentInfo.
     */
    private static final ColumnFieldMap[] EVENT_SUMMARY_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("EVENTCD", Types.VARCHAR, "EventCode"),
        new ColumnFieldMap("EVENTNAME", Types.VARCHAR, "EventName"),
        new ColumnFieldMap("SEVERITY", Types.VARCHAR, "Severity"),
        new ColumnFieldMap("EVENTCOUNT", Types.INTEGER, "EventCount")
    };

    /**
     * @param events false for a page of the documents of a volume report line (DocumentInfo),
     *        true for their events counted per code (EventLogInfo)
     */
    public ResultsList selectFromSummary(ClientInfo clientInfo, PagingInfo paging, boolean events) throws VCDatabaseException {
        // Builds the summary criteria from the paging, in the same order as SUMMARY_SEARCH_ARGS.
        CSParameter[] search = generatePagingCSParams(paging, SUMMARY_SEARCH_ARGS);
        // Adds one slot in front of the criteria for the kind argument.
        CSParameter[] args = new CSParameter[search.length + 1];
        // The procedure's first argument chooses what it returns, "EVENTS" or "DOCS", so it must
        // come before every criterion.
        args[0] = new CSParameter("P_KIND", events ? "EVENTS" : "DOCS", Types.VARCHAR);
        // Moves the criteria up by one position: with 19 summary criteria, they fill args[1] to
        // args[19] of a 20-element array.
        System.arraycopy(search, 0, args, 1, search.length);
        // The method name is passed along with the procedure name, as in every call in this class.
        List tdsList = execPagingProc(clientInfo, "LG_DOCSUMMARY_CONSOLE", "selectFromSummary", args, paging, true);
        // The same flag chooses both the bean class and the column map, which keeps them paired:
        // event rows go to EventLogInfo with the event summary map, and document rows go to
        // DocumentInfo with the document map.
        return tdsList2ResultsList(tdsList, (events ? EventLogInfo.class : DocumentInfo.class).getName(),
            events ? EVENT_SUMMARY_COLUMN_FIELD_MAPPING : DOCUMENT_INFO_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * Paged search of the document viewer; the criteria come only from the paging's search
     * columns, set against DOCUMENT_SEARCH_ARGS.
     */
    public ResultsList selectDocuments(ClientInfo clientInfo, PagingInfo paging) throws VCDatabaseException {
        CSParameter[] args = generatePagingCSParams(paging, DOCUMENT_SEARCH_ARGS);
        List tdsList = execPagingProc(clientInfo, "LG_DOCUMENTS_CONSOLE", "selectDocuments", args, paging, true);
        return tdsList2ResultsList(tdsList, DocumentInfo.class.getName(), DOCUMENT_INFO_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * @param kind null for the document itself, else SYNC, CIDX, CHILD or PARENT (see the procedure)
     */
    public List selectDocuments(ClientInfo clientInfo, String activityId, String kind) throws VCDatabaseException {
        // Both arguments are always sent; a null kind is passed to the procedure as null.
        CSParameter[] args = {
            new CSParameter("P_ACTIVITYID", activityId, Types.VARCHAR),
            new CSParameter("P_KIND", kind, Types.VARCHAR) };
        // One unpaged call, so the whole result arrives as a single TabularDataSource.
        TabularDataSource tds = execProc(clientInfo, "LG_DOCUMENT_CONSOLE_S", "selectDocuments", args);
        // Returns every row as a DocumentInfo, with no paging; callers such as findDocument and
        // rootNode use the first one.
        return tds2InfoList(tds, DocumentInfo.class.getName(), DOCUMENT_INFO_COLUMN_FIELD_MAPPING);
    }

    /**
     * Activity id in, the activity's validation errors out, one DocumentError per row.
     */
    public List selectDocumentErrors(ClientInfo clientInfo, String activityId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_ACTIVITYID", activityId, Types.VARCHAR) };
        TabularDataSource tds = execProc(clientInfo, "LG_VALIDATION_CONSOLE", "selectDocumentErrors", args);
        return tds2InfoList(tds, DocumentError.class.getName(), DOCUMENT_ERROR_COLUMN_FIELD_MAPPING);
    }

    /**
     * @param paging with the search columns docVuid and activityId
     */
    public ResultsList selectActivityEvents(ClientInfo clientInfo, PagingInfo paging) throws VCDatabaseException {
        // Inline template for the two criteria, listed in the order the procedure expects:
        // docVuid, then activityId.
        CSParameter[] args = generatePagingCSParams(paging, new CSParameter[] {
            new CSParameter("docVuid", null, Types.VARCHAR), new CSParameter("activityId", null, Types.VARCHAR) });
        List tdsList = execPagingProc(clientInfo, "LG_ACTIVITY_EVENTS_CONSOLE", "selectActivityEvents", args, paging, true);
        // Uses the event log viewer's column map, so activity events fill EventLogInfo the same
        // way that area's events do.
        return tdsList2ResultsList(tdsList, EventLogInfo.class.getName(),
            EventLogDB.EVENT_LOG_INFO_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * @return the file of the document's message in the message store, in MessageStoreDbImpl's
     *         layout (medium / subvolume / the VUID's last two characters / VUID.vcm, or .txt when
     *         the message has a medium of its own), or null when the document is not stored
     */
    public File selectMessageFile(ClientInfo clientInfo, String vuid) throws VCDatabaseException {
        // The archive lookup is keyed by the document's VUID only.
        CSParameter[] args = { new CSParameter("P_VUID", vuid, Types.VARCHAR) };
        TabularDataSource tds = execProc(clientInfo, "LG_MSG_ARCHIVES_VUID", "selectMessageFile", args);
        // Returns null when there is no result, no row, no MSGURI in the first row, or a VUID
        // shorter than the two characters the folder name needs; the length check prevents the
        // substring below from failing.
        if (tds == null || tds.getRowCount() == 0 || tds.getValue(0, "MSGURI") == null || vuid.length() < 2) {
            return null;
        }
        // Only the first row is used; any further rows are ignored.
        String msgUri = (String) tds.getValue(0, "MSGURI");
        // The path is the MSGURI without its first six characters, then SUBVOLNAME, then the
        // VUID's last two characters; for example, a VUID of "ABC123" goes into a folder named
        // "23".
        File dir = new File(msgUri.substring(6) + "/" + tds.getValue(0, "SUBVOLNAME") + "/" + vuid.substring(vuid.length() - 2));
        // The extension depends only on whether MSGURI equals NRURI in the same row: equal gives
        // "ABC123.vcm", anything else gives "ABC123.txt".
        return new File(dir, vuid + (msgUri.equals(tds.getValue(0, "NRURI")) ? ".vcm" : ".txt"));
    }

    /**
     * Writes a resend request for the document (LG_RESEND).
     *
     * @param activityId the document's activity, null for any
     */
    public void insertResend(ClientInfo clientInfo, String vuid, String activityId) throws VCDatabaseException {
        // Arguments in the procedure's order: VUID first, then activity.
        CSParameter[] args = {
            new CSParameter("P_VUID", vuid, Types.VARCHAR),
            new CSParameter("P_ACTIVITYID", activityId, Types.VARCHAR) };
        // Nothing is read back; the effect is the row the procedure writes.
        execProc(clientInfo, "LG_RESENDI_CONSOLE", "insertResend", args, 0);
    }

    /**
     * @return the activity of the document (the resend engine's LG_ACTIVITYS_VUID2), or null
     */
    public String selectActivityId(ClientInfo clientInfo, String vuid) throws VCDatabaseException {
        // Uses the same P_VUID argument as the archive lookup.
        TabularDataSource tds = execProc(clientInfo, "LG_ACTIVITYS_VUID2", "selectActivityId",
            new CSParameter[] { new CSParameter("P_VUID", vuid, Types.VARCHAR) });
        // Reads the first row's activityID column and ignores any further rows; no result or no
        // rows gives null.
        return tds == null || tds.getRowCount() == 0 ? null : (String) tds.getValue(0, "activityID");
    }
}
