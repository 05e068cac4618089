package com.ibm.bcg.consoleEJB.alertDef.alertDefMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's AlertDef management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface AlertDefMgmtHome extends EJBHome {

    public AlertDefMgmt create() throws CreateException, RemoteException;
}
