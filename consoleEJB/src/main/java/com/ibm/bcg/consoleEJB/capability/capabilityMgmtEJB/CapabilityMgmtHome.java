package com.ibm.bcg.consoleEJB.capability.capabilityMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's Capability management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface CapabilityMgmtHome extends EJBHome {

    public CapabilityMgmt create() throws CreateException, RemoteException;
}
