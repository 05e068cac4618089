package com.ibm.bcg.consoleEJB.receiver;

import com.ibm.bcg.consoleEJB.handler.HandlerDB;
import com.ibm.bcg.consoleEJB.handler.HandlerType;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeDB;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeMgmtService;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The business service of the receivers (ReceiverMgmtBean -> ReceiverMgmtService -> ReceiverDB).
 * Each change is posted with the receiver exit cache's code (104011), so that the receiver
 * manager creates, replaces or drops the target.
 */
public class ReceiverMgmtService extends ServiceBase {

    /** Event of a receiver without a name or transport. */
    public static final int RECEIVER_FIELDS_REQUIRED = 101003;

    /** The receiver exit cache (MessageConst.CACHECODE_RECEIVEREXIT). */
    static final String CACHECODE_RECEIVEREXIT = "104011";

    /**
     * The configuration points of a target's handlers (CF_RCVHANDLER_XREF), each kept per
     * transport as RECEIVER.PREPROCESS.<transport>.
     */
    /** The component of the handlers of this area (CF_HANDLERTYPE). */
    static final int COMPONENT_ID = 1001;

    static final String[] CONFIG_POINTS = { "RECEIVER.PREPROCESS", "RECEIVER.SYNCCHECK", "RECEIVER.SYNCRESPONSEPROCESS" };

    private ReceiverDB receiverDB = new ReceiverDB();

    private HandlerDB handlerDB = new HandlerDB();

    private TransportTypeDB transportTypeDB = new TransportTypeDB();

    private TransportTypeMgmtService transportTypeService = new TransportTypeMgmtService();

    public List findReceivers(ClientInfo clientInfo) throws VCBaseException {
        return receiverDB.selectReceivers(clientInfo, null);
    }

