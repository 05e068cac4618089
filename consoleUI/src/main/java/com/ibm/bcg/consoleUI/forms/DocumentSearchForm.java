package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;
import com.ibm.icu.util.Calendar;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * This class represents the structure of a Document Search action
 * form object
 */
public class DocumentSearchForm extends VCBaseForm 
    implements FormConstants, DocumentConstants {

  // Template string
  public static final String copyright = 
              "Licensed Material - Property of Example Vendor "
            + ", 5724-L68, 5724-L69. "
            + " (C) Copyright Example Vendor 2006,2007 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with "
            + "Example Vendor.";
 // Source Safe Macros
  public static final String SS_NAME         =  "$"  + "Workfile:"
     + " DocumentSearchForm.java $";
  public static final String SS_AUTHOR       =  "$"  + "Author:"
     + " jdoe $";
  public static final String SS_DATE         =  "$"
     + "Date: 11/14/03 11:06a $";
  public static final String SS_VERSION      =  "$"  + "Revision: 13 $";

  // From date/time information
  private String fromDate = "";
  private String fromTime = "";
     
  // To date/time information
  private String toDate = "";
  private String toTime = "";

  // Partner information
  private String[] fromPartner = null;
  private String[] toPartner = null; 

  // Doc/tgt information
  private String searchFor = "";
  private String[] channelStatus = null;

  // Protocol Information
  private String packageId = "";
  /**
   * packageId as it was before the most recent setPackageId call.
   */
  private String oldPackageId = "";
  private String packageName = "";
  private String packageVersion = "";
  private String protocolName = "";
  private String protocolVersion = ""; 
  
  private String searchField1 = "";
  private String searchField2 = "";
  private String searchField3 = "";
  private String searchField4 = "";
  private String searchField5 = "";
  private String searchField6 = "";
  private String searchField7 = "";
  private String searchField8 = "";
  private String searchField9 = "";
  private String searchField10 = "";
  
  private String protocol = "";
  
  // Process Information
  private String processId = "";
  private String processCd = "";
  private String eventCd = "";
  private String processVersion = "";

  // Document Status Selections
  private String[] docStatus = null;

  // Additional fields
  private String docId = "";
  private String refId = "";
  /**
   * The default "RCVDOCTS" is the value buildPagingInfo treats as the single-column sort. reset
   * restores it.
   */
  private String sortBy = "RCVDOCTS";
  private String sortDir = "DESC";

  // Hidden field for Hub Admin
  private String fromPartnerId = "";
  private String toPartnerId = "";

  // Fields to track Hub Owner Search
  private String[] channelPartners = null;
  private String hubPartner = "";
  /**
   * Read only while isHubUser is true. "to" sends the spoke partners as receivers.
   */
  private String directionFlg = "to";
  private String resendIds = "";
  private String destinationType = "";
  private String sourceIP = "";
  /**
   * Set only by setDirectionFlg and cleared only by reset.
   */
  private boolean isHubUser = false;
  private String syncFlg = "";

  // Display paged results
  private String pageSize = "10";
  /**
   * These paging values stay strings for the page but are parsed to Integer in buildPagingInfo.
   */
  private String pageNbr = "1";
  private String jumpPageNbr = "0";
  private String totalRowsNbr = "0";
  private String totalPagesNbr = "0";
  private String scroller = "0";
  private String showCriteria = "show";
  private String mode = "";

  // Hub Owner ID/Partner Name
  private String hubOwnerId = "";

  // Empty array for select box values
  private String[] blank = { "" };

  private String originalFileName = "";

  // Constructor
  public DocumentSearchForm() {
    // no-op
  }

  public String getSyncFlg() {
    return syncFlg;
  }

  public void setSyncFlg(String syncFlg) {
    this.syncFlg = syncFlg;
  }
  
  /**
   *  Return the Package ID
   *  @return  Package ID
  **/
  public String getPackageId() {
    return packageId;
  }    

  /**
   *  Set the Package ID
   *  @param   the Package ID
  **/
  public void setPackageId(String in) {
    // Keeps the value from before the latest call so validate can tell whether the package
    // changed. reset sets both fields to "", so a non-empty id set after a reset always counts as
    // a change.
    oldPackageId = packageId;
    packageId = in;
  }
  /**
   *  Return the Package Name
   *  @return  Package Name
  **/
  public String getPackageName() {
    return packageName;
  }
  
  /**
   *  Set the Package Name
   *  @param   the Package Name
  **/
  public void setPackageName(String in) {
    packageName = in;
  }
  /**
   *  Return the Package version
   *  @return  Package version
  **/
  public String getPackageVersion() {
    return packageVersion;
  }
  
  /**
   *  Set the Package version
   *  @param  the Package version
  **/
  public void setPackageVersion(String in) {
    packageVersion = in;
  }
  
  /** 
   *  Set the Destination Type
   *  @param   the Destination Type 
  **/
  public void setDestinationType(String in) {
    destinationType = in;
  } 

  /** 
   *  Return the Destination Type
   *  @return  the Destination Type     
  **/
  public String getDestinationType() {
    return destinationType;
  }

  /** 
   *  Set the direction of search
   *  @param   the search direction (to|from partner)
  **/
  public void setDirectionFlg(String in) {
    directionFlg = in;
    // Any call, even with the current value, turns on direction handling in getToPartner and
    // getFromPartner. Only reset turns it off.
    isHubUser = true;
  }

  /** 
   *  Return the direction of search
   *  @return  the search direction     
  **/
  public String getDirectionFlg() {
    return directionFlg;
  }

  /** 
   *  Set the hub partner name
   *  @param   the Partner Name 
  **/
  public void setHubPartner(String in) {
    hubPartner = in;
  }

  /** 
   *  Return the Partner Name
   *  @return  the Partner Name   
  **/
  public String getHubPartner() {
    return hubPartner;
  }
  
  
  /**
   * Set the spoke partner values
   * @param the selected spoke partners
  **/
  public void setChannelPartners(String[] in) {
    channelPartners = in;
  }

  /**
   * Return the spoke partner name ids
   * @return the set of selected spoke partner ids
  **/
  public String[] getChannelPartners() {
    return channelPartners;  
  }

  /**
   * Set the hub_owner_id
   * @param the id value
  **/
  public void setHubOwnerId(String in) {
    hubOwnerId = in;
  }

  /**
   * Return the hub_owner id value
   * @return the id value
  **/
  public String getHubOwnerId() {
    return hubOwnerId;
  }

  /** 
   *  Set the Document ID
   *  @param   the document id
  **/
  public void setDocId(String in) {
    docId = in;
  } 

  /** 
   *  Get the Document Id
   *  @return  the document id
  **/
  public String getDocId() {
    return docId;
  }
  
  /** 
   *  Set the Reference ID
   *  @param   the reference id
  **/
  public void setRefId(String in) {
    refId = in;
  } 

  /** 
   *  Get the Reference ID
   *  @return  the reference id
  **/
  public String getRefId() {
    return refId;
  }

  /**
   * Set document status values
   * @param   input   Document Statuses
  **/
  public void setDocStatus(String[] in) {
    docStatus = in;
  }

  /**
   * Return document status values
   * @return  the Document Statuses
  **/
  public String[] getDocStatus() {
    // A null selection returns the shared array { "" } rather than null, so callers always get at
    // least one element. The same instance comes back on every such call.
    if(docStatus == null) {
      return blank;
    } else {
      return docStatus;    
    }
  }

  /**
   * Set the search type value
   * @param    the type (Sender|Receiver|Both)
  **/
  public void setSearchFor(String in) {
    searchFor = in;
  }

  /**
   * Get the search type value
   * @return   the search type
  **/
  public String getSearchFor() {
    return searchFor;
  }

  /**
   * Set the scroller
   * @param   input  the scroller index
  **/
  public void setScroller(String in) {
    scroller = in;
  }

  /**
   * Return the scroller
   * @return  the scroller index
  **/
  public String getScroller() {
    return scroller;
  }

  /**
   * Set jumpPageNbr field value
   * @param input  jumpPageNbr
  **/
  public void setJumpPageNbr(String in) {
    jumpPageNbr = in;
  }

  /**
   * Return jumpPageNbr field value
   * @return jumpPageNbr
  **/
  public String getJumpPageNbr() {
    return jumpPageNbr;
  }

  /**
   * Set totalRowsNbr field value
   * @param input  totalRowsNbr
  **/
  public void setTotalRowsNbr(String in) {
    totalRowsNbr = in;
  }

  /**
   * Return totalRowsNbr field value
   * @return totalRowsNbr
  **/
  public String getTotalRowsNbr() {
    return totalRowsNbr;
  }

  /**
   * Set totalPagesNbr field value
   * @param input  totalPagesNbr
  **/
  public void setTotalPagesNbr(String in) {
    totalPagesNbr = in;
  }

  /**
   * Return totalPagesNbr field value
   * @return totalPagesNbr
  **/
  public String getTotalPagesNbr() {
    return totalPagesNbr;
  }

  /**
   * Set page number field value
   * @param input  page number
  **/
  public void setPageNbr(String in) {
    pageNbr = in;
  }

  /**
   * Return page number field value
   * @return page number
  **/
  public String getPageNbr() {
    return pageNbr;
  }

  /**
   * Set page size field value
   * @param input  page size
  **/
  public void setPageSize(String in) {
    pageSize = in;
  }

  /**
   * Return page size field value
   * @return page size
  **/
  public String getPageSize() {
    return pageSize;
  }

  /**
   * Set sort by field value
   * @param input  sort by
  **/
  public void setSortBy(String in) {
    sortBy = in;
  }

  /**
   * Return sort by field value
   * @return sort by
  **/
  public String getSortBy() {
    return sortBy;
  }

  /**
   * Set sort direction field value
   * @param input  sort direction
  **/
  public void setSortDir(String in) {
    sortDir = in;
  }

  /**
   * Return Sort Direction value
   * @return sort direction
  **/
  public String getSortDir() {
    return sortDir;
  }

  /**
   * Set the process version
   * @param input  process version
  **/
  public void setProcessVersion(String in) {
    processVersion = in;
  }

  /**
   * Return process version
   * @return process version
  **/
  public String getProcessVersion() {
    // "-" counts as no selection and maps to "". The field must not be null.
    if(processVersion.equals("-")) {
      return "";
    } else {
      return processVersion;
    }
  }

  /**
   * Set process ID
   * @param input  process ID
  **/
  public void setProcessId(String in) {
    processId = in;
  }

  /**
   * Return process ID
   * @return process ID
  **/
  public String getProcessId() {
    return processId;
  }
  
  /**
   * Set process CD
   * @param input  process CD
  **/
  public void setProcessCd(String in) {
    processCd = in;
  }

  /**
   * Return process CD
   * @return process CD
  **/
  public String getProcessCd() {
    // "-" counts as no selection and maps to "". The field must not be null.
    if(processCd.equals("-")) {
      return "";
    } else {
      return processCd;
    }
  }

  /**
   * Set protocol Name
   * @param input  protocol Name
  **/
  public void setProtocolName(String in) {
    protocolName = in;
  }

  /**
   * Return protocol Name
   * @return protocol Name
  **/
  public String getProtocolName() {
    return protocolName;
  }

  /**
   * Set protocol Version
   * @param input  protocol Version
  **/
  public void setProtocolVersion(String in) {
    protocolVersion = in;
  }

  /**
   * Return protocol Version
   * @return protocol Version
  **/
  public String getProtocolVersion() {
    return protocolVersion;
  }
  
  /**
   * Set event CD
   * @param input  event CD
  **/
  public void setEventCd(String in) {
    eventCd = in;
  }

  /**
   * Return event CD
   * @return event CD
  **/
  public String getEventCd() {
    return eventCd;
  }

  /**
   * Set protocol ID
   * @param input  protocol ID
  **/
  public void setProtocol(String in) {
    protocol = in;
  }

  /**
   * Return protocol ID
   * @return protocol ID
  **/
  public String getProtocol() {
    return protocol;
  }
  
  /**
   * Set channel status
   * @param input  channel status
  **/
  public void setChannelStatus(String[] in) {
    channelStatus = in;
  }

  /**
   * Return channel statuses
   * @return channel statuses
  **/
  public String[] getChannelStatus() {
    // Same null handling as getDocStatus, returning the shared { "" } array.
    if(channelStatus == null) {
      return blank;
    } else {
      return channelStatus;
    }
  }

  /**
   * Set to partner values
   * @param  input   partners
  **/
  public void setToPartner(String[] in) {
    toPartner = in;
  }

  /**
   * Return partner values
   * @return partner values
  **/
  public String[] getToPartner() {

    // Add direction handling
    if(isHubUser) {
      // For a hub user the field is overwritten on every call, so a value given to setToPartner is
      // discarded. With directionFlg "to" the spoke selections in channelPartners become the
      // receivers. Any other value gives a one-element array holding hubPartner. directionFlg must
      // not be null here.
      if(directionFlg.equals("to")) {
        toPartner = channelPartners;
      } else {
        toPartner = new String[1];
        toPartner[0] = hubPartner;      
      }
    }
    
    if(toPartner == null) {
      return blank;
    } else {
      return toPartner;
    }
  }

  /**
   * Set from partner values
   * @param  input   partners
  **/
  public void setFromPartner(String[] in) {
    fromPartner = in;
  }

  /**
   * Return partner values
   * @return partner values
  **/
  public String[] getFromPartner() {

    // Add direction handling
    if(isHubUser) {
      // Mirror of getToPartner. Only "from" takes channelPartners, so "to" and "from" put the
      // spokes on opposite sides. Any other flag value puts hubPartner on both sides.
      if(directionFlg.equals("from")) {
        fromPartner = channelPartners;
      } else {
        fromPartner = new String[1];
        fromPartner[0] = hubPartner;      
      }
    }
    if(fromPartner == null) {
      return blank;
    } else {
      return fromPartner;
    }
  }

  /**
   * Set To time value
   * @param  input   To Time
  **/
  public void setToTime(String in) {
    toTime = in;
  }

  /**
   * Return To Time
   * @return To Time
  **/
  public String getToTime() {
    // An empty value falls back to the base form's time. A null value is not allowed here.
    if(toTime.equals("")) {
      return super.getToTime();
    } else {
      return toTime;
    }
  }

  /**
   * Set From time value
   * @param  input   From Time
  **/
  public void setFromTime(String in) {
    fromTime = in;
  }

  /**
   * Return From Time
   * @return From Time
  **/
  public String getFromTime() {
    // An empty value falls back to the base form's time. A null value is not allowed here.
    if(fromTime.equals("")) {
      return super.getFromTime();
    } else {
      return fromTime;
    }
  }

  /**
   * Set To date value
   * @param  input   To Date
  **/
  public void setToDate(String in) {
    toDate = in;
  }

  /**
   * Return To date
   * @return To date
  **/
  public String getToDate() {
    if(toDate.equals("")) {
      // An empty end date rebuilds toCalendar at the current time in the form's zone and client
      // locale. Minute and second are set to 59 before the base getter runs, e.g. 14:23:10 becomes
      // 14:59:59. Milliseconds are left as they were.
      toCalendar = 
          Calendar.getInstance(timeZone, clientInfo.getFormatLocale());
      toCalendar.set(Calendar.MINUTE, 59);
      toCalendar.set(Calendar.SECOND, 59);
      return super.getToDate();
    } else {
      return toDate;
    }
  }

  /**
   * Set From Date value
   * @param  input   From Date
  **/
  public void setFromDate(String in) {
    fromDate = in;
  }

  /**
   * Return From Date
   * @return From Date
  **/
  public String getFromDate() {
    if(fromDate.equals("")) {
      // An empty start date rebuilds fromCalendar with minute and second at 0, e.g. 14:23:10
      // becomes 14:00:00, before the base getter runs.
      fromCalendar = 
          Calendar.getInstance(timeZone, clientInfo.getFormatLocale());
      fromCalendar.set(Calendar.MINUTE, 0);
      fromCalendar.set(Calendar.SECOND, 0);
      return super.getFromDate();
    } else {
      return fromDate;
    }  }

  /**
   * Tell jsp what page to show
   * @param   Mode
  **/
  public void setMode(String in) {
    mode = in;
  }

  /**
   * Return "Mode" of action
   * @return "Mode" of action
  **/
  public String getMode() {
    return mode;
  }

  /** 
   * Set the Show Criteria flag
   * @param  Show Criteria flag
  **/
  public void setShowCriteria(String in) {
    showCriteria = in;
  }

  /**
   * Get the Show Criteria flag
   * @return Show Criteria flag
  **/
  public String getShowCriteria() {
    return showCriteria;
  }

  /**
   * Set From Partner ID
   * @param  Input from partner id
  **/
  public void setFromPartnerId(String in) {
    fromPartnerId = in;
  }

  /**
   * Get From Partner Id
   * @return From Partner Id
  **/
  public String getFromPartnerId() {
    return fromPartnerId;
  }

  /**
   * Set To Partner ID
   * @param  Input to Partner ID
  **/
  public void setToPartnerId(String in) {
    toPartnerId = in;
  }

  /**
   * Get To Partner ID
   * @return To Partner ID
  **/
  public String getToPartnerId() {
    return toPartnerId;
  }

  public void setSourceIP(String in) {
    sourceIP = in;
  }

  /**
   * Get source IP
   * @return Source IP 
  **/
  public String getSourceIP() {
    return sourceIP;
  }

  /**
   * Build a paging info from data from form
   * @return PagingInfo object built from data inside of the form
  **/
  public PagingInfo buildPagingInfo() {
    return buildPagingInfo(true);
  }    
  
  /**
   * Build a paging info from data from form
   * @param multiSelectPartners This flag indicates if partner
   * search should be by name or id
   * @return PagingInfo object built from data inside of the form
  **/
  public PagingInfo buildPagingInfo(boolean multiSelectPartners) { 
    // The indices used below run 0 to 20 for searchCols and 0 to 2 for sortCols. A new criterion
    // needs an index that fits these sizes.
    PagingInfo paging = 
        new PagingInfo(3, 21); 

    // Build search info (e.g. all search criteria as 'SearchColInfo's).
    // Start date
    SearchColInfo search = new SearchColInfo("startDate",
                                getSqlTimeStamp(getFromDate(), getFromTime()));
    // getFromDate runs before getFromTime, so when both are empty the calendar rebuilt in
    // getFromDate is in place before the base form's getFromTime is read. The same order holds for
    // the end date below.
    paging.searchCols[0] = search;
   
    // To Date
    search = new SearchColInfo( "EndDate",
                                getSqlTimeStamp(getToDate(), getToTime()));
    paging.searchCols[1] = search;

    // From/To partner
    if(multiSelectPartners) {
      // With multiSelectPartners the partner arrays are used, and for a hub user the partner
      // getters also overwrite fromPartner and toPartner. Otherwise only the single hidden ids are
      // sent.
      search = new SearchColInfo("frPartnerId",
                                    getPartnerSqlString(getFromPartner()));
      paging.searchCols[2] = search;
      search = new SearchColInfo("toPartnerId",
                                    getPartnerSqlString(getToPartner()));
      paging.searchCols[3] = search;
    } else {
      search = new SearchColInfo("frPartnerId",
                                    getFromPartnerId());
      paging.searchCols[2] = search;
      search = new SearchColInfo("toPartnerId",
                                    getToPartnerId());
      paging.searchCols[3] = search;
    }

    // Searchfor; channelstatus; docid; docstatus
    search= new SearchColInfo( "srcTrgFlg",
                                getSearchFor());
    paging.searchCols[4] = search;

    search = new SearchColInfo( "channelStatus", 
                                     getMultipleSqlString(getChannelStatus()));
    paging.searchCols[5] = search;

    search = new SearchColInfo( "docId", 
                                getDocId());
    paging.searchCols[6] = search;

    search = new SearchColInfo( "endStateFlg", 
                                getMultipleSqlString(getDocStatus()));
    paging.searchCols[7] = search;

    // Protocol Info
    search = new SearchColInfo( "protocolId", 
                                getProtocol());
    paging.searchCols[8] = search;
    
    search = new SearchColInfo( "protocolName", 
                                getProtocolName());
    paging.searchCols[9] = search;
    
    // Process CD; Process Version
    search = new SearchColInfo( "processCd",
                                getProcessCd());
    paging.searchCols[10] = search;

    search = new SearchColInfo( "ProcessVer",
                                getProcessVersion());
    paging.searchCols[11] = search;

    // Event CD
    search = new SearchColInfo( "eventCd",
                                getEventCd());
    paging.searchCols[12] = search;    
    
    // Protocol Version 
    search = new SearchColInfo( "protocolVersion",
                                getProtocolVersion());
    paging.searchCols[13] = search;    
    
    // Destination Type
    search = new SearchColInfo( "destinationType",
                                getDestinationType());
    paging.searchCols[14] = search;  
    
    // Reference ID
    search = new SearchColInfo( "docVuid",
                                getRefId());
    paging.searchCols[15] = search;    
    
    // Source IP
    search = new SearchColInfo( "sourceIp",
                                getSourceIP());
    paging.searchCols[16] = search;  
    
    // Package Name search criteria
    search = new SearchColInfo( "packageName",
                                getPackageName());
    paging.searchCols[17] = search;
    
    // Package Version search criteria
    search = new SearchColInfo( "packageVersion",
                                getPackageVersion());
    paging.searchCols[18] = search;
    
    search = new SearchColInfo( "syncFlg", getSyncFlg());
    paging.searchCols[19] = search;
    
    search = new SearchColInfo( "originalFileName", getOriginalFileName());
    paging.searchCols[20] = search;
    
    search = new SearchColInfo( "originalFileName", getOriginalFileName());
    paging.searchCols[20] = search;
    
    
    // Start building sort info
    if(getSortBy().equals("RCVDOCTS")) {
      SortColInfo sort = new SortColInfo("RCVDOCTS", getSortDir());
      paging.sortCols[0] = sort;
    } else {
      // Primary sort
      SortColInfo sort = new SortColInfo(getSortBy(), getSortDir());
      paging.sortCols[0] = sort;

      // Secondary sort
      sort = new SortColInfo("frPartnerName", "ASC");
      paging.sortCols[1] = sort;

      // Tertiary sort
      sort = new SortColInfo("toPartnerName", "ASC");
      paging.sortCols[2] = sort;
    }

    // new Integer throws NumberFormatException on an empty, non-numeric or out-of-int-range
    // string. These fields must hold decimal integers, as their defaults "10", "1" and "0" do.
    paging.pageSizeNbr = new Integer(getPageSize());
    paging.jumpPageNbr = new Integer(getJumpPageNbr());
    paging.pageNbr = new Integer(getPageNbr());
    paging.totalPagesNbr =  new Integer(getTotalPagesNbr());
    paging.totalRowsNbr = new Integer(getTotalRowsNbr());
    paging.scroller = new Integer(getScroller());

    // Return the object
    return paging;
  } 

  /** 
   * Reset the Document Search Form
  **/
  public void reset() {

    // Reset form(s)
    mode = "";
    
    fromDate = "";
    fromTime = "";
    toDate = "";
    toTime = "";
    fromPartner = null;
    toPartner = null;
    searchFor = "";
    channelStatus = null;
    protocolName = "";
    protocol = "";
    processCd = "";
    processId = "";
    processVersion = "";
    eventCd = "";

    docStatus = null;
    docId = "";
    refId = "";
    // reset restores the same defaults as the field initializers. hubOwnerId, showCriteria and
    // resendIds are not touched here and keep their values. The base form is reset last.
    sortBy = "RCVDOCTS";
    sortDir = "DESC";

    fromPartnerId = "";
    toPartnerId = "";
    channelPartners = null;
    hubPartner = "";
    directionFlg = "to";
    isHubUser = false;

    // Display paged results
    pageSize = "10";
    pageNbr = "1";
    jumpPageNbr = "0";
    totalRowsNbr = "0";
    totalPagesNbr = "0";
    scroller = "0";
    destinationType = "";
    sourceIP = "";
    protocolVersion = "";
    packageId="";
    oldPackageId="";
    packageName = "";
    packageVersion = "";
    syncFlg="";
    originalFileName="";
    searchField1 = "";
    searchField2 = "";
    searchField3 = "";
    searchField4 = "";
    searchField5 = "";
    searchField6 = "";
    searchField7 = "";
    searchField8 = "";
    searchField9 = "";
    searchField10 = "";
    // Reset the base form
    super.reset();
  }

  /**
   * Validate the Search Criteria
   * @param   mapping  the mapping
   * @param   request   the http request
   * @return  the Action Errors
  **/
  public ActionErrors validate(
              ActionMapping mapping,
              HttpServletRequest request) {
              
    // create the error
    ActionErrors errors = new ActionErrors();

    // Create validator
    FormDataValidator validator = new FormDataValidator();    
    
    // validate data if mode is 'search'
    // (off of criteria page)
    if(mode.equals("search")) {

      // call validator on from date
      String errMsg =
        validator.validate(clientInfo, fromDate, "date | required");
      // Only mode "search" checks dates and times. The raw fields are checked, not the getters, so
      // an empty value fails "required" here instead of taking the base form's default. Each
      // failure sets showCriteria back to "show".
      if(errMsg != null && !errMsg.equals("")) {
        errors.add("document.error.fromDate",
           new ActionError("attribute.error." + errMsg, 
                           ActionLists.getSampleDate(clientInfo)));
        showCriteria = "show";
      }

      // call validator on to date
      errMsg =
        validator.validate(clientInfo, toDate, "date | required");
      if(errMsg != null && !errMsg.equals("")) {
        errors.add("document.error.toDate",
           new ActionError("attribute.error." + errMsg, 
                           ActionLists.getSampleDate(clientInfo)));
        showCriteria = "show";
      }
    
      // call validator on from time 
      errMsg =
        validator.validate(clientInfo, fromTime, "time | required");
      if(errMsg != null && !errMsg.equals("")) {
        errors.add("document.error.fromTime", 
            new ActionError("attribute.error." + errMsg, 
            ActionLists.getSampleTime(clientInfo)));
        showCriteria = "show";
      }

      // call validator on to time
      errMsg =
        validator.validate(clientInfo, toTime, "time | required");
      if(errMsg != null && !errMsg.equals("")) {
        errors.add("document.error.toTime", 
            new ActionError("attribute.error." + errMsg, 
               ActionLists.getSampleTime(clientInfo)));
        showCriteria = "show";
      }
    } // end if mode is search

    
    // Runs in every mode and even when date errors were found. A package change clears the
    // protocol so a protocol chosen for the old package is not kept.
    if(!oldPackageId.equals(packageId) ){
       this.setProtocol("");
    }
    
    // send error back based on validation
    return errors;
  }

  /**
   *  Return string with data for this object
   *  @return data string
  **/
  public String toString() { 
    return ToString.generate(this);
  }


  public String getResendIds() {
    return resendIds;
  }

  public void setResendIds(String resendIds) {
    this.resendIds = resendIds;
  }
  public String getOriginalFileName() {
    return originalFileName;
  }

  public void setOriginalFileName(String originalFileName) {
    this.originalFileName = originalFileName;
  }

	public String getSearchField1() {
		return searchField1;
	}

	public void setSearchField1(String searchField1) {
		this.searchField1 = searchField1;
	}

	public String getSearchField10() {
		return searchField10;
	}

	public void setSearchField10(String searchField10) {
		this.searchField10 = searchField10;
	}

	public String getSearchField2() {
		return searchField2;
	}

	public void setSearchField2(String searchField2) {
		this.searchField2 = searchField2;
	}

	public String getSearchField3() {
		return searchField3;
	}

	public void setSearchField3(String searchField3) {
		this.searchField3 = searchField3;
	}

	public String getSearchField4() {
		return searchField4;
	}

	public void setSearchField4(String searchField4) {
		this.searchField4 = searchField4;
	}

	public String getSearchField5() {
		return searchField5;
	}

	public void setSearchField5(String searchField5) {
		this.searchField5 = searchField5;
	}

	public String getSearchField6() {
		return searchField6;
	}

	public void setSearchField6(String searchField6) {
		this.searchField6 = searchField6;
	}

	public String getSearchField7() {
		return searchField7;
	}

	public void setSearchField7(String searchField7) {
		this.searchField7 = searchField7;
	}

	public String getSearchField8() {
		return searchField8;
	}

	public void setSearchField8(String searchField8) {
		this.searchField8 = searchField8;
	}

	public String getSearchField9() {
		return searchField9;
	}

	public void setSearchField9(String searchField9) {
		this.searchField9 = searchField9;
	}
}
