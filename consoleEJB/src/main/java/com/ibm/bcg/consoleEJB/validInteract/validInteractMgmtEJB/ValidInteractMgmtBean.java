/*
 * Exposes the interaction and transformation-map operations as a session bean: each business
 * method hands its arguments unchanged to the ValidInteractMgmtService held in a field and returns
 * its result, so all logic and database access happen there. getModule overrides SessionBeanBase
 * to return a fixed module name.
 */
package com.ibm.bcg.consoleEJB.validInteract.validInteractMgmtEJB;

import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleEJB.validInteract.ValidInteractMgmtService;
import com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractDInfo;
import com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the interactions and transformation maps: forwards every call to one
 * ValidInteractMgmtService.
 */
public class ValidInteractMgmtBean extends SessionBeanBase {

    private final static String MODULE = "adminConsole.ValidInteractBean";

    /**
     * Created with the bean instance and kept for its life; the service in turn owns one
     * ValidInteractDB, so each bean instance works through its own service and database helper.
     */
    private ValidInteractMgmtService validInteractMgmtService = new ValidInteractMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public void addInteractTransformMap(ClientInfo clientInfo, Integer routingObjId, Integer mapId) throws VCBaseException, RemoteException {
        validInteractMgmtService.addInteractTransformMap(clientInfo, routingObjId, mapId);
    }

    /**
     * Passes the workflow id with Boolean.TRUE; removeInteractWorkflow passes the same id with
     * Boolean.FALSE to the same update.
     */
    public void addInteractWorkflow(ClientInfo clientInfo, Integer routingObjId, Integer workflowId) throws VCBaseException, RemoteException {
        validInteractMgmtService.addInteractWorkflow(clientInfo, routingObjId, workflowId);
    }

    public void assocTransformMapToRoutingObj(ClientInfo clientInfo, TransformMapInfo transformMapInfo) throws VCBaseException, RemoteException {
        validInteractMgmtService.assocTransformMapToRoutingObj(clientInfo, transformMapInfo);
    }

    /**
     * The service sets the info's map id to null before saving it, then inserts the pair of
     * contexts only when both source and target ids are set, and reads the map back by the id the
     * save returned.
     */
    public TransformMapInfo createTransformMap(ClientInfo clientInfo, TransformMapInfo transformMapInfo) throws VCBaseException, RemoteException {
        return validInteractMgmtService.createTransformMap(clientInfo, transformMapInfo);
    }

    /**
     * Inserts the source and target pair and returns the interaction re-read by its new id, which
     * is null if the read finds nothing.
     */
    public ValidObjInteractInfo createValidObjectInteract(ClientInfo clientInfo, ValidObjInteractInfo validObjInteractInfo) throws VCBaseException, RemoteException {
        return validInteractMgmtService.createValidObjectInteract(clientInfo, validObjInteractInfo);
    }