    /**
     * With allReceivers, every target complete with its attributes and handlers, as the migration
     * tool compares and exports them; else the list of findReceivers.
     */
    public List findReceivers(ClientInfo clientInfo, boolean allReceivers) throws VCBaseException {
        List list = findReceivers(clientInfo);
        if (!allReceivers) {
            return list;
        }
        List full = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext();) {
            full.add(findReceiver(clientInfo, ((ReceiverInfo) it.next()).getReceiverId()));
        }
        return full;
    }

    /**
     * @return the target with its attributes, or null
     */
    public ReceiverInfo findReceiver(ClientInfo clientInfo, Integer receiverId) throws VCBaseException {
        List l = receiverDB.selectReceivers(clientInfo, receiverId);
        if (receiverId == null || l.isEmpty()) {
            return null;
        }
        ReceiverInfo r = (ReceiverInfo) l.get(0);
        r.setReceiverAttrList(receiverDB.selectReceiverAttrs(clientInfo, receiverId));
        for (Iterator it = r.getReceiverAttrList().iterator(); it.hasNext();) {
            TransportAttrInfo attr = attr(it.next());
            if ("JNDIFACTORYNAME".equals(attr.getName())) {
                r.setJmsJndiFactoryName(attr.getValue());
            } else if ("JMSFACTORYNAME".equals(attr.getName())) {
                r.setJmsFactoryName(attr.getValue());
            } else if ("JMSQUEUENAME".equals(attr.getName())) {
                r.setJmsQueueName(attr.getValue());
            }
        }
        r.setPreHandlerList(new Vector(handlerDB.selectConfiguredHandlerAttrs(clientInfo, "RCV", receiverId,
            receiverDB.selectConfiguredHandlers(clientInfo, receiverId, point(0, r.getTransportTypeName())))));
        r.setSyncHandlerList(new Vector(handlerDB.selectConfiguredHandlerAttrs(clientInfo, "RCV", receiverId,
            receiverDB.selectConfiguredHandlers(clientInfo, receiverId, point(1, r.getTransportTypeName())))));
        r.setPostHandlerList(new Vector(handlerDB.selectConfiguredHandlerAttrs(clientInfo, "RCV", receiverId,
            receiverDB.selectConfiguredHandlers(clientInfo, receiverId, point(2, r.getTransportTypeName())))));
        return r;
    }

    public ReceiverInfo createReceiver(ClientInfo clientInfo, ReceiverInfo receiverInfo) throws VCBaseException {
        receiverInfo.setReceiverId(null);
        ReceiverInfo saved = save(clientInfo, receiverInfo, true);
        refreshCache(clientInfo, saved, "VariableWorkFlowEventType_Create");
        return saved;
    }

    /**
     * Stores the target's values; with fullUpdate also its attributes and handlers. A target moved
     * to another transport is dropped from the old receiver and created on the new one.
     */
    public ReceiverInfo updateReceiver(ClientInfo clientInfo, ReceiverInfo receiverInfo, boolean fullUpdate)
        throws VCBaseException {
        ReceiverInfo old = findReceiver(clientInfo, receiverInfo.getReceiverId());
        ReceiverInfo saved = save(clientInfo, receiverInfo, fullUpdate);
        if (old != null && old.getTransportId() != saved.getTransportId()) {
            refreshCache(clientInfo, old, "VariableWorkFlowEventType_Delete");
            refreshCache(clientInfo, saved, "VariableWorkFlowEventType_Create");
        } else {
            refreshCache(clientInfo, saved, "VariableWorkFlowEventType_Modify");
        }
        return saved;
    }

    private ReceiverInfo save(ClientInfo clientInfo, ReceiverInfo r, boolean withAttrs) throws VCBaseException {
        if (r.getTransportId() <= 0 && r.getTransportTypeId() != null && r.getTransportTypeId().trim().matches("\\d+")) {
            r.setTransportId(Integer.parseInt(r.getTransportTypeId().trim()));
        }
        if (r.getReceiverName() == null || r.getReceiverName().trim().length() == 0 || r.getTransportId() <= 0) {
            EventInfo event = new EventInfo();
            event.eventCode = Integer.valueOf(RECEIVER_FIELDS_REQUIRED);
            event.argString = r.getReceiverName();
            throw new VCBaseException(event, "a receiver needs a name and a transport");
        }
        r.setReceiverName(r.getReceiverName().trim());
        receiverDB.saveReceiver(clientInfo, r);
        List attrs = r.getReceiverAttrList();
        Map names = withAttrs && attrs != null ? transportTypeService.getTransportAttrNames(clientInfo, Integer.valueOf(r.getTransportId())) : null;
        for (int i = 0; withAttrs && attrs != null && i < attrs.size(); i++) {
            TransportAttrInfo attr = attr(attrs.get(i));
            String name = TransportTypeMgmtService.attrName(names, attr.getName_NLSKey(), attr.getName());
            // a JMS target's JNDI and queue fields of the page, by the names JmsReceiver reads
            String field = "JNDIFACTORYNAME".equals(name) ? r.getJmsJndiFactoryName() : "JMSFACTORYNAME".equals(name)
                ? r.getJmsFactoryName() : "JMSQUEUENAME".equals(name) ? r.getJmsQueueName() : null;
            receiverDB.saveReceiverAttr(clientInfo, r.getReceiverId(), name,
                field != null && field.trim().length() > 0 ? field.trim() : attr.getValue());
        }
        String transportType = findReceiver(clientInfo, r.getReceiverId()).getTransportTypeName();
        List[] handlers = { r.getPreHandlerList(), r.getSyncHandlerList(), r.getPostHandlerList() };
        for (int i = 0; withAttrs && i < handlers.length; i++) {
            if (handlers[i] != null) {
                handlerDB.saveConfiguredHandlers(clientInfo, "RCV", r.getReceiverId(), CONFIG_POINTS[i],
                    point(i, transportType), handlers[i]);
            }
        }
        return findReceiver(clientInfo, r.getReceiverId());
    }

    public void deleteReceiver(ClientInfo clientInfo, Integer receiverId) throws VCBaseException {
        ReceiverInfo old = findReceiver(clientInfo, receiverId);
        receiverDB.deleteReceiver(clientInfo, receiverId);
        refreshCache(clientInfo, old, "VariableWorkFlowEventType_Delete");
    }

    /**
     * @return the transports that have a receiver, each with a target's configuration points
     */
    public List findReceiverTransportTypes(ClientInfo clientInfo) throws VCBaseException {
        List types = receiverDB.selectReceiverTransportTypes(clientInfo);
        for (int i = 0; i < types.size(); i++) {
            TransportTypeInfo type = (TransportTypeInfo) types.get(i);
            type.setConfigurationPoints(points(type.getTransportTypeName()));
        }
        return types;
    }

    public List getConfiguredHandlers(ClientInfo clientInfo, Integer receiverId, String cfgPtId) throws VCBaseException {
        return handlerDB.selectConfiguredHandlerAttrs(clientInfo, "RCV", receiverId,
            receiverDB.selectConfiguredHandlers(clientInfo, receiverId, cfgPtId));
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
     * @return the global attributes of every receiver transport
     */
    public List getGlobalAttributes(ClientInfo clientInfo) throws VCBaseException {
        return transportTypeDB.selectGlobalAttrs(clientInfo, null, TransportAttrInfo.class);
    }

    /**
     * @return the attributes, with their default values, of the transport
     */
    public List getTransportAttrs(ClientInfo clientInfo, TransportInfo info) throws VCBaseException {
        return transportTypeDB.selectTransportAttrs(clientInfo, Integer.valueOf(info.getTransportId()), TransportAttrInfo.class);
    }

    /**
     * @return the handler configuration points of a target (CF_RCVHANDLER_XREF)
     */
    public List getTargetConfigurationPoints(ClientInfo clientInfo, TransportInfo transportInfo) {
        return points(transportInfo.getTransportTypeName());
    }

    private static List points(String transportType) {
        List points = new Vector();
        for (int i = 0; i < CONFIG_POINTS.length; i++) {
            HandlerType point = new HandlerType();
            point.setHandlerType(point(i, transportType));
            point.setDescription(CONFIG_POINTS[i]);
            points.add(point);
        }
        return points;
    }

    /**
     * @return the synchronous limits of the transport (its global attributes MAXSYNCTIMEOUT and
     *         MAXSYNCSIMCONN), or null if it has none
     */
    public SyncReceiverInfo findSyncReceiverByTransportType(ClientInfo clientInfo, Integer transportId)
        throws VCBaseException {
        List attrs = transportTypeDB.selectGlobalAttrs(clientInfo, transportId, TransportAttrInfo.class);
        SyncReceiverInfo sync = null;
        for (int i = 0; i < attrs.size(); i++) {
            TransportAttrInfo attr = (TransportAttrInfo) attrs.get(i);
            if ("MAXSYNCTIMEOUT".equals(attr.getName()) || "MAXSYNCSIMCONN".equals(attr.getName())) {
                sync = sync == null ? new SyncReceiverInfo() : sync;
                int value = Integer.parseInt(attr.getValue().trim());
                if ("MAXSYNCTIMEOUT".equals(attr.getName())) {
                    sync.setMaxSyncTimeout(value);
                } else {
                    sync.setMaxSyncSimConn(value);
                }
            }
        }
        return sync;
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
     * @return the user-defined target transports
     */
    public List getUserDefinedTransportTypes(ClientInfo clientInfo) throws VCBaseException {
        return transportTypeService.getUserDefinedTransportTypes(clientInfo, true);
    }

    /**
     * Adds a user-defined target transport (an uploaded TargetDefinition: its receiver class and
     * attributes with their default values).
     *
     * @return the transport with its id, or null if a transport of the name is there already
     */
    public TransportInfo createTransportType(ClientInfo clientInfo, TransportInfo transportInfo) throws VCBaseException {
        Integer id = transportTypeService.saveTransport(clientInfo, true, false, transportInfo.getTransportTypeName(),
            transportInfo.getTargetClassName(), transportInfo.getTransportTypeDesc(),
            attrs(transportInfo.getOriginalTransportAttributes()));
        if (id == null) {
            return null;
        }
        transportInfo.setTransportId(id.intValue());
        return transportInfo;
    }

    /**
     * Replaces the user-defined target transport of the definition's name.
     */
    public TransportInfo updateTransportType(ClientInfo clientInfo, TransportInfo transportInfo) throws VCBaseException {
        transportInfo.setTransportId(transportTypeService.saveTransport(clientInfo, true, true,
            transportInfo.getTransportTypeName(), transportInfo.getTargetClassName(),
            transportInfo.getTransportTypeDesc(), attrs(transportInfo.getOriginalTransportAttributes())).intValue());
        return transportInfo;
    }

    /**
     * As createTransportType(TransportInfo), for a transport imported by the migration tool.
     */
    public TransportTypeInfo createTransportType(ClientInfo clientInfo, TransportTypeInfo info) throws VCBaseException {
        return transportTypeService.createTransportType(clientInfo, true, info);
    }

    public TransportTypeInfo updateTransportType(ClientInfo clientInfo, TransportTypeInfo info) throws VCBaseException {
        return transportTypeService.updateTransportType(clientInfo, true, info);
    }

    private static Map attrs(List list) {
        Map attrs = new LinkedHashMap();
        for (int i = 0; list != null && i < list.size(); i++) {
            TransportAttrInfo attr = (TransportAttrInfo) list.get(i);
            attrs.put(attr.getName(), attr.getValue());
        }
        return attrs;
    }

    private static String point(int i, String transportType) {
        return CONFIG_POINTS[i] + "." + transportType;
    }

    /**
     * Posts the receiver exit cache's refresh of one target (the cache reads the target id, its
     * transport id and the event type).
     */
    private void refreshCache(ClientInfo clientInfo, ReceiverInfo r, String eventType) {
        Message msg = new Message(CACHECODE_RECEIVEREXIT, "", "");
        msg.setValue("RECEIVEREXIT_TARGETID", String.valueOf(r.getReceiverId()));
        msg.setValue("RECEIVEREXIT_TRANSPORTID", String.valueOf(r.getTransportId()));
        msg.setValue("VariableWorkFlowEventType", eventType);
        EventInfo eventInfo = new EventInfo();
        eventInfo.eventCode = Integer.valueOf(CACHECODE_RECEIVEREXIT);
        eventInfo.argString = String.valueOf(r.getReceiverId());
        eventInfo.setMessage(msg);
        eventInfo.generatedBy = getClass().getName();
        eventInfo.partner1Id = clientInfo.getPartnerId();
        eventInfo.userId = clientInfo.getUserId();
        logger.postTopic(ReceiverMgmtService.class, 3, eventInfo);
    }

    /**
     * @return the attributes of the transport, with their default values, as the migration tool
     *         matches them (transportType.TransportAttrInfo)
     */
    public List getTransportAttrs(ClientInfo clientInfo, TransportTypeInfo info) throws VCBaseException {
        return transportTypeDB.selectTransportAttrs(clientInfo, info.getTransportTypeId(),
            com.ibm.bcg.consoleEJB.transportType.TransportAttrInfo.class);
    }

    /**
     * @return the attribute as a target's attribute; the migration tool hands in transport
     *         attributes (transportType.TransportAttrInfo)
     */
    private static TransportAttrInfo attr(Object o) {
        if (!(o instanceof com.ibm.bcg.consoleEJB.transportType.TransportAttrInfo)) {
            return (TransportAttrInfo) o;
        }
        com.ibm.bcg.consoleEJB.transportType.TransportAttrInfo imported = (com.ibm.bcg.consoleEJB.transportType.TransportAttrInfo) o;
        TransportAttrInfo attr = new TransportAttrInfo();
        attr.setName(imported.getName());
        attr.setName_NLSKey(imported.getName_NLSKey());
        attr.setValue(imported.getValue());
        return attr;
    }
}
