package com.ibm.bcg.consoleEJB.handler;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The business service of the handlers (HandlerMgmtBean -> HandlerMgmtService -> HandlerDB) of a
 * component: 1000 action, 1001 target, 1002 gateway, 1003 workflow.
 */
public class HandlerMgmtService extends ServiceBase {

    private HandlerDB handlerDB = new HandlerDB();

    /**
     * @return the component's handlers, each with the handler types it serves
     */
    public List findHandlers(ClientInfo clientInfo, int compId) throws VCBaseException {
        return group(handlerDB.selectHandlers(clientInfo, Integer.valueOf(compId), null, null));
    }

    /**
     * @return the handler with the handler types it serves, or null
     */
    public HandlerInfo findHandler(ClientInfo clientInfo, int compId, Integer handlerId) throws VCBaseException {
        List l = group(handlerDB.selectHandlers(clientInfo, null, null, handlerId));
        return handlerId == null || l.isEmpty() ? null : (HandlerInfo) l.get(0);
    }

    public List findHandlerTypes(ClientInfo clientInfo, int compId) throws VCBaseException {
        return handlerDB.selectHandlerTypes(clientInfo, compId);
    }

    /**
     * Imports the handler for each type it names (its handlerTypes, else its handlerType).
     */
    public HandlerInfo createHandler(ClientInfo clientInfo, int compId, HandlerInfo handlerInfo) throws VCBaseException {
        return save(clientInfo, compId, null, handlerInfo);
    }

    public HandlerInfo updateHandler(ClientInfo clientInfo, int compId, HandlerInfo handlerInfo, boolean recreate)
        throws VCBaseException {
        return save(clientInfo, compId, handlerInfo.getId(), handlerInfo);
    }

    private HandlerInfo save(ClientInfo clientInfo, int compId, Integer id, HandlerInfo info) throws VCBaseException {
        List types = info.getHandlerTypes();
        if (types == null || types.isEmpty()) {
            types = new Vector();
            HandlerType type = new HandlerType();
            type.setHandlerType(info.getHandlerType());
            types.add(type);
        }
        for (int i = 0; i < types.size(); i++) {
            id = handlerDB.saveHandler(clientInfo, id, info.getHandlerClassName(), info.getDescription(),
                ((HandlerType) types.get(i)).getHandlerType());
        }
        return findHandler(clientInfo, compId, id);
    }

    public void removeHandler(ClientInfo clientInfo, int compId, Integer handlerId) throws VCBaseException {
        handlerDB.deleteHandler(clientInfo, handlerId);
    }

    /**
     * @return the names of the gateways and targets that use the handler
     */
    public List findComponentNames(ClientInfo clientInfo, int compId, Integer handlerId) throws VCBaseException {
        return handlerDB.selectHandlerUsers(clientInfo, handlerId);
    }

    /**
     * Joins the rows of one handler (one per type) into one HandlerInfo with its handlerTypes.
     */
    private static List group(List rows) {
        Map byId = new LinkedHashMap();
        for (int i = 0; i < rows.size(); i++) {
            HandlerInfo row = (HandlerInfo) rows.get(i);
            HandlerInfo handler = (HandlerInfo) byId.get(row.getId());
            if (handler == null) {
                handler = row;
                handler.setHandlerTypes(new Vector());
                byId.put(row.getId(), handler);
            }
            HandlerType type = new HandlerType();
            type.setHandlerType(row.getHandlerType());
            type.setDescription(row.getHandlerType());
            handler.getHandlerTypes().add(type);
        }
        return new Vector(byId.values());
    }
}
