/*
 * Reads RosettaNet process data through stored procedures. Each method builds a CSParameter array,
 * runs it through execProc or execPagingProc, and turns the returned rows into RNDocumentInfo or
 * RNProcessSummaryInfo. That last step uses one of two column-to-field mapping arrays. Paged
 * searches combine the caller's PagingInfo with a fixed array of criteria, whose order must match
 * the procedure's parameter order. The DB object keeps no per-call state, and the service creates
 * a new one for each request.
 */
package com.ibm.bcg.consoleEJB.rnProcess;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access for the RosettaNet details of documents: LG_ACTIVITY_RNHDR, written by the event
 * engine (procedures in console-viewers.sql).
 */
public class RNProcessDB extends BaseDB implements Serializable {

    /**
     * Shared by selectRNProcesses, selectRNDocument and selectProcessDocuments. ROWID becomes
     * ChoreographyId, and PROCESSCD becomes FromProcessCd. A column renamed in a procedure must be
     * renamed here too.
     */
    private static final ColumnFieldMap[] RN_DOCUMENT_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ACTIVITYID", Types.VARCHAR, "ActivityId"),
        new ColumnFieldMap("PROCESSCD", Types.VARCHAR, "FromProcessCd"),
        new ColumnFieldMap("PROCESSINSTANCEID", Types.VARCHAR, "ProcessInstanceId"),
        new ColumnFieldMap("ROWID", Types.INTEGER, "ChoreographyId"),
        new ColumnFieldMap("RCVDOCTS", Types.TIMESTAMP, "ReceivedTimestamp")
    };

    /**
     * Used only by selectRNCount, for both levels. The four count columns are INTEGER and map to
     * RNProcessSummaryInfo's int fields.
     */
    private static final ColumnFieldMap[] RN_SUMMARY_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PROTOCOLVER", Types.VARCHAR, "ProtocolVersion"),
        new ColumnFieldMap("PROCESSCD", Types.VARCHAR, "ProcessCd"),
        new ColumnFieldMap("PROCESSVER", Types.VARCHAR, "ProcessVersion"),
        new ColumnFieldMap("PROCESSINSTANCEID", Types.VARCHAR, "ProcessInstanceId"),
        new ColumnFieldMap("RCVDOCTS", Types.TIMESTAMP, "ReceivedTimestamp"),
        new ColumnFieldMap("INITPARTNERNAME", Types.VARCHAR, "InitPartnerName"),
        new ColumnFieldMap("TOTAL", Types.INTEGER, "Total"),
        new ColumnFieldMap("INPROGRESS", Types.INTEGER, "InProgress"),
        new ColumnFieldMap("SUCCESSFUL", Types.INTEGER, "Successful"),
        new ColumnFieldMap("FAILED", Types.INTEGER, "Failed")
    };

    /** The count report's criteria (RNProcessCntSearchForm, RNProcessSummarySearchForm), in the procedure's order. */
    private static final CSParameter[] COUNT_SEARCH_ARGS = {
        new CSParameter("startDate", null, Types.TIMESTAMP),
        new CSParameter("endDate", null, Types.TIMESTAMP),
        new CSParameter("initPartner", null, Types.VARCHAR),
        new CSParameter("tradingPartner", null, Types.VARCHAR),
        new CSParameter("initBizId", null, Types.VARCHAR),
        new CSParameter("channelStatus", null, Types.VARCHAR),
        new CSParameter("protocolVersion", null, Types.VARCHAR),
        new CSParameter("processCode", null, Types.VARCHAR),
        new CSParameter("processVersion", null, Types.VARCHAR),
        new CSParameter("processInstanceId", null, Types.VARCHAR),
        new CSParameter("destinationType", null, Types.VARCHAR)
    };

    /** The RosettaNet process search's criteria (RNProcessSearchForm.buildPagingInfo), in the procedure's order. */
    private static final CSParameter[] PROCESS_SEARCH_ARGS = {
        new CSParameter("startDate", null, Types.TIMESTAMP),
        new CSParameter("endDate", null, Types.TIMESTAMP),
        new CSParameter("initPartner", null, Types.VARCHAR),
        new CSParameter("tradingPartner", null, Types.VARCHAR),
        new CSParameter("initBizId", null, Types.VARCHAR),
        new CSParameter("protocolVersion", null, Types.VARCHAR),
        new CSParameter("processCode", null, Types.VARCHAR),
        new CSParameter("processVersion", null, Types.VARCHAR),
        new CSParameter("processInstanceId", null, Types.VARCHAR),
        new CSParameter("destinationType", null, Types.VARCHAR),
        new CSParameter("syncFlg", null, Types.VARCHAR)
    };

    /**
     * Pages through processes matching the search form's criteria, in the order set by
     * PROCESS_SEARCH_ARGS.
     */
    public ResultsList selectRNProcesses(ClientInfo clientInfo, PagingInfo paging) throws VCDatabaseException {
        // The criteria array only supplies names and types, and all its values are null.
        // generatePagingCSParams combines it with the paging info to build the procedure's
        // arguments.
        CSParameter[] args = generatePagingCSParams(paging, PROCESS_SEARCH_ARGS);
        List tdsList = execPagingProc(clientInfo, "LG_RNPROCESSES_CONSOLE", "selectRNProcesses", args, paging, true);
        // Each row becomes an RNDocumentInfo, created by class name and filled through the
        // document mapping.
        return tdsList2ResultsList(tdsList, RNDocumentInfo.class.getName(), RN_DOCUMENT_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * @return the RosettaNet header of the activity, or null if it has none
     */
    public RNDocumentInfo selectRNDocument(ClientInfo clientInfo, String activityId) throws VCDatabaseException {
        // A single argument, the activity id, selects the header.
        CSParameter[] args = { new CSParameter("P_ACTIVITYID", activityId, Types.VARCHAR) };
        // tds2Info fills the fresh RNDocumentInfo passed to it; the javadoc gives null when the
        // activity has no header.
        return (RNDocumentInfo) tds2Info(execProc(clientInfo, "LG_ACTIVITY_RNHDR_CONSOLE", "selectRNDocument", args),
            new RNDocumentInfo(), RN_DOCUMENT_COLUMN_FIELD_MAPPING);
    }

    /**
     * @param level 1 counts per PIP and version, 2 one line per process
     * @return a page of RNProcessSummaryInfo
     */
    public ResultsList selectRNCount(ClientInfo clientInfo, PagingInfo paging, int level) throws VCDatabaseException {
        // Builds the criteria from COUNT_SEARCH_ARGS. Unlike PROCESS_SEARCH_ARGS, it includes
        // channelStatus and has no syncFlg.
        CSParameter[] search = generatePagingCSParams(paging, COUNT_SEARCH_ARGS);
        // One slot larger than the criteria, to hold P_LEVEL after them.
        CSParameter[] args = new CSParameter[search.length + 1];
        // Keeps the criteria in their original positions so the procedure's positional parameters
        // still line up.
        System.arraycopy(search, 0, args, 0, search.length);
        // P_LEVEL must come last. For example, with 11 criteria, args has length 12 and the level
        // sits at index 11. Passing 1 or 2 selects the javadoc's two report shapes.
        args[search.length] = new CSParameter("P_LEVEL", Integer.valueOf(level), Types.INTEGER);
        List tdsList = execPagingProc(clientInfo, "LG_RNCOUNT_CONSOLE", "selectRNCount", args, paging, true);
        // Both levels share one summary mapping, so columns that a level does not return leave the
        // matching fields unset.
        return tdsList2ResultsList(tdsList, RNProcessSummaryInfo.class.getName(), RN_SUMMARY_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * @param choreographyId a RosettaNet header of the process
     * @return the process's documents, oldest first
     */
    public List selectProcessDocuments(ClientInfo clientInfo, Integer choreographyId) throws VCDatabaseException {
        // The choreography id is the header's ROWID, the value selectRNProcesses puts into
        // ChoreographyId.
        CSParameter[] args = { new CSParameter("P_ROWID", choreographyId, Types.INTEGER) };
        // Not paged: every document of the process comes back in one list.
        return tds2InfoList(execProc(clientInfo, "LG_RNPROCESS_DOCS_CONSOLE", "selectProcessDocuments", args),
            RNDocumentInfo.class.getName(), RN_DOCUMENT_COLUMN_FIELD_MAPPING);
    }
}
