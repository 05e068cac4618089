/*
 * Exposes the RosettaNet process operations as a session bean. Each method passes its arguments to
 * one RNProcessMgmtService that the bean creates with itself, and returns that service's result or
 * exception unchanged. The results come from RNProcessDB via stored procedures.
 */
package com.ibm.bcg.consoleEJB.rnProcess.rnProcessMgmtEJB;

import com.ibm.bcg.consoleEJB.rnProcess.RNDocumentInfo;
import com.ibm.bcg.consoleEJB.rnProcess.RNProcessMgmtService;
import com.ibm.bcg.consoleEJB.rnProcess.RNProcessSummaryInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the RNProcess area: forwards every call unchanged to one RNProcessMgmtService.
 */
public class RNProcessMgmtBean extends SessionBeanBase {
    /**
     * getModule returns this name to SessionBeanBase.
     */
    private final static String MODULE = "adminConsole.RNProcessBean";

    /**
     * Created once per bean instance and shared by all its calls.
     */
    private RNProcessMgmtService rNProcessMgmtService = new RNProcessMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public List findProcessDocuments(ClientInfo clientInfo, Integer rnProcessId) throws VCBaseException, RemoteException {
        return rNProcessMgmtService.findProcessDocuments(clientInfo, rnProcessId);
    }

    public List findRNCount(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        // The service runs the count at level 1 and keeps only the page's rows.
        return rNProcessMgmtService.findRNCount(clientInfo, pagingInfo);
    }

    public ResultsList findRNDetailSummary(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        // The service runs the same count procedure at level 2.
        return rNProcessMgmtService.findRNDetailSummary(clientInfo, pagingInfo);
    }

    public RNDocumentInfo findRNDocument(ClientInfo clientInfo, String documentId) throws VCBaseException, RemoteException {
        // Despite the parameter's name, the service looks the header up by activity id.
        return rNProcessMgmtService.findRNDocument(clientInfo, documentId);
    }

    public List findRNProcessSummary(ClientInfo clientInfo, RNProcessSummaryInfo summaryInfo) throws VCBaseException, RemoteException {
        // The service always throws a "not available" VCBaseException here, so this call never
        // returns.
        return rNProcessMgmtService.findRNProcessSummary(clientInfo, summaryInfo);
    }

    public ResultsList findRNProcesses(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return rNProcessMgmtService.findRNProcesses(clientInfo, pagingInfo);
    }

    public List findRNProcessesByChoreography(ClientInfo clientInfo, Integer choreographyId) throws VCBaseException, RemoteException {
        // At most one element comes back: the process's first document.
        return rNProcessMgmtService.findRNProcessesByChoreography(clientInfo, choreographyId);
    }
}
