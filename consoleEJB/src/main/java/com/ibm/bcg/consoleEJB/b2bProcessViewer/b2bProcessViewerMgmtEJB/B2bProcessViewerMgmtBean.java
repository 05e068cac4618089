/*
 * Implements the remote B2B process viewer calls by passing each one to a single
 * B2bProcessViewerMgmtService, with the same arguments in the same order, and returning its result
 * unchanged. The bean adds no checks of its own, so null arguments and VCBaseException failures
 * from the service reach the caller as they are.
 */
package com.ibm.bcg.consoleEJB.b2bProcessViewer.b2bProcessViewerMgmtEJB;

import com.ibm.bcg.consoleEJB.b2bProcessViewer.B2bProcessDocumentInfo;
import com.ibm.bcg.consoleEJB.b2bProcessViewer.B2bProcessViewerMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the B2bProcessViewer area: forwards every call unchanged to one B2bProcessViewerMgmtService.
 */
public class B2bProcessViewerMgmtBean extends SessionBeanBase {
    /**
     * Module label returned by getModule. It is not the class name, so match on this exact text.
     */
    private final static String MODULE = "adminConsole.B2bProcessViewerBean";

    /**
     * Created once with the bean instance and reused by every call on it. The bean holds no other
     * state.
     */
    private B2bProcessViewerMgmtService b2bProcessViewerMgmtService = new B2bProcessViewerMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public B2bProcessDocumentInfo findB2bProcessDocument(ClientInfo clientInfo, String activityEntityId) throws VCBaseException, RemoteException {
        return b2bProcessViewerMgmtService.findB2bProcessDocument(clientInfo, activityEntityId);
    }

    public List findProcessDocuments(ClientInfo clientInfo, Integer choreographySequenceId) throws VCBaseException, RemoteException {
        return b2bProcessViewerMgmtService.findProcessDocuments(clientInfo, choreographySequenceId);
    }

    public List findProcessDocumentsByChoreography(ClientInfo clientInfo, Integer choreographyId) throws VCBaseException, RemoteException {
        return b2bProcessViewerMgmtService.findProcessDocumentsByChoreography(clientInfo, choreographyId);
    }

    /**
     * The sender partner id, the sender delivery channel id and the messenger activity id pass
     * through in this order. The compiler would not catch a swap of the two Integers.
     */
    public B2bProcessDocumentInfo getPongResponseStatus(ClientInfo clientInfo, Integer senderPartnerId, Integer senderDeliveryChannelId, String messengerActivityId) throws VCBaseException, RemoteException {
        return b2bProcessViewerMgmtService.getPongResponseStatus(clientInfo, senderPartnerId, senderDeliveryChannelId, messengerActivityId);
    }

    public ResultsList getProcessDocuments(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return b2bProcessViewerMgmtService.getProcessDocuments(clientInfo, pagingInfo);
    }

    public B2bProcessDocumentInfo setPingRequestStatus(ClientInfo clientInfo, B2bProcessDocumentInfo b2bProcessDocumentInfo) throws VCBaseException, RemoteException {
        return b2bProcessViewerMgmtService.setPingRequestStatus(clientInfo, b2bProcessDocumentInfo);
    }
}
