/*
 * Struts form bean for a volume analysis report that holds the search criteria, paging state,
 * refresh settings and per-status result totals. buildPagingInfo turns the criteria into a
 * PagingInfo with thirteen search columns and one ascending sort column. validate checks the four
 * date and time inputs only while mode is "search". Setting the hub partner, channel partners or
 * direction flag switches the partner getters to values derived from those fields. reset restores
 * most fields to defaults so the bean can be reused between requests.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.report.ReportConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Constants from FormConstants and ReportConstants are inherited through the implements clause,
 * and clientInfo, the timestamp helpers and the date and time fallbacks come from VCBaseForm.
 */
public class VolumeAnalysisResultsForm extends VCBaseForm implements FormConstants, ReportConstants{
    public static final String copyright = "Licensed Material - Property of Examplesoft " + ", 5724-E75, 5724-E87. " + "(C) Copyright Examplesoft Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted "
            + "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";
    
    public static String SS_NAME = "$ Workfile:  $";

    public static String SS_AUTHOR = "$ Author:  $";

    public static String SS_DATE = "$ Date:  $";

    public static String SS_VERSION = "$ Revision:  $";
    
    // Inputs
    private String fromDate = "";
    /**
     * An empty string in any of the four date and time fields makes its getter fall back to the
     * superclass value, so a blank entry is not passed on as blank.
     */
    private String fromTime = "";
    private String toDate = "";
    private String toTime = "";
    /**
     * Null partner arrays are reported as the one-element blank array, so pages always receive an
     * array to iterate.
     */
    private String[] fromPartner = null;
    private String[] toPartner = null;
    private String fromPartnerName = "";
    private String toPartnerName = "";
    private String fromPartnerId = "";
    private String toPartnerId = "";
    /**
     * Sent unchanged as the srcTrgFlg search column.
     */
    private String searchFor = "0";
    private String[] channelStatus = null;
    private String channelEnable = "";
    private String[] docStatus = null;
    private String channelName = "";
    private String protocol = "0";
    private String protocolName ="";
    private String protocolVersion = "";
    private String processCd = "";
    private String processVersion ="";
    private String eventCd ="";
    
    /**
     * Refresh settings are only stored and returned here; reset puts them back to "20" and "off".
     */
    private String refreshRate = "20";
    private String refreshMode = "off";
    
    /**
     * Passed straight to the single sort column in buildPagingInfo, always in ascending order.
     */
    private String sortBy = "frProcessCd";
    private String pageSize = "10";
    private String pageNbr = "1";
    private String jumpPageNbr = "0";
    private String totalRowsNbr = "0";
    private String totalPagesNbr = "0";
    private String scroller = "0";
    /**
     * Shared fallback returned by the array getters in place of null; every such getter returns
     * this same instance.
     */
    private String[] blank = {""};
    private String mode = "";
    
    private String showCriteria = "show";
    
    /**
     * Result counts filled in by the caller after the search; reset leaves them, channelEnable,
     * currDate and currTime unchanged.
     */
    private int receivedTotal = 0;
    private int inProgressTotal = 0;
    private int failedTotal = 0;
    private int successfulTotal = 0;
    
    private String currDate = "";
    private String currTime = "";
    
    /**
     * channelPartners, hubPartner and directionFlg together produce the from and to partner arrays
     * once isHpSet is true.
     */
    private String[] channelPartners = null; 
    private String hubPartner = "";
    private String directionFlg = "to";
    /**
     * Turns true as soon as any of the three hub-partner setters runs, and only reset turns it
     * back to false.
     */
    private boolean isHpSet = false;
    
    private String destinationType = "";
    
    public void setDestinationType (String in) {destinationType = in;}
    public String getDestinationType () {return destinationType;}
    
    /**
     * Any value other than "to" or "from" makes both partner getters return the hub partner alone.
     */
    public void setDirectionFlg (String in){ 
        directionFlg = in;
        isHpSet = true;
    }
    public String getDirectionFlg (){return directionFlg;}
    
    public void setHubPartner (String in){ 
        hubPartner = in;
        isHpSet = true;
    }
    public String getHubPartner (){return hubPartner;}
    
