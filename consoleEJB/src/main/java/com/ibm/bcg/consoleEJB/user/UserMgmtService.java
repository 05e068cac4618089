package com.ibm.bcg.consoleEJB.user;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.TripleDES;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;

import java.security.MessageDigest;
import java.util.List;
import java.util.Vector;

/**
 * The business service of the console's user area (UserMgmtBean -> UserMgmtService -> UserDB).
 * The FTP user service files its log entries under this class.
 */
public class UserMgmtService extends ServiceBase {

    /** Event of a password that is empty. */
    public static final int PASSWORD_MINIMUM_LENGTH = 101000;

    /** Event of a user name that another user has. */
    public static final int USER_EXISTS = 104008;

    /** Event of a new password that is the one the user has now. */
    public static final int PASSWORD_IN_USE = 101001;

    private UserDB userDB = new UserDB();

    /**
     * @return the GroupInfos of the user's groups
     */
    public Vector findUserGroups(ClientInfo clientInfo, Integer userId) throws VCBaseException {
        return new Vector(userDB.selectUserGroups(clientInfo, userId));
    }

    /**
     * Sets the user's password, which the verify must repeat, and ends its forced change.
     */
    public UserInfo updateUserPassword(ClientInfo clientInfo, Integer userId, String password, String verify)
        throws VCBaseException {
        if (password == null || password.length() == 0 || !password.equals(verify)) {
            throw new VCBaseException(new EventInfo(), "the password is empty or differs from its verification");
        }
        byte[] cipher = TripleDES.encrypt(password);
        byte[] current = userDB.selectPassword(clientInfo, userId);
        if (current != null && MessageDigest.isEqual(cipher, current)) {
            EventInfo event = new EventInfo();
            event.eventCode = Integer.valueOf(PASSWORD_IN_USE);
            throw new VCBaseException(event, "the new password is the current one");
        }
        return userDB.updatePassword(clientInfo, userId, cipher);
    }

    /**
     * @param userName a name pattern ('*' or '%' wildcards); null or "" for all
     * @return the UserInfos of the partner's users (of all partners for null)
     */
    public List findUsers(ClientInfo clientInfo, Integer partnerId, String userName) throws VCBaseException {
        return userDB.selectUsers(clientInfo, null, partnerId, userName == null ? null : userName.replace('*', '%'));
    }

    public UserInfo findByUserId(ClientInfo clientInfo, Integer userId) throws VCBaseException {
        List users = userDB.selectUsers(clientInfo, userId, null, null);
        return users.isEmpty() ? null : (UserInfo) users.get(0);
    }

    /**
     * @return the user of that exact name, or null
     */
    public UserInfo findByUserName(ClientInfo clientInfo, String userName) throws VCBaseException {
        if (userName == null || userName.length() == 0 || userName.indexOf('%') >= 0 || userName.indexOf('_') >= 0) {
            List users = userDB.selectUsers(clientInfo, null, null, null);
            for (int i = 0; i < users.size(); i++) {
                if (((UserInfo) users.get(i)).getUserName().equals(userName)) {
                    return (UserInfo) users.get(i);
                }
            }
            return null;
        }
        List users = userDB.selectUsers(clientInfo, null, null, userName);
        return users.isEmpty() ? null : (UserInfo) users.get(0);
    }

    /**
     * @return whether the name may be given to a new user: it is not empty and no user has it
     */
    public boolean isValidUser(ClientInfo clientInfo, String userName) throws VCBaseException {
        return userName != null && userName.trim().length() > 0 && findByUserName(clientInfo, userName.trim()) == null;
    }

    /**
     * Adds the user with its password, which the verify (where given) must repeat.
     */
    public UserInfo createUser(ClientInfo clientInfo, UserInfo user) throws VCBaseException {
        if (user.getPassword() == null || user.getPassword().length() == 0) {
            EventInfo event = new EventInfo();
            event.eventCode = Integer.valueOf(PASSWORD_MINIMUM_LENGTH);
            throw new VCBaseException(event, "a new user needs a password");
        }
        checkVerify(user);
        user.setUserId(null);
        UserInfo created = userDB.saveUser(clientInfo, user, TripleDES.encrypt(user.getPassword()));
        logger.log(getClass(), 3, "createUser: " + created.getUserName() + " (" + created.getUserId() + ")");
        return created;
    }

    /**
     * Stores the user's values; a password given replaces the user's.
     */
    public UserInfo updateUser(ClientInfo clientInfo, UserInfo user) throws VCBaseException {
        byte[] cipher = null;
        if (user.getPassword() != null && user.getPassword().length() > 0) {
            checkVerify(user);
            cipher = TripleDES.encrypt(user.getPassword());
        }
        UserInfo updated = userDB.saveUser(clientInfo, user, cipher);
        if (updated == null) {
            throw new VCBaseException(new EventInfo(), "no user " + user.getUserId());
        }
        return updated;
    }

    private static void checkVerify(UserInfo user) throws VCBaseException {
        if (user.getVerify() != null && !user.getVerify().equals(user.getPassword())) {
            throw new VCBaseException(new EventInfo(), "the password differs from its verification");
        }
    }

    public void enableUser(ClientInfo clientInfo, Integer userId) throws VCBaseException {
        userDB.updateEnabled(clientInfo, userId, true);
    }

    public void disableUser(ClientInfo clientInfo, Integer userId) throws VCBaseException {
        userDB.updateEnabled(clientInfo, userId, false);
    }

    public void removeUser(ClientInfo clientInfo, Integer userId) throws VCBaseException {
        userDB.deleteUser(clientInfo, userId);
    }
}
