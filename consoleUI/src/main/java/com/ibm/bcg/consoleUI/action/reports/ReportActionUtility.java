/*
 * Computes the counts shown on the system summary and activity summary screens and stores them as
 * strings on a SystemSummaryForm. Each count is produced the same way: criteria are set on a
 * search form, the form builds a PagingInfo, the matching UI bean runs the query, and the figure
 * is read from getTotalRowsNbr() on the paging info it returns rather than from the rows returned.
 * Some counts are derived by subtracting earlier counts, so the order of the queries within each
 * method matters. getSystemSummary fills the form passed in as ActionForm; getActivitySummary also
 * narrows every query by the selected partners and protocol/process fields and returns the form it
 * filled.
 */
package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.eventCode.EventCodeConstants;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
import com.ibm.bcg.consoleEJB.report.ReportConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.beans.EventLogUI;
import com.ibm.bcg.consoleUI.beans.RNProcessUI;
import com.ibm.bcg.consoleUI.beans.ReportsUI;
import com.ibm.bcg.consoleUI.forms.DocumentSearchForm;
import com.ibm.bcg.consoleUI.forms.EventLogSearchForm;
import com.ibm.bcg.consoleUI.forms.FormConstants;
import com.ibm.bcg.consoleUI.forms.RNProcessSearchForm;
import com.ibm.bcg.consoleUI.forms.SystemSummaryForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Implementing the constant interfaces lets their constants be used here without qualification.
 */
