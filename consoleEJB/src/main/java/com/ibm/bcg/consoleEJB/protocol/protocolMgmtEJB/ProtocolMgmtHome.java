package com.ibm.bcg.consoleEJB.protocol.protocolMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's Protocol management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface ProtocolMgmtHome extends EJBHome {

    public ProtocolMgmt create() throws CreateException, RemoteException;
}
