/*
 * Session bean whose business methods each pass their arguments unchanged to one
 * GatewayMgmtService and return that service's result. The bean itself adds no checks, caching or
 * conversion, so behavior changes belong in the service. getModule supplies MODULE to
 * SessionBeanBase. The service object is created when the bean instance is, so it is ready before
 * any business call arrives.
 */
package com.ibm.bcg.consoleEJB.gateway.gatewayMgmtEJB;

import com.ibm.bcg.consoleEJB.gateway.DefaultGatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.GatewayMgmtService;
import com.ibm.bcg.consoleEJB.gateway.TransportInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.GQPagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the gateways: forwards every call to one GatewayMgmtService.
 */
public class GatewayMgmtBean extends SessionBeanBase {

    /**
     * Module name handed out by getModule, shared by all instances.
     */
    private final static String MODULE = "adminConsole.GatewayBean";

    /**
     * Created by field initializer, once per bean instance, and used by every method below.
     * Nothing here reassigns it.
     */
    private GatewayMgmtService gatewayMgmtService = new GatewayMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public List findGateways(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {
        // Returns the service's list object directly.
        return gatewayMgmtService.findGateways(clientInfo, partnerId);
    }

    public GatewayInfo findGateway(ClientInfo clientInfo, Integer gatewayId) throws VCBaseException, RemoteException {
        return gatewayMgmtService.findGateway(clientInfo, gatewayId);
    }

    public GatewayInfo createGateway(ClientInfo clientInfo, GatewayInfo gatewayInfo) throws VCBaseException, RemoteException {
        // Whatever GatewayInfo the service returns reaches the caller as is.
        return gatewayMgmtService.createGateway(clientInfo, gatewayInfo);
    }

    public GatewayInfo updateGateway(ClientInfo clientInfo, GatewayInfo gatewayInfo) throws VCBaseException, RemoteException {
        return gatewayMgmtService.updateGateway(clientInfo, gatewayInfo);
    }

    public void deleteGateway(ClientInfo clientInfo, Integer gatewayId) throws VCBaseException, RemoteException {
        // void, so the only signal of failure is an exception the service throws, which passes
        // straight through.
        gatewayMgmtService.deleteGateway(clientInfo, gatewayId);
    }

    public GatewayInfo enableGateway(ClientInfo clientInfo, Integer gatewayId) throws VCBaseException, RemoteException {
        // enableGateway and disableGateway pass just the id, and the service returns the
        // GatewayInfo.
        return gatewayMgmtService.enableGateway(clientInfo, gatewayId);
    }

    public GatewayInfo disableGateway(ClientInfo clientInfo, Integer gatewayId) throws VCBaseException, RemoteException {
        return gatewayMgmtService.disableGateway(clientInfo, gatewayId);
    }

    public GatewayInfo online(ClientInfo clientInfo, GatewayInfo gatewayInfo) throws VCBaseException, RemoteException {
        // online and offline hand the caller's whole GatewayInfo to the service.
        return gatewayMgmtService.online(clientInfo, gatewayInfo);
    }

    public GatewayInfo offline(ClientInfo clientInfo, GatewayInfo gatewayInfo) throws VCBaseException, RemoteException {
        return gatewayMgmtService.offline(clientInfo, gatewayInfo);
    }

    public List findGatewayTransportTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return gatewayMgmtService.findGatewayTransportTypes(clientInfo);
    }

    public List findGatewayTransportTypesFiltered(ClientInfo clientInfo, int clientVisibility)
        throws VCBaseException, RemoteException {
        // The int is forwarded as received, with no range check here.
        return gatewayMgmtService.findGatewayTransportTypesFiltered(clientInfo, clientVisibility);
    }

