/*
 * Runs the two stored procedures behind the EDI reports. One is a paged select of transactions,
 * narrowed by a report kind and by the search criteria in EDI_REPORT_ARGS. The other marks one
 * transaction so it is no longer awaited. selectTransactions turns the paging info into
 * parameters, puts the kind in front and maps each row into a DocumentInfo.
 */
package com.ibm.bcg.consoleEJB.ediReport;

import com.ibm.bcg.consoleEJB.document.DocumentDB;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.VCDatabaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access for the EDI reports: the EDI transactions awaiting a functional acknowledgement
 * (procedures in console-viewers.sql).
 */
public class EDIReportDB extends BaseDB implements Serializable {

    /** The EDI reports' criteria (EDIReportForm.buildPagingInfo), in the procedure's order. */
    private static final CSParameter[] EDI_REPORT_ARGS = {
        new CSParameter("startDate", null, Types.TIMESTAMP),
        new CSParameter("EndDate", null, Types.TIMESTAMP),
        new CSParameter("frPartnerId", null, Types.VARCHAR),
        new CSParameter("toPartnerId", null, Types.VARCHAR),
        new CSParameter("srcTrgFlg", null, Types.VARCHAR),
        new CSParameter("packageName", null, Types.VARCHAR),
        new CSParameter("packageVersion", null, Types.VARCHAR),
        new CSParameter("protocolId", null, Types.VARCHAR),
        new CSParameter("protocolVersion", null, Types.VARCHAR),
        new CSParameter("processCd", null, Types.VARCHAR),
        new CSParameter("ProcessVer", null, Types.VARCHAR),
        new CSParameter("docVuid", null, Types.VARCHAR)
    };

    /**
     * @param kind OVERDUE or REJECTED
     * @return a page of DocumentInfo
     */
    public ResultsList selectTransactions(ClientInfo clientInfo, String kind, PagingInfo paging) throws VCDatabaseException {
        // Builds the search parameters from the paging info, based on the twelve criteria declared
        // above.
        CSParameter[] search = generatePagingCSParams(paging, EDI_REPORT_ARGS);
        // The kind must be the procedure's first argument, so the array is one longer and the
        // criteria shift to start at index 1. For example, 12 search parameters give 13 in args,
        // with P_KIND at 0.
        CSParameter[] args = new CSParameter[search.length + 1];
        args[0] = new CSParameter("P_KIND", kind, Types.VARCHAR);
        System.arraycopy(search, 0, args, 1, search.length);
        List tdsList = execPagingProc(clientInfo, "LG_EDIREPORT_CONSOLE", "selectTransactions", args, paging, true);
        // Uses DocumentDB's column mapping, so any change to that mapping also changes the rows of
        // these reports.
        return tdsList2ResultsList(tdsList, DocumentInfo.class.getName(), DocumentDB.DOCUMENT_INFO_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * Handles one activity id per call; EDIReportMgmtService calls it in a loop when given a list.
     */
    public void ignoreOverdueFA(ClientInfo clientInfo, String activityId) throws VCDatabaseException {
        execProc(clientInfo, "LG_EDIFAIGNORE_CONSOLE", "ignoreOverdueFA",
            new CSParameter[] { new CSParameter("P_ACTIVITYID", activityId, Types.VARCHAR) }, 0);
    }
}
