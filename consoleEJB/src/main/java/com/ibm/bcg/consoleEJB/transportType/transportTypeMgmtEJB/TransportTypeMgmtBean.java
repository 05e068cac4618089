/*
 * Serves the console's transport-type requests as a session bean. Each of its three business
 * methods passes its arguments unchanged to one TransportTypeMgmtService and returns that
 * service's result, so any checking or data access happens there. The bean itself adds only the
 * module name that SessionBeanBase asks for through getModule.
 */
package com.ibm.bcg.consoleEJB.transportType.transportTypeMgmtEJB;

import com.ibm.bcg.consoleEJB.transportType.TransportTypeMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the transport types: forwards every call to one TransportTypeMgmtService.
 */
public class TransportTypeMgmtBean extends SessionBeanBase {

    private final static String MODULE = "adminConsole.TransportTypeBean";

    /**
     * Created once with the bean instance and reused for every call that instance serves.
     */
    private TransportTypeMgmtService transportTypeMgmtService = new TransportTypeMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public List findTransportTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return transportTypeMgmtService.findTransportTypes(clientInfo);
    }

    public List findObjectsByTransportId(ClientInfo clientInfo, Integer transportId) throws VCBaseException, RemoteException {
        return transportTypeMgmtService.findObjectsByTransportId(clientInfo, transportId);
    }

    public void deleteTransportTypeInfo(ClientInfo clientInfo, Integer transportTypeId) throws VCBaseException, RemoteException {
        transportTypeMgmtService.deleteTransportTypeInfo(clientInfo, transportTypeId);
    }
}
