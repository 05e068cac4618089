package com.ibm.bcg.consoleEJB.channel;

import com.ibm.bcg.consoleEJB.capability.CapabilityMgmtService;
import com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo;
import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.consoleEJB.workflow.WorkflowMgmtService;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.MessageConst;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The business service of the connection area (ChannelMgmtBean -> ChannelMgmtService ->
 * ChannelDB). A connection is the gateway's routing channel: each change is posted to the document
 * manager's configuration cache (310021) under "ParticipantConnection", which clears the channel
 * cache the document manager routes from.
 */
public class ChannelMgmtService extends ServiceBase {

    /** The document manager's configuration cache's key for a changed connection. */
    static final String PARTICIPANT_CONNECTION = "ParticipantConnection";

    /** ENABLED of a disabled, an enabled and a deactivated connection. */
    public static final int DISABLED = 0;
    public static final int ENABLED = 1;
    public static final int DEACTIVATED = 2;

    private ChannelDB channelDB = new ChannelDB();

    public ResultsList findChannels(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException {
        return channelDB.selectChannels(clientInfo, pagingInfo == null ? new PagingInfo(1, 3) : pagingInfo, null);
    }

    public ResultsList findGatewayChannels(ClientInfo clientInfo, PagingInfo pagingInfo, Integer gatewayId)
        throws VCBaseException {
        return channelDB.selectChannels(clientInfo, pagingInfo == null ? new PagingInfo(1, 3) : pagingInfo, gatewayId);
    }

    /**
     * @return the connection with its gateways and its two capabilities, or null if there is none
     */
    public ChannelDInfo findChannel(ClientInfo clientInfo, Integer channelId) throws VCBaseException {
        ChannelDInfo channel = channelDB.selectChannel(clientInfo, channelId);
        if (channel != null) {
            channel.setChannelGatewayList(channelDB.selectChannelGateways(clientInfo, channelId));
            setCapabilities(clientInfo, channel, new CapabilityMgmtService());
        }
        return channel;
    }

    /**
     * Gives the connection its source and target capabilities, each with its context chain.
     */
    private static void setCapabilities(ClientInfo clientInfo, ChannelDInfo channel, CapabilityMgmtService capabilities)
        throws VCBaseException {
        if (channel.getFromCapabilityId() != null) {
            channel.setFromCapability(capabilities.findCapabilityChain(clientInfo, channel.getFromCapabilityId()));
        }
        if (channel.getToCapabilityId() != null) {
            channel.setToCapability(capabilities.findCapabilityChain(clientInfo, channel.getToCapabilityId()));
        }
    }

    /**
     * @return the connections made, and those that may be made (no channelId), from the one
     *         partner to the other, each with its two capabilities and their contexts and its action
     */
    public List findValidChannels(ClientInfo clientInfo, Integer fromPartnerId, Integer toPartnerId)
        throws VCBaseException {
        List channels = channelDB.selectValidChannels(clientInfo, fromPartnerId, toPartnerId);
        CapabilityMgmtService capabilities = new CapabilityMgmtService();
        Map workflows = new HashMap();
        for (Iterator i = new WorkflowMgmtService().findWorkflows(clientInfo).iterator(); i.hasNext();) {
            WorkflowInfo workflow = (WorkflowInfo) i.next();
            workflows.put(workflow.getWorkflowId(), workflow);
        }
        for (int i = 0; i < channels.size(); i++) {
            ChannelDInfo channel = (ChannelDInfo) channels.get(i);
            setCapabilities(clientInfo, channel, capabilities);
            channel.setWorkFlow((WorkflowInfo) workflows.get(channel.getWorkFlowId()));
        }
        return channels;
    }

    /**
     * Makes the connection from the channel's source capability to its target capability, with
     * its action, profile and transformation map; refused (101003) when the two are joined under
     * the profile already.
     */
    public ChannelDInfo createChannel(ClientInfo clientInfo, ChannelInfo channelInfo) throws VCBaseException {
        ChannelDInfo channel = channelDB.insertChannel(clientInfo, channelInfo);
        postConnectionChange(clientInfo, channel.getChannelId());
        return channel;
    }

    /**
     * Makes the connection with the values it has (migration), as createChannel does.
     */
    public ChannelInfo createChannelAsIs(ClientInfo clientInfo, ChannelInfo channelInfo) throws VCBaseException {
        return createChannel(clientInfo, channelInfo);
    }

    public List findCreatedChannels(ClientInfo clientInfo, Integer fromPartnerId, Integer toPartnerId)
        throws VCBaseException {
        return channelDB.selectChannels(clientInfo, fromPartnerId, toPartnerId);
    }

    public ChannelInfo enableChannel(ClientInfo clientInfo, Integer channelId) throws VCBaseException {
        return setEnabled(clientInfo, channelId, ENABLED);
    }

    public ChannelInfo disableChannel(ClientInfo clientInfo, Integer channelId) throws VCBaseException {
        return setEnabled(clientInfo, channelId, DISABLED);
    }

    public void deactivateChannel(ClientInfo clientInfo, Integer channelId) throws VCBaseException {
        setEnabled(clientInfo, channelId, DEACTIVATED);
    }

    private ChannelInfo setEnabled(ClientInfo clientInfo, Integer channelId, int enabled) throws VCBaseException {
        channelDB.updateEnabled(clientInfo, channelId, enabled);
        postConnectionChange(clientInfo, channelId);
        return channelDB.selectChannel(clientInfo, channelId);
    }

    /**
     * Deletes a connection that repeats another's capabilities under another profile.
     */
    public void deleteLikeChannel(ClientInfo clientInfo, Integer channelId) throws VCBaseException {
        channelDB.deleteChannel(clientInfo, channelId);
        postConnectionChange(clientInfo, channelId);
    }

    public ChannelInfo setChannelWorkFlow(ClientInfo clientInfo, Integer channelId, Integer workFlowId)
        throws VCBaseException {
        channelDB.updateWorkflow(clientInfo, channelId, workFlowId, null);
        postConnectionChange(clientInfo, channelId);
        return channelDB.selectChannel(clientInfo, channelId);
    }

    public void addChannelTransformMap(ClientInfo clientInfo, Integer channelId, Integer transformMapId)
        throws VCBaseException {
        channelDB.updateWorkflow(clientInfo, channelId, null, transformMapId);
        postConnectionChange(clientInfo, channelId);
    }

    public List findChannelGateways(ClientInfo clientInfo, Integer channelId) throws VCBaseException {
        return channelDB.selectChannelGateways(clientInfo, channelId);
    }

    public ChannelGatewayInfo insertChannelGateway(ClientInfo clientInfo, ChannelGatewayInfo info)
        throws VCBaseException {
        info.setChannelGatewayId(null);
        return saveChannelGateway(clientInfo, info);
    }

    public ChannelGatewayInfo updateChannelGateway(ClientInfo clientInfo, ChannelGatewayInfo info)
        throws VCBaseException {
        return saveChannelGateway(clientInfo, info);
    }

    private ChannelGatewayInfo saveChannelGateway(ClientInfo clientInfo, ChannelGatewayInfo info)
        throws VCBaseException {
        ChannelGatewayInfo saved = channelDB.saveChannelGateway(clientInfo, info);
        postConnectionChange(clientInfo, info.getChannelId());
        return saved;
    }

    public void removeChannelGateway(ClientInfo clientInfo, Integer channelGatewayId) throws VCBaseException {
        channelDB.deleteChannelGateway(clientInfo, channelGatewayId);
        postConnectionChange(clientInfo, null);
    }

    /**
     * Posts the change to the document manager's configuration cache, which clears its channel
     * cache.
     */
    private void postConnectionChange(ClientInfo clientInfo, Integer channelId) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.argString = "";
        eventInfo.eventCode = Integer.valueOf(MessageConst.CACHECODE_DOCMGRADMIN);
        eventInfo.generatedBy = getClass().getName();
        eventInfo.partner1Id = clientInfo.getPartnerId();
        eventInfo.userId = clientInfo.getUserId();
        Message cacheMsg = new Message(MessageConst.CACHECODE_DOCMGRADMIN, "", "");
        cacheMsg.setValue(PARTICIPANT_CONNECTION, channelId == null ? "" : channelId.toString());
        eventInfo.setMessage(cacheMsg);
        logger.postTopic(ChannelMgmtService.class, 3, eventInfo);
    }

