/*
 * Serves the connection profile session bean's business methods by passing each call to a
 * ConnectionProfileMgmtService, with the same arguments in the same order, and returning its
 * result unchanged. The bean adds no checks, no logging and no exception handling, so a
 * VCBaseException from the service reaches the remote caller as thrown. The service object is the
 * only state, and each bean instance holds its own.
 */
package com.ibm.bcg.consoleEJB.connectionProfile.connectionProfileMgmtEJB;

import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo;
import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the connection profiles: forwards every call to one ConnectionProfileMgmtService.
 */
public class ConnectionProfileMgmtBean extends SessionBeanBase {

    /**
     * Module name this bean reports through getModule, which overrides the SessionBeanBase hook.
     */
    private final static String MODULE = "adminConsole.ConnectionProfileBean";

    /**
     * Built when the bean instance is constructed and shared by all of its methods; per-caller
     * data travels only in the ClientInfo argument, never in this field.
     */
    private ConnectionProfileMgmtService connectionProfileMgmtService = new ConnectionProfileMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * The argument order is profile, then channel, matching the service call; swapping them would
     * still compile because both are Integer.
     */
    public void assocConnectionProfile(ClientInfo clientInfo, Integer profileId, Integer channelId) throws VCBaseException, RemoteException {
        connectionProfileMgmtService.assocConnectionProfile(clientInfo, profileId, channelId);
    }

    public ConnectionProfileInfo createConnectionProfile(ClientInfo clientInfo, ConnectionProfileInfo connectionProfileInfo) throws VCBaseException, RemoteException {
        return connectionProfileMgmtService.createConnectionProfile(clientInfo, connectionProfileInfo);
    }

    public void deleteConnectionProfile(ClientInfo clientInfo, Integer profileId) throws VCBaseException, RemoteException {
        connectionProfileMgmtService.deleteConnectionProfile(clientInfo, profileId);
    }

    /**
     * Returns the service's list as it is; the List is raw, so callers cast its elements to
     * whatever type the service fills it with.
     */
    public List findConProfileTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return connectionProfileMgmtService.findConProfileTypes(clientInfo);
    }

    public ConnectionProfileInfo findConnectionProfile(ClientInfo clientInfo, Integer profileId) throws VCBaseException, RemoteException {
        return connectionProfileMgmtService.findConnectionProfile(clientInfo, profileId);
    }

    public List findConnectionProfiles(ClientInfo clientInfo, Integer profileTypeId) throws VCBaseException, RemoteException {
        return connectionProfileMgmtService.findConnectionProfiles(clientInfo, profileTypeId);
    }

    public List findRelatedConnections(ClientInfo clientInfo, Integer profileId) throws VCBaseException, RemoteException {
        return connectionProfileMgmtService.findRelatedConnections(clientInfo, profileId);
    }

    public List getConnectionProfileAttrs(ClientInfo clientInfo, Integer profileTypeId) throws VCBaseException, RemoteException {
        return connectionProfileMgmtService.getConnectionProfileAttrs(clientInfo, profileTypeId);
    }

    public ConnectionProfileInfo updateConnectionProfile(ClientInfo clientInfo, ConnectionProfileInfo connectionProfileInfo) throws VCBaseException, RemoteException {
        return connectionProfileMgmtService.updateConnectionProfile(clientInfo, connectionProfileInfo);
    }
}
