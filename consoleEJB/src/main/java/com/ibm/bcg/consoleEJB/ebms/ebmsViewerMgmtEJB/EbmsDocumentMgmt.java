/*
 * Declares the remote business methods of the ebMS CPA bean. Callers can fetch a CPA by a pair of
 * partners or by agreement id, fetch its summary, list CPAs one page at a time, or remove one.
 * They can also upload a CPA or check its partners; both take an EBMSUploadInfo and hand one back.
 */
package com.ibm.bcg.consoleEJB.ebms.ebmsViewerMgmtEJB;

import com.ibm.bcg.consoleEJB.ebms.EBMSUploadInfo;
import com.ibm.bcg.consoleEJB.ebms.EbmsCpaInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import javax.ejb.EJBObject;

/**
 * Remote view of the ebMS CPA management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface EbmsDocumentMgmt extends EJBObject {
    EbmsCpaInfo getCPAPartnerAgreement(ClientInfo clientInfo, String partnerA, String partnerB) throws VCBaseException, RemoteException;

    EbmsCpaInfo getEbmsCpa(ClientInfo clientInfo, Integer agreementId) throws VCBaseException, RemoteException;

    EbmsCpaInfo getEbmsCpaSummary(ClientInfo clientInfo, Integer agreementId) throws VCBaseException, RemoteException;

    /**
     * The PagingInfo sent in selects the page, and the ResultsList that comes back holds it.
     */
    ResultsList getEbmsList(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    void removeEbmsCpa(ClientInfo clientInfo, Integer agreementId) throws VCBaseException, RemoteException;

    /**
     * The upload returns an EBMSUploadInfo rather than void, so the outcome reaches the caller
     * inside that object.
     */
    EBMSUploadInfo uploadCPA(ClientInfo clientInfo, EBMSUploadInfo eBMSUploadInfo) throws VCBaseException, RemoteException;

    EBMSUploadInfo validatePartners(ClientInfo clientInfo, EBMSUploadInfo eBMSUploadInfo) throws VCBaseException, RemoteException;
}
