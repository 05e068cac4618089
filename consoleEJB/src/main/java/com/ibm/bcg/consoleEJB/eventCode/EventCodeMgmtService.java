/*
 * Implements the EventCodeMgmt operations over EventCodeDB, and EventCodeMgmtBean calls it on
 * behalf of the console. Each database-backed method opens a new EventCodeDB for its call, so
 * nothing is cached between requests. findEventCode and findEventCodesByRole post-process the list
 * that selectEventCodes returns, while getEventFileInfo uses no database at all.
 */
package com.ibm.bcg.consoleEJB.eventCode;

import com.ibm.bcg.consoleEJB.eventCode.eventCodeMgmtEJB.EventCodeMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/**
 * The event code screens' business logic over the gateway's event codes.
 */
public class EventCodeMgmtService extends ServiceBase implements EventCodeMgmt {

    /** The EDI (WDI) event bundles under the console's WEB-INF/locale (LocaleUtils). */
    private static final String EDI_EVENT_NAME_BUNDLE = "bundles/edi-event-name-resource";
    /**
     * Paired with the name bundle; getEventFileInfo returns both paths unchanged.
     */
    private static final String EDI_EVENT_TEXT_BUNDLE = "bundles/edi-event-text-resource";

    public EventCodeInfo createEventCode(ClientInfo clientInfo, EventCodeInfo eventCodeInfo) throws VCBaseException, RemoteException {
        // Logs entry through the logger inherited from ServiceBase before the insert.
        logger.log(getClass(), 3, "createEventCode() begin........");
        return new EventCodeDB().createEventCode(clientInfo, eventCodeInfo);
    }

    public List findAllEventCodes(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return new EventCodeDB().selectEventCodes(clientInfo, null, null, null);
    }

    /**
     * @return the event code, or null if there is none
     */
    public EventCodeInfo findEventCode(ClientInfo clientInfo, Integer pEventCode) throws VCBaseException, RemoteException {
        // Only the first row is used if the procedure returns more than one.
        List list = new EventCodeDB().selectEventCodes(clientInfo, pEventCode, null, null);
        return list.isEmpty() ? null : (EventCodeInfo) list.get(0);
    }

    public List findEventCodesByName(ClientInfo clientInfo, String pFriendlyName) throws VCBaseException, RemoteException {
        return new EventCodeDB().selectEventCodes(clientInfo, null, pFriendlyName, null);
    }

    /**
     * @return the event codes the caller's role may see (ClientInfo.isVisible)
     */
    public List findEventCodesByRole(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        // Reads every code, then filters by role in memory rather than through a procedure
        // parameter.
        List list = new EventCodeDB().selectEventCodes(clientInfo, null, null, null);
        // Removing through the iterator keeps the walk valid, where list.remove inside this loop
        // would throw ConcurrentModificationException. With visibilities 1, 2 and 3 and a caller
        // allowed to see only 1, two entries are removed and one is returned.
        for (Iterator it = list.iterator(); it.hasNext();) {
            if (!clientInfo.isVisible(((EventCodeInfo) it.next()).getVisibility())) {
                it.remove();
            }
        }
        return list;
    }

    public List findEventCodesFromSeverity(ClientInfo clientInfo, int pSeverity) throws VCBaseException, RemoteException {
        // The int is boxed so that the procedure filters on it; a severity with no codes yields an
        // empty list.
        return new EventCodeDB().selectEventCodes(clientInfo, null, null, Integer.valueOf(pSeverity));
    }

    public EventFileInfo getEventFileInfo(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        // Neither the caller nor the database is consulted, so every call returns the same two
        // constant paths.
        EventFileInfo info = new EventFileInfo();
        info.setWdiEventNameResourceBundlePath(EDI_EVENT_NAME_BUNDLE);
        info.setWdiEventTextResourceBundlePath(EDI_EVENT_TEXT_BUNDLE);
        return info;
    }

    public void removeEventCode(ClientInfo clientInfo, Integer pEventCode) throws VCBaseException, RemoteException {
        new EventCodeDB().deleteEventCode(clientInfo, pEventCode);
    }

    public EventCodeInfo updateEventCode(ClientInfo clientInfo, EventCodeInfo eventCodeInfo) throws VCBaseException, RemoteException {
        logger.log(getClass(), 3, "updateEventCode() begin........");
        return new EventCodeDB().updateEventCode(clientInfo, eventCodeInfo);
    }
}
