/*
 * Runs two paged stored procedures for the gateway queue viewer and turns each returned row set
 * into a ResultsList of value objects. Each select method builds its call arguments from the
 * paging object plus a fixed array of search-parameter names, runs the named procedure through
 * execPagingProc inherited from BaseDB, then maps the rows with a column-to-field table through
 * tdsList2ResultsList. The queue summary maps into GatewayQueueInfo with the table declared here.
 * The document list reuses DocumentDB's mapping into DocumentInfo. The three static arrays are
 * shared by every instance and every call.
 */
package com.ibm.bcg.consoleEJB.gateway;

import com.ibm.bcg.consoleEJB.document.DocumentDB;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;
import com.ibm.bcg.shared.paging.GQPagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access for the gateway queue viewer: the documents still in progress for each gateway
 * (procedures in console-viewers.sql).
 */
public class GatewayQueueDB extends BaseDB implements Serializable {

    /**
     * Each entry pairs a result column of LG_GWQUEUES_CONSOLE and its JDBC type with the
     * GatewayQueueInfo property it fills, for example QUEUED to QueuedDocumentsCount. A renamed
     * column or property needs the matching entry changed here.
     */
    private static final ColumnFieldMap[] GATEWAY_QUEUE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("GATEWAYID", Types.INTEGER, "GatewayId"),
        new ColumnFieldMap("GATEWAYNAME", Types.VARCHAR, "GatewayName"),
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("PARTNERNAME", Types.VARCHAR, "PartnerName"),
        new ColumnFieldMap("OFFLINEFLG", Types.INTEGER, "Offline"),
        new ColumnFieldMap("ENABLEDFLG", Types.INTEGER, "Enabled"),
        new ColumnFieldMap("QUEUED", Types.INTEGER, "QueuedDocumentsCount"),
        new ColumnFieldMap("OLDESTTS", Types.TIMESTAMP, "OldestQueuedTimestamp")
    };

    /** The queue summary's criteria (GatewayQueueForm.buildPagingInfo), in the procedure's order. */
    private static final CSParameter[] QUEUE_SEARCH_ARGS = {
        new CSParameter("srchMinMsgsQueued", null, Types.VARCHAR),
        new CSParameter("srchMinQueuedTimeInMinutes", null, Types.VARCHAR),
        new CSParameter("srchPartnerName", null, Types.VARCHAR),
        new CSParameter("srchGatewayName", null, Types.VARCHAR)
    };

    /** The queued documents' criteria (GatewayQueueDocumentSearchForm.buildPagingInfo). */
    private static final CSParameter[] DOCUMENT_SEARCH_ARGS = {
        new CSParameter("srchPartnerName", null, Types.VARCHAR),
        new CSParameter("srchGatewayName", null, Types.VARCHAR),
        new CSParameter("srchVuid", null, Types.VARCHAR),
        new CSParameter("srchDocumentId", null, Types.VARCHAR)
    };

    /**
     * @return a page of GatewayQueueInfo, one per gateway with documents queued
     */
    public ResultsList selectGatewayQueues(ClientInfo clientInfo, GQPagingInfo paging) throws VCDatabaseException {
        // The search arguments come from QUEUE_SEARCH_ARGS together with paging, and the same
        // paging object is handed to both this call and the mapping step below. The method name
        // travels with the procedure name.
        List tdsList = execPagingProc(clientInfo, "LG_GWQUEUES_CONSOLE", "selectGatewayQueues",
            generatePagingCSParams(paging, QUEUE_SEARCH_ARGS), paging, true);
        // The target class is passed by name alongside the mapping, so GatewayQueueInfo must keep
        // the property names listed in GATEWAY_QUEUE_COLUMN_FIELD_MAPPING.
        return tdsList2ResultsList(tdsList, GatewayQueueInfo.class.getName(), GATEWAY_QUEUE_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * @return a page of the queued documents (DocumentInfo), oldest first
     */
    public ResultsList selectQueuedDocuments(ClientInfo clientInfo, GQPagingInfo paging) throws VCDatabaseException {
        // Same flow as selectGatewayQueues, but with LG_GWQUEUE_DOCS_CONSOLE and the document
        // criteria: partner, gateway, vuid and document id.
        List tdsList = execPagingProc(clientInfo, "LG_GWQUEUE_DOCS_CONSOLE", "selectQueuedDocuments",
            generatePagingCSParams(paging, DOCUMENT_SEARCH_ARGS), paging, true);
        // Uses DocumentDB's shared mapping, so any change to that table also changes how these
        // rows are filled.
        return tdsList2ResultsList(tdsList, DocumentInfo.class.getName(), DocumentDB.DOCUMENT_INFO_COLUMN_FIELD_MAPPING, paging);
    }
}
