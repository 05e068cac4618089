/*
 * Serves the remote Maps interface on the server side by handing each call's arguments, unchanged
 * and in the same order, to one MapsMgmtService and returning whatever that service returns. The
 * bean adds no checks or state of its own, so every validation, database step and VCBaseException
 * comes from the service and passes straight through to the remote caller. getModule gives the
 * SessionBeanBase it extends a fixed module name.
 */
package com.ibm.bcg.consoleEJB.maps.mapsMgmtEJB;

import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleEJB.maps.MapsMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the validation maps: forwards every call to one MapsMgmtService.
 */
public class MapsMgmtBean extends SessionBeanBase {

    /**
     * The constant that getModule reports to SessionBeanBase for this bean.
     */
    private final static String MODULE = "adminConsole.MapsBean";

    /**
     * Created together with the bean instance and shared by every method below, so one service
     * object serves all successive calls made on that instance.
     */
    private MapsMgmtService mapsMgmtService = new MapsMgmtService();

    /**
     * Overrides SessionBeanBase's module hook; the value never changes between calls.
     */
    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * Passes a possibly null map id on as it is; no null check is made here.
     */
    public List SelectRoutingObjectIds(ClientInfo clientInfo, Integer mapId) throws VCBaseException, RemoteException {
        return mapsMgmtService.SelectRoutingObjectIds(clientInfo, mapId);
    }

    public void addMap(ClientInfo clientInfo, MapInfo mapVO) throws VCBaseException, RemoteException {
        mapsMgmtService.addMap(clientInfo, mapVO);
    }

    /**
     * The ids array is passed by reference, so changes the service makes to it are visible to the
     * caller within the same process.
     */
    public void associateMaps(ClientInfo clientInfo, Integer mapId, int[] ids) throws VCBaseException, RemoteException {
        mapsMgmtService.associateMaps(clientInfo, mapId, ids);
    }

    /**
     * Argument order here, ids first and ClientInfo second, mirrors the remote interface and the
     * service exactly.
     */
    public void deleteMaps(int[] mapIds, ClientInfo clientInfo) throws VCBaseException, RemoteException {
        mapsMgmtService.deleteMaps(mapIds, clientInfo);
    }

    public List findMaps(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException, RemoteException {
        return mapsMgmtService.findMaps(clientInfo, routingObjectId);
    }

    /**
     * Paging and both filters go on untouched; the ResultsList comes back as the service builds
     * it.
     */
    public ResultsList findMaps(ClientInfo clientInfo, PagingInfo pi, String mapname, String desc) throws VCBaseException, RemoteException {
        return mapsMgmtService.findMaps(clientInfo, pi, mapname, desc);
    }

    /**
     * Chosen over the other getMap because its first argument is a String.
     */
    public MapInfo getMap(String name, ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return mapsMgmtService.getMap(name, clientInfo);
    }

    public MapInfo getMap(ClientInfo clientInfo, Integer mapId) throws VCBaseException, RemoteException {
        return mapsMgmtService.getMap(clientInfo, mapId);
    }

    public List getMaps(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return mapsMgmtService.getMaps(clientInfo);
    }

    public void removeMap(int mapId, ClientInfo clientInfo) throws VCBaseException, RemoteException {
        mapsMgmtService.removeMap(mapId, clientInfo);
    }

    public void updateMap(ClientInfo clientInfo, MapInfo mapVO) throws VCBaseException, RemoteException {
        mapsMgmtService.updateMap(clientInfo, mapVO);
    }
}
