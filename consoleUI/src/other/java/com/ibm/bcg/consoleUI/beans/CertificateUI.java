/*
 * Acts as a UI-side front for the certificate management object held in certificateMgmt. Each
 * public method makes sure that object exists, forwards its arguments to a delegate method with
 * the same or a similar name, passes the result to localizeInfoDescription along with the caller's
 * ClientInfo, and then returns it. Both certificates (CertificateInfo) and certificate sets
 * (SetMgmtInfo) are handled, along with keystore parsing, where-used queries, operator default
 * sets and wizard completion. The only shared state is the certificateMgmt reference, which is
 * created on first use and reused by all later calls. When VERBOSE is set, failures are logged,
 * and they are always rethrown unchanged.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.certificate.CertificateConstants;
import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;

/**
 * Because the class implements CertificateConstants, it can use that interface's constants without
 * qualifying them.
 */
public class CertificateUI extends BaseUI implements CertificateConstants {
    public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68,5724-L69. (C) Copyright Example Corp. 2008 - All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    public static String SS_NAME = "$Workfile: CertificateUI.java $";

    public static String SS_AUTHOR = "$Author: Auser $";

    public static String SS_DATE = "$Date: 10/10/03 7:54p $";

    public static String SS_VERSION = "$Revision: 5 $";

