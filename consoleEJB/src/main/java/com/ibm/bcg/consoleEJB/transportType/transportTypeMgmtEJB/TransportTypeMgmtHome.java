package com.ibm.bcg.consoleEJB.transportType.transportTypeMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's TransportType management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface TransportTypeMgmtHome extends EJBHome {

    public TransportTypeMgmt create() throws CreateException, RemoteException;
}
