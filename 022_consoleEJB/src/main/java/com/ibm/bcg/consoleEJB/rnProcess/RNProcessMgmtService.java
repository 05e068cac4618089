package com.ibm.bcg.consoleEJB.rnProcess;

import com.ibm.bcg.consoleEJB.rnProcess.rnProcessMgmtEJB.RNProcessMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The RosettaNet details of the document and event viewers, and the RosettaNet process search (the
 * system summary counts with it). The process viewer's details, counts and summaries are not
 * written yet: they report so.
 */
public class RNProcessMgmtService extends ServiceBase implements RNProcessMgmt {

    public RNDocumentInfo findRNDocument(ClientInfo clientInfo, String documentId) throws VCBaseException, RemoteException {
        return new RNProcessDB().selectRNDocument(clientInfo, documentId);
    }

    public List findProcessDocuments(ClientInfo clientInfo, Integer rnProcessId) throws VCBaseException, RemoteException {
        throw notAvailable("findProcessDocuments");
    }

    public List findRNCount(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        throw notAvailable("findRNCount");
    }

    public ResultsList findRNDetailSummary(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        throw notAvailable("findRNDetailSummary");
    }

    public List findRNProcessSummary(ClientInfo clientInfo, RNProcessSummaryInfo summaryInfo) throws VCBaseException, RemoteException {
        throw notAvailable("findRNProcessSummary");
    }

    public ResultsList findRNProcesses(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return new RNProcessDB().selectRNProcesses(clientInfo, pagingInfo);
    }

    public List findRNProcessesByChoreography(ClientInfo clientInfo, Integer choreographyId) throws VCBaseException, RemoteException {
        throw notAvailable("findRNProcessesByChoreography");
    }

    private VCBaseException notAvailable(String method) {
        EventInfo event = new EventInfo();
        event.argString = method + " is not available";
        event.generatedBy = getClass().getName();
        return new VCBaseException(event);
    }
}
