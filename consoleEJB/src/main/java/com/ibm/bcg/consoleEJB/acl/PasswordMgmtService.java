package com.ibm.bcg.consoleEJB.acl;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;

/**
 * The business service of the password policy (PasswordMgmtBean -> PasswordMgmtService -> PasswordDB):
 * the hub's one policy, which the operator sets, and the check of a password against it.
 */
public class PasswordMgmtService extends ServiceBase {

    /** Event codes of a refused password, as the user form reads them. */
    public static final int PASSWORD_TOO_SHORT = 101000;

    public static final int PASSWORD_INVALID_CHARACTERS = 101002;

    public static final int PASSWORD_HOLDS_NAME = 101003;

    private PasswordDB passwordDB = new PasswordDB();

    /**
     * @return the hub's policy, whichever client and partner ask
     */
    public PasswordPolicyInfo findPasswordPolicy(ClientInfo clientInfo, Integer clientId, Integer partnerId)
        throws VCBaseException {
        return passwordDB.selectPolicy(clientInfo);
    }

    public PasswordPolicyInfo updatePasswordPolicy(ClientInfo clientInfo, Integer clientID, Integer partnerID,
        PasswordPolicyInfo passwordPolicyInfo) throws VCBaseException {
        logger.log(getClass(), 3, "updatePasswordPolicy by user " + clientID + ": " + passwordPolicyInfo);
        return passwordDB.updatePolicy(clientInfo, partnerID, passwordPolicyInfo);
    }

    /**
     * Makes every user change its password at its next log-on, but the user of the id (the console
     * passes the caller's own).
     */
    public void resetAllPasswords(ClientInfo clientInfo, Integer partnerID) throws VCBaseException {
        passwordDB.resetAllPasswords(clientInfo, partnerID);
    }

    /**
     * Refuses a password shorter than the policy's least length (its event's argString is that
     * length) or holding a character other than a letter, a digit or one of the policy's special
     * characters.
     */
    public void validatePassword(ClientInfo clientInfo, Integer partnerID, String password) throws VCBaseException {
        PasswordPolicyInfo policy = passwordDB.selectPolicy(clientInfo);
        String pwd = password == null ? "" : password;
        Integer min = policy == null ? null : policy.getPasswordMinLength();
        if (min != null && pwd.length() < min.intValue()) {
            EventInfo event = event(PASSWORD_TOO_SHORT);
            event.argString = min.toString();
            throw new VCBaseException(event, "the password is shorter than " + min);
        }
        String specials = policy == null || policy.getPasswordSpecialChars() == null ? "" : policy.getPasswordSpecialChars();
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            if (!Character.isLetterOrDigit(c) && specials.indexOf(c) < 0) {
                throw new VCBaseException(event(PASSWORD_INVALID_CHARACTERS), "the password holds '" + c + "'");
            }
        }
    }

    /**
     * As the three-argument form, and also refuses a password that holds one of the user's names.
     */
    public void validatePassword(ClientInfo clientInfo, Integer partnerID, String password, String userName,
        String firstName, String middleName, String lastName) throws VCBaseException {
        validatePassword(clientInfo, partnerID, password);
        String pwd = password == null ? "" : password.toLowerCase();
        String[] names = { userName, firstName, middleName, lastName };
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null && names[i].trim().length() > 0 && pwd.contains(names[i].trim().toLowerCase())) {
                throw new VCBaseException(event(PASSWORD_HOLDS_NAME), "the password holds the user's name");
            }
        }
    }

    private static EventInfo event(int code) {
        EventInfo event = new EventInfo();
        event.eventCode = Integer.valueOf(code);
        return event;
    }
}
