package com.ibm.bcg.consoleEJB.ediReport;

import com.ibm.bcg.consoleEJB.ediReport.ediReportMgmtEJB.EDIReportMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/**
 * The EDI reports: transactions whose functional acknowledgement is overdue (which the user may
 * stop awaiting) and transactions their acknowledgement rejected.
 */
public class EDIReportMgmtService extends ServiceBase implements EDIReportMgmt {

    /**
     * @param docIds the activity ids of the transactions
     */
    public void ignoreOverdueFATransactions(ClientInfo clientInfo, List docIds) throws VCBaseException, RemoteException {
        EDIReportDB db = new EDIReportDB();
        for (Iterator it = docIds.iterator(); it.hasNext();) {
            db.ignoreOverdueFA(clientInfo, (String) it.next());
        }
    }

    public ResultsList selectOverdueFATransactions(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return new EDIReportDB().selectTransactions(clientInfo, "OVERDUE", pagingInfo);
    }

    public ResultsList selectRejectedEDITransactions(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return new EDIReportDB().selectTransactions(clientInfo, "REJECTED", pagingInfo);
    }
}
