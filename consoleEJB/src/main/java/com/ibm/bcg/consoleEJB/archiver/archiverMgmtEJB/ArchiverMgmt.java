/*
 * Remote EJB interface through which the console reaches archiver management: archive criteria,
 * archiver and task settings, history, restored documents, restore settings, raw message lookups
 * and certificates. ArchiverMgmtBean serves these calls by handing each one to
 * ArchiverMgmtService. It does not implement this interface in Java, so the compiler never checks
 * that its signatures match and they must be kept in step by hand. Arguments and results cross the
 * wire by serialization, so a caller that changes an argument after the call affects only its own
 * copy, and insert and update results arrive only as the returned object.
 */
package com.ibm.bcg.consoleEJB.archiver.archiverMgmtEJB;

import com.ibm.bcg.consoleEJB.archiver.ArchiveCriteriaInfo;
import com.ibm.bcg.consoleEJB.archiver.ArchiverInfo;
import com.ibm.bcg.consoleEJB.archiver.ArchiverRestoreInfo;
import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the archiver management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface ArchiverMgmt extends EJBObject {
    void deleteArchiveCriteria(ClientInfo clientInfo, ArchiveCriteriaInfo archiveCriteriaInfo) throws VCBaseException, RemoteException;

    /**
     * Both raw message lookups take the same subVol and vuid pair: one returns a Hashtable and the
     * other the bytes.
     */
    Hashtable findArchiverRawMsgTable(ClientInfo clientInfo, String subVol, String vuid) throws VCBaseException, RemoteException;

    CertificateInfo findCertificate(ClientInfo clientInfo, Integer certificateId) throws VCBaseException, RemoteException;

    byte[] findRawMsg(ClientInfo clientInfo, String subVol, String vuid) throws VCBaseException, RemoteException;

    ArchiveCriteriaInfo insertArchiveCriteria(ClientInfo clientInfo, ArchiveCriteriaInfo archiveCriteriaInfo) throws VCBaseException, RemoteException;

    ResultsList selectArchiveCriteria(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    /**
     * The task selections return a raw List, so the element type is fixed only by the
     * implementation, not by this signature.
     */
    List selectArchiverDetails(ClientInfo clientInfo, int taskId, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    List selectArchiverParamsDetails(ClientInfo clientInfo, int taskId, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    ArchiverInfo selectArchiverSettings(ClientInfo clientInfo, String configName) throws VCBaseException, RemoteException;

    ArchiverInfo selectArchiverTaskSettings(ClientInfo clientInfo, int taskId, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    List selectExistingCriteria(ClientInfo clientInfo, int paramType, int objectId) throws VCBaseException, RemoteException;

    ResultsList selectHistory(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    int selectOverRideType(ClientInfo clientInfo, ArchiveCriteriaInfo archiveCriteriaInfo) throws VCBaseException, RemoteException;

    /**
     * Takes an ArchiverRestoreInfo together with paging and returns one ResultsList page.
     */
    ResultsList selectRestoredDocuments(ClientInfo clientInfo, ArchiverRestoreInfo archiverRestoreInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    ArchiveCriteriaInfo updateArchiveCriteria(ClientInfo clientInfo, ArchiveCriteriaInfo archiveCriteriaInfo) throws VCBaseException, RemoteException;

    ArchiverInfo updateArchiverSettings(ClientInfo clientInfo, ArchiverInfo archiverInfo) throws VCBaseException, RemoteException;

    ArchiverRestoreInfo updateRestoreSettings(ClientInfo clientInfo, ArchiverRestoreInfo archiverRestoreInfo) throws VCBaseException, RemoteException;
}
