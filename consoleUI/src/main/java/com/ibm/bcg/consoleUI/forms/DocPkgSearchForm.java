/*
 * Holds the criteria, sort order and paging state for a document-package search screen, filled
 * through its setters and read back through its getters. A call to setDirectionFlg switches the
 * partner getters from the stored arrays to values built from channelPartners and hubPartner. When
 * a date or time is empty, its getter falls back to the inherited default; the date getters first
 * set the inherited calendars to the start or end of the current hour. In search mode validate
 * requires all four date and time fields, and it clears protocol whenever the package id has
 * changed. buildPagingInfo packs the criteria into one PagingInfo, and reset puts every field back
 * to its starting value.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.docPackaging.DocPkgConstants;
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
 * Reads and writes fromDate, toDate, fromTime, toTime, fromCalendar, toCalendar, timeZone and
 * clientInfo, which are inherited from VCBaseForm and not declared here.
 */
public class DocPkgSearchForm extends VCBaseForm
	implements FormConstants, DocPkgConstants
{
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. "+
     "(C) Copyright Example Corp. 2001,2007 - All Rights Reserved. "+
     "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
     "by GSA ADP Schedule Contract with Example Corp.";

	public static String SS_NAME     = "$ Workfile:  $";
	public static String SS_AUTHOR   = "$ Author:  $";
	public static String SS_DATE     = "$ Date:  $";
	public static String SS_VERSION  = "$ Revision:  $";

	private String[] initPartner = null;
	private String[] tradingPartner = null;
	private String searchFor = "";
	private String initBusinessId = "";
	private String packageId = "";
    /**
     * Holds the package id that was current before the latest setPackageId call, so that validate
     * can tell whether the user picked a different package.
     */
    private String oldPackageId = "";
	private String packageName = "";
	private String packageVersion = "";
	private String protocolName = "";
	private String protocolVersion = "";
	private String protocol = "";
	private String processCd = "";
	/**
	 * A single empty string serves as the default mdnStatus. reset assigns this same array
	 * instance again rather than a new one.
	 */
	private final String[] EMPTY_ARRAY = {""}; 
	private String[] mdnStatus = EMPTY_ARRAY;
	private String payloadInitBusinessId = "";
	private String processId = "";
    private String processVersion = "";
	private String processStatus = "";
	private String refId = "";
	/**
	 * Searches sort by RcvDocTS in descending order until the user chooses otherwise; reset
	 * restores this default.
	 */
	private String sortBy = "RcvDocTS";
	private String sortDir = "DESC";
	private String messageId = "";
	private String docId = "";
	/**
	 * The paging values are kept as strings as they arrive from the request. buildPagingInfo
	 * parses each one with new Integer, so a non-numeric value makes it throw
	 * NumberFormatException.
	 */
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
	 * The partner getters return this when no partner array is set, so callers never receive null
	 * from them.
	 */
	private String[] blank = {""};
	private String initPartnerName = "";
	private String tradingPartnerName = "";
	private String[] channelPartners = null;
	private String hubPartner = "";
	private String directionFlg = "from";
	/**
	 * Only setDirectionFlg sets this to true, and only reset sets it back to false.
	 */
	private boolean isHubUser = false;
	private String syncFlg ="";
	
	public String getSyncFlg() {
	    return syncFlg;
	}
	
	public void setSyncFlg(String syncFlg) {
	    this.syncFlg = syncFlg;
	}
	
	public String getPackageId()
	{
		return packageId;
	}
	public void setPackageId(String in)
	{
        // Records the outgoing id before overwriting it. Setting the same value twice leaves the
        // two fields equal, so validate does not clear protocol in that case.
        oldPackageId = packageId;
		packageId = in;
	}
	public String getPackageName()
	{
		return packageName;
	}
	public void setPackageName(String in)
	{
		packageName = in;
	}
	public String getPackageVersion()
	{
		return packageVersion;
	}
	public void setPackageVersion(String in)
	{
		packageVersion = in;
	}
    private String destinationType = "";
    public void setDestinationType (String in)
    {
		destinationType=in;
    }
    
    public String getDestinationType()
    {
        return destinationType;
	}
	public void setTradingPartnerName(String in)
	{
		tradingPartnerName = in;
	}
	public String getTradingPartnerName()
	{
		return tradingPartnerName;
	}
	public void setInitPartnerName(String in)
	{
		initPartnerName = in;
	}
	public String getInitPartnerName()
	{
		return initPartnerName;
	}
	public void setDirectionFlg(String in)
	{
		directionFlg = in;
		// Any call marks the form as a hub user, whatever the value. From then on getInitPartner
		// and getTradingPartner ignore the arrays set directly and build their results from
		// channelPartners and hubPartner.
		isHubUser = true;
	}
	public String getDirectionFlg()
	{
		return directionFlg;
	}
	public void setHubPartner(String in)
	{
		hubPartner = in;
	}
	public String getHubPartner()
	{
		return hubPartner;
	}
	public void setChannelPartners(String[] in)
	{
		channelPartners = in;
	}
	public String[] getChannelPartners()
	{
		return channelPartners;
	}
	public void setInitBusinessId(String in)
	{
		initBusinessId = in;
	}
	public String getInitBusinessId()
	{
		return initBusinessId;
	}
	public void setHubOwnerId(String in)
	{
		hubOwnerId = in;
	}
	public String getHubOwnerIdId()
	{
		return hubOwnerId;
	}
	
	public void setMessageId(String in)
	{
		messageId = in;
	}
	public String getMessageId()
	{
		return messageId;
	}
	public void setRefId(String in)
	{
		refId = in;
	}
	public String getRefId()
	{
		return refId;
	}
	public void setProcessStatus(String in)
	{
		processStatus = in;
	}
	public String getProcessStatus()
	{
		return processStatus;
	}
	public void setSearchFor(String in)
	{
		searchFor = in;
	}
	public String getSearchFor()
	{
		return searchFor;
	}
	@Override
	public void setScroller(String in)
	{
		scroller = in;
	}
	@Override
	public String getScroller()
	{
		return scroller;
	}
	@Override
	public void setJumpPageNbr(String in)
	{
		jumpPageNbr = in;
	}
	@Override
	public String getJumpPageNbr()
	{
		return jumpPageNbr;
	}
	@Override
	public void setTotalRowsNbr(String in)
	{
		totalRowsNbr = in;
	}
	@Override
	public String getTotalRowsNbr()
	{
		return totalRowsNbr;
	}
	@Override
	public void setTotalPagesNbr(String in)
	{
		totalPagesNbr = in;
	}
	@Override
	public String getTotalPagesNbr()
	{
		return totalPagesNbr;
	}
	@Override
	public void setPageNbr(String in)
	{
		pageNbr = in;
	}
	@Override
	public String getPageNbr()
	{
		return pageNbr;
	}
	@Override
	public void setPageSize(String in)
	{
		pageSize = in;
	}
	@Override
	public String getPageSize()
	{
		return pageSize;
	}
	@Override
	public void setSortBy(String in)
	{
		sortBy = in;
	}
	@Override
	public String getSortBy()
	{
		return sortBy;
	}
	@Override
	public void setSortDir(String in)
	{
		sortDir = in;
	}
	@Override
	public String getSortDir()
	{
		return sortDir;
	}
	public void setProcessVersion(String in)
	{
		processVersion = in;	
	}
	public String getProcessVersion()
	{
		return this.processVersion;
	}
	public void setProcessId(String in)
	{
		processId = in;
	}
	public String getProcessId()
	{
		return processId;
	}
	public void setProcessCd(String in)
	{
		processCd = in;
	}
	public String getProcessCd()
	{
		return processCd;
	}
	public void setProtocolName(String in)
	{
		protocolName = in;
	}
	public String getProtocolName()
	{
		return protocolName;
	}

	public void setProtocolVersion(String in)
	{
		protocolVersion = in;
	}
	public String getProtocolVersion()
	{
		return protocolVersion;
	}
	public void setProtocol(String in)
	{
		protocol = in;
	}
	public String getProtocol()
	{
		return protocol;
	}
	public void setInitPartner(String[] in)
	{
		initPartner = in;
	}
	public String[] getInitPartner()
	{
		// For a hub user, direction "to" makes the channel partners the initiators. Any other
		// direction makes the hub partner the sole initiator: with direction "from" and hubPartner
		// "H", the result is {"H"}. The derived value overwrites the stored field.
		if(isHubUser)
		{
			if(directionFlg.equals("to"))
				initPartner = channelPartners;
		    else
		    {
				initPartner = new String[1];
				initPartner[0] = hubPartner;
		    }
		}
		// A null here, whether never set or taken from a null channelPartners, is turned into the
		// one-element blank array.
		if(initPartner == null)
			return blank;
		return initPartner;
	}
	public void setTradingPartner(String[] in)
	{
		tradingPartner = in;
	}
	public String[] getTradingPartner()
	{
		// Mirrors getInitPartner with the directions swapped: "from" makes the channel partners
		// the trading side, and any other value makes the hub partner the sole trading partner.
		if(isHubUser)
		{
			if(directionFlg.equals("from"))
				tradingPartner = channelPartners;
		    else
		    {
				tradingPartner = new String[1];
				tradingPartner[0] = hubPartner;
		    }
		}
		if(tradingPartner == null)
		    return blank;
		return tradingPartner;
	}
	public void setToTime(String in)
	{
		toTime = in;
	}
	@Override
	public String getToTime()
	{
		// An empty toTime means the user gave none, so the default comes from the superclass.
		if(toTime.equals(""))
		{
			return super.getToTime();
		}
		return toTime;
	}
	@Override
	public void setFromTime(String in)
	{
		fromTime = in;
	}
	@Override
	public String getFromTime()
	{
		if(fromTime.equals(""))
		{
			return super.getFromTime();
		}
		return fromTime;
	}
	@Override
	public void setToDate(String in)
	{
		toDate = in;
	}
	@Override
	public String getToDate()
	{
		if (toDate.equals(""))
		{
			// Before taking the superclass default, toCalendar is set to the current moment in the
			// client's zone and format locale, with the minutes and seconds set to 59. For
			// example, a call at 14:20 leaves it at 14:59:59 of the current hour.
			toCalendar = Calendar.getInstance(timeZone, clientInfo.getFormatLocale());
			toCalendar.set(Calendar.MINUTE, 59);
			toCalendar.set(Calendar.SECOND, 59);
			return super.getToDate();
		}
		return toDate;
	}
	@Override
	public void setFromDate(String in)
	{
		fromDate = in;
	}
	@Override
	public String getFromDate()
	{
		if (fromDate.equals(""))
		{
			// Same as getToDate but with the minutes and seconds set to 0: a call at 14:20 leaves
			// fromCalendar at 14:00:00.
			fromCalendar = Calendar.getInstance(timeZone, clientInfo.getFormatLocale());
			fromCalendar.set(Calendar.MINUTE, 0);
			fromCalendar.set(Calendar.SECOND, 0);
			return super.getFromDate();
		}
		return fromDate;
	}
	@Override
	public void setMode(String in)
	{
		mode = in;
	}
	@Override
	public String getMode()
	{
		return mode;
	}
	public void setShowCriteria(String in)
	{
		showCriteria = in;
	}
	public String getShowCriteria()
	{
		return showCriteria;
	}
	public PagingInfo buildPagingInfo()
	{
		// The index s walks through exactly 18 search entries below, matching the second
		// constructor argument. sortCols[0] is filled as the single sort column.
		PagingInfo pagingInfo = new PagingInfo(1,18);
		int s = 0;

		// Each bound joins a date and a time into one SQL timestamp. Going through the getters
		// means that empty fields pick up the defaults for the current hour.
		SearchColInfo info = new SearchColInfo("startDate", getSqlTimeStamp(getFromDate(), getFromTime()));
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("endDate", getSqlTimeStamp(getToDate(), getToTime()));
		pagingInfo.searchCols[s++] = info;

		// Calling the getters applies the hub-user partner rules before the arrays are turned into
		// SQL strings.
		info = new SearchColInfo("initPartner", getPartnerSqlString(getInitPartner()));
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("tradingPartner", getPartnerSqlString(getTradingPartner()));
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("initBizId", getInitBusinessId());
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("protocolName", getProtocolName());
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("protocolVersion", getProtocolVersion());
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("processCode", getProcessCd());
		pagingInfo.searchCols[s++] = info;

        info = new SearchColInfo("processVersion", getProcessVersion());
        pagingInfo.searchCols[s++] = info;                

		info = new SearchColInfo("messageId", getMessageId());
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("docId", getDocId());
		pagingInfo.searchCols[s++] = info;

        info = new SearchColInfo("destinationType",getDestinationType());
        pagingInfo.searchCols[s++]=info;        
        
		info = new SearchColInfo("packageName", getPackageName());
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("packageVersion", getPackageVersion());
		pagingInfo.searchCols[s++] = info;
		
        info = new SearchColInfo("payloadInitBizId", getPayloadInitBusinessId());
        pagingInfo.searchCols[s++] = info;
		
		info = new SearchColInfo("syncFlg", getSyncFlg());
		pagingInfo.searchCols[s++] = info;
		

		// searchFor is passed in directly under the column name srcTrgFlg, since no getter is used
		// for it.
		info = new SearchColInfo("srcTrgFlg",searchFor);
		pagingInfo.searchCols[s++] = info;
		
		// The multi-select MDN status array is converted by the same helper that formats the
		// partner lists.
		info = new SearchColInfo("mdnStatus",getPartnerSqlString(getMdnStatus()));
		pagingInfo.searchCols[s++] = info;
				
	

		SortColInfo sort = new SortColInfo(getSortBy(), getSortDir());
		pagingInfo.sortCols[0] = sort;

		// Each paging string is parsed here. An empty or non-numeric value, such as a blank page
		// size, throws NumberFormatException.
		pagingInfo.pageSizeNbr = new Integer(getPageSize());
		pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());
		pagingInfo.pageNbr = new Integer(getPageNbr());
		pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
		pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());

		pagingInfo.scroller = new Integer(getScroller());

		return pagingInfo;
	}

	@Override
	public void reset()
	{
		// Restores each field to the value given in its declaration, clears the hub-user state,
		// and then lets the superclass reset its own fields.
		mode = "";
		showCriteria = "show";

		fromDate = "";
		fromTime = "";
		toDate = "";
		toTime = "";

		initPartner = null;
		tradingPartner = null;

		searchFor = "";

		packageId = "";
        // Clearing both ids together keeps them equal, so right after a reset validate does not
        // treat the package as changed.
        oldPackageId = "";
		packageName = "";
		packageVersion = "";
		protocolName = "";
		protocolVersion = "";
		protocol = "";


		processCd = "";
		processId = "";
        processVersion="";
		processStatus = "";

		messageId = "";
		refId = "";
	
		sortBy = "RcvDocTS";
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
		syncFlg="";
		
		mdnStatus =EMPTY_ARRAY;
		payloadInitBusinessId = "";
		docId = "";
		super.reset();
	}
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		ActionErrors errors = new ActionErrors();

		FormDataValidator validator = new FormDataValidator();

		// The date and time checks run only when mode is "search", so other submissions pass even
		// with empty or badly formatted dates.
		if (mode.equals("search"))
		{
			// The validator reports success as null or an empty string. Anything else is a key
			// suffix, which is prefixed with "attribute.error." and shown together with a sample
			// date in the client's format.
			String errMsg 	= validator.validate(clientInfo, fromDate, "date | required");						
			if (errMsg != null && !errMsg.equals(""))
			{
				errors.add("document.error.fromDate", new ActionError("attribute.error." + errMsg, ActionLists.getSampleDate(clientInfo)));
				// Every failed check forces the criteria panel to be shown again so the user can
				// correct the input.
				showCriteria = "show";
			}
	
			errMsg = validator.validate(clientInfo, toDate, "date | required");
			
			if (errMsg != null && !errMsg.equals(""))
			{
				errors.add("document.error.toDate", new ActionError("attribute.error." + errMsg, ActionLists.getSampleDate(clientInfo)));
				showCriteria = "show";
			}
	
			errMsg = validator.validate(clientInfo, fromTime, "time | required");
			
			if (errMsg != null && !errMsg.equals(""))
			{
				errors.add("document.error.fromTime", new ActionError("attribute.error." + errMsg, ActionLists.getSampleTime(clientInfo)));
				showCriteria = "show";
			}
	
			errMsg = validator.validate(clientInfo, toTime, "time | required");
			
			if (errMsg != null && !errMsg.equals(""))
			{
				errors.add("document.error.toTime", new ActionError("attribute.error." + errMsg, ActionLists.getSampleTime(clientInfo)));
				showCriteria = "show";
			}
		}
         
        
       // This runs in every mode, even when errors were found. If the package id went from "A" to
       // "B" in the last setPackageId call, protocol is blanked, because the earlier choice
       // belonged to the old package.
       if(!oldPackageId.equals(packageId))
       {
       	   setProtocol("");
       }
        

		return errors;
	}	
	
	@Override
	public String toString() 
	{
		return ToString.generate(this);
	}
	public String[] getMdnStatus() {
		return mdnStatus;
	}
	public void setMdnStatus(String[] mdnStatus) {
		this.mdnStatus = mdnStatus;
	}
	public String getPayloadInitBusinessId() {
		return payloadInitBusinessId;
	}
	public void setPayloadInitBusinessId(String payloadInitBusinessId) {
		this.payloadInitBusinessId = payloadInitBusinessId;
	}
	public String getDocId() {
		return docId;
	}
	public void setDocId(String docId) {
		this.docId = docId;
	}
	
	
}
