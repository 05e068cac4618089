/*
 * Session bean behind DestinationTypeMgmt. Each of its methods passes its arguments unchanged to
 * one DestinationTypeMgmtService and returns that service's result. The naming rules and the
 * database access therefore stay in the service and DestinationTypeDB.
 */
package com.ibm.bcg.consoleEJB.destType.destTypeMgmtEJB;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.destType.DestinationTypeMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the destination types: forwards every call to one DestinationTypeMgmtService.
 */
public class DestinationTypeMgmtBean extends SessionBeanBase {

    /**
     * The module name that getModule hands to SessionBeanBase.
     */
    private final static String MODULE = "adminConsole.DestinationTypeBean";

    private DestinationTypeMgmtService destinationTypeMgmtService = new DestinationTypeMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public List findDestinationTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return destinationTypeMgmtService.findDestinationTypes(clientInfo);
    }

    public DestinationTypeInfo findDestinationType(ClientInfo clientInfo, Integer destTypeId)
        throws VCBaseException, RemoteException {
        // Returns null, not an error, when no type has this id.
        return destinationTypeMgmtService.findDestinationType(clientInfo, destTypeId);
    }

    public DestinationTypeInfo createDestinationType(ClientInfo clientInfo, DestinationTypeInfo destinationTypeInfo)
        throws VCBaseException, RemoteException {
        // The service clears the id first, so this call adds a new type.
        return destinationTypeMgmtService.createDestinationType(clientInfo, destinationTypeInfo);
    }

    public DestinationTypeInfo updateDestinationType(ClientInfo clientInfo, DestinationTypeInfo destinationTypeInfo)
        throws VCBaseException, RemoteException {
        // Before storing, a missing name is taken from the key, and a blank one is refused with
        // event 101003.
        return destinationTypeMgmtService.updateDestinationType(clientInfo, destinationTypeInfo);
    }
}
