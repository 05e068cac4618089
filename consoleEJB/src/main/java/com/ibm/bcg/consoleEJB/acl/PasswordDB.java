/*
 * Reads and rewrites the hub's password policy and marks users for a forced password change, each
 * by one stored procedure run through BaseDB's execProc with a label naming the calling method.
 * The two policy calls send their result through tds2Info into a fresh PasswordPolicyInfo, and
 * both share the one static column mapping. PasswordMgmtService is the caller shown, holding one
 * PasswordDB per service.
 */
package com.ibm.bcg.consoleEJB.acl;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;

/**
 * Data access of the hub's password policy (PR_PASSWORDPOLICY) and the users' forced password change.
 */
public class PasswordDB extends BaseDB implements Serializable {

    /**
     * Each entry pairs a result column and its JDBC type with a PasswordPolicyInfo property of the
     * same suffix as its getter and setter. Both selectPolicy and updatePolicy read their results
     * through this one array, so a change here affects both.
     */
    private static final ColumnFieldMap[] POLICY_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("PASSWORDMINLENGTH", Types.INTEGER, "PasswordMinLength"),
        new ColumnFieldMap("PASSWORDSPECIALCHARS", Types.VARCHAR, "PasswordSpecialChars")
        };

    public PasswordPolicyInfo selectPolicy(ClientInfo clientInfo) throws VCDatabaseException {
        // Sends an empty parameter array, so no partner or client id narrows the search;
        // findPasswordPolicy and validatePassword both read the policy here.
        return (PasswordPolicyInfo) tds2Info(execProc(clientInfo, "PR_PASSWORDPOLICY_SRCH", "selectPolicy", new CSParameter[0]),
            new PasswordPolicyInfo(), POLICY_COLUMN_FIELD_MAPPING);
    }

    /**
     * @param partnerId the operator partner that sets the policy
     */
    public PasswordPolicyInfo updatePolicy(ClientInfo clientInfo, Integer partnerId, PasswordPolicyInfo policy)
        throws VCDatabaseException {
        // The partner id comes from the argument, not from the policy's own partnerId field.
        CSParameter[] args = {
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_MINLENGTH", policy.getPasswordMinLength(), Types.INTEGER),
            new CSParameter("P_SPECIALCHARS", policy.getPasswordSpecialChars(), Types.VARCHAR) };
        // Returns a new object built from the procedure's result, not the policy passed in.
        return (PasswordPolicyInfo) tds2Info(execProc(clientInfo, "PR_PASSWORDPOLICYU", "updatePolicy", args),
            new PasswordPolicyInfo(), POLICY_COLUMN_FIELD_MAPPING);
    }

    /**
     * Makes every user but the one given change its password at its next log-on.
     */
    public void resetAllPasswords(ClientInfo clientInfo, Integer exceptUserId) throws VCDatabaseException {
        // The only parameter is the user left out of the reset.
        CSParameter[] args = { new CSParameter("P_USERID", exceptUserId, Types.INTEGER) };
        // Uses the execProc form with a trailing 0, and nothing it returns is read.
        execProc(clientInfo, "PR_USERU_PWDRESETALL", "resetAllPasswords", args, 0);
    }
}
