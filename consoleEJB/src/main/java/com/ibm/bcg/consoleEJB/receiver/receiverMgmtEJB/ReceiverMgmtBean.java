/*
 * Session bean class that serves the ReceiverMgmt remote interface. It passes each call, with its
 * arguments untouched, to a ReceiverMgmtService and returns that service's result or lets its
 * exception propagate. It holds no state of its own beyond that one service object, created with
 * the bean instance, and it adds no checks, so any validation and errors come from the service.
 * The class does not declare implements ReceiverMgmt; in the EJB 2 style the container matches its
 * methods to the interface by name and signature. A signature changed in one place must therefore
 * be changed in the other, because the compiler will not catch the mismatch.
 */
package com.ibm.bcg.consoleEJB.receiver.receiverMgmtEJB;

import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.ReceiverMgmtService;
import com.ibm.bcg.consoleEJB.receiver.SyncReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the receivers: forwards every call to one ReceiverMgmtService.
 */
public class ReceiverMgmtBean extends SessionBeanBase {

    /**
     * The value getModule reports for this bean; it is a constant, so every instance reports the
     * same name.
     */
    private final static String MODULE = "adminConsole.ReceiverBean";

    /**
     * Built by the field initializer when the bean instance is constructed, so every call on that
     * instance reaches the same service object. Nothing in this class replaces it later.
     */
    private ReceiverMgmtService receiverMgmtService = new ReceiverMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public List findReceivers(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return receiverMgmtService.findReceivers(clientInfo);
    }

    public List findReceivers(ClientInfo clientInfo, boolean allReceivers) throws VCBaseException, RemoteException {
        return receiverMgmtService.findReceivers(clientInfo, allReceivers);
    }

    public ReceiverInfo findReceiver(ClientInfo clientInfo, Integer receiverId) throws VCBaseException, RemoteException {
        return receiverMgmtService.findReceiver(clientInfo, receiverId);
    }

    public ReceiverInfo createReceiver(ClientInfo clientInfo, ReceiverInfo receiverInfo) throws VCBaseException, RemoteException {
        return receiverMgmtService.createReceiver(clientInfo, receiverInfo);
    }

    /**
     * fullUpdate is passed through without being read here.
     */
    public ReceiverInfo updateReceiver(ClientInfo clientInfo, ReceiverInfo receiverInfo, boolean fullUpdate)
        throws VCBaseException, RemoteException {
        return receiverMgmtService.updateReceiver(clientInfo, receiverInfo, fullUpdate);
    }

    /**
     * Returns normally when the service does; any VCBaseException from the service reaches the
     * client exactly as thrown.
     */
    public void deleteReceiver(ClientInfo clientInfo, Integer receiverId) throws VCBaseException, RemoteException {
        receiverMgmtService.deleteReceiver(clientInfo, receiverId);
    }

    public List findReceiverTransportTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return receiverMgmtService.findReceiverTransportTypes(clientInfo);
    }

    public List getConfiguredHandlers(ClientInfo clientInfo, Integer receiverId, String cfgPtId)
        throws VCBaseException, RemoteException {
        return receiverMgmtService.getConfiguredHandlers(clientInfo, receiverId, cfgPtId);
    }

    public List getAvailHandlerList(ClientInfo clientInfo, String configPointId) throws VCBaseException, RemoteException {
        return receiverMgmtService.getAvailHandlerList(clientInfo, configPointId);
    }

    public List getGlobalAttributes(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return receiverMgmtService.getGlobalAttributes(clientInfo);
    }

    public List getTransportAttrs(ClientInfo clientInfo, TransportInfo info) throws VCBaseException, RemoteException {
        return receiverMgmtService.getTransportAttrs(clientInfo, info);
    }

    public List getTargetConfigurationPoints(ClientInfo clientInfo, TransportInfo transportInfo)
        throws VCBaseException, RemoteException {
        return receiverMgmtService.getTargetConfigurationPoints(clientInfo, transportInfo);
    }

    public SyncReceiverInfo findSyncReceiverByTransportType(ClientInfo clientInfo, Integer transportId)
        throws VCBaseException, RemoteException {
        return receiverMgmtService.findSyncReceiverByTransportType(clientInfo, transportId);
    }

    public void saveGlobalAttributes(ClientInfo clientInfo, List globalAttributes) throws VCBaseException, RemoteException {
        receiverMgmtService.saveGlobalAttributes(clientInfo, globalAttributes);
    }

    public List getUserDefinedTransportTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return receiverMgmtService.getUserDefinedTransportTypes(clientInfo);
    }

    /**
     * The overloads from here on come in pairs. The version that runs depends on the declared type
     * of the argument, TransportInfo or TransportTypeInfo, and each one goes to the matching
     * overload of ReceiverMgmtService.
     */
    public TransportInfo createTransportType(ClientInfo clientInfo, TransportInfo transportInfo) throws VCBaseException, RemoteException {
        return receiverMgmtService.createTransportType(clientInfo, transportInfo);
    }

    public TransportInfo updateTransportType(ClientInfo clientInfo, TransportInfo transportInfo) throws VCBaseException, RemoteException {
        return receiverMgmtService.updateTransportType(clientInfo, transportInfo);
    }

    public TransportTypeInfo createTransportType(ClientInfo clientInfo, TransportTypeInfo transportTypeInfo) throws VCBaseException, RemoteException {
        return receiverMgmtService.createTransportType(clientInfo, transportTypeInfo);
    }

    public TransportTypeInfo updateTransportType(ClientInfo clientInfo, TransportTypeInfo transportTypeInfo) throws VCBaseException, RemoteException {
        return receiverMgmtService.updateTransportType(clientInfo, transportTypeInfo);
    }

    /**
     * Sits beside the TransportInfo version of getTransportAttrs. Both return a raw List whose
     * element type this class does not fix.
     */
    public List getTransportAttrs(ClientInfo clientInfo, TransportTypeInfo transportTypeInfo) throws VCBaseException, RemoteException {
        return receiverMgmtService.getTransportAttrs(clientInfo, transportTypeInfo);
    }
}
