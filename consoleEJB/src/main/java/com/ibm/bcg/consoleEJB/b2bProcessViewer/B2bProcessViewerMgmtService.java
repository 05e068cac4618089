package com.ibm.bcg.consoleEJB.b2bProcessViewer;

import com.ibm.bcg.consoleEJB.b2bProcessViewer.b2bProcessViewerMgmtEJB.B2bProcessViewerMgmt;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ConsoleProperties;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.bcg.util.DocumentProcessingImpl;
import com.ibm.bcg.util.ReceiverFileUtil;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The ebMS viewer (conversations and their documents) and the ebMS details of the document viewer.
 * A ping or status request is handed to the gateway as a generated document; the pong status is
 * read back from the ebMS log.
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

    /**
     * The Test partner connection page's answer to its latest Ping, as the gateway's ebMS part logs
     * them (LG_B2BPROCESS_HDR): the page passes the Ping's partners and its action name "Ping".
     *
     * @return the Pong answering the latest Ping from senderPartnerId to the partner
     *         senderDeliveryChannelId (action type 2, state 0 in process, 1 received, 2 failed),
     *         else that Ping (action type 1, state 0 initiated, 1 sent, 2 failed), with the time it
     *         was logged; null if no Ping was logged
     */
    public B2bProcessDocumentInfo getPongResponseStatus(ClientInfo clientInfo, Integer senderPartnerId, Integer senderDeliveryChannelId,
            String messengerActivityId) throws VCBaseException, RemoteException {
        return new B2bProcessViewerDB().selectPongResponse(clientInfo, senderPartnerId, senderDeliveryChannelId, messengerActivityId);
    }

    /**
     * @return a page of conversations, each as its first document
     */
    public ResultsList getProcessDocuments(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return new B2bProcessViewerDB().selectProcesses(clientInfo, pagingInfo);
    }

    /**
     * Hands the gateway a generated ebMS Ping (action type 1) or StatusRequest (other types, about
     * the document tpDocId of the conversation) from the info's partner to its other partner, as a
     * receiver hands on a document: an empty content with its metadata in the gateway's inbound
     * folder, bcg.console.vtp.RouterIn. The gateway's ebMS channel parse takes the request's codes
     * (410015, 410016) and the status code as its status id.
     *
     * @return the info, with the time of the request
     */
    public B2bProcessDocumentInfo setPingRequestStatus(ClientInfo clientInfo, B2bProcessDocumentInfo b2bProcessDocumentInfo)
        throws VCBaseException, RemoteException {
        B2bProcessDocumentInfo info = b2bProcessDocumentInfo;
        ConsoleProperties.updateProperties();
        String routerIn;
        try {
            routerIn = ConsoleProperties.getInstance().getProp("bcg.console.vtp.RouterIn");
        } catch (Exception e) {
            throw failure(e.getMessage());
        }
        if (routerIn == null)
            throw failure("bcg.console.vtp.RouterIn is not set");
        boolean ping = info.getActionTypeId() != null && info.getActionTypeId().intValue() == 1;
        HashMap metadata = new HashMap();
        metadata.put(ReceiverFileUtil.VUID_META, new VUID().getMessageID());
        metadata.put("DAELocation", routerIn);
        metadata.put("BCG_Generated", "true");
        metadata.put("x-aux-StatusCode", ping ? "410015" : "410016");
        metadata.put("FromPartnerId", String.valueOf(info.getFromPartnerId()));
        metadata.put("ToPartnerId", String.valueOf(info.getToPartnerId()));
        metadata.put("ReceivedDocumentTimestamp", Long.toString(System.currentTimeMillis()));
        if (info.getStatusCode() != null)
            metadata.put("x-aux-statusId", info.getStatusCode().toString());
        if (info.getDestinationType() != null) {
            metadata.put("x-aux-production", info.getDestinationType());
            metadata.put("ReceiverDestinationType", info.getDestinationType());
        }
        if (!ping) {
            metadata.put("RefToMessageId", info.getTpDocId());
            if (info.getConversationId() != null)
                metadata.put("ProcessId", info.getConversationId());
        }
        if (new DocumentProcessingImpl().process(new byte[0], (HashMap) null, metadata) != DocumentProcessingImpl.SUCCESS)
            throw failure(info.getActionName() + " not written to " + routerIn);
        info.setStatusRequestTimeStamp(new Timestamp(System.currentTimeMillis()).toString());
        return info;
    }

    private VCBaseException failure(String message) {
        EventInfo event = new EventInfo();
        event.argString = message;
        event.generatedBy = getClass().getName();
        return new VCBaseException(event);
    }
}
