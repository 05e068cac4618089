/*
 * Declares the remote calls the console makes on the certificate bean, grouped into certificates,
 * certificate sets, per-connection set configuration, where-used lookups, operator default sets
 * and the SFTP key. As a remote EJB interface, every method declares RemoteException alongside
 * VCBaseException, and every call takes a ClientInfo as its first argument. Several names are
 * overloaded with different argument lists. Some results and parameters are raw List or HashMap
 * types, so their element and key types are fixed only by the implementation.
 */
package com.ibm.bcg.consoleEJB.certificate.certificateMgmtEJB;

import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * Remote view of the certificate management bean: certificates, certificate sets and the sets
 * chosen per destination type of a partner connection. runningInTxn tells a call that its caller
 * already holds the transaction.
 */
public interface CertificateMgmt extends EJBObject {

    /**
     * This three-argument createCertificate is the overload to use when the caller passes
     * runningInTxn; the two-argument form further down has no such flag.
     */
    CertificateInfo createCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo, boolean runningInTxn)
            throws VCBaseException, RemoteException;

    CertificateInfo findCertificate(ClientInfo clientInfo, Integer certificateId) throws VCBaseException, RemoteException;

    CertificateInfo findCertificateByName(ClientInfo clientInfo, Integer partnerId, String name)
            throws VCBaseException, RemoteException;

    CertificateInfo parseCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException;

    CertificateInfo parseKeystore(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException;

    CertificateInfo updateCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException;

    CertificateInfo updateFullCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo, boolean runningInTxn)
            throws VCBaseException, RemoteException;

    CertificateInfo uploadCertificates(ClientInfo clientInfo, CertificateInfo certificateInfo, boolean runningInTxn)
            throws VCBaseException, RemoteException;

    SetMgmtInfo createSet(ClientInfo clientInfo, SetMgmtInfo setInfo) throws VCBaseException, RemoteException;

    /**
     * getSetConfigInfo is overloaded: this form takes and returns one SetMgmtInfo, while the form
     * that takes from and to partner ids returns a List.
     */
    SetMgmtInfo getSetConfigInfo(ClientInfo clientInfo, SetMgmtInfo setInfo) throws VCBaseException, RemoteException;

    SetMgmtInfo getSetInfo(ClientInfo clientInfo, Integer setId) throws VCBaseException, RemoteException;

    SetMgmtInfo getSetInfoByName(ClientInfo clientInfo, Integer partnerId, String name) throws VCBaseException, RemoteException;

    SetMgmtInfo updateSet(ClientInfo clientInfo, SetMgmtInfo setInfo) throws VCBaseException, RemoteException;

    SetMgmtInfo updateSetConfig(ClientInfo clientInfo, SetMgmtInfo setInfo) throws VCBaseException, RemoteException;

    /**
     * Paged like getWhereusedSetMgmt, but this method returns a ResultsList where that one returns
     * a plain List.
     */
    ResultsList getWhereusedSetConnection(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    /**
     * Both the parameters and the result are untyped HashMaps, so the keys a caller must supply
     * cannot be read from this signature.
     */
    HashMap finishTransWizard(ClientInfo clientInfo, HashMap params) throws VCBaseException, RemoteException;

    List findCertTypeCertificates(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException;

    List findPartnerCertSets(ClientInfo clientInfo, Integer partnerId, Integer certTypeId) throws VCBaseException, RemoteException;

    /**
     * searchFlg is an Integer here and in getPartnerSets but a String in removeSetWithLnks, so the
     * same parameter name takes different types across calls.
     */
    List findPartnerCertificates(ClientInfo clientInfo, Integer partnerId, Integer searchFlg) throws VCBaseException, RemoteException;

    List getCertTypePartnerSets(ClientInfo clientInfo, CertificateInfo certificateInfo, Integer partnerId)
            throws VCBaseException, RemoteException;

    List getPartnerSets(ClientInfo clientInfo, Integer partnerId, Integer searchFlg) throws VCBaseException, RemoteException;

    List getSetConfigInfo(ClientInfo clientInfo, Integer fromPartnerId, Integer toPartnerId) throws VCBaseException, RemoteException;

    List getWhereusedCert(ClientInfo clientInfo, Integer certificateId) throws VCBaseException, RemoteException;

    List getWhereusedSetMgmt(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    /**
     * Takes runningInTxn like createCertificate, while the two update variants below take no such
     * flag.
     */
    List insertOperatorDefaultCertSets(ClientInfo clientInfo, CertificateInfo certificateInfo, boolean runningInTxn)
            throws VCBaseException, RemoteException;

    List loadAliasesFromKeyStore(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException;

    List selectRootCertificates(ClientInfo clientInfo, Timestamp since) throws VCBaseException, RemoteException;

    List updateOperatorDefaultCertSets(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException;

    List updateOperatorDefaultCertSetsFull(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException;

    void removeCertificate(ClientInfo clientInfo, Integer certificateId) throws VCBaseException, RemoteException;

    void removeSetWithLnks(ClientInfo clientInfo, Integer setId, Integer partnerId, String searchFlg)
            throws VCBaseException, RemoteException;

    /**
     * These three overloads are declared apart from their partners above: createCertificate
     * without runningInTxn, findPartnerCertificates without searchFlg, and removeCertificate
     * taking a whole CertificateInfo rather than an id.
     */
    CertificateInfo createCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException;

    List findPartnerCertificates(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException;

    void removeCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException;

    CertificateInfo parseCertificatePCS12(ClientInfo clientInfo, CertificateInfo certificateInfo)
            throws VCBaseException, RemoteException;

    boolean activeCertificateAlreadyExists(ClientInfo clientInfo, CertificateInfo certificateInfo, Integer partnerId)
            throws VCBaseException, RemoteException;

    /**
     * Makes the given secondary certificates primary; true when all were changed.
     */
    boolean updateSecCertToPri(ClientInfo clientInfo, List certInfoSecList) throws VCBaseException, RemoteException;

    /**
     * The hub's SFTP server key; its SFTPKeyId is null while none is stored.
     */
    CertificateInfo getSFTPKey(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * Stores the hub's SFTP server key, creating it when keyInfo has no key id yet.
     */
    CertificateInfo createUpdateSFTPKey(ClientInfo clientInfo, CertificateInfo keyInfo) throws VCBaseException, RemoteException;
}
