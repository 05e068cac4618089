/*
 * Declares the remote business interface that clients of the user session bean call through EJB.
 * Each method has a counterpart with the same signature in UserMgmtBean, which passes the call on
 * to UserMgmtService.
 */
package com.ibm.bcg.consoleEJB.user.userMgmtEJB;

import com.ibm.bcg.consoleEJB.user.UserInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's User management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface UserMgmt extends EJBObject {

    /**
     * Rejects a missing or empty password, or a verify that differs from it, and clears the user
     * id before saving, so any id the caller set is ignored.
     */
    public UserInfo createUser(ClientInfo clientInfo, UserInfo user) throws VCBaseException, RemoteException;

    public void disableUser(ClientInfo clientInfo, Integer userId) throws VCBaseException, RemoteException;

    public void enableUser(ClientInfo clientInfo, Integer userId) throws VCBaseException, RemoteException;

    public UserInfo findByUserId(ClientInfo clientInfo, Integer userId) throws VCBaseException, RemoteException;

    /**
     * ldapUserName is matched exactly. A name holding '%' or '_' is compared in Java against every
     * user rather than sent as a pattern.
     */
    public UserInfo findByUserName(ClientInfo clientInfo, String ldapUserName) throws VCBaseException, RemoteException;

    public Vector findUserGroups(ClientInfo clientInfo, Integer userId) throws VCBaseException, RemoteException;

    /**
     * Any '*' in userName becomes '%' before the search, and a null partner searches all partners.
     */
    public List findUsers(ClientInfo clientInfo, Integer partnerId, String userName) throws VCBaseException, RemoteException;

    public boolean isValidUser(ClientInfo clientInfo, String userName) throws VCBaseException, RemoteException;

    public void removeUser(ClientInfo clientInfo, Integer userId) throws VCBaseException, RemoteException;

    public UserInfo updateUser(ClientInfo clientInfo, UserInfo user) throws VCBaseException, RemoteException;

    public UserInfo updateUserPassword(ClientInfo clientInfo, Integer userId, String password, String verify) throws VCBaseException, RemoteException;
}
