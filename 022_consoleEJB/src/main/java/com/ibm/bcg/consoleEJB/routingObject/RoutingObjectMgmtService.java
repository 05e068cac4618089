package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;

import java.util.List;

/**
 * The business service of the document flow definitions (RoutingObjectMgmtBean ->
 * RoutingObjectMgmtService -> RoutingObjectDB): the gateway's routing objects (package, protocol,
 * document type, activity, action) and the tree of contexts that places each one under one of the
 * level above.
 */
public class RoutingObjectMgmtService extends ServiceBase {

    private RoutingObjectDB routingObjectDB = new RoutingObjectDB();

    public List findRoutingObjectTypes(ClientInfo clientInfo) throws VCBaseException {
        return routingObjectDB.selectTypes(clientInfo);
    }

    public List findRoutingObjectsByType(ClientInfo clientInfo, String roType) throws VCBaseException {
        return routingObjectDB.selectObjects(clientInfo, null, roType);
    }

    /**
     * @return the routing object, or null
     */
    public RoutingObjectInfo findRoutingObject(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException {
        List found = routingObjectDB.selectObjects(clientInfo, routingObjectId, null);
        return found.isEmpty() ? null : (RoutingObjectInfo) found.get(0);
    }

    /**
     * @return the top-level contexts of the type (spec: its type key)
     */
    public List findTopLevelRoutingRefs(ClientInfo clientInfo, String spec) throws VCBaseException {
        return routingObjectDB.selectRefs(clientInfo, null, null, null, spec);
    }

    public List findRoutingRefChildren(ClientInfo clientInfo, Integer rrParentId) throws VCBaseException {
        return routingObjectDB.selectRefs(clientInfo, null, rrParentId, null, null);
    }

    /**
     * @return the contexts of the routing object
     */
    public List findRoutingObjectRefs(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException {
        return routingObjectDB.selectRefs(clientInfo, null, null, routingObjectId, null);
    }

    /**
     * @return the context, or null
     */
    public RoutingObjectRefInfo findRoutingObjectRef(ClientInfo clientInfo, Integer routingObjectRefId) throws VCBaseException {
        return findRefD(clientInfo, routingObjectRefId);
    }

    /**
     * @return the context, each with its parent context up to the top level
     */
    public RoutingObjectRefDInfo findRoutingObjectRefChain(ClientInfo clientInfo, Integer routingObjRefId) throws VCBaseException {
        RoutingObjectRefDInfo ref = findRefD(clientInfo, routingObjRefId);
        for (RoutingObjectRefDInfo child = ref; child != null && child.getRoutingObjRefParentId() != null;) {
            RoutingObjectRefDInfo parent = findRefD(clientInfo, child.getRoutingObjRefParentId());
            child.setRoutingObjRefParent(parent);
            child = parent;
        }
        return ref;
    }

    private RoutingObjectRefDInfo findRefD(ClientInfo clientInfo, Integer refId) throws VCBaseException {
        if (refId == null) {
            return null;
        }
        List found = routingObjectDB.selectRefs(clientInfo, refId, null, null, null);
        return found.isEmpty() ? null : (RoutingObjectRefDInfo) found.get(0);
    }

    /**
     * Adds the routing object; refused (type 2) when another of its type has its code and version.
     *
     * @return the routing object as stored
     */
    public RoutingObjectInfo addRoutingObject(ClientInfo clientInfo, RoutingObjectInfo routingObjectInfo) throws VCBaseException {
        routingObjectInfo.setRoutingObjId(null);
        return findRoutingObject(clientInfo, routingObjectDB.saveObject(clientInfo, routingObjectInfo));
    }

    public RoutingObjectInfo updateRoutingObject(ClientInfo clientInfo, RoutingObjectInfo rInfo) throws VCBaseException {
        return findRoutingObject(clientInfo, routingObjectDB.saveObject(clientInfo, rInfo));
    }

    /**
     * Places the routing object under the parent context (null: at the top level); the parent must
     * be of the level just above.
     */
    public RoutingObjectRefInfo addRoutingObjectRef(ClientInfo clientInfo, Integer roParentId, Integer rorChildId) throws VCBaseException {
        return findRefD(clientInfo, routingObjectDB.insertRef(clientInfo, roParentId, rorChildId));
    }

    public void enableRoutingObject(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException {
        routingObjectDB.setEnabled(clientInfo, routingObjectId, true);
    }

    public void disableRoutingObject(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException {
        routingObjectDB.setEnabled(clientInfo, routingObjectId, false);
    }

    /**
     * @return the ROAttrInfos the context carries
     */
    public List findRoutingRefAttributeDefs(ClientInfo clientInfo, Integer routingRefId) throws VCBaseException {
        return routingObjectDB.selectAttributes(clientInfo, routingRefId);
    }

    /**
     * @return every attribute a context may carry
     */
    public List findRoutingAttrs(ClientInfo clientInfo) throws VCBaseException {
        return routingObjectDB.selectAttributes(clientInfo, null);
    }

    public void addAttributeToRoutingRef(ClientInfo clientInfo, Integer routingRefId, Integer routingAttrId) throws VCBaseException {
        routingObjectDB.setRefAttribute(clientInfo, routingRefId, routingAttrId, true);
    }

    public void removeAttributeFromRoutingRef(ClientInfo clientInfo, Integer routingRefId, Integer attrId) throws VCBaseException {
        routingObjectDB.setRefAttribute(clientInfo, routingRefId, attrId, false);
    }
}
