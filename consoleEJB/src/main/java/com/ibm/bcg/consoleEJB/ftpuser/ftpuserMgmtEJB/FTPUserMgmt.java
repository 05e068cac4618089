/*
 * Remote business interface for FTP user administration, in which every operation takes a
 * ClientInfo first and declares VCBaseException and RemoteException. It covers listing, finding,
 * creating, updating and deleting users, connection and server statistics, starting and stopping
 * the server, and reading and updating database properties. A second group of overloads repeats
 * several of these with a trailing serverType string.
 */
package com.ibm.bcg.consoleEJB.ftpuser.ftpuserMgmtEJB;

import com.ibm.bcg.consoleEJB.ftpuser.FTPConnStatisticsInfo;
import com.ibm.bcg.consoleEJB.ftpuser.FTPDBPropertiesInfo;
import com.ibm.bcg.consoleEJB.ftpuser.FTPStatisticsInfo;
import com.ibm.bcg.consoleEJB.ftpuser.FTPUserInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * Extends EJBObject, so clients call these methods through a container-provided remote reference
 * such as the wrapper class in this package.
 */
public interface FTPUserMgmt extends EJBObject {
    /**
     * A constant licensing notice inherited by every implementer; none of the operations use it.
     */
    public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68, 5724-L69. (C) Copyright Example Vendor 2008- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Paged form of the user listing: PagingInfo selects the page and a ResultsList carries it,
     * while findAllFTPUsers returns a plain List instead.
     */
    public ResultsList getFTPUserList(ClientInfo clientInfo, PagingInfo pageInfo) throws VCBaseException, RemoteException;

    public FTPUserInfo getFTPUser(ClientInfo clientInfo, String userName) throws VCBaseException, RemoteException;

    public FTPUserInfo createFTPUser(ClientInfo clientInfo, FTPUserInfo ftpuserInfo) throws VCBaseException, RemoteException;

    public FTPUserInfo updateFTPUser(ClientInfo clientInfo, FTPUserInfo ftpuserInfo) throws VCBaseException, RemoteException;

    public void deleteFTPUser(ClientInfo clientInfo, String userName) throws VCBaseException, RemoteException;

    /**
     * Returns a raw List, so callers must cast its elements.
     */
    public List getFTPConnStatistics(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * Like the other Integer operations, its result is the bean's value passed through by the
     * wrapper.
     */
    public Integer disconnectFTPServer(ClientInfo clientInfo, FTPConnStatisticsInfo connStatisticsInfo) throws VCBaseException,
            RemoteException;

    public FTPStatisticsInfo getFTPStatistics(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public Integer resetStatistics(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public Integer stopFTPServer(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public Integer startFTPServer(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public FTPDBPropertiesInfo getFTPDBProperties(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public Integer updateFTPDBProperties(ClientInfo clientInfo, FTPDBPropertiesInfo ftpDBInfo) throws VCBaseException,
            RemoteException;

    public List findAllFTPUsers(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /*
     * The same operations for one server type, "FTP" or "SFTP" (FTPUserConstants), as the
     * console's server administration screens name it.
     */
    public Integer startFTPServer(ClientInfo clientInfo, String serverType) throws VCBaseException, RemoteException;

    public Integer stopFTPServer(ClientInfo clientInfo, String serverType) throws VCBaseException, RemoteException;

    public List getFTPConnStatistics(ClientInfo clientInfo, String serverType) throws VCBaseException, RemoteException;

    /**
     * serverType comes last, after the existing parameters, just as in each of the other
     * overloads.
     */
    public Integer disconnectFTPServer(ClientInfo clientInfo, FTPConnStatisticsInfo connStatisticsInfo, String serverType)
            throws VCBaseException, RemoteException;

    public FTPStatisticsInfo getFTPStatistics(ClientInfo clientInfo, String serverType) throws VCBaseException, RemoteException;

    public Integer resetStatistics(ClientInfo clientInfo, String serverType) throws VCBaseException, RemoteException;
}
