package com.ibm.bcg.consoleEJB.systemAdmin.containerAuthConfigMgmtEJB;

import com.ibm.bcg.consoleEJB.systemAdmin.ContainerAuthConfigInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's ContainerAuthConfig management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface ContainerAuthConfigMgmt extends EJBObject {

    public ContainerAuthConfigInfo getContainerAuthAdminProps(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public ContainerAuthConfigInfo updateContainerAuthAdminProps(ClientInfo clientInfo, ContainerAuthConfigInfo caci) throws VCBaseException, RemoteException;
}
