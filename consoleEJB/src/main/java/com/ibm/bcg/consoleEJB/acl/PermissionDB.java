/*
 * Finds, saves, enables, disables and deletes permissions, each by one stored procedure through
 * BaseDB's execProc, for PermissionMgmtService. Lookup and save turn their result rows into
 * PermissionInfo objects through the one static column mapping, while the flag and delete calls
 * use the execProc form with a trailing 0 and read nothing back. The enabled flag always travels
 * as an integer, 1 for true and 0 for false.
 */
package com.ibm.bcg.consoleEJB.acl;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access of the permissions (PR_PERMISSION) that the groups' rights are given on.
 */
public class PermissionDB extends BaseDB implements Serializable {

    /**
     * ENABLEDFLG travels as an INTEGER column while PermissionInfo holds it as a boolean.
     */
    private static final ColumnFieldMap[] PERMISSION_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PERMISSIONID", Types.INTEGER, "PermissionId"),
        new ColumnFieldMap("PERMISSIONNAME", Types.VARCHAR, "PermissionName"),
        new ColumnFieldMap("ENABLEDFLG", Types.INTEGER, "EnabledFlg")
        };

    /**
     * @return the PermissionInfos of the id, or else of the name, or all (both null)
     */
    public List selectPermissions(ClientInfo clientInfo, Integer permissionId, String name) throws VCDatabaseException {
        // Both parameters are always sent and either may be null: findPermission passes an id with
        // a null name, and findPermissions passes a null id with a name or null.
        CSParameter[] args = {
            new CSParameter("P_PERMISSIONID", permissionId, Types.INTEGER),
            new CSParameter("P_PERMISSIONNAME", name, Types.VARCHAR) };
        // Is given PermissionInfo's class name rather than a ready instance, as the result is a
        // list rather than one object.
        return tds2InfoList(execProc(clientInfo, "PR_PERMISSIONS_SRCH", "selectPermissions", args),
            PermissionInfo.class.getName(), PERMISSION_COLUMN_FIELD_MAPPING);
    }

    /**
     * Inserts the permission when it has no id, else updates it.
     */
    public PermissionInfo savePermission(ClientInfo clientInfo, PermissionInfo permission) throws VCDatabaseException {
        // A null id asks for an insert; createPermission clears the id before calling, and
        // updatePermission refuses a null one. An enabled permission is sent as 1, a disabled one
        // as 0.
        CSParameter[] args = {
            new CSParameter("P_PERMISSIONID", permission.getPermissionId(), Types.INTEGER),
            new CSParameter("P_PERMISSIONNAME", permission.getPermissionName(), Types.VARCHAR),
            new CSParameter("P_ENABLEDFLG", Integer.valueOf(permission.getEnabledFlg() ? 1 : 0), Types.INTEGER) };
        TabularDataSource tds = execProc(clientInfo, "PR_PERMISSIONIU", "savePermission", args);
        // The caller gets a new object built from the procedure's result, not the one it passed
        // in.
        return (PermissionInfo) tds2Info(tds, new PermissionInfo(), PERMISSION_COLUMN_FIELD_MAPPING);
    }

    public void updateEnabled(ClientInfo clientInfo, Integer permissionId, boolean enabled) throws VCDatabaseException {
        // Sends only the id and the flag, true as 1 and false as 0.
        CSParameter[] args = {
            new CSParameter("P_PERMISSIONID", permissionId, Types.INTEGER),
            new CSParameter("P_ENABLEDFLG", Integer.valueOf(enabled ? 1 : 0), Types.INTEGER) };
        execProc(clientInfo, "PR_PERMISSIONU_ENABLED", "updateEnabled", args, 0);
    }

    public void deletePermission(ClientInfo clientInfo, Integer permissionId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PERMISSIONID", permissionId, Types.INTEGER) };
        execProc(clientInfo, "PR_PERMISSIOND", "deletePermission", args, 0);
    }
}
