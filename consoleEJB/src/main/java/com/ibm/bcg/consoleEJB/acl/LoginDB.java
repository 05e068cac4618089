/*
 * Reads and sets up log-on data through stored procedures run by BaseDB.execProc. selectLoginUser
 * returns one result holding both user and partner columns. toUserInfo and toPartnerInfo each copy
 * a fixed column list from that same result into a fresh info object through tds2Info.
 * initializeHub runs the hub set-up procedure with no parameters.
 */
package com.ibm.bcg.consoleEJB.acl;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.user.UserInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;

/**
 * Data access of the log-on: the user that logs on, with its partner, and the hub's first set-up.
 */
public class LoginDB extends BaseDB implements Serializable {

    /**
     * Columns copied into UserInfo, each with its SQL type and the field name it fills; the
     * PASSWORD column of the log-on row is not in this list and is read directly by
     * LoginMgmtService.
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
     * Columns copied into PartnerInfo from the same row; PARTNERENABLEDFLG fills the field
     * Enabled, and OPERATORFLG is both mapped here and read as a number by the log-on service.
     */
    private static final ColumnFieldMap[] PARTNER_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("PARTNERNAME", Types.VARCHAR, "PartnerName"),
        new ColumnFieldMap("PARTNERLOGIN", Types.VARCHAR, "PartnerLogin"),
        new ColumnFieldMap("PARTNERENABLEDFLG", Types.INTEGER, "Enabled"),
        new ColumnFieldMap("PARTNERTYPEID", Types.INTEGER, "PartnerTypeId"),
        new ColumnFieldMap("PARTNERTYPE_NLSKEY", Types.VARCHAR, "PartnerType_NLSKey"),
        new ColumnFieldMap("OPERATORFLG", Types.INTEGER, "OperatorFlg")
        };

    /**
     * @return the row of the user of the partner with that login name, or null if there is none
     */
    public TabularDataSource selectLoginUser(ClientInfo clientInfo, String partnerLogin, String userName)
        throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_PARTNERLOGIN", partnerLogin, Types.VARCHAR),
            new CSParameter("P_USERNAME", userName, Types.VARCHAR) };
        TabularDataSource tds = execProc(clientInfo, "PR_USERS_LOGIN", "selectLoginUser", args);
        // An empty result becomes null as well, so a caller only has to test for null before
        // reading row 0.
        return tds == null || tds.getRowCount() == 0 ? null : tds;
    }

    public UserInfo toUserInfo(TabularDataSource tds) throws VCDatabaseException {
        return (UserInfo) tds2Info(tds, new UserInfo(), USER_COLUMN_FIELD_MAPPING);
    }

    public PartnerInfo toPartnerInfo(TabularDataSource tds) throws VCDatabaseException {
        return (PartnerInfo) tds2Info(tds, new PartnerInfo(), PARTNER_COLUMN_FIELD_MAPPING);
    }

    /**
     * Creates what the hub needs before anyone can log on, keeping what exists.
     */
    public void initializeHub(ClientInfo clientInfo) throws VCDatabaseException {
        // No result is used; unlike selectLoginUser, this call passes an extra 0 to execProc.
        execProc(clientInfo, "PR_HUB_INIT", "initializeHub", new CSParameter[0], 0);
    }
}
