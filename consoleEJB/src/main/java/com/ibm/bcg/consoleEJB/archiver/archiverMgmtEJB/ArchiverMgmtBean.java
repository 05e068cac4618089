/*
 * Session bean that serves the archiver management remote calls by passing each one, with the same
 * arguments, to a single ArchiverMgmtService kept in a field. It adds no checks, conversion or
 * exception handling, so any VCBaseException or RemoteException from the service reaches the
 * caller unchanged. getModule overrides the SessionBeanBase method to report this bean's module
 * name. The bean does not implement ArchiverMgmt in Java, so each public method must be kept
 * matching that interface's signature by hand, because the compiler will not flag a mismatch.
 */
package com.ibm.bcg.consoleEJB.archiver.archiverMgmtEJB;

import com.ibm.bcg.consoleEJB.archiver.ArchiverMgmtService;
import com.ibm.bcg.consoleEJB.archiver.ArchiveCriteriaInfo;
import com.ibm.bcg.consoleEJB.archiver.ArchiverInfo;
import com.ibm.bcg.consoleEJB.archiver.ArchiverRestoreInfo;
import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;

/**
 * Session bean of the archiver screens: forwards every call unchanged to one ArchiverMgmtService.
 */
public class ArchiverMgmtBean extends SessionBeanBase {
    /**
     * Module name returned by getModule. It differs from this class's own name, so anything that
     * matches on it must use this exact string.
     */
    private final static String MODULE = "adminConsole.ArchiverBean";

    /**
     * Created with each bean instance and shared by every call that instance serves, so any state
     * the service kept would carry over from one caller to the next.
     */
    private ArchiverMgmtService archiverMgmtService = new ArchiverMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * Delete returns nothing, so a caller learns of a failure only through the declared
     * exceptions.
     */
    public void deleteArchiveCriteria(ClientInfo clientInfo, ArchiveCriteriaInfo archiveCriteriaInfo) throws VCBaseException, RemoteException {
        archiverMgmtService.deleteArchiveCriteria(clientInfo, archiveCriteriaInfo);
    }

    /**
     * No result is cached here, so each raw message lookup goes to the service again.
     */
    public Hashtable findArchiverRawMsgTable(ClientInfo clientInfo, String subVol, String vuid) throws VCBaseException, RemoteException {
        return archiverMgmtService.findArchiverRawMsgTable(clientInfo, subVol, vuid);
    }

    public CertificateInfo findCertificate(ClientInfo clientInfo, Integer certificateId) throws VCBaseException, RemoteException {
        return archiverMgmtService.findCertificate(clientInfo, certificateId);
    }

    public byte[] findRawMsg(ClientInfo clientInfo, String subVol, String vuid) throws VCBaseException, RemoteException {
        return archiverMgmtService.findRawMsg(clientInfo, subVol, vuid);
    }

    public ArchiveCriteriaInfo insertArchiveCriteria(ClientInfo clientInfo, ArchiveCriteriaInfo archiveCriteriaInfo) throws VCBaseException, RemoteException {
        return archiverMgmtService.insertArchiveCriteria(clientInfo, archiveCriteriaInfo);
    }

    /**
     * Paged selections pass the caller's PagingInfo through untouched, and this bean neither reads
     * nor changes it.
     */
    public ResultsList selectArchiveCriteria(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return archiverMgmtService.selectArchiveCriteria(clientInfo, pagingInfo);
    }

    public List selectArchiverDetails(ClientInfo clientInfo, int taskId, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return archiverMgmtService.selectArchiverDetails(clientInfo, taskId, pagingInfo);
    }

    public List selectArchiverParamsDetails(ClientInfo clientInfo, int taskId, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return archiverMgmtService.selectArchiverParamsDetails(clientInfo, taskId, pagingInfo);
    }

    public ArchiverInfo selectArchiverSettings(ClientInfo clientInfo, String configName) throws VCBaseException, RemoteException {
        return archiverMgmtService.selectArchiverSettings(clientInfo, configName);
    }

    public ArchiverInfo selectArchiverTaskSettings(ClientInfo clientInfo, int taskId, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return archiverMgmtService.selectArchiverTaskSettings(clientInfo, taskId, pagingInfo);
    }

    public List selectExistingCriteria(ClientInfo clientInfo, int paramType, int objectId) throws VCBaseException, RemoteException {
        return archiverMgmtService.selectExistingCriteria(clientInfo, paramType, objectId);
    }

    public ResultsList selectHistory(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return archiverMgmtService.selectHistory(clientInfo, pagingInfo);
    }

    /**
     * The service's int is returned as is, with no mapping here.
     */
    public int selectOverRideType(ClientInfo clientInfo, ArchiveCriteriaInfo archiveCriteriaInfo) throws VCBaseException, RemoteException {
        return archiverMgmtService.selectOverRideType(clientInfo, archiveCriteriaInfo);
    }

    public ResultsList selectRestoredDocuments(ClientInfo clientInfo, ArchiverRestoreInfo archiverRestoreInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return archiverMgmtService.selectRestoredDocuments(clientInfo, archiverRestoreInfo, pagingInfo);
    }

    public ArchiveCriteriaInfo updateArchiveCriteria(ClientInfo clientInfo, ArchiveCriteriaInfo archiveCriteriaInfo) throws VCBaseException, RemoteException {
        return archiverMgmtService.updateArchiveCriteria(clientInfo, archiveCriteriaInfo);
    }

    public ArchiverInfo updateArchiverSettings(ClientInfo clientInfo, ArchiverInfo archiverInfo) throws VCBaseException, RemoteException {
        return archiverMgmtService.updateArchiverSettings(clientInfo, archiverInfo);
    }

    /**
     * Returns whatever object the service returns, which need not be the argument that was passed
     * in.
     */
    public ArchiverRestoreInfo updateRestoreSettings(ClientInfo clientInfo, ArchiverRestoreInfo archiverRestoreInfo) throws VCBaseException, RemoteException {
        return archiverMgmtService.updateRestoreSettings(clientInfo, archiverRestoreInfo);
    }
}
