/*
 * Implements the certificate bean's business methods by passing each call, with its arguments
 * unchanged, to the one CertificateMgmtService held in a field, then returning the service's
 * result or letting its exception propagate. No business method validates, converts or logs
 * anything, and none handles a transaction itself; runningInTxn only travels on to the service.
 * The class does not declare that it implements CertificateMgmt, so the compiler does not check
 * that its methods match that remote interface. Each method there needs a public method here with
 * the same name, parameters and result. getModule overrides SessionBeanBase to report MODULE.
 */
package com.ibm.bcg.consoleEJB.certificate.certificateMgmtEJB;

import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.certificate.CertificateMgmtService;
import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;

/**
 * Session bean of the certificate area: forwards every call to one CertificateMgmtService.
 */
public class CertificateMgmtBean extends SessionBeanBase {

    /**
     * The name reported by getModule; nothing else in this class reads it.
     */
    private final static String MODULE = "adminConsole.CertificateBean";

    /**
     * Built once, when the container constructs this bean instance, and then shared by every call
     * that instance serves; no method replaces it.
     */
    private CertificateMgmtService certificateMgmtService = new CertificateMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * The two createCertificate overloads sit side by side: this one passes runningInTxn on, and
     * the next calls the service's own two-argument form instead of supplying a default here.
     */
    public CertificateInfo createCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo, boolean runningInTxn)
            throws VCBaseException, RemoteException {
        return certificateMgmtService.createCertificate(clientInfo, certificateInfo, runningInTxn);
    }

    public CertificateInfo createCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException {
        return certificateMgmtService.createCertificate(clientInfo, certificateInfo);
    }

    public CertificateInfo findCertificate(ClientInfo clientInfo, Integer certificateId) throws VCBaseException, RemoteException {
        return certificateMgmtService.findCertificate(clientInfo, certificateId);
    }

    public CertificateInfo findCertificateByName(ClientInfo clientInfo, Integer partnerId, String name)
            throws VCBaseException, RemoteException {
        return certificateMgmtService.findCertificateByName(clientInfo, partnerId, name);
    }

    /**
     * findPartnerCertificates pairs the same way: with searchFlg it reaches the three-argument
     * service method, and without it the two-argument one.
     */
    public List findPartnerCertificates(ClientInfo clientInfo, Integer partnerId, Integer searchFlg) throws VCBaseException, RemoteException {
        return certificateMgmtService.findPartnerCertificates(clientInfo, partnerId, searchFlg);
    }

    public List findPartnerCertificates(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {
        return certificateMgmtService.findPartnerCertificates(clientInfo, partnerId);
    }

    public CertificateInfo parseCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException {
        return certificateMgmtService.parseCertificate(clientInfo, certificateInfo);
    }

    public CertificateInfo parseCertificatePCS12(ClientInfo clientInfo, CertificateInfo certificateInfo)
            throws VCBaseException, RemoteException {
        return certificateMgmtService.parseCertificatePCS12(clientInfo, certificateInfo);
    }

    public CertificateInfo updateCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException {
        return certificateMgmtService.updateCertificate(clientInfo, certificateInfo);
    }

    /**
     * runningInTxn passes through unchanged here, as it does in createCertificate,
     * uploadCertificates and insertOperatorDefaultCertSets.
     */
    public CertificateInfo updateFullCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo, boolean runningInTxn)
            throws VCBaseException, RemoteException {
        return certificateMgmtService.updateFullCertificate(clientInfo, certificateInfo, runningInTxn);
    }

    /**
     * removeCertificate is overloaded on its second argument, an Integer id here and a
     * CertificateInfo below; Java picks the overload at compile time from the declared type, so
     * passing a bare null literal does not compile because the call is ambiguous.
     */
    public void removeCertificate(ClientInfo clientInfo, Integer certificateId) throws VCBaseException, RemoteException {
        certificateMgmtService.removeCertificate(clientInfo, certificateId);
    }

    public void removeCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException {
        certificateMgmtService.removeCertificate(clientInfo, certificateInfo);
    }

    /**
     * since goes through unchanged, including when it is null, because the bean does not check it.
     */
    public List selectRootCertificates(ClientInfo clientInfo, Timestamp since) throws VCBaseException, RemoteException {
        return certificateMgmtService.selectRootCertificates(clientInfo, since);
    }

    public boolean activeCertificateAlreadyExists(ClientInfo clientInfo, CertificateInfo certificateInfo, Integer partnerId)
            throws VCBaseException, RemoteException {
        return certificateMgmtService.activeCertificateAlreadyExists(clientInfo, certificateInfo, partnerId);
    }

    /**
     * The boolean comes straight from the service; the bean neither inspects the list nor retries
     * the call.
     */
    public boolean updateSecCertToPri(ClientInfo clientInfo, List certInfoSecList) throws VCBaseException, RemoteException {
        return certificateMgmtService.updateSecCertToPri(clientInfo, certInfoSecList);
    }

    public CertificateInfo getSFTPKey(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return certificateMgmtService.getSFTPKey(clientInfo);
    }

    /**
     * keyInfo is handed on with no null check in the bean, so any check on it happens in the
     * service.
     */
    public CertificateInfo createUpdateSFTPKey(ClientInfo clientInfo, CertificateInfo keyInfo) throws VCBaseException, RemoteException {
        return certificateMgmtService.createUpdateSFTPKey(clientInfo, keyInfo);
    }

    public CertificateInfo parseKeystore(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException {
        return certificateMgmtService.parseKeystore(clientInfo, certificateInfo);
    }

    public CertificateInfo uploadCertificates(ClientInfo clientInfo, CertificateInfo certificateInfo, boolean runningInTxn) throws VCBaseException, RemoteException {
        return certificateMgmtService.uploadCertificates(clientInfo, certificateInfo, runningInTxn);
    }

    public SetMgmtInfo createSet(ClientInfo clientInfo, SetMgmtInfo setInfo) throws VCBaseException, RemoteException {
        return certificateMgmtService.createSet(clientInfo, setInfo);
    }

    /**
     * getSetConfigInfo is overloaded: a SetMgmtInfo argument maps to the service's single-result
     * form, and two partner ids map to its List form further down.
     */
    public SetMgmtInfo getSetConfigInfo(ClientInfo clientInfo, SetMgmtInfo setInfo) throws VCBaseException, RemoteException {
        return certificateMgmtService.getSetConfigInfo(clientInfo, setInfo);
    }

    public SetMgmtInfo getSetInfo(ClientInfo clientInfo, Integer setId) throws VCBaseException, RemoteException {
        return certificateMgmtService.getSetInfo(clientInfo, setId);
    }

    public SetMgmtInfo getSetInfoByName(ClientInfo clientInfo, Integer partnerId, String name) throws VCBaseException, RemoteException {
        return certificateMgmtService.getSetInfoByName(clientInfo, partnerId, name);
    }

    public SetMgmtInfo updateSet(ClientInfo clientInfo, SetMgmtInfo setInfo) throws VCBaseException, RemoteException {
        return certificateMgmtService.updateSet(clientInfo, setInfo);
    }

    public SetMgmtInfo updateSetConfig(ClientInfo clientInfo, SetMgmtInfo setInfo) throws VCBaseException, RemoteException {
        return certificateMgmtService.updateSetConfig(clientInfo, setInfo);
    }

    /**
     * The bean does not read pagingInfo; the ResultsList is returned exactly as the service built
     * it.
     */
    public ResultsList getWhereusedSetConnection(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return certificateMgmtService.getWhereusedSetConnection(clientInfo, pagingInfo);
    }

    /**
     * The HashMap goes in and comes out without the bean touching it, so its keys are defined only
     * by the service.
     */
    public HashMap finishTransWizard(ClientInfo clientInfo, HashMap params) throws VCBaseException, RemoteException {
        return certificateMgmtService.finishTransWizard(clientInfo, params);
    }

    public List findCertTypeCertificates(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException {
        return certificateMgmtService.findCertTypeCertificates(clientInfo, certificateInfo);
    }

    public List findPartnerCertSets(ClientInfo clientInfo, Integer partnerId, Integer certTypeId) throws VCBaseException, RemoteException {
        return certificateMgmtService.findPartnerCertSets(clientInfo, partnerId, certTypeId);
    }

    public List getCertTypePartnerSets(ClientInfo clientInfo, CertificateInfo certificateInfo, Integer partnerId) throws VCBaseException, RemoteException {
        return certificateMgmtService.getCertTypePartnerSets(clientInfo, certificateInfo, partnerId);
    }

    public List getPartnerSets(ClientInfo clientInfo, Integer partnerId, Integer searchFlg) throws VCBaseException, RemoteException {
        return certificateMgmtService.getPartnerSets(clientInfo, partnerId, searchFlg);
    }

    public List getSetConfigInfo(ClientInfo clientInfo, Integer fromPartnerId, Integer toPartnerId) throws VCBaseException, RemoteException {
        return certificateMgmtService.getSetConfigInfo(clientInfo, fromPartnerId, toPartnerId);
    }

    public List getWhereusedCert(ClientInfo clientInfo, Integer certificateId) throws VCBaseException, RemoteException {
        return certificateMgmtService.getWhereusedCert(clientInfo, certificateId);
    }

    public List getWhereusedSetMgmt(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return certificateMgmtService.getWhereusedSetMgmt(clientInfo, pagingInfo);
    }

    public List insertOperatorDefaultCertSets(ClientInfo clientInfo, CertificateInfo certificateInfo, boolean runningInTxn) throws VCBaseException, RemoteException {
        return certificateMgmtService.insertOperatorDefaultCertSets(clientInfo, certificateInfo, runningInTxn);
    }

    public List loadAliasesFromKeyStore(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException {
        return certificateMgmtService.loadAliasesFromKeyStore(clientInfo, certificateInfo);
    }

    public List updateOperatorDefaultCertSets(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException {
        return certificateMgmtService.updateOperatorDefaultCertSets(clientInfo, certificateInfo);
    }

    public List updateOperatorDefaultCertSetsFull(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException {
        return certificateMgmtService.updateOperatorDefaultCertSetsFull(clientInfo, certificateInfo);
    }

    /**
     * searchFlg is a String here, unlike the Integer searchFlg of findPartnerCertificates and
     * getPartnerSets, and the bean hands it on as it is.
     */
    public void removeSetWithLnks(ClientInfo clientInfo, Integer setId, Integer partnerId, String searchFlg) throws VCBaseException, RemoteException {
        certificateMgmtService.removeSetWithLnks(clientInfo, setId, partnerId, searchFlg);
    }
}
