package com.ibm.bcg.consoleEJB.report;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

/**
 * The volume report and volume analysis: the documents the gateway received, counted by their
 * state per partner pair and document types.
 */
public class ReportMgmtService extends ServiceBase {

    /**
     * @param detailLevel 1 per partner pair and document types, otherwise per partner pair
     */
    public ResultsList getVolumeSummaryReport(ClientInfo clientInfo, PagingInfo pagingInfo, int detailLevel) throws VCBaseException {
        return new ReportDB().selectVolumeSummary(clientInfo, pagingInfo, detailLevel);
    }
}
