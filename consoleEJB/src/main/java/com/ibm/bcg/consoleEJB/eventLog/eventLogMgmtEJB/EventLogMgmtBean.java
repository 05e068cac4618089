/*
 * Exposes the event viewer's remote methods by delegating to the EventLogMgmtService the bean
 * owns. It adds no checks, logging or transaction handling of its own. Each method returns what
 * the service returns and lets its exceptions pass through, so behaviour changes belong in the
 * service, not here.
 */
package com.ibm.bcg.consoleEJB.eventLog.eventLogMgmtEJB;

import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.eventLog.EventLogInfo;
import com.ibm.bcg.consoleEJB.eventLog.EventLogMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.List;

/**
 * Session bean of the event viewer: forwards every call unchanged to one EventLogMgmtService.
 */
public class EventLogMgmtBean extends SessionBeanBase {
    /**
     * Returned by getModule, which the SessionBeanBase subclass overrides.
     */
    private final static String MODULE = "adminConsole.EventLogBean";

    /**
     * Created with the bean instance and reused for all of its calls. The service keeps no
     * per-call fields and builds a new EventLogDB for each query.
     */
    private EventLogMgmtService eventLogMgmtService = new EventLogMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * The service keeps only the results list from DocumentDB's summary and drops its paging data.
     */
    public List findDocumentEventSummary(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return eventLogMgmtService.findDocumentEventSummary(clientInfo, pagingInfo);
    }

    public EventLogInfo findEvent(ClientInfo clientInfo, String eventId) throws VCBaseException, RemoteException {
        return eventLogMgmtService.findEvent(clientInfo, eventId);
    }

    public DocumentInfo findEventActivity(ClientInfo clientInfo, String eventId) throws VCBaseException, RemoteException {
        return eventLogMgmtService.findEventActivity(clientInfo, eventId);
    }

    /**
     * Always ends in a VCBaseException, because the service throws one for this method.
     */
    public List findEventSummary(ClientInfo clientInfo, Timestamp startTime, Timestamp endTime, String partnerIdList,
            String eventCodeList, int severity, int threshold) throws VCBaseException, RemoteException {
        return eventLogMgmtService.findEventSummary(clientInfo, startTime, endTime, partnerIdList, eventCodeList, severity,
                threshold);
    }

    public ResultsList findEvents(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return eventLogMgmtService.findEvents(clientInfo, pagingInfo);
    }

    /**
     * Differs from findEvents only in that the service asks EventLogDB for the name-only search.
     */
    public ResultsList findEventsByEventName(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return eventLogMgmtService.findEventsByEventName(clientInfo, pagingInfo);
    }
}
