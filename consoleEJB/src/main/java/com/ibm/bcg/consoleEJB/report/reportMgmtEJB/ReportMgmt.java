/*
 * Declares the remote calls of the report screens: partner volume, per-partner volume, document
 * latency, I/O performance and paged event and volume summaries. Each call carries the caller's
 * ClientInfo, and most are bounded by a start and end Timestamp. Paged calls take a PagingInfo and
 * return a ResultsList, and the others return a plain List or Hashtable.
 */
package com.ibm.bcg.consoleEJB.report.reportMgmtEJB;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's Report management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface ReportMgmt extends EJBObject {

    /**
     * The threshold caps or filters the partners returned for the time window between startTime
     * and endTime.
     */
    public List findTopPartnerVolume(ClientInfo clientInfo, Timestamp startTime, Timestamp endTime, int threshold) throws VCBaseException, RemoteException;

    /**
     * The partner ids arrive as one String rather than a list, so the caller builds that string
     * before the call.
     */
    public List findVolumeByPartner(ClientInfo clientInfo, String partnerIdList, Timestamp startTime, Timestamp endTime) throws VCBaseException, RemoteException;

    public List getDocLatency(ClientInfo clientInfo, Timestamp startTime, Timestamp endTime) throws VCBaseException, RemoteException;

    /**
     * The caller sets the criteria and page position in pagingInfo, and the ResultsList holds one
     * page.
     */
    public ResultsList getEventSummaryReport(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    /**
     * Returns a Hashtable rather than a List, keyed by whatever the implementation puts in it.
     */
    public Hashtable getIOPerformance(ClientInfo clientInfo, Timestamp startTime, Timestamp endTime) throws VCBaseException, RemoteException;

    /**
     * Works like the event summary but adds detailLevel, which ReportMgmtBean passes on unchanged.
     */
    public ResultsList getVolumeSummaryReport(ClientInfo clientInfo, PagingInfo pagingInfo, int detailLevel) throws VCBaseException, RemoteException;
}