   /**
    *  This method request's a certificate using its primary key
    *
    */
    public CertificateInfo getCertificate(ClientInfo clientInfo, Integer certificateId) throws Exception {
        try {
            // The certificateMgmt reference is built lazily: the first call to any method in this
            // class runs initCertificateMgmt, and later calls reuse the same reference. An
            // exception thrown by initCertificateMgmt is caught by the catch below, in the same
            // way as one thrown by the delegate.
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // The returned object is the one the delegate produced, after localizeInfoDescription
            // has received it with the same ClientInfo. The caller therefore gets whatever state
            // that call left in it.
            CertificateInfo certificateInfo = certificateMgmt.findCertificate(clientInfo, certificateId);
            localizeInfoDescription(clientInfo, certificateInfo);
            return certificateInfo;
        } catch (Exception ex) {
            // Logging happens only when VERBOSE is true. It writes at level 1 and appends the
            // exception's toString. In every case the same exception object is rethrown, so the
            // caller sees the original type and stack trace.
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getCertificate(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's a certificate of a partner using the certificate name
    *
    */
    public CertificateInfo findCertificateByName(ClientInfo clientInfo,
                                                 Integer partnerId,
                                                 String certName) throws Exception {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // Both partnerId and certName are passed through unchanged. This method does no null
            // or empty check, so how such input is handled depends on the delegate.
            CertificateInfo certificateInfo = certificateMgmt.findCertificateByName(
                clientInfo, partnerId, certName);
            localizeInfoDescription(clientInfo, certificateInfo);
            return certificateInfo;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getCertificate(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's a list of certificates for this partner using the
    *  partner primary key and a search flag
    *
    */
    public List getPartnerCertificates(ClientInfo clientInfo,
                                       Integer partnerId, Integer searchFlg) throws Exception {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // The searchFlg value goes to the delegate as given, and its meaning is decided there.
            // The whole list, rather than each element separately, is passed to
            // localizeInfoDescription.
            List certificateList = certificateMgmt.findPartnerCertificates(
                clientInfo, partnerId, searchFlg);
            localizeInfoDescription(clientInfo, certificateList);
            return certificateList;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getPartnerCertificates(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method updates the certificate and returns the resulting CertificateInfo
    *
    */
    public CertificateInfo setCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo) throws Exception {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // The delegate returns its own CertificateInfo, held in a separate variable from the
            // argument. Callers should use the returned object, because that is the one localized
            // here.
            CertificateInfo certInfo = certificateMgmt.updateCertificate(clientInfo, certificateInfo);
            localizeInfoDescription(clientInfo, certInfo);
            return certInfo;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In setCertificate(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method inserts the new certifciate CertificateInfo
    *  @return - a resulting CertificateInfo response
    */
    public CertificateInfo createCertificate(ClientInfo clientInfo, 
        CertificateInfo certificateInfo, boolean runningInTxn) throws Exception {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // The runningInTxn flag is forwarded untouched. This layer opens no transaction of its
            // own and does not act on the flag.
            CertificateInfo certInfo = certificateMgmt.createCertificate(clientInfo, 
                certificateInfo, runningInTxn);
            localizeInfoDescription(clientInfo, certInfo);
            return certInfo;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In createCertificate(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method parses a resulting certifciate
    *
    */
    public CertificateInfo parseCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo) throws Exception
    {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // Only the object returned by the delegate is localized. The certificateInfo argument
            // is passed on without being touched in this method.
            CertificateInfo certInfo = certificateMgmt.parseCertificate(clientInfo, certificateInfo);
            localizeInfoDescription(clientInfo, certInfo);
            return certInfo;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In parseCertificate(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method removes the certifciate with the given id
    *  @return void
    */
    public void deleteCertificate(ClientInfo clientInfo, Integer certId) throws Exception
    {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
           // No result comes back, so there is nothing to localize and localizeInfoDescription is
           // skipped. The explicit return that follows has no effect on behaviour.
           certificateMgmt.removeCertificate(clientInfo, certId);
           return ;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In deleteCertificate(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method loads the list of aliases from a keystore
    *
    */
    public List loadAliasesFromKeyStore(ClientInfo clientInfo, CertificateInfo certificateInfo) throws Exception {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // The alias list is localized as a single argument, in the same way as the certificate
            // lists in the other list-returning methods.
            List aliasesList =  certificateMgmt.loadAliasesFromKeyStore(clientInfo, certificateInfo);
	    localizeInfoDescription(clientInfo,aliasesList);
            return aliasesList;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In loadAliasesFromKeyStore(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method parses a keystore certifciate
    *
    */
    public CertificateInfo parseKeystore(ClientInfo clientInfo, CertificateInfo certificateInfo) throws Exception
    {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // Keystore parsing follows the same pattern as parseCertificate: the argument is
            // passed through and only the result is localized.
            CertificateInfo certInfo =  certificateMgmt.parseKeystore(clientInfo, certificateInfo);
            localizeInfoDescription(clientInfo, certInfo);
            return certInfo;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In parseKeystore(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method Uploads a list of  certifciate
    *
    */
    public CertificateInfo uploadCertificates(ClientInfo clientInfo, CertificateInfo certInfo, boolean runningInTxn) throws Exception {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // The result is a single CertificateInfo rather than a list. The runningInTxn flag is
            // forwarded exactly as in createCertificate.
            CertificateInfo certificateInfo =  certificateMgmt.uploadCertificates(clientInfo, certInfo, runningInTxn);
            localizeInfoDescription(clientInfo, certificateInfo);
            return certificateInfo;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In uploadCertificates(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method retrives a list of certifciates by certificate type
    *
    */
    public List findCertTypeCertificates(ClientInfo clientInfo, CertificateInfo certInfo) throws Exception {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // The whole of certInfo is passed as the query argument. This method reads none of its
            // fields, so any filtering happens in the delegate.
            List certificateList =  certificateMgmt.findCertTypeCertificates(clientInfo, certInfo);
            localizeInfoDescription(clientInfo, certificateList);
            return certificateList;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In findCertTypeCertificates(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method inserts the new certifciate set SetMgmInfo
    *  @return - a resulting SetMgmtInfo response
    */
    public SetMgmtInfo createSet(ClientInfo clientInfo, 
        SetMgmtInfo setMgmtInfo) throws Exception {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // Set creation mirrors createCertificate but takes no runningInTxn flag. The
            // SetMgmtInfo returned by the delegate is the one localized and returned.
            SetMgmtInfo setMgmt = certificateMgmt.createSet(clientInfo, 
                setMgmtInfo);
            localizeInfoDescription(clientInfo, setMgmt);
            return setMgmt;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In createSet(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's a list of certificate sets for this partner using the
    *  partner primary key and a search flag
    *
    */
    public List getPartnerSets(ClientInfo clientInfo, 
                                       Integer partnerId,    Integer searchFlg) throws Exception 
    {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // The local variable is named certificateList, but it holds whatever list
            // getPartnerSets returns for the partner and search flag.
            List certificateList = certificateMgmt.getPartnerSets(clientInfo, 
                partnerId,  searchFlg);
            localizeInfoDescription(clientInfo, certificateList);
            return certificateList;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getPartnerSets(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's a certificate set using its primary key
    */
    public SetMgmtInfo getSetInfo(ClientInfo clientInfo, Integer setId) throws Exception {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // A lookup by set primary key. A null setId is not rejected here and goes straight to
            // the delegate.
            SetMgmtInfo setMgmtInfo = certificateMgmt.getSetInfo(clientInfo, setId);
            localizeInfoDescription(clientInfo, setMgmtInfo);
            return setMgmtInfo;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getSetInfo(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's a certificate set of a partner using the set name
    */
    public SetMgmtInfo getSetInfoByName(ClientInfo clientInfo, 
        Integer partnerId, String setName) throws Exception {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // This is the set counterpart of findCertificateByName: partnerId and setName are
            // forwarded as given.
            SetMgmtInfo setMgmtInfo = certificateMgmt.getSetInfoByName(clientInfo, 
                partnerId, setName);
            localizeInfoDescription(clientInfo, setMgmtInfo);
            return setMgmtInfo;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getSetInfoByName(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method updates the set SetMgmtInfo Object
    */
    public SetMgmtInfo updateSet(ClientInfo clientInfo, 
        SetMgmtInfo setMgmtInfo) throws Exception {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // As in setCertificate, callers should use the returned SetMgmtInfo, since the
            // argument itself is not localized here.
            SetMgmtInfo setMgmt = certificateMgmt.updateSet(clientInfo, 
                setMgmtInfo);
            localizeInfoDescription(clientInfo, setMgmt);
            return setMgmt;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In updateSet(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method removes a certificate set together with its links
    *  @return void
    */
    public void removeSetWithLnks(ClientInfo clientInfo, Integer setId, Integer partnerId, String search_flag) throws Exception
    {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
           // Here search_flag is a String, unlike the Integer searchFlg taken by getPartnerSets.
           // It is forwarded with setId and partnerId, and nothing is returned, so nothing is
           // localized.
           certificateMgmt.removeSetWithLnks(clientInfo, setId, partnerId, search_flag);
           return ;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In removeSetWithLnks(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's a summary of set partner connections usage for this pagingInfo partner SetMgmtInfo Object
    */
    public List getWhereusedSetMgmt(ClientInfo clientInfo, 
                                       PagingInfo pagingInfo) throws Exception 
    {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }

            // The delegate's list is used by position rather than as a uniform list of items, so
            // its shape matters. Element 0 must be a ResultsList, and there must be at least a
            // second element.
            List setMgmtList = certificateMgmt.getWhereusedSetMgmt(clientInfo, 
                pagingInfo);
            // The cast means that if element 0 is not a ResultsList, a ClassCastException is
            // raised. Only the results inside that element are localized, not the ResultsList
            // wrapper itself.
            localizeInfoDescription(clientInfo, ((ResultsList)setMgmtList.get(0)).getResults());
            // Element 1 is passed in as a plain Object. If the list has fewer than two elements,
            // this raises an IndexOutOfBoundsException, which is logged when VERBOSE is set and
            // then rethrown.
            localizeInfoDescription(clientInfo, setMgmtList.get(1));
            return setMgmtList;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getWhereusedSetMgmt(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's a summary of set connections usage for this pagingInfo SetMgmtInfo Object
    */
    public ResultsList getWhereusedSetConnection(ClientInfo clientInfo, 
                                       PagingInfo pagingInfo) throws Exception 
    {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // Unlike getWhereusedSetMgmt, the delegate here returns a single ResultsList. The
            // paging info is forwarded as given.
            ResultsList setMgmtInfo = certificateMgmt.getWhereusedSetConnection(clientInfo, 
                pagingInfo);
            // Only getResults() is localized. If the delegate returns null, this call throws a
            // NullPointerException, which goes to the catch below.
            localizeInfoDescription(clientInfo, setMgmtInfo.getResults());
            return setMgmtInfo;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getWhereusedSetConnection(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's where the given certificate is used
    */
    public List getWhereusedCert(ClientInfo clientInfo, Integer certId) throws Exception {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // The returned list is named setMgmtInfo, but it is whatever the delegate reports as
            // using certId. It is localized as a whole.
            List setMgmtInfo = certificateMgmt.getWhereusedCert(clientInfo, certId);
            localizeInfoDescription(clientInfo, setMgmtInfo);
            return setMgmtInfo;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getWhereusedCert(): " + ex);
            }
            throw ex;
        }
    }

   /**
      * Get the configured certificate and security set for the given
      * SetMgmtInfo.
      */
    public SetMgmtInfo getSetConfigInfo(ClientInfo clientInfo,SetMgmtInfo setMgmtInfo) throws Exception {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // The result is held in a separate variable so that the returned object, and not the
            // argument, is the one localized and passed back.
            SetMgmtInfo setMgmtInfo_I = certificateMgmt.getSetConfigInfo(clientInfo, setMgmtInfo);
            localizeInfoDescription(clientInfo, setMgmtInfo_I);
            return setMgmtInfo_I;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getSetConfigInfo(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's a list of certificate sets for this partner using the
    *  partner primary key and the certificate type id.
    *
    */
    public List findPartnerCertSets(ClientInfo clientInfo, 
                                       Integer partnerId,    Integer certTypeId) throws Exception 
    {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // Here certTypeId, rather than a search flag, is the second key, unlike
            // getPartnerSets. Both integers go through unchanged.
            List certificateList = certificateMgmt.findPartnerCertSets(clientInfo, 
                partnerId,  certTypeId);
            localizeInfoDescription(clientInfo, certificateList);
            return certificateList;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In findPartnerCertSets(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method updates the new certificate set config SetMgmInfo
    *  @return - a resulting SetMgmtInfo response
    */
    public SetMgmtInfo updateSetConfig(ClientInfo clientInfo, 
        SetMgmtInfo setMgmtInfo) throws Exception {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // Configuration updates go through a different delegate method from updateSet. The
            // returned SetMgmtInfo is localized before it is returned.
            SetMgmtInfo setMgmt = certificateMgmt.updateSetConfig(clientInfo, 
                setMgmtInfo);
            localizeInfoDescription(clientInfo, setMgmt);
            return setMgmt;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In updateSetConfig(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's a list of security sets of a partner for the
    *  certificate type of the given CertificateInfo and a search flag.
    *
    */
    public List getCertTypePartnerSets(ClientInfo clientInfo, 
                                       CertificateInfo certificateInfo ,    Integer searchFlg) throws Exception 
    {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // A whole CertificateInfo is passed instead of a bare type id, as findPartnerCertSets
            // uses. The delegate decides which of its fields drive the query.
            List certificateList = certificateMgmt.getCertTypePartnerSets(clientInfo, 
                certificateInfo, searchFlg);
            localizeInfoDescription(clientInfo, certificateList);
            return certificateList;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getCertTypePartnerSets(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  Request a list of root certificates for the given timestamp.
    *
    */
    public List selectRootCertificates(ClientInfo clientInfo, Timestamp dataTs )
            throws Exception {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // The dataTs argument is a java.sql.Timestamp and is forwarded without a null check.
            // The list that comes back is localized as a whole.
            List certificateList = certificateMgmt.selectRootCertificates(clientInfo, dataTs);
            localizeInfoDescription(clientInfo, certificateList);
            return certificateList;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In selectRootCertificates(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method inserts the operator's default certificate sets.
    *
    */
    public List insertOperatorDefaultCertSets(ClientInfo clientInfo, CertificateInfo certInfo, boolean runningInTxn) throws Exception {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // Unlike createCertificate, this method returns a List. The runningInTxn flag is
            // forwarded unchanged for the delegate to act on.
            List certificateList =  certificateMgmt.insertOperatorDefaultCertSets(clientInfo, certInfo, runningInTxn);
            localizeInfoDescription(clientInfo, certificateList);
            return certificateList;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In updateSetConfig(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method updates the operator's default certificate sets.
    *
    */
    public List updateOperatorDefaultCertSets(ClientInfo clientInfo, CertificateInfo certInfo) throws Exception
    {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // This update takes no runningInTxn parameter, unlike insertOperatorDefaultCertSets.
            // Only certInfo and the client info reach the delegate.
            List certificateList =  certificateMgmt.updateOperatorDefaultCertSets(clientInfo, certInfo);
            localizeInfoDescription(clientInfo, certificateList);
            return certificateList;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In updateSetConfig(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method is called whenever the creation or import WIZARD is finished
    *
    */
    public HashMap finishTransWizard(ClientInfo clientInfo, 
        HashMap hstMap) throws Exception {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // Raw HashMaps go in and out with no type parameters, so this layer does not check the
            // keys or values. The whole returned map is passed to localizeInfoDescription before
            // it is returned.
            HashMap setMap = certificateMgmt.finishTransWizard(clientInfo, 
                hstMap);
            localizeInfoDescription(clientInfo, setMap);
            return setMap;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In updateSetConfig(): " + ex);
            }
            throw ex;
        }
    }
}
