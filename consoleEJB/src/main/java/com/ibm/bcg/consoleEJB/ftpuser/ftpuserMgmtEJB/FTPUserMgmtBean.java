/*
 * Implements the FTP user administration session bean by handing each call to the single
 * FTPUserMgmtService held in a field of the instance. The calls cover user records (paged list,
 * full list, get, create, update, delete), server start and stop, connection and server
 * statistics, and DB properties. Server control and statistics calls come in pairs, one without
 * and one with a serverType string, and each goes to the service method of the same name and
 * argument list. The bean keeps no other state and requires no call order, so which server is
 * affected is settled entirely inside the service.
 */
package com.ibm.bcg.consoleEJB.ftpuser.ftpuserMgmtEJB;

import com.ibm.bcg.consoleEJB.ftpuser.FTPConnStatisticsInfo;
import com.ibm.bcg.consoleEJB.ftpuser.FTPDBPropertiesInfo;
import com.ibm.bcg.consoleEJB.ftpuser.FTPStatisticsInfo;
import com.ibm.bcg.consoleEJB.ftpuser.FTPUserInfo;
import com.ibm.bcg.consoleEJB.ftpuser.FTPUserMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean that forwards every business call to one FTPUserMgmtService, with the arguments
 * unchanged and results returned as-is. Exceptions from the service pass through to the wrapper,
 * which records and rethrows them.
 */
public class FTPUserMgmtBean extends SessionBeanBase {
    /**
     * Module name reported through getModule.
     */
    private final static String MODULE = "adminConsole.FTPUserBean";

    /**
     * Created once per bean instance when the bean is constructed, and shared by every call on
     * that instance.
     */
    private FTPUserMgmtService ftpUserMgmtService = new FTPUserMgmtService();
    /**
     * Public constant carried by the class; none of the bean's methods read it.
     */
    public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68, 5724-L69. (C) Copyright Example Vendor 2008- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Overrides the base class hook so this bean reports MODULE.
     */
    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * Paging is left entirely to the service; pageInfo is not inspected here.
     */
    public ResultsList getFTPUserList(ClientInfo clientInfo, PagingInfo pageInfo) throws VCBaseException, RemoteException {
        return ftpUserMgmtService.getFTPUserList(clientInfo, pageInfo);
    }

    public FTPUserInfo getFTPUser(ClientInfo clientInfo, String userName) throws VCBaseException, RemoteException {
        // No null check or lookup happens here; what a null or unknown userName yields is decided
        // by the service.
        return ftpUserMgmtService.getFTPUser(clientInfo, userName);
    }

    public FTPUserInfo createFTPUser(ClientInfo clientInfo, FTPUserInfo ftpuserInfo) throws VCBaseException, RemoteException {
        // The returned FTPUserInfo is the service's result, not necessarily the object passed in,
        // so callers should read stored values from the return value.
        return ftpUserMgmtService.createFTPUser(clientInfo, ftpuserInfo);
    }

    public FTPUserInfo updateFTPUser(ClientInfo clientInfo, FTPUserInfo ftpuserInfo) throws VCBaseException, RemoteException {
        // Same pass-through as create; any conflict or missing-user handling lives in the service.
        return ftpUserMgmtService.updateFTPUser(clientInfo, ftpuserInfo);
    }

    /**
     * Returns nothing, so success is signalled only by the absence of an exception.
     */
    public void deleteFTPUser(ClientInfo clientInfo, String userName) throws VCBaseException, RemoteException {
        ftpUserMgmtService.deleteFTPUser(clientInfo, userName);
    }

    public List getFTPConnStatistics(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        // Without serverType this goes to the service's one-argument overload; the bean picks no
        // default server type itself.
        return ftpUserMgmtService.getFTPConnStatistics(clientInfo);
    }

    /**
     * The Integer from the service is returned without inspection.
     */
    public Integer disconnectFTPServer(ClientInfo clientInfo, FTPConnStatisticsInfo connStatisticsInfo) throws VCBaseException,
            RemoteException {
        return ftpUserMgmtService.disconnectFTPServer(clientInfo, connStatisticsInfo);
    }

    public FTPStatisticsInfo getFTPStatistics(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return ftpUserMgmtService.getFTPStatistics(clientInfo);
    }

    public Integer resetStatistics(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        // The Integer result is not checked here, so a failure code, if the service uses one,
        // reaches the caller unchanged.
        return ftpUserMgmtService.resetStatistics(clientInfo);
    }

    public Integer stopFTPServer(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        // Forwards to the service's one-argument stop, like the other overloads without
        // serverType.
        return ftpUserMgmtService.stopFTPServer(clientInfo);
    }

    public Integer startFTPServer(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return ftpUserMgmtService.startFTPServer(clientInfo);
    }

    public FTPDBPropertiesInfo getFTPDBProperties(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        // The service builds the returned properties; nothing is cached in the bean between this
        // read and a later update.
        return ftpUserMgmtService.getFTPDBProperties(clientInfo);
    }

    /**
     * Only forwards; no checks are applied to ftpDBInfo here.
     */
    public Integer updateFTPDBProperties(ClientInfo clientInfo, FTPDBPropertiesInfo ftpDBInfo) throws VCBaseException, RemoteException {
        return ftpUserMgmtService.updateFTPDBProperties(clientInfo, ftpDBInfo);
    }

    public List findAllFTPUsers(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        // Unlike getFTPUserList, no PagingInfo is passed, so the whole result comes back in one
        // raw List.
        return ftpUserMgmtService.findAllFTPUsers(clientInfo);
    }

    public Integer startFTPServer(ClientInfo clientInfo, String serverType) throws VCBaseException, RemoteException {
        // serverType is forwarded without validation, so a null or unrecognised value reaches the
        // service as given.
        return ftpUserMgmtService.startFTPServer(clientInfo, serverType);
    }

    public Integer stopFTPServer(ClientInfo clientInfo, String serverType) throws VCBaseException, RemoteException {
        return ftpUserMgmtService.stopFTPServer(clientInfo, serverType);
    }

    public List getFTPConnStatistics(ClientInfo clientInfo, String serverType) throws VCBaseException, RemoteException {
        return ftpUserMgmtService.getFTPConnStatistics(clientInfo, serverType);
    }

    public Integer disconnectFTPServer(ClientInfo clientInfo, FTPConnStatisticsInfo connStatisticsInfo, String serverType)
            throws VCBaseException, RemoteException {
        // serverType goes last, matching the service overload's parameter order.
        return ftpUserMgmtService.disconnectFTPServer(clientInfo, connStatisticsInfo, serverType);
    }

    public FTPStatisticsInfo getFTPStatistics(ClientInfo clientInfo, String serverType) throws VCBaseException, RemoteException {
        return ftpUserMgmtService.getFTPStatistics(clientInfo, serverType);
    }

    public Integer resetStatistics(ClientInfo clientInfo, String serverType) throws VCBaseException, RemoteException {
        // Same forwarding as the one-argument reset, with serverType added.
        return ftpUserMgmtService.resetStatistics(clientInfo, serverType);
    }
}
