/*
 * Reads and writes the console's connections through stored procedures, one procedure call per
 * method. Each method packs its arguments into a CSParameter array and passes it, with the
 * procedure name and its own method name, to the inherited execProc or execPagingProc. The
 * returned rows become info objects through one of three column mappings: channel rows become
 * ChannelDInfo, gateway rows ChannelGatewayInfo, and certificate-set rows SetDestTypeInfo.
 * ChannelMgmtService holds one instance, calls these methods and posts a cache change after each
 * write. The class declares no instance fields beyond its constant mappings.
 */
package com.ibm.bcg.consoleEJB.channel;

import com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access of the connection area: the gateway's routing channels (PR_ROUTINGCHANNEL), their
 * gateways per destination type (PR_CHANNELGATEWAY) and their certificate sets
 * (PR_CHANNELCERTSET), in console-channel.sql.
 */
public class ChannelDB extends BaseDB implements Serializable {

    /**
     * Pairs each channel column with its JDBC type and the property it feeds, for example
     * FRCAPABILITYID to FromCapabilityId, which matches the getFromCapabilityId and
     * setFromCapabilityId pair of ChannelInfo, so keep both sides in step when renaming. Only
     * these fifteen properties come from the row. The gateway list, the two capability objects and
     * the workflow object are attached afterwards by ChannelMgmtService.
     */
    private static final ColumnFieldMap[] CHANNEL_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("CHANNELID", Types.INTEGER, "ChannelId"),
        new ColumnFieldMap("ENABLED", Types.INTEGER, "Enabled"),
        new ColumnFieldMap("FRPARTNERID", Types.INTEGER, "FromPartnerId"),
        new ColumnFieldMap("FRPARTNERNAME", Types.VARCHAR, "FromPartnerName"),
        new ColumnFieldMap("TOPARTNERID", Types.INTEGER, "ToPartnerId"),
        new ColumnFieldMap("TOPARTNERNAME", Types.VARCHAR, "ToPartnerName"),
        new ColumnFieldMap("FRCAPABILITYKEY", Types.VARCHAR, "FromCapabilityKey"),
        new ColumnFieldMap("TOCAPABILITYKEY", Types.VARCHAR, "ToCapabilityKey"),
        new ColumnFieldMap("WORKFLOWID", Types.INTEGER, "WorkFlowId"),
        new ColumnFieldMap("WORKFLOWNAME", Types.VARCHAR, "WorkflowName"),
        new ColumnFieldMap("TRANSFORMMAPID", Types.INTEGER, "TransformMapId"),
        new ColumnFieldMap("PROFILEID", Types.INTEGER, "ProfileId"),
        new ColumnFieldMap("PROFILENAME", Types.VARCHAR, "ProfileName"),
        new ColumnFieldMap("FRCAPABILITYID", Types.INTEGER, "FromCapabilityId"),
        new ColumnFieldMap("TOCAPABILITYID", Types.INTEGER, "ToCapabilityId")
        };

    /**
     * Gateway rows carry the source and target gateway ids and names for one destination type of a
     * channel, and ROWTS goes into rowTS. ChannelGatewayInfo's schedule ids and attribute lists
     * have no column here.
     */
    private static final ColumnFieldMap[] GATEWAY_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("CHANNELGATEWAYID", Types.INTEGER, "ChannelGatewayId"),
        new ColumnFieldMap("CHANNELID", Types.INTEGER, "ChannelId"),
        new ColumnFieldMap("DESTTYPEID", Types.INTEGER, "DestTypeId"),
        new ColumnFieldMap("DESTTYPENAME", Types.VARCHAR, "DestTypeName"),
        new ColumnFieldMap("FRGATEWAYID", Types.INTEGER, "FrGatewayId"),
        new ColumnFieldMap("FRGATEWAYNAME", Types.VARCHAR, "FromGatewayName"),
        new ColumnFieldMap("TOGATEWAYID", Types.INTEGER, "ToGatewayId"),
        new ColumnFieldMap("TOGATEWAYNAME", Types.VARCHAR, "ToGatewayName"),
        new ColumnFieldMap("ROWTS", Types.INTEGER, "RowTS")
        };

    /**
     * For each of the SSL, digital-signature and encryption sets, a row holds the set's id, name
     * and scope id. ChannelMgmtService documents the scope id as what tells a connection's own set
     * from one it takes from its partners.
     */
    private static final ColumnFieldMap[] CERTSET_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("CHANNELID", Types.INTEGER, "ChannelId"),
        new ColumnFieldMap("DESTTYPEID", Types.INTEGER, "DestTypeId"),
        new ColumnFieldMap("DESTTYPENAME", Types.VARCHAR, "DestTypeName"),
        new ColumnFieldMap("SSLSETID", Types.INTEGER, "SslSetId"),
        new ColumnFieldMap("SSLSETNAME", Types.VARCHAR, "SslSetName"),
        new ColumnFieldMap("SSLSETSCOPEID", Types.INTEGER, "SslSetScopeId"),
        new ColumnFieldMap("DIGSIGSETID", Types.INTEGER, "DigSigSetId"),
        new ColumnFieldMap("DIGSIGSETNAME", Types.VARCHAR, "DigSigSetName"),
        new ColumnFieldMap("DIGSIGSETSCOPEID", Types.INTEGER, "DigSigSetScopeId"),
        new ColumnFieldMap("ENCRYPTSETID", Types.INTEGER, "EncryptSetId"),
        new ColumnFieldMap("ENCRYPTSETNAME", Types.VARCHAR, "EncryptSetName"),
        new ColumnFieldMap("ENCRYPTSETSCOPEID", Types.INTEGER, "EncryptSetScopeId")
        };

    /**
     * Builds the nine PR_CHANNELS_CON parameters in one fixed order, so every caller of that
     * procedure passes the same list. The last four slots are always null here. The partner and
     * status slots are typed VARCHAR, so partner ids must arrive as strings.
     */
    private CSParameter[] channelSearch(Integer channelId, Object initPartner, Object receivingPartner,
        Object status, Integer gatewayId) {
        return new CSParameter[] {
            new CSParameter("channelId", channelId, Types.INTEGER),
            new CSParameter("initPartner", initPartner, Types.VARCHAR),
            new CSParameter("receivingPartner", receivingPartner, Types.VARCHAR),
            new CSParameter("channelStatus", status, Types.VARCHAR),
            new CSParameter("gatewayId", gatewayId, Types.INTEGER),
            new CSParameter("frPartnerId", null, Types.INTEGER),
            new CSParameter("toPartnerId", null, Types.INTEGER),
            new CSParameter("fromProcess", null, Types.INTEGER),
            new CSParameter("toProcess", null, Types.INTEGER) };
    }

    /**
     * @return the page of connections matching the paging's initPartner, receivingPartner (lists
     *         as "(1,2)"), channelStatus, frPartnerId, toPartnerId, fromProcess and toProcess (the
     *         document type contexts of the two capabilities), of the gateway when one is given
     */
    public ResultsList selectChannels(ClientInfo clientInfo, PagingInfo paging, Integer gatewayId)
        throws VCDatabaseException {
        // The base array sets only the gateway id, which is null when
        // ChannelMgmtService.findChannels asks for all gateways; generatePagingCSParams receives
        // this array together with the paging and returns the arguments actually sent.
        CSParameter[] args = generatePagingCSParams(paging, channelSearch(null, null, null, null, gatewayId));
        // The paging goes to both execPagingProc and the conversion, and the rows are mapped by
        // class name onto ChannelDInfo.
        return tdsList2ResultsList(execPagingProc(clientInfo, "PR_CHANNELS_CON", "selectChannels", args, paging, true),
            "com.ibm.bcg.consoleEJB.channel.ChannelDInfo", CHANNEL_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * @return the ChannelDInfos from and to the partners (null: any)
     */
    public List selectChannels(ClientInfo clientInfo, Integer fromPartnerId, Integer toPartnerId)
        throws VCDatabaseException {
        // Partner ids go into the VARCHAR slots as decimal strings, so 42 becomes "42". A null id
        // stays null instead of becoming the text "null", which String.valueOf would have
        // produced.
        CSParameter[] args = channelSearch(null, fromPartnerId == null ? null : fromPartnerId.toString(),
            toPartnerId == null ? null : toPartnerId.toString(), null, null);
        // Unlike the paged overload, this returns every matching row as one plain List of
        // ChannelDInfo.
        return tds2InfoList(execProc(clientInfo, "PR_CHANNELS_CON", "selectChannels", args),
            "com.ibm.bcg.consoleEJB.channel.ChannelDInfo", CHANNEL_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the ChannelDInfos of the connections made, and of those that may be made (no
     *         channelId), from the one partner to the other
     */
    public List selectValidChannels(ClientInfo clientInfo, Integer fromPartnerId, Integer toPartnerId)
        throws VCDatabaseException {
        // This procedure takes only the two partner ids, not the nine-slot search that
        // channelSearch builds.
        CSParameter[] args = {
            new CSParameter("P_FRPARTNERID", fromPartnerId, Types.INTEGER),
            new CSParameter("P_TOPARTNERID", toPartnerId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_CHANNELS_VALID", "selectValidChannels", args),
            "com.ibm.bcg.consoleEJB.channel.ChannelDInfo", CHANNEL_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the connection, or null if there is none
     */
    public ChannelDInfo selectChannel(ClientInfo clientInfo, Integer channelId) throws VCDatabaseException {
        // A fresh ChannelDInfo is the object to fill, and the search sets only channelId.
        // ChannelMgmtService also re-reads a connection through this method after enabling it or
        // changing its workflow.
        return (ChannelDInfo) tds2Info(execProc(clientInfo, "PR_CHANNELS_CON", "selectChannel",
            channelSearch(channelId, null, null, null, null)), new ChannelDInfo(), CHANNEL_COLUMN_FIELD_MAPPING);
    }

    /**
     * Makes the routing channel from the source to the target capability.
     *
     * @return the new connection
     */
    public ChannelDInfo insertChannel(ClientInfo clientInfo, ChannelInfo info) throws VCDatabaseException {
        // Only these five values are sent. Everything else on the returned ChannelDInfo, including
        // the new channel id that createChannel posts with, is read from the row the procedure
        // returns.
        CSParameter[] args = {
            new CSParameter("P_FRCAPABILITYID", info.getFromCapabilityId(), Types.INTEGER),
            new CSParameter("P_TOCAPABILITYID", info.getToCapabilityId(), Types.INTEGER),
            new CSParameter("P_WORKFLOWID", info.getWorkFlowId(), Types.INTEGER),
            new CSParameter("P_PROFILEID", info.getProfileId(), Types.INTEGER),
            new CSParameter("P_TRANSFORMMAPID", info.getTransformMapId(), Types.INTEGER) };
        return (ChannelDInfo) tds2Info(execProc(clientInfo, "PR_CHANNEL_CREATE", "insertChannel", args),
            new ChannelDInfo(), CHANNEL_COLUMN_FIELD_MAPPING);
    }

    /**
     * Writes the connection's ENABLED value. ChannelMgmtService passes 0 for disabled, 1 for
     * enabled or 2 for deactivated, and this method passes the int on without checking it.
     */
    public void updateEnabled(ClientInfo clientInfo, Integer channelId, int enabled) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_CHANNELID", channelId, Types.INTEGER),
            new CSParameter("P_ENABLED", Integer.valueOf(enabled), Types.INTEGER) };
        execProc(clientInfo, "PR_CHANNELU_ENABLED", "updateEnabled", args, 0);
    }

    /**
     * Removes the connection by its id, which is the only value sent to PR_CHANNELD.
     */
    public void deleteChannel(ClientInfo clientInfo, Integer channelId) throws VCDatabaseException {
        execProc(clientInfo, "PR_CHANNELD", "deleteChannel",
            new CSParameter[] { new CSParameter("P_CHANNELID", channelId, Types.INTEGER) }, 0);
    }

    /**
     * Sets the connection's action or, where given, its transformation map.
     */
    public void updateWorkflow(ClientInfo clientInfo, Integer channelId, Integer workflowId, Integer transformMapId)
        throws VCDatabaseException {
        // All three parameters are always sent. ChannelMgmtService.setChannelWorkFlow leaves the
        // transformation map null, and addChannelTransformMap leaves the workflow null.
        CSParameter[] args = {
            new CSParameter("P_CHANNELID", channelId, Types.INTEGER),
            new CSParameter("P_WORKFLOWID", workflowId, Types.INTEGER),
            new CSParameter("P_TRANSFORMMAPID", transformMapId, Types.INTEGER) };
        execProc(clientInfo, "PR_CHANNELU_WORKFLOW", "updateWorkflow", args, 0);
    }

    /**
     * Lists one connection's gateway rows as ChannelGatewayInfo. P_CHANNELGATEWAYID is always null
     * in this call, so the connection id is the only key given.
     */
    public List selectChannelGateways(ClientInfo clientInfo, Integer channelId) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_CHANNELID", channelId, Types.INTEGER),
            new CSParameter("P_CHANNELGATEWAYID", null, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_CHANNELGATEWAYS_CON", "selectChannelGateways", args),
            "com.ibm.bcg.consoleEJB.channel.ChannelGatewayInfo", GATEWAY_COLUMN_FIELD_MAPPING);
    }

    /**
     * Adds the gateways (channelGatewayId null) or stores their new values.
     *
     * @return the stored row
     */
    public ChannelGatewayInfo saveChannelGateway(ClientInfo clientInfo, ChannelGatewayInfo info)
        throws VCDatabaseException {
        // ChannelMgmtService.insertChannelGateway clears channelGatewayId before calling and
        // updateChannelGateway keeps it, so one procedure serves both cases. The destination type
        // and both gateway ids are always sent.
        CSParameter[] args = {
            new CSParameter("P_CHANNELGATEWAYID", info.getChannelGatewayId(), Types.INTEGER),
            new CSParameter("P_CHANNELID", info.getChannelId(), Types.INTEGER),
            new CSParameter("P_DESTTYPEID", info.getDestTypeId(), Types.INTEGER),
            new CSParameter("P_FRGATEWAYID", info.getFrGatewayId(), Types.INTEGER),
            new CSParameter("P_TOGATEWAYID", info.getToGatewayId(), Types.INTEGER) };
        // The returned row, including ROWTS, is mapped onto a new ChannelGatewayInfo, so the
        // caller gets the stored values rather than its own input object back.
        return (ChannelGatewayInfo) tds2Info(execProc(clientInfo, "PR_CHANNELGATEWAYIU", "saveChannelGateway", args),
            new ChannelGatewayInfo(), GATEWAY_COLUMN_FIELD_MAPPING);
    }

    /**
     * Removes one gateway row by its own id alone. No channel id is known here, which is why
     * ChannelMgmtService.removeChannelGateway posts its cache change without one.
     */
    public void deleteChannelGateway(ClientInfo clientInfo, Integer channelGatewayId) throws VCDatabaseException {
        execProc(clientInfo, "PR_CHANNELGATEWAYD", "deleteChannelGateway",
            new CSParameter[] { new CSParameter("P_CHANNELGATEWAYID", channelGatewayId, Types.INTEGER) }, 0);
    }

    /**
     * @return the SetDestTypeInfos of the connection's certificate sets per destination type (its
     *         own only, or else falling back on its partners' sets)
     */
    public List selectChannelCertSets(ClientInfo clientInfo, Integer channelId, boolean ownOnly) throws VCDatabaseException {
        // The boolean is sent as an INTEGER: 1 asks for the connection's own sets only and 0
        // allows the fallback. findChannelSets passes true and findChannelCertificates passes
        // false.
        CSParameter[] args = {
            new CSParameter("P_CHANNELID", channelId, Types.INTEGER),
            new CSParameter("P_OWNONLY", Integer.valueOf(ownOnly ? 1 : 0), Types.INTEGER) };
        // Rows map onto SetDestTypeInfo from the certificate package rather than onto a
        // channel-area class.
        return tds2InfoList(execProc(clientInfo, "PR_CHANNELCERTSETS_CON", "selectChannelCertSets", args),
            "com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo", CERTSET_COLUMN_FIELD_MAPPING);
    }

    /**
     * Stores the three set ids for one connection and destination type.
     * ChannelMgmtService.insertChannelCertificate calls this once per list entry and posts a
     * single cache change after the loop.
     */
    public void saveChannelCertSet(ClientInfo clientInfo, SetDestTypeInfo info) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_CHANNELID", info.getChannelId(), Types.INTEGER),
            new CSParameter("P_DESTTYPEID", info.getDestTypeId(), Types.INTEGER),
            new CSParameter("P_SSLSETID", info.getSslSetId(), Types.INTEGER),
            new CSParameter("P_DIGSIGSETID", info.getDigSigSetId(), Types.INTEGER),
            new CSParameter("P_ENCRYPTSETID", info.getEncryptSetId(), Types.INTEGER) };
        execProc(clientInfo, "PR_CHANNELCERTSET_SAVE", "saveChannelCertSet", args, 0);
    }

    /**
     * @return the page of connections of the interaction's two contexts
     */
    public ResultsList selectInteractionChannels(ClientInfo clientInfo, Integer validObjInteractId, PagingInfo paging)
        throws VCDatabaseException {
        // Unlike the paged selectChannels, the paging is not merged into these arguments through
        // generatePagingCSParams; only the interaction id is sent. ChannelMgmtService supplies a
        // default PagingInfo when it is given null.
        CSParameter[] args = { new CSParameter("P_VALIDOBJINTERACTID", validObjInteractId, Types.INTEGER) };
        return tdsList2ResultsList(execPagingProc(clientInfo, "PR_CHANNELS_OFINTERACT", "selectInteractionChannels", args,
            paging, true), "com.ibm.bcg.consoleEJB.channel.ChannelDInfo", CHANNEL_COLUMN_FIELD_MAPPING, paging);
    }
}
