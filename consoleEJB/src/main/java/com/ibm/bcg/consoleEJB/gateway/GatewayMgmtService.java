package com.ibm.bcg.consoleEJB.gateway;

import com.ibm.bcg.consoleEJB.document.DocumentDB;
import com.ibm.bcg.consoleEJB.document.DocumentMgmtService;
import com.ibm.bcg.consoleEJB.handler.HandlerDB;
import com.ibm.bcg.consoleEJB.handler.HandlerType;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeDB;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeMgmtService;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.MessageConst;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.paging.GQPagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The business service of the gateways (GatewayMgmtBean -> GatewayMgmtService -> GatewayDB).
 * Each change is posted with the gateway cache's code (105003), so that the delivery manager
 * reloads or drops the gateway; an uploaded transport with the transport cache's (105002); a saved
 * gateway also with the document manager's (310021), whose channel cache keeps the gateway's URL.
 */
public class GatewayMgmtService extends ServiceBase {

    /** Event of a gateway without a name, partner or transport. */
    public static final int GATEWAY_FIELDS_REQUIRED = 101003;

    /** The gateway cache of the delivery manager (MessageConst.CACHECODE_GATEWAY). */
    static final String CACHECODE_GATEWAY = "105003";

    /** The transport cache of the delivery manager (MessageConst.CACHECODE_GWTRANSPORT). */
    static final String CACHECODE_GWTRANSPORT = "105002";

    /**
     * The configuration points of a gateway's handlers (CF_GWYHANDLER_XREF), each kept per
     * transport as GATEWAY.PREPROCESS.<transport>; the gateway's cache takes every point that
     * holds the name.
     */
    /** The component of the handlers of this area (CF_HANDLERTYPE). */
    static final int COMPONENT_ID = 1002;

    static final String[] CONFIG_POINTS = { "GATEWAY.PREPROCESS", "GATEWAY.POSTPROCESS" };

    private GatewayDB gatewayDB = new GatewayDB();

    private HandlerDB handlerDB = new HandlerDB();

    private TransportTypeDB transportTypeDB = new TransportTypeDB();

    private TransportTypeMgmtService transportTypeService = new TransportTypeMgmtService();

    public List findGateways(ClientInfo clientInfo, Integer partnerId) throws VCBaseException {
        return gatewayDB.selectGateways(clientInfo, partnerId, null);
    }

    /**
     * @return the gateway with its attributes, or null
     */
    public GatewayInfo findGateway(ClientInfo clientInfo, Integer gatewayId) throws VCBaseException {
        List l = gatewayDB.selectGateways(clientInfo, null, gatewayId);
        if (gatewayId == null || l.isEmpty()) {
            return null;
        }
        GatewayInfo gw = (GatewayInfo) l.get(0);
        gw.setGatewayAttrList(gatewayDB.selectGatewayAttrs(clientInfo, gatewayId));
        gw.setPreHandlerList(new Vector(handlerDB.selectConfiguredHandlerAttrs(clientInfo, "GWY", gatewayId,
            gatewayDB.selectConfiguredHandlers(clientInfo, gatewayId, point(0, gw.getTransportType())))));
        gw.setPostHandlerList(new Vector(handlerDB.selectConfiguredHandlerAttrs(clientInfo, "GWY", gatewayId,
            gatewayDB.selectConfiguredHandlers(clientInfo, gatewayId, point(1, gw.getTransportType())))));
        return gw;
    }

    public GatewayInfo createGateway(ClientInfo clientInfo, GatewayInfo gatewayInfo) throws VCBaseException {
        gatewayInfo.setGatewayId(null);
        return save(clientInfo, gatewayInfo, "GwEventTypeAdd");
    }

    public GatewayInfo updateGateway(ClientInfo clientInfo, GatewayInfo gatewayInfo) throws VCBaseException {
        return save(clientInfo, gatewayInfo, "GwEventTypeUpdate");
    }

