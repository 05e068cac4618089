/*
 * Runs the stored procedures for forward proxies and turns their result rows into ProxyConfigInfo,
 * TransportAttrInfo and GatewayInfo objects. Each method builds a CSParameter array and calls the
 * inherited execProc with a procedure name and its own method name. It then reads the returned
 * TabularDataSource through tds2InfoList or tds2Info with one of the column maps below, or through
 * getValue by row and column. ProxyConfigMgmtService calls it to write a proxy first, then its
 * attributes under the proxy's id, and finally to read the whole proxy back. The class keeps no
 * state besides the constant column maps.
 */
package com.ibm.bcg.consoleEJB.proxyConfig;

import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access of the forward proxies: the gateway's PR_PROXY and PR_PROXYATTR (delivery.sql), with
 * the attributes a proxy of each transport has (console-proxy.sql).
 */
public class ProxyConfigDB extends BaseDB implements Serializable {

    /**
     * Each entry ties a result column and its SQL type to an info property. PROXYID is read as
     * VARCHAR to match the String proxyConfigId, and DEFAULTFLG feeds the DefaultProxy property.
     * The map is shared by selectProxies, selectProxy and selectDefaultProxy, so a change here
     * affects all three.
     */
    private static final ColumnFieldMap[] PROXY_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PROXYID", Types.VARCHAR, "ProxyConfigId"),
        new ColumnFieldMap("PROXYNAME", Types.VARCHAR, "ProxyName"),
        new ColumnFieldMap("TRANSPORTID", Types.INTEGER, "TransportId"),
        new ColumnFieldMap("TRANSPORTTYPE", Types.VARCHAR, "TransportName"),
        new ColumnFieldMap("DEFAULTFLG", Types.INTEGER, "DefaultProxy")
        };

    /**
     * ATTRNAME is mapped twice, so Name and Name_NLSKey of every TransportAttrInfo receive the
     * same string; ATTRVALUE is not in this map and selectProxyAttrs sets it by hand.
     */
    private static final ColumnFieldMap[] ATTR_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ATTRID", Types.INTEGER, "TransportAttrId"),
        new ColumnFieldMap("TRANSPORTID", Types.INTEGER, "TransportId"),
        new ColumnFieldMap("ATTRNAME", Types.VARCHAR, "Name"),
        new ColumnFieldMap("ATTRNAME", Types.VARCHAR, "Name_NLSKey")
        };

    private static final ColumnFieldMap[] GATEWAY_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("GATEWAYID", Types.INTEGER, "GatewayId"),
        new ColumnFieldMap("GATEWAYNAME", Types.VARCHAR, "GatewayName"),
        new ColumnFieldMap("PARTNERLOGIN", Types.VARCHAR, "PartnerLoginName")
        };

    private static final ColumnFieldMap[] VALUE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ATTRVALUE", Types.VARCHAR, "Value")
        };

    /**
     * @return the ProxyConfigInfos of the protocol's proxies (HTTP or HTTPS, or isHttps "false" or
     *         "true"; all when transportType is null)
     */
    public List selectProxies(ClientInfo clientInfo, String transportType) throws VCDatabaseException {
        // The SQL type travels with the value, so a null transportType still carries VARCHAR for
        // binding.
        CSParameter[] args = { new CSParameter("P_TRANSPORTTYPE", transportType, Types.VARCHAR) };
        return tds2InfoList(execProc(clientInfo, "PR_PROXYS_CON", "selectProxies", args),
            ProxyConfigInfo.class.getName(), PROXY_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the gateway.TransportAttrInfos (no value) of the attributes a proxy of the transport
     *         has, of every transport when transportId is null
     */
    public List selectDefaultAttrs(ClientInfo clientInfo, Integer transportId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_TRANSPORTID", transportId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_PROXYATTRDEFS_CON", "selectDefaultAttrs", args),
            TransportAttrInfo.class.getName(), ATTR_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the proxy with its description and default flag, or null
     */
    public ProxyConfigInfo selectProxy(ClientInfo clientInfo, Integer proxyId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PROXYID", proxyId, Types.INTEGER) };
        TabularDataSource tds = execProc(clientInfo, "PR_PROXY_CON", "selectProxy", args);
        // An unknown id yields no rows; returning here also keeps tds.getValue(0, ...) below from
        // reading a row that is not there.
        if (tds.getRowCount() == 0) {
            return null;
        }
        // tds2Info fills the new info from the result through the shared proxy map; DESCRIPTION is
        // not in that map, so it is copied from row 0 by hand next.
        ProxyConfigInfo proxy = (ProxyConfigInfo) tds2Info(tds, new ProxyConfigInfo(), PROXY_COLUMN_FIELD_MAPPING);
        proxy.setDescription((String) tds.getValue(0, "DESCRIPTION"));
        return proxy;
    }

    /**
     * @return the gateway.TransportAttrInfos (name and value) of the proxy's attributes
     */
    public ArrayList selectProxyAttrs(ClientInfo clientInfo, Integer proxyId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PROXYID", proxyId, Types.INTEGER) };
        TabularDataSource tds = execProc(clientInfo, "PR_PROXYATTRS_CON", "selectProxyAttrs", args);
        // The loop below pairs the i-th info with row i of the same result, which holds as long as
        // tds2InfoList makes one info per row in row order; this is how ATTRVALUE, absent from the
        // map, gets set.
        List attrs = tds2InfoList(tds, TransportAttrInfo.class.getName(), ATTR_COLUMN_FIELD_MAPPING);
        for (int i = 0; i < attrs.size(); i++) {
            ((TransportAttrInfo) attrs.get(i)).setValue((String) tds.getValue(i, "ATTRVALUE"));
        }
        // Copied because the method returns ArrayList, the type ProxyConfigInfo.setProxyAttrList
        // takes, while tds2InfoList is declared to give only a List.
        return new ArrayList(attrs);
    }

    /**
     * Adds the proxy (the transport's default one when defaultProxy); return code 2 if the name is
     * taken.
     *
     * @return its id
     */
    public Integer insertProxy(ClientInfo clientInfo, ProxyConfigInfo proxy, boolean defaultProxy) throws VCDatabaseException {
        // defaultProxy is sent as 1 for true and 0 for false, the INTEGER form of DEFAULTFLG that
        // the proxy map reads back.
        CSParameter[] args = {
            new CSParameter("P_PROXYNAME", proxy.getProxyName(), Types.VARCHAR),
            new CSParameter("P_TRANSPORTID", proxy.getTransportId(), Types.INTEGER),
            new CSParameter("P_DEFAULTFLG", Integer.valueOf(defaultProxy ? 1 : 0), Types.INTEGER),
            new CSParameter("P_DESCRIPTION", proxy.getDescription(), Types.VARCHAR) };
        // The new id comes back in row 0 of the result; casting to Number accepts whatever numeric
        // class the value arrives as, so for example a BigDecimal 42 becomes Integer 42.
        return Integer.valueOf(((Number) execProc(clientInfo, "PR_PROXY_INS", "insertProxy", args).getValue(0, "PROXYID")).intValue());
    }

    public void insertProxyAttr(ClientInfo clientInfo, Integer proxyId, String name, String value) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_PROXYID", proxyId, Types.INTEGER),
            new CSParameter("P_ATTRNAME", name, Types.VARCHAR),
            new CSParameter("P_ATTRVALUE", value, Types.VARCHAR) };
        // The proxyId comes from insertProxy, so the proxy row has to be written before its
        // attributes.
        execProc(clientInfo, "PR_PROXYATTR_INS", "insertProxyAttr", args, 0);
    }

    /**
     * Changes the proxy's name, description and default flag; return code 2 if another proxy has
     * the name.
     */
    public void updateProxy(ClientInfo clientInfo, ProxyConfigInfo proxy, boolean defaultProxy) throws VCDatabaseException {
        // getProxyConfigId is a String, so Integer.valueOf parses it here, turning "15" into 15; a
        // null or non-numeric id throws NumberFormatException before the procedure runs.
        CSParameter[] args = {
            new CSParameter("P_PROXYID", Integer.valueOf(proxy.getProxyConfigId()), Types.INTEGER),
            new CSParameter("P_PROXYNAME", proxy.getProxyName(), Types.VARCHAR),
            new CSParameter("P_DEFAULTFLG", Integer.valueOf(defaultProxy ? 1 : 0), Types.INTEGER),
            new CSParameter("P_DESCRIPTION", proxy.getDescription(), Types.VARCHAR) };
        execProc(clientInfo, "PR_PROXY_UPD", "updateProxy", args, 0);
    }

    public void updateProxyAttr(ClientInfo clientInfo, Integer proxyId, String name, String value) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_PROXYID", proxyId, Types.INTEGER),
            new CSParameter("P_ATTRNAME", name, Types.VARCHAR),
            new CSParameter("P_ATTRVALUE", value, Types.VARCHAR) };
        // No attribute id is passed, so proxyId and the attribute name are all that identify the
        // value to change.
        execProc(clientInfo, "PR_PROXYATTR_UPD", "updateProxyAttr", args, 0);
    }

    public void deleteProxy(ClientInfo clientInfo, Integer proxyId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PROXYID", proxyId, Types.INTEGER) };
        execProc(clientInfo, "PR_PROXY_DEL", "deleteProxy", args, 0);
    }

    /**
     * @return the ProxyConfigInfo of the transport's default proxy, in a list (empty when none)
     */
    public List selectDefaultProxy(ClientInfo clientInfo, Integer transportId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_TRANSPORTID", transportId, Types.INTEGER) };
        // Reuses the proxy column map, so each element is a ProxyConfigInfo shaped like those from
        // selectProxies, without the description that selectProxy adds.
        return tds2InfoList(execProc(clientInfo, "PR_PROXYDEFAULT_CON", "selectDefaultProxy", args),
            ProxyConfigInfo.class.getName(), PROXY_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the gateway.GatewayInfos (id, name, partner) of the gateways that use the proxy
     */
    public List selectRelatedGateways(ClientInfo clientInfo, Integer proxyId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PROXYID", proxyId, Types.INTEGER) };
        // Only id, name and partner login are mapped onto each GatewayInfo; no other GatewayInfo
        // property is filled from this map.
        return tds2InfoList(execProc(clientInfo, "PR_PROXYGWYS_CON", "selectRelatedGateways", args),
            GatewayInfo.class.getName(), GATEWAY_COLUMN_FIELD_MAPPING);
    }
}
