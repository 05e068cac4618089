/*
 * Reads and writes the console's users through stored procedures run by BaseDB.execProc, and turns
 * each returned TabularDataSource into info objects with the static column-to-field maps. Searches
 * and saves share one path: the procedure's rows are mapped twice, once onto UserInfo and once
 * onto ContactInfo, and withContacts joins the two lists by row index. Passwords enter and leave
 * only as byte arrays that the caller supplies. Enabling, deleting and the administrator grant are
 * single procedure calls whose result is not read.
 */
package com.ibm.bcg.consoleEJB.user;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;
import java.util.Vector;

import com.ibm.bcg.consoleEJB.contact.ContactInfo;

/**
 * Data access of the console's users (PR_USER); passwords are kept as their Triple DES cipher. A
 * user's own details (names, e-mail, phones) are its contact row (PR_CONTACT).
 */
public class UserDB extends BaseDB implements Serializable {

    /**
     * Maps the columns of PR_USERGROUPS_AH1's rows onto GroupInfo properties; each entry pairs a
     * column name and its JDBC type with a field name.
     */
    private static final ColumnFieldMap[] GROUP_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("GROUPID", Types.INTEGER, "GroupId"),
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("GROUPNAME", Types.VARCHAR, "GroupName"),
        new ColumnFieldMap("DESCRIPTION", Types.VARCHAR, "Description")
        };

    /**
     * Column map of a user row. withContacts applies it to the same rows as
     * CONTACT_COLUMN_FIELD_MAPPING, so PARTNERID and the locale and time-zone columns fill both
     * the UserInfo and its ContactInfo.
     */
    private static final ColumnFieldMap[] USER_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("USERID", Types.INTEGER, "UserId"),
        new ColumnFieldMap("USERNAME", Types.VARCHAR, "UserName"),
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("ENABLEDFLG", Types.INTEGER, "EnabledFlg"),
        new ColumnFieldMap("PWDRESETFLG", Types.INTEGER, "PwdResetFlg"),
        new ColumnFieldMap("LANGUAGELOCALE", Types.VARCHAR, "LanguageLocale"),
        new ColumnFieldMap("FORMATLOCALE", Types.VARCHAR, "FormatLocale"),
        new ColumnFieldMap("TIMEZONE", Types.VARCHAR, "TimeZone")
        };

    /**
     * @return a Vector of the GroupInfos of the user's groups
     */
    public List selectUserGroups(ClientInfo clientInfo, Integer userId) throws VCDatabaseException {
        // The GroupInfo class is passed by its fully qualified name as a string, so renaming or
        // moving that class breaks this call without a compile error.
        CSParameter[] args = { new CSParameter("P_USERID", userId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_USERGROUPS_AH1", "selectUserGroups", args),
            "com.ibm.bcg.consoleEJB.group.GroupInfo", GROUP_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the cipher of the user's password, null if there is no such user
     */
    public byte[] selectPassword(ClientInfo clientInfo, Integer userId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_USERID", userId, Types.INTEGER) };
        TabularDataSource tds = execProc(clientInfo, "PR_USERS_PWD", "selectPassword", args);
        // A null result or one with no rows gives null, which callers must read as "no stored
        // cipher"; otherwise the first row's PASSWORD column is cast to byte[].
        return tds == null || tds.getRowCount() == 0 ? null : (byte[]) tds.getValue(0, "PASSWORD");
    }

    /**
     * Stores the password's cipher and clears the user's forced change.
     */
    public UserInfo updatePassword(ClientInfo clientInfo, Integer userId, byte[] cipher) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_USERID", userId, Types.INTEGER),
            new CSParameter("P_PASSWORD", cipher, Types.VARBINARY) };
        // The result is mapped onto a fresh UserInfo with the user column map only, so the
        // returned user carries no ContactInfo, unlike the users from selectUsers and saveUser.
        return (UserInfo) tds2Info(execProc(clientInfo, "PR_USERU_PWD", "updatePassword", args), new UserInfo(),
            USER_COLUMN_FIELD_MAPPING);
    }

    /**
     * Column map of the contact half of each user row; NOTIFYFLG and VISIBILITYFLG land in
     * NotificationFlg and GlobalFlg, the same pair saveUser sends back as P_NOTIFYFLG and
     * P_VISIBILITYFLG.
     */
    private static final ColumnFieldMap[] CONTACT_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("CONTACTID", Types.INTEGER, "ContactId"),
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("NAME1", Types.VARCHAR, "Name1"),
        new ColumnFieldMap("NAME2", Types.VARCHAR, "Name2"),
        new ColumnFieldMap("NAME3", Types.VARCHAR, "Name3"),
        new ColumnFieldMap("TITLE", Types.VARCHAR, "Title"),
        new ColumnFieldMap("EMAIL", Types.VARCHAR, "Email"),
        new ColumnFieldMap("ADDRESS", Types.VARCHAR, "Address"),
        new ColumnFieldMap("PHONEBUS", Types.VARCHAR, "PhoneBus"),
        new ColumnFieldMap("PHONEMBL", Types.VARCHAR, "PhoneMbl"),
        new ColumnFieldMap("PHONEPGR", Types.VARCHAR, "PhonePgr"),
        new ColumnFieldMap("PHONEFAX", Types.VARCHAR, "PhoneFax"),
        new ColumnFieldMap("NOTIFYFLG", Types.INTEGER, "NotificationFlg"),
        new ColumnFieldMap("VISIBILITYFLG", Types.INTEGER, "GlobalFlg"),
        new ColumnFieldMap("LANGUAGELOCALE", Types.VARCHAR, "LanguageLocale"),
        new ColumnFieldMap("FORMATLOCALE", Types.VARCHAR, "FormatLocale"),
        new ColumnFieldMap("TIMEZONE", Types.VARCHAR, "TimeZone")
        };

    /**
     * @return the UserInfos, each with its ContactInfo, of the users of the partner (of all
     *         partners for null) whose name matches the pattern ('%' wildcards; null or "" for
     *         all), or of the one user of the id
     */
    public List selectUsers(ClientInfo clientInfo, Integer userId, Integer partnerId, String userName)
        throws VCDatabaseException {
        // The user service calls this either with only an id, or with a null id plus a partner and
        // a name pattern, and leaves it to the one search procedure to tell the cases apart.
        CSParameter[] args = {
            new CSParameter("P_USERID", userId, Types.INTEGER),
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_USERNAME", userName, Types.VARCHAR) };
        return withContacts(execProc(clientInfo, "PR_USERS_SRCH", "selectUsers", args));
    }

    /**
     * Joins two mappings of the same rows by position. Row i's UserInfo gets row i's ContactInfo,
     * its contact id, first two names, e-mail and business phone. The loop assumes both lists have
     * one entry per row, in the same order.
     */
    private List withContacts(TabularDataSource tds) throws VCDatabaseException {
        List users = tds2InfoList(tds, "com.ibm.bcg.consoleEJB.user.UserInfo", USER_COLUMN_FIELD_MAPPING);
        List contacts = tds2InfoList(tds, "com.ibm.bcg.consoleEJB.contact.ContactInfo", CONTACT_COLUMN_FIELD_MAPPING);
        for (int i = 0; i < users.size(); i++) {
            UserInfo user = (UserInfo) users.get(i);
            ContactInfo contact = (ContactInfo) contacts.get(i);
            user.setContactInfo(contact);
            user.setContactId(contact.getContactId());
            user.setName1(contact.getName1());
            user.setName2(contact.getName2());
            user.setEmail(contact.getEmail());
            user.setPhoneBus(contact.getPhoneBus());
            // PARTNERTYPE is in neither column map, so it is read from the raw result by row
            // index.
            user.setPartnerTypeName((String) tds.getValue(i, "PARTNERTYPE"));
        }
        return users;
    }

    /**
     * Adds the user (its userId null) or stores its new values, with the details of its
     * ContactInfo (else of the user itself).
     *
     * @param cipher the new password's cipher, or null to keep the password
     */
    public UserInfo saveUser(ClientInfo clientInfo, UserInfo user, byte[] cipher) throws VCDatabaseException {
        // With a null ContactInfo, each contact parameter falls back to the user's own field
        // (P_ADDRESS to getAddress1). Title and the notify and visibility flags have no fallback
        // and are sent as null.
        ContactInfo c = user.getContactInfo();
        CSParameter[] args = {
            new CSParameter("P_USERID", user.getUserId(), Types.INTEGER),
            new CSParameter("P_PARTNERID", user.getPartnerId(), Types.INTEGER),
            new CSParameter("P_USERNAME", user.getUserName(), Types.VARCHAR),
            new CSParameter("P_PASSWORD", cipher, Types.VARBINARY),
            new CSParameter("P_ENABLEDFLG", Boolean.valueOf(user.getEnabledFlg()), Types.INTEGER),
            new CSParameter("P_PWDRESETFLG", Boolean.valueOf(user.getPwdResetFlg()), Types.INTEGER),
            new CSParameter("P_LANGUAGELOCALE", user.getLanguageLocale(), Types.VARCHAR),
            new CSParameter("P_FORMATLOCALE", user.getFormatLocale(), Types.VARCHAR),
            new CSParameter("P_TIMEZONE", user.getTimeZone(), Types.VARCHAR),
            new CSParameter("P_NAME1", c != null ? c.getName1() : user.getName1(), Types.VARCHAR),
            new CSParameter("P_NAME2", c != null ? c.getName2() : user.getName2(), Types.VARCHAR),
            new CSParameter("P_NAME3", c != null ? c.getName3() : user.getName3(), Types.VARCHAR),
            new CSParameter("P_TITLE", c != null ? c.getTitle() : null, Types.VARCHAR),
            new CSParameter("P_EMAIL", c != null ? c.getEmail() : user.getEmail(), Types.VARCHAR),
            new CSParameter("P_ADDRESS", c != null ? c.getAddress() : user.getAddress1(), Types.VARCHAR),
            new CSParameter("P_PHONEBUS", c != null ? c.getPhoneBus() : user.getPhoneBus(), Types.VARCHAR),
            new CSParameter("P_PHONEMBL", c != null ? c.getPhoneMbl() : user.getPhoneMbl(), Types.VARCHAR),
            new CSParameter("P_PHONEPGR", c != null ? c.getPhonePgr() : user.getPhonePgr(), Types.VARCHAR),
            new CSParameter("P_PHONEFAX", c != null ? c.getPhoneFax() : user.getPhoneFax(), Types.VARCHAR),
            new CSParameter("P_NOTIFYFLG", c != null ? c.getNotificationFlg() : null, Types.INTEGER),
            new CSParameter("P_VISIBILITYFLG", c != null ? c.getGlobalFlg() : null, Types.INTEGER) };
        // The procedure returns the saved user row, so the result goes through withContacts like a
        // search. An empty result gives null, which the service's updateUser turns into a
        // VCBaseException.
        List users = withContacts(execProc(clientInfo, "PR_USERIU", "saveUser", args));
        return users.isEmpty() ? null : (UserInfo) users.get(0);
    }

    /**
     * Called by the service's enableUser with true and disableUser with false; the boolean goes
     * out as an INTEGER parameter.
     */
    public void updateEnabled(ClientInfo clientInfo, Integer userId, boolean enabled) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_USERID", userId, Types.INTEGER),
            new CSParameter("P_ENABLEDFLG", Boolean.valueOf(enabled), Types.INTEGER) };
        execProc(clientInfo, "PR_USERU_ENABLED", "updateEnabled", args, 0);
    }

    public void deleteUser(ClientInfo clientInfo, Integer userId) throws VCDatabaseException {
        // Removes the user by id alone; the service's removeUser forwards here with no checks of
        // its own.
        execProc(clientInfo, "PR_USERD", "deleteUser",
            new CSParameter[] { new CSParameter("P_USERID", userId, Types.INTEGER) }, 0);
    }

    /**
     * Puts the user in its partner's group "Administrators", made with the partner's rights if
     * the partner has none.
     */
    public void makeAdministrator(ClientInfo clientInfo, Integer partnerId, Integer userId) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_USERID", userId, Types.INTEGER) };
        // Because the procedure also creates the group when the partner has none, this one call
        // covers both a partner's first administrator and any later one.
        execProc(clientInfo, "PR_PARTNER_ADMINGROUP", "makeAdministrator", args, 0);
    }
}
