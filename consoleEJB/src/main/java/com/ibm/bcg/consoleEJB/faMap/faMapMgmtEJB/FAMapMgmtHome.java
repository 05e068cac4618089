package com.ibm.bcg.consoleEJB.faMap.faMapMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's FAMap management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface FAMapMgmtHome extends EJBHome {

    public FAMapMgmt create() throws CreateException, RemoteException;
}
