/*
 * Remote-facing session bean for FA maps that holds no logic of its own. Each business method
 * hands its arguments, ClientInfo first, unchanged to the same-named method of the one
 * FAMapMgmtService the bean creates with itself, and returns whatever that method returns. No
 * method catches anything, so a VCBaseException from the service reaches the caller as is. Apart
 * from that service reference the bean keeps no state, so its methods may be called in any order.
 */
package com.ibm.bcg.consoleEJB.faMap.faMapMgmtEJB;

import com.ibm.bcg.consoleEJB.faMap.FAMapInfo;
import com.ibm.bcg.consoleEJB.faMap.FAMapMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.List;

/**
 * Session bean of the FA maps: forwards every call to one FAMapMgmtService.
 */
public class FAMapMgmtBean extends SessionBeanBase {

    /**
     * Fixed name this bean reports through getModule, which overrides SessionBeanBase.
     */
    private final static String MODULE = "adminConsole.FAMapBean";

    /**
     * Created once with the bean instance and used by every call on it; all real work, database
     * access included, happens inside this service.
     */
    private FAMapMgmtService faMapMgmtService = new FAMapMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public void assocFAMap(ClientInfo clientInfo, Integer mapId, int[] routingObjId) throws VCBaseException, RemoteException {
        faMapMgmtService.assocFAMap(clientInfo, mapId, routingObjId);
    }

    /**
     * Passes both sets from a list page, the ids checked and the ids unchecked, straight to the
     * service, which applies them to the map's associations.
     */
    public void assocFAMapFromListPage(ClientInfo clientInfo, Integer mapId, HashSet checkedIds, HashSet uncheckedIds) throws VCBaseException, RemoteException {
        faMapMgmtService.assocFAMapFromListPage(clientInfo, mapId, checkedIds, uncheckedIds);
    }

    public void deleteFAMap(ClientInfo clientInfo, Integer mapId) throws VCBaseException, RemoteException {
        faMapMgmtService.deleteFAMap(clientInfo, mapId);
    }

    /**
     * The two findFAMap overloads take the map id as Integer or as String; each goes to the
     * matching service overload, which does any conversion itself.
     */
    public FAMapInfo findFAMap(ClientInfo clientInfo, Integer mapId) throws VCBaseException, RemoteException {
        return faMapMgmtService.findFAMap(clientInfo, mapId);
    }

    public FAMapInfo findFAMap(ClientInfo clientInfo, String mapId) throws VCBaseException, RemoteException {
        return faMapMgmtService.findFAMap(clientInfo, mapId);
    }

    public List findFAMaps(ClientInfo clientInfo, Integer roObjId) throws VCBaseException, RemoteException {
        return faMapMgmtService.findFAMaps(clientInfo, roObjId);
    }

    public List findROLinks(ClientInfo clientInfo, Integer mapId) throws VCBaseException, RemoteException {
        return faMapMgmtService.findROLinks(clientInfo, mapId);
    }

    public List findRelatedComponents(ClientInfo clientInfo, Integer mapId) throws VCBaseException, RemoteException {
        return faMapMgmtService.findRelatedComponents(clientInfo, mapId);
    }

    public ResultsList getFAMaps(ClientInfo clientInfo, PagingInfo pagingInfo, String mapName, String mapDesc) throws VCBaseException, RemoteException {
        return faMapMgmtService.getFAMaps(clientInfo, pagingInfo, mapName, mapDesc);
    }

    public FAMapInfo insertFAMap(ClientInfo clientInfo, FAMapInfo faMapInfo) throws VCBaseException, RemoteException {
        return faMapMgmtService.insertFAMap(clientInfo, faMapInfo);
    }
}
