/*
 * Serves the routing-object remote calls: each method passes its arguments unchanged to one
 * RoutingObjectMgmtService and returns whatever that service returns. The bean declares only that
 * service and a fixed module name, so every routing rule, query and package step lives in the
 * service. No method checks arguments, catches exceptions or converts nulls. VCBaseException and
 * RemoteException therefore reach the caller as the service throws them.
 */
package com.ibm.bcg.consoleEJB.routingObject.routingObjectMgmtEJB;

import com.ibm.bcg.consoleEJB.routingObject.ROAttrValueInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectMgmtService;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectPkgInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefDInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.io.File;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the document flow definitions: forwards every call to one RoutingObjectMgmtService.
 */
public class RoutingObjectMgmtBean extends SessionBeanBase {

    private final static String MODULE = "adminConsole.RoutingObjectBean";

    /**
     * Built once when the container creates the bean instance and shared by every call that
     * instance serves, so any state the service holds lasts across those calls.
     */
    private RoutingObjectMgmtService routingObjectMgmtService = new RoutingObjectMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * Void forwarders like this one report failure only by exception. A normal return means the
     * service returned without throwing.
     */
    public void addAttributeToRoutingRef(ClientInfo clientInfo, Integer routingRefId, Integer routingAttrId) throws VCBaseException, RemoteException {
        routingObjectMgmtService.addAttributeToRoutingRef(clientInfo, routingRefId, routingAttrId);
    }

    /**
     * Returns the service's RoutingObjectInfo, which need not be the same object as the
     * routingObjectInfo passed in.
     */
    public RoutingObjectInfo addRoutingObject(ClientInfo clientInfo, RoutingObjectInfo routingObjectInfo) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.addRoutingObject(clientInfo, routingObjectInfo);
    }

    /**
     * Order matters here: the parent id comes first and the child id second, exactly as the
     * service takes them.
     */
    public RoutingObjectRefInfo addRoutingObjectRef(ClientInfo clientInfo, Integer roParentId, Integer rorChildId) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.addRoutingObjectRef(clientInfo, roParentId, rorChildId);
    }

    /**
     * disableRoutingObject and enableRoutingObject have the same parameter shape. Only the service
     * method each one calls tells them apart.
     */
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

    /**
     * Returns the service's RoutingObjectRefDInfo, whose parent link the caller can follow.
     * findRoutingObjectRef above returns only a flat RoutingObjectRefInfo.
     */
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

    /**
     * Returns the service's result, not rInfo itself.
     */
    public RoutingObjectInfo updateRoutingObject(ClientInfo clientInfo, RoutingObjectInfo rInfo) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.updateRoutingObject(clientInfo, rInfo);
    }

    /**
     * Keeps the capital S so it matches the remote interface and the service method of the same
     * name. Renaming one side alone breaks the link.
     */
    public List SelectB2bCapabilityPartners(ClientInfo clientInfo, Integer routingRefId) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.SelectB2bCapabilityPartners(clientInfo, routingRefId);
    }

    public ROAttrValueInfo addRoutingProfileAttributeValue(ClientInfo clientInfo, ROAttrValueInfo roAttrValueInfo) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.addRoutingProfileAttributeValue(clientInfo, roAttrValueInfo);
    }

    /**
     * Passes the source id first and the target id second, in that order, to the service.
     */
    public void cloneRoutingObjRefAttrs(ClientInfo clientInfo, Integer sourceROId, Integer targetROId) throws VCBaseException, RemoteException {
        routingObjectMgmtService.cloneRoutingObjRefAttrs(clientInfo, sourceROId, targetROId);
    }

    /**
     * rorList is a raw List handed on as is. Its element type is fixed only by what the service
     * reads.
     */
    public RoutingObjectPkgInfo downloadROPkg(ClientInfo clientInfo, List rorList) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.downloadROPkg(clientInfo, rorList);
    }

    public List findEDIRoutingRefChildren(ClientInfo clientInfo, Integer rrParentId) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.findEDIRoutingRefChildren(clientInfo, rrParentId);
    }

    /**
     * All four Integer keys go to the service in the same order. A null in any of them is passed
     * on, not replaced.
     */
    public List findRoutingRefAttributeValues(ClientInfo clientInfo, Integer routingRefId, Integer partnerProfileId, Integer channelId, Integer endPointCtxRef) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.findRoutingRefAttributeValues(clientInfo, routingRefId, partnerProfileId, channelId, endPointCtxRef);
    }

    public List getROAttrGroups(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.getROAttrGroups(clientInfo);
    }

    /**
     * updatedScreen is forwarded untouched, and this bean posts nothing itself.
     */
    public void postEvent(ClientInfo clientInfo, String updatedScreen) throws VCBaseException, RemoteException {
        routingObjectMgmtService.postEvent(clientInfo, updatedScreen);
    }

    public void removeRoutingObject(ClientInfo clientInfo, Integer routingRefId) throws VCBaseException, RemoteException {
        routingObjectMgmtService.removeRoutingObject(clientInfo, routingRefId);
    }

    public void removeRoutingProfileAttributeValue(ClientInfo clientInfo, ROAttrValueInfo info) throws VCBaseException, RemoteException {
        routingObjectMgmtService.removeRoutingProfileAttributeValue(clientInfo, info);
    }

    public ROAttrValueInfo updateRoutingProfileAttributeValue(ClientInfo clientInfo, ROAttrValueInfo roAttrValueInfo) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.updateRoutingProfileAttributeValue(clientInfo, roAttrValueInfo);
    }

    /**
     * The two uploadROPkg overloads differ only in the third parameter, File or
     * RoutingObjectPkgInfo. Java picks one by the argument's static type, and each forwards to the
     * service overload with that same type. Passing a literal null there does not compile, because
     * it fits both.
     */
    public RoutingObjectPkgInfo uploadROPkg(ClientInfo clientInfo, String extension, File importFile, String destImportType, boolean fullImport, boolean compatibilityMode) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.uploadROPkg(clientInfo, extension, importFile, destImportType, fullImport, compatibilityMode);
    }

    public RoutingObjectPkgInfo uploadROPkg(ClientInfo clientInfo, String extension, RoutingObjectPkgInfo importPkg, String destImportType, boolean fullImport, boolean compatibilityMode) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.uploadROPkg(clientInfo, extension, importPkg, destImportType, fullImport, compatibilityMode);
    }

    /**
     * routingObjectNames is a raw List, and the ids come back in whatever List the service builds.
     */
    public List getRoutingObjectIds(ClientInfo clientInfo, List routingObjectNames) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.getRoutingObjectIds(clientInfo, routingObjectNames);
    }

    public List findROAttrOptions(ClientInfo clientInfo, Integer routingAttrId) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.findROAttrOptions(clientInfo, routingAttrId);
    }

    /**
     * Deletes by four ids together rather than by a value object. The order is attribute,
     * reference, partner, channel, and the service takes them in that same order.
     */
    public void deleteRoutingAttrValue(ClientInfo clientInfo, Integer routingAttrId, Integer routingObjRefId, Integer partnerId, Integer channelId) throws VCBaseException, RemoteException {
        routingObjectMgmtService.deleteRoutingAttrValue(clientInfo, routingAttrId, routingObjRefId, partnerId, channelId);
    }

    /**
     * Takes no key besides clientInfo, and the returned List is whatever the service builds.
     */
    public List getAllRoutingObjectRefNames(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return routingObjectMgmtService.getAllRoutingObjectRefNames(clientInfo);
    }
}
