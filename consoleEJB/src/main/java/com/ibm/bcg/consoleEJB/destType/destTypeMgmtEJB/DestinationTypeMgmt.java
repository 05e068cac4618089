package com.ibm.bcg.consoleEJB.destType.destTypeMgmtEJB;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the destination type management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface DestinationTypeMgmt extends EJBObject {
    DestinationTypeInfo createDestinationType(ClientInfo clientInfo, DestinationTypeInfo destinationTypeInfo) throws VCBaseException, RemoteException;

    DestinationTypeInfo findDestinationType(ClientInfo clientInfo, Integer destTypeId) throws VCBaseException, RemoteException;

    List findDestinationTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    List findDestinationTypesFilteredByDirectoryFlg(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    DestinationTypeInfo updateDestinationType(ClientInfo clientInfo, DestinationTypeInfo destinationTypeInfo) throws VCBaseException, RemoteException;
}
