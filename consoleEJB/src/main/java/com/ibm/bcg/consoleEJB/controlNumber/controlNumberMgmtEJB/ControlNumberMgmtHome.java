package com.ibm.bcg.consoleEJB.controlNumber.controlNumberMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's ControlNumber management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface ControlNumberMgmtHome extends EJBHome {

    public ControlNumberMgmt create() throws CreateException, RemoteException;
}
