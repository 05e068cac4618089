package com.ibm.bcg.consoleEJB.validInteract;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The business service of the interactions and the transformation maps (ValidInteractMgmtBean ->
 * ValidInteractMgmtService -> ValidInteractDB): which pairs of document flow contexts a connection
 * may join, with the XSLT map and the actions it runs, and the maps the gateway translates with.
 */
public class ValidInteractMgmtService extends ServiceBase {

    /** Interaction status: enabled, disabled, deactivated. */
    public static final int ENABLED = 1, DISABLED = 0, DEACTIVATED = 2;

    private ValidInteractDB validInteractDB = new ValidInteractDB();

    public ResultsList findTransformMaps(ClientInfo clientInfo, PagingInfo pagingInfo, String filter, String sortableColumnName)
        throws VCBaseException {
        return validInteractDB.searchTransformMaps(clientInfo, pagingInfo == null ? new PagingInfo() : pagingInfo, filter,
            sortableColumnName);
    }

    /**
     * @return the map of the file name, or an empty one (no id) when there is none
     */
    public TransformMapInfo findTransformMapByFilename(ClientInfo clientInfo, String filename) throws VCBaseException {
        TransformMapInfo map = validInteractDB.selectTransformMap(clientInfo, null, filename);
        return map == null ? new TransformMapInfo() : map;
    }

    /**
     * @return the map of the id, with its document and first pair of contexts, or null
     */
    public TransformMapInfo selectTransformMaps(ClientInfo clientInfo, Integer routingObjId) throws VCBaseException {
        return validInteractDB.selectTransformMap(clientInfo, routingObjId, null);
    }

    /**
     * Adds the map, with its pair of contexts when the info names one; refused (type 2) when
     * another has its file name.
     */
    public TransformMapInfo createTransformMap(ClientInfo clientInfo, TransformMapInfo transformMapInfo) throws VCBaseException {
        transformMapInfo.setTransformMapId(null);
        Integer id = validInteractDB.saveTransformMap(clientInfo, transformMapInfo);
        if (transformMapInfo.getFrRoutingObjRefId() != null && transformMapInfo.getToRoutingObjRefId() != null) {
            validInteractDB.insertMapContext(clientInfo, id, transformMapInfo.getFrRoutingObjRefId(),
                transformMapInfo.getToRoutingObjRefId());
        }
        return selectTransformMaps(clientInfo, id);
    }

    public TransformMapInfo updateTransformMap(ClientInfo clientInfo, TransformMapInfo transformMapInfo) throws VCBaseException {
        return selectTransformMaps(clientInfo, validInteractDB.saveTransformMap(clientInfo, transformMapInfo));
    }

    public void removeTransformMap(ClientInfo clientInfo, Integer mapId) throws VCBaseException {
        validInteractDB.deleteTransformMap(clientInfo, mapId);
    }

    /**
     * Gives the map the pair of contexts of the info.
     */
    public void assocTransformMapToRoutingObj(ClientInfo clientInfo, TransformMapInfo transformMapInfo) throws VCBaseException {
        validInteractDB.insertMapContext(clientInfo, transformMapInfo.getTransformMapId(), transformMapInfo.getFrRoutingObjRefId(),
            transformMapInfo.getToRoutingObjRefId());
    }

    /**
     * @return the map's pairs of contexts (a null context: any)
     */
    public List selectAssocTransformMapToRoutingObj(ClientInfo clientInfo, Integer srcRoutingObjId, Integer destRoutingObjId,
        Integer interchangeDirectionId) throws VCBaseException {
        return validInteractDB.selectMapContexts(clientInfo, srcRoutingObjId, destRoutingObjId, interchangeDirectionId);
    }

    /**
     * @return two lists: the interactions, and the ids of the connections, that apply the map
     */
    public List findRelatedComponents(ClientInfo clientInfo, Integer routingObjId) throws VCBaseException {
        List related = new ArrayList();
        related.add(findInteractsForTransformMap(clientInfo, routingObjId));
        related.add(validInteractDB.selectMapChannels(clientInfo, routingObjId));
        return related;
    }

    public List findInteractsForTransformMap(ClientInfo clientInfo, Integer transformMapId) throws VCBaseException {
        return validInteractDB.selectInteractions(clientInfo, null, null, null, transformMapId, null, null, null);
    }

