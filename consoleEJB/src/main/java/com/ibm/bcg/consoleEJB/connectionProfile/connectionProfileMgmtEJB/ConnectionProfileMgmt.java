/*
 * Declares the remote operations on connection profiles: associating a profile with a channel,
 * creating, updating, deleting and looking up profiles, and listing profile types, a profile's
 * related connections and a type's attributes. A client gets this view from
 * ConnectionProfileMgmtHome.create(). ConnectionProfileMgmtBean has a method with the same
 * signature for each of these nine and forwards it to ConnectionProfileMgmtService.
 */
package com.ibm.bcg.consoleEJB.connectionProfile.connectionProfileMgmtEJB;

import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the connection profile management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface ConnectionProfileMgmt extends EJBObject {
    void assocConnectionProfile(ClientInfo clientInfo, Integer profileId, Integer channelId) throws VCBaseException, RemoteException;

    ConnectionProfileInfo createConnectionProfile(ClientInfo clientInfo, ConnectionProfileInfo connectionProfileInfo) throws VCBaseException, RemoteException;

    void deleteConnectionProfile(ClientInfo clientInfo, Integer profileId) throws VCBaseException, RemoteException;

    List findConProfileTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    ConnectionProfileInfo findConnectionProfile(ClientInfo clientInfo, Integer profileId) throws VCBaseException, RemoteException;

    List findConnectionProfiles(ClientInfo clientInfo, Integer profileTypeId) throws VCBaseException, RemoteException;

    List findRelatedConnections(ClientInfo clientInfo, Integer profileId) throws VCBaseException, RemoteException;

    List getConnectionProfileAttrs(ClientInfo clientInfo, Integer profileTypeId) throws VCBaseException, RemoteException;

    /**
     * Like create, this returns a ConnectionProfileInfo from the service. Over a remote call it
     * arrives as a new deserialized object, so callers must use the returned value and not the one
     * they passed in.
     */
    ConnectionProfileInfo updateConnectionProfile(ClientInfo clientInfo, ConnectionProfileInfo connectionProfileInfo) throws VCBaseException, RemoteException;
}
