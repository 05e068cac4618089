/*
 * Remote calls enter here and go to HandlerMgmtService, which reads and writes through HandlerDB.
 * The bean adds no checks and holds no state of its own apart from that service.
 */
package com.ibm.bcg.consoleEJB.handler.handlerMgmtEJB;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleEJB.handler.HandlerMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the handlers: forwards every call to one HandlerMgmtService.
 */
public class HandlerMgmtBean extends SessionBeanBase {

    /**
     * The module name this bean reports through getModule.
     */
    private final static String MODULE = "adminConsole.HandlerBean";

    /**
     * Created with the bean instance and kept for its lifetime; every call on this instance goes
     * through this one service object.
     */
    private HandlerMgmtService handlerMgmtService = new HandlerMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * Costs one query for the handler rows plus one attribute query per handler found, so the cost
     * grows with the number of handlers.
     */
    public List findHandlers(ClientInfo clientInfo, int compId) throws VCBaseException, RemoteException {
        return handlerMgmtService.findHandlers(clientInfo, compId);
    }

    public HandlerInfo findHandler(ClientInfo clientInfo, int compId, Integer handlerId) throws VCBaseException, RemoteException {
        return handlerMgmtService.findHandler(clientInfo, compId, handlerId);
    }

    public List findHandlerTypes(ClientInfo clientInfo, int compId) throws VCBaseException, RemoteException {
        return handlerMgmtService.findHandlerTypes(clientInfo, compId);
    }

    public HandlerInfo createHandler(ClientInfo clientInfo, int compId, HandlerInfo handlerInfo)
        throws VCBaseException, RemoteException {
        return handlerMgmtService.createHandler(clientInfo, compId, handlerInfo);
    }

    /**
     * When the info has no id, the service first loads all of the component's handlers, with their
     * attributes, to find the id to overwrite.
     */
    public HandlerInfo updateHandler(ClientInfo clientInfo, int compId, HandlerInfo handlerInfo, boolean recreate)
        throws VCBaseException, RemoteException {
        return handlerMgmtService.updateHandler(clientInfo, compId, handlerInfo, recreate);
    }

    /**
     * Deletes by handlerId alone; compId is handed on but takes no part in the delete.
     */
    public void removeHandler(ClientInfo clientInfo, int compId, Integer handlerId) throws VCBaseException, RemoteException {
        handlerMgmtService.removeHandler(clientInfo, compId, handlerId);
    }

    public List findComponentNames(ClientInfo clientInfo, int compId, Integer handlerId)
        throws VCBaseException, RemoteException {
        return handlerMgmtService.findComponentNames(clientInfo, compId, handlerId);
    }
}
