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
     * @return the component's handlers, each with the handler types it serves and its attributes
     */
    public List findHandlers(ClientInfo clientInfo, int compId) throws VCBaseException {
        List handlers = group(handlerDB.selectHandlers(clientInfo, Integer.valueOf(compId), null, null));
        for (int i = 0; i < handlers.size(); i++) {
            HandlerInfo handler = (HandlerInfo) handlers.get(i);
            handler.setOriginalHandlerAttributes(handlerDB.selectHandlerAttrs(clientInfo, handler.getId()));
        }
        return handlers;
    }

    /**
     * @return the handler with the handler types it serves, or null
     */
    public HandlerInfo findHandler(ClientInfo clientInfo, int compId, Integer handlerId) throws VCBaseException {
        List l = group(handlerDB.selectHandlers(clientInfo, null, null, handlerId));
        if (handlerId == null || l.isEmpty()) {
            return null;
        }
        HandlerInfo handler = (HandlerInfo) l.get(0);
        handler.setOriginalHandlerAttributes(handlerDB.selectHandlerAttrs(clientInfo, handlerId));
        return handler;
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

    /**
     * Stores the handler's description, types and attributes. A handler without an id (an import
     * that replaces one) is the imported handler of the component with its class.
     */
    public HandlerInfo updateHandler(ClientInfo clientInfo, int compId, HandlerInfo handlerInfo, boolean recreate)
        throws VCBaseException {
        Integer id = handlerInfo.getId();
        List handlers = id == null ? findHandlers(clientInfo, compId) : new Vector();
        for (int i = 0; i < handlers.size(); i++) {
            HandlerInfo h = (HandlerInfo) handlers.get(i);
            if (h.getHandlerClassName().equals(handlerInfo.getHandlerClassName()) && h.getProviderId() != null
                && h.getProviderId().intValue() != 0) {
                id = h.getId();
            }
        }
        return save(clientInfo, compId, id, handlerInfo);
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
        if (info.getOriginalHandlerAttributes() != null) {
            handlerDB.replaceHandlerAttrs(clientInfo, id, info.getOriginalHandlerAttributes());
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
