/*
 * Remote contract of the handler bean: HandlerMgmtBean implements each method by passing its
 * arguments unchanged to HandlerMgmtService, so the results and the nulls described here come from
 * that service.
 */
package com.ibm.bcg.consoleEJB.handler.handlerMgmtEJB;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's Handler management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface HandlerMgmt extends EJBObject {

    /**
     * Saves the handler once for each entry of its handlerTypes, or for its single handlerType
     * when that list is null or empty. It then returns the handler read back by the id of the last
     * save.
     */
    public HandlerInfo createHandler(ClientInfo clientInfo, int compId, HandlerInfo handlerInfo) throws VCBaseException, RemoteException;

    public List findComponentNames(ClientInfo clientInfo, int compId, Integer handlerId) throws VCBaseException, RemoteException;

    /**
     * Returns null when handlerId is null or no row matches; the rows of one handler arrive
     * joined, with one HandlerType per row.
     */
    public HandlerInfo findHandler(ClientInfo clientInfo, int compId, Integer handlerId) throws VCBaseException, RemoteException;

    public List findHandlerTypes(ClientInfo clientInfo, int compId) throws VCBaseException, RemoteException;

    public List findHandlers(ClientInfo clientInfo, int compId) throws VCBaseException, RemoteException;

    public void removeHandler(ClientInfo clientInfo, int compId, Integer handlerId) throws VCBaseException, RemoteException;

    /**
     * With a null id, the handler to replace is the component's handler that has the same class
     * name and a non-zero provider id; with no such handler, a new one is saved.
     */
    public HandlerInfo updateHandler(ClientInfo clientInfo, int compId, HandlerInfo handlerInfo, boolean recreate) throws VCBaseException, RemoteException;
}
