/*
 * Exposes the EDI report business methods as a session bean. Each method forwards its arguments to
 * one EDIReportMgmtService and returns the service's result, and getModule supplies the module
 * name to SessionBeanBase.
 */
package com.ibm.bcg.consoleEJB.ediReport.ediReportMgmtEJB;

import com.ibm.bcg.consoleEJB.ediReport.EDIReportMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the EDI reports: forwards every call unchanged to one EDIReportMgmtService.
 */
public class EDIReportMgmtBean extends SessionBeanBase {
    private final static String MODULE = "adminConsole.EDIReportBean";

    /**
     * Built with each bean instance and shared by every call on it.
     */
    private EDIReportMgmtService ediReportMgmtService = new EDIReportMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * Forwards the whole list at once; the service then makes one database call per id, in list
     * order.
     */
    public void ignoreOverdueFATransactions(ClientInfo clientInfo, List docIds) throws VCBaseException, RemoteException {
        ediReportMgmtService.ignoreOverdueFATransactions(clientInfo, docIds);
    }

    public ResultsList selectOverdueFATransactions(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return ediReportMgmtService.selectOverdueFATransactions(clientInfo, pagingInfo);
    }

    public ResultsList selectRejectedEDITransactions(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return ediReportMgmtService.selectRejectedEDITransactions(clientInfo, pagingInfo);
    }
}
