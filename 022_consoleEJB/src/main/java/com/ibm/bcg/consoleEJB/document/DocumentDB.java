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

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access for the document viewer: the activities, end states, documents, events and
 * validation errors the gateway logs (LG_* tables; procedures in console-viewers.sql).
 */
public class DocumentDB extends BaseDB implements Serializable {

    /** Columns of the view LG_DOCUMENT_CONSOLE, onto DocumentInfo. */
    private static final ColumnFieldMap[] DOCUMENT_INFO_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ACTIVITYID", Types.VARCHAR, "ActivityId"),
        new ColumnFieldMap("FRVUID", Types.VARCHAR, "FromVuid"),
        new ColumnFieldMap("TOVUID", Types.VARCHAR, "ToVuid"),
        new ColumnFieldMap("FRPARTNERNAME", Types.VARCHAR, "FromPartnerName"),
        new ColumnFieldMap("TOPARTNERNAME", Types.VARCHAR, "ToPartnerName"),
        new ColumnFieldMap("FRPROTOCOLNAME", Types.VARCHAR, "FromProtocol"),
        new ColumnFieldMap("FRPROTOCOLVER", Types.VARCHAR, "FromProtocolVersion"),
        new ColumnFieldMap("FRPROCESSCD", Types.VARCHAR, "FromProcessCd"),
        new ColumnFieldMap("FRPROCESSVER", Types.VARCHAR, "FromProcessVersion"),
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

    public ResultsList selectDocuments(ClientInfo clientInfo, PagingInfo paging) throws VCDatabaseException {
        CSParameter[] args = generatePagingCSParams(paging, DOCUMENT_SEARCH_ARGS);
        List tdsList = execPagingProc(clientInfo, "LG_DOCUMENTS_CONSOLE", "selectDocuments", args, paging, true);
        return tdsList2ResultsList(tdsList, DocumentInfo.class.getName(), DOCUMENT_INFO_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * @param kind null for the document itself, else SYNC, CIDX, CHILD or PARENT (see the procedure)
     */
    public List selectDocuments(ClientInfo clientInfo, String activityId, String kind) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_ACTIVITYID", activityId, Types.VARCHAR),
            new CSParameter("P_KIND", kind, Types.VARCHAR) };
        TabularDataSource tds = execProc(clientInfo, "LG_DOCUMENT_CONSOLE_S", "selectDocuments", args);
        return tds2InfoList(tds, DocumentInfo.class.getName(), DOCUMENT_INFO_COLUMN_FIELD_MAPPING);
    }

    public List selectDocumentErrors(ClientInfo clientInfo, String activityId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_ACTIVITYID", activityId, Types.VARCHAR) };
        TabularDataSource tds = execProc(clientInfo, "LG_VALIDATION_CONSOLE", "selectDocumentErrors", args);
        return tds2InfoList(tds, DocumentError.class.getName(), DOCUMENT_ERROR_COLUMN_FIELD_MAPPING);
    }

    /**
     * @param paging with the search columns docVuid and activityId
     */
    public ResultsList selectActivityEvents(ClientInfo clientInfo, PagingInfo paging) throws VCDatabaseException {
        CSParameter[] args = generatePagingCSParams(paging, new CSParameter[] {
            new CSParameter("docVuid", null, Types.VARCHAR), new CSParameter("activityId", null, Types.VARCHAR) });
        List tdsList = execPagingProc(clientInfo, "LG_ACTIVITY_EVENTS_CONSOLE", "selectActivityEvents", args, paging, true);
        return tdsList2ResultsList(tdsList, EventLogInfo.class.getName(),
            EventLogDB.EVENT_LOG_INFO_COLUMN_FIELD_MAPPING, paging);
    }
}
