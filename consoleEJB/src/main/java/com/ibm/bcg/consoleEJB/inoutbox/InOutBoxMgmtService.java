package com.ibm.bcg.consoleEJB.inoutbox;

import com.ibm.bcg.consoleEJB.inoutbox.inoutboxMgmtEJB.InOutBoxMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;

/**
 * A partner's web box. The inbox holds what the gateway's WebBox gateway delivered to the partner
 * (downloaded and removed here); the outbox what the partner sends for the gateway, which the web
 * box receiver picks up while its status is submitted (0), and sets in progress; a stopped file
 * (3) is no longer picked up, a resent one is submitted again.
 */
public class InOutBoxMgmtService extends ServiceBase implements InOutBoxMgmt {

    /** The status of a file waiting for the web box receiver. */
    static final int SUBMITTED = 0;

    private final InOutBoxDB db = new InOutBoxDB();

    public ResultsList getInboxDocuments(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return db.selectInbox(clientInfo, search(pagingInfo, "P_PARTNERID"), search(pagingInfo, "P_PARTNERNAME"),
            search(pagingInfo, "P_DESTINATIONID"), pagingInfo);
    }

    public ResultsList getOutboxDocuments(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return db.selectOutbox(clientInfo, search(pagingInfo, "P_PARTNERID"), search(pagingInfo, "P_PARTNERNAME"), pagingInfo);
    }

    public List getChannelRelatedPartners(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {
        return db.selectPartnersTo(clientInfo, partnerId);
    }

    public List getFolderList(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {
        return db.selectFolders(clientInfo, partnerId);
    }

    public List getChannelRelatedDocumentType(ClientInfo clientInfo, Integer sourceId, Integer targetId) throws VCBaseException, RemoteException {
        return db.selectDocumentTypes(clientInfo, sourceId, targetId);
    }

    /** Puts the file in the outbox for the web box receiver; the returned info carries its id. */
    public InOutBoxInfo sendFile(ClientInfo clientInfo, InOutBoxInfo inoutboxInfo) throws VCBaseException, RemoteException {
        inoutboxInfo.setId(db.insertOutbox(clientInfo, inoutboxInfo));
        return inoutboxInfo;
    }

    public List downloadFile(ClientInfo clientInfo, Integer id) throws VCBaseException, RemoteException {
        return db.selectContent(clientInfo, id);
    }

    public void removeFile(ClientInfo clientInfo, Integer id) throws VCBaseException, RemoteException {
        db.deleteInbox(clientInfo, id);
    }

    /** @param resendFileIds outbox ids separated by commas */
    public void resendFiles(ClientInfo clientInfo, String resendFileIds) throws VCBaseException, RemoteException {
        if (resendFileIds == null) {
            return;
        }
        String[] ids = resendFileIds.split(",");
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].trim().length() > 0) {
                db.updateOutboxStatus(clientInfo, Integer.valueOf(ids[i].trim()), SUBMITTED);
            }
        }
    }

    public void updateStatus(ClientInfo clientInfo, Integer id, int status) throws VCBaseException, RemoteException {
        db.updateOutboxStatus(clientInfo, id, status);
    }

    private static Object search(PagingInfo paging, String name) {
        for (int i = 0; paging.searchCols != null && i < paging.searchCols.length; i++) {
            if (paging.searchCols[i] != null && name.equalsIgnoreCase(paging.searchCols[i].searchColName)) {
                return paging.searchCols[i].searchColValue;
            }
        }
        return null;
    }
}
