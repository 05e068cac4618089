/*
 * Reads and writes partner capabilities through two stored procedures and turns each result row
 * into a capability bean with one shared column-to-property map. Reads go through
 * PR_CAPABILITIES_CON with four filter parameters, and each CapabilityMgmtService finder sets at
 * most one of the three ids. Writes go through PR_CAPABILITY_SAVE, whose returned row becomes a
 * new CapabilityInfo.
 */
package com.ibm.bcg.consoleEJB.capability;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access of the B2B capabilities (PR_CAPABILITY in console-channel.sql): a partner's
 * source/target roles per document flow context.
 */
public class CapabilityDB extends BaseDB implements Serializable {

    /**
     * Each entry pairs a result column and its JDBC type with the property it fills; for example,
     * PARTNERLOGIN fills PartnerLoginName. Both methods use this map, so a column added to either
     * procedure's result needs an entry here before it reaches the bean.
     */
    private static final ColumnFieldMap[] CAPABILITY_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("CAPABILITYID", Types.INTEGER, "CapabilityId"),
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("PARTNERNAME", Types.VARCHAR, "PartnerName"),
        new ColumnFieldMap("PARTNERLOGIN", Types.VARCHAR, "PartnerLoginName"),
        new ColumnFieldMap("ROUTINGOBJREFID", Types.INTEGER, "RoutingObjRefId"),
        new ColumnFieldMap("ROLETYPECD", Types.INTEGER, "RoleTypeCd"),
        new ColumnFieldMap("ENABLEDFLG", Types.INTEGER, "EnabledFlg"),
        new ColumnFieldMap("DEFAULTFLG", Types.INTEGER, "DefaultFlg"),
        new ColumnFieldMap("ROUTINGREFNAME", Types.VARCHAR, "RoutingRefName")
        };

    /**
     * @return the CapabilityDInfos of the one capability, of the partner (rootOnly: its top-level
     *         ones) or the children of the parent capability
     */
    public List selectCapabilities(ClientInfo clientInfo, Integer capabilityId, Integer partnerId,
        Integer parentCapabilityId, boolean rootOnly) throws VCDatabaseException {
        // Unused filters go as null parameters. rootOnly goes as a Boolean declared as an INTEGER
        // parameter, and so do the flags in saveCapability.
        CSParameter[] args = {
            new CSParameter("P_CAPABILITYID", capabilityId, Types.INTEGER),
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_PARENTCAPABILITYID", parentCapabilityId, Types.INTEGER),
            new CSParameter("P_ROOTONLY", Boolean.valueOf(rootOnly), Types.INTEGER) };
        // Rows become instances of the class named by this string, CapabilityDInfo, which is why
        // callers may cast the elements to it. Renaming that class breaks this only at run time.
        return tds2InfoList(execProc(clientInfo, "PR_CAPABILITIES_CON", "selectCapabilities", args),
            "com.ibm.bcg.consoleEJB.capability.CapabilityDInfo", CAPABILITY_COLUMN_FIELD_MAPPING);
    }

    /**
     * Adds the capability (capabilityId null) or stores its role and flags.
     *
     * @return the stored capability
     */
    public CapabilityInfo saveCapability(ClientInfo clientInfo, CapabilityInfo info) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_CAPABILITYID", info.getCapabilityId(), Types.INTEGER),
            new CSParameter("P_PARTNERID", info.getPartnerId(), Types.INTEGER),
            new CSParameter("P_ROUTINGOBJREFID", info.getRoutingObjRefId(), Types.INTEGER),
            new CSParameter("P_ROLETYPECD", Integer.valueOf(info.getRoleTypeCd()), Types.INTEGER),
            new CSParameter("P_ENABLEDFLG", Boolean.valueOf(info.getEnabledFlg()), Types.INTEGER),
            new CSParameter("P_DEFAULTFLG", Boolean.valueOf(info.getDefaultFlg()), Types.INTEGER) };
        // The result fills a fresh CapabilityInfo, so the argument keeps its old values, including
        // a null id after an add. Use the returned object.
        return (CapabilityInfo) tds2Info(execProc(clientInfo, "PR_CAPABILITY_SAVE", "saveCapability", args),
            new CapabilityInfo(), CAPABILITY_COLUMN_FIELD_MAPPING);
    }
}