    public void setChannelPartners (String[] in){ 
        channelPartners = in;
        isHpSet = true;
    }
    public String[] getChannelPartners (){return channelPartners;}
    
    public void setDocStatus (String[] in) {docStatus = in;}
    /**
     * Returns blank rather than null when no status was submitted.
     */
    public String[] getDocStatus() {
        if (docStatus == null) return blank;
        return docStatus;
    }
    
    public void setRefreshMode(String in) {refreshMode = in;}
    public String getRefreshMode () {return refreshMode;}
    
    public void setRefreshRate (String in) {refreshRate = in;}
    public String getRefreshRate () {return refreshRate;}
    
    public void setSearchFor(String in) {searchFor = in;}
    public String getSearchFor() {return searchFor;}
    
    @Override
    public void setScroller(String in) {scroller = in;}
    @Override
    public String getScroller() {return scroller;}
    
    @Override
    public void setJumpPageNbr(String in) {jumpPageNbr = in;}
    @Override
    public String getJumpPageNbr() {return jumpPageNbr;}
    
    @Override
    public void setPageNbr(String in) {pageNbr = in;}
    @Override
    public String getPageNbr() {return pageNbr;}
    
    @Override
    public void setPageSize(String in) {pageSize = in;}
    @Override
    public String getPageSize() {return pageSize;}
    
    @Override
    public void setTotalRowsNbr(String in) {totalRowsNbr = in;}
    @Override
    public String getTotalRowsNbr() {return totalRowsNbr;}
    
    @Override
    public void setTotalPagesNbr(String in) {totalPagesNbr = in;}
    @Override
    public String getTotalPagesNbr() {return totalPagesNbr;}
    
    @Override
    public void setSortBy(String in) {sortBy = in;}
    @Override
    public String getSortBy() {return sortBy;}
    
    public void setEventCd(String in) {eventCd = in;}
    public String getEventCd() {return eventCd;}
    
    public void setProcessVersion(String in) {processVersion = in;}
    public String getProcessVersion() {return processVersion;}
    
    public void setProcessCd(String in) {processCd = in;}
    public String getProcessCd() {return processCd;}
                    
    public void setProtocol (String in) {protocol = in;}
    public String getProtocol () {return protocol;}
    
    public void setProtocolName (String in) {protocolName = in;}
    public String getProtocolName() {return protocolName;}
    
    public void setProtocolVersion(String in) {protocolVersion = in;}
    public String getProtocolVersion() {return protocolVersion;}
      
    public void setChannelStatus(String[] in) {channelStatus = in;}
    public String[] getChannelStatus() {
        if (channelStatus == null) return blank;
        return channelStatus;
    }  
    
    public void setChannelEnable(String in) {channelEnable = in;}
    public String getChannelEnable() {return channelEnable;}  
    
    public void setChannelName(String in) {channelName = in;}
    public String getChannelName() {return channelName;}
    
    public void setToPartner(String[] in) {toPartner = in;}
    /**
     * When isHpSet is true, the stored array is overwritten on every call, so a value from
     * setToPartner is replaced; directionFlg must not be null here because equals is called on it.
     * Example: directionFlg "to", channelPartners {"A","B"}, hubPartner "H" gives {"A","B"} here
     * and {"H"} from getFromPartner.
     */
    public String[] getToPartner() {
        if (isHpSet) {
            if (directionFlg.equals("to")) toPartner = channelPartners;
            else {toPartner = new String [1]; toPartner[0] = hubPartner;}
        }
        if (toPartner == null) return blank;
        return toPartner;
    }
    
    public void setFromPartner(String[] in) {fromPartner = in;}
    /**
     * Mirrors getToPartner with the roles swapped: with directionFlg "from" the channel partners
     * become the senders, otherwise a new one-element array holding hubPartner replaces
     * fromPartner.
     */
    public String[] getFromPartner() {
        if (isHpSet) {
            if (directionFlg.equals("from")) fromPartner = channelPartners;
            else {fromPartner = new String[1]; fromPartner[0] = hubPartner;}
        }
        if (fromPartner == null) return blank;
        return fromPartner;
    }
    
    public void setFromPartnerName(String in) {fromPartnerName = in;}
    public String getFromPartnerName() {return fromPartnerName;}
    
