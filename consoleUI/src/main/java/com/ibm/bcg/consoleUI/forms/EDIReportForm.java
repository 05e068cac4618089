/*
 * Holds the criteria, paging and sort state of an EDI report search as a Struts form and turns
 * them into a PagingInfo in buildPagingInfo. The date and time getters fall back to the inherited
 * getters when their fields are empty, first setting the inherited fromCalendar or toCalendar.
 * Calling setDirectionFlg switches on a hub mode in which getFromPartner and getToPartner
 * overwrite the partner arrays with channelPartners or hubPartner, depending on direction.
 * validate checks the four raw date and time fields, and reset restores every field to its
 * starting value and turns hub mode off.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;
import com.ibm.icu.util.Calendar;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * EDIReportForm.java
 *
 * Struts ActionForm object for Reports page
 *
 */

public class EDIReportForm extends VCBaseForm implements FormConstants, DocumentConstants {

public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " + 
   "(C) Copyright IBM Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - " +
   "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

/**
 * In hub mode the partner name arrays are overwritten by getFromPartner and getToPartner, so a
 * value given to the setter survives only while isHubUser is false.
 */
private String[] fromPartner;
private Integer[] fromPartnerId;
private String[] toPartner;
private Integer[] toPartnerId;
	private String vuid;
	private String fromDate 		= "";
	private String toDate    		= "";
	private String fromTime 		= "";
	private String toTime   		= "";
	private String packageName 		= "";
	private String packageVersion 	= "";
	private String packageId 		= "";
	private String protocolName 	= "";
	private String protocolVersion 	= "";
	private String protocolId 		= "";
	private String docTypeName 		= "";
	private String docTypeVersion 	= "";
	private String docTypeId 		= "";
	private String docTimestamp;
	private String interchangeControlNumber;
	private String groupControlNumber;
	private String transactionControlNumber;
	private String statusCode;
	private String statusText;
	private String expectedTimestamp;
	private String overdueTime;
	private String searchForSourceOrTarget;
	
	/**
	 * validate sets this back to "show" whenever a date or time check fails.
	 */
	private String showCriteria="show";

	/**
	 * These paging values are kept as strings and parsed with new Integer in buildPagingInfo, so
	 * each must hold a decimal integer by then.
	 */
	private String pageSize          = "10";
	private String pageNbr           = "1";
	private String jumpPageNbr       = "0";
	private String totalRowsNbr      = "0";
	private String totalPagesNbr     = "0";
	private String scroller          = "0";
	private String mode              = "readonly";
	
	private String sortBy;  
	private String sortDir;

  private String ignoreIds;
  
  /**
   * In hub mode this array becomes the partner list for the side named by directionFlg, and the
   * other side gets the single hubPartner.
   */
  private String[] channelPartners=null;
  private String hubPartner="";
  /**
   * Only "from" and "to" are compared; any other value makes both partner getters return the
   * single hubPartner. It must be non-null once hub mode is on, because equals is called on it.
   */
  private String directionFlg="to";
  /**
   * Only setDirectionFlg sets this to true and only reset clears it.
   */
  private boolean isHubUser=false;
  
  //****************************************************************************
  //*  accessor methods for the hub/community user
  //**************************************************************************** 
  public String[] getChannelPartners() {
		return channelPartners;
  }
  public void setChannelPartners(String[] partners) {
		channelPartners = partners;
  }
  public String getHubPartner() {
		return hubPartner;
  }
  public void setHubPartner(String partner) {
		hubPartner = partner;
  }
  public String getDirectionFlg() {
		return directionFlg;
  }
  public void setDirectionFlg(String direction) {
		directionFlg = direction;
		// Any call to this setter turns on hub mode, whatever direction value it receives.
		isHubUser = true;
  }
  
  /**
   * Returned in place of a null partner array, so callers get a one-element array holding an empty
   * string rather than null.
   */
  private final String[] blank={""};
	
