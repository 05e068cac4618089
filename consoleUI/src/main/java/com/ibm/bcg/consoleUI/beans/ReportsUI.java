package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.report.ReportConstants;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.List;

/**
 * Proxy for use with the BCG web enterprise console.<br>
 * The purpose of this class is to provide a more stable interface 
 * for the BCGWEB console.  Calls to the corresponding functionality
 * are proxied through the GUI objects.  By doing so, any changes to the
 * EJB interface are isolated to this level of the application.  
 */
public class ReportsUI extends BaseUI implements ReportConstants {
    

   public static final String copyright = "Licensed Material - "
         + "Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. "
         + "US Government Users Restricted Rights - Use, duplication or disclosure "
         + "restricted by GSA ADP Schedule Contract with Example Corp.";

    public static String
    SS_NAME    = "$Workfile: ReportsUI.java $",
    SS_AUTHOR  = "$Author: Jdoe $",
    SS_DATE    = "$Date: 10/10/03 7:54p $",
    SS_VERSION = "$Revision: 4 $";
    
    /**
     * Proxy method to obtain a volume summary report for the configured audit level.
     * @param clientInfo - Client context information.
     * @param pagingInfo - Paging context information.
     * @param detailLevel - Detail custom level indicator.
     * @return <code>ResultsList</code> including SummaryVolumeInfo objects inside.
     * @throws Exception
     */
    public ResultsList getVolumeSummary(ClientInfo clientInfo, PagingInfo pagingInfo, int detailLevel) throws Exception {
        try {
            ResultsList ret = null;
                
            // reportMgmt is created on first use and kept for later calls.
            if (reportMgmt == null)
                initReportMgmt();

            // detailLevel is passed through unchanged, with no range check at this level.
            ret = reportMgmt.getVolumeSummaryReport(clientInfo, pagingInfo, detailLevel);

            localizeInfoDescription(clientInfo, ret); 
            return ret;
        } catch (Exception e) {
            // The error is logged with the method name and then rethrown unchanged, so callers
            // still see the original exception.
            logger.log(this.getClass(), 1, "In getVolumeSummary(): " + e);
            throw e;
        }
    }
    
    /**
     * Proxy method to obtain an event summary report for the configured audit level.
     * @param clientInfo - Client context information.
     * @param pagingInfo - Paging context information.
     * @return <code>ResultsList</code> including SummaryEventInfo objects inside.
     * @throws Exception
     */
    public ResultsList getEventSummary(ClientInfo clientInfo, PagingInfo pagingInfo) throws Exception {
        try {
            ResultsList ret = null;
                
            if (reportMgmt == null)
                initReportMgmt();

            ret = reportMgmt.getEventSummaryReport(clientInfo, pagingInfo);

            localizeInfoDescription(clientInfo, ret); 
            return ret;
        } catch (Exception e) {
            logger.log(this.getClass(), 1, "In getEventSummary(): " + e);
            throw e;
        }
    }

    /**
     * Proxy method to obtain a volume analysis report for the configured audit level.
     * @param clientInfo - Client context information.
     * @param pagingInfo - Paging context information.
     * @param detailLevel - Detail custom level indicator.
     * @return <code>ResultsList</code> including KpiVolumeInfo objects inside.
     * @throws Exception
     */
    public ResultsList getVolumeAnalsysis(ClientInfo clientInfo, PagingInfo pagingInfo, int detailLevel) throws Exception {
        try {
            ResultsList ret = null;
                
            if (reportMgmt == null)
                initReportMgmt();

            ret = reportMgmt.getVolumeSummaryReport(clientInfo, pagingInfo, detailLevel);

            localizeInfoDescription(clientInfo, ret); 
            return ret;
        } catch (Exception e) {
            logger.log(this.getClass(), 1, "In getVolumeAnalsysis(): " + e);
            throw e;
        }
    }

    /**
     * Proxy method to obtain the partners with the highest amount of volume.
     * @param clientInfo - Client context information.
     * @param startTime - Starting time range.
     * @param endTime - Ending time range.
     * @param threshold - Quantity of partner volume to return.
     * @return List including PartnerVolume objects inside.
     * @throws Exception
     */
    public List getTopPartnerVolume(ClientInfo clientInfo, Timestamp startTime, Timestamp endTime, int threshold) throws Exception {
        try {
            List ret = null;
                
            if (reportMgmt == null)
                initReportMgmt();

            // threshold is passed straight through as the number of partners to return. Zero or
            // negative values are not checked here.
            ret = reportMgmt.findTopPartnerVolume(clientInfo, startTime, endTime, threshold);

            localizeInfoDescription(clientInfo, ret);
            return ret;
        } catch (Exception e) {
            logger.log(this.getClass(), 1, "In getTopPartnerVolume(): " + e);
            throw e;
        }
    }

    /**
     * Proxy method to obtain the partner volume for the given partners.
     * @param clientInfo - Client context information.
     * @param partnerIdList - List of BB Ids for which volume information should be returned.
     * @param startTime - Starting time range.
     * @param endTime - Ending time range.
     * @return List including PartnerVolume objects inside.
     * @throws Exception
     */
    public List getVolumeByPartner(ClientInfo clientInfo, String partnerIdList, Timestamp startTime, Timestamp endTime) throws Exception {
        try {
            List ret = null;
                
            if (reportMgmt == null)
                initReportMgmt();

            // partnerIdList is a single String rather than a List. Its format is whatever
            // findVolumeByPartner parses, and it is passed on untouched.
            ret = reportMgmt.findVolumeByPartner(clientInfo, partnerIdList, startTime, endTime);

            localizeInfoDescription(clientInfo, ret);
            return ret;
        } catch (Exception e) {
            logger.log(this.getClass(), 1, "In getVolumeByPartner(): " + e);
            throw e;
        }
    }
    
    /**
     * Proxy method to see document latency report.
     * @param clientInfo - Client context information.
     * @param startTime - Starting time range.
     * @param endTime - Ending time range.
     * @return List including Document latency (MessageInfo) objects inside.
     * @throws Exception
     */
    public List getDocLatency(ClientInfo clientInfo, Timestamp startTime, Timestamp endTime) throws Exception {
        try {
            List ret = null;
                
            if (reportMgmt == null)
                initReportMgmt();

            // The start and end times are not checked here. A null or reversed range reaches
            // reportMgmt as given.
            ret = reportMgmt.getDocLatency(clientInfo, startTime, endTime);

            localizeInfoDescription(clientInfo, ret);
            return ret;
        } catch (Exception e) {
            logger.log(this.getClass(), 1, "In getDocLatency(): " + e);
            throw e;
        }
    }
    
    /**
     * Proxy method to see document I/O performance report.
     * @param clientInfo - Client context information.
     * @param startTime - Starting time range.
     * @param endTime - Ending time range.
     * @return Hashtable with list of ressources (ResourceInfo) inside
     * @throws Exception
     */
    public Hashtable getIOPerformance(ClientInfo clientInfo, Timestamp startTime, Timestamp endTime) throws Exception {
        try {
            if (reportMgmt == null)
                initReportMgmt();

            // This is the only report here returned without localizeInfoDescription, so the
            // Hashtable comes back exactly as reportMgmt built it.
            return reportMgmt.getIOPerformance(clientInfo, startTime, endTime);
        } catch (Exception e) {
            logger.log(this.getClass(), 1, "In getIOPerformance(): " + e);
            throw e;
        }
    }
}
