/*
 * Declares the remote calls a console client makes on the content-filter session bean to find,
 * insert and remove filters. As an EJBObject it is obtained from the container, and each call
 * crosses a remote boundary with its arguments passed by value.
 */
package com.ibm.bcg.consoleEJB.routingObject.contentFilterMgmtEJB;

import com.ibm.bcg.consoleEJB.routingObject.ContentFilterInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's ContentFilter management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface ContentFilterMgmt extends EJBObject {

    public ContentFilterInfo findFilter(ClientInfo clientInfo, Integer filterId) throws VCBaseException, RemoteException;

    /**
     * filterType is a primitive int, so it can never be null, while routingObjectId and filterName
     * can be.
     */
    public List findFilters(ClientInfo clientInfo, Integer routingObjectId, int filterType, String filterName) throws VCBaseException, RemoteException;

    public List insertFilterListAndPostEvent(ClientInfo clientInfo, List filterList, int typeCd, RoutingObjectInfo initRoutingObjectInfo) throws VCBaseException, RemoteException;

    public void removeFilterListAndPostEvent(ClientInfo clientInfo, List objIdList, RoutingObjectInfo initRoutingObjectInfo) throws VCBaseException, RemoteException;
}
