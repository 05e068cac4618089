/*
 * Serves the web inbox and outbox screens on the server side. Each method of the InOutBoxMgmt
 * remote view has a method here with the same signature, which passes its arguments, unchanged and
 * in order, to one InOutBoxMgmtService and returns that service's result. Results and exceptions
 * therefore come straight from the service. The only state is that service instance, created with
 * the bean and used by every call the instance handles.
 */
package com.ibm.bcg.consoleEJB.inoutbox.inoutboxMgmtEJB;

import com.ibm.bcg.consoleEJB.inoutbox.InOutBoxInfo;
import com.ibm.bcg.consoleEJB.inoutbox.InOutBoxMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the web inbox and outbox screens: forwards every call unchanged to one
 * InOutBoxMgmtService.
 */
public class InOutBoxMgmtBean extends SessionBeanBase {
    private final static String MODULE = "adminConsole.InOutBoxBean";

    /**
     * One service per bean instance, built at field initialization, so it exists before any
     * business method runs.
     */
    private InOutBoxMgmtService inoutBoxMgmtService = new InOutBoxMgmtService();

    /**
     * Gives SessionBeanBase this bean's module string, MODULE.
     */
    @Override
    public String getModule() {
        return MODULE;
    }

    public ResultsList getInboxDocuments(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return inoutBoxMgmtService.getInboxDocuments(clientInfo, pagingInfo);
    }

    public ResultsList getOutboxDocuments(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return inoutBoxMgmtService.getOutboxDocuments(clientInfo, pagingInfo);
    }

    public List getChannelRelatedPartners(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {
        return inoutBoxMgmtService.getChannelRelatedPartners(clientInfo, partnerId);
    }

    public List getFolderList(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {
        return inoutBoxMgmtService.getFolderList(clientInfo, partnerId);
    }

    public List getChannelRelatedDocumentType(ClientInfo clientInfo, Integer sourceId, Integer targetId) throws VCBaseException, RemoteException {
        return inoutBoxMgmtService.getChannelRelatedDocumentType(clientInfo, sourceId, targetId);
    }

    public InOutBoxInfo sendFile(ClientInfo clientInfo, InOutBoxInfo inoutboxInfo) throws VCBaseException, RemoteException {
        return inoutBoxMgmtService.sendFile(clientInfo, inoutboxInfo);
    }

    public List downloadFile(ClientInfo clientInfo, Integer id) throws VCBaseException, RemoteException {
        return inoutBoxMgmtService.downloadFile(clientInfo, id);
    }

    public void removeFile(ClientInfo clientInfo, Integer id) throws VCBaseException, RemoteException {
        inoutBoxMgmtService.removeFile(clientInfo, id);
    }

    /**
     * The id list stays one String here; any splitting of it is left to the service.
     */
    public void resendFiles(ClientInfo clientInfo, String resendFileIds) throws VCBaseException, RemoteException {
        inoutBoxMgmtService.resendFiles(clientInfo, resendFileIds);
    }

    /**
     * status is a plain int code, passed on without a range check.
     */
    public void updateStatus(ClientInfo clientInfo, Integer id, int status) throws VCBaseException, RemoteException {
        inoutBoxMgmtService.updateStatus(clientInfo, id, status);
    }
}
