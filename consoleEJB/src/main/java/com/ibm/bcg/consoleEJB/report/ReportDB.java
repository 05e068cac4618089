/*
 * Fetches one page of the volume summary from the stored procedure LG_VOLUMESUMMARY_CONSOLE:
 * document counts and sizes per partner pair, optionally split by package, protocol and process.
 * selectVolumeSummary builds the procedure's arguments from the paging criteria using
 * VOLUME_SUMMARY_ARGS and appends the detail level. It then runs the paging call through BaseDB
 * and maps the returned rows into VolumeSummaryInfo objects using
 * VOLUME_SUMMARY_COLUMN_FIELD_MAPPING.
 */
package com.ibm.bcg.consoleEJB.report;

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
 * Data access for the reports: the documents the gateway logged, counted (procedures in
 * console-viewers.sql).
 */
public class ReportDB extends BaseDB implements Serializable {

    /**
     * Each entry pairs a result column and its SQL type with a VolumeSummaryInfo property name.
     * FRPROCESSCD and TOPROCESSCD each appear twice, so one column fills two properties; for
     * example, InitialProcessCd and InitialProcess both get the value of FRPROCESSCD. The four
     * counts are mapped as INTEGER, while the four sizes are mapped as VARCHAR.
     */
    private static final ColumnFieldMap[] VOLUME_SUMMARY_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("FRPARTNERID", Types.INTEGER, "FromPartnerId"),
        new ColumnFieldMap("FRPARTNERNAME", Types.VARCHAR, "FromPartnerName"),
        new ColumnFieldMap("TOPARTNERID", Types.INTEGER, "ToPartnerId"),
        new ColumnFieldMap("TOPARTNERNAME", Types.VARCHAR, "ToPartnerName"),
        new ColumnFieldMap("FRPACKAGENAME", Types.VARCHAR, "InitialPkgName"),
        new ColumnFieldMap("FRPACKAGEVER", Types.VARCHAR, "InitialPkgVersion"),
        new ColumnFieldMap("FRPROTOCOLNAME", Types.VARCHAR, "InitialProtocol"),
        new ColumnFieldMap("FRPROTOCOLVER", Types.VARCHAR, "InitialVersion"),
        new ColumnFieldMap("FRPROCESSCD", Types.VARCHAR, "InitialProcessCd"),
        new ColumnFieldMap("FRPROCESSCD", Types.VARCHAR, "InitialProcess"),
        new ColumnFieldMap("FRPROCESSVER", Types.VARCHAR, "InitialProcessVersion"),
        new ColumnFieldMap("TOPACKAGENAME", Types.VARCHAR, "TranslatedPkgName"),
        new ColumnFieldMap("TOPACKAGEVER", Types.VARCHAR, "TranslatedPkgVersion"),
        new ColumnFieldMap("TOPROTOCOLNAME", Types.VARCHAR, "TranslatedProtocol"),
        new ColumnFieldMap("TOPROTOCOLVER", Types.VARCHAR, "TranslatedVersion"),
        new ColumnFieldMap("TOPROCESSCD", Types.VARCHAR, "TranslatedProcessCd"),
        new ColumnFieldMap("TOPROCESSCD", Types.VARCHAR, "TranslatedProcess"),
        new ColumnFieldMap("TOPROCESSVER", Types.VARCHAR, "TranslatedProcessVersion"),
        new ColumnFieldMap("RECEIVED", Types.INTEGER, "Received"),
        new ColumnFieldMap("INPROGRESS", Types.INTEGER, "InProgress"),
        new ColumnFieldMap("SUCCESSFUL", Types.INTEGER, "Successful"),
        new ColumnFieldMap("FAILED", Types.INTEGER, "Failed"),
        new ColumnFieldMap("RECEIVEDSIZE", Types.VARCHAR, "ReceivedSize"),
        new ColumnFieldMap("INPROGRESSSIZE", Types.VARCHAR, "InProgressSize"),
        new ColumnFieldMap("SUCCESSFULSIZE", Types.VARCHAR, "SuccessfulSize"),
        new ColumnFieldMap("FAILEDSIZE", Types.VARCHAR, "FailedSize")
    };

    /** The volume report's criteria (VolumeSummaryForm.buildPagingInfo), in the procedure's order. */
    private static final CSParameter[] VOLUME_SUMMARY_ARGS = {
        new CSParameter("startDate", null, Types.TIMESTAMP),
        new CSParameter("EndDate", null, Types.TIMESTAMP),
        new CSParameter("frPartnerId", null, Types.VARCHAR),
        new CSParameter("toPartnerId", null, Types.VARCHAR),
        new CSParameter("srcTrgFlg", null, Types.VARCHAR),
        new CSParameter("enableFlg", null, Types.VARCHAR),
        new CSParameter("protocolName", null, Types.VARCHAR),
        new CSParameter("processCd", null, Types.VARCHAR),
        new CSParameter("ProcessVer", null, Types.VARCHAR),
        new CSParameter("destinationType", null, Types.VARCHAR),
        new CSParameter("packageName", null, Types.VARCHAR),
        new CSParameter("packageVersion", null, Types.VARCHAR)
    };

    /**
     * @param detailLevel 1 per partner pair and document types, otherwise per partner pair
     * @return a page of VolumeSummaryInfo
     */
    public ResultsList selectVolumeSummary(ClientInfo clientInfo, PagingInfo paging, int detailLevel) throws VCDatabaseException {
        CSParameter[] search = generatePagingCSParams(paging, VOLUME_SUMMARY_ARGS);
        // With n parameters returned by generatePagingCSParams, args gets n+1 slots. The copy
        // keeps those parameters at indexes 0 to n-1 in their returned order, and P_DETAIL goes
        // into index n after all of them; for example, 12 search parameters put P_DETAIL at index
        // 12.
        CSParameter[] args = new CSParameter[search.length + 1];
        System.arraycopy(search, 0, args, 0, search.length);
        // detailLevel is boxed and passed on unchecked, so any int value reaches the procedure.
        args[search.length] = new CSParameter("P_DETAIL", Integer.valueOf(detailLevel), Types.INTEGER);
        // The same paging object goes into both the call and the conversion below, so the
        // ResultsList is built against the page that was requested. The row class is given to the
        // conversion by its name as a string.
        List tdsList = execPagingProc(clientInfo, "LG_VOLUMESUMMARY_CONSOLE", "selectVolumeSummary", args, paging, true);
        return tdsList2ResultsList(tdsList, VolumeSummaryInfo.class.getName(), VOLUME_SUMMARY_COLUMN_FIELD_MAPPING, paging);
    }
}
