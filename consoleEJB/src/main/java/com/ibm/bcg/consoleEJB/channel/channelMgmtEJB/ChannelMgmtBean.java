/*
 * Serves the ChannelMgmt remote operations by passing each call, with its arguments unchanged, to
 * one ChannelMgmtService held in a field. It returns that service's result or lets its exceptions
 * propagate. The class does not declare that it implements ChannelMgmt; under EJB 2 the container
 * matches these public methods to the remote interface by name and signature, so a signature
 * changed on one side must be changed on the other. No checks, transactions or conversions happen
 * at this layer, so what null ids or empty pages do is decided entirely by the service.
 */
package com.ibm.bcg.consoleEJB.channel.channelMgmtEJB;

import com.ibm.bcg.consoleEJB.channel.ChannelDInfo;
import com.ibm.bcg.consoleEJB.channel.ChannelGatewayInfo;
import com.ibm.bcg.consoleEJB.channel.ChannelInfo;
import com.ibm.bcg.consoleEJB.channel.ChannelMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the connection area: forwards every call to one ChannelMgmtService.
 */
public class ChannelMgmtBean extends SessionBeanBase {

    /**
     * Name this bean reports through getModule, which SessionBeanBase declares and this class
     * overrides.
     */
    private final static String MODULE = "adminConsole.ChannelBean";

    /**
     * Created once per bean instance when the container instantiates the bean; every business
     * method uses this same service object, so any state it keeps is shared by all calls this
     * instance serves.
     */
    private ChannelMgmtService channelMgmtService = new ChannelMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * The PagingInfo passes through untouched, so the service alone decides which page comes back.
     */
    public ResultsList findChannels(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return channelMgmtService.findChannels(clientInfo, pagingInfo);
    }

    public ResultsList findGatewayChannels(ClientInfo clientInfo, PagingInfo pagingInfo, Integer inputGatewayId) throws VCBaseException, RemoteException {
        return channelMgmtService.findGatewayChannels(clientInfo, pagingInfo, inputGatewayId);
    }

    public ChannelDInfo findChannel(ClientInfo clientInfo, Integer inputChannelId) throws VCBaseException, RemoteException {
        return channelMgmtService.findChannel(clientInfo, inputChannelId);
    }

    public List findValidChannels(ClientInfo clientInfo, Integer fromPartnerId, Integer toPartnerId) throws VCBaseException, RemoteException {
        return channelMgmtService.findValidChannels(clientInfo, fromPartnerId, toPartnerId);
    }

    public ChannelDInfo createChannel(ClientInfo clientInfo, ChannelInfo channelInfo) throws VCBaseException, RemoteException {
        return channelMgmtService.createChannel(clientInfo, channelInfo);
    }

    /**
     * Reaches the service's createChannelAsIs instead of createChannel and returns a ChannelInfo
     * rather than a ChannelDInfo; otherwise it forwards the call the same way.
     */
    public ChannelInfo createChannelAsIs(ClientInfo clientInfo, ChannelInfo channelInfo) throws VCBaseException, RemoteException {
        return channelMgmtService.createChannelAsIs(clientInfo, channelInfo);
    }

    public List findCreatedChannels(ClientInfo clientInfo, Integer fromPartnerId, Integer toPartnerId) throws VCBaseException, RemoteException {
        return channelMgmtService.findCreatedChannels(clientInfo, fromPartnerId, toPartnerId);
    }

    public ChannelInfo enableChannel(ClientInfo clientInfo, Integer inputChannelId) throws VCBaseException, RemoteException {
        return channelMgmtService.enableChannel(clientInfo, inputChannelId);
    }

    public ChannelInfo disableChannel(ClientInfo clientInfo, Integer inputChannelId) throws VCBaseException, RemoteException {
        return channelMgmtService.disableChannel(clientInfo, inputChannelId);
    }

    /**
     * Returns nothing, so a failure reaches the caller only as a VCBaseException or
     * RemoteException thrown by the service.
     */
    public void deactivateChannel(ClientInfo clientInfo, Integer inputChannelId) throws VCBaseException, RemoteException {
        channelMgmtService.deactivateChannel(clientInfo, inputChannelId);
    }

    public void deleteLikeChannel(ClientInfo clientInfo, Integer inputChannelId) throws VCBaseException, RemoteException {
        channelMgmtService.deleteLikeChannel(clientInfo, inputChannelId);
    }

    public ChannelInfo setChannelWorkFlow(ClientInfo clientInfo, Integer inputChannelId, Integer channelWorkFlowId) throws VCBaseException, RemoteException {
        return channelMgmtService.setChannelWorkFlow(clientInfo, inputChannelId, channelWorkFlowId);
    }

    public void addChannelTransformMap(ClientInfo clientInfo, Integer inputChannelId, Integer channelTransformMapId) throws VCBaseException, RemoteException {
        channelMgmtService.addChannelTransformMap(clientInfo, inputChannelId, channelTransformMapId);
    }

    public List findChannelGateways(ClientInfo clientInfo, Integer inputChannelId) throws VCBaseException, RemoteException {
        return channelMgmtService.findChannelGateways(clientInfo, inputChannelId);
    }

    public ChannelGatewayInfo insertChannelGateway(ClientInfo clientInfo, ChannelGatewayInfo channelGatewayInfo) throws VCBaseException, RemoteException {
        return channelMgmtService.insertChannelGateway(clientInfo, channelGatewayInfo);
    }

    public ChannelGatewayInfo updateChannelGateway(ClientInfo clientInfo, ChannelGatewayInfo channelGatewayInfo) throws VCBaseException, RemoteException {
        return channelMgmtService.updateChannelGateway(clientInfo, channelGatewayInfo);
    }

    public void removeChannelGateway(ClientInfo clientInfo, Integer channelGatewayId) throws VCBaseException, RemoteException {
        channelMgmtService.removeChannelGateway(clientInfo, channelGatewayId);
    }

    public List findChannelCertificates(ClientInfo clientInfo, Integer channelId, Integer certificateType) throws VCBaseException, RemoteException {
        return channelMgmtService.findChannelCertificates(clientInfo, channelId, certificateType);
    }

    public List findChannelSets(ClientInfo clientInfo, Integer channelId) throws VCBaseException, RemoteException {
        return channelMgmtService.findChannelSets(clientInfo, channelId);
    }

    /**
     * The list is forwarded unchanged and this layer does no casting, so its elements must be the
     * type the service's insertChannelCertificate expects.
     */
    public List insertChannelCertificate(ClientInfo clientInfo, List setDestTypeInfo) throws VCBaseException, RemoteException {
        return channelMgmtService.insertChannelCertificate(clientInfo, setDestTypeInfo);
    }

    /**
     * The argument order, with pagingInfo last, matches ChannelMgmt; changing it to match
     * findGatewayChannels would break the container's signature match.
     */
    public ResultsList findInteractionChannels(ClientInfo clientInfo, Integer interactionTransitionId, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return channelMgmtService.findInteractionChannels(clientInfo, interactionTransitionId, pagingInfo);
    }
}
