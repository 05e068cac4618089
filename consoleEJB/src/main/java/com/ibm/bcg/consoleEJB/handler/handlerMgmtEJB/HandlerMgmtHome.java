package com.ibm.bcg.consoleEJB.handler.handlerMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's Handler management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface HandlerMgmtHome extends EJBHome {

    public HandlerMgmt create() throws CreateException, RemoteException;
}