    public void setToPartnerName(String in) {toPartnerName = in;}
    public String getToPartnerName() {return toPartnerName;}
    
    public void setFromPartnerId (String in) {fromPartnerId = in;}
    public String getFromPartnerId() {return fromPartnerId;}
    
    public void setToPartnerId(String in) {toPartnerId = in;}
    public String getToPartnerId() {return toPartnerId;}
    
    public void setToTime (String in) {toTime = in;}
    @Override
    public String getToTime(){
        // Only the empty string triggers the fallback; a null toTime would fail on equals.
        if (toTime.equals("")) return super.getToTime();
        return toTime;
    }
    
    @Override
    public void setFromTime(String in) {fromTime = in;}
    @Override
    public String getFromTime() {
        if (fromTime.equals("")) return super.getFromTime();
        return fromTime;
    }
    
    @Override
    public void setToDate(String in) {toDate = in;}
    @Override
    public String getToDate() {       
        if (toDate.equals("")) return super.getToDate();
        return toDate;
    }
    
    @Override
    public void setFromDate (String in) {fromDate = in;}
    @Override
    public String getFromDate() {
        if (fromDate.equals("")) return super.getFromDate();
        return fromDate;
    }
    
    public void setShowCriteria(String in){ showCriteria = in;}    
    public String getShowCriteria() {return showCriteria;}  
   
    @Override
    public void setMode (String in){ mode = in;}    
    @Override
    public String getMode (){ return mode;}   
    
    public void setReceivedTotal (int in) { receivedTotal = in;} 
    public int getReceivedTotal () {return receivedTotal;}
    
    public void setInProgressTotal (int in) { inProgressTotal = in;} 
    public int getInProgressTotal () {return inProgressTotal;}
    
    public void setFailedTotal (int in) { failedTotal= in;} 
    public int getFailedTotal () {return failedTotal;}
    
    public void setSuccessfulTotal (int in) { successfulTotal = in;} 
    public int getSuccessfulTotal () {return successfulTotal;}
    
    public void setCurrDate (String in){ currDate = in;}
    public String getCurrDate (){return currDate;}
    
    public void setCurrTime(String in){ currTime = in;}
    public String getCurrTime(){return currTime;}
    
    /**
     * Reads every criterion through its getter, so empty dates and times already carry the
     * superclass defaults when they reach getSqlTimeStamp.
     */
    public PagingInfo buildPagingInfo(){
        // Search slots 0 to 12 and sort slot 0 are filled below, so the arrays built from the
        // arguments 1 and 13 must have at least those sizes.
        PagingInfo pagingInfo = new PagingInfo(1,13);
        // build search field list
        SearchColInfo info = new SearchColInfo("startDate",getSqlTimeStamp(getFromDate(),getFromTime()));
        // The start timestamp is combined from the from date and from time; the end timestamp
        // below is built the same way from the to values.
        pagingInfo.searchCols[0] = info;
        info = new SearchColInfo("EndDate",getSqlTimeStamp(getToDate(),getToTime()));
        pagingInfo.searchCols[1] = info;
        info = new SearchColInfo("frPartnerId",getFromPartnerId());   
        pagingInfo.searchCols[2] = info;
        info = new SearchColInfo("toPartnerId",getToPartnerId());   
        pagingInfo.searchCols[3] = info;
        info = new SearchColInfo("srcTrgFlg",getSearchFor());   
        pagingInfo.searchCols[4] = info;
        // The channel status array goes through getMultipleSqlString, and an unset status arrives
        // as the blank array rather than null.
        info = new SearchColInfo("enableFlg",getMultipleSqlString(getChannelStatus()));   
        pagingInfo.searchCols[5] = info;
        info = new SearchColInfo("protocolVersion",getProtocolVersion());   
        pagingInfo.searchCols[6] = info;
        info = new SearchColInfo("protocolName",getProtocolName());   
        pagingInfo.searchCols[7] = info;
        info = new SearchColInfo("protocolId",getProtocol());   
        pagingInfo.searchCols[8] = info;
        info = new SearchColInfo("processCd",getProcessCd());   
        pagingInfo.searchCols[9] = info;
        info = new SearchColInfo("ProcessVer",getProcessVersion());   
        pagingInfo.searchCols[10] = info;
        info = new SearchColInfo("eventCd",getEventCd());   
        pagingInfo.searchCols[11] = info;
        info = new SearchColInfo("destinationType",getDestinationType());   
        pagingInfo.searchCols[12] = info;
                
        // build sort field list
        SortColInfo sort = new SortColInfo(getSortBy(),"ASC");
        // Only one sort column is used, and the direction is fixed at ascending.
        pagingInfo.sortCols[0] = sort;
        
        // Integer parsing throws NumberFormatException for non-numeric paging strings, for example
        // an empty page size; "10" becomes 10.
        pagingInfo.pageSizeNbr = new Integer(getPageSize());    
        pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());
        pagingInfo.pageNbr = new Integer(getPageNbr());
        
