package com.ibm.bcg.consoleEJB.ediReport.ediReportMgmtEJB;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the EDI report management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface EDIReportMgmt extends EJBObject {
    void ignoreOverdueFATransactions(ClientInfo clientInfo, List docIds) throws VCBaseException, RemoteException;

    ResultsList selectOverdueFATransactions(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    ResultsList selectRejectedEDITransactions(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;
}
