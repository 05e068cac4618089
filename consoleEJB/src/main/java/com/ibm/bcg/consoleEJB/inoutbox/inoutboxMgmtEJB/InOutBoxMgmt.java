package com.ibm.bcg.consoleEJB.inoutbox.inoutboxMgmtEJB;

import com.ibm.bcg.consoleEJB.inoutbox.InOutBoxInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's InOutBox management bean (a partner's web inbox and outbox).
 * Every method takes the caller's ClientInfo first and declares both VCBaseException and
 * RemoteException.
 */
public interface InOutBoxMgmt extends EJBObject {

    /**
     * @return a page of InOutBoxInfo
     */
    public ResultsList getInboxDocuments(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    /**
     * @return a page of InOutBoxInfo
     */
    public ResultsList getOutboxDocuments(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    /**
     * @param partnerId the partner whose channel partners are listed
     */
    public List getChannelRelatedPartners(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException;

    /**
     * @param partnerId the partner whose folders are listed
     */
    public List getFolderList(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException;

    public List getChannelRelatedDocumentType(ClientInfo clientInfo, Integer sourceId, Integer targetId) throws VCBaseException, RemoteException;

    public InOutBoxInfo sendFile(ClientInfo clientInfo, InOutBoxInfo inoutboxInfo) throws VCBaseException, RemoteException;

    public List downloadFile(ClientInfo clientInfo, Integer id) throws VCBaseException, RemoteException;

    public void removeFile(ClientInfo clientInfo, Integer id) throws VCBaseException, RemoteException;

    /**
     * @param resendFileIds the ids of the files to send again, as the screen lists them
     */
    public void resendFiles(ClientInfo clientInfo, String resendFileIds) throws VCBaseException, RemoteException;

    public void updateStatus(ClientInfo clientInfo, Integer id, int status) throws VCBaseException, RemoteException;
}
