package com.ibm.bcg.consoleEJB.proxyConfig;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access of the forward proxies: the gateway's PR_PROXY (delivery.sql).
 */
public class ProxyConfigDB extends BaseDB implements Serializable {

    private static final ColumnFieldMap[] PROXY_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PROXYID", Types.VARCHAR, "ProxyConfigId"),
        new ColumnFieldMap("PROXYNAME", Types.VARCHAR, "ProxyName"),
        new ColumnFieldMap("TRANSPORTID", Types.INTEGER, "TransportId"),
        new ColumnFieldMap("TRANSPORTTYPE", Types.VARCHAR, "TransportName"),
        new ColumnFieldMap("DEFAULTFLG", Types.INTEGER, "DefaultProxy")
        };

    /**
     * @return the ProxyConfigInfos of the transport's proxies (all when transportType is null)
     */
    public List selectProxies(ClientInfo clientInfo, String transportType) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_TRANSPORTTYPE", transportType, Types.VARCHAR) };
        return tds2InfoList(execProc(clientInfo, "PR_PROXYS_CON", "selectProxies", args),
            ProxyConfigInfo.class.getName(), PROXY_COLUMN_FIELD_MAPPING);
    }
}
