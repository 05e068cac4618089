package com.ibm.bcg.consoleEJB.eventCode.eventCodeMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's EventCode management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface EventCodeMgmtHome extends EJBHome {

    public EventCodeMgmt create() throws CreateException, RemoteException;
}
