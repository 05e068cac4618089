package com.ibm.bcg.consoleEJB.partner.partnerMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's Partner management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface PartnerMgmtHome extends EJBHome {

    public PartnerMgmt create() throws CreateException, RemoteException;
}
