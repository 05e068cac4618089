package com.ibm.bcg.consoleEJB.acl.loginMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's Login management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface LoginMgmtHome extends EJBHome {

    public LoginMgmt create() throws CreateException, RemoteException;
}
