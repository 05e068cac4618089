package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.rnProcess.RNProcessConstants;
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
 * This object represents the form bean for the RN process search page handling
 * 
 */

public class RNProcessSearchForm extends VCBaseForm implements
		   FormConstants, RNProcessConstants, DocumentConstants   {
	
    public static final String copyright =
    "Licensed Material - Property of Sample Vendor. " + 
    "(C) Copyright Sample Vendor - All Rights Reserved. " + 
    "Restricted Rights - Use, duplication or disclosure " + 
    "restricted by contract with Sample Vendor.";
    
    public static String SS_NAME = "$ Workfile:  $" ;
	public static String SS_AUTHOR = "$ Author:  $" ;
	public static String SS_DATE = "$ Date:  $";
	public static String SS_VERSION = "$ Revision:  $";

    /**
     * This is passed unchanged as search slot 11 by buildPagingInfo.
     */
    private String syncFlg = "";	
	public String getSyncFlg() {
		return syncFlg;
	}
	public void setSyncFlg(String syncFlg) {
		this.syncFlg = syncFlg;
	}
	/** Package Id input by the Partner */
	private String  packageId = "";
	private String  oldPackageId = "";
	private String fromDate = "";
    private String fromTime = "";
    private String toDate = "";
    private String toTime = "";
    private String [] initPartner = null;
    private String [] tradingPartner = null;
    private String searchFor = "";
    private String channelStatus = "";
    private String initBusinessId = "";
    private String protocolName = "";
    private String protocolVersion = "";
    private String protocol = "";
    private String processCd = "";
    private String processId = "";
    private String processVersion = "";
    private String processStatus = "";
    private String processInstanceId = "";
    private String refId = "";
    private String sortBy = "RCVDOCTS";
    private String sortDir = "DESC";
    private String pageSize = "10";
    private String pageNbr = "1";
    private String jumpPageNbr = "0";
    private String totalRowsNbr = "0";
    private String totalPagesNbr = "0";
    private String scroller = "0";
    private String showCriteria = "show";
    private String mode = "";
    private String hubOwnerId = "";
    /**
     * The partner getters return this in place of null. It holds one empty entry, so loops over
     * the result run once and match neither "all" nor "allCManagers". The same array instance is
     * returned each time.
     */
    private String[] blank = {""};
    
    private String initPartnerName =  "";
    private String tradingPartnerName = "";
    private String[] channelPartners = null;
    private String hubPartner = "";
    private String directionFlg = "from";
    private boolean isHubUser = false;
    private String destinationType = "";
    
	/**
	 * This method is used to get packageId.
	 * @return packageId
	 */
	public String getPackageId() {
		return packageId;
	}
	
	/**
	 * This method is used to set packageId, remembering the previous value.
	 * @param in
	 */
	public void setPackageId(String in) {
		// The previous value is kept so validate() can tell whether the package changed since the
		// last set and clear the protocol.
		oldPackageId = packageId;
		packageId = in;
	}
	
    /**
	 * This method is used to set destination type.
     * @param in
	 */
	public void setDestinationType(String in) {
		destinationType = in;
	}
	
	/**
	 * This method is used to get Destination Type. 
     * @return destinationType
	 */
	public String getDestinationType() {
		return destinationType;
	}
	
    /**
	 * This method is used to set tradingPartnerName.
     * @param in
	 */
	public void setTradingPartnerName(String in) {
		tradingPartnerName = in;
	}
	
	/**
	 * This method is used to get tradingPartnerName. 
     * @return tradingPartnerName
	 */
	public String getTradingPartnerName() {
		return tradingPartnerName;
	}
	
    /**
	 * This method is used to set initPartnerName.
     * @param in
	 */
	public void setInitPartnerName(String in) {
		initPartnerName = in;
	}
	
	/**
	 * This method is used to get initPartnerName. 
     * @return initPartnerName
	 */
	public String getInitPartnerName() {
		return initPartnerName;
	}
	
	
    /**
	 * This method is used to set directionFlg.
     * @param in
	 */
	public void setDirectionFlg(String in) {
		directionFlg = in;
		// Setting any direction, even the default "from", turns on hub-user mode. From then on
		// both partner getters ignore their own fields until reset() clears the flag.
		isHubUser = true;
	}
	
	/**
	 * This method is used to get directionFlg. 
     * @return directionFlg
	 */
	public String getDirectionFlg() {
		return directionFlg;
	}
	
	 /**
	 * This method is used to set hubPartner.
     * @param in
	 */
	public void setHubPartner(String in) {
		hubPartner = in;
	}
	
	/**
	 * This method is used to get hubPartner. 
     * @return hubPartner
	 */
	public String getHubPartner() {
		return hubPartner;
	}

    /**
	 * This method is used to set ChannelPartners.
     * @param in
	 */
	public void setChannelPartners(String [] in) {
		channelPartners = in;
	}
	
	/**
	 * This method is used to get ChannelPartners. 
     * @return ChannelPartners
	 */
	public String [] getChannelPartners() {
		return channelPartners;
	}
	
	
    /**
	 * This method is used to set Initial Business Id
     * @param in
	 */
	public void setInitBusinessId(String in) {
		this.initBusinessId = in;
	}
	
	/**
	 * This method is used to get Business Id 
     * @return Business Id
	 */
	public String getInitBusinessId() {
		return initBusinessId;
	}
	
	 /**
	 * This method is used to set hubOwnerId.
     * @param in
	 */
	public void setHubOwnerId(String in) {
		hubOwnerId = in;
	}
	
	/**
	 * This method is used to get hubOwnerId. 
     * @return hubOwnerId
	 */
	public String getHubOwnerIdId() {
		return hubOwnerId;
	}
	/**
	 * This method is used to set processInstanceId.
	 * @param in
	 */
	public void setProcessInstanceId(String in) {
		processInstanceId = in;
	}
	
	/**
	 * This method is used to get processInstanceId. 
	 * @return processInstanceId
	 */
	public String getProcessInstanceId() {
		return processInstanceId;
	}
	
	/**
	 * This method is used to set refId.
	 * @param in
	 */
	public void setRefId(String in) {
		refId = in;
	}
	
	/**
	 * This method is used to get refId. 
	 * @return refId
	 */
	public String getRefId() {
		return refId;
	}
	
	/**
	 * This method is used to set processstatus.
	 * @param in
	 */
	
	public void setProcessStatus(String in) {
		processStatus = in;
	}
	
	
	/**
	 * This method is used to get processstatus. 
	 * @return processstatus
	 */
	public String getProcessStatus() {
		return processStatus;
	}
	
	
	/**
	 * This method is used to set searchFor.
	 * @param in
	 */
	public void setSearchFor(String in) {
		this.searchFor = in;
	}
	
	/**
	 * This method is used to get searchFor. 
	 * @return searchFor
	 */
	public String getSearchFor() {
		return searchFor;
	}
	
	/**
	 * This method is used to set scroller.
	 * @param in
	 */
	public void setScroller(String in) {
		this.scroller = in;
	}
	
	/**
	 * This method is used to get scroller.  
	 * @return scroller
	 */
	public String getScroller() {
		return scroller;
	}
	
	/**
	 * This method is used to set jumpPageNbr.
	 * @param in
	 */
	public void setJumpPageNbr(String in) {
		this.jumpPageNbr = in;
	}
	
	/**
	 * This method is used to get jumpPageNbr.  
	 * @return jumpPageNbr
	 */
	public String getJumpPageNbr() {
		return jumpPageNbr;
	}
	
	/**
	 * This method is used to set totalRowsNbr.
	 * @param in
	 */
	public void setTotalRowsNbr(String in) {
		this.totalRowsNbr = in;
	}
	
	/**
	 * This method is used to get totalRowsNbr. 
	 * @return totalRowsNbr
	 */
	public String getTotalRowsNbr() {
		return totalRowsNbr;
	}
	
	/**
	 * This method is used to set totalPagesNbr.
	 * @param in
	 */
	public void setTotalPagesNbr(String in) {
		this.totalPagesNbr = in;
	}
	
	/**
	 * This method is used to get totalPagesNbr.  
	 * @return totalPagesNbr
	 */
	public String getTotalPagesNbr() {
		return totalPagesNbr;
	}
	
	/**
	 * This method is used to set pageNbr.
	 */
	public void setPageNbr(String in) {
		pageNbr = in;
	}
	
	/**
	 * This method is used to get pageNbr. 
	 */
	public String getPageNbr() {
		return pageNbr;
	}
	
	/**
	 * This method is used to set pageSize.
	 */
	public void setPageSize(String in) {
		pageSize = in;
	}
	
	/**
	 * This method is used to get pageSize. 
	 */
	public String getPageSize() {
		return pageSize;
	}
	
	/**
	 * This method is used to set sort by attribute
	 */
	public void setSortBy(String in) {
		sortBy = in;
	}
	
	/**
	* This method is used to get attribute to sort by 
	*/
	public String getSortBy() {
		return sortBy;
	}
	
	/**
	 * This method is used to set the direction of the sort
	 */
	public void setSortDir(String in) {
		sortDir = in;
	}
	
	/**
	* This method is used to get the direction of the sort 
	*/
	public String getSortDir() {
		return sortDir;
	}
	
	/**
	 * This method is used to set processVersion.
	 * @param in
	 */
	public void setProcessVersion(String in) {
		processVersion = in;
	}
	
	/**
	 * This method is used to get processVersion. 
	 * @return processVersion
	 */
	public String getProcessVersion() {
		return processVersion;
	}
	
	/**
	 * This method is used to set processId.
	 * @param in
	 */
	public void setProcessId(String in) {
		processId = in;
	}
	
	/**
	 * This method is used to get processId. 
	 * @return processId
	 */
	public String getProcessId() {
		return processId;
	}
	
	/**
	 * This method is used to set processCd.
	 * @param in
	 */
	public void setProcessCd(String in) {
		processCd = in;
	}
	
	/**
	 * This method is used to get processCd. 
	 * @return processCd
	 */
	public String getProcessCd() {
		return processCd;
	}
	
	/**
	 * This method is used to set protocolName.
	 * @param in
	 */
	public void setProtocolName(String in) {
		protocolName = in;
	}
	
	/**
	 * This method is used to get protocolName. 
	 * @return protocolName
	 */
	public String getProtocolName() {
		return protocolName;
	}
	
	/**
	 * This method is used to set protocolVersion.
	 * @param in
	 */
	public void setProtocolVersion(String in) {
		protocolVersion = in;
	}
	
	/**
	 * This method is used to get protocolVersion. 
	 * @return protocolVersion
	 */
	public String getProtocolVersion() {
		return protocolVersion;
	}
	
	/**
	 * This method is used to set protocol.
	 * @param in
	 */
	public void setProtocol(String in) {
		protocol = in;
	}
	
	/**
	 * This method is used to get protocol. 
	 * @return protocol
	 */
	public String getProtocol() {
		return protocol;
	}
	
	
	/**
	 * This method is used to set channelStatus.
	 * @param in
	 */
	
	public void setChannelStatus(String in) {
		channelStatus = in;
	}
	
	
	/**
	 * This method is used to get channelStatus.
	 * @return channelStatus
	 */ 
	public String getChannelStatus() {
		return channelStatus;
	}
	
	 /**
	 * This method is used to set initPartner. 
	 * 
	 * @param in init partner
	 */
	public void setInitPartner(String [] in) {
		initPartner = in;
	}
	
	/**
	 * This method is used to get initPartner.
	 * 
	 * @return init partner
	 */
	public String [] getInitPartner() {
		// When a direction has been set, the initiating partners are rebuilt on every call.
		// Direction "to" takes channelPartners; any other value gives a one-element array holding
		// hubPartner. Whatever setInitPartner stored is then overwritten. A null result is
		// replaced by blank, so callers always receive an array.
		if(isHubUser) {
		    if(directionFlg.equals("to")) {
		        initPartner = channelPartners;
		    } else {
		        initPartner = new String[1];
		        initPartner[0] = hubPartner;
		    }
		}
		if (initPartner == null) return blank;
		return initPartner;	
	}
	
	/**
	 * This method is used to set destination partner
	 * 
	 * @param in destination Partner
	 */
	public void setTradingPartner(String [] in) {
		tradingPartner = in;
	}
	
	/**
	 * This method is used to get destination Partner.
	 * 
	 * @return trading partner
	 */
	public String[] getTradingPartner() {
	    // This mirrors getInitPartner with the directions swapped: "from" takes channelPartners,
	    // and anything else gives hubPartner alone. So with "from" the hub partner is the
	    // initiator and the channel partners are trading partners, and with "to" the roles
	    // reverse.
	    if(isHubUser) {
	        if(directionFlg.equals("from")) {
	            tradingPartner = channelPartners;
	        } else {
	            tradingPartner = new String[1];
	            tradingPartner[0] = hubPartner;
	        }
	    }
	    if (tradingPartner == null) return blank;
		return tradingPartner;	
	}
	
	/**
	 * This method is used to set toTime.
	 */
	public void setToTime(String in) {
		toTime = in;
	}
	
	/**
	 * Returns the toTime. 
	 * Checks if toTime field is empty. 
	 * If empty, defaults to the base form's toTime
	 */
	public String getToTime() {
		if(toTime.equals("")) {
			return super.getToTime();
        } else 
			return toTime;
	}
	
	/**
	 * This method is used to set fromTime.
	 */
	public void setFromTime(String in) {
		fromTime = in;
	}
	
	/**
	 * This method is used to get fromTime. 
	 */
	public String getFromTime() {
		if(fromTime.equals("")) {
			return super.getFromTime();
		} else 
		return fromTime;
	}
	
	/**
	 * This method is used to set toDate.
	 */
	public void setToDate(String in) {
		toDate = in;
	}
	
	/**
	 * This method is used to get toDate. 
	 * When empty, also sets the toCalendar's minutes and seconds to 59
	 */
	public String getToDate() {
		// An empty date makes this getter replace toCalendar before delegating. The new value is
		// the current time in timeZone and the client's format locale, with minutes and seconds
		// set to 59. At 14:23:10 this gives 14:59:59 of the same day. Every call repeats the
		// reset.
		if(toDate.equals("")) {
			toCalendar = Calendar.getInstance(timeZone, clientInfo.getFormatLocale());
			toCalendar.set(Calendar.MINUTE, 59); 
			toCalendar.set(Calendar.SECOND, 59); 
			return super.getToDate();
		} else 
		    return toDate;
	}
	
	/**
	 * This method is used to set fromDate.
	 */
	public void setFromDate(String in) {
		fromDate = in;
	}
	
	/**
	 * This method is used to get fromDate. 
	 * When empty, also sets the fromCalendar's minutes and seconds to zero
	 */
	public String getFromDate() {
		// This works like getToDate but sets minutes and seconds to zero, so 14:23:10 becomes
		// 14:00:00. Called together, the two calendars bracket the current hour, 14:00:00 to
		// 14:59:59.
		if(fromDate.equals("")) {
			fromCalendar = Calendar.getInstance(timeZone, clientInfo.getFormatLocale());
			fromCalendar.set(Calendar.MINUTE, 0); 
			fromCalendar.set(Calendar.SECOND, 0); 
			return super.getFromDate();
		} else 
		return fromDate;
	}
	
	/**
	 * This method is used to set mode.
	 */
	public void setMode(String in) {
		mode = in;
	}
	
	/**
	 * This method is used to get mode. 
	 */
	public String getMode() {
		return mode;
	}
	
	/**
	 * This method is used to determine whether or not to show the search criteria.
	 */
	public void setShowCriteria(String in) {
		showCriteria = in;
	}
	
	/**
	 * This method is used to determine if search criteria should be shown. 
	 */
	public String getShowCriteria() {
		return showCriteria;
	}
	
		/**
			* 
	    * buildPagingInfo creates a PagingInfo object using currently selected 
	    * paging/sorting information, and user input search criteria.
	    * @return PagingInfo representation of currently selected paging/sorting information, 
	    *		  and user input search criteria.
		*/
	   public PagingInfo buildPagingInfo() {
		   
		   // Fourteen search slots, 0 to 13, and one sort slot are filled below. A new criterion
		   // needs a free index in pagingInfo.searchCols.
		   PagingInfo pagingInfo = new PagingInfo(1, 14);

		   SearchColInfo info;
		   SortColInfo sort;
		   
		   // When hub mode is on, each getInitPartner or getTradingPartner call builds a new
		   // array. The calls below therefore see equal contents but not the same instance.
		   String[] tempInitPartners = this.getInitPartner();
		   boolean allInitCManagersFlag =  false;
		   boolean allInitPartnersFlag = false;
		   
		   // Entries are trimmed and compared case-insensitively, and null entries are skipped.
		   // "all" is tested first, so a single entry counts toward one flag only. A list can
		   // still set both flags through different entries.
		   for (int indx= 0; indx < tempInitPartners.length; indx++) {
		       if ((tempInitPartners[indx] != null) && (tempInitPartners[indx].trim().equalsIgnoreCase("all"))){
		           allInitPartnersFlag = true;
		       }
		       else {
		           if ((tempInitPartners[indx] != null) && (tempInitPartners[indx].trim().equalsIgnoreCase("allCManagers"))) {
		               allInitCManagersFlag =  true;
		           }
		       }		       
		   }
		   
		   String[] tempTrgPartners =  this.getTradingPartner();
		   boolean allTrgCManagersFlag = false;
		   boolean allTrgPartnersFlag = false;
		   for (int indx=0; indx < tempTrgPartners.length; indx++) {
		       if ((tempTrgPartners[indx] != null) && (tempTrgPartners[indx].trim().equalsIgnoreCase("all"))) {
		           allTrgPartnersFlag = true;
		       }
		       else {
		           if ((tempTrgPartners[indx] != null) && (tempTrgPartners[indx].trim().equalsIgnoreCase("allCManagers"))) {
		               allTrgCManagersFlag = true;
		           }
		       }
		   }
		   
		// Set the search criteria
		   info = new SearchColInfo("startDate", getSqlTimeStamp(getFromDate(), getFromTime()));
		   pagingInfo.searchCols[0] = info;
		   
		   // Java evaluates arguments left to right, so getToDate() replaces toCalendar before
		   // getToTime() is called. The start-date slot above depends on the same order for
		   // fromCalendar. Swapping the two calls changes that sequence.
		   info = new SearchColInfo("endDate", getSqlTimeStamp(getToDate(),getToTime()));
		   pagingInfo.searchCols[1] = info;
		   
		   // When "all" is selected, the partner slot stays empty and the scope travels in
		   // initPartnerType below. Otherwise the whole list, including any "allCManagers" entry,
		   // goes through getMultipleSqlString.
		   if (!allInitPartnersFlag) {
		       info = new SearchColInfo("initPartner", getMultipleSqlString(getInitPartner()));
		   }
		   else {
		       info = new SearchColInfo("initPartner", "");
		   }
		   pagingInfo.searchCols[2] = info;
		   
		   if (!allTrgPartnersFlag) {
		       info = new SearchColInfo("tradingPartner", getMultipleSqlString(getTradingPartner()));
		   }
		   else {
		       info = new SearchColInfo("tradingPartner", "");
		   }
		   pagingInfo.searchCols[3] = info;
		   
		   // Null or empty ids pass through unchanged. For example "12*" becomes "12%".
		   String temp = getInitBusinessId();
		   if(temp != null && !temp.equals(""))
		   	// '*' wildcard becomes the SQL '%' wildcard
		   	temp = temp.replace('*','%');
		   	
		   info = new SearchColInfo("initBizId", temp);
		   pagingInfo.searchCols[4] = info;
		   
		   info = new SearchColInfo("channelStatus", getChannelStatus());
		   pagingInfo.searchCols[5] = info;
		   
		   info = new SearchColInfo("protocolVersion", getProtocolVersion());
		   pagingInfo.searchCols[6] = info;
		   
		   info = new SearchColInfo("processCode", getProcessCd());
		   pagingInfo.searchCols[7] = info;
		   
		   info = new SearchColInfo("processVersion", getProcessVersion());
		   pagingInfo.searchCols[8] = info;
		   
		   info = new SearchColInfo("processInstanceId", getProcessInstanceId());
		   pagingInfo.searchCols[9] = info;
		   
		   info = new SearchColInfo("destinationType",getDestinationType());
		   pagingInfo.searchCols[10] = info;
		   
		   info = new SearchColInfo("syncFlg", getSyncFlg());
		   pagingInfo.searchCols[11] = info;

		   // "all" is checked first here, so a list holding both "all" and "allCManagers" reports
		   // ALL.
		   if (allInitPartnersFlag) {
		       info = new  SearchColInfo("initPartnerType", "ALL");
		   }
		   else if (allInitCManagersFlag) {
		       info = new SearchColInfo("initPartnerType", "INTERNAL PARTNERS");
		   }
		   else {
		       info = new SearchColInfo("initPartnerType", "");
		   }
		   pagingInfo.searchCols[12] = info;
		   
		   if (allTrgPartnersFlag) {
		       info = new  SearchColInfo("tradingPartnerType", "ALL");
		   }
		   else if (allTrgCManagersFlag) {
		       info = new SearchColInfo("tradingPartnerType", "INTERNAL PARTNERS");
		   }
		   else {
		       info = new SearchColInfo("tradingPartnerType", "");
		   }
		   pagingInfo.searchCols[13] = info;
		   
		   // Set the sort criteria
		   sort = new SortColInfo(getSortBy(), getSortDir());
		   pagingInfo.sortCols[0] = sort;
		   
		   // Set the paging info
		   pagingInfo.pageSizeNbr = new Integer(getPageSize());
		   // Each paging string must parse as a decimal int, or the Integer constructor throws
		   // NumberFormatException, for example for an empty pageNbr. The defaults "10", "1" and
		   // "0" always parse.
		   pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());
		   pagingInfo.pageNbr = new Integer(getPageNbr());
		   pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
		   pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());
		   pagingInfo.scroller = new Integer(getScroller());
	
		   return pagingInfo;
	   }       
	
	/**
	 * Reset methods to reset all properties of the form
	 */
	
	public void reset() {	
		// The partner lists return to a single "all" and hub mode is switched off. A
		// buildPagingInfo call after reset therefore covers every partner on both sides. Base-form
		// state is reset last through super.reset().
		mode = "";
		showCriteria = "show";
		fromDate = "";
		fromTime = "";
		toDate = "";
		toTime = "";
		initPartner = new String[1];
		initPartner[0] = "all";
		tradingPartner =  new String[1];
		tradingPartner[0] = "all";
		searchFor = "";
		channelStatus = "";
		protocolName = "";
		protocolVersion = "";
		protocol = "";
		processCd = "";
		processId = "";
		processVersion = "";
		processStatus = "";
		processInstanceId = "";
		refId = "";
		sortBy = "RCVDOCTS";
		sortDir = "DESC";
		initBusinessId = "";
		pageSize = "10";
	    pageNbr = "1";
		jumpPageNbr = "0";
		totalRowsNbr = "0";
		totalPagesNbr = "0";
		scroller = "0";
		channelPartners = null;
		hubPartner = "";
		directionFlg = "from";
		isHubUser = false;
		initPartnerName = "";
		tradingPartnerName = "";
		destinationType = "";
		packageId = ""; 
		oldPackageId = "";
		syncFlg = "";
		super.reset();
	}

	/** Validate method to validate 
	 * the form data
	 */
	
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		
		ActionErrors errors = new ActionErrors();
		FormDataValidator validator = new FormDataValidator();
		// Only search mode checks the dates and times. The raw fields are validated rather than
		// the getters, so empty inputs fail "required" even though the getters would fall back to
		// base-form values. Every failure forces showCriteria back to "show".
		if(mode.equals("search")){
			String errMsg = validator.validate(clientInfo, fromDate, "date | required");
			if(errMsg != null && !errMsg.equals("")){
				errors.add("document.error.fromDate", new ActionError("attribute.error." + errMsg, ActionLists.getSampleDate(clientInfo)));
				showCriteria = "show";
			}
			 errMsg = validator.validate(clientInfo, toDate, "date | required");
			if(errMsg != null && !errMsg.equals("")){
				errors.add("document.error.toDate", new ActionError("attribute.error." + errMsg, ActionLists.getSampleDate(clientInfo)));
				showCriteria = "show";
			}
			errMsg = validator.validate(clientInfo, fromTime, "time | required");
			if(errMsg != null && !errMsg.equals("")){
				errors.add("document.error.fromTime", new ActionError("attribute.error." + errMsg, ActionLists.getSampleTime(clientInfo)));
				showCriteria = "show";
			}
			errMsg = validator.validate(clientInfo, toTime, "time | required");
			if(errMsg != null && !errMsg.equals("")){
				errors.add("document.error.toTime", new ActionError("attribute.error." + errMsg, ActionLists.getSampleTime(clientInfo)));
				showCriteria = "show";
			}
			
		}
		// A changed package clears the selected protocol
		if(!oldPackageId.equals(packageId)) {
			setProtocol("");
		}
		
	    return errors;
	}
    public String toString() {
        return ToString.generate(this);
    }

}
