package com.ibm.bcg.consoleEJB.proxyConfig.proxyConfigMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's ProxyConfig management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface ProxyConfigMgmtHome extends EJBHome {

    public ProxyConfigMgmt create() throws CreateException, RemoteException;
}
