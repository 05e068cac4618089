/*
 * Remote contract of the FA map bean, matching FAMapMgmtService's public methods one for one.
 */
package com.ibm.bcg.consoleEJB.faMap.faMapMgmtEJB;

import com.ibm.bcg.consoleEJB.faMap.FAMapInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the functional acknowledgement map management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface FAMapMgmt extends EJBObject {
    /**
     * Replaces the whole link set: routing objects linked now but missing from the array are
     * detached, and those in it are attached. A null array detaches all of them.
     */
    void assocFAMap(ClientInfo clientInfo, Integer mapId, int[] routingObjId) throws VCBaseException, RemoteException;

    /**
     * Ids may be Integers or numeric text. All detaches run before the attaches in one
     * transaction, which is rolled back if any call fails.
     */
    void assocFAMapFromListPage(ClientInfo clientInfo, Integer mapId, HashSet checkedIds, HashSet uncheckedIds) throws VCBaseException, RemoteException;

    void deleteFAMap(ClientInfo clientInfo, Integer mapId) throws VCBaseException, RemoteException;

    FAMapInfo findFAMap(ClientInfo clientInfo, Integer mapId) throws VCBaseException, RemoteException;

    /**
     * Despite the parameter name, this overload looks the map up by its name.
     */
    FAMapInfo findFAMap(ClientInfo clientInfo, String mapId) throws VCBaseException, RemoteException;

    List findFAMaps(ClientInfo clientInfo, Integer roObjId) throws VCBaseException, RemoteException;

    List findROLinks(ClientInfo clientInfo, Integer mapId) throws VCBaseException, RemoteException;

    /**
     * Returns two lists: the connection ids first and the routing object ids second.
     */
    List findRelatedComponents(ClientInfo clientInfo, Integer mapId) throws VCBaseException, RemoteException;

    ResultsList getFAMaps(ClientInfo clientInfo, PagingInfo pagingInfo, String mapName, String mapDesc) throws VCBaseException, RemoteException;

    FAMapInfo insertFAMap(ClientInfo clientInfo, FAMapInfo faMapInfo) throws VCBaseException, RemoteException;
}
