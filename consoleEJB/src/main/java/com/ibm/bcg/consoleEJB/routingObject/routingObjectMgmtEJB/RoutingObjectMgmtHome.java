package com.ibm.bcg.consoleEJB.routingObject.routingObjectMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's RoutingObject management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface RoutingObjectMgmtHome extends EJBHome {

    public RoutingObjectMgmt create() throws CreateException, RemoteException;
}
