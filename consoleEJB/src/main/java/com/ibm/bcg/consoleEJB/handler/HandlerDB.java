package com.ibm.bcg.consoleEJB.handler;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;
import java.util.Vector;

/**
 * Data access of the handlers: the gateway's CF_HANDLER (bcg.sql) with the configuration points
 * each serves (console-gateway.sql), as the gateways' and targets' handler lists name them.
 */
public class HandlerDB extends BaseDB implements Serializable {

    private static final ColumnFieldMap[] HANDLER_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("HANDLERID", Types.INTEGER, "Id"),
        new ColumnFieldMap("CLASSNAME", Types.VARCHAR, "HandlerClassName"),
        new ColumnFieldMap("DESCRIPTION", Types.VARCHAR, "Description"),
        new ColumnFieldMap("PROVIDERID", Types.INTEGER, "ProviderId"),
        new ColumnFieldMap("ROWTS", Types.INTEGER, "RowTs"),
        new ColumnFieldMap("HANDLERTYPE", Types.VARCHAR, "HandlerType"),
        new ColumnFieldMap("COMPONENTID", Types.INTEGER, "ComponentId")
        };

    private static final ColumnFieldMap[] ATTR_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ATTRID", Types.INTEGER, "Id"),
        new ColumnFieldMap("ATTRNAME", Types.VARCHAR, "Name"),
        new ColumnFieldMap("ATTRVALUE", Types.VARCHAR, "Value"),
        new ColumnFieldMap("ROWTS", Types.INTEGER, "RowTs")
        };

    private static final ColumnFieldMap[] LNK_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ATTRNAME", Types.VARCHAR, "Name"),
        new ColumnFieldMap("ATTRVALUE", Types.VARCHAR, "Value")
        };

    private static final ColumnFieldMap[] TYPE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("HANDLERTYPE", Types.VARCHAR, "HandlerType"),
        new ColumnFieldMap("DESCRIPTION", Types.VARCHAR, "Description")
        };

    /**
     * @return one HandlerInfo per handler and type it serves, of the component, the type or the
     *         handler (a null argument matches all), with its default attribute values, none changed
     */
    public List selectHandlers(ClientInfo clientInfo, Integer componentId, String handlerType, Integer handlerId)
        throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_COMPONENTID", componentId, Types.INTEGER),
            new CSParameter("P_HANDLERTYPE", handlerType, Types.VARCHAR),
            new CSParameter("P_HANDLERID", handlerId, Types.INTEGER) };
        List handlers = tds2InfoList(execProc(clientInfo, "CF_HANDLERS_CON", "selectHandlers", args),
            HandlerInfo.class.getName(), HANDLER_COLUMN_FIELD_MAPPING);
        for (int i = 0; i < handlers.size(); i++) {
            HandlerInfo handler = (HandlerInfo) handlers.get(i);
            handler.setOriginalHandlerAttributes(selectHandlerAttrs(clientInfo, handler.getId()));
            handler.setChangedHandlerAttributes(new Vector());
        }
        return handlers;
    }

    /**
     * @return the HandlerTypes (configuration points) of the component
     */
    public List selectHandlerTypes(ClientInfo clientInfo, int componentId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_COMPONENTID", Integer.valueOf(componentId), Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "CF_HANDLERTYPES_CON", "selectHandlerTypes", args),
            HandlerType.class.getName(), TYPE_COLUMN_FIELD_MAPPING);
    }

    /**
     * Imports the handler class (id null) or stores its description, and adds the type it serves;
     * return code 2 if the class serves that type already.
     *
     * @return the handler's id
     */
    public Integer saveHandler(ClientInfo clientInfo, Integer handlerId, String className, String description,
        String handlerType) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_HANDLERID", handlerId, Types.INTEGER),
            new CSParameter("P_CLASSNAME", className, Types.VARCHAR),
            new CSParameter("P_DESCRIPTION", description, Types.VARCHAR),
            new CSParameter("P_HANDLERTYPE", handlerType, Types.VARCHAR) };
        HandlerInfo saved = (HandlerInfo) tds2Info(execProc(clientInfo, "CF_HANDLER_SAVE", "saveHandler", args),
            new HandlerInfo(), HANDLER_COLUMN_FIELD_MAPPING);
        return saved == null ? handlerId : saved.getId();
    }

    /**
     * Configures the handlers, in their order, on the configuration point of a gateway
     * (CF_GWYHANDLER_XREF) or target (CF_RCVHANDLER_XREF), in place of those it had at the point
     * in any of its per-transport forms, each with its changed (else its original) attribute values
     * (CF_GWYHANDLERATTR_LNK, CF_RCVHANDLERATTR_LNK).
     *
     * @param owner "GWY" or "RCV"
     * @param configPointId the point's per-transport form, e.g. GATEWAY.PREPROCESS.FTP
     */
    public void saveConfiguredHandlers(ClientInfo clientInfo, String owner, Integer ownerId, String basePointId,
        String configPointId, List handlers) throws VCDatabaseException {
        execProc(clientInfo, "CF_" + owner + "HANDLER_XREF_DEL", "deleteConfiguredHandlers", new CSParameter[] {
            new CSParameter("P_ID", ownerId, Types.INTEGER),
            new CSParameter("P_CFGPOINTID", basePointId, Types.VARCHAR) }, 0);
        for (int i = 0; i < handlers.size(); i++) {
            execProc(clientInfo, "CF_" + owner + "HANDLER_XREF_ADD", "addConfiguredHandler", new CSParameter[] {
                new CSParameter("P_ID", ownerId, Types.INTEGER),
                new CSParameter("P_CFGPOINTID", configPointId, Types.VARCHAR),
                new CSParameter("P_HANDLERID", ((HandlerInfo) handlers.get(i)).getId(), Types.INTEGER),
                new CSParameter("P_SEQNBR", Integer.valueOf(i + 1), Types.INTEGER) }, 0);
        }
        execProc(clientInfo, "CF_" + owner + "HANDLERATTR_LNK_DEL", "deleteConfiguredHandlerAttrs", new CSParameter[] {
            new CSParameter("P_ID", ownerId, Types.INTEGER),
            new CSParameter("P_CFGPOINTID", basePointId, Types.VARCHAR) }, 0);
        for (int i = 0; i < handlers.size(); i++) {
            HandlerInfo handler = (HandlerInfo) handlers.get(i);
            List attrs = handler.getChangedHandlerAttributes() != null && !handler.getChangedHandlerAttributes().isEmpty()
                ? handler.getChangedHandlerAttributes() : handler.getOriginalHandlerAttributes();
            for (int j = 0; attrs != null && j < attrs.size(); j++) {
                HandlerAttributes attr = (HandlerAttributes) attrs.get(j);
                execProc(clientInfo, "CF_" + owner + "HANDLERATTR_LNK_ADD", "addConfiguredHandlerAttr", new CSParameter[] {
                    new CSParameter("P_ID", ownerId, Types.INTEGER),
                    new CSParameter("P_CFGPOINTID", configPointId, Types.VARCHAR),
                    new CSParameter("P_HANDLERID", handler.getId(), Types.INTEGER),
                    new CSParameter("P_ATTRNAME", attr.getName(), Types.VARCHAR),
                    new CSParameter("P_ATTRVALUE", attr.getValue(), Types.VARCHAR) }, 0);
            }
        }
    }

    /**
     * Gives each handler configured on the gateway or target (its handlerType the point) its
     * attributes: the handler's defaults, replaced by the values stored for this gateway or target
     * (CF_GWYHANDLERATTR_LNK, CF_RCVHANDLERATTR_LNK, which the gateway reads); none changed yet.
     *
     * @param owner "GWY" or "RCV"
     * @return the handlers
     */
    public List selectConfiguredHandlerAttrs(ClientInfo clientInfo, String owner, Integer ownerId, List handlers)
        throws VCDatabaseException {
        for (int i = 0; i < handlers.size(); i++) {
            HandlerInfo handler = (HandlerInfo) handlers.get(i);
            List attrs = selectHandlerAttrs(clientInfo, handler.getId());
            List stored = tds2InfoList(execProc(clientInfo, "CF_" + owner + "HANDLERATTR_LNKS", "selectConfiguredHandlerAttrs",
                new CSParameter[] {
                    new CSParameter("P_ID", ownerId, Types.INTEGER),
                    new CSParameter("P_CFGPOINTID", handler.getHandlerType(), Types.VARCHAR),
                    new CSParameter("P_HANDLERID", handler.getId(), Types.INTEGER),
                    new CSParameter("P_ATTRID", null, Types.INTEGER) }),
                HandlerAttributes.class.getName(), LNK_COLUMN_FIELD_MAPPING);
            for (int j = 0; j < stored.size(); j++) {
                HandlerAttributes value = (HandlerAttributes) stored.get(j);
                HandlerAttributes attr = null;
                for (int k = 0; k < attrs.size() && attr == null; k++) {
                    if (value.getName().equals(((HandlerAttributes) attrs.get(k)).getName())) {
                        attr = (HandlerAttributes) attrs.get(k);
                    }
                }
                if (attr == null) {
                    attrs.add(value);
                } else {
                    attr.setValue(value.getValue());
                }
            }
            handler.setOriginalHandlerAttributes(attrs);
            handler.setChangedHandlerAttributes(new Vector());
        }
        return handlers;
    }

    /**
     * Removes an imported handler; return code 3 if there is none, 5 if a gateway or target uses it.
     */
    public void deleteHandler(ClientInfo clientInfo, Integer handlerId) throws VCDatabaseException {
        execProc(clientInfo, "CF_HANDLER_DEL", "deleteHandler",
            new CSParameter[] { new CSParameter("P_HANDLERID", handlerId, Types.INTEGER) }, 0);
    }

    /**
     * @return the names of the gateways and targets that use the handler
     */
    public List selectHandlerUsers(ClientInfo clientInfo, Integer handlerId) throws VCDatabaseException {
        TabularDataSource tds = execProc(clientInfo, "CF_HANDLER_USERS", "selectHandlerUsers",
            new CSParameter[] { new CSParameter("P_HANDLERID", handlerId, Types.INTEGER) });
        List names = new Vector();
        for (int i = 0; tds != null && i < tds.getRowCount(); i++) {
            names.add(String.valueOf(tds.getRow(i)[0]));
        }
        return names;
    }

    /**
     * @return the HandlerAttributes of the handler, with their default values
     */
    public List selectHandlerAttrs(ClientInfo clientInfo, Integer handlerId) throws VCDatabaseException {
        return tds2InfoList(execProc(clientInfo, "CF_HANDLERATTRS_CON", "selectHandlerAttrs",
            new CSParameter[] { new CSParameter("P_HANDLERID", handlerId, Types.INTEGER) }),
            HandlerAttributes.class.getName(), ATTR_COLUMN_FIELD_MAPPING);
    }

    /**
     * Gives the handler these attributes (HandlerAttributes) in place of those it had.
     */
    public void replaceHandlerAttrs(ClientInfo clientInfo, Integer handlerId, List attrs) throws VCDatabaseException {
        execProc(clientInfo, "CF_HANDLERATTRS_DEL", "deleteHandlerAttrs",
            new CSParameter[] { new CSParameter("P_HANDLERID", handlerId, Types.INTEGER) }, 0);
        for (int i = 0; i < attrs.size(); i++) {
            HandlerAttributes attr = (HandlerAttributes) attrs.get(i);
            CSParameter[] args = {
                new CSParameter("P_HANDLERID", handlerId, Types.INTEGER),
                new CSParameter("P_ATTRNAME", attr.getName(), Types.VARCHAR),
                new CSParameter("P_ATTRVALUE", attr.getValue(), Types.VARCHAR) };
            execProc(clientInfo, "CF_HANDLERATTR_SAVE", "saveHandlerAttr", args, 0);
        }
    }
}
