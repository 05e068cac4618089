package com.ibm.bcg.consoleEJB.contact.contactMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's Contact management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface ContactMgmtHome extends EJBHome {

    public ContactMgmt create() throws CreateException, RemoteException;
}
