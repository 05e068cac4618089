/*
 * Logs a user on by looking up the user row with its partner through LoginDB and comparing the
 * TripleDES form of the given password with the stored one. It then checks that both user and
 * partner are enabled. A role is picked from the row's operator and owner flags, and the session
 * ClientInfo is built with the user's time zone, locales and module rights. Rights come from
 * findUserPermissions, which merges the permissions of all the user's groups through
 * UserMgmtService and GroupDB. Every lookup during log-on runs under a ClientInfo named System,
 * since no session exists yet.
 */
package com.ibm.bcg.consoleEJB.acl;

import com.ibm.bcg.consoleEJB.group.GroupDB;
import com.ibm.bcg.consoleEJB.group.GroupInfo;
import com.ibm.bcg.consoleEJB.group.GroupPermissionInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.user.UserInfo;
import com.ibm.bcg.consoleEJB.user.UserMgmtService;
import com.ibm.bcg.consoleEJB.user.UserRightsInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ConsoleProperties;
import com.ibm.bcg.shared.DBConsoleProperties;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.TripleDES;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.TabularDataSource;

import java.security.MessageDigest;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The business service of the log-on (LoginMgmtBean -> LoginMgmtService -> LoginDB): checks a
 * user's password and builds the ClientInfo of its session, with its role and module rights.
 */
public class LoginMgmtService extends ServiceBase {

    /**
     * The three collaborators are created with the service and reused by every call.
     */
    private LoginDB loginDB = new LoginDB();

    private GroupDB groupDB = new GroupDB();

    private UserMgmtService userMgmtService = new UserMgmtService();

    /**
     * @param partnerName the login name of the user's partner
     * @return the session's ClientInfo, or null if the user, partner and password do not match or
     *         the user or its partner is disabled
     */
    public ClientInfo login(String username, String pwd, String partnerName, Locale locale, String guid)
        throws VCBaseException {
        // This System ClientInfo has no user or partner; both the user lookup and the permission
        // lookup run under it.
        ClientInfo system = new ClientInfo(null, locale, locale, null, null, guid, "System");
        TabularDataSource row = loginDB.selectLoginUser(system, partnerName, username);
        // A missing user and a null password both give null, the same result as a wrong password
        // or a disabled account.
        if (row == null || pwd == null) {
            return null;
        }
        // The stored PASSWORD holds the TripleDES form, so the given password is encrypted the
        // same way first; MessageDigest.isEqual compares the arrays in time that does not depend
        // on where they first differ.
        if (!MessageDigest.isEqual(TripleDES.encrypt(pwd), (byte[]) row.getValue(0, "PASSWORD"))) {
            logger.log(getClass(), 3, "login: wrong password for " + partnerName + "/" + username);
            return null;
        }
        UserInfo user = loginDB.toUserInfo(row);
        PartnerInfo partner = loginDB.toPartnerInfo(row);
        // getEnabled may be null; Boolean.TRUE.equals treats null as disabled.
        if (!user.getEnabledFlg() || !Boolean.TRUE.equals(partner.getEnabled())) {
            logger.log(getClass(), 3, "login: " + partnerName + "/" + username + " is disabled");
            return null;
        }
        String role = "Hub User";
        // The operator flag is checked first, so a row with both OPERATORFLG and OWNERFLG set gets
        // role 1, Hub Provider; with neither set, setRole is not called and the name stays Hub
        // User.
        if (((Number) row.getValue(0, "OPERATORFLG")).intValue() != 0) {
            partner.setRole(1);
            role = "Hub Provider";
        } else if (((Number) row.getValue(0, "OWNERFLG")).intValue() != 0) {
            partner.setRole(3);
            role = "Hub Owner";
        }
        // Locales the user has not set, or set shorter than two characters, fall back to the
        // locale of the request.
        ClientInfo result = new ClientInfo(user.getTimeZone(), toLocale(user.getLanguageLocale(), locale),
            toLocale(user.getFormatLocale(), locale), user, partner, guid, role,
            findUserPermissions(system, user.getUserId()));
        logger.log(getClass(), 3, "login: " + partnerName + "/" + username + " logged on as " + role);
        return result;
    }

    /**
     * @return module id to the greatest right ("x", "w" or "r") that the user's groups grant on it
     */
    private Hashtable findUserPermissions(ClientInfo clientInfo, Integer userId) throws VCBaseException {
        Hashtable rights = new Hashtable();
        List groups = userMgmtService.findUserGroups(clientInfo, userId);
        for (int i = 0; i < groups.size(); i++) {
            GroupInfo group = (GroupInfo) groups.get(i);
            // Rights are merged per module: the first one seen for a module is kept as is, and
            // each later one is combined with the held one through getGreater.
            for (Iterator it = groupDB.selectPermissions(clientInfo, group.getGroupId()).iterator(); it.hasNext();) {
                UserRightsInfo right = new UserRightsInfo((GroupPermissionInfo) it.next());
                UserRightsInfo held = (UserRightsInfo) rights.get(right.getModule());
                rights.put(right.getModule(), held == null ? right : right.getGreater(held));
            }
        }
        Hashtable permissions = new Hashtable();
        for (Iterator it = rights.values().iterator(); it.hasNext();) {
            UserRightsInfo right = (UserRightsInfo) it.next();
            // Execute wins over write and write over read, so a right with execute and read both
            // set becomes x; a module with none of the three is left out of the result.
            String permission = right.getExecute() ? "x" : right.getWrite() ? "w" : right.getRead() ? "r" : "";
            if (permission.length() > 0) {
                permissions.put(right.getModule(), permission);
            }
        }
        return permissions;
    }

    /** "fr_CA" or "fr" as a Locale; the fallback when there is none. */
    private static Locale toLocale(String code, Locale fallback) {
        // Example: fr_CA gives Locale fr, CA; fr gives Locale fr; fr_C, being 4 long, also gives
        // fr; null or f gives the fallback. The character at index 2 is skipped whatever it is.
        if (code == null || code.length() < 2) {
            return fallback;
        }
        return code.length() >= 5 ? new Locale(code.substring(0, 2), code.substring(3, 5)) : new Locale(code.substring(0, 2));
    }

    public void initializeHub() throws VCBaseException {
        // Runs the set-up under a System ClientInfo with the platform default locale, since no
        // user is logged on.
        loginDB.initializeHub(new ClientInfo(null, Locale.getDefault(), Locale.getDefault(), null, null, null, "System"));
    }

    /**
     * @return whether users log on through the container's (LDAP) authentication
     */
    public boolean isLDAPAuthentication() throws VCBaseException {
        try {
            // A missing property counts as false, since equalsIgnoreCase on null returns false.
            return "true".equalsIgnoreCase(ConsoleProperties.getInstance().getProp(DBConsoleProperties.LDAP_CONTAINER_AUTH));
        } catch (VCBaseException e) {
            // VCBaseException passes through unchanged; any other exception is wrapped with an
            // empty EventInfo.
            throw e;
        } catch (Exception e) {
            throw new VCBaseException(new com.ibm.bcg.shared.event.EventInfo(), e);
        }
    }
}
