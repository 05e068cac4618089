package com.ibm.bcg.consoleEJB.enveScheduling.enveSchedulingMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's EnveloperScheduling management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface EnveloperSchedulingMgmtHome extends EJBHome {

    public EnveloperSchedulingMgmt create() throws CreateException, RemoteException;
}