    /**
     * @return the certificate sets the connection uses per destination type: its own, or else its
     *         partners' (the scope ids tell which)
     */
    public List findChannelCertificates(ClientInfo clientInfo, Integer channelId, Integer certificateType)
        throws VCBaseException {
        return channelDB.selectChannelCertSets(clientInfo, channelId, false);
    }

    /**
     * @return the certificate sets of the connection's own, per destination type
     */
    public List findChannelSets(ClientInfo clientInfo, Integer channelId) throws VCBaseException {
        return channelDB.selectChannelCertSets(clientInfo, channelId, true);
    }

    /**
     * Gives each connection of the list its own sets for the destination type (none: it uses its
     * partners').
     *
     * @return the list stored
     */
    public List insertChannelCertificate(ClientInfo clientInfo, List setDestTypeInfo) throws VCBaseException {
        Integer channelId = null;
        for (int i = 0; i < setDestTypeInfo.size(); i++) {
            SetDestTypeInfo info = (SetDestTypeInfo) setDestTypeInfo.get(i);
            channelDB.saveChannelCertSet(clientInfo, info);
            channelId = info.getChannelId();
        }
        postConnectionChange(clientInfo, channelId);
        return setDestTypeInfo;
    }

    /**
     * @return the page of connections whose capabilities are of the interaction's two contexts
     */
    public ResultsList findInteractionChannels(ClientInfo clientInfo, Integer interactionTransitionId, PagingInfo pagingInfo)
        throws VCBaseException {
        return channelDB.selectInteractionChannels(clientInfo, interactionTransitionId,
            pagingInfo == null ? new PagingInfo() : pagingInfo);
    }
}
