/*
 * Remote interface through which console clients manage receivers, handlers at configuration
 * points, transport types and their attributes, sync receiver limits and global attributes. As an
 * EJBObject, its arguments and results cross the remote boundary by serialization, so the server
 * works on copies. A caller that passes a ReceiverInfo or TransportInfo to a create or update
 * method sees the server's changes only in the object that is returned.
 */
package com.ibm.bcg.consoleEJB.receiver.receiverMgmtEJB;

import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.SyncReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's Receiver management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface ReceiverMgmt extends EJBObject {

    public ReceiverInfo createReceiver(ClientInfo clientInfo, ReceiverInfo receiverInfo) throws VCBaseException, RemoteException;

    public TransportInfo createTransportType(ClientInfo clientInfo, TransportInfo transportInfo) throws VCBaseException, RemoteException;

    public void deleteReceiver(ClientInfo clientInfo, Integer receiverId) throws VCBaseException, RemoteException;

    public ReceiverInfo findReceiver(ClientInfo clientInfo, Integer receiverId) throws VCBaseException, RemoteException;

    public List findReceiverTransportTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public List findReceivers(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * findSyncReceiverByTransportType and updateSyncReceiver work with a SyncReceiverInfo, whose
     * two int fields, maxSyncSimConn and maxSyncTimeout, are looked up here by a transport id.
     */
    public SyncReceiverInfo findSyncReceiverByTransportType(ClientInfo clientInfo, Integer transportId) throws VCBaseException, RemoteException;

    public List getAvailHandlerList(ClientInfo clientInfo, String configPointId) throws VCBaseException, RemoteException;

    public List getConfiguredHandlers(ClientInfo clientInfo, Integer receiverId, String cfgPtId) throws VCBaseException, RemoteException;

    public List getGlobalAttributes(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public List getTargetConfigurationPoints(ClientInfo clientInfo, TransportInfo transportInfo) throws VCBaseException, RemoteException;

    public List getTransportAttrs(ClientInfo clientInfo, TransportInfo info) throws VCBaseException, RemoteException;

    public List getUserDefinedTransportTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public void saveGlobalAttributes(ClientInfo clientInfo, List globalAttributes) throws VCBaseException, RemoteException;

    /**
     * The fullUpdate flag is not interpreted at this layer; ReceiverMgmtBean passes it unchanged
     * to ReceiverMgmtService.updateReceiver.
     */
    public ReceiverInfo updateReceiver(ClientInfo clientInfo, ReceiverInfo receiverInfo, boolean fullUpdate) throws VCBaseException, RemoteException;

    public SyncReceiverInfo updateSyncReceiver(ClientInfo clientInfo, SyncReceiverInfo syncReceiverInfo) throws VCBaseException, RemoteException;

    public TransportInfo updateTransportType(ClientInfo clientInfo, TransportInfo transportInfo) throws VCBaseException, RemoteException;

    public List findReceivers(ClientInfo clientInfo, boolean allReceivers) throws VCBaseException, RemoteException;

    /**
     * createTransportType, updateTransportType and getTransportAttrs each come in two versions,
     * one for TransportInfo and one for TransportTypeInfo. Java picks the version from the
     * argument's declared type at compile time, so passing a bare null to one of them does not
     * compile without a cast to one of the two types.
     */
    public TransportTypeInfo createTransportType(ClientInfo clientInfo, TransportTypeInfo transportTypeInfo) throws VCBaseException, RemoteException;

    public TransportTypeInfo updateTransportType(ClientInfo clientInfo, TransportTypeInfo transportTypeInfo) throws VCBaseException, RemoteException;

    public List getTransportAttrs(ClientInfo clientInfo, TransportTypeInfo transportTypeInfo) throws VCBaseException, RemoteException;
}
