/*
 * Holds the criteria, sort direction and paging state of a process search page, and
 * buildPagingInfo turns them into a PagingInfo request. Struts fills the string fields through the
 * setters. The date and time getters fall back to the inherited VCBaseForm values whenever their
 * own field is empty, and the two partner getters return a one-element array holding "" in place
 * of null. buildPagingInfo reads everything through these getters, so those fallbacks flow into
 * the search columns, while it parses the paging strings into Integers. reset restores the search,
 * sort and paging fields to their initializer defaults but leaves hubOwnerId as it is.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.rnProcess.RNProcessConstants;
import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class RNProcessCntSearchForm extends VCBaseForm implements
  FormConstants,
  RNProcessConstants
{
	public static final String copyright = "Licensed Material - Property of Example , 5724-E75, 5724-E87. " +
	  "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. " +
	  "US Government Users Restricted Rights - Use, duplication or disclosure " +
	  "restricted by GSA ADP Schedule Contract with Example Corp.";

    // Static values containing version info for this class.
    public static String SS_NAME = "$ Workfile:  $";
    public static String SS_AUTHOR = "$ Author:  $";
    public static String SS_DATE = "$ Date:  $";
    public static String SS_VERSION = "$ Revision:  $";

	/**
	 * The four date and time fields start empty, so their getters return the base class values
	 * until a page supplies its own.
	 */
	private String fromDate = "";
	private String fromTime = "";
	private String toDate = "";
	private String toTime = "";
	/**
	 * Multi-select partner choices; null means nothing was chosen, and the getters then return
	 * blank.
	 */
	private String [] initPartner = null;
	private String [] tradingPartner = null;
	private String searchFor = "";
	private String channelStatus = "";
	private String initBusinessId = "";
	private String protocolName = "";
	private String protocolVersion = "";
	private String protocol = "";
	/**
	 * Defaults to "0" rather than "", both here and in reset, and becomes the processCode search
	 * column.
	 */
	private String processCd = "0";
	private String processVersion = "";
	private String processStatus = "";
	private String processInstanceId = "";
	private String refId = "";
	private String sortBy = "";
	/**
	 * Only the sort direction comes from the form; buildPagingInfo always sorts on "RcvDocTS" and
	 * never reads sortBy.
	 */
	private String sortDir = "DESC";

	/**
	 * Paging values are kept as text but must hold decimal integers when buildPagingInfo parses
	 * them; the defaults give page size 10, page 1 and zero for the rest.
	 */
	private String pageSize = "10";
	private String pageNbr = "1";
	private String jumpPageNbr = "0";
	private String totalRowsNbr = "0";
	private String totalPagesNbr = "0";
	private String scroller = "0";

	private String showCriteria = "show";
	private String mode = "";
    /**
     * reset does not clear this field, so a value set once survives later resets of the same form
     * instance.
     */
    private String hubOwnerId = "";
    /**
     * Shared fallback that both partner getters return; callers receive the same array instance
     * each time.
     */
    private String blank[] = {""};

	private String initPartnerName = "";
	private String tradingPartnerName = "";

    private String destinationType = "";
    
	public RNProcessCntSearchForm()
	{
	}

	public void setDestinationType(String in)
	{
	  this.destinationType = in;
	}
	public String getDestinationType()
	{
	  return this.destinationType;
	}
	
    public void setTradingPartnerName(String in)
    {
      this.tradingPartnerName = in;
    }

    public String getTradingPartnerName()
    {
      return this.tradingPartnerName;
    }

	public void setInitPartnerName(String in)
	{
	  this.initPartnerName = in;
	}

	public String getInitPartnerName()
	{
	  return this.initPartnerName;
	}

    public void setInitBusinessId(String in)
	{
	  this.initBusinessId = in;
	}

	public String getInitBusinessId()
	{
	  return this.initBusinessId;
	}

    public void setHubOwnerId(String in)
    {
      this.hubOwnerId = in;
    }

    public String getHubOwnerIdId()
    {
      return this.hubOwnerId;
    }

    public void setProcessInstanceId(String in)
    {
      this.processInstanceId = in;
    }

    public String getProcessInstanceId()
    {
      return this.processInstanceId;
    }

    public void setRefId(String in)
    {
      this.refId = in;
    }

    public String getRefId()
    {
      return this.refId;
    }

    public void setProcessStatus(String in)
    {
      this.processStatus = in;
    }

    public String getProcessStatus()
    {
      return this.processStatus;
    }

    public void setSearchFor(String in)
    {
      this.searchFor = in;
    }

    public String getSearchFor()
    {
      return this.searchFor;
    }

    public void setScroller(String in)
    {
      this.scroller = in;
    }

    public String getScroller()
    {
      return this.scroller;
    }

	public void setJumpPageNbr(String in)
    {
	  this.jumpPageNbr = in;
    }

	public String getJumpPageNbr()
    {
	  return this.jumpPageNbr;
    }

    public void setTotalRowsNbr(String in)
    {
      this.totalRowsNbr = in;
    }

    public String getTotalRowsNbr()
    {
      return this.totalRowsNbr;
    }

    public void setTotalPagesNbr(String in)
    {
      this.totalPagesNbr = in;
    }

    public String getTotalPagesNbr()
    {
      return this.totalPagesNbr;
    }

	public void setPageNbr(String in)
    {
	  this.pageNbr = in;
    }

	public String getPageNbr()
    {
	  return this.pageNbr;
    }

	public void setPageSize(String in)
    {
	  this.pageSize = in;
    }

	public String getPageSize()
    {
	  return this.pageSize;
    }

	public void setSortBy(String in)
    {
	  this.sortBy = in;
    }

	public String getSortBy()
    {
	  return this.sortBy;
    }

	public void setSortDir(String in)
    {
	  this.sortDir = in;
    }

	public String getSortDir()
    {
	  return this.sortDir;
    }

    public void setProcessVersion(String in)
    {
      this.processVersion = in;
    }

    public String getProcessVersion()
    {
      return this.processVersion;
    }

	public void setProcessCd(String in)
	{
	  this.processCd = in;
	}

	public String getProcessCd()
	{
	  return this.processCd;
	}

	public void setProtocolName(String in)
	{
	  this.protocolName = in;
	}

	public String getProtocolName()
	{
	  return this.protocolName;
	}

	public void setProtocolVersion(String in)
	{
	  this.protocolVersion = in;
	}

	public String getProtocolVersion()
	{
	  return this.protocolVersion;
	}

	public void setProtocol(String in)
	{
	  this.protocol = in;
	}

	public String getProtocol()
	{
	  return this.protocol;
	}

	public void setChannelStatus(String in)
	{
	  this.channelStatus = in;
	}

	public String getChannelStatus()
	{
	  return this.channelStatus;
	}

	public void setTradingPartner(String [] in)
	{
	  this.tradingPartner = in;
	}

	public String [] getTradingPartner()
	{
      // Never returns null: an unset selection comes back as {""}, so buildPagingInfo can pass the
      // result straight on.
      if(tradingPartner == null)
        return this.blank;
      else
	      return this.tradingPartner;
	}

	public void setInitPartner(String [] in)
	{
	  this.initPartner = in;
	}

	public String [] getInitPartner()
	{
      if(initPartner == null)
        return this.blank;
      else
	      return this.initPartner;
	}

	public void setToTime(String in)
	{
	  this.toTime = in;
	}

	public String getToTime()
	{
	  // An empty string means no time was entered, so the inherited value is used. The field must
	  // not be null, because equals is called on it and setToTime stores any argument as given.
	  if(this.toTime.equals(""))
	  {
		return super.getToTime();
	  }
	  else
	  {
	  	return this.toTime;
	  }
	}

	public void setFromTime(String in)
	{
	  this.fromTime = in;
	}

	public String getFromTime()
	{
	  if(this.fromTime.equals(""))
	  {
		return super.getFromTime();
	  }
	  else
	  {
	  	return this.fromTime;
	  }
	}

	public void setToDate(String in)
	{
	  this.toDate = in;
	}

	public String getToDate()
	{
	  // Uses the same fallback as the time getters: "" defers to VCBaseForm, and any other text,
	  // even a blank " ", is returned as is.
	  if(this.toDate.equals(""))
	  {
		return super.getToDate();
	  }
	  else
	  {
	  	return this.toDate;
	  }
	}

	public void setFromDate(String in)
	{
	  this.fromDate = in;
	}

	public String getFromDate()
	{
	  if(this.fromDate.equals(""))
	  {
		return super.getFromDate();
	  }
	  else
	  {
	  	return this.fromDate;
	  }
	}

	public void setMode(String in)
	{
	  this.mode = in;
	}

	public String getMode()
	{
	  return this.mode;
	}

	public void setShowCriteria(String in)
	{
	  this.showCriteria = in;
	}

	public String getShowCriteria()
	{
	  return this.showCriteria;
	}

	/**
	 * Builds the query description in a fixed order: eleven named search columns, one sort column
	 * and six paging numbers. Each value is read through the getters, so empty dates and times
	 * take the inherited values and unset partners become {""} before getSqlTimeStamp and
	 * getPartnerSqlString convert them.
	 */
	public PagingInfo buildPagingInfo()
    {
	  // The code below writes searchCols indexes 0 through 10 and sortCols index 0, so the arrays
	  // created here must hold at least eleven entries and one entry.
	  PagingInfo pi = new PagingInfo(1, 11);
	  SearchColInfo sci;
	  SortColInfo sti;

	  // Each bound pairs a date with its time, for example fromDate with fromTime.
	  sci = new SearchColInfo("startDate", this.getSqlTimeStamp(getFromDate(),getFromTime()));
	  pi.searchCols[0] = sci;

	  sci = new SearchColInfo("endDate", this.getSqlTimeStamp(getToDate(),getToTime()));
	  pi.searchCols[1] = sci;

	  sci = new SearchColInfo("initPartner", this.getPartnerSqlString(getInitPartner()));
	  pi.searchCols[2] = sci;

	  sci = new SearchColInfo("tradingPartner", this.getPartnerSqlString(getTradingPartner()));
	  pi.searchCols[3] = sci;

	  // The remaining criteria pass through as raw strings; processStatus, refId, searchFor,
	  // protocol and protocolName are not among them.
	  sci = new SearchColInfo("initBizId", this.getInitBusinessId());
	  pi.searchCols[4] = sci;

	  sci = new SearchColInfo("channelStatus", this.getChannelStatus());
	  pi.searchCols[5] = sci;

	  sci = new SearchColInfo("protocolVersion", this.getProtocolVersion());
	  pi.searchCols[6] = sci;

	  sci = new SearchColInfo("processCode", this.getProcessCd());
	  pi.searchCols[7] = sci;

	  sci = new SearchColInfo("processVersion", this.getProcessVersion());
	  pi.searchCols[8] = sci;

	  sci = new SearchColInfo("processInstanceId", this.getProcessInstanceId());
	  pi.searchCols[9] = sci;

      sci = new SearchColInfo("destinationType", this.getDestinationType());
      pi.searchCols[10] = sci;
      
      sti = new SortColInfo("RcvDocTS", this.getSortDir());
      pi.sortCols[0] = sti;

	  // new Integer throws NumberFormatException for "" or non-numeric text. With the defaults,
	  // this yields pageSize 10, jumpPageNbr 0, pageNbr 1, totals 0 and scroller 0.
	  pi.pageSizeNbr = new Integer(this.getPageSize());
	  pi.jumpPageNbr = new Integer(this.getJumpPageNbr());
	  pi.pageNbr     = new Integer(this.getPageNbr());
      pi.totalPagesNbr = new Integer(this.getTotalPagesNbr());
	  pi.totalRowsNbr  = new Integer(this.getTotalRowsNbr());
	  pi.scroller    = new Integer(this.getScroller());

	  return pi;
    }

    /**
     * Reset property values.
     */
  public void reset()
  {
	// Restores the initializer defaults, including "show" for showCriteria, "0" for processCd and
	// "DESC" for sortDir. The partner arrays go back to null, so their getters return blank.
	this.mode = "";
	this.showCriteria = "show";
	this.fromDate = "";
	this.fromTime = "";
	this.toDate = "";
	this.toTime = "";
	this.initPartner = null;
	this.tradingPartner = null;
	this.searchFor = "";
	this.channelStatus = "";
	this.protocolName = "";
	this.protocolVersion = "";
	this.protocol = "";
	this.processCd = "0";
	this.processVersion = "";
	this.processStatus = "";
	this.processInstanceId = "";
	this.refId = "";
	this.sortBy = "";
	this.sortDir = "DESC";
    this.initBusinessId = "";
	this.initPartnerName = "";
	this.tradingPartnerName = "";
    this.destinationType = "";

	this.pageSize = "10";
	this.pageNbr = "1";
	this.jumpPageNbr = "0";
	this.totalRowsNbr = "0";
    this.totalPagesNbr = "0";
    this.scroller = "0";
  }

    /**
     * Validate property set and return ActionErrors object with any
     * validation errors.
     *
     * @param mapping ActionMapping object for this action
     * @param request Current HttpServletRequest values
     *
     * @return ActionErrors, a collection of all ActionError objects.
     */
  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
  {
    // Nothing is ever added to this ActionErrors, so the method always returns an empty collection
    // and reports no errors.
    ActionErrors errors = new ActionErrors();

      // Create FormDataValidator object; no validations are performed.
    FormDataValidator formDataValidator = new FormDataValidator();

    return errors;
  }

    /**
     * Display contents of ActionForm.
     *
     * @return printable string containing all object contents.
     */
    public String toString()
    {
        return(ToString.generate(this));
    }
}
