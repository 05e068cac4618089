/*
 * Remote contract of the event viewer bean, implemented by EventLogMgmtBean, which hands each call
 * to EventLogMgmtService.
 */
package com.ibm.bcg.consoleEJB.eventLog.eventLogMgmtEJB;

import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.eventLog.EventLogInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the event viewer management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface EventLogMgmt extends EJBObject {
    /**
     * Only the results of the summary are returned, without the paging state.
     */
    List findDocumentEventSummary(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    EventLogInfo findEvent(ClientInfo clientInfo, String eventId) throws VCBaseException, RemoteException;

    DocumentInfo findEventActivity(ClientInfo clientInfo, String eventId) throws VCBaseException, RemoteException;

    /**
     * EventLogMgmtService answers this call only with a VCBaseException stating that the method is
     * not available.
     */
    List findEventSummary(ClientInfo clientInfo, Timestamp startTime, Timestamp endTime, String partnerIdList, String eventCodeList, int severity, int threshold) throws VCBaseException, RemoteException;

    ResultsList findEvents(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    /**
     * Runs the same search as findEvents, but with every criterion except partners and event name
     * cleared.
     */
    ResultsList findEventsByEventName(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;
}
