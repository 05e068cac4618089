/*
 * Declares the remote calls a console client makes on the routing-object bean. These cover adding,
 * updating, enabling, disabling and removing routing objects and their references, managing
 * routing attributes and their values, walking reference trees, and moving routing-object packages
 * in and out. RoutingObjectPkgInfo is the result in both package directions, and
 * RoutingObjectRefDInfo is the result of the chain lookup. As an EJBObject, every call may fail
 * with RemoteException and passes its arguments by value.
 */
package com.ibm.bcg.consoleEJB.routingObject.routingObjectMgmtEJB;

import com.ibm.bcg.consoleEJB.routingObject.ROAttrValueInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectPkgInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefDInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.io.File;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's RoutingObject management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface RoutingObjectMgmt extends EJBObject {

    /**
     * The name starts with a capital S, and clients and the bean must spell it exactly that way.
     */
    public List SelectB2bCapabilityPartners(ClientInfo clientInfo, Integer routingRefId) throws VCBaseException, RemoteException;

    public void addAttributeToRoutingRef(ClientInfo clientInfo, Integer routingRefId, Integer routingAttrId) throws VCBaseException, RemoteException;

    public RoutingObjectInfo addRoutingObject(ClientInfo clientInfo, RoutingObjectInfo routingObjectInfo) throws VCBaseException, RemoteException;

    public RoutingObjectRefInfo addRoutingObjectRef(ClientInfo clientInfo, Integer roParentId, Integer rorChildId) throws VCBaseException, RemoteException;

    public ROAttrValueInfo addRoutingProfileAttributeValue(ClientInfo clientInfo, ROAttrValueInfo roAttrValueInfo) throws VCBaseException, RemoteException;

    /**
     * The list variants use a raw List, so the compiler does not check element types. Callers must
     * fill the list with elements of the type the implementation reads.
     */
    public List addRoutingProfileAttributeValues(ClientInfo clientInfo, List valueList) throws VCBaseException, RemoteException;

    public void cloneRoutingObjRefAttrs(ClientInfo clientInfo, Integer sourceROId, Integer targetROId) throws VCBaseException, RemoteException;

    public void disableRoutingObject(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException, RemoteException;

    /**
     * downloadROPkg and uploadROPkg both return a RoutingObjectPkgInfo, whose log, message Vector,
     * boolean state and byte fields are what the client receives.
     */
    public RoutingObjectPkgInfo downloadROPkg(ClientInfo clientInfo, List rorList) throws VCBaseException, RemoteException;

    public void enableRoutingObject(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException, RemoteException;

    public List findEDIRoutingRefChildren(ClientInfo clientInfo, Integer rrParentId) throws VCBaseException, RemoteException;

    public List findRoutingAttrs(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public RoutingObjectInfo findRoutingObject(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException, RemoteException;

    public RoutingObjectRefInfo findRoutingObjectRef(ClientInfo clientInfo, Integer routingObjectRefId) throws VCBaseException, RemoteException;

    /**
     * Returns a RoutingObjectRefDInfo, whose routingObjRefParent field can link a reference to its
     * parent object. findRoutingObjectRef, by contrast, returns the plain RoutingObjectRefInfo.
     */
    public RoutingObjectRefDInfo findRoutingObjectRefChain(ClientInfo clientInfo, Integer routingObjRefId) throws VCBaseException, RemoteException;

    public List findRoutingObjectRefs(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException, RemoteException;

    public List findRoutingObjectTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public List findRoutingObjectsByType(ClientInfo clientInfo, String roType) throws VCBaseException, RemoteException;

    public List findRoutingRefAttributeDefs(ClientInfo clientInfo, Integer routingRefId) throws VCBaseException, RemoteException;

    /**
     * The four keys are Integer rather than int, so any of them can be passed as null.
     */
    public List findRoutingRefAttributeValues(ClientInfo clientInfo, Integer routingRefId, Integer partnerProfileId, Integer channelId, Integer endPointCtxRef) throws VCBaseException, RemoteException;

    public List findRoutingRefChildren(ClientInfo clientInfo, Integer rrParentId) throws VCBaseException, RemoteException;

    public List findTopLevelRoutingRefs(ClientInfo clientInfo, String spec) throws VCBaseException, RemoteException;

    public List getROAttrGroups(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public void postEvent(ClientInfo clientInfo, String updatedScreen) throws VCBaseException, RemoteException;

    public void removeAttributeFromRoutingRef(ClientInfo clientInfo, Integer routingRefId, Integer attrId) throws VCBaseException, RemoteException;

    public void removeRoutingObject(ClientInfo clientInfo, Integer routingRefId) throws VCBaseException, RemoteException;

    public void removeRoutingProfileAttributeValue(ClientInfo clientInfo, ROAttrValueInfo info) throws VCBaseException, RemoteException;

    public void removeRoutingProfileAttributeValues(ClientInfo clientInfo, List valueList) throws VCBaseException, RemoteException;

    public RoutingObjectInfo updateRoutingObject(ClientInfo clientInfo, RoutingObjectInfo rInfo) throws VCBaseException, RemoteException;

    public ROAttrValueInfo updateRoutingProfileAttributeValue(ClientInfo clientInfo, ROAttrValueInfo roAttrValueInfo) throws VCBaseException, RemoteException;

    public List updateRoutingProfileAttributeValues(ClientInfo clientInfo, List list) throws VCBaseException, RemoteException;

    /**
     * This overload takes a File, while the last method of the interface takes the package as a
     * RoutingObjectPkgInfo. A literal null in the third position does not compile, because it
     * matches both.
     */
    public RoutingObjectPkgInfo uploadROPkg(ClientInfo clientInfo, String extension, File importFile, String destImportType, boolean fullImport, boolean compatibilityMode) throws VCBaseException, RemoteException;

    public List getRoutingObjectIds(ClientInfo clientInfo, List routingObjectNames) throws VCBaseException, RemoteException;

    public List findROAttrOptions(ClientInfo clientInfo, Integer routingAttrId) throws VCBaseException, RemoteException;

    /**
     * Names the value to delete by attribute, reference, partner and channel ids together, rather
     * than by a value object as removeRoutingProfileAttributeValue does.
     */
    public void deleteRoutingAttrValue(ClientInfo clientInfo, Integer routingAttrId, Integer routingObjRefId, Integer partnerId, Integer channelId) throws VCBaseException, RemoteException;

    public List getAllRoutingObjectRefNames(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * This is the package-object overload of uploadROPkg; its other parameters match the File
     * overload in order and type.
     */
    public RoutingObjectPkgInfo uploadROPkg(ClientInfo clientInfo, String extension, RoutingObjectPkgInfo importPkg, String destImportType, boolean fullImport, boolean compatibilityMode) throws VCBaseException, RemoteException;
}
