package com.ibm.bcg.consoleEJB.certificate.certificateMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's Certificate management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface CertificateMgmtHome extends EJBHome {

    public CertificateMgmt create() throws CreateException, RemoteException;
}
