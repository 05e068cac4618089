/*
 * Declares the remote contract that console screens use to reach the document viewer back end. It
 * covers single-document lookups (document, raw message, HTTP header, errors, acknowledgements,
 * gap analysis), paged searches that take a PagingInfo and return a ResultsList, parent and child
 * tree loading, and two actions, resend and stop. Because this is a remote EJB interface, every
 * argument and result crosses the call by serialization, so the value types named here must stay
 * Serializable.
 */
package com.ibm.bcg.consoleEJB.document.documentMgmtEJB;

import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.document.GapAnalysisInfo;
import com.ibm.bcg.consoleEJB.document.Node;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the document viewer management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface DocumentMgmt extends EJBObject {
    /**
     * Takes an activity id rather than a document vuid, as findParentForAck and stopInProgressDoc
     * also do.
     */
    List findAcknowledgements(ClientInfo clientInfo, String activityId) throws VCBaseException, RemoteException;

    ResultsList findActivityEvents(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    List findAssociatedDocuments(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException;

    List findCIDXDocuments(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException;

    /**
     * Child and parent trees come back as a Hashtable; findChildTree is scoped by flow direction
     * and a page, findParentTree by flow direction and one vuid.
     */
    Hashtable findChildTree(ClientInfo clientInfo, int flowDirection, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    DocumentInfo findDocument(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException;

    List findDocumentErrors(ClientInfo clientInfo, String documentVuid) throws VCBaseException, RemoteException;

    GapAnalysisInfo findDocumentGapAnalysisInfo(ClientInfo clientInfo, String documentVuid) throws VCBaseException, RemoteException;

    /**
     * There are two overloads, and the second adds a list of user fields; the bean class must
     * offer both signatures so that the container can match each one.
     */
    ResultsList findDocuments(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    ResultsList findDocuments(ClientInfo clientInfo, PagingInfo pagingInfo, List userFields) throws VCBaseException, RemoteException;

    ResultsList findDocumentsFromSummary(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    HashMap findHttpHeader(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException;

    List findParentForAck(ClientInfo clientInfo, String activityId) throws VCBaseException, RemoteException;

    Hashtable findParentTree(ClientInfo clientInfo, int flowDirection, String vuId) throws VCBaseException, RemoteException;

    byte[] findRawMsg(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException;

    Hashtable findRawMsgTable(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException;

    void loadChilds(ClientInfo clientInfo, Node parent, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    void loadParent(ClientInfo clientInfo, Node child, String vuId) throws VCBaseException, RemoteException;

    void resendDoc(ClientInfo clientInfo, HashMap docMap) throws VCBaseException, RemoteException;

    /**
     * statusCd is a boxed Integer, so callers may pass null where a primitive int could not go.
     */
    void stopInProgressDoc(ClientInfo clientInfo, String activityId, String toVuid, Integer statusCd, String gatewayId) throws VCBaseException, RemoteException;
}
