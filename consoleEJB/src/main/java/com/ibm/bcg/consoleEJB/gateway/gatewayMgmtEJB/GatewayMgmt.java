/*
 * Remote EJB view of gateway management. It covers gateways, default gateways, handlers, global
 * and transport attributes, transport types, and the paged gateway-queue searches. GatewayMgmtBean
 * implements each method by forwarding to GatewayMgmtService. createTransportType,
 * updateTransportType and getTransportAttrs each come in one TransportInfo and one
 * TransportTypeInfo form. Java picks between them by the argument's declared type, so passing a
 * bare null there does not compile without a cast.
 */
package com.ibm.bcg.consoleEJB.gateway.gatewayMgmtEJB;

import com.ibm.bcg.consoleEJB.gateway.DefaultGatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.TransportInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.GQPagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's Gateway management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface GatewayMgmt extends EJBObject {

    /**
     * Returns a DefaultGatewayInfo instead of void, so callers should use the returned object
     * rather than the one they passed in.
     */
    public DefaultGatewayInfo addDefaultGateway(ClientInfo clientInfo, DefaultGatewayInfo defaultGatewayInfo) throws VCBaseException, RemoteException;

    public GatewayInfo createGateway(ClientInfo clientInfo, GatewayInfo gatewayInfo) throws VCBaseException, RemoteException;

    /**
     * This is the TransportInfo overload. The TransportTypeInfo overload further down returns a
     * TransportTypeInfo instead.
     */
    public TransportInfo createTransportType(ClientInfo clientInfo, TransportInfo transportInfo) throws VCBaseException, RemoteException;

    public void deleteGateway(ClientInfo clientInfo, Integer gatewayId) throws VCBaseException, RemoteException;

    public void deleteTransportType(ClientInfo clientInfo, TransportTypeInfo transportTypeInfo) throws VCBaseException, RemoteException;

    public GatewayInfo disableGateway(ClientInfo clientInfo, Integer gatewayId) throws VCBaseException, RemoteException;

    public GatewayInfo enableGateway(ClientInfo clientInfo, Integer gatewayId) throws VCBaseException, RemoteException;

    /**
     * Takes only a gateway id and a document vuid, with no ClientInfo parameter.
     */
    public void failDocument(Integer gwId, String vuid) throws VCBaseException, RemoteException;

    /**
     * The two findDefaultGateways forms differ only by the extra gatewayId argument.
     */
    public List findDefaultGateways(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException;

    public List findDefaultGateways(ClientInfo clientInfo, Integer partnerId, Integer gatewayId) throws VCBaseException, RemoteException;

    public GatewayInfo findGateway(ClientInfo clientInfo, Integer gatewayId) throws VCBaseException, RemoteException;

    /**
     * Paged like findGatewaysQueued and driven by the same GQPagingInfo type. The result is a
     * ResultsList rather than a plain List.
     */
    public ResultsList findGatewayDocuments(ClientInfo clientInfo, GQPagingInfo pagingInfo) throws VCBaseException, RemoteException;

    public List findGatewayTransportTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * clientVisibility is a plain int passed through unchanged. This interface gives no meaning to
     * its values.
     */
    public List findGatewayTransportTypesFiltered(ClientInfo clientInfo, int clientVisibility) throws VCBaseException, RemoteException;

    public List findGateways(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException;

    public ResultsList findGatewaysQueued(ClientInfo clientInfo, GQPagingInfo pagingInfo) throws VCBaseException, RemoteException;

    public List getAvailHandlerList(ClientInfo clientInfo, String configPointId) throws VCBaseException, RemoteException;

    public List getConfiguredHandlers(ClientInfo clientInfo, Integer gatewayId, String configPointId) throws VCBaseException, RemoteException;

    public List getGlobalAttributes(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public List getTransportAttrs(ClientInfo clientInfo, TransportInfo transportInfo) throws VCBaseException, RemoteException;

    public List getUserDefinedTransportTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * offline and online take a whole GatewayInfo, while enableGateway and disableGateway take
     * only an id. Both pairs return a GatewayInfo.
     */
    public GatewayInfo offline(ClientInfo clientInfo, GatewayInfo gatewayInfo) throws VCBaseException, RemoteException;

    public GatewayInfo online(ClientInfo clientInfo, GatewayInfo gatewayInfo) throws VCBaseException, RemoteException;

    public void removeDefaultGateway(ClientInfo clientInfo, Integer defaultGatewayId) throws VCBaseException, RemoteException;

    public void saveGlobalAttributes(ClientInfo clientInfo, List globalAttributes) throws VCBaseException, RemoteException;

    /**
     * folderType is a free String here, and no check on it appears in this interface.
     */
    public GatewayInfo selectWebBoxFolder(ClientInfo clientInfo, Integer partnerId, String folderType) throws VCBaseException, RemoteException;

    public DefaultGatewayInfo updateDefaultGateway(ClientInfo clientInfo, DefaultGatewayInfo defaultGatewayInfo) throws VCBaseException, RemoteException;

    public GatewayInfo updateGateway(ClientInfo clientInfo, GatewayInfo gatewayInfo) throws VCBaseException, RemoteException;

    public void updateTransportType(ClientInfo clientInfo, TransportInfo transportInfo) throws VCBaseException, RemoteException;

    /**
     * Overload chosen when the argument's declared type is TransportTypeInfo.
     */
    public TransportTypeInfo createTransportType(ClientInfo clientInfo, TransportTypeInfo transportTypeInfo) throws VCBaseException, RemoteException;

    public void updateTransportType(ClientInfo clientInfo, TransportTypeInfo transportTypeInfo) throws VCBaseException, RemoteException;

    /**
     * Counterpart of the TransportInfo getTransportAttrs above, selected by the argument's
     * declared type.
     */
    public List getTransportAttrs(ClientInfo clientInfo, TransportTypeInfo transportTypeInfo) throws VCBaseException, RemoteException;
}
