/*
 * Forwards ebMS CPA requests from the console to the inherited ebmsDocumentMgmt object: partner
 * validation and upload, a paged list, lookups by agreement id or partner pair, and removal. Each
 * method calls initEbmsDocumentMgmt when the field is null, delegates, and in a finally block
 * passes the field to close. Because close is in finally, it runs after success, after failure,
 * and even when initialization throws. This class does not reset the field after close, so the
 * next call's null check sees whatever value the field then holds.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.ebms.EBMSUploadInfo;
import com.ibm.bcg.consoleEJB.ebms.EbmsCpaInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

/*
 * This class is a facade for the EbmsDocumentMgmt.
 */
public class EbmsDocumentUI extends BaseUI {

    public static final String copyright = "Licensed Material - Property of ExampleSoft " + //$NON-NLS-1$
            ", 5724-L68, 5724-L69. " + //$NON-NLS-1$
            " (C) Copyright ExampleSoft 2006,2007 - All Rights Reserved. " + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with ExampleSoft."; //$NON-NLS-1$

    /**
     * The result replaces the parameter and is returned, so the caller gets the management
     * object's EBMSUploadInfo, which need not be the instance passed in; failures are rethrown
     * with no logging.
     */
    public EBMSUploadInfo validatePartners(ClientInfo clientInfo, EBMSUploadInfo ebmsUploadInfo)
            throws Exception {
        try {
            if (ebmsDocumentMgmt == null) {
                initEbmsDocumentMgmt();
            }
            ebmsUploadInfo = ebmsDocumentMgmt.validatePartners(clientInfo, ebmsUploadInfo);
            return ebmsUploadInfo;
        } catch (Exception e) {
            throw e;
        } finally {
            close(ebmsDocumentMgmt);
        }
    }

    /**
     * Follows the same flow as validatePartners: it rethrows without logging and returns whatever
     * EBMSUploadInfo the upload gives back.
     */
    public EBMSUploadInfo uploadCPA(ClientInfo clientInfo, EBMSUploadInfo ebmsUploadInfo)
            throws Exception {
        try {
            if (ebmsDocumentMgmt == null) {
                initEbmsDocumentMgmt();
            }
            ebmsUploadInfo = ebmsDocumentMgmt.uploadCPA(clientInfo, ebmsUploadInfo);
            return ebmsUploadInfo;
        } catch (Exception e) {
            throw e;
        } finally {
            close(ebmsDocumentMgmt);
        }
    }

    /**
     * The PagingInfo is forwarded as is, and the returned ResultsList holds whatever page the
     * management object selects.
     */
    public ResultsList getEbmsList(ClientInfo clientInfo, PagingInfo pagingInfo) throws Exception {
        try {
            if (ebmsDocumentMgmt == null) {
                initEbmsDocumentMgmt();
            }
            return ebmsDocumentMgmt.getEbmsList(clientInfo, pagingInfo);
        } catch (Exception e) {
            // Logging depends on the VERBOSE flag, so with it off the exception reaches the caller
            // with no log line from this class.
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getEbmsList(): " + e); //$NON-NLS-1$
            }
            throw e;
        } finally {
            close(ebmsDocumentMgmt);
        }
    }

    /**
     * This method and getEbmsCpa both use the agreement id as the key and differ only in which
     * management method they call.
     */
    public EbmsCpaInfo getEbmsCpaSummary(ClientInfo clientInfo, Integer agreementId) throws Exception {
        try {
            if (ebmsDocumentMgmt == null) {
                initEbmsDocumentMgmt();
            }
            return ebmsDocumentMgmt.getEbmsCpaSummary(clientInfo, agreementId);
        } catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getEbmsCpaSummary(): " + e); 
            }
            throw e;
        } finally {
            close(ebmsDocumentMgmt);
        }
    }
    
    public EbmsCpaInfo getEbmsCpa(ClientInfo clientInfo, Integer agreementId) throws Exception {
        try {
            if (ebmsDocumentMgmt == null) {
                initEbmsDocumentMgmt();
            }
            return ebmsDocumentMgmt.getEbmsCpa(clientInfo, agreementId);
        } catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getEbmsCpa(): " + e); 
            }
            throw e;
        } finally {
            close(ebmsDocumentMgmt);
        }
    }

    /**
     * Partner names are passed positionally, partnerA then partnerB; nothing here normalizes their
     * order or checks them for null.
     */
    public EbmsCpaInfo getCPAPartnerAgreement(ClientInfo clientInfo, String partnerA, String partnerB) throws Exception {
        try {
            if (ebmsDocumentMgmt == null) {
                initEbmsDocumentMgmt();
            }
            return ebmsDocumentMgmt.getCPAPartnerAgreement(clientInfo, partnerA, partnerB);
        } catch (Exception e) {
             if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getCPAPartnerAgreement(): " + e); //$NON-NLS-1$
            }
            throw e;
        } finally {
            close(ebmsDocumentMgmt);
        }
    }

    /**
     * Returns nothing, so finishing without an exception is the only sign that the removal went
     * through.
     */
    public void removeEbmsCpa(ClientInfo clientInfo, Integer agreementId) throws Exception {
         try {
            if (ebmsDocumentMgmt == null) {
                initEbmsDocumentMgmt();
            }
            ebmsDocumentMgmt.removeEbmsCpa(clientInfo, agreementId);
            
        } catch (Exception e) {
            
             if (VERBOSE) {
                logger.log(this.getClass(), 1, "In removeEbmsCpa(): " + e); //$NON-NLS-1$
            }
            throw e;
        } finally {
            close(ebmsDocumentMgmt);
        }
    }
}