    private GatewayInfo save(ClientInfo clientInfo, GatewayInfo gw, String eventType) throws VCBaseException {
        if (blank(gw.getGatewayName()) || blank(gw.getPartnerId()) || gw.getTransportId() == null) {
            EventInfo event = new EventInfo();
            event.eventCode = Integer.valueOf(GATEWAY_FIELDS_REQUIRED);
            event.argString = gw.getGatewayName();
            throw new VCBaseException(event, "a gateway needs a name, a partner and a transport");
        }
        gw.setGatewayName(gw.getGatewayName().trim());
        gatewayDB.saveGateway(clientInfo, gw);
        String transportType = findGateway(clientInfo, gw.getGatewayId()).getTransportType();
        List attrs = gw.getGatewayAttrList();
        Map names = attrs == null ? null : transportTypeService.getTransportAttrNames(clientInfo, gw.getTransportId());
        for (int i = 0; attrs != null && i < attrs.size(); i++) {
            TransportAttrInfo attr = (TransportAttrInfo) attrs.get(i);
            gatewayDB.saveGatewayAttr(clientInfo, gw.getGatewayId(), TransportTypeMgmtService.attrName(names, attr.getName_NLSKey(), attr.getName()),
                attr.getValue());
        }
        List[] handlers = { gw.getPreHandlerList(), gw.getPostHandlerList() };
        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i] != null) {
                handlerDB.saveConfiguredHandlers(clientInfo, "GWY", gw.getGatewayId(), CONFIG_POINTS[i],
                    point(i, transportType), handlers[i]);
            }
        }
        refreshCache(clientInfo, gw.getGatewayId(), eventType);
        // the connections' copy of the gateway (PR_GATEWAY_SAVE): the document manager clears its channel cache
        refreshCache(clientInfo, MessageConst.CACHECODE_DOCMGRADMIN, gw.getGatewayId(), "ParticipantConnection", "", eventType);
        return findGateway(clientInfo, gw.getGatewayId());
    }

    public void deleteGateway(ClientInfo clientInfo, Integer gatewayId) throws VCBaseException {
        gatewayDB.deleteGateway(clientInfo, gatewayId);
        refreshCache(clientInfo, gatewayId, "GwEventTypeDelete");
    }

    public GatewayInfo enableGateway(ClientInfo clientInfo, Integer gatewayId) throws VCBaseException {
        return setState(clientInfo, gatewayId, Boolean.TRUE, null);
    }

    public GatewayInfo disableGateway(ClientInfo clientInfo, Integer gatewayId) throws VCBaseException {
        return setState(clientInfo, gatewayId, Boolean.FALSE, null);
    }

    public GatewayInfo online(ClientInfo clientInfo, GatewayInfo gatewayInfo) throws VCBaseException {
        return setState(clientInfo, gatewayInfo.getGatewayId(), null, Boolean.FALSE);
    }

    public GatewayInfo offline(ClientInfo clientInfo, GatewayInfo gatewayInfo) throws VCBaseException {
        return setState(clientInfo, gatewayInfo.getGatewayId(), null, Boolean.TRUE);
    }

    private GatewayInfo setState(ClientInfo clientInfo, Integer gatewayId, Boolean enabled, Boolean offline)
        throws VCBaseException {
        gatewayDB.updateGatewayState(clientInfo, gatewayId, enabled, offline);
        refreshCache(clientInfo, gatewayId, "GwEventTypeUpdate");
        return findGateway(clientInfo, gatewayId);
    }

    /**
     * @return the transports that have a sender, each with the gateway's configuration points
     */
    public List findGatewayTransportTypes(ClientInfo clientInfo) throws VCBaseException {
        List types = gatewayDB.selectGatewayTransportTypes(clientInfo);
        for (int i = 0; i < types.size(); i++) {
            TransportTypeInfo type = (TransportTypeInfo) types.get(i);
            List points = new Vector();
            for (int j = 0; j < CONFIG_POINTS.length; j++) {
                HandlerType point = new HandlerType();
                point.setHandlerType(point(j, type.getTransportTypeName()));
                point.setDescription(CONFIG_POINTS[j]);
                points.add(point);
            }
            type.setConfigurationPoints(points);
        }
        return types;
    }

    /**
     * @return the gateway transports that callers of the visibility (a bit of VISIBILITY) may see
     */
    public List findGatewayTransportTypesFiltered(ClientInfo clientInfo, int clientVisibility) throws VCBaseException {
        List types = findGatewayTransportTypes(clientInfo);
        List visible = new Vector();
        for (int i = 0; i < types.size(); i++) {
            TransportTypeInfo type = (TransportTypeInfo) types.get(i);
            if ((type.getUIVisibility() & clientVisibility) != 0) {
                visible.add(type);
            }
        }
        return visible;
    }

    public List findDefaultGateways(ClientInfo clientInfo, Integer partnerId) throws VCBaseException {
        return gatewayDB.selectDefaultGateways(clientInfo, partnerId, null);
    }

    public List findDefaultGateways(ClientInfo clientInfo, Integer partnerId, Integer gatewayId) throws VCBaseException {
        return gatewayDB.selectDefaultGateways(clientInfo, partnerId, gatewayId);
    }

    public DefaultGatewayInfo addDefaultGateway(ClientInfo clientInfo, DefaultGatewayInfo info) throws VCBaseException {
        info.setDefaultGatewayId(null);
        return gatewayDB.saveDefaultGateway(clientInfo, info);
    }

    public DefaultGatewayInfo updateDefaultGateway(ClientInfo clientInfo, DefaultGatewayInfo info) throws VCBaseException {
        return gatewayDB.saveDefaultGateway(clientInfo, info);
    }

    public void removeDefaultGateway(ClientInfo clientInfo, Integer defaultGatewayId) throws VCBaseException {
        gatewayDB.deleteDefaultGateway(clientInfo, defaultGatewayId);
    }

    public List getConfiguredHandlers(ClientInfo clientInfo, Integer gatewayId, String configPointId)
        throws VCBaseException {
        return handlerDB.selectConfiguredHandlerAttrs(clientInfo, "GWY", gatewayId,
            gatewayDB.selectConfiguredHandlers(clientInfo, gatewayId, configPointId));
    }

    /**
     * @return the handlers of the configuration point, or of every point of the area when none
     *         ("-1", the screens' unselected point)
     */
    public List getAvailHandlerList(ClientInfo clientInfo, String configPointId) throws VCBaseException {
        boolean all = configPointId == null || configPointId.trim().length() == 0 || "-1".equals(configPointId);
        return handlerDB.selectHandlers(clientInfo, all ? Integer.valueOf(COMPONENT_ID) : null, all ? null : configPointId, null);
    }

    /**
     * @return the global attributes of every gateway transport
     */
    public List getGlobalAttributes(ClientInfo clientInfo) throws VCBaseException {
        return transportTypeDB.selectGlobalAttrs(clientInfo, null, TransportAttrInfo.class);
    }

    /**
     * @return the attributes, with their default values, of the transport
     */
    public List getTransportAttrs(ClientInfo clientInfo, TransportInfo transportInfo) throws VCBaseException {
        return transportTypeDB.selectTransportAttrs(clientInfo, transportInfo.getTransportId(), TransportAttrInfo.class);
    }

    /**
     * Stores the global attributes' values, each on its transport (their values in ms or counts),
     * by their names' keys (the console shows a localized name).
     */
    public void saveGlobalAttributes(ClientInfo clientInfo, List globalAttributes) throws VCBaseException {
        for (int i = 0; i < globalAttributes.size(); i++) {
            TransportAttrInfo attr = (TransportAttrInfo) globalAttributes.get(i);
            transportTypeService.saveGlobalAttribute(clientInfo, attr.getTransportId(), attr.getName_NLSKey(), attr.getValue());
        }
    }

    /**
     * @return the user-defined gateway transports
     */
    public List getUserDefinedTransportTypes(ClientInfo clientInfo) throws VCBaseException {
        return transportTypeService.getUserDefinedTransportTypes(clientInfo, false);
    }

    /**
     * Adds a user-defined gateway transport (an uploaded GatewayDefinition: its sender class and
     * attributes with their default values).
     *
     * @return the transport with its id, or null if a transport of the name is there already
     */
    public TransportInfo createTransportType(ClientInfo clientInfo, TransportInfo transportInfo) throws VCBaseException {
        Integer id = transportTypeService.saveTransport(clientInfo, false, false, transportInfo.getTransportTypeName(),
            transportInfo.getGatewayClassName(), transportInfo.getTransportTypeDesc(),
            attrs(transportInfo.getOriginalTransportAttributes()));
        if (id == null) {
            return null;
        }
        transportInfo.setTransportId(id);
        refreshCache(clientInfo, CACHECODE_GWTRANSPORT, id, "GwTransHandlerID", String.valueOf(id), "GwEventTypeAdd");
        return transportInfo;
    }

    /**
     * Replaces the user-defined gateway transport of the definition's name.
     */
    public void updateTransportType(ClientInfo clientInfo, TransportInfo transportInfo) throws VCBaseException {
        transportInfo.setTransportId(transportTypeService.saveTransport(clientInfo, false, true,
            transportInfo.getTransportTypeName(), transportInfo.getGatewayClassName(),
            transportInfo.getTransportTypeDesc(), attrs(transportInfo.getOriginalTransportAttributes())));
        refreshCache(clientInfo, CACHECODE_GWTRANSPORT, transportInfo.getTransportId(), "GwTransHandlerID",
            String.valueOf(transportInfo.getTransportId()), "GwEventTypeUpdate");
    }

    /**
     * As createTransportType(TransportInfo), for a transport imported by the migration tool.
     */
    public TransportTypeInfo createTransportType(ClientInfo clientInfo, TransportTypeInfo info) throws VCBaseException {
        return transportTypeService.createTransportType(clientInfo, false, info);
    }

    public void updateTransportType(ClientInfo clientInfo, TransportTypeInfo info) throws VCBaseException {
        transportTypeService.updateTransportType(clientInfo, false, info);
    }

    /**
     * Removes a user-defined gateway transport that no gateway, target or forward proxy uses.
     */
    public void deleteTransportType(ClientInfo clientInfo, TransportTypeInfo transportTypeInfo) throws VCBaseException {
        transportTypeService.deleteTransportTypeInfo(clientInfo, transportTypeInfo.getTransportTypeId());
    }

    private static Map attrs(List list) {
        Map attrs = new LinkedHashMap();
        for (int i = 0; list != null && i < list.size(); i++) {
            TransportAttrInfo attr = (TransportAttrInfo) list.get(i);
            attrs.put(attr.getName(), attr.getValue());
        }
        return attrs;
    }

    /**
     * @return the gateways with documents queued (GatewayQueueInfo: their number, the oldest's time)
     */
    public ResultsList findGatewaysQueued(ClientInfo clientInfo, GQPagingInfo pagingInfo) throws VCBaseException {
        return new GatewayQueueDB().selectGatewayQueues(clientInfo, pagingInfo);
    }

    /**
     * @return the documents (DocumentInfo) queued for the gateway the paging names
     */
    public ResultsList findGatewayDocuments(ClientInfo clientInfo, GQPagingInfo pagingInfo) throws VCBaseException {
        return new GatewayQueueDB().selectQueuedDocuments(clientInfo, pagingInfo);
    }

    /**
     * Fails a document queued for a gateway: its activity is stopped through the gateway's
     * document stop cache, which the delivery manager checks before it sends a document.
     */
    public void failDocument(Integer gwId, String vuid) throws VCBaseException, RemoteException {
        ClientInfo clientInfo = new ClientInfo();
        String activityId = new DocumentDB().selectActivityId(clientInfo, vuid);
        if (activityId == null) {
            EventInfo event = new EventInfo();
            event.argString = vuid + " is not a logged document";
            event.generatedBy = getClass().getName();
            throw new VCBaseException(event);
        }
        new DocumentMgmtService().stopInProgressDoc(clientInfo, activityId, vuid, Integer.valueOf(0), String.valueOf(gwId));
    }

    /**
     * Posts the gateway cache's reload of one gateway (the cache reads GatewayID as a list of
     * ids and GwEventType).
     */
    private void refreshCache(ClientInfo clientInfo, Integer gatewayId, String eventType) {
        ArrayList ids = new ArrayList();
        ids.add(gatewayId);
        refreshCache(clientInfo, CACHECODE_GATEWAY, gatewayId, "GatewayID", ids, eventType);
    }

    /**
     * Posts the reload of the cache of the code for the id, given under key.
     */
    private void refreshCache(ClientInfo clientInfo, String code, Integer id, String key, Object value, String eventType) {
        Message msg = new Message(code, "", "");
        msg.setValue(key, value);
        msg.setValue("GwEventType", eventType);
        EventInfo eventInfo = new EventInfo();
        eventInfo.eventCode = Integer.valueOf(code);
        eventInfo.argString = String.valueOf(id);
        eventInfo.setMessage(msg);
        eventInfo.generatedBy = getClass().getName();
        eventInfo.partner1Id = clientInfo.getPartnerId();
        eventInfo.userId = clientInfo.getUserId();
        logger.postTopic(GatewayMgmtService.class, 3, eventInfo);
    }

    private static String point(int i, String transportType) {
        return CONFIG_POINTS[i] + "." + transportType;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * @return the attributes of the transport, with their default values, as the migration tool
     *         matches them (transportType.TransportAttrInfo)
     */
    public List getTransportAttrs(ClientInfo clientInfo, TransportTypeInfo info) throws VCBaseException {
        return transportTypeDB.selectTransportAttrs(clientInfo, info.getTransportTypeId(),
            com.ibm.bcg.consoleEJB.transportType.TransportAttrInfo.class);
    }
}
