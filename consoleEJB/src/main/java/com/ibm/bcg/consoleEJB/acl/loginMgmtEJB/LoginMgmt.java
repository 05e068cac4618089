package com.ibm.bcg.consoleEJB.acl.loginMgmtEJB;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.Locale;
import javax.ejb.EJBObject;

/**
 * Remote view of the access control management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface LoginMgmt extends EJBObject {
    void initializeHub() throws VCBaseException, RemoteException;

    boolean isLDAPAuthentication() throws VCBaseException, RemoteException;

    ClientInfo login(String username, String pwd, String partnerName, Locale locale, String guid) throws VCBaseException, RemoteException;
}
