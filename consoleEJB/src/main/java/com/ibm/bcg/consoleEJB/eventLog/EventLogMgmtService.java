package com.ibm.bcg.consoleEJB.eventLog;

import com.ibm.bcg.consoleEJB.document.DocumentDB;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.eventLog.eventLogMgmtEJB.EventLogMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.List;

/**
 * The event viewer's business logic: searches of the events the gateway logged.
 */
public class EventLogMgmtService extends ServiceBase implements EventLogMgmt {

    public ResultsList findEvents(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        logger.log(getClass(), 3, "findEvents() begin........");
        return new EventLogDB().selectEvents(clientInfo, pagingInfo, false);
    }

    public ResultsList findEventsByEventName(ClientInfo clientInfo, PagingInfo pagingInfo)
        throws VCBaseException, RemoteException {
        logger.log(getClass(), 3, "findEventsByEventName() begin........");
        return new EventLogDB().selectEvents(clientInfo, pagingInfo, true);
    }

    public EventLogInfo findEvent(ClientInfo clientInfo, String eventId) throws VCBaseException, RemoteException {
        return new EventLogDB().selectEvent(clientInfo, eventId);
    }

    public DocumentInfo findEventActivity(ClientInfo clientInfo, String eventId) throws VCBaseException, RemoteException {
        return new EventLogDB().selectEventActivity(clientInfo, eventId);
    }

    /** Not written yet: the volume analysis screens that call it are not in this build's views. */
    /**
     * @return the events of the documents behind a line of the volume report, counted per code
     */
    public List findDocumentEventSummary(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return new DocumentDB().selectFromSummary(clientInfo, pagingInfo, true).results;
    }

    /** Not written yet: no console screen calls it. */
    public List findEventSummary(ClientInfo clientInfo, Timestamp startTime, Timestamp endTime, String partnerIdList,
            String eventCodeList, int severity, int threshold) throws VCBaseException, RemoteException {
        throw notAvailable("findEventSummary");
    }

    private VCBaseException notAvailable(String method) {
        EventInfo event = new EventInfo();
        event.argString = method + " is not available";
        event.generatedBy = getClass().getName();
        return new VCBaseException(event);
    }
}
