/*
 * Exposes the event code operations as a session bean. Each business method passes its arguments
 * to the one EventCodeMgmtService held by the bean instance and returns its result, adding no
 * checks or caching of its own.
 */
package com.ibm.bcg.consoleEJB.eventCode.eventCodeMgmtEJB;

import com.ibm.bcg.consoleEJB.eventCode.EventCodeInfo;
import com.ibm.bcg.consoleEJB.eventCode.EventCodeMgmtService;
import com.ibm.bcg.consoleEJB.eventCode.EventFileInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the event code screens: forwards every call unchanged to one EventCodeMgmtService.
 */
public class EventCodeMgmtBean extends SessionBeanBase {
    /**
     * Module name this bean reports through getModule.
     */
    private final static String MODULE = "adminConsole.EventCodeBean";

    /**
     * Created with the bean instance. Because the service opens a new EventCodeDB for each call,
     * sharing it across calls keeps no database state.
     */
    private EventCodeMgmtService eventCodeMgmtService = new EventCodeMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public EventCodeInfo createEventCode(ClientInfo clientInfo, EventCodeInfo eventCodeInfo) throws VCBaseException, RemoteException {
        return eventCodeMgmtService.createEventCode(clientInfo, eventCodeInfo);
    }

    public List findAllEventCodes(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return eventCodeMgmtService.findAllEventCodes(clientInfo);
    }

    public EventCodeInfo findEventCode(ClientInfo clientInfo, Integer pEventCode) throws VCBaseException, RemoteException {
        // Returns null when the code is unknown.
        return eventCodeMgmtService.findEventCode(clientInfo, pEventCode);
    }

    public List findEventCodesByName(ClientInfo clientInfo, String pFriendlyName) throws VCBaseException, RemoteException {
        return eventCodeMgmtService.findEventCodesByName(clientInfo, pFriendlyName);
    }

    public List findEventCodesByRole(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        // Filtering by visibility happens in the service, after all codes are read.
        return eventCodeMgmtService.findEventCodesByRole(clientInfo);
    }

    public List findEventCodesFromSeverity(ClientInfo clientInfo, int pSeverity) throws VCBaseException, RemoteException {
        // The severity is a primitive int, so a null severity cannot be sent and every call
        // filters on some value.
        return eventCodeMgmtService.findEventCodesFromSeverity(clientInfo, pSeverity);
    }

    public EventFileInfo getEventFileInfo(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return eventCodeMgmtService.getEventFileInfo(clientInfo);
    }

    public void removeEventCode(ClientInfo clientInfo, Integer pEventCode) throws VCBaseException, RemoteException {
        // Deletes by numeric code; nothing is returned.
        eventCodeMgmtService.removeEventCode(clientInfo, pEventCode);
    }

    public EventCodeInfo updateEventCode(ClientInfo clientInfo, EventCodeInfo eventCodeInfo) throws VCBaseException, RemoteException {
        // Leaves the stored name key and text key unchanged, whatever the argument holds.
        return eventCodeMgmtService.updateEventCode(clientInfo, eventCodeInfo);
    }
}
