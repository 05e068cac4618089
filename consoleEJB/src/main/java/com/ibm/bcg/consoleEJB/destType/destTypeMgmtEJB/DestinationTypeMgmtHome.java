package com.ibm.bcg.consoleEJB.destType.destTypeMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's DestinationType management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface DestinationTypeMgmtHome extends EJBHome {

    public DestinationTypeMgmt create() throws CreateException, RemoteException;
}