        return pagingInfo;
    }
    
    /**
     * Clears criteria, paging and hub-partner state so the next request starts fresh; isHpSet
     * returns to false, so the partner getters go back to the stored arrays.
     */
    @Override
    public void reset(){
        // Emptying the date and time fields makes their getters return the superclass defaults
        // again.
        fromDate = "";
        fromTime = "";
        toDate = "";
        toTime = "";
        fromPartner = null;
        toPartner = null;
        fromPartnerName = "";
        toPartnerName = "";
        fromPartnerId = "";
        toPartnerId = "";
        searchFor = "0";
        refreshRate = "20";
        refreshMode = "off";
        channelStatus = null;
        channelName = "";
        protocol = "0";
        protocolName ="";
        protocolVersion = "";
        processCd = "0";
        processVersion ="";
        eventCd ="";
        sortBy = "frPartnerName";
        pageSize = "10";
        pageNbr = "0";
        jumpPageNbr = "0";
        totalRowsNbr = "0";
        totalPagesNbr = "0";
        scroller = "0";
        mode = "";
        showCriteria = "show";
        docStatus = null;
        channelPartners = null; 
        hubPartner = "";
        directionFlg = "to";
        isHpSet = false;
        destinationType = "";
    }
        
    /**
     * Validate form fields.
     * 
     * @param mapping struts action mapping
     * @param request httpserv request object
     *   
     * @return ActionErrors object  
     */ 
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {    
        // Errors collect in one ActionErrors, so a request with several bad fields reports all of
        // them at once.
        ActionErrors errors = new ActionErrors();
        String errMsg = null;
        FormDataValidator validator = new FormDataValidator();
        
        // Other modes skip validation entirely; after a failure mode becomes "failed", so calling
        // validate again does not repeat the checks.
        if (mode.equals("search")){ 
            // The raw field is checked rather than getFromDate, so an empty entry fails "required"
            // even though the getter would supply a default.
            errMsg = validator.validate(clientInfo,fromDate,"date | required");
           if (errMsg != null && !errMsg.equals("")){
               errors.add("report.error.fromDate", new ActionError("attribute.error." + errMsg,ActionLists.getSampleDate(clientInfo)));
               // Marking the mode as failed and showing the criteria lets the page redisplay the
               // search inputs with the error.
               mode = "failed";
               showCriteria = "show";
           }
           errMsg = validator.validate(clientInfo,toDate,"date | required");
           if (errMsg != null&& !errMsg.equals("")){
               errors.add("report.error.toDate", new ActionError("attribute.error." + errMsg,ActionLists.getSampleDate(clientInfo)));
               mode = "failed";
               showCriteria = "show";
          }
           errMsg = validator.validate(clientInfo,fromTime ,"time | required");
           if (errMsg != null && !errMsg.equals("")){
               errors.add("report.error.fromTime", new ActionError("attribute.error." + errMsg, ActionLists.getSampleTime(clientInfo)));
               mode = "failed";
               showCriteria = "show";
           }
           errMsg = validator.validate(clientInfo,toTime,"time | required");
           if ((errMsg != null) && !errMsg.equals("")){
               errors.add("report.error.toTime", new ActionError("attribute.error." + errMsg, ActionLists.getSampleTime(clientInfo)));
               mode = "failed";
               showCriteria = "show";
           }          
        } 
        // An empty ActionErrors means the search criteria passed, or that no search was requested.
        return errors;
    }
}
