package com.ibm.bcg.consoleEJB.maps;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.TxContext;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;

/**
 * The business service of the validation maps (MapsMgmtBean -> MapsMgmtService -> MapsDB): the
 * schemas the gateway validates documents with, by file name, and the document flow definitions
 * each one validates.
 */
public class MapsMgmtService extends ServiceBase {

    private MapsDB mapsDB = new MapsDB();

    public ResultsList findMaps(ClientInfo clientInfo, PagingInfo pi, String mapname, String desc) throws VCBaseException {
        return mapsDB.searchMaps(clientInfo, pi == null ? new PagingInfo() : pi, mapname, desc);
    }

    /**
     * @return the maps of the document flow definition
     */
    public List findMaps(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException {
        return mapsDB.selectMaps(clientInfo, null, null, routingObjectId);
    }

    public List getMaps(ClientInfo clientInfo) throws VCBaseException {
        return mapsDB.selectMaps(clientInfo, null, null, null);
    }

    /**
     * @return the map of the file name, or null
     */
    public MapInfo getMap(String name, ClientInfo clientInfo) throws VCBaseException {
        List found = mapsDB.selectMaps(clientInfo, null, name, null);
        return found.isEmpty() ? null : (MapInfo) found.get(0);
    }

    /**
     * @return the map, with the ids of the document flow definitions it validates, or null
     */
    public MapInfo getMap(ClientInfo clientInfo, Integer mapId) throws VCBaseException {
        List found = mapsDB.selectMaps(clientInfo, mapId, null, null);
        if (found.isEmpty()) {
            return null;
        }
        MapInfo map = (MapInfo) found.get(0);
        map.setRoutingObjectList(mapsDB.selectRoutingObjectIds(clientInfo, mapId));
        return map;
    }

    /**
     * Adds the map; refused (type 2) when another has its file name.
     */
    public void addMap(ClientInfo clientInfo, MapInfo mapVO) throws VCBaseException {
        mapVO.setId(null);
        mapsDB.saveMap(clientInfo, mapVO);
    }

    public void updateMap(ClientInfo clientInfo, MapInfo mapVO) throws VCBaseException {
        mapsDB.saveMap(clientInfo, mapVO);
    }

    public void removeMap(int mapId, ClientInfo clientInfo) throws VCBaseException {
        mapsDB.deleteMap(clientInfo, Integer.valueOf(mapId));
    }

    public void deleteMaps(int[] mapIds, ClientInfo clientInfo) throws VCBaseException {
        for (int i = 0; i < mapIds.length; i++) {
            mapsDB.deleteMap(clientInfo, Integer.valueOf(mapIds[i]));
        }
    }

    public List SelectRoutingObjectIds(ClientInfo clientInfo, Integer mapId) throws VCBaseException {
        return mapsDB.selectRoutingObjectIds(clientInfo, mapId);
    }

    /**
     * Makes the routing objects of the ids the ones the map validates.
     */
    public void associateMaps(ClientInfo clientInfo, Integer mapId, int[] ids) throws VCBaseException {
        TxContext.beginTx();
        boolean done = false;
        try {
            mapsDB.setRoutingObject(clientInfo, mapId, null);
            for (int i = 0; ids != null && i < ids.length; i++) {
                mapsDB.setRoutingObject(clientInfo, mapId, Integer.valueOf(ids[i]));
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
