package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.b2bProcessViewer.B2bProcessConstants;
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
 * Search form bean for B2B processes.
 */
public class B2bProcessSearchForm
                                extends VCBaseForm
                                implements FormConstants, B2bProcessConstants, DocumentConstants
{
    /**
     * The search fields below start at the same values that reset() restores. A changed default
     * must be changed in both places.
     */
    public static final String	copyright =
    	  "Licensed Material - Property of Example Vendor , 5724-L68, 5724-L69."+
          "  (C) Copyright Example Vendor Inc. 2006,2007,2008 - All Rights Reserved. US Government Users " +
          "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
          "Contract with Example Vendor Inc." ;

	private String fromDate = "";
	private String fromTime = "";
	private String toDate = "";
	private String toTime = "";
	private String[] initPartner = null;
	private String[] tradingPartner = null;
	private String initBusinessId = "";

	private String destinationType = "";

	private String protocol = "";
	private String protocolVersion = "";
	private String processId = "";
	private String conversationId = "";
	private String sortBy = "RCVDOCTS";
	private String sortDir = "DESC";
	/**
	 * Page numbers are kept as strings but must parse as integers, because buildPagingInfo()
	 * converts each one with new Integer.
	 */
	private String pageSize = "10";
	private String pageNbr = "1";
	private String jumpPageNbr = "0";
	private String totalRowsNbr = "0";
	private String totalPagesNbr = "0";
	private String scroller = "0";
	private String showCriteria = "show"; 
	private String mode ="";

	// The following 4 params are for a HUB user
	private String[] channelPartners = null;	// partners other than the hub
	private String hubPartner = "";				// this is the hub
	private String directionFlg = "from";		// "from" or "to"
	/**
	 * Only setDirectionFlg() sets this to true, and reset() clears it. While it is true, the
	 * partner getters ignore whatever was set through setInitPartner() and setTradingPartner().
	 */
	private boolean isHubUser = false;			// if true, channelPartners and hubPartner are used

	private String protocolName = "";
	private String processCd = "";
	private String processVersion = "";

	/**
	 * Returned in place of a null partner array, so callers never get null. It is the form's own
	 * array, not a copy.
	 */
	private String[] blank = { "" };
	private String syncFlg = "";


	public String getSyncFlg() {
		return syncFlg;
	}

	public void setSyncFlg(String syncFlg) {
		this.syncFlg = syncFlg;
	}

	/**
	 * Set destination type
	 * @param in - Destination type as string
	 */
	public void setDestinationType(String in)
	{
		destinationType = in;
	}

	/**
	 * Get Destination Type.
	 * @return Destination type String
	 */
	public String getDestinationType()
	{
		return destinationType;
	}

	/**
	 * Set direction of the document for a hub user.
	 * 
	 * @param in This parameter can either be the string "from" or string "to".
	 */
	public void setDirectionFlg(String in)
	{
		directionFlg = in;
		// Binding a direction marks the form as a hub search. From then on, both partner getters
		// are derived from hubPartner and channelPartners.
		isHubUser = true;			// assumption is only hub users (with channels) set this
	}

	/**
	 * Get direction of the document for a hub user.
	 * 
	 * @return This will either be the string "from" or string "to".
	 */
	public String getDirectionFlg()
	{
		return directionFlg;
	}

	/**
	 * Set name of hub for a hub user.
	 * 
	 * @param in Hub partner name
	 */ 
	public void setHubPartner(String in)
	{
		hubPartner = in;
	}

	/**
	 * Get the hub partner name for a hub user.
	 *
	 * @return The hub partner account name.
	 */
	public String getHubPartner()
	{
		return hubPartner;
	}

	/**
	 * Set the names of the channel partners for a hub user.
	 * 
	 * @param in String array with partner names (query partners not hub)
	 */
	public void setChannelPartners(String[] in)
	{
		channelPartners = in;
	}

	/**
	 * Get the list of channel partners the hub
	 * 
	 * @return String array with partner names (query partner not hub)
	 */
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

	public void setConversationId(String in)
	{
		conversationId = in;
	}

	public String getConversationId()
	{
		return conversationId;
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
		return processVersion;
	}
	
	/**
	 * Process ID
	 * @param in - process id
	 */
	public void setProcessId(String in)
	{
		processId = in;
	}

	/**
	 * Process ID
	 *  
	 * @return Process id.
	 */
	public String getProcessId()
	{
		return processId;
	}

	/**
	 * Used by search functionality
	 * 
	 * @param in Process code
	 */
	public void setProcessCd(String in)
	{
		processCd = in;
	}

	/**
	 * Used by search functionality
	 * 
	 * @return process Cd
	 */
	public String getProcessCd()
	{
		return processCd;
	}

	/**
	 * Set the protocol Name
	 * 
	 * @param in Protocol name
	 */
	public void setProtocolName(String in)
	{
		protocolName = in;
	}

	/**
	 * Get the protocol name
	 * 
	 * @return the protocol Name
	 */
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

	/**
	 * Set the protocol
	 * 
	 */
	public void setProtocol(String in)
	{
		protocol = in;
	}

	/**
	 * Get the protocol
	 * 
	 * @return the Protocol
	 */
	public String getProtocol()
	{
		return protocol;
	}
	
	public void setInitPartner(String[] in)
	{
		initPartner = in;
	}

	/**
	 * For a hub user, the initPartner becomes the channelPartners when the direction is "to",
	 * otherwise the hub partner. Returns a single blank entry if no initPartner is set.
	 * 
	 * @return the initPartner
	 */
	public String[] getInitPartner()
	{

		// This getter writes its result back into initPartner, so the value from setInitPartner()
		// is lost for hub users. Any direction other than "to" is treated as "from". directionFlg
		// must not be null here.
		if (isHubUser)
		{
			if (directionFlg.equals("to") )		// we are searching logs to channelpartners
				initPartner = channelPartners;  // use all the chosen channel partners

			else								// directionFlg "from"
			{
				initPartner = new String[1];
				initPartner[0] = hubPartner;
			}
		}

		// A null channelPartners with direction "to" also ends here and yields { "" }.
		if (initPartner == null)
			return blank;
		else
		return initPartner;

	}

	public void setTradingPartner(String[] in)
	{
		tradingPartner = in;
	}

	/**
	 * For a hub user, the tradingPartner becomes the channelPartners when the direction is "from",
	 * otherwise the hub partner. Returns a single blank entry if no tradingPartner is set.
	 * 
	 * @return the tradingPartner
	 */
	public String[] getTradingPartner()
	{
		if (isHubUser)
		{
			// This mirrors getInitPartner(): "from" puts the channel partners on the trading side
			// and "to" puts the hub there. The stored tradingPartner is overwritten in the same
			// way.
			if (directionFlg.equals("from") )	// querying documents from channel(s) to hub (labelled From)
				tradingPartner = channelPartners;

			else								// directionFlg "to"
			{
				tradingPartner = new String[1];
				tradingPartner[0] = hubPartner;
			}
		}

		if (tradingPartner == null)
			return blank;
		else
		return tradingPartner;
	}

	public void setToTime(String in)
	{
		toTime = in;
	}

	/**
	 * @see VCBaseForm#getToTime()
	 */
	@Override
	public String getToTime()
	{
		// An empty string means no value was entered, so the base class default is used.
		if (toTime.equals("") )
			return super.getToTime();
		else
			return toTime;
	}

	@Override
	public void setFromTime(String in)
	{
		fromTime = in;
	}

	/**
	 * @see VCBaseForm#getFromTime()
	 */
	@Override
	public String getFromTime()
	{
		if (fromTime.equals("") )
			return super.getFromTime();
		else
			return fromTime;
	}

	@Override
	public void setToDate(String in)
	{
		toDate = in;
	}

	/**
	 * @see VCBaseForm#getToDate()
	 */
	@Override
	public String getToDate()
	{
		// Each call with no date replaces the inherited toCalendar with the current time in
		// timeZone and the client's format locale. It pins minute and second to 59 before asking
		// the base class for its default.
		if (toDate.equals("") )
		{
			//set the minute and second component of calendar
			toCalendar = Calendar.getInstance( timeZone, clientInfo.getFormatLocale() );
			toCalendar.set(Calendar.MINUTE, 59);
			toCalendar.set(Calendar.SECOND, 59);
			return super.getToDate();
		}
		else
			return toDate;
	}

	@Override
	public void setFromDate(String in)
	{
		fromDate = in;
	}

	/**
	 * @see VCBaseForm#getFromDate()
	 */
	@Override
	public String getFromDate()
	{
		if (fromDate.equals("") )
		{
			// This mirrors getToDate(), but pins minute and second to 0.
			fromCalendar = Calendar.getInstance( timeZone, clientInfo.getFormatLocale() );
			fromCalendar.set(Calendar.MINUTE, 0);
			fromCalendar.set(Calendar.SECOND, 0);
			return super.getFromDate();
		}
		else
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

	/**
	 * Hides/Shows the criteria bar.
	 * 
	 * @param in "show" to show the criteria bar, "" to hide the criteria bar.
	 */
	public void setShowCriteria(String in)
	{
		showCriteria = in;
	}

	public String getShowCriteria()
	{
		return showCriteria;
	}

    /**
     * Builds a Paging Info object.
     * 
     * @return The paging information object (PagingInfo.java).
     */
    public PagingInfo buildPagingInfo()
    {
		// Fills searchCols 0 to 13 and sortCols 0 below. A new column needs a free index in these
		// arrays.
		PagingInfo pagingInfo = new PagingInfo(1, 14);

		// check whether "all" or "allCManagers" is among the chosen partners
		String[] tempInitPartners = getInitPartner();
		boolean allInitCManagersFlag = false, allInitPartnersFlag = false;
		// Entries are trimmed and compared without case, and null entries are skipped. "all"
		// decides the partner type over "allCManagers" when both appear.
		for (int indx=0; indx<tempInitPartners.length; indx++)
		{
			if (tempInitPartners[indx] != null && tempInitPartners[indx].trim().equalsIgnoreCase("all"))
			{
				allInitPartnersFlag = true;
			}
			else if (tempInitPartners[indx] != null && tempInitPartners[indx].trim().equalsIgnoreCase("allCManagers"))
			{
				allInitCManagersFlag = true;
			}
		}

		String[] tempTrgPartners = getTradingPartner();
		boolean allTrgCManagersFlag = false, allTrgPartnersFlag = false;
		for (int indx=0; indx<tempTrgPartners.length; indx++)
		{
			if (tempTrgPartners[indx] != null && tempTrgPartners[indx].trim().equalsIgnoreCase("all"))
			{
				allTrgPartnersFlag = true;
			}
			else if (tempTrgPartners[indx] != null && tempTrgPartners[indx].trim().equalsIgnoreCase("allCManagers"))
			{
				allTrgCManagersFlag = true;
			}
		}

		// These go through the getters, so an empty date or time falls back to the base class
		// defaults.
		SearchColInfo info = new SearchColInfo("startDate", getSqlTimeStamp(getFromDate(), getFromTime() ) );
		pagingInfo.searchCols[0] = info;
		info = new SearchColInfo("endDate", getSqlTimeStamp(getToDate(), getToTime() ) );
		pagingInfo.searchCols[1] = info;

		// With "all" chosen, the list is replaced by an empty filter and only initPartnerType
		// "ALL" restricts the query. "allCManagers" is still passed in the list.
		if (!allInitPartnersFlag)	// could be the roll-up choice of allCManagers or a group of individuals
			info = new SearchColInfo("initPartner", getMultipleSqlString( getInitPartner() ) );	
		else
			info = new SearchColInfo("initPartner", "");

		pagingInfo.searchCols[2] = info;

		if (!allTrgPartnersFlag)
			info = new SearchColInfo("tradingPartner", getMultipleSqlString(getTradingPartner() ) );		
		else
			info = new SearchColInfo("tradingPartner", "");

		pagingInfo.searchCols[3] = info;

		String temp = getInitBusinessId();
		// A user's * becomes the SQL LIKE wildcard %, so "AB*" is sent as "AB%". A null or empty
		// id is passed on unchanged.
		if (temp != null && !temp.equals("") )
			temp = temp.replace('*', '%');	// replace * with % for the wildcard character for db queries
		info = new SearchColInfo("initBizId", temp);
		pagingInfo.searchCols[4] = info;

	    info = new SearchColInfo("protocolName", getProtocolName() );
		pagingInfo.searchCols[5] = info;

	    info = new SearchColInfo("protocolVersion", getProtocolVersion() );
		pagingInfo.searchCols[6] = info;

	    info = new SearchColInfo("processCode", getProcessCd() );
		pagingInfo.searchCols[7] = info;

	    info = new SearchColInfo("processVersion", getProcessVersion() );
		pagingInfo.searchCols[8] = info;

	    info = new SearchColInfo("conversationId", getConversationId() );
		pagingInfo.searchCols[9] = info;

		info = new SearchColInfo("destinationType", getDestinationType() );
		pagingInfo.searchCols[10] = info;

		info = new SearchColInfo("syncFlg", getSyncFlg() );
		pagingInfo.searchCols[11] = info;

		// partner types tell whether all partners or all internal partners were chosen
		if (allInitPartnersFlag)
			info = new SearchColInfo("initPartnerType", "ALL");
		else if (allInitCManagersFlag)
			info = new SearchColInfo("initPartnerType", "INTERNAL PARTNERS");
		else
			info = new SearchColInfo("initPartnerType", "");

		pagingInfo.searchCols[12] = info;

		if (allTrgPartnersFlag)
			info = new SearchColInfo("tradingPartnerType", "ALL");
		else if (allTrgCManagersFlag)
			info = new SearchColInfo("tradingPartnerType", "INTERNAL PARTNERS");
		else
			info = new SearchColInfo("tradingPartnerType", "");

		pagingInfo.searchCols[13] = info;

		SortColInfo sort = new SortColInfo(getSortBy(), getSortDir() );
		pagingInfo.sortCols[0] = sort;
		// new Integer throws NumberFormatException on an empty or non-numeric string. The defaults
		// "10", "1" and "0" always parse.
		pagingInfo.pageSizeNbr = new Integer(getPageSize() );
		pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr() );
		pagingInfo.pageNbr = new Integer(getPageNbr() );
		pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr() );
		pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr() );
		pagingInfo.scroller = new Integer(getScroller() );

		return pagingInfo;
	}

	/**
	 * Resets the form fields to their defaults.
	 */
	@Override
	public void reset()
	{
		mode = "";

		showCriteria = "show"; 
		fromDate = ""; fromTime = ""; toDate = ""; toTime = "";
		// Seeding "all" makes a fresh form search every partner, and buildPagingInfo() then sends
		// partner type "ALL".
		initPartner = new String[1];		// get rid of nulls
		initPartner[0] = "all";
		tradingPartner = new String[1];
		tradingPartner[0] = "all";

		protocolName = "";
		protocolVersion = "";
		protocol = "";
		processCd = "";
		processId = "";
		processVersion = "";
		conversationId = "";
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
		destinationType = "";
		syncFlg = "";

		// The base fields are reset after this form's fields.
		super.reset();
	}

    /**
     * Validates the date and time fields of the search form.
     * 
     * @param mapping The action mapping object.
     * @param request The http servlet request object.
     * @return The action errors object.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
       	ActionErrors errors = new ActionErrors();
		String errMsg = "";

       	FormDataValidator validator = new FormDataValidator();

       	// Dates and times are checked only for a search. Other modes return an empty error list.
       	// mode must not be null.
       	if (mode.equals("search") )
       	{
			// The raw fields are checked, not the getters, so an empty value fails "required" even
			// though the getters would supply a default.
			errMsg = validator.validate(clientInfo, fromDate, "date | required");
	
			if (errMsg != null && !errMsg.equals("") )
			{
				errors.add("document.error.fromDate", new ActionError("attribute.error."+errMsg,
				   ActionLists.getSampleDate(clientInfo) ) );
				// Any failed field forces the criteria bar open so the user sees the bad input.
				showCriteria = "show"; 
			}
		
			errMsg = validator.validate(clientInfo, toDate, "date | required");
	
			if (errMsg != null && !errMsg.equals("") )
			{
				errors.add("document.error.toDate", new ActionError("attribute.error."+errMsg,
				   ActionLists.getSampleDate(clientInfo) ) );
				showCriteria = "show"; 
			}
		
			errMsg = validator.validate(clientInfo, fromTime, "time | required");
	
			if (errMsg != null && !errMsg.equals("") )
			{
				errors.add("document.error.fromTime", new ActionError("attribute.error."+errMsg,
				   ActionLists.getSampleTime(clientInfo) ) );
				showCriteria = "show"; 
			}
		
			errMsg = validator.validate(clientInfo, toTime, "time | required");
	
			if (errMsg != null && !errMsg.equals("") )
			{
				errors.add("document.error.toTime", new ActionError("attribute.error."+errMsg,
				   ActionLists.getSampleTime(clientInfo) ) );
				showCriteria = "show"; 
			}
       	}

        return errors;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString()
    {
        return ToString.generate(this);
    }

}
