/*
 * Implements the user session bean by handing each call, arguments unchanged, to a UserMgmtService
 * created with the bean, and returning its result. Validation, password encryption and data access
 * happen in that service and its UserDB. The bean only supplies its module name to SessionBeanBase
 * through getModule.
 */
package com.ibm.bcg.consoleEJB.user.userMgmtEJB;

import com.ibm.bcg.consoleEJB.user.UserInfo;
import com.ibm.bcg.consoleEJB.user.UserMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

/**
 * Session bean of the user area: forwards every call to one UserMgmtService.
 */
public class UserMgmtBean extends SessionBeanBase {

    private final static String MODULE = "adminConsole.UserBean";

    /**
     * Created with the bean and kept for every call that instance serves.
     */
    private UserMgmtService userMgmtService = new UserMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public Vector findUserGroups(ClientInfo clientInfo, Integer userId) throws VCBaseException, RemoteException {
        return userMgmtService.findUserGroups(clientInfo, userId);
    }

    public UserInfo updateUserPassword(ClientInfo clientInfo, Integer userId, String password, String verify)
        throws VCBaseException, RemoteException {
        // The service checks the password against verify and rejects the current password by
        // comparing ciphers. It then stores the new cipher and returns the user without a
        // ContactInfo.
        return userMgmtService.updateUserPassword(clientInfo, userId, password, verify);
    }

    public List findUsers(ClientInfo clientInfo, Integer partnerId, String userName) throws VCBaseException, RemoteException {
        return userMgmtService.findUsers(clientInfo, partnerId, userName);
    }

    public UserInfo findByUserId(ClientInfo clientInfo, Integer userId) throws VCBaseException, RemoteException {
        return userMgmtService.findByUserId(clientInfo, userId);
    }

    public UserInfo findByUserName(ClientInfo clientInfo, String ldapUserName) throws VCBaseException, RemoteException {
        return userMgmtService.findByUserName(clientInfo, ldapUserName);
    }

    public boolean isValidUser(ClientInfo clientInfo, String userName) throws VCBaseException, RemoteException {
        // True only for a name that is non-empty after trimming and that findByUserName, given the
        // trimmed name, does not find.
        return userMgmtService.isValidUser(clientInfo, userName);
    }

    public UserInfo createUser(ClientInfo clientInfo, UserInfo user) throws VCBaseException, RemoteException {
        return userMgmtService.createUser(clientInfo, user);
    }

    public UserInfo updateUser(ClientInfo clientInfo, UserInfo user) throws VCBaseException, RemoteException {
        // A non-empty password in the user replaces the stored one and an empty or null one keeps
        // it; an unknown user id ends in a VCBaseException.
        return userMgmtService.updateUser(clientInfo, user);
    }

    public void enableUser(ClientInfo clientInfo, Integer userId) throws VCBaseException, RemoteException {
        userMgmtService.enableUser(clientInfo, userId);
    }

    public void disableUser(ClientInfo clientInfo, Integer userId) throws VCBaseException, RemoteException {
        userMgmtService.disableUser(clientInfo, userId);
    }

    public void removeUser(ClientInfo clientInfo, Integer userId) throws VCBaseException, RemoteException {
        userMgmtService.removeUser(clientInfo, userId);
    }
}
