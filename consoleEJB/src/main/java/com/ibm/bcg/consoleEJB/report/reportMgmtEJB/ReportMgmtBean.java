/*
 * Runs the report calls inside the EJB container by handing each one to a ReportMgmtService the
 * bean creates with itself. The bean keeps no state of its own beyond that service.
 */
package com.ibm.bcg.consoleEJB.report.reportMgmtEJB;

import com.ibm.bcg.consoleEJB.report.ReportMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;

/**
 * Session bean of the reports: forwards every call unchanged to one ReportMgmtService.
 */
public class ReportMgmtBean extends SessionBeanBase {
    /**
     * getModule returns this name to SessionBeanBase.
     */
    private final static String MODULE = "adminConsole.ReportBean";

    /**
     * Created once per bean instance and used by every call on it.
     */
    private ReportMgmtService reportMgmtService = new ReportMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public ResultsList getVolumeSummaryReport(ClientInfo clientInfo, PagingInfo pagingInfo, int detailLevel)
        throws VCBaseException, RemoteException {
        // Passes the arguments and result through unchanged, and lets the service's exceptions
        // propagate to the caller.
        return reportMgmtService.getVolumeSummaryReport(clientInfo, pagingInfo, detailLevel);
    }
}
