package com.ibm.bcg.consoleEJB.document;

import com.ibm.bcg.consoleEJB.document.documentMgmtEJB.DocumentMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * The document viewer's business logic over the documents the gateway logged. The document trees,
 * raw messages, gap analysis, volume summaries, resend and stop are not written yet: they report
 * so to the caller.
 */
public class DocumentMgmtService extends ServiceBase implements DocumentMgmt {

    public ResultsList findDocuments(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        logger.log(getClass(), 3, "findDocuments() begin........");
        return new DocumentDB().selectDocuments(clientInfo, pagingInfo);
    }

    /** The user-defined search fields are not among the criteria yet; the search is the same. */
    public ResultsList findDocuments(ClientInfo clientInfo, PagingInfo pagingInfo, List userFields)
        throws VCBaseException, RemoteException {
        return findDocuments(clientInfo, pagingInfo);
    }

    /**
     * @param vuid the document's activity id
     * @return the document with its validation errors, or null if there is none
     */
    public DocumentInfo findDocument(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        DocumentDB db = new DocumentDB();
        List list = db.selectDocuments(clientInfo, vuid, null);
        if (list.isEmpty()) {
            return null;
        }
        DocumentInfo info = (DocumentInfo) list.get(0);
        if (info.getHasValidationErrors()) {
            info.setValidationErrors(db.selectDocumentErrors(clientInfo, vuid));
        }
        return info;
    }

    public ResultsList findActivityEvents(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return new DocumentDB().selectActivityEvents(clientInfo, pagingInfo);
    }

    public List findDocumentErrors(ClientInfo clientInfo, String documentVuid) throws VCBaseException, RemoteException {
        return new DocumentDB().selectDocumentErrors(clientInfo, documentVuid);
    }

    /** The synchronous request or response of the document. */
    public List findAssociatedDocuments(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        return new DocumentDB().selectDocuments(clientInfo, vuid, "SYNC");
    }

    public List findCIDXDocuments(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        return new DocumentDB().selectDocuments(clientInfo, vuid, "CIDX");
    }

    /** The documents the document produced (acknowledgements among them). */
    public List findAcknowledgements(ClientInfo clientInfo, String activityId) throws VCBaseException, RemoteException {
        return new DocumentDB().selectDocuments(clientInfo, activityId, "CHILD");
    }

    /** The document an acknowledgement answers. */
    public List findParentForAck(ClientInfo clientInfo, String activityId) throws VCBaseException, RemoteException {
        return new DocumentDB().selectDocuments(clientInfo, activityId, "PARENT");
    }

    public Hashtable findChildTree(ClientInfo clientInfo, int flowDirection, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        throw notAvailable("findChildTree");
    }

    public Hashtable findParentTree(ClientInfo clientInfo, int flowDirection, String vuId) throws VCBaseException, RemoteException {
        throw notAvailable("findParentTree");
    }

    public void loadChilds(ClientInfo clientInfo, Node parent, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        throw notAvailable("loadChilds");
    }

    public void loadParent(ClientInfo clientInfo, Node child, String vuId) throws VCBaseException, RemoteException {
        throw notAvailable("loadParent");
    }

    public GapAnalysisInfo findDocumentGapAnalysisInfo(ClientInfo clientInfo, String documentVuid) throws VCBaseException, RemoteException {
        throw notAvailable("findDocumentGapAnalysisInfo");
    }

    public ResultsList findDocumentsFromSummary(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        throw notAvailable("findDocumentsFromSummary");
    }

    public HashMap findHttpHeader(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        throw notAvailable("findHttpHeader");
    }

    public byte[] findRawMsg(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        throw notAvailable("findRawMsg");
    }

    public Hashtable findRawMsgTable(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        throw notAvailable("findRawMsgTable");
    }

    public void resendDoc(ClientInfo clientInfo, HashMap docMap) throws VCBaseException, RemoteException {
        throw notAvailable("resendDoc");
    }

    public void stopInProgressDoc(ClientInfo clientInfo, String activityId, String toVuid, Integer statusCd, String gatewayId)
        throws VCBaseException, RemoteException {
        throw notAvailable("stopInProgressDoc");
    }

    private VCBaseException notAvailable(String method) {
        EventInfo event = new EventInfo();
        event.argString = method + " is not available";
        event.generatedBy = getClass().getName();
        return new VCBaseException(event);
    }
}