	/**
	 * @return Returns the sortBy.
	 */
	@Override
	public String getSortBy() {
		return this.sortBy;
	}
	/**
	 * @param sortBy The sortBy to set.
	 */
	@Override
	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}
	
	/**
	 * @return Returns the sortDir.
	 */
	@Override
	public String getSortDir() {
		return this.sortDir;
	}
	/**
	 * @param sortDir The sortDir to set.
	 */
	@Override
	public void setSortDir(String sortDir) {
		this.sortDir = sortDir;
	}
	
	/**
	 * @return String
	 */
	@Override
	public String getFromDate() {
		
		// An empty or null fromDate sets fromCalendar to now, in timeZone with the client format
		// locale, moved back one day before delegating. For example, the 15th becomes the 14th; on
		// the 1st, day 0 rolls back to the last day of the previous month because the calendar is
		// lenient by default. The field itself stays empty.
		if (this.fromDate == null || this.fromDate.equals("") ) {
	        fromCalendar = Calendar.getInstance(timeZone, clientInfo.getFormatLocale());
	        fromCalendar.set(Calendar.DAY_OF_MONTH, fromCalendar.get(Calendar.DAY_OF_MONTH)-1);
	         
		    return super.getFromDate();
	    }
		else {
			return this.fromDate;
		}
	}
	/**
	 * @param fromDate The fromDate to set.
	 */
	@Override
	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}
  /**
   * @return String
   */
  @Override
  public String getFromTime() {
    // Unlike getFromDate there is no null check, so fromTime must be non-null here; an empty value
    // defers to the inherited getter.
    if (this.fromTime.equals("") ) {
        return super.getFromTime();
    }
    else  {
      return this.fromTime;
    }
  }
  /**
   * @param fromTime The fromTime to set.
   */
  @Override
  public void setFromTime(String fromTime) {
    this.fromTime = fromTime;
  }
  	/**
	 * @return String
	 */
	@Override
	public String getToDate() {
		//default to the current time with minutes and seconds set to 59
		if (this.toDate.equals("") ) {
              // For example, a current time of 14:23:10 becomes 14:59:59 on toCalendar; the hour
              // and date are left as they are.
              toCalendar = Calendar.getInstance(timeZone, clientInfo.getFormatLocale());
              toCalendar.set(Calendar.MINUTE, 59);
              toCalendar.set(Calendar.SECOND, 59);

               return super.getToDate();
	    }
		else {
			return this.toDate;
		}
	}
	/**
	 * @param toDate The toDate to set.
	 */
	@Override
	public void setToDate(String toDate) {
		this.toDate = toDate;
	}
	
	/**
	 * @return String
	 */
	@Override
	public String getToTime() {
		
		// As with getFromTime, toTime must be non-null; empty defers to the inherited getter.
		if (this.toTime.equals("") )
			return super.getToTime();
		else
		    return this.toTime;
	}
	/**
	 * @param toTime The toTime to set.
	 */
	public void setToTime(String toTime) {
	    this.toTime = toTime;
	}
  	/**
	 * @return String
	 */
	public String getDocTimestamp() {
		return this.docTimestamp;
	}
	/**
	 * @param docTimestamp The docTimestamp to set.
	 */
	public void setDocTimestamp(String docTimestamp) {
		this.docTimestamp = docTimestamp;
	}
	
	/**
	 * @return String
	 */
	public String getExpectedTimestamp() {
		return this.expectedTimestamp;
	}
	/**
	 * @param expectedTimestamp The expectedTimestamp to set.
	 */
	public void setExpectedTimestamp(String expectedTimestamp) {
		this.expectedTimestamp = expectedTimestamp;
	}
	
  	/**
	 * @return Integer[]
	 */
	public Integer[] getFromPartnerId() {
		return this.fromPartnerId;
	}
	/**
	 * @param fromPartnerId The fromPartnerId to set.
	 */
	public void setFromPartnerId(Integer[] fromPartnerId) {
		this.fromPartnerId = fromPartnerId;
	}
		
	
  	/**
	 * @return String[]
	 */
  	public String[] getFromPartner() {
   
    // With direction "from", fromPartner becomes the channelPartners array itself; with any other
    // direction it becomes a new one-element array holding hubPartner. Either way the value from
    // setFromPartner is replaced.
    if (isHubUser) {
      if (directionFlg.equals("from"))
         fromPartner = channelPartners;
      else {
			  fromPartner = new String[1];
		    fromPartner[0] = hubPartner;
      }
    }
		
    // A null array, including a null channelPartners in hub mode, yields the shared blank array.
    if (fromPartner == null)
			return blank;
		else
		   return this.fromPartner;
  }	
	/**
	 * @param fromPartner The fromPartner to set.
	 */
  public void setFromPartner(String[]  fromPartner) {
    this.fromPartner = fromPartner;
  } 
	/**
	 * @return String
	 */
	public String getGroupControlNumber() {
		return this.groupControlNumber;
	}
	/**
	 * @param groupControlNumber The groupControlNumber to set.
	 */
	public void setGroupControlNumber(String groupControlNumber) {
		this.groupControlNumber = groupControlNumber;
	}
	
	/**
	 * @return String
	 */
	public String getInterchangeControlNumber() {
		return this.interchangeControlNumber;
	}
	/**
	 * @param interchangeControlNumber The interchangeControlNumber to set.
	 */
	public void setInterchangeControlNumber(String interchangeControlNumber) {
		this.interchangeControlNumber = interchangeControlNumber;
	}

  	/**
	 * @return String
	 */
	public String getOverdueTime() {
		return this.overdueTime;
	}
	/**
	 * @param overdueTime The overdueTime to set.
	 */
	public void setOverdueTime(String overdueTime) {
		this.overdueTime = overdueTime;
	}

  	/**
	 * @return String
	 */
	public String getStatusCode() {
		return this.statusCode;
	}
	/**
	 * @param statusCode The statusCode to set.
	 */
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	
  	/**
	 * @return String
	 */
	public String getStatusText() {
		return this.statusText;
	}
	/**
	 * @param statusText The statusText to set.
	 */
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

  	/**
	 * @return Integer[]
	 */
	public Integer[] getToPartnerId() {
		return this.toPartnerId;
	}
	/**
	 * @param toPartnerId The toPartnerId to set.
	 */
	public void setToPartnerId(Integer[] toPartnerId) {
		this.toPartnerId = toPartnerId;
	}
		
  	/**
	 * @return String[]
	 */
	public String[] getToPartner() {
      // Mirrors getFromPartner: direction "to" takes channelPartners, and any other direction
      // takes a one-element array of hubPartner.
      if (isHubUser) {
        if (directionFlg.equals("to"))
           toPartner = channelPartners;
        else {
			    toPartner = new String[1];
		      toPartner[0] = hubPartner;
        }
      }	

     if (toPartner == null)
       return blank;
     else		
		  return this.toPartner;
	}
	/**
	 * @param toPartner The toPartner to set.
	 */
	public void setToPartner(String[] toPartner) {
		this.toPartner = toPartner;
	}

  	/**
	 * @return String
	 */
	public String getTransactionControlNumber() {
		return this.transactionControlNumber;
	}
	/**
	 * @param transactionControlNumber The transactionControlNumber to set.
	 */
	public void setTransactionControlNumber(String transactionControlNumber) {
		this.transactionControlNumber = transactionControlNumber;
	}

  	/**
	 * @return String
	 */
	public String getVuid() {
		return this.vuid;
	}
	/**
	 * @param vuid The vuid to set.
	 */
	public void setVuid(String vuid) {
		this.vuid = vuid;
	}

  	/**
	 * @return String
	 */
	public String getShowCriteria() {
		return this.showCriteria;
	}
	/**
	 * @param showCriteria The showCriteria to set.
	 */
	public void setShowCriteria(String showCriteria) {
		this.showCriteria = showCriteria;
	}
		
  	/**
	 * @return String
	 */
	@Override
	public String getJumpPageNbr() {
		return this.jumpPageNbr;
	}
	
	/**
	 * @param jumpPageNbr The jumpPageNbr to set.
	 */
	@Override
	public void setJumpPageNbr(String jumpPageNbr) {
		this.jumpPageNbr = jumpPageNbr;
	}
	
  	/**
	 * @return String
	 */
	@Override
	public String getPageNbr() {
		return this.pageNbr;
	}
	
	/**
	 * @param pageNbr The pageNbr to set.
	 */
	@Override
	public void setPageNbr(String pageNbr) {
		this.pageNbr = pageNbr;
	}
	
  	/**
	 * @return String
	 */
	@Override
	public String getPageSize() {
		return this.pageSize;
	}
	
	/**
	 * @param pageSize The pageSize to set.
	 */
	@Override
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	
  	/**
	 * @return String
	 */
	@Override
	public String getScroller() {
		return this.scroller;
	}
	
	/**
	 * @param scroller The scroller to set.
	 */
	@Override
	public void setScroller(String scroller) {
		this.scroller = scroller;
	}
	
  	/**
	 * @return String
	 */
	@Override
	public String getTotalPagesNbr() {
		return this.totalPagesNbr;
	}
	
	/**
	 * @param totalPagesNbr The totalPagesNbr to set.
	 */
	@Override
	public void setTotalPagesNbr(String totalPagesNbr) {
		this.totalPagesNbr = totalPagesNbr;
	}
	
  	/**
	 * @return String
	 */
	@Override
	public String getTotalRowsNbr() {
		return this.totalRowsNbr;
	}
	
	/**
	 * @param totalRowsNbr The totalRowsNbr to set.
	 */
	@Override
	public void setTotalRowsNbr(String totalRowsNbr) {
		this.totalRowsNbr = totalRowsNbr;
	}
	
  	/**
	 * @return String
	 */
	@Override
	public String getMode() {
		return this.mode;
	}
	
	/**
	 * @param mode The mode to set.
	 */
	@Override
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	/**
	 * @return String
	 */
	public String getSearchForSourceOrTarget() {
		return this.searchForSourceOrTarget;
	}
	public void setSearchForSourceOrTarget(String s) {
		this.searchForSourceOrTarget = s;
	}

	/**
	 * Returns the form to its starting state, with two differences from the field initialisers:
	 * the string criteria that start as null become empty strings, and the sort becomes "" with
	 * direction "DESC".
	 */
	@Override
	public void reset() {
		fromPartner = null;
    fromPartnerId = null;
		toPartner = null;
    toPartnerId = null;
		vuid = "";
		packageName = "";
		protocolName = "";
		docTypeName = "";
		packageVersion = "";
		protocolVersion = "";
		docTypeVersion = "";
		packageId = "";
		protocolId = "";
		docTypeId = "";
		toDate = "";
		fromDate = "";
		toTime = "";
		fromTime = "";
		docTimestamp = "";
		interchangeControlNumber = "";
		groupControlNumber = "";
		transactionControlNumber = "";
		statusCode = "";
		statusText = "";
		expectedTimestamp = "";
		overdueTime = "";
		searchForSourceOrTarget = "";
		
		showCriteria="show";
	
		pageSize          = "10";
		pageNbr           = "1";
		jumpPageNbr       = "0";
		totalRowsNbr      = "0";
		totalPagesNbr     = "0";
		scroller          = "0";
		mode              = "readonly";
	
		sortBy = "";
		sortDir = "DESC";
        channelPartners = null;
        hubPartner = "";
        directionFlg="to";
        // With hub mode off, the partner getters return whatever setFromPartner and setToPartner
        // stored, or blank.
        isHubUser = false;
	}
	
	/**
	 * Build a PagingInfo object from the ActionForm values.
	 * @return PagingInfo object
	 */
	public PagingInfo buildPagingInfo() {
		// Uses the partner name arrays, including any hub-mode override, rather than the Integer
		// id arrays.
		return buildPagingInfo(true);
	}
	/**
	 * Fills fixed slots of the PagingInfo arrays: search slots 0 to 4, 8, 10, 11, 13, 15, 17 and
	 * 18, and sort slot 2. Every other slot is left as the PagingInfo constructor made it.
	 */
	public PagingInfo buildPagingInfo(boolean anyId) {
	    PagingInfo pagingInfo = new PagingInfo(3, 21);
		SearchColInfo col = null;

		// Goes through the getters rather than the fields, so empty dates and times are replaced
		// by the inherited defaults before getSqlTimeStamp combines each date with its time.
		col = new SearchColInfo("startDate", getSqlTimeStamp(getFromDate(), getFromTime()));
	    pagingInfo.searchCols[0] = col;

    	col = new SearchColInfo("EndDate", getSqlTimeStamp(getToDate(), getToTime()));
	    pagingInfo.searchCols[1] = col;
	    
    // When anyId is true, the partner names pass through getPartnerSqlString. When it is false,
    // the raw Integer id arrays are sent instead, and the hub-mode override is not applied because
    // the name getters are never called.
    if (anyId) {
		  col = new SearchColInfo("frPartnerId", getPartnerSqlString(getFromPartner()));
      pagingInfo.searchCols[2] = col;

		  col = new SearchColInfo("toPartnerId", getPartnerSqlString(getToPartner()));
      pagingInfo.searchCols[3] = col;
    }
    else {
      col = new SearchColInfo("frPartnerId", getFromPartnerId());
      pagingInfo.searchCols[2] = col;

      col = new SearchColInfo("toPartnerId", getToPartnerId());
      pagingInfo.searchCols[3] = col;
    }
    
		col = new SearchColInfo("srcTrgFlg", getSearchForSourceOrTarget());
	    pagingInfo.searchCols[4] = col;

		col = new SearchColInfo("packageName", getPackageName());
	    pagingInfo.searchCols[17] = col;
	    
		col = new SearchColInfo("packageVersion", getPackageVersion());
	    pagingInfo.searchCols[18] = col;

		// The "protocolId" key receives the protocol name, and further down "processCd" receives
		// the document type name. The separate id fields packageId, protocolId and docTypeId are
		// not sent.
		col = new SearchColInfo("protocolId", getProtocolName());
	    pagingInfo.searchCols[8] = col;
	    
		col = new SearchColInfo("protocolVersion", getProtocolVersion());
	    pagingInfo.searchCols[13] = col;
	    
		col = new SearchColInfo("processCd", getDocTypeName());
	    pagingInfo.searchCols[10] = col;
	    
		col = new SearchColInfo("ProcessVer", getDocTypeVersion());
	    pagingInfo.searchCols[11] = col;
	    
		col = new SearchColInfo("docVuid", getVuid());
	    pagingInfo.searchCols[15] = col;

		// The sort column and direction come from the form, so after reset this is "" with "DESC".
		SortColInfo sort = new SortColInfo(getSortBy(), getSortDir());
	    pagingInfo.sortCols[2] = sort;
	    
	    // Each string is parsed here; a value such as "" or "abc" would throw
	    // NumberFormatException out of this method. getScroller is overridden in this class, so it
	    // reads the local scroller field.
	    pagingInfo.pageSizeNbr = new Integer(getPageSize());  
	    pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr()); 
	    pagingInfo.pageNbr = new Integer(getPageNbr());     
	    pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
	    pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());   
	    pagingInfo.scroller = new Integer(getScroller());        
	    
		return pagingInfo;
	}
	

	public String getIgnoreIds() {
		return this.ignoreIds;
    }
  	public void setIgnoreIds(String s) {
  		this.ignoreIds = s;
  	}
	  
	/**
	 * Checks the raw fromDate, toDate, fromTime and toTime fields, not the defaulting getters, so
	 * an empty field fails the "required" rule even though its getter would supply a value. The
	 * mapping and request are not read.
	 */
	public ActionErrors validate( ActionMapping mapping, HttpServletRequest request ) {
	    ActionErrors errors = new ActionErrors();
	    FormDataValidator v = new FormDataValidator();
	    
		try {
			// validate dates and times
			String errMsg = v.validate(clientInfo, fromDate, "date | required");
			// A null or empty message means the value passed. Otherwise the message becomes the
			// suffix of the key "attribute.error.", and a sample date in the client's format is
			// passed as the argument.
			if ( errMsg != null && ! errMsg.equals("") ) {
				errors.add("document.error.fromDate", new ActionError("attribute.error." + errMsg, ActionLists.getSampleDate(clientInfo)) );
		        showCriteria="show";
			}
			errMsg = v.validate(clientInfo, toDate, "date | required");
			if ( errMsg != null && ! errMsg.equals("") ) {
				errors.add("document.error.toDate", new ActionError("attribute.error." + errMsg, ActionLists.getSampleDate(clientInfo)) );
			    showCriteria="show";
			}
			
			errMsg = v.validate(clientInfo, fromTime, "time | required");
			if ( errMsg != null && ! errMsg.equals("") ) {
				// Time errors carry a sample time instead of a sample date, in the client's
				// format.
				errors.add("document.error.fromTime", new ActionError("attribute.error." + errMsg, ActionLists.getSampleTime(clientInfo)) );
	            showCriteria="show";
			}
			errMsg = v.validate(clientInfo, toTime, "time | required");
			if ( errMsg != null && ! errMsg.equals("") ) {
				errors.add("document.error.toTime", new ActionError("attribute.error." + errMsg, ActionLists.getSampleTime(clientInfo)) );
	            showCriteria="show";
			}
			
		}
		catch(Exception e) {
			// Any exception from the validator is printed and swallowed, so the method returns
			// only the errors added before the failure.
			System.out.println("ERROR in EDIReportForm.validate():" + e);
		}
	    
	    return errors;
	}
	
	public String getDocTypeId() {
		return docTypeId;
	}

	public void setDocTypeId(String string) {
		docTypeId = string;
	}

	public String getDocTypeName() {
		return docTypeName;
	}

	public void setDocTypeName(String string) {
		docTypeName = string;
	}

	public String getDocTypeVersion() {
		return docTypeVersion;
	}

	public void setDocTypeVersion(String string) {
		docTypeVersion = string;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String string) {
		packageId = string;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String string) {
		packageName = string;
	}

	public String getPackageVersion() {
		return packageVersion;
	}

	public void setPackageVersion(String string) {
		packageVersion = string;
	}

	public String getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(String string) {
		protocolId = string;
	}

	public String getProtocolName() {
		return protocolName;
	}

	public void setProtocolName(String string) {
		protocolName = string;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(String string) {
		protocolVersion = string;
	}

}
