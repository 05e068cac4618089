/*
 * Applies the business rules for destination types. Create and update both go through save, which
 * fills a missing name from the key, rejects a blank name and trims it before
 * DestinationTypeDB.saveDestinationType stores it. Reads pass a null id to get all types, or an id
 * to get one type.
 */
package com.ibm.bcg.consoleEJB.destType;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;

import java.util.List;

/**
 * The business service of the destination types (DestinationTypeMgmtBean ->
 * DestinationTypeMgmtService -> DestinationTypeDB).
 */
public class DestinationTypeMgmtService extends ServiceBase {

    /** Event of a destination type without a name. */
    public static final int DEST_TYPE_NAME_REQUIRED = 101003;

    /**
     * One DB object per service, kept for the life of the service.
     */
    private DestinationTypeDB destinationTypeDB = new DestinationTypeDB();

    public List findDestinationTypes(ClientInfo clientInfo) throws VCBaseException {
        return destinationTypeDB.selectDestinationTypes(clientInfo, null);
    }

    public DestinationTypeInfo findDestinationType(ClientInfo clientInfo, Integer destTypeId) throws VCBaseException {
        List l = destinationTypeDB.selectDestinationTypes(clientInfo, destTypeId);
        // An empty list, meaning no type has that id, gives null instead of an exception.
        return l.isEmpty() ? null : (DestinationTypeInfo) l.get(0);
    }

    public DestinationTypeInfo createDestinationType(ClientInfo clientInfo, DestinationTypeInfo info)
        throws VCBaseException {
        // Clearing the id makes the save add a new row, even when the caller sent the id of an
        // existing type.
        info.setDestinationTypeId(null);
        return save(clientInfo, info);
    }

    public DestinationTypeInfo updateDestinationType(ClientInfo clientInfo, DestinationTypeInfo info)
        throws VCBaseException {
        return save(clientInfo, info);
    }

    /**
     * The screens name a new type by its key: the key is its name.
     */
    private DestinationTypeInfo save(ClientInfo clientInfo, DestinationTypeInfo info) throws VCBaseException {
        if (info.getDestinationTypeName() == null) {
            info.setDestinationTypeName(info.getDestinationTypeKey());
        }
        // The check comes before the trim. For example, a null name with key "  " gets "  " copied
        // in; that trims to length 0, so event 101003 is thrown.
        if (info.getDestinationTypeName() == null || info.getDestinationTypeName().trim().length() == 0) {
            EventInfo event = new EventInfo();
            event.eventCode = Integer.valueOf(DEST_TYPE_NAME_REQUIRED);
            throw new VCBaseException(event, "a destination type needs a name");
        }
        // The name is stored trimmed, so " A " is saved as "A".
        info.setDestinationTypeName(info.getDestinationTypeName().trim());
        return destinationTypeDB.saveDestinationType(clientInfo, info);
    }
}
