/*
 * Implements the document viewer session bean by pure delegation: each business method passes its
 * arguments straight to the service and returns its result, with no checks, logging or conversion
 * in between. VCBaseException and RemoteException raised by the service reach the caller as they
 * are. The class does not implement DocumentMgmt; under the EJB 2 model the container matches
 * remote interface methods to bean methods by name and parameter types. Any signature change must
 * therefore be made here and in DocumentMgmt together, or the remote call no longer finds its bean
 * method.
 */
package com.ibm.bcg.consoleEJB.document.documentMgmtEJB;

import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.document.DocumentMgmtService;
import com.ibm.bcg.consoleEJB.document.GapAnalysisInfo;
import com.ibm.bcg.consoleEJB.document.Node;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Session bean of the document viewer: forwards every call unchanged to one DocumentMgmtService.
 */
public class DocumentMgmtBean extends SessionBeanBase {
    /**
     * Module name returned by getModule; keeping it in one constant gives the override below a
     * single source.
     */
    private final static String MODULE = "adminConsole.DocumentBean";

    /**
     * Created once per bean instance when the container constructs it, and reused by every call
     * that instance serves. The container runs at most one call at a time on a session bean
     * instance, so through this bean the service is never used by two threads at once.
     */
    private DocumentMgmtService documentMgmtService = new DocumentMgmtService();

    /**
     * Overrides the SessionBeanBase hook with this bean's fixed module string.
     */
    @Override
    public String getModule() {
        return MODULE;
    }

    public List findAcknowledgements(ClientInfo clientInfo, String activityId) throws VCBaseException, RemoteException {
        return documentMgmtService.findAcknowledgements(clientInfo, activityId);
    }

    public ResultsList findActivityEvents(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return documentMgmtService.findActivityEvents(clientInfo, pagingInfo);
    }

    public List findAssociatedDocuments(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        return documentMgmtService.findAssociatedDocuments(clientInfo, vuid);
    }

    public List findCIDXDocuments(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        return documentMgmtService.findCIDXDocuments(clientInfo, vuid);
    }

    /**
     * flowDirection is a plain int passed through as is; no range is checked here.
     */
    public Hashtable findChildTree(ClientInfo clientInfo, int flowDirection, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return documentMgmtService.findChildTree(clientInfo, flowDirection, pagingInfo);
    }

    public DocumentInfo findDocument(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        return documentMgmtService.findDocument(clientInfo, vuid);
    }

    public List findDocumentErrors(ClientInfo clientInfo, String documentVuid) throws VCBaseException, RemoteException {
        return documentMgmtService.findDocumentErrors(clientInfo, documentVuid);
    }

    public GapAnalysisInfo findDocumentGapAnalysisInfo(ClientInfo clientInfo, String documentVuid) throws VCBaseException, RemoteException {
        return documentMgmtService.findDocumentGapAnalysisInfo(clientInfo, documentVuid);
    }

    /**
     * This overload and the next mirror the remote interface; the container picks the bean method
     * whose parameter list matches, so removing either one breaks the matching remote call.
     */
    public ResultsList findDocuments(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return documentMgmtService.findDocuments(clientInfo, pagingInfo);
    }

    public ResultsList findDocuments(ClientInfo clientInfo, PagingInfo pagingInfo, List userFields) throws VCBaseException, RemoteException {
        return documentMgmtService.findDocuments(clientInfo, pagingInfo, userFields);
    }

    public ResultsList findDocumentsFromSummary(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return documentMgmtService.findDocumentsFromSummary(clientInfo, pagingInfo);
    }

    public HashMap findHttpHeader(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        return documentMgmtService.findHttpHeader(clientInfo, vuid);
    }

    public List findParentForAck(ClientInfo clientInfo, String activityId) throws VCBaseException, RemoteException {
        return documentMgmtService.findParentForAck(clientInfo, activityId);
    }

    public Hashtable findParentTree(ClientInfo clientInfo, int flowDirection, String vuId) throws VCBaseException, RemoteException {
        return documentMgmtService.findParentTree(clientInfo, flowDirection, vuId);
    }

    public byte[] findRawMsg(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        return documentMgmtService.findRawMsg(clientInfo, vuid);
    }

    public Hashtable findRawMsgTable(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        return documentMgmtService.findRawMsgTable(clientInfo, vuid);
    }

    public void loadChilds(ClientInfo clientInfo, Node parent, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        documentMgmtService.loadChilds(clientInfo, parent, pagingInfo);
    }

    public void loadParent(ClientInfo clientInfo, Node child, String vuId) throws VCBaseException, RemoteException {
        documentMgmtService.loadParent(clientInfo, child, vuId);
    }

    /**
     * docMap is handed on without being read or copied here.
     */
    public void resendDoc(ClientInfo clientInfo, HashMap docMap) throws VCBaseException, RemoteException {
        documentMgmtService.resendDoc(clientInfo, docMap);
    }

    /**
     * statusCd goes on as the boxed Integer it arrived as, so a null reaches the service
     * unchanged.
     */
    public void stopInProgressDoc(ClientInfo clientInfo, String activityId, String toVuid, Integer statusCd, String gatewayId) throws VCBaseException, RemoteException {
        documentMgmtService.stopInProgressDoc(clientInfo, activityId, toVuid, statusCd, gatewayId);
    }
}
