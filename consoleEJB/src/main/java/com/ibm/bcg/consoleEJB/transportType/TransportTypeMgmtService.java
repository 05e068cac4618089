package com.ibm.bcg.consoleEJB.transportType;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.VCDatabaseProcException;
import com.ibm.bcg.shared.event.EventInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The business service of the transport types (TransportTypeMgmtBean -> TransportTypeMgmtService
 * -> TransportTypeDB): the transports, the user-defined ones that gateway and target transport
 * definitions add (the gateway and receiver services hand theirs on here), and their global
 * attributes.
 */
public class TransportTypeMgmtService extends ServiceBase {

    /** Event of a transport definition without a name or class. */
    public static final int TRANSPORT_FIELDS_REQUIRED = 101003;

    /** Return code of PR_TRANSPORT_SAVE: the name is taken. */
    private static final int NAME_TAKEN = 2;

    private TransportTypeDB transportTypeDB = new TransportTypeDB();

    public List findTransportTypes(ClientInfo clientInfo) throws VCBaseException {
        return transportTypeDB.selectTransportTypes(clientInfo);
    }

    /**
     * @return three Vectors of names: the targets, gateways and forward proxies that use the transport
     */
    public List findObjectsByTransportId(ClientInfo clientInfo, Integer transportId) throws VCBaseException {
        return transportTypeDB.selectTransportUsers(clientInfo, transportId);
    }

    /**
     * Removes a user-defined transport that nothing uses.
     */
    public void deleteTransportTypeInfo(ClientInfo clientInfo, Integer transportTypeId) throws VCBaseException {
        transportTypeDB.deleteTransport(clientInfo, transportTypeId);
    }

    /**
     * @param receiver whether those of targets are wanted, else those of gateways
     */
    public List getUserDefinedTransportTypes(ClientInfo clientInfo, boolean receiver) throws VCBaseException {
        return transportTypeDB.selectUserDefinedTransports(clientInfo, receiver);
    }

    /**
     * Adds a user-defined transport of targets (receiver) or gateways with its attributes and their
     * default values, or with update replaces the user's one of that name.
     *
     * @param attrs the attributes' default values by name, in their order
     * @return its id, or null if a transport of the name is there already (not on update)
     */
    public Integer saveTransport(ClientInfo clientInfo, boolean receiver, boolean update, String name, String className,
        String description, Map attrs) throws VCBaseException {
        if (name == null || name.trim().length() == 0 || className == null || className.trim().length() == 0) {
            EventInfo event = new EventInfo();
            event.eventCode = Integer.valueOf(TRANSPORT_FIELDS_REQUIRED);
            event.argString = name;
            throw new VCBaseException(event, "a transport needs a name and a class");
        }
        Integer id;
        try {
            id = transportTypeDB.saveTransport(clientInfo, receiver, update, name.trim(), className.trim(), description);
        } catch (VCDatabaseProcException e) {
            if (!update && e.getType() == NAME_TAKEN) {
                return null;
            }
            throw e;
        }
        for (Iterator i = attrs.entrySet().iterator(); i.hasNext();) {
            Map.Entry attr = (Map.Entry) i.next();
            String value = (String) attr.getValue();
            transportTypeDB.saveTransportAttr(clientInfo, id, (String) attr.getKey(), (String) attr.getKey(), value == null ? "" : value);
        }
        return id;
    }

    /**
     * Adds a user-defined transport that the migration tool imports, of targets (receiver) or
     * gateways: its key, class, description and attributes.
     *
     * @return the transport with its id, or null if a transport of the name is there already
     */
    public TransportTypeInfo createTransportType(ClientInfo clientInfo, boolean receiver, TransportTypeInfo info)
        throws VCBaseException {
        Integer id = saveTransport(clientInfo, receiver, false, info.getTransportTypeKey(), info.getClassName(),
            info.getTransportTypeDesc(), attrs(info.getOriginalTransportAttributes()));
        if (id == null) {
            return null;
        }
        info.setTransportTypeId(id);
        return info;
    }

    /**
     * Replaces the user-defined transport of the imported one's key.
     */
    public TransportTypeInfo updateTransportType(ClientInfo clientInfo, boolean receiver, TransportTypeInfo info)
        throws VCBaseException {
        info.setTransportTypeId(saveTransport(clientInfo, receiver, true, info.getTransportTypeKey(), info.getClassName(),
            info.getTransportTypeDesc(), attrs(info.getOriginalTransportAttributes())));
        return info;
    }

    /**
     * @return the attribute names that the sender or receiver reads, by the keys the pages give them
     */
    public Map getTransportAttrNames(ClientInfo clientInfo, Integer transportId) throws VCBaseException {
        return transportTypeDB.selectTransportAttrNames(clientInfo, transportId);
    }

    /**
     * Stores the value of one global attribute of a transport; a null value removes it.
     */
    public void saveGlobalAttribute(ClientInfo clientInfo, Integer transportId, String name, String value)
        throws VCBaseException {
        transportTypeDB.saveGlobalAttr(clientInfo, transportId, name, value);
    }

    /**
     * @return the attributes' values by name, in their order
     */
    public static Map attrs(List transportAttrs) {
        Map attrs = new LinkedHashMap();
        for (int i = 0; transportAttrs != null && i < transportAttrs.size(); i++) {
            TransportAttrInfo attr = (TransportAttrInfo) transportAttrs.get(i);
            attrs.put(attr.getName(), attr.getValue());
        }
        return attrs;
    }

    /**
     * @return the name that the transport's definition gives the attribute of the key (the pages
     *         show a localized name), else its own name
     */
    public static String attrName(Map names, String nlsKey, String name) {
        return names != null && nlsKey != null && names.containsKey(nlsKey) ? (String) names.get(nlsKey) : name;
    }
}
