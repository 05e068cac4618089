package com.ibm.bcg.consoleEJB.fixedWorkflow.fixedWorkflowMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's FixedWorkflow management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface FixedWorkflowMgmtHome extends EJBHome {

    public FixedWorkflowMgmt create() throws CreateException, RemoteException;
}
