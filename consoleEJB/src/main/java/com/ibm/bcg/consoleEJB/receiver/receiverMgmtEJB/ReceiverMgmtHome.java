package com.ibm.bcg.consoleEJB.receiver.receiverMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's Receiver management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface ReceiverMgmtHome extends EJBHome {

    public ReceiverMgmt create() throws CreateException, RemoteException;
}
