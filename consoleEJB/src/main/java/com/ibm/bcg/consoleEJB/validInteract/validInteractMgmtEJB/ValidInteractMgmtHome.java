package com.ibm.bcg.consoleEJB.validInteract.validInteractMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's ValidInteract management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface ValidInteractMgmtHome extends EJBHome {

    public ValidInteractMgmt create() throws CreateException, RemoteException;
}