    /**
     * Maps to status code 2; disable and enable below use 0 and 1, all through the same update
     * with no map, workflow or delete change.
     */
    public void deactivateValidObjectInteract(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException, RemoteException {
        validInteractMgmtService.deactivateValidObjectInteract(clientInfo, routingObjectId);
    }

    public void disableValidObjectInteract(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException, RemoteException {
        validInteractMgmtService.disableValidObjectInteract(clientInfo, routingObjectId);
    }

    public void enableValidObjectInteract(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException, RemoteException {
        validInteractMgmtService.enableValidObjectInteract(clientInfo, routingObjectId);
    }

    public List findInteractWorkflows(ClientInfo clientInfo, Integer routingObjId) throws VCBaseException, RemoteException {
        return validInteractMgmtService.findInteractWorkflows(clientInfo, routingObjId);
    }

    public List findInteractsForTransformMap(ClientInfo clientInfo, Integer transformMapId) throws VCBaseException, RemoteException {
        return validInteractMgmtService.findInteractsForTransformMap(clientInfo, transformMapId);
    }

    public List findRelatedComponents(ClientInfo clientInfo, Integer routingObjId) throws VCBaseException, RemoteException {
        return validInteractMgmtService.findRelatedComponents(clientInfo, routingObjId);
    }

    public TransformMapInfo findTransformMapByFilename(ClientInfo clientInfo, String filename) throws VCBaseException, RemoteException {
        return validInteractMgmtService.findTransformMapByFilename(clientInfo, filename);
    }

    /**
     * Returns null when the interaction is missing or has no map; otherwise parses its map id text
     * and loads that map by id.
     */
    public TransformMapInfo findTransformMapForInteract(ClientInfo clientInfo, Integer interactId) throws VCBaseException, RemoteException {
        return validInteractMgmtService.findTransformMapForInteract(clientInfo, interactId);
    }

    /**
     * A null paging info is replaced by a fresh PagingInfo before the database search, so callers
     * may omit it.
     */
    public ResultsList findTransformMaps(ClientInfo clientInfo, PagingInfo pagingInfo, String filter, String sortableColumnName) throws VCBaseException, RemoteException {
        return validInteractMgmtService.findTransformMaps(clientInfo, pagingInfo, filter, sortableColumnName);
    }

    public List findValidInteractions(ClientInfo clientInfo, Integer routingObjId, int interchangeDirectionId) throws VCBaseException, RemoteException {
        return validInteractMgmtService.findValidInteractions(clientInfo, routingObjId, interchangeDirectionId);
    }

    public ValidObjInteractInfo findValidObjectInteract(ClientInfo clientInfo, Integer validObjectInteractId) throws VCBaseException, RemoteException {
        return validInteractMgmtService.findValidObjectInteract(clientInfo, validObjectInteractId);
    }

    public ValidObjInteractInfo findValidObjectInteract(ClientInfo clientInfo, Integer routingObjectId, Integer routingObjectInteractionId) throws VCBaseException, RemoteException {
        return validInteractMgmtService.findValidObjectInteract(clientInfo, routingObjectId, routingObjectInteractionId);
    }

    public void removeInteractTransformMap(ClientInfo clientInfo, Integer routingObjId, Integer mapId) throws VCBaseException, RemoteException {
        validInteractMgmtService.removeInteractTransformMap(clientInfo, routingObjId, mapId);
    }

    public void removeInteractWorkflow(ClientInfo clientInfo, Integer routingObjId, Integer workflowId) throws VCBaseException, RemoteException {
        validInteractMgmtService.removeInteractWorkflow(clientInfo, routingObjId, workflowId);
    }

    /**
     * Uses the same update as the status methods but with the delete flag set, so no status is
     * passed.
     */
    public void removeInteraction(ClientInfo clientInfo, Integer validInteractId) throws VCBaseException, RemoteException {
        validInteractMgmtService.removeInteraction(clientInfo, validInteractId);
    }

    public void removeTransformMap(ClientInfo clientInfo, Integer mapId) throws VCBaseException, RemoteException {
        validInteractMgmtService.removeTransformMap(clientInfo, mapId);
    }

    /**
     * Columns fromPackage to toProcess pick each side's most specific context: with fromProtocol
     * "A" and fromProcess "" the blank counts as unset, so "A" is the source filter; pagingInfo
     * must be non-null here.
     */
    public ResultsList searchValidInteractions(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return validInteractMgmtService.searchValidInteractions(clientInfo, pagingInfo);
    }

    public List selectAssocTransformMapToRoutingObj(ClientInfo clientInfo, Integer srcRoutingObjId, Integer destRoutingObjId, Integer interchangeDirectionId) throws VCBaseException, RemoteException {
        return validInteractMgmtService.selectAssocTransformMapToRoutingObj(clientInfo, srcRoutingObjId, destRoutingObjId, interchangeDirectionId);
    }

    public TransformMapInfo selectTransformMaps(ClientInfo clientInfo, Integer routingObjId) throws VCBaseException, RemoteException {
        return validInteractMgmtService.selectTransformMaps(clientInfo, routingObjId);
    }

    public TransformMapInfo updateTransformMap(ClientInfo clientInfo, TransformMapInfo transformMapInfo) throws VCBaseException, RemoteException {
        return validInteractMgmtService.updateTransformMap(clientInfo, transformMapInfo);
    }

    public List SelectTransformMaps(ClientInfo clientInfo, Integer filterToTypeCd) throws VCBaseException, RemoteException {
        return validInteractMgmtService.SelectTransformMaps(clientInfo, filterToTypeCd);
    }

    /**
     * The service merges interactions by id and pages them itself: jumpPageNbr wins over pageNbr
     * and is reset to 0, and the page is clamped, so with 7 rows, size 3 and page 5 it returns
     * page 3 holding row 7 only; a missing or non-positive size puts every row on one page.
     */
    public ResultsList SelectInteractions(ClientInfo clientInfo, PagingInfo pagingInfo, Integer filterToTypeCd) throws VCBaseException, RemoteException {
        return validInteractMgmtService.SelectInteractions(clientInfo, pagingInfo, filterToTypeCd);
    }

    /**
     * Builds the detail bean field by field from the first row for the id, or returns null when
     * there is none.
     */
    public ValidObjInteractDInfo findValidObjectInteractDeepInfo(ClientInfo clientInfo, Integer validInteractId) throws VCBaseException, RemoteException {
        return validInteractMgmtService.findValidObjectInteractDeepInfo(clientInfo, validInteractId);
    }
}
