package com.ibm.bcg.consoleEJB.faMap;

import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeROInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.TxContext;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The business service of the FA maps (FAMapMgmtBean -> FAMapMgmtService -> FAMapDB): the maps the
 * EDI translation builds functional acknowledgements with, and the document flow definitions each
 * one acknowledges.
 */
public class FAMapMgmtService extends ServiceBase {

    private FAMapDB faMapDB = new FAMapDB();

    public ResultsList getFAMaps(ClientInfo clientInfo, PagingInfo pagingInfo, String mapName, String mapDesc) throws VCBaseException {
        return faMapDB.searchMaps(clientInfo, pagingInfo == null ? new PagingInfo() : pagingInfo, mapName, mapDesc);
    }

    /**
     * @return the maps of the document flow definition (null: every map)
     */
    public List findFAMaps(ClientInfo clientInfo, Integer roObjId) throws VCBaseException {
        return faMapDB.selectMaps(clientInfo, null, null, roObjId);
    }

    /**
     * @return the map with the routing objects it acknowledges, or null
     */
    public FAMapInfo findFAMap(ClientInfo clientInfo, Integer mapId) throws VCBaseException {
        return withLinks(clientInfo, faMapDB.selectMaps(clientInfo, mapId, null, null));
    }

    /**
     * @return the map of the name, with the routing objects it acknowledges, or null
     */
    public FAMapInfo findFAMap(ClientInfo clientInfo, String mapId) throws VCBaseException {
        return withLinks(clientInfo, faMapDB.selectMaps(clientInfo, null, mapId, null));
    }

    private FAMapInfo withLinks(ClientInfo clientInfo, List found) throws VCBaseException {
        if (found.isEmpty()) {
            return null;
        }
        FAMapInfo map = (FAMapInfo) found.get(0);
        map.setRoutingObjectLinkList(faMapDB.selectLinks(clientInfo, map.getMapId()));
        return map;
    }

    /**
     * Adds the map; refused (type 2) when another has its name.
     */
    public FAMapInfo insertFAMap(ClientInfo clientInfo, FAMapInfo faMapInfo) throws VCBaseException {
        return findFAMap(clientInfo, faMapDB.insertMap(clientInfo, faMapInfo));
    }

    public void deleteFAMap(ClientInfo clientInfo, Integer mapId) throws VCBaseException {
        faMapDB.deleteMap(clientInfo, mapId);
    }

    public List findROLinks(ClientInfo clientInfo, Integer mapId) throws VCBaseException {
        return faMapDB.selectLinks(clientInfo, mapId);
    }

    /**
     * @return two lists: the ids of the connections whose source document type the map
     *         acknowledges, and the ids of the definitions it acknowledges
     */
    public List findRelatedComponents(ClientInfo clientInfo, Integer mapId) throws VCBaseException {
        List ids = new ArrayList();
        for (Iterator i = faMapDB.selectLinks(clientInfo, mapId).iterator(); i.hasNext();) {
            ids.add(((EnvelopeROInfo) i.next()).getRoId());
        }
        List related = new ArrayList();
        related.add(faMapDB.selectChannels(clientInfo, mapId));
        related.add(ids);
        return related;
    }

    /**
     * Makes the routing objects of the ids the ones the map acknowledges.
     */
    public void assocFAMap(ClientInfo clientInfo, Integer mapId, int[] routingObjId) throws VCBaseException {
        HashSet checked = new HashSet();
        for (int i = 0; routingObjId != null && i < routingObjId.length; i++) {
            checked.add(Integer.valueOf(routingObjId[i]));
        }
        HashSet unchecked = new HashSet();
        for (Iterator i = faMapDB.selectLinks(clientInfo, mapId).iterator(); i.hasNext();) {
            Integer linked = ((EnvelopeROInfo) i.next()).getRoId();
            if (!checked.contains(linked)) {
                unchecked.add(linked);
            }
        }
        assocFAMapFromListPage(clientInfo, mapId, checked, unchecked);
    }

    /**
     * Puts the map on the routing objects of the checked ids and takes it off those of the
     * unchecked ones (ids as Integers or text).
     */
    public void assocFAMapFromListPage(ClientInfo clientInfo, Integer mapId, HashSet checkedIds, HashSet uncheckedIds)
        throws VCBaseException {
        TxContext.beginTx();
        boolean done = false;
        try {
            for (Iterator i = uncheckedIds == null ? new ArrayList().iterator() : uncheckedIds.iterator(); i.hasNext();) {
                faMapDB.setLink(clientInfo, mapId, Integer.valueOf(String.valueOf(i.next())), false);
            }
            for (Iterator i = checkedIds == null ? new ArrayList().iterator() : checkedIds.iterator(); i.hasNext();) {
                faMapDB.setLink(clientInfo, mapId, Integer.valueOf(String.valueOf(i.next())), true);
            }
            done = true;
        } finally {
            if (done) {
                TxContext.commitTx();
            } else {
                TxContext.rollbackTx();
            }
        }
    }
}
