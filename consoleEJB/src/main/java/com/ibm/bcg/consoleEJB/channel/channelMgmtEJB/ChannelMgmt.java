/*
 * Declares what a console client can do with channels: look them up, create them, change their
 * state (enable, disable, deactivate, delete), and attach workflows, transform maps, gateways and
 * certificates. A client gets an instance from ChannelMgmtHome.create(). Each call then goes
 * through the container to ChannelMgmtBean, which has a public method with the same signature for
 * every operation declared here. Paged searches take a PagingInfo and return a ResultsList. The
 * other lookups return untyped Lists whose element type is not fixed by these signatures.
 */
package com.ibm.bcg.consoleEJB.channel.channelMgmtEJB;

import com.ibm.bcg.consoleEJB.channel.ChannelDInfo;
import com.ibm.bcg.consoleEJB.channel.ChannelGatewayInfo;
import com.ibm.bcg.consoleEJB.channel.ChannelInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the connection (channel) management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface ChannelMgmt extends EJBObject {
    void addChannelTransformMap(ClientInfo clientInfo, Integer inputChannelId, Integer channelTransformMapId) throws VCBaseException, RemoteException;

    /**
     * Returns a ChannelDInfo, while createChannelAsIs below returns a ChannelInfo, so callers
     * cannot treat the two results as the same type.
     */
    ChannelDInfo createChannel(ClientInfo clientInfo, ChannelInfo channelInfo) throws VCBaseException, RemoteException;

    /**
     * Returns nothing, unlike enableChannel and disableChannel, which return a ChannelInfo; a
     * caller that needs the channel afterwards has to look it up again with findChannel.
     */
    void deactivateChannel(ClientInfo clientInfo, Integer inputChannelId) throws VCBaseException, RemoteException;

    void deleteLikeChannel(ClientInfo clientInfo, Integer inputChannelId) throws VCBaseException, RemoteException;

    ChannelInfo disableChannel(ClientInfo clientInfo, Integer inputChannelId) throws VCBaseException, RemoteException;

    ChannelInfo enableChannel(ClientInfo clientInfo, Integer inputChannelId) throws VCBaseException, RemoteException;

    ChannelDInfo findChannel(ClientInfo clientInfo, Integer inputChannelId) throws VCBaseException, RemoteException;

    List findChannelCertificates(ClientInfo clientInfo, Integer channelId, Integer certificateType) throws VCBaseException, RemoteException;

    List findChannelGateways(ClientInfo clientInfo, Integer inputChannelId) throws VCBaseException, RemoteException;

    List findChannelSets(ClientInfo clientInfo, Integer channelId) throws VCBaseException, RemoteException;

    ResultsList findChannels(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    ResultsList findGatewayChannels(ClientInfo clientInfo, PagingInfo pagingInfo, Integer inputGatewayId) throws VCBaseException, RemoteException;

    /**
     * Unlike findGatewayChannels, the PagingInfo comes after the id here, so callers must keep
     * this argument order.
     */
    ResultsList findInteractionChannels(ClientInfo clientInfo, Integer interactionTransitionId, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    List findPartnerChannels(ClientInfo clientInfo, Integer inputPartnerId, int inputRoleCd) throws VCBaseException, RemoteException;

    List findValidChannels(ClientInfo clientInfo, Integer fromPartnerId, Integer toPartnerId) throws VCBaseException, RemoteException;

    /**
     * Takes and returns untyped Lists, so the element types are agreed with the implementation
     * rather than enforced by this signature.
     */
    List insertChannelCertificate(ClientInfo clientInfo, List setDestTypeInfo) throws VCBaseException, RemoteException;

    ChannelGatewayInfo insertChannelGateway(ClientInfo clientInfo, ChannelGatewayInfo channelGatewayInfo) throws VCBaseException, RemoteException;

    void removeChannelGateway(ClientInfo clientInfo, Integer channelGatewayId) throws VCBaseException, RemoteException;

    ChannelInfo setChannelWorkFlow(ClientInfo clientInfo, Integer inputChannelId, Integer channelWorkFlowId) throws VCBaseException, RemoteException;

    ChannelGatewayInfo updateChannelGateway(ClientInfo clientInfo, ChannelGatewayInfo channelGatewayInfo) throws VCBaseException, RemoteException;

    List findCreatedChannels(ClientInfo clientInfo, Integer fromPartnerId, Integer toPartnerId) throws VCBaseException, RemoteException;

    ChannelInfo createChannelAsIs(ClientInfo clientInfo, ChannelInfo channelInfo) throws VCBaseException, RemoteException;
}
