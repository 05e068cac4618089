/*
 * Implements the ebMS CPA business methods as a session bean. Each method passes its arguments
 * unchanged to one EbmsDocumentMgmtService held in a field and returns that service's result, so
 * all logic and data access stay in the service. The bean adds only the module name that
 * SessionBeanBase reads through the overridden getModule.
 */
package com.ibm.bcg.consoleEJB.ebms.ebmsViewerMgmtEJB;

import com.ibm.bcg.consoleEJB.ebms.EBMSUploadInfo;
import com.ibm.bcg.consoleEJB.ebms.EbmsCpaInfo;
import com.ibm.bcg.consoleEJB.ebms.EbmsDocumentMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;

/**
 * Session bean of the ebMS CPA area: forwards every call to one EbmsDocumentMgmtService.
 */
public class EbmsDocumentMgmtBean extends SessionBeanBase {

    /**
     * Returned by getModule as this bean's module name; it does not match the class name.
     */
    private final static String MODULE = "adminConsole.EbmsDocumentBean";

    /**
     * Built once with each bean instance and used by every call on that instance; the bean holds
     * no other state.
     */
    private EbmsDocumentMgmtService ebmsDocumentMgmtService = new EbmsDocumentMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public EbmsCpaInfo getCPAPartnerAgreement(ClientInfo clientInfo, String partnerA, String partnerB) throws VCBaseException, RemoteException {
        return ebmsDocumentMgmtService.getCPAPartnerAgreement(clientInfo, partnerA, partnerB);
    }

    public EbmsCpaInfo getEbmsCpa(ClientInfo clientInfo, Integer agreementId) throws VCBaseException, RemoteException {
        return ebmsDocumentMgmtService.getEbmsCpa(clientInfo, agreementId);
    }

    public EbmsCpaInfo getEbmsCpaSummary(ClientInfo clientInfo, Integer agreementId) throws VCBaseException, RemoteException {
        return ebmsDocumentMgmtService.getEbmsCpaSummary(clientInfo, agreementId);
    }

    public ResultsList getEbmsList(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return ebmsDocumentMgmtService.getEbmsList(clientInfo, pagingInfo);
    }

    /**
     * No method here catches anything, so a VCBaseException from the service reaches the remote
     * caller unchanged.
     */
    public void removeEbmsCpa(ClientInfo clientInfo, Integer agreementId) throws VCBaseException, RemoteException {
        ebmsDocumentMgmtService.removeEbmsCpa(clientInfo, agreementId);
    }

    public EBMSUploadInfo uploadCPA(ClientInfo clientInfo, EBMSUploadInfo eBMSUploadInfo) throws VCBaseException, RemoteException {
        return ebmsDocumentMgmtService.uploadCPA(clientInfo, eBMSUploadInfo);
    }

    /**
     * The EBMSUploadInfo the caller receives is whatever the service returns, not necessarily the
     * object passed in.
     */
    public EBMSUploadInfo validatePartners(ClientInfo clientInfo, EBMSUploadInfo eBMSUploadInfo) throws VCBaseException, RemoteException {
        return ebmsDocumentMgmtService.validatePartners(clientInfo, eBMSUploadInfo);
    }
}
