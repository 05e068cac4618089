/*
 * Reads and writes gateways, their attributes and handler lists, and per-partner default gateways,
 * all through stored procedures. Each method builds a CSParameter array whose names match the
 * procedure's parameters and runs it with execProc under the method's own name. The result is then
 * handled in one of three ways: the rows are mapped to Info objects with tds2InfoList and one of
 * the static column maps, the returned row is mapped onto the caller's object with tds2Info, or,
 * for calls that return no rows, a trailing 0 is passed. The class keeps no instance state; the
 * private helpers flag and or convert booleans and fill in defaults for saveGateway and
 * updateGatewayState.
 */
package com.ibm.bcg.consoleEJB.gateway;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.List;

/**
 * Data access of the gateways: the gateway's own PR_GATEWAY and PR_GWYATTR (delivery.sql), read
 * by its GatewayCache, and the transports that have a sender class.
 */
public class GatewayDB extends BaseDB implements Serializable {

    /**
     * Column-to-property map for GatewayInfo, used by both selectGateways and saveGateway. One
     * column may feed several properties: TRANSPORTTYPE sets TransportType, TransportTypeName and
     * TransportType_NLSKey alike. ROWTS lands in TimeStamp, so the next saveGateway sends as
     * P_ROWTS the time stamp that this read returned.
     */
    private static final ColumnFieldMap[] GATEWAY_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("GATEWAYID", Types.INTEGER, "GatewayId"),
        new ColumnFieldMap("GATEWAYNAME", Types.VARCHAR, "GatewayName"),
        new ColumnFieldMap("GATEWAYDESC", Types.VARCHAR, "Description"),
        new ColumnFieldMap("PARTNERID", Types.VARCHAR, "PartnerId"),
        new ColumnFieldMap("PARTNERLOGIN", Types.VARCHAR, "PartnerLoginName"),
        new ColumnFieldMap("TRANSPORTID", Types.INTEGER, "TransportId"),
        new ColumnFieldMap("TRANSPORTTYPE", Types.VARCHAR, "TransportType"),
        new ColumnFieldMap("TRANSPORTTYPEKEY", Types.VARCHAR, "TransportTypeKey"),
        new ColumnFieldMap("TRANSPORTTYPE", Types.VARCHAR, "TransportTypeName"),
        new ColumnFieldMap("TRANSPORTTYPE", Types.VARCHAR, "TransportType_NLSKey"),
        new ColumnFieldMap("THREADNBR", Types.INTEGER, "ThreadNbr"),
        new ColumnFieldMap("URI", Types.VARCHAR, "TargetURL"),
        new ColumnFieldMap("URILOGIN", Types.VARCHAR, "UserName"),
        new ColumnFieldMap("URIPASSWORD", Types.VARCHAR, "Password"),
        new ColumnFieldMap("TRANSPORTRETRY", Types.INTEGER, "RetryCount"),
        new ColumnFieldMap("TRANSPORTINTERVAL", Types.INTEGER, "RetryInterval"),
        new ColumnFieldMap("ENABLEDFLG", Types.INTEGER, "EnabledFlg"),
        new ColumnFieldMap("OFFLINEFLG", Types.INTEGER, "OfflineFlg"),
        new ColumnFieldMap("AUTOCONFIGFLG", Types.INTEGER, "AutoConfigFlg"),
        new ColumnFieldMap("AUTHENTICATIONRQDFLG", Types.INTEGER, "AuthReqFlg"),
        new ColumnFieldMap("CONNECTIONTIMEOUT", Types.INTEGER, "ConnTimeout"),
        new ColumnFieldMap("VALIDATECLIENTIP", Types.INTEGER, "ValidateIPAddress"),
        new ColumnFieldMap("VALIDATECLIENTSSLCERT", Types.INTEGER, "ValidateSSLCert"),
        new ColumnFieldMap("JMSQUEUENAME", Types.VARCHAR, "JmsQueueName"),
        new ColumnFieldMap("JMSFACTORYNAME", Types.VARCHAR, "JmsFactoryName"),
        new ColumnFieldMap("JNDIFACTORYNAME", Types.VARCHAR, "JndiFactoryName"),
        new ColumnFieldMap("PROVIDERURLPKG", Types.VARCHAR, "ProviderUrlPkgs"),
        new ColumnFieldMap("JMSMESSAGECLASS", Types.VARCHAR, "JmsMessageClass"),
        new ColumnFieldMap("JMSMESSAGETYPE", Types.VARCHAR, "JmsMessageType"),
        new ColumnFieldMap("ROWTS", Types.INTEGER, "TimeStamp")
        };

    /**
     * Maps PR_GWYATTRS_CON rows to TransportAttrInfo: the attribute name and value, plus the NLS
     * key and description used to show the name.
     */
    private static final ColumnFieldMap[] ATTR_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ATTRNAME", Types.VARCHAR, "Name"),
        new ColumnFieldMap("NLSKEY", Types.VARCHAR, "Name_NLSKey"),
        new ColumnFieldMap("NLSDESC", Types.VARCHAR, "Name_NLSDesc"),
        new ColumnFieldMap("ATTRVALUE", Types.VARCHAR, "Value")
        };

    /**
     * Transport map for selectGatewayTransportTypes; VISIBILITY is read twice, once as an integer
     * into UIVisibility and once as text into Visibility.
     */
    private static final ColumnFieldMap[] TRANSPORT_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("TRANSPORTID", Types.INTEGER, "TransportTypeId"),
        new ColumnFieldMap("TRANSPORTTYPEKEY", Types.VARCHAR, "TransportTypeKey"),
        new ColumnFieldMap("TRANSPORTTYPE", Types.VARCHAR, "TransportTypeName"),
        new ColumnFieldMap("NLSKEY", Types.VARCHAR, "TransportTypeName_NLSKey"),
        new ColumnFieldMap("CLASSNAME", Types.VARCHAR, "ClassName"),
        new ColumnFieldMap("PROVIDERFLAG", Types.INTEGER, "ProviderFlag"),
        new ColumnFieldMap("VISIBILITY", Types.INTEGER, "UIVisibility"),
        new ColumnFieldMap("VISIBILITY", Types.VARCHAR, "Visibility")
        };

    /**
     * Used both for the default gateway list and for the row that saveDefaultGateway gets back, so
     * both yield the same properties, DefaultGatewayId and RowTS included.
     */
    private static final ColumnFieldMap[] DEFAULT_GATEWAY_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("DEFAULTGATEWAYID", Types.INTEGER, "DefaultGatewayId"),
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("PARTNERLOGIN", Types.VARCHAR, "PartnerLoginName"),
        new ColumnFieldMap("DESTTYPEID", Types.INTEGER, "DestTypeId"),
        new ColumnFieldMap("DESTNAME", Types.VARCHAR, "DestinationTypeName"),
        new ColumnFieldMap("GATEWAYID", Types.INTEGER, "GatewayId"),
        new ColumnFieldMap("GATEWAYNAME", Types.VARCHAR, "GatewayName"),
        new ColumnFieldMap("TRANSPORTTYPE", Types.VARCHAR, "TransportTypeName"),
        new ColumnFieldMap("ROWTS", Types.INTEGER, "RowTS")
        };

    /**
     * Handler map for selectConfiguredHandlers: SEQNBR becomes Order, CFGPOINTID becomes
     * HandlerType, and CLASSNAME fills both HandlerClassName and Description.
     */
    private static final ColumnFieldMap[] HANDLER_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("HANDLERID", Types.INTEGER, "Id"),
        new ColumnFieldMap("CLASSNAME", Types.VARCHAR, "HandlerClassName"),
        new ColumnFieldMap("CLASSNAME", Types.VARCHAR, "Description"),
        new ColumnFieldMap("CFGPOINTID", Types.VARCHAR, "HandlerType"),
        new ColumnFieldMap("SEQNBR", Types.INTEGER, "Order")
        };

    /**
     * @return the DefaultGatewayInfos of the partner (P_GATEWAYID selects those of one gateway)
     */
    public List selectDefaultGateways(ClientInfo clientInfo, Integer partnerId, Integer gatewayId)
        throws VCDatabaseException {
        // Both ids go through as given, nulls included; any filtering on them is done by the
        // procedure.
        CSParameter[] args = {
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_GATEWAYID", gatewayId, Types.INTEGER) };
        // Yields one DefaultGatewayInfo per result row, in the order the procedure returns the
        // rows.
        return tds2InfoList(execProc(clientInfo, "PR_DEFAULTGATEWAYS_CON", "selectDefaultGateways", args),
            DefaultGatewayInfo.class.getName(), DEFAULT_GATEWAY_COLUMN_FIELD_MAPPING);
    }

    /**
     * Adds the default gateway (its id null) or points it at another gateway; return code 2 if
     * the partner has one for the destination type, 4 if it was changed meanwhile.
     */
    public DefaultGatewayInfo saveDefaultGateway(ClientInfo clientInfo, DefaultGatewayInfo d) throws VCDatabaseException {
        // Only the ids and RowTS are sent; the name fields of d play no part in the save.
        CSParameter[] args = {
            new CSParameter("P_DEFAULTGATEWAYID", d.getDefaultGatewayId(), Types.INTEGER),
            new CSParameter("P_PARTNERID", d.getPartnerId(), Types.INTEGER),
            new CSParameter("P_DESTTYPEID", d.getDestTypeId(), Types.INTEGER),
            new CSParameter("P_GATEWAYID", d.getGatewayId(), Types.INTEGER),
            new CSParameter("P_ROWTS", d.getRowTS(), Types.INTEGER) };
        // The returned row is mapped back onto d itself, so the caller's object gains the new id
        // and RowTS and is the very object returned.
        return (DefaultGatewayInfo) tds2Info(execProc(clientInfo, "PR_DEFAULTGATEWAY_SAVE", "saveDefaultGateway", args),
            d, DEFAULT_GATEWAY_COLUMN_FIELD_MAPPING);
    }

    public void deleteDefaultGateway(ClientInfo clientInfo, Integer defaultGatewayId) throws VCDatabaseException {
        // Write-only call: no result is mapped, and the trailing 0 is passed as in the other
        // write-only calls here.
        execProc(clientInfo, "PR_DEFAULTGATEWAY_DEL", "deleteDefaultGateway",
            new CSParameter[] { new CSParameter("P_DEFAULTGATEWAYID", defaultGatewayId, Types.INTEGER) }, 0);
    }

    /**
     * @return the HandlerInfos of the handlers configured on the gateway at the point, in order
     */
    public List selectConfiguredHandlers(ClientInfo clientInfo, Integer gatewayId, String configPointId)
        throws VCDatabaseException {
        // P_HANDLERID is always sent as null; the procedure takes a handler id, but this method
        // never supplies one.
        CSParameter[] args = {
            new CSParameter("P_GATEWAYID", gatewayId, Types.INTEGER),
            new CSParameter("P_CFGPOINTID", configPointId, Types.VARCHAR),
            new CSParameter("P_HANDLERID", null, Types.INTEGER) };
        // Rows become HandlerInfos in the order the procedure returns them.
        return tds2InfoList(execProc(clientInfo, "CF_GWYHANDLER_XREFS", "selectConfiguredHandlers", args),
            HandlerInfo.class.getName(), HANDLER_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the GatewayInfos of the partner (all when partnerId is null), or of the one gateway
     */
    public List selectGateways(ClientInfo clientInfo, Integer partnerId, Integer gatewayId) throws VCDatabaseException {
        // Same two-filter pattern as selectDefaultGateways, run against PR_GATEWAYS_CON.
        CSParameter[] args = {
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_GATEWAYID", gatewayId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_GATEWAYS_CON", "selectGateways", args),
            GatewayInfo.class.getName(), GATEWAY_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the TransportAttrInfos (name, value) of the gateway's PR_GWYATTR rows
     */
    public List selectGatewayAttrs(ClientInfo clientInfo, Integer gatewayId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_GATEWAYID", gatewayId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_GWYATTRS_CON", "selectGatewayAttrs", args),
            TransportAttrInfo.class.getName(), ATTR_COLUMN_FIELD_MAPPING);
    }

    /**
     * Sets one attribute of the gateway; a null value removes it.
     */
    public void saveGatewayAttr(ClientInfo clientInfo, Integer gatewayId, String name, String value)
        throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_GATEWAYID", gatewayId, Types.INTEGER),
            new CSParameter("P_ATTRNAME", name, Types.VARCHAR),
            new CSParameter("P_ATTRVALUE", value, Types.VARCHAR) };
        // Nothing is read back, so a caller who needs the stored value must call
        // selectGatewayAttrs again.
        execProc(clientInfo, "PR_GWYATTR_SAVE", "saveGatewayAttr", args, 0);
    }

    /**
     * Adds the gateway (its id null) or stores its values if its time stamp is still current;
     * return code 2 if the partner has a gateway of that name, 4 if it was changed meanwhile.
     *
     * @return the gateway with its id and new time stamp
     */
    public GatewayInfo saveGateway(ClientInfo clientInfo, GatewayInfo gw) throws VCDatabaseException {
        // Parameters are normalized before sending. A null thread count, retry count, retry
        // interval or connection timeout becomes 1, 3, 20000 or 120000, and an empty user name
        // becomes null. The password goes as its UTF-8 bytes in a VARBINARY parameter, so
        // "pässword" travels as 9 bytes. Each boolean flag becomes 1 or 0, and a time stamp of 0
        // is sent as null. For example, a null retry count and an interval of 5000 go out as 3 and
        // 5000.
        CSParameter[] args = {
            new CSParameter("P_GATEWAYID", gw.getGatewayId(), Types.INTEGER),
            new CSParameter("P_GATEWAYNAME", gw.getGatewayName(), Types.VARCHAR),
            new CSParameter("P_GATEWAYDESC", gw.getDescription(), Types.VARCHAR),
            new CSParameter("P_PARTNERID", Integer.valueOf(gw.getPartnerId()), Types.INTEGER),
            new CSParameter("P_TRANSPORTID", gw.getTransportId(), Types.INTEGER),
            new CSParameter("P_THREADNBR", or(gw.getThreadNbr(), 1), Types.INTEGER),
            new CSParameter("P_URI", gw.getTargetURL(), Types.VARCHAR),
            new CSParameter("P_URILOGIN", "".equals(gw.getUserName()) ? null : gw.getUserName(), Types.VARCHAR),
            new CSParameter("P_URIPASSWORD",
                gw.getPassword() == null ? null : gw.getPassword().getBytes(StandardCharsets.UTF_8), Types.VARBINARY),
            new CSParameter("P_TRANSPORTRETRY", or(gw.getRetryCount(), 3), Types.INTEGER),
            new CSParameter("P_TRANSPORTINTERVAL", or(gw.getRetryInterval(), 20000), Types.INTEGER),
            new CSParameter("P_ENABLEDFLG", flag(gw.getEnabledFlg()), Types.INTEGER),
            new CSParameter("P_OFFLINEFLG", flag(gw.getOfflineFlg()), Types.INTEGER),
            new CSParameter("P_AUTOCONFIGFLG", flag(gw.getAutoConfigFlg()), Types.INTEGER),
            new CSParameter("P_AUTHENTICATIONRQDFLG", flag(gw.getAuthReqFlg()), Types.INTEGER),
            new CSParameter("P_CONNECTIONTIMEOUT", or(gw.getConnTimeout(), 120000), Types.INTEGER),
            new CSParameter("P_VALIDATECLIENTIP", flag(gw.getValidateIPAddress()), Types.INTEGER),
            new CSParameter("P_VALIDATECLIENTSSLCERT", flag(gw.getValidateSSLCert()), Types.INTEGER),
            new CSParameter("P_JMSQUEUENAME", gw.getJmsQueueName(), Types.VARCHAR),
            new CSParameter("P_JMSFACTORYNAME", gw.getJmsFactoryName(), Types.VARCHAR),
            new CSParameter("P_JNDIFACTORYNAME", gw.getJndiFactoryName(), Types.VARCHAR),
            new CSParameter("P_PROVIDERURLPKG", gw.getProviderUrlPkgs(), Types.VARCHAR),
            new CSParameter("P_JMSMESSAGECLASS", gw.getJmsMessageClass(), Types.VARCHAR),
            new CSParameter("P_JMSMESSAGETYPE", gw.getJmsMessageType(), Types.VARCHAR),
            new CSParameter("P_ROWTS", gw.getTimeStamp() == 0 ? null : Integer.valueOf(gw.getTimeStamp()), Types.INTEGER) };
        // As in saveDefaultGateway, the returned row is mapped onto gw, so its GatewayId and
        // TimeStamp become the ones the procedure stored.
        return (GatewayInfo) tds2Info(execProc(clientInfo, "PR_GATEWAY_SAVE", "saveGateway", args), gw,
            GATEWAY_COLUMN_FIELD_MAPPING);
    }

    /**
     * Sets the enabled and offline flags of the gateway (a null flag stays); return code 3 if
     * there is no such gateway.
     */
    public void updateGatewayState(ClientInfo clientInfo, Integer gatewayId, Boolean enabled, Boolean offline)
        throws VCDatabaseException {
        // Each flag has three values: TRUE gives 1, FALSE gives 0, and null goes as SQL null
        // instead of passing through flag. For example, enabled TRUE with offline null sends 1 and
        // null.
        CSParameter[] args = {
            new CSParameter("P_GATEWAYID", gatewayId, Types.INTEGER),
            new CSParameter("P_ENABLEDFLG", enabled == null ? null : flag(enabled.booleanValue()), Types.INTEGER),
            new CSParameter("P_OFFLINEFLG", offline == null ? null : flag(offline.booleanValue()), Types.INTEGER) };
        execProc(clientInfo, "PR_GATEWAY_STATE", "updateGatewayState", args, 0);
    }

    /**
     * Deletes the gateway with its attributes and handlers; return code 3 if there is none.
     */
    public void deleteGateway(ClientInfo clientInfo, Integer gatewayId) throws VCDatabaseException {
        execProc(clientInfo, "PR_GATEWAY_DEL", "deleteGateway",
            new CSParameter[] { new CSParameter("P_GATEWAYID", gatewayId, Types.INTEGER) }, 0);
    }

    /**
     * @return the TransportTypeInfos of the transports that have a sender class
     */
    public List selectGatewayTransportTypes(ClientInfo clientInfo) throws VCDatabaseException {
        // P_RECEIVER is fixed at 0 for this list, and the procedure picks the rows by that value.
        CSParameter[] args = { new CSParameter("P_RECEIVER", Integer.valueOf(0), Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_TRANSPORTS_CON", "selectGatewayTransportTypes", args),
            TransportTypeInfo.class.getName(), TRANSPORT_COLUMN_FIELD_MAPPING);
    }

    /**
     * Turns a boolean into the 1 or 0 that the integer flag columns take: true gives 1, false
     * gives 0.
     */
    private static Integer flag(boolean b) {
        return Integer.valueOf(b ? 1 : 0);
    }

    /**
     * Substitutes dflt only for null, so an explicit 0 is kept: or(null, 3) is 3, while or(0, 3)
     * is 0.
     */
    private static Integer or(Integer value, int dflt) {
        return value == null ? Integer.valueOf(dflt) : value;
    }
}
