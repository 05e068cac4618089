package com.ibm.bcg.consoleEJB.transportType;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Data access of the transport types (PR_TRANSPORT), the user-defined ones among them, and their
 * global attributes (PR_TRANSPORT_GLOBAL_ATTR).
 */
public class TransportTypeDB extends BaseDB implements Serializable {

    private static final ColumnFieldMap[] TRANSPORT_TYPE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("TRANSPORTID", Types.INTEGER, "TransportTypeId"),
        new ColumnFieldMap("TRANSPORTTYPEKEY", Types.VARCHAR, "TransportTypeKey"),
        new ColumnFieldMap("TRANSPORTTYPE", Types.VARCHAR, "TransportTypeName"),
        new ColumnFieldMap("PROVIDERFLAG", Types.INTEGER, "ProviderFlag"),
        new ColumnFieldMap("VISIBILITY", Types.VARCHAR, "Visibility")
        };

    private static final ColumnFieldMap[] USER_TRANSPORT_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("TRANSPORTID", Types.INTEGER, "TransportTypeId"),
        new ColumnFieldMap("TRANSPORTTYPE", Types.VARCHAR, "TransportTypeKey"),
        new ColumnFieldMap("TRANSPORTTYPE", Types.VARCHAR, "TransportTypeName"),
        new ColumnFieldMap("CLASSNAME", Types.VARCHAR, "ClassName"),
        new ColumnFieldMap("DESCRIPTION", Types.VARCHAR, "TransportTypeDesc"),
        new ColumnFieldMap("PROVIDERFLAG", Types.INTEGER, "ProviderFlag"),
        new ColumnFieldMap("VISIBILITY", Types.INTEGER, "UIVisibility")
        };

    private static final ColumnFieldMap[] ATTR_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ATTRID", Types.INTEGER, "TransportAttrId"),
        new ColumnFieldMap("TRANSPORTID", Types.INTEGER, "TransportId"),
        new ColumnFieldMap("ATTRNAME", Types.VARCHAR, "Name"),
        new ColumnFieldMap("NLSKEY", Types.VARCHAR, "Name_NLSKey"),
        new ColumnFieldMap("NLSDESC", Types.VARCHAR, "Name_NLSDesc"),
        new ColumnFieldMap("DEFAULTVALUE", Types.VARCHAR, "Value"),
        new ColumnFieldMap("DEFAULTVALUE", Types.VARCHAR, "DefaultValue")
        };

    private static final ColumnFieldMap[] GLOBAL_ATTR_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ATTRID", Types.INTEGER, "TransportAttrId"),
        new ColumnFieldMap("TRANSPORTID", Types.INTEGER, "TransportId"),
        new ColumnFieldMap("ATTRNAME", Types.VARCHAR, "Name"),
        new ColumnFieldMap("ATTRNAME", Types.VARCHAR, "Name_NLSKey"),
        new ColumnFieldMap("ATTRVALUE", Types.VARCHAR, "Value"),
        new ColumnFieldMap("ATTRVALUE", Types.VARCHAR, "DefaultValue")
        };

    /**
     * @param attrClass the TransportAttrInfo class (of the gateway or receiver area) to fill
     * @return the global attributes (PR_TRANSPORT_GLOBAL_ATTR) of the transport, of all when null
     */
    public List selectGlobalAttrs(ClientInfo clientInfo, Integer transportId, Class attrClass) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_TRANSPORTID", transportId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_TRANSPORT_GLOBAL_ATTRS_CON", "selectGlobalAttrs", args),
            attrClass.getName(), GLOBAL_ATTR_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the TransportTypeInfos of every transport type
     */
    public List selectTransportTypes(ClientInfo clientInfo) throws VCDatabaseException {
        return tds2InfoList(execProc(clientInfo, "PR_TRANSPORTS_AH2", "selectTransportTypes", new CSParameter[0]),
            "com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo", TRANSPORT_TYPE_COLUMN_FIELD_MAPPING);
    }

    /**
     * Sets a global attribute of the transport; a null value removes it.
     */
    public void saveGlobalAttr(ClientInfo clientInfo, Integer transportId, String name, String value)
        throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_TRANSPORTID", transportId, Types.INTEGER),
            new CSParameter("P_ATTRNAME", name, Types.VARCHAR),
            new CSParameter("P_ATTRVALUE", value, Types.VARCHAR) };
        execProc(clientInfo, "PR_TRANSPORT_GLOBAL_ATTR_SAVE", "saveGlobalAttr", args, 0);
    }

    /**
     * @return the TransportTypeInfos of the user-defined transports of targets (receiver) or gateways
     */
    public List selectUserDefinedTransports(ClientInfo clientInfo, boolean receiver) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_RECEIVER", Integer.valueOf(receiver ? 1 : 0), Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_TRANSPORTS_USERDEF", "selectUserDefinedTransports", args),
            TransportTypeInfo.class.getName(), USER_TRANSPORT_COLUMN_FIELD_MAPPING);
    }

    /**
     * Adds a user-defined transport or, with update, replaces the user's one of that name without
     * its attributes; return code 2 if the name is taken (by a shipped transport, on update), 3
     * if there is none to update.
     *
     * @return its id
     */
    public Integer saveTransport(ClientInfo clientInfo, boolean receiver, boolean update, String name, String className,
        String description) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_RECEIVER", Integer.valueOf(receiver ? 1 : 0), Types.INTEGER),
            new CSParameter("P_UPDATE", Integer.valueOf(update ? 1 : 0), Types.INTEGER),
            new CSParameter("P_TRANSPORTTYPE", name, Types.VARCHAR),
            new CSParameter("P_CLASSNAME", className, Types.VARCHAR),
            new CSParameter("P_DESCRIPTION", description, Types.VARCHAR) };
        TabularDataSource tds = execProc(clientInfo, "PR_TRANSPORT_SAVE", "saveTransport", args);
        return Integer.valueOf(((Number) tds.getValue(0, "TRANSPORTID")).intValue());
    }

    /**
     * @return three Vectors of names: the targets, gateways and forward proxies of the transport
     */
    public List selectTransportUsers(ClientInfo clientInfo, Integer transportId) throws VCDatabaseException {
        TabularDataSource tds = execProc(clientInfo, "PR_TRANSPORT_USERS", "selectTransportUsers",
            new CSParameter[] { new CSParameter("P_TRANSPORTID", transportId, Types.INTEGER) });
        List users = new Vector();
        for (int i = 0; i < 3; i++) {
            users.add(new Vector());
        }
        for (int i = 0; tds != null && i < tds.getRowCount(); i++) {
            Object[] row = tds.getRow(i);
            ((List) users.get(((Number) row[0]).intValue())).add(String.valueOf(row[1]));
        }
        return users;
    }

    /**
     * Removes a user-defined transport with its attributes; return code 3 if there is none (or it
     * is shipped), 5 if a target, gateway or forward proxy uses it.
     */
    public void deleteTransport(ClientInfo clientInfo, Integer transportId) throws VCDatabaseException {
        execProc(clientInfo, "PR_TRANSPORT_DEL", "deleteTransport",
            new CSParameter[] { new CSParameter("P_TRANSPORTID", transportId, Types.INTEGER) }, 0);
    }

    /**
     * @param attrClass the TransportAttrInfo class (of the gateway or receiver area) to fill
     * @return the attributes a gateway or target of the transport takes, with their default values
     */
    public List selectTransportAttrs(ClientInfo clientInfo, Integer transportId, Class attrClass) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_TRANSPORTID", transportId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_TRANSPORTATTRS_CON", "selectTransportAttrs", args),
            attrClass.getName(), ATTR_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the names that the sender or receiver reads, by the keys the pages give them, of the
     *         transport's attributes
     */
    public Map selectTransportAttrNames(ClientInfo clientInfo, Integer transportId) throws VCDatabaseException {
        TabularDataSource tds = execProc(clientInfo, "PR_TRANSPORTATTRS_CON", "selectTransportAttrNames",
            new CSParameter[] { new CSParameter("P_TRANSPORTID", transportId, Types.INTEGER) });
        Map names = new HashMap();
        for (int i = 0; tds != null && i < tds.getRowCount(); i++) {
            names.put(tds.getValue(i, "NLSKEY"), tds.getValue(i, "ATTRNAME"));
        }
        return names;
    }

    public void saveTransportAttr(ClientInfo clientInfo, Integer transportId, String name, String nlsKey, String defaultValue)
        throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_TRANSPORTID", transportId, Types.INTEGER),
            new CSParameter("P_ATTRNAME", name, Types.VARCHAR),
            new CSParameter("P_NLSKEY", nlsKey, Types.VARCHAR),
            new CSParameter("P_DEFAULTVALUE", defaultValue, Types.VARCHAR) };
        execProc(clientInfo, "PR_TRANSPORTATTR_SAVE", "saveTransportAttr", args, 0);
    }
}
