/*
 * Declares the remote operations on maps that a client calls on a reference obtained from the
 * home's create: adding, updating, removing one or many, looking a map up by id or by name,
 * listing all of them, listing them by routing object or as a page filtered by name and
 * description, and linking a map to a set of ids. A failure reported by the bean arrives as
 * VCBaseException and a failure of the remote call itself as RemoteException.
 */
package com.ibm.bcg.consoleEJB.maps.mapsMgmtEJB;

import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's Maps management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface MapsMgmt extends EJBObject {

    /**
     * The map id is an Integer, so a caller may pass null; what happens then is up to the bean
     * behind this view.
     */
    public List SelectRoutingObjectIds(ClientInfo clientInfo, Integer mapId) throws VCBaseException, RemoteException;

    public void addMap(ClientInfo clientInfo, MapInfo mapVO) throws VCBaseException, RemoteException;

    public void associateMaps(ClientInfo clientInfo, Integer mapId, int[] ids) throws VCBaseException, RemoteException;

    /**
     * deleteMaps and removeMap take ClientInfo last, unlike the other methods, so argument order
     * must be checked when calling them.
     */
    public void deleteMaps(int[] mapIds, ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public List findMaps(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException, RemoteException;

    /**
     * This overload returns a ResultsList shaped by the PagingInfo, with name and description as
     * filters; the other findMaps returns a plain List.
     */
    public ResultsList findMaps(ClientInfo clientInfo, PagingInfo pi, String mapname, String desc) throws VCBaseException, RemoteException;

    public MapInfo getMap(String name, ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * The two getMap overloads differ only in argument order, so the compiler picks one by whether
     * a String or a ClientInfo comes first.
     */
    public MapInfo getMap(ClientInfo clientInfo, Integer mapId) throws VCBaseException, RemoteException;

    public List getMaps(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public void removeMap(int mapId, ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public void updateMap(ClientInfo clientInfo, MapInfo mapVO) throws VCBaseException, RemoteException;
}
