package com.ibm.bcg.consoleEJB.envelopeProfile.envelopeProfileMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's EnvelopeProfile management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface EnvelopeProfileMgmtHome extends EJBHome {

    public EnvelopeProfileMgmt create() throws CreateException, RemoteException;
}
