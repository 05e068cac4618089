/*
 * Serves the content-filter remote calls: each method hands its arguments unchanged to one
 * ContentFilterMgmtService and returns that service's result. The bean adds no checks, catches or
 * null handling. VCBaseException and RemoteException from the service therefore reach the caller
 * as thrown.
 */
package com.ibm.bcg.consoleEJB.routingObject.contentFilterMgmtEJB;

import com.ibm.bcg.consoleEJB.routingObject.ContentFilterInfo;
import com.ibm.bcg.consoleEJB.routingObject.ContentFilterMgmtService;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the content-type filters: forwards every call to one ContentFilterMgmtService.
 */
public class ContentFilterMgmtBean extends SessionBeanBase {

    private final static String MODULE = "adminConsole.ContentFilterBean";

    /**
     * Created with each bean instance and reused by every call that instance serves. The bean
     * declares no other per-call state.
     */
    private ContentFilterMgmtService contentFilterMgmtService = new ContentFilterMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public ContentFilterInfo findFilter(ClientInfo clientInfo, Integer filterId) throws VCBaseException, RemoteException {
        return contentFilterMgmtService.findFilter(clientInfo, filterId);
    }

    public List findFilters(ClientInfo clientInfo, Integer routingObjectId, int filterType, String filterName) throws VCBaseException, RemoteException {
        return contentFilterMgmtService.findFilters(clientInfo, routingObjectId, filterType, filterName);
    }

    public List insertFilterListAndPostEvent(ClientInfo clientInfo, List filterList, int typeCd, RoutingObjectInfo initRoutingObjectInfo) throws VCBaseException, RemoteException {
        return contentFilterMgmtService.insertFilterListAndPostEvent(clientInfo, filterList, typeCd, initRoutingObjectInfo);
    }

    public void removeFilterListAndPostEvent(ClientInfo clientInfo, List objIdList, RoutingObjectInfo initRoutingObjectInfo) throws VCBaseException, RemoteException {
        contentFilterMgmtService.removeFilterListAndPostEvent(clientInfo, objIdList, initRoutingObjectInfo);
    }
}