public final class ReportActionUtility
    implements
        ReportConstants,
        FormConstants,
        DocumentConstants,
        EventLogConstants,
        EventCodeConstants {
    
    public static final String copyright
        = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
    
    /**
     * getSystemSummary retrieve 
     * 1. Total number of events, total counts for each severity type
     * 2. Total number of business process
     * 3. Total number of documents, total number for each status
     * 
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse.
     * @param clientInfo Client Info
     * @throws Exception
     */
    public void getSystemSummary(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws Exception {
        // Any exception from the casts, list loading or queries leaves this method unchanged, so
        // callers see the original exception type.
        try {
            HttpSession session = request.getSession();
            
            //Get Forms
            SystemSummaryForm SSForm
                = (SystemSummaryForm) form;
            // New search forms are created on every call, so criteria from one summary request
            // never leak into the next.
            RNProcessSearchForm processForm
                = new RNProcessSearchForm();
            DocumentSearchForm docForm
                = new DocumentSearchForm();
            EventLogSearchForm EventLogForm
                = new EventLogSearchForm();
            
            //Get Business Beans
            DocumentUI documentUI = new DocumentUI();
            RNProcessUI processUI = new RNProcessUI();
            EventLogUI eventLogUI = new EventLogUI();
            ReportsUI reportsUI = new ReportsUI();
            
            //List of results
            List results = null;
            
            //paging information returned from database queries
            PagingInfo pagingInfo = null;
            
            //Paging Results
            ResultsList resultList = null;
            
            
            // Counters start at zero and are overwritten by each query's total row count; the
            // derived ones are computed from earlier counters below.
            int eventCnt = 0;
            int criticalEventCnt = 0;
            int errorEventCnt = 0;
            int warningCnt = 0;
            int processCnt = 0;
            int totalDocCount = 0;
            int failedDocCount = 0;
            int successDocCount = 0;
            int progressDocCount = 0;
            
            //remove start date/time
            SSForm.setStartDate("");
            SSForm.setEndDate("");
            SSForm.setStartTime("");
            SSForm.setEndTime("");
            
            //Get Refresh Rate List
            ActionLists.getRefreshRateList(clientInfo, session);
            
            //************************** Event Counts ************************
            //Retrieve total number of events, including all severity type
            EventLogForm.setClientInfo(clientInfo);
            // These copy the empty strings set on the summary form just above, so every query in
            // this method receives blank date and time fields.
            EventLogForm.setStartDate(SSForm.getStartDate());
            EventLogForm.setStartTime(SSForm.getStartTime());
            EventLogForm.setEndDate(SSForm.getEndDate());
            EventLogForm.setEndTime(SSForm.getEndTime());
            // The same event form object is reused for all four event queries, so later steps
            // change only the severity and keep every other criterion set here.
            EventLogForm.setSeverity("");
            
            //Get Paging Info
            pagingInfo = EventLogForm.buildPagingInfo();
            //Retrieve Event Log List
            resultList = eventLogUI.getEventLogs(clientInfo,pagingInfo);
            // The returned paging info replaces the one sent in, because only the returned one
            // carries the total row count from the query.
            pagingInfo = resultList.pagingInfo;
            results = resultList.results;
            eventCnt = pagingInfo.getTotalRowsNbr();
            SSForm.setEventCount("" + eventCnt);
            
            //Retrieve total number of critical events
            EventLogForm.setSeverity("9");
            
            //Get Paging Info
            pagingInfo = EventLogForm.buildPagingInfo();
            //Retrieve Event Log List
            resultList = eventLogUI.getEventLogs(clientInfo,pagingInfo);
            pagingInfo = resultList.pagingInfo;
            results = resultList.results;
            // The critical count must be taken before the error and warning counts, because both
            // of those subtract it.
            criticalEventCnt = pagingInfo.getTotalRowsNbr();
            SSForm.setCriticalEventCount("" + criticalEventCnt);
            
            //Retrieve total number of errors
            EventLogForm.setSeverity("6");
            
            //Get Paging Info
            pagingInfo = EventLogForm.buildPagingInfo();
            //Retrieve Event Log List
            resultList = eventLogUI.getEventLogs(clientInfo,pagingInfo);
            pagingInfo = resultList.pagingInfo;
            results = resultList.results;
            // The subtraction treats the "6" query as also counting the events counted under "9";
            // for example, 10 rows for "6" and 4 critical events give 10 - 4 = 6 errors.
            errorEventCnt = pagingInfo.getTotalRowsNbr() - criticalEventCnt;
            SSForm.setErrorEventCount("" + errorEventCnt);
            
            //Retrieve total number of warnings
            EventLogForm.setSeverity("3");
            
            //Get Paging Info
            pagingInfo = EventLogForm.buildPagingInfo();
            //Retrieve Event Log List
            resultList = eventLogUI.getEventLogs(clientInfo,pagingInfo);
            pagingInfo = resultList.pagingInfo;
            results = resultList.results;
            // The "3" query total has both earlier counts removed; for example, 15 rows with 6
            // errors and 4 critical events give 15 - (6 + 4) = 5 warnings.
            warningCnt = pagingInfo.getTotalRowsNbr() - (errorEventCnt + criticalEventCnt);
            SSForm.setWarningEventCount("" + warningCnt);
            
            //************ Business Process Instance Count ********************
            //Retrieve Business Process Instance Count
            processForm.setClientInfo(clientInfo);
            // The process count uses the same blank date and time fields, under the process form's
            // from/to names.
            processForm.setFromDate(SSForm.getStartDate());
            processForm.setFromTime(SSForm.getStartTime());
            processForm.setToDate(SSForm.getEndDate());
            processForm.setToTime(SSForm.getEndTime());
                
            //Get Paging Info
            pagingInfo = processForm.buildPagingInfo();
            //Retrieve Business Process List
            resultList = processUI.getRNProcesses(clientInfo,pagingInfo);
            pagingInfo = resultList.pagingInfo;
            results = resultList.results;
            processCnt = pagingInfo.getTotalRowsNbr();
            SSForm.setProcessCount("" + processCnt);
             
            //************************* Document Counts *********************
            //Retrieve total number of documents, failed, receive in progress
            docForm.reset();
            docForm.setClientInfo(clientInfo);
            docForm.setFromDate(SSForm.getStartDate());
            docForm.setFromTime(SSForm.getStartTime());
            docForm.setToDate(SSForm.getEndDate());
            docForm.setToTime(SSForm.getEndTime());
                
            // Each status filter is a one-element array; the empty string is used for the overall
            // document total, "2" and "1" for the two status-specific counts.
            String[] statusReceive  = {""};
            String[] statusFailed   = {"2"};
            String[] statusSuccess  = {"1"};
            docForm.setDocStatus(statusReceive);
            //Get Paging Info
            pagingInfo = docForm.buildPagingInfo();
            //Retrieve Document List
            resultList = documentUI.getDocuments(clientInfo,pagingInfo);
            pagingInfo = resultList.pagingInfo;
            results = resultList.results;
            // The total must be stored before the status queries run, because the in-progress
            // count below is derived from it.
            totalDocCount = pagingInfo.getTotalRowsNbr();
            SSForm.setDocCount("" + totalDocCount);
                
            //Retrieve total number of FAILED documents
            docForm.setDocStatus(statusFailed);
            //Get Paging Info
            pagingInfo = docForm.buildPagingInfo();
            //Retrieve Document List
            resultList = documentUI.getDocuments(clientInfo,pagingInfo);
            pagingInfo = resultList.pagingInfo;
            results = resultList.results;
            // Only the status array changes between the document queries; the client info and date
            // fields stay as set above.
            failedDocCount = pagingInfo.getTotalRowsNbr();
            SSForm.setFailedDocCount("" + failedDocCount);
                
            //Retrieve total number of SUCCESS documents
            docForm.setDocStatus(statusSuccess);
            //Get Paging Info
            pagingInfo = docForm.buildPagingInfo();
            //Retrieve Document List
            resultList = documentUI.getDocuments(clientInfo,pagingInfo);
            pagingInfo = resultList.pagingInfo;
            results = resultList.results;
            successDocCount = pagingInfo.getTotalRowsNbr();
    
            // Documents in neither counted status are reported as in progress; for example, 100
            // total, 7 failed and 80 successful give 100 - (7 + 80) = 13.
            progressDocCount = totalDocCount - (failedDocCount + successDocCount);
                
            // The success count is stored only here, after the in-progress value that depends on
            // it has been computed.
            SSForm.setSuccessDocCount("" + successDocCount);
            SSForm.setProgressDocCount("" + progressDocCount);
        } 
        catch (Exception e) {
            throw e;
        }
    }
    
    
    /**
     * getActivitySummary retrieves the Activity Summary data for the given criteria.
     * 
     * @param mapping ActionMapping
     * @param SSForm SystemSummaryForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse.
     * @param clientInfo Client Info
     * @throws Exception
     */
    public SystemSummaryForm getActivitySummary(
        ActionMapping mapping,
        SystemSummaryForm SSForm,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws Exception {
        // Same flow as getSystemSummary, but the date and time criteria come from the submitted
        // form instead of being blanked, and each query is also narrowed by partner and by
        // protocol/process fields.
        try {
            HttpSession session = request.getSession();
            
            //Get Forms
            RNProcessSearchForm processForm
                = new RNProcessSearchForm();
            DocumentSearchForm docForm
                = new DocumentSearchForm();
            EventLogSearchForm EventLogForm
                = new EventLogSearchForm();
            
            //Get Business Beans
            RNProcessUI processUI = new RNProcessUI();
            DocumentUI documentUI = new DocumentUI();
            EventLogUI eventLogUI = new EventLogUI();
            
            //List of results
            List results = null;
            
            //paging information returned from database queries
            PagingInfo pagingInfo = null;
            
            //Paging Results
            ResultsList resultList = null;
            
            
            int eventCnt = 0;
            int criticalEventCnt = 0;
            int errorEventCnt = 0;
            int warningCnt = 0;
            int processCnt = 0;
            int totalDocCount = 0;
            int failedDocCount = 0;
            int successDocCount = 0;
            int progressDocCount = 0;
            
           //Get the partners (associated with both from/to)
            String[] partners = SSForm.getFromPartner();
            int cnt = 0;
            // Collects the non-empty entries of both partner arrays; both getFromPartner() and
            // getToPartner() must return non-null arrays with non-null elements, since their
            // length is read and each element is compared.
            Vector vPartners = new Vector();
            
            //From partners
            for (int i = 0; i < partners.length; i++) {
                // Blank entries are skipped, so an empty selection adds nothing to the list.
                if (!partners[i].equals("")) {
                    vPartners.add(partners[i]);                
                }
            }               
            //to partners
            partners = SSForm.getToPartner();
            // To-partners are appended after from-partners, with no duplicate check; for example,
            // from {"A", ""} and to {"B", "A"} give {"A", "B", "A"}.
            for (int i = 0; i < partners.length; i++) {
                if (!partners[i].equals("")) {
                    vPartners.add(partners[i]);                
                }
            }               
            // Copies the collected partners into an array of exactly that size; with no partners
            // selected it is a zero-length array.
            String[] selectedPartners = new String[vPartners.size()];
            for (int i = 0; i < vPartners.size(); i++) {
                selectedPartners[i] = (String)vPartners.get(i);
            }
            //************************** Event Counts ************************
            //Retrieve total number of events, including all severity type
            EventLogForm.setStartDate(SSForm.getStartDate());
            EventLogForm.setStartTime(SSForm.getStartTime());
            EventLogForm.setEndDate(SSForm.getEndDate());
            EventLogForm.setEndTime(SSForm.getEndTime());
            // One combined partner array is used for events, with no separate from/to distinction.
            EventLogForm.setPartners(selectedPartners);
            // The page size is set to "2" on each form, because only the total row count from the
            // paging info is read, not the rows of the page.
            EventLogForm.setPageSize("2");
            EventLogForm.setSeverity("");
                
            //Get Paging Info
            pagingInfo = EventLogForm.buildPagingInfo();
            //Retrieve Event Log List
            resultList = eventLogUI.getEventLogs(clientInfo,pagingInfo);
            pagingInfo = resultList.pagingInfo;
            results = resultList.results;
            eventCnt = pagingInfo.getTotalRowsNbr();
            
            SSForm.setEventCount("" + eventCnt);
                
                
            //************ Business Process Instance Count ********************
            //Retrieve Business Process Instance Count
            processForm.setFromDate(SSForm.getStartDate());
            processForm.setFromTime(SSForm.getStartTime());
            processForm.setToDate(SSForm.getEndDate());
            processForm.setToTime(SSForm.getEndTime());
                
            // The same combined array is set as both the initiating partner and the trading
            // partner.
            processForm.setInitPartner(selectedPartners);
            processForm.setTradingPartner(selectedPartners);
            processForm.setProtocol(SSForm.getProtocol());
            processForm.setProtocolName(SSForm.getProtocolName());
            processForm.setProtocolVersion(SSForm.getProtocolVersion());
            processForm.setProcessCd(SSForm.getProcessCd());
            processForm.setProcessVersion(SSForm.getProcessVersion());
            processForm.setPageSize("2");
                
            //Get Paging Info
            pagingInfo = processForm.buildPagingInfo();
            //Retrieve Business Process List
            resultList = processUI.getRNProcesses(clientInfo,pagingInfo);
            pagingInfo = resultList.pagingInfo;
            results = resultList.results;
            processCnt = pagingInfo.getTotalRowsNbr();
            
            SSForm.setProcessCount("" + processCnt);
            
            //************************* Document Counts *********************
            //Retrieve total number of documents, failed, receive in progress
            
            docForm.reset();
            docForm.setFromDate(SSForm.getStartDate());
            docForm.setFromTime(SSForm.getStartTime());
            docForm.setToDate(SSForm.getEndDate());
            docForm.setToTime(SSForm.getEndTime());
            docForm.setProtocol(SSForm.getProtocol());
            docForm.setProtocolName(SSForm.getProtocolName());
            docForm.setProcessCd(SSForm.getProcessCd());
            docForm.setProcessVersion(SSForm.getProcessVersion());
            docForm.setProtocolVersion(SSForm.getProtocolVersion());
            // Sets the document search mode to "0" for all three document queries, since the form
            // is not reset between them.
            docForm.setSearchFor("0");
            // As for processes, the combined partner array is used as both the from-partner and
            // the to-partner criteria.
            docForm.setFromPartner(selectedPartners);
            docForm.setToPartner(selectedPartners);
            docForm.setPageSize("2");
            String[] statusReceive  = {""};
            String[] statusFailed   = {"2"};
            String[] statusSuccess  = {"1"};
            docForm.setDocStatus(statusReceive);
                
            //Get Paging Info
            pagingInfo = docForm.buildPagingInfo(true);
            //Retrieve Document List
            resultList = documentUI.getDocuments(clientInfo,pagingInfo);
            // Only this first document query builds its paging info with buildPagingInfo(true);
            // the failed and success queries below use the no-argument form.
            pagingInfo = resultList.pagingInfo;
            results = resultList.results;
            totalDocCount = pagingInfo.getTotalRowsNbr();
                
            SSForm.setDocCount("" + totalDocCount);
                
            //Retrieve total number of FAILED documents
            docForm.setDocStatus(statusFailed);
                
            //Get Paging Info
            pagingInfo = docForm.buildPagingInfo();
            //Retrieve Document List
            resultList = documentUI.getDocuments(clientInfo,pagingInfo);
            pagingInfo = resultList.pagingInfo;
            results = resultList.results;
            failedDocCount = pagingInfo.getTotalRowsNbr();
            
            SSForm.setFailedDocCount("" + failedDocCount);
                
            //Retrieve total number of SUCCESS documents
            docForm.setDocStatus(statusSuccess);
                
            //Get Paging Info
            pagingInfo = docForm.buildPagingInfo();
            //Retrieve Document List
            resultList = documentUI.getDocuments(clientInfo,pagingInfo);
            pagingInfo = resultList.pagingInfo;
            results = resultList.results;
            successDocCount = pagingInfo.getTotalRowsNbr();
            
            // Derived as in getSystemSummary; for example, 20 total, 2 failed and 15 successful
            // give 20 - (2 + 15) = 3 in progress.
            progressDocCount = totalDocCount - (failedDocCount + successDocCount);
            
            SSForm.setSuccessDocCount("" + successDocCount);
            SSForm.setProgressDocCount("" + progressDocCount);    
            // Returns the same form object that was passed in, now holding the counts.
            return SSForm;
        } 
        catch (Exception e) {
            throw e;
        }
    }

}