    /**
     * @return the page of interactions of the paging's contexts (fromPackage .. toProcess, any
     *         level of the source or target chain) and status ("enabled")
     */
    public ResultsList searchValidInteractions(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException {
        Object[] cols = new Object[7];
        String[] names = { "fromPackage", "fromProtocol", "fromProcess", "toPackage", "toProtocol", "toProcess", "enabled" };
        for (int i = 0; pagingInfo.searchCols != null && i < pagingInfo.searchCols.length; i++) {
            for (int n = 0; pagingInfo.searchCols[i] != null && n < names.length; n++) {
                if (names[n].equals(pagingInfo.searchCols[i].searchColName)) {
                    Object value = pagingInfo.searchCols[i].searchColValue;
                    cols[n] = "".equals(value) ? null : value;
                }
            }
        }
        return validInteractDB.searchInteractions(clientInfo, pagingInfo, first(cols, 2), first(cols, 5), cols[6]);
    }

    /** The most specific context given of one side (process, else protocol, else package). */
    private static Object first(Object[] cols, int last) {
        return cols[last] != null ? cols[last] : cols[last - 1] != null ? cols[last - 1] : cols[last - 2];
    }

    /**
     * @return the interactions of the context as source (direction 1) or target (else)
     */
    public List findValidInteractions(ClientInfo clientInfo, Integer routingObjId, int interchangeDirectionId) throws VCBaseException {
        return interchangeDirectionId == 1
            ? validInteractDB.selectInteractions(clientInfo, null, routingObjId, null, null, null, null, null)
            : validInteractDB.selectInteractions(clientInfo, null, null, routingObjId, null, null, null, null);
    }

    /**
     * Adds the interaction of the info's two contexts; refused (type 2) when it exists.
     */
    public ValidObjInteractInfo createValidObjectInteract(ClientInfo clientInfo, ValidObjInteractInfo validObjInteractInfo)
        throws VCBaseException {
        return findValidObjectInteract(clientInfo, validInteractDB.insertInteraction(clientInfo,
            validObjInteractInfo.getFrRoutingObjRefId(), validObjInteractInfo.getToRoutingObjRefId()));
    }

    /**
     * @return the interaction, or null
     */
    public ValidObjInteractInfo findValidObjectInteract(ClientInfo clientInfo, Integer validObjectInteractId) throws VCBaseException {
        List found = validInteractDB.selectInteractions(clientInfo, validObjectInteractId, null, null, null, null, null, null);
        return found.isEmpty() ? null : (ValidObjInteractInfo) found.get(0);
    }

    /**
     * @return the interaction of the source and target contexts, or null
     */
    public ValidObjInteractInfo findValidObjectInteract(ClientInfo clientInfo, Integer routingObjectId,
        Integer routingObjectInteractionId) throws VCBaseException {
        List found = validInteractDB.selectInteractions(clientInfo, null, routingObjectId, routingObjectInteractionId, null, null,
            null, null);
        return found.isEmpty() ? null : (ValidObjInteractInfo) found.get(0);
    }

    public void enableValidObjectInteract(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException {
        validInteractDB.updateInteraction(clientInfo, routingObjectId, Integer.valueOf(ENABLED), false, null, null, null, false);
    }

    public void disableValidObjectInteract(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException {
        validInteractDB.updateInteraction(clientInfo, routingObjectId, Integer.valueOf(DISABLED), false, null, null, null, false);
    }

    public void deactivateValidObjectInteract(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException {
        validInteractDB.updateInteraction(clientInfo, routingObjectId, Integer.valueOf(DEACTIVATED), false, null, null, null, false);
    }

    public void removeInteraction(ClientInfo clientInfo, Integer validInteractId) throws VCBaseException {
        validInteractDB.updateInteraction(clientInfo, validInteractId, null, false, null, null, null, true);
    }

    public void addInteractTransformMap(ClientInfo clientInfo, Integer routingObjId, Integer mapId) throws VCBaseException {
        validInteractDB.updateInteraction(clientInfo, routingObjId, null, true, mapId, null, null, false);
    }

    public void removeInteractTransformMap(ClientInfo clientInfo, Integer routingObjId, Integer mapId) throws VCBaseException {
        validInteractDB.updateInteraction(clientInfo, routingObjId, null, true, null, null, null, false);
    }

    /**
     * @return the interaction's transform map, or null
     */
    public TransformMapInfo findTransformMapForInteract(ClientInfo clientInfo, Integer interactId) throws VCBaseException {
        ValidObjInteractInfo interact = findValidObjectInteract(clientInfo, interactId);
        return interact == null || interact.getTransformMapId() == null ? null
            : selectTransformMaps(clientInfo, Integer.valueOf(interact.getTransformMapId()));
    }

    public List findInteractWorkflows(ClientInfo clientInfo, Integer routingObjId) throws VCBaseException {
        return validInteractDB.selectInteractWorkflows(clientInfo, routingObjId);
    }

    public void addInteractWorkflow(ClientInfo clientInfo, Integer routingObjId, Integer workflowId) throws VCBaseException {
        validInteractDB.updateInteraction(clientInfo, routingObjId, null, false, null, workflowId, Boolean.TRUE, false);
    }

    public void removeInteractWorkflow(ClientInfo clientInfo, Integer routingObjId, Integer workflowId) throws VCBaseException {
        validInteractDB.updateInteraction(clientInfo, routingObjId, null, false, null, workflowId, Boolean.FALSE, false);
    }

    /**
     * @return the maps of the pairs of contexts whose source or target is the context
     */
    public List SelectTransformMaps(ClientInfo clientInfo, Integer filterToTypeCd) throws VCBaseException {
        List maps = validInteractDB.selectMapContexts(clientInfo, null, filterToTypeCd, null);
        maps.addAll(validInteractDB.selectMapContexts(clientInfo, null, null, filterToTypeCd));
        return maps;
    }

    /**
     * @return the page of interactions whose source or target chain holds the context
     */
    public ResultsList SelectInteractions(ClientInfo clientInfo, PagingInfo pagingInfo, Integer filterToTypeCd) throws VCBaseException {
        List all = validInteractDB.selectInteractions(clientInfo, null, null, null, null, filterToTypeCd, null, null);
        List to = validInteractDB.selectInteractions(clientInfo, null, null, null, null, null, filterToTypeCd, null);
        for (int i = 0; i < to.size(); i++) {
            Integer id = ((ValidObjInteractInfo) to.get(i)).getValidObjInteractId();
            boolean known = false;
            for (int j = 0; j < all.size() && !known; j++) {
                known = id.equals(((ValidObjInteractInfo) all.get(j)).getValidObjInteractId());
            }
            if (!known) {
                all.add(to.get(i));
            }
        }
        PagingInfo paging = pagingInfo == null ? new PagingInfo() : pagingInfo;
        int total = all.size();
        int size = paging.pageSizeNbr == null || paging.pageSizeNbr.intValue() <= 0 ? Math.max(total, 1) : paging.pageSizeNbr.intValue();
        int pages = (total + size - 1) / size;
        int page = paging.jumpPageNbr != null && paging.jumpPageNbr.intValue() > 0 ? paging.jumpPageNbr.intValue()
            : paging.pageNbr != null && paging.pageNbr.intValue() > 0 ? paging.pageNbr.intValue() : 1;
        page = Math.max(1, Math.min(page, pages));
        paging.pageNbr = Integer.valueOf(page);
        paging.jumpPageNbr = Integer.valueOf(0);
        paging.totalRowsNbr = Integer.valueOf(total);
        paging.totalPagesNbr = Integer.valueOf(pages);
        return new ResultsList(new Vector(all.subList(Math.min(total, (page - 1) * size), Math.min(total, page * size))), paging);
    }

    /**
     * @return the interaction with its contexts, map and action, or null
     */
    public ValidObjInteractDInfo findValidObjectInteractDeepInfo(ClientInfo clientInfo, Integer validInteractId) throws VCBaseException {
        List found = validInteractDB.selectInteractions(clientInfo, validInteractId, null, null, null, null, null, null);
        if (found.isEmpty()) {
            return null;
        }
        ValidObjInteractInfo info = (ValidObjInteractInfo) found.get(0);
        ValidObjInteractDInfo deep = new ValidObjInteractDInfo();
        deep.setValidObjInteractId(info.getValidObjInteractId());
        deep.setFrRoutingObjRefId(info.getFrRoutingObjRefId());
        deep.setToRoutingObjRefId(info.getToRoutingObjRefId());
        deep.setActiveStatusCd(info.getActiveStatusCd());
        deep.setIcontext(info.getIcontext());
        deep.setRcontext(info.getRcontext());
        deep.setTransformMapId(info.getTransformMapId());
        deep.setTransformMapFilename(info.getTransformMapFilename());
        deep.setTransformMapDesc(info.getTransformMapDesc());
        deep.setWorkflowId(info.getWorkflowId());
        deep.setWorkflowName(info.getWorkflowName());
        return deep;
    }
}
