package com.ibm.bcg.consoleEJB.b2bProcessViewer;

import com.ibm.bcg.consoleEJB.b2bProcessViewer.b2bProcessViewerMgmtEJB.B2bProcessViewerMgmt;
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
 * The ebMS viewer (conversations and their documents) and the ebMS details of the document viewer.
 * The status request (ping) of a document is not written yet: it reports so.
 */
public class B2bProcessViewerMgmtService extends ServiceBase implements B2bProcessViewerMgmt {

    public B2bProcessDocumentInfo findB2bProcessDocument(ClientInfo clientInfo, String activityEntityId)
        throws VCBaseException, RemoteException {
        return new B2bProcessViewerDB().selectB2bProcessDocument(clientInfo, activityEntityId);
    }

    /**
     * @param choreographySequenceId a document (header) of the conversation
     * @return the conversation's documents, oldest first
     */
    public List findProcessDocuments(ClientInfo clientInfo, Integer choreographySequenceId) throws VCBaseException, RemoteException {
        return new B2bProcessViewerDB().selectConversation(clientInfo, choreographySequenceId, true);
    }

    /**
     * @param choreographyId a document (header) of the conversation
     * @return the conversation (B2bProcess: its id and destination type), empty if there is none
     */
    public List findProcessDocumentsByChoreography(ClientInfo clientInfo, Integer choreographyId) throws VCBaseException, RemoteException {
        List processes = new B2bProcessViewerDB().selectConversation(clientInfo, choreographyId, false);
        return processes.isEmpty() ? processes : new Vector(processes.subList(0, 1));
    }

    public B2bProcessDocumentInfo getPongResponseStatus(ClientInfo clientInfo, Integer senderPartnerId, Integer senderDeliveryChannelId,
            String messengerActivityId) throws VCBaseException, RemoteException {
        throw notAvailable("getPongResponseStatus");
    }

    /**
     * @return a page of conversations, each as its first document
     */
    public ResultsList getProcessDocuments(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return new B2bProcessViewerDB().selectProcesses(clientInfo, pagingInfo);
    }

    public B2bProcessDocumentInfo setPingRequestStatus(ClientInfo clientInfo, B2bProcessDocumentInfo b2bProcessDocumentInfo)
        throws VCBaseException, RemoteException {
        throw notAvailable("setPingRequestStatus");
    }

    private VCBaseException notAvailable(String method) {
        EventInfo event = new EventInfo();
        event.argString = method + " is not available";
        event.generatedBy = getClass().getName();
        return new VCBaseException(event);
    }
}
