package com.ibm.bcg.consoleEJB.workflow.workflowMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's Workflow management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface WorkflowMgmtHome extends EJBHome {

    public WorkflowMgmt create() throws CreateException, RemoteException;
}
