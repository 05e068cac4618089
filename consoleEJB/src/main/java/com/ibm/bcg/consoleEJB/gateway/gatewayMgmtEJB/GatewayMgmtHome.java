package com.ibm.bcg.consoleEJB.gateway.gatewayMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's Gateway management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface GatewayMgmtHome extends EJBHome {

    public GatewayMgmt create() throws CreateException, RemoteException;
}
