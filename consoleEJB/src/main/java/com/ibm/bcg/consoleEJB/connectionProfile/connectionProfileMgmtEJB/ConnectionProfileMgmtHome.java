package com.ibm.bcg.consoleEJB.connectionProfile.connectionProfileMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's ConnectionProfile management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface ConnectionProfileMgmtHome extends EJBHome {

    public ConnectionProfileMgmt create() throws CreateException, RemoteException;
}
