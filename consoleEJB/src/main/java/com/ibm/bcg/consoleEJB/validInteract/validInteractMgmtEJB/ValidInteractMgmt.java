/*
 * Declares the remote operations on interactions between contexts and on transformation maps that
 * ValidInteractMgmtBean implements by forwarding to ValidInteractMgmtService. Lookups return the
 * service's beans or lists, and create and update calls return the stored object read back by its
 * id. Every method takes the caller's ClientInfo first.
 */
package com.ibm.bcg.consoleEJB.validInteract.validInteractMgmtEJB;

import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractDInfo;
import com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's ValidInteract management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface ValidInteractMgmt extends EJBObject {

    /**
     * Returns a page built in memory from every interaction whose source or target chain holds the
     * context, duplicates by id dropped; the returned paging carries the corrected page number and
     * totals.
     */
    public ResultsList SelectInteractions(ClientInfo clientInfo, PagingInfo pagingInfo, Integer filterToTypeCd) throws VCBaseException, RemoteException;

    /**
     * Differs from selectTransformMaps only in case: this one returns the pairs of contexts whose
     * source or target is the given context, concatenated without removing duplicates.
     */
    public List SelectTransformMaps(ClientInfo clientInfo, Integer filterToTypeCd) throws VCBaseException, RemoteException;

    public void addInteractTransformMap(ClientInfo clientInfo, Integer routingObjId, Integer mapId) throws VCBaseException, RemoteException;

    public void addInteractWorkflow(ClientInfo clientInfo, Integer routingObjId, Integer workflowId) throws VCBaseException, RemoteException;

    public void assocTransformMapToRoutingObj(ClientInfo clientInfo, TransformMapInfo transformMapInfo) throws VCBaseException, RemoteException;

    public TransformMapInfo createTransformMap(ClientInfo clientInfo, TransformMapInfo transformMapInfo) throws VCBaseException, RemoteException;

    public ValidObjInteractInfo createValidObjectInteract(ClientInfo clientInfo, ValidObjInteractInfo validObjInteractInfo) throws VCBaseException, RemoteException;

    /**
     * Deactivate, disable and enable below set the interaction's status code to 2, 0 and 1.
     */
    public void deactivateValidObjectInteract(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException, RemoteException;

    public void disableValidObjectInteract(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException, RemoteException;

    public void enableValidObjectInteract(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException, RemoteException;

    public List findInteractWorkflows(ClientInfo clientInfo, Integer routingObjId) throws VCBaseException, RemoteException;

    public List findInteractsForTransformMap(ClientInfo clientInfo, Integer transformMapId) throws VCBaseException, RemoteException;

    /**
     * Returns a two-element list: index 0 the interactions that use the map, index 1 the ids of
     * connections applying it.
     */
    public List findRelatedComponents(ClientInfo clientInfo, Integer routingObjId) throws VCBaseException, RemoteException;

    /**
     * Never returns null: a file name without a map yields an empty TransformMapInfo with no id.
     */
    public TransformMapInfo findTransformMapByFilename(ClientInfo clientInfo, String filename) throws VCBaseException, RemoteException;

    public TransformMapInfo findTransformMapForInteract(ClientInfo clientInfo, Integer interactId) throws VCBaseException, RemoteException;

    public ResultsList findTransformMaps(ClientInfo clientInfo, PagingInfo pagingInfo, String filter, String sortableColumnName) throws VCBaseException, RemoteException;

    /**
     * Direction 1 selects interactions where the context is the source; any other value, including
     * 0, selects those where it is the target.
     */
    public List findValidInteractions(ClientInfo clientInfo, Integer routingObjId, int interchangeDirectionId) throws VCBaseException, RemoteException;

    public ValidObjInteractInfo findValidObjectInteract(ClientInfo clientInfo, Integer validObjectInteractId) throws VCBaseException, RemoteException;

    public ValidObjInteractInfo findValidObjectInteract(ClientInfo clientInfo, Integer routingObjectId, Integer routingObjectInteractionId) throws VCBaseException, RemoteException;

    public ValidObjInteractDInfo findValidObjectInteractDeepInfo(ClientInfo clientInfo, Integer validInteractId) throws VCBaseException, RemoteException;

    public void removeInteractTransformMap(ClientInfo clientInfo, Integer routingObjId, Integer mapId) throws VCBaseException, RemoteException;

    public void removeInteractWorkflow(ClientInfo clientInfo, Integer routingObjId, Integer workflowId) throws VCBaseException, RemoteException;

    public void removeInteraction(ClientInfo clientInfo, Integer validInteractId) throws VCBaseException, RemoteException;

    public void removeTransformMap(ClientInfo clientInfo, Integer mapId) throws VCBaseException, RemoteException;

    /**
     * pagingInfo must be non-null here, since its search columns are read directly; blank values
     * count as no filter.
     */
    public ResultsList searchValidInteractions(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    public List selectAssocTransformMapToRoutingObj(ClientInfo clientInfo, Integer srcRoutingObjId, Integer destRoutingObjId, Integer interchangeDirectionId) throws VCBaseException, RemoteException;

    /**
     * Takes the map's own id and returns it with its document and first pair of contexts, or null.
     */
    public TransformMapInfo selectTransformMaps(ClientInfo clientInfo, Integer routingObjId) throws VCBaseException, RemoteException;

    public TransformMapInfo updateTransformMap(ClientInfo clientInfo, TransformMapInfo transformMapInfo) throws VCBaseException, RemoteException;
}
