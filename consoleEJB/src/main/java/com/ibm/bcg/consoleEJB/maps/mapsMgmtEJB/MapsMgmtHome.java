package com.ibm.bcg.consoleEJB.maps.mapsMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's Maps management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface MapsMgmtHome extends EJBHome {

    public MapsMgmt create() throws CreateException, RemoteException;
}
