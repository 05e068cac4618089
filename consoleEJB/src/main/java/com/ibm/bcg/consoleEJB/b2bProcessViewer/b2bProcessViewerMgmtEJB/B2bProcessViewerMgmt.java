/*
 * Declares the remote calls a client makes on the B2B process viewer management bean: looking up
 * process documents by activity, by choreography sequence or by choreography, paging through them,
 * and reading pong or setting ping status.
 */
package com.ibm.bcg.consoleEJB.b2bProcessViewer.b2bProcessViewerMgmtEJB;

import com.ibm.bcg.consoleEJB.b2bProcessViewer.B2bProcessDocumentInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the B2B process viewer management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface B2bProcessViewerMgmt extends EJBObject {
    B2bProcessDocumentInfo findB2bProcessDocument(ClientInfo clientInfo, String activityEntityId) throws VCBaseException, RemoteException;

    /**
     * Takes a choreography sequence id. findProcessDocumentsByChoreography takes a choreography id
     * instead. Both return a plain List.
     */
    List findProcessDocuments(ClientInfo clientInfo, Integer choreographySequenceId) throws VCBaseException, RemoteException;

    List findProcessDocumentsByChoreography(ClientInfo clientInfo, Integer choreographyId) throws VCBaseException, RemoteException;

    B2bProcessDocumentInfo getPongResponseStatus(ClientInfo clientInfo, Integer senderPartnerId, Integer senderDeliveryChannelId, String messengerActivityId) throws VCBaseException, RemoteException;

    /**
     * Paged variant: the PagingInfo argument shapes the ResultsList that comes back.
     */
    ResultsList getProcessDocuments(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    B2bProcessDocumentInfo setPingRequestStatus(ClientInfo clientInfo, B2bProcessDocumentInfo b2bProcessDocumentInfo) throws VCBaseException, RemoteException;
}
