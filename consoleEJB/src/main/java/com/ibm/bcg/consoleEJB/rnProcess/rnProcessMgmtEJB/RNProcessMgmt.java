/*
 * Declares the remote calls of the RosettaNet screens. They cover a document's header, a process's
 * documents, the two count report levels, the paged process search and the process lookup by
 * choreography id. RNProcessMgmtService implements these calls, and RNProcessMgmtBean forwards
 * each one to it.
 */
package com.ibm.bcg.consoleEJB.rnProcess.rnProcessMgmtEJB;

import com.ibm.bcg.consoleEJB.rnProcess.RNDocumentInfo;
import com.ibm.bcg.consoleEJB.rnProcess.RNProcessSummaryInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's RNProcess management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface RNProcessMgmt extends EJBObject {

    /**
     * rnProcessId is the header's ROWID, and the documents come back as RNDocumentInfo.
     */
    public List findProcessDocuments(ClientInfo clientInfo, Integer rnProcessId) throws VCBaseException, RemoteException;

    /**
     * Returns only the rows of the level 1 count page, so the paging totals of the ResultsList are
     * dropped.
     */
    public List findRNCount(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    /**
     * The level 2 count, returned as a whole ResultsList with its paging data.
     */
    public ResultsList findRNDetailSummary(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    public RNDocumentInfo findRNDocument(ClientInfo clientInfo, String documentId) throws VCBaseException, RemoteException;

    /**
     * The service always throws a VCBaseException saying the method is not available.
     */
    public List findRNProcessSummary(ClientInfo clientInfo, RNProcessSummaryInfo summaryInfo) throws VCBaseException, RemoteException;

    public ResultsList findRNProcesses(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    /**
     * Returns an empty list or a list holding only the process's first document.
     */
    public List findRNProcessesByChoreography(ClientInfo clientInfo, Integer choreographyId) throws VCBaseException, RemoteException;
}
