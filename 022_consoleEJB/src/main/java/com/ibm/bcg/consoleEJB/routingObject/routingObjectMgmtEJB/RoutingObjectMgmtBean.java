package com.ibm.bcg.consoleEJB.routingObject.routingObjectMgmtEJB;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectMgmtService;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefDInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the document flow definitions: forwards every call to one RoutingObjectMgmtService.
 */
public class RoutingObjectMgmtBean extends SessionBeanBase {

    private final static String MODULE = "adminConsole.RoutingObjectBean";

    private RoutingObjectMgmtService routingObjectMgmtService = new RoutingObjectMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public void addAttributeToRoutingRef(ClientInfo clientInfo, Integer routingRefId, Integer routingAttrId) throws VCBaseException, RemoteException {
        routingObjectMgmtService.addAttributeToRoutingRef(clientInfo, routingRefId, routingAttrId);
    }

    public RoutingObjectInfo addRoutingObject(ClientInfo clientInfo, RoutingObjectInfo routingObjectInfo) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.addRoutingObject(clientInfo, routingObjectInfo);
    }

    public RoutingObjectRefInfo addRoutingObjectRef(ClientInfo clientInfo, Integer roParentId, Integer rorChildId) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.addRoutingObjectRef(clientInfo, roParentId, rorChildId);
    }

    public void disableRoutingObject(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException, RemoteException {
        routingObjectMgmtService.disableRoutingObject(clientInfo, routingObjectId);
    }

    public void enableRoutingObject(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException, RemoteException {
        routingObjectMgmtService.enableRoutingObject(clientInfo, routingObjectId);
    }

    public List findRoutingAttrs(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.findRoutingAttrs(clientInfo);
    }

    public RoutingObjectInfo findRoutingObject(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.findRoutingObject(clientInfo, routingObjectId);
    }

    public RoutingObjectRefInfo findRoutingObjectRef(ClientInfo clientInfo, Integer routingObjectRefId) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.findRoutingObjectRef(clientInfo, routingObjectRefId);
    }

    public RoutingObjectRefDInfo findRoutingObjectRefChain(ClientInfo clientInfo, Integer routingObjRefId) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.findRoutingObjectRefChain(clientInfo, routingObjRefId);
    }

    public List findRoutingObjectRefs(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.findRoutingObjectRefs(clientInfo, routingObjectId);
    }

    public List findRoutingObjectTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.findRoutingObjectTypes(clientInfo);
    }

    public List findRoutingObjectsByType(ClientInfo clientInfo, String roType) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.findRoutingObjectsByType(clientInfo, roType);
    }

    public List findRoutingRefAttributeDefs(ClientInfo clientInfo, Integer routingRefId) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.findRoutingRefAttributeDefs(clientInfo, routingRefId);
    }

    public List findRoutingRefChildren(ClientInfo clientInfo, Integer rrParentId) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.findRoutingRefChildren(clientInfo, rrParentId);
    }

    public List findTopLevelRoutingRefs(ClientInfo clientInfo, String spec) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.findTopLevelRoutingRefs(clientInfo, spec);
    }

    public void removeAttributeFromRoutingRef(ClientInfo clientInfo, Integer routingRefId, Integer attrId) throws VCBaseException, RemoteException {
        routingObjectMgmtService.removeAttributeFromRoutingRef(clientInfo, routingRefId, attrId);
    }

    public RoutingObjectInfo updateRoutingObject(ClientInfo clientInfo, RoutingObjectInfo rInfo) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.updateRoutingObject(clientInfo, rInfo);
    }
}
