package com.ibm.bcg.consoleEJB.transportType.transportTypeMgmtEJB;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's TransportType management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface TransportTypeMgmt extends EJBObject {

    public void deleteTransportTypeInfo(ClientInfo clientInfo, Integer transportTypeId) throws VCBaseException, RemoteException;

    public List findObjectsByTransportId(ClientInfo clientInfo, Integer transportId) throws VCBaseException, RemoteException;

    public List findTransportTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException;
}
