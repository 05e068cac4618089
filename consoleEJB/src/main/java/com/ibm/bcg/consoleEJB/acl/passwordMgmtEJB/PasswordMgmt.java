/*
 * Lists the password policy operations that a remote client calls and PasswordMgmtBean carries
 * out, each matching a PasswordMgmtService method of the same signature.
 */
package com.ibm.bcg.consoleEJB.acl.passwordMgmtEJB;

import com.ibm.bcg.consoleEJB.acl.PasswordPolicyInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import javax.ejb.EJBObject;

/**
 * Remote view of the access control management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface PasswordMgmt extends EJBObject {
    /**
     * The ids are passed along, but the service answers with the hub's one policy.
     */
    PasswordPolicyInfo findPasswordPolicy(ClientInfo clientInfo, Integer clientId, Integer partnerId) throws VCBaseException, RemoteException;

    /**
     * The id is the user left out of the reset.
     */
    void resetAllPasswords(ClientInfo clientInfo, Integer partnerID) throws VCBaseException, RemoteException;

    PasswordPolicyInfo updatePasswordPolicy(ClientInfo clientInfo, Integer clientID, Integer partnerID, PasswordPolicyInfo passwordPolicyInfo) throws VCBaseException, RemoteException;

    /**
     * Refusals arrive as VCBaseException, with event code 101000 for a short password or 101002
     * for a character that is not allowed.
     */
    void validatePassword(ClientInfo clientInfo, Integer partnerID, String password) throws VCBaseException, RemoteException;

    /**
     * Also refuses, with event 101003, a password that holds one of the four names.
     */
    void validatePassword(ClientInfo clientInfo, Integer partnerID, String password, String userName, String firstName, String middleName, String lastName) throws VCBaseException, RemoteException;
}