    public List findDefaultGateways(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {
        return gatewayMgmtService.findDefaultGateways(clientInfo, partnerId);
    }

    public List findDefaultGateways(ClientInfo clientInfo, Integer partnerId, Integer gatewayId)
        throws VCBaseException, RemoteException {
        // The three-argument form maps to the service's three-argument findDefaultGateways.
        return gatewayMgmtService.findDefaultGateways(clientInfo, partnerId, gatewayId);
    }

    public DefaultGatewayInfo addDefaultGateway(ClientInfo clientInfo, DefaultGatewayInfo defaultGatewayInfo)
        throws VCBaseException, RemoteException {
        return gatewayMgmtService.addDefaultGateway(clientInfo, defaultGatewayInfo);
    }

    public DefaultGatewayInfo updateDefaultGateway(ClientInfo clientInfo, DefaultGatewayInfo defaultGatewayInfo)
        throws VCBaseException, RemoteException {
        return gatewayMgmtService.updateDefaultGateway(clientInfo, defaultGatewayInfo);
    }

    public void removeDefaultGateway(ClientInfo clientInfo, Integer defaultGatewayId) throws VCBaseException, RemoteException {
        // Removal is by default-gateway id alone.
        gatewayMgmtService.removeDefaultGateway(clientInfo, defaultGatewayId);
    }

    public List getConfiguredHandlers(ClientInfo clientInfo, Integer gatewayId, String configPointId)
        throws VCBaseException, RemoteException {
        // Both the gateway id and configPointId go to the service untouched.
        return gatewayMgmtService.getConfiguredHandlers(clientInfo, gatewayId, configPointId);
    }

    public List getAvailHandlerList(ClientInfo clientInfo, String configPointId) throws VCBaseException, RemoteException {
        return gatewayMgmtService.getAvailHandlerList(clientInfo, configPointId);
    }

    public List getGlobalAttributes(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return gatewayMgmtService.getGlobalAttributes(clientInfo);
    }

    public List getTransportAttrs(ClientInfo clientInfo, TransportInfo transportInfo) throws VCBaseException, RemoteException {
        return gatewayMgmtService.getTransportAttrs(clientInfo, transportInfo);
    }

    public void saveGlobalAttributes(ClientInfo clientInfo, List globalAttributes) throws VCBaseException, RemoteException {
        // Direct Java calls hand the service the same List object that this method received.
        gatewayMgmtService.saveGlobalAttributes(clientInfo, globalAttributes);
    }

    public List getUserDefinedTransportTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return gatewayMgmtService.getUserDefinedTransportTypes(clientInfo);
    }

    public TransportInfo createTransportType(ClientInfo clientInfo, TransportInfo transportInfo) throws VCBaseException, RemoteException {
        // Because transportInfo is declared as TransportInfo, this calls the service's
        // TransportInfo overload.
        return gatewayMgmtService.createTransportType(clientInfo, transportInfo);
    }

    public void updateTransportType(ClientInfo clientInfo, TransportInfo transportInfo) throws VCBaseException, RemoteException {
        gatewayMgmtService.updateTransportType(clientInfo, transportInfo);
    }

    public TransportTypeInfo createTransportType(ClientInfo clientInfo, TransportTypeInfo transportTypeInfo) throws VCBaseException, RemoteException {
        // Here the declared type is TransportTypeInfo, which selects the service's
        // TransportTypeInfo overload.
        return gatewayMgmtService.createTransportType(clientInfo, transportTypeInfo);
    }

    public void updateTransportType(ClientInfo clientInfo, TransportTypeInfo transportTypeInfo) throws VCBaseException, RemoteException {
        gatewayMgmtService.updateTransportType(clientInfo, transportTypeInfo);
    }

    public void deleteTransportType(ClientInfo clientInfo, TransportTypeInfo transportTypeInfo) throws VCBaseException, RemoteException {
        // Deletion exists only in the TransportTypeInfo form.
        gatewayMgmtService.deleteTransportType(clientInfo, transportTypeInfo);
    }

    public ResultsList findGatewaysQueued(ClientInfo clientInfo, GQPagingInfo pagingInfo) throws VCBaseException, RemoteException {
        // The paging object is passed on unchanged, and the service's ResultsList comes back
        // unchanged.
        return gatewayMgmtService.findGatewaysQueued(clientInfo, pagingInfo);
    }

    public ResultsList findGatewayDocuments(ClientInfo clientInfo, GQPagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return gatewayMgmtService.findGatewayDocuments(clientInfo, pagingInfo);
    }

    public void failDocument(Integer gwId, String vuid) throws VCBaseException, RemoteException {
        // No ClientInfo reaches the service on this path, only the gateway id and vuid.
        gatewayMgmtService.failDocument(gwId, vuid);
    }

    public List getTransportAttrs(ClientInfo clientInfo, TransportTypeInfo transportTypeInfo) throws VCBaseException, RemoteException {
        // The declared type TransportTypeInfo selects the service's matching getTransportAttrs
        // overload.
        return gatewayMgmtService.getTransportAttrs(clientInfo, transportTypeInfo);
    }
}
