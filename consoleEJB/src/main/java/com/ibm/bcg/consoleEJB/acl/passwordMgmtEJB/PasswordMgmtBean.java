/*
 * Session bean behind the PasswordMgmt remote view: each method hands its arguments unchanged to
 * the one PasswordMgmtService that the bean instance creates. That service reads and writes the
 * policy through PasswordDB, so every call here ends in a stored procedure.
 */
package com.ibm.bcg.consoleEJB.acl.passwordMgmtEJB;

import com.ibm.bcg.consoleEJB.acl.PasswordMgmtService;
import com.ibm.bcg.consoleEJB.acl.PasswordPolicyInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;

/**
 * Session bean of the password policy: forwards every call to one PasswordMgmtService.
 */
public class PasswordMgmtBean extends SessionBeanBase {

    /**
     * Returned by getModule, which overrides SessionBeanBase.
     */
    private final static String MODULE = "adminConsole.PasswordBean";

    /**
     * Created once per bean instance and shared by all its calls.
     */
    private PasswordMgmtService passwordMgmtService = new PasswordMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public PasswordPolicyInfo findPasswordPolicy(ClientInfo clientInfo, Integer clientId, Integer partnerId) throws VCBaseException, RemoteException {
        return passwordMgmtService.findPasswordPolicy(clientInfo, clientId, partnerId);
    }

    /**
     * The id ends up as PasswordDB's P_USERID, the user whose password is not reset.
     */
    public void resetAllPasswords(ClientInfo clientInfo, Integer partnerID) throws VCBaseException, RemoteException {
        passwordMgmtService.resetAllPasswords(clientInfo, partnerID);
    }

    /**
     * clientID only appears in the service's log line; partnerID is sent as the policy's
     * P_PARTNERID.
     */
    public PasswordPolicyInfo updatePasswordPolicy(ClientInfo clientInfo, Integer clientID, Integer partnerID, PasswordPolicyInfo passwordPolicyInfo) throws VCBaseException, RemoteException {
        return passwordMgmtService.updatePasswordPolicy(clientInfo, clientID, partnerID, passwordPolicyInfo);
    }

    /**
     * With a least length of 8, "abc12" fails with event 101000 and argString "8"; "abcdefg#1"
     * fails with 101002 unless '#' is one of the policy's special characters.
     */
    public void validatePassword(ClientInfo clientInfo, Integer partnerID, String password) throws VCBaseException, RemoteException {
        passwordMgmtService.validatePassword(clientInfo, partnerID, password);
    }

    /**
     * Runs the three-argument check first, then looks for each trimmed, lower-cased name in the
     * lower-cased password, so lastName "Smith" refuses "xsmith99" with event 101003.
     */
    public void validatePassword(ClientInfo clientInfo, Integer partnerID, String password, String userName, String firstName, String middleName, String lastName) throws VCBaseException, RemoteException {
        passwordMgmtService.validatePassword(clientInfo, partnerID, password, userName, firstName, middleName, lastName);
    }
}
