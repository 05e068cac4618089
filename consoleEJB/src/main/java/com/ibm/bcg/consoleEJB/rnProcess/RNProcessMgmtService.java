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
import java.util.Vector;

/**
 * The RosettaNet details of the document and event viewers, the RosettaNet process search (the
 * system summary counts with it), a process's documents and the process count report.
 */
public class RNProcessMgmtService extends ServiceBase implements RNProcessMgmt {

    public RNDocumentInfo findRNDocument(ClientInfo clientInfo, String documentId) throws VCBaseException, RemoteException {
        return new RNProcessDB().selectRNDocument(clientInfo, documentId);
    }

    /**
     * @param rnProcessId a RosettaNet header (choreography id) of the process
     * @return the process's documents (RNDocumentInfo), oldest first
     */
    public List findProcessDocuments(ClientInfo clientInfo, Integer rnProcessId) throws VCBaseException, RemoteException {
        return new RNProcessDB().selectProcessDocuments(clientInfo, rnProcessId);
    }

    /**
     * @return the processes counted by state per PIP and version (RNProcessSummaryInfo)
     */
    public List findRNCount(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return new RNProcessDB().selectRNCount(clientInfo, pagingInfo, 1).results;
    }

    /**
     * @return the processes of the criteria one a line, with their state (RNProcessSummaryInfo)
     */
    public ResultsList findRNDetailSummary(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return new RNProcessDB().selectRNCount(clientInfo, pagingInfo, 2);
    }

    public List findRNProcessSummary(ClientInfo clientInfo, RNProcessSummaryInfo summaryInfo) throws VCBaseException, RemoteException {
        throw notAvailable("findRNProcessSummary");
    }

    public ResultsList findRNProcesses(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return new RNProcessDB().selectRNProcesses(clientInfo, pagingInfo);
    }

    /**
     * @param choreographyId a RosettaNet header of the process
     * @return the process, as its first document; empty if there is none
     */
    public List findRNProcessesByChoreography(ClientInfo clientInfo, Integer choreographyId) throws VCBaseException, RemoteException {
        List docs = new RNProcessDB().selectProcessDocuments(clientInfo, choreographyId);
        return docs.isEmpty() ? docs : new Vector(docs.subList(0, 1));
    }

    private VCBaseException notAvailable(String method) {
        EventInfo event = new EventInfo();
        event.argString = method + " is not available";
        event.generatedBy = getClass().getName();
        return new VCBaseException(event);
    }
}
