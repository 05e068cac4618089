package com.ibm.bcg.consoleEJB.transportType;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access of the transport types (PR_TRANSPORT).
 */
public class TransportTypeDB extends BaseDB implements Serializable {

    private static final ColumnFieldMap[] TRANSPORT_TYPE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("TRANSPORTID", Types.INTEGER, "TransportTypeId"),
        new ColumnFieldMap("TRANSPORTTYPE", Types.VARCHAR, "TransportTypeKey"),
        new ColumnFieldMap("TRANSPORTTYPE", Types.VARCHAR, "TransportTypeName"),
        new ColumnFieldMap("PROVIDERFLAG", Types.INTEGER, "ProviderFlag"),
        new ColumnFieldMap("VISIBILITY", Types.VARCHAR, "Visibility")
        };

    private static final ColumnFieldMap[] GLOBAL_ATTR_COLUMN_FIELD_MAPPING = {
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
        CSParameter[] args = {
            new CSParameter("P_ATTRID", null, Types.INTEGER),
            new CSParameter("P_TRANSPORTID", transportId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_TRANSPORT_GLOBAL_ATTRS", "selectGlobalAttrs", args),
            attrClass.getName(), GLOBAL_ATTR_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the TransportTypeInfos of every transport type
     */
    public List selectTransportTypes(ClientInfo clientInfo) throws VCDatabaseException {
        return tds2InfoList(execProc(clientInfo, "PR_TRANSPORTS_AH2", "selectTransportTypes", new CSParameter[0]),
            "com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo", TRANSPORT_TYPE_COLUMN_FIELD_MAPPING);
    }
}
