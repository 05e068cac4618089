/*
 * Holds the search criteria and paging state for a Struts list of valid object interactions and
 * turns them into a PagingInfo for the query. Six numeric id filters (package, protocol and
 * process, each on the from and to side) and a status code become seven search columns. Every
 * paging value is kept as a string and parsed to an Integer when the PagingInfo is built. The form
 * keeps an earlier copy of each package id, which validate() compares with the current one. An
 * empty protocol id then becomes a null filter in the next buildPagingInfo call.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.validInteract.ValidInteractConstants;
import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class ValidInteractSearchForm extends VCBaseForm implements ValidInteractConstants 
{
  public static final String copyright = "Licensed Material - Property"
	+ " of Acme , 5724-E75, 5724-E87. "
	+ "(C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights"
	+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

  public static final String SS_NAME = "$Workfile: ValidInteractSearchForm.java $";
  public static final String SS_AUTHOR = "$Author: Jdoe $";
  public static final String SS_DATE = "$Date: 10/10/03 7:54p $";
  public static final String SS_VERSION = "$Revision: 4 $";

  private String pageSize;
  private String pageNbr;
  private String jumpPageNbr;
  private String totalRowsNbr;
  private String totalPagesNbr;
  private String scroller;
  /**
   * These start as empty strings, not null, so validate() can compare them before reset() runs.
   */
  private String frPackageId = "";
  private String oldFrPackageId = "";
  private String frProtocolId;
  private String frProcessId;
  private String toPackageId = "";
  private String oldToPackageId = "";
  private String toProtocolId;
  private String toProcessId;
  private String activeStatusCd;
  private String validObjInteractId;

  /**
   * Needs every id and paging field to be non-null, as reset() leaves them. A non-empty id or any
   * paging value that is not a decimal integer throws NumberFormatException.
   */
  public PagingInfo buildPagingInfo() {
	PagingInfo pagingInfo = new PagingInfo(0, 7);

	// An empty id becomes a null filter value. For example, frPackageId "" gives ("fromPackage",
	// null) and "12" gives ("fromPackage", 12). Calling getFrPackageId here also updates
	// oldFrPackageId.
	SearchColInfo info = new SearchColInfo("fromPackage", (this.getFrPackageId().equals("") ? null : new Integer(this.getFrPackageId())));
	pagingInfo.searchCols[0] = info;

		info = new SearchColInfo("fromProtocol", (this.getFrProtocolId().equals("") ? null : new Integer(this.getFrProtocolId())));
		pagingInfo.searchCols[1] = info;
		
		info = new SearchColInfo("fromProcess", (this.getFrProcessId().equals("") ? null : new Integer(this.getFrProcessId())));
		pagingInfo.searchCols[2] = info;
		
		info = new SearchColInfo("toPackage", (this.getToPackageId().equals("") ? null : new Integer(this.getToPackageId())));
		pagingInfo.searchCols[3] = info;
		
		info = new SearchColInfo("toProtocol", (this.getToProtocolId().equals("") ? null : new Integer(this.getToProtocolId())));
		pagingInfo.searchCols[4] = info;

		info = new SearchColInfo("toProcess", (this.getToProcessId().equals("") ? null : new Integer(this.getToProcessId())));
		pagingInfo.searchCols[5] = info;
		
		// The status code goes in unparsed as a string, so an empty status stays "" rather than
		// null.
		info = new SearchColInfo("enabled", this.getActiveStatusCd());
		pagingInfo.searchCols[6] = info;
	  
		// With reset() defaults this yields page size 10, page 1 and zero for the jump page,
		// totals and scroller.
		pagingInfo.pageSizeNbr = new Integer(this.getPageSize());
		pagingInfo.jumpPageNbr = new Integer(this.getJumpPageNbr());
		pagingInfo.pageNbr = new Integer(this.getPageNbr());
		pagingInfo.totalPagesNbr = new Integer(this.getTotalPagesNbr());
		pagingInfo.totalRowsNbr = new Integer(this.getTotalRowsNbr());
		pagingInfo.scroller = new Integer(this.getScroller());
 	    
		return pagingInfo;

  }

  /**
   * Clears the filters and both package snapshots and sets the paging defaults. validObjInteractId
   * is not touched.
   */
  public void reset()
  {
	pageSize = "10";
	pageNbr = "1";
	jumpPageNbr = "0";
	totalRowsNbr = "0";
	totalPagesNbr = "0";
	scroller = "0";
	frPackageId = "";
	oldFrPackageId = "";
	frProtocolId = "";
	frProcessId = "";
	toPackageId = "";
	oldToPackageId = "";
	toProtocolId = "";
	toProcessId = "";
	activeStatusCd = "";
  }

	public String toString() {
		return ToString.generate(this);
	}


public String getPageSize()
{
  return pageSize;
}

public void setPageSize(String spageSize)
{
  pageSize = spageSize;
}

public String getPageNbr()
{
  return pageNbr;
}

public void setPageNbr(String spageNbr)
{
  pageNbr = spageNbr;
}

public String getJumpPageNbr()
{
  return jumpPageNbr;
}

public void setJumpPageNbr(String sjumpPageNbr)
{
  jumpPageNbr = sjumpPageNbr;
}

public String getTotalRowsNbr()
{
  return totalRowsNbr;
}

public void setTotalRowsNbr(String stotalRowsNbr)
{
  totalRowsNbr = stotalRowsNbr;
}

public String getTotalPagesNbr()
{
  return totalPagesNbr;
}

public void setTotalPagesNbr(String stotalPagesNbr)
{
  totalPagesNbr = stotalPagesNbr;
}

public String getScroller()
{
  return scroller;
}

public void setScroller(String sscroller)
{
  scroller = sscroller;
}



	// Remembers the value last read so validate() can tell whether it changed.
public String getFrPackageId() {
		// Every caller of this getter, including buildPagingInfo, moves the snapshot forward, not
		// only the page render.
		oldFrPackageId = frPackageId;
		return frPackageId;
	}

	public void setFrPackageId(String frPackageId) {
		this.frPackageId = frPackageId;
	}


	public String getFrProtocolId() {
			return frProtocolId;
		}

		public void setFrProtocolId(String frProtocolId) {
			this.frProtocolId = frProtocolId;
		}

		public String getFrProcessId() {
			return frProcessId;
		}

		public void setFrProcessId(String frProcessId) {
			this.frProcessId = frProcessId;
		}

	public String getToPackageId() {
			return toPackageId;
		}

		public void setToPackageId(String toPackageId) {
			// The to-package snapshot is taken when the value is set, not when it is read as on
			// the from side. The snapshot becomes the value held just before this call.
			oldToPackageId = this.toPackageId;
			this.toPackageId = toPackageId;
		}

	public String getToProtocolId() {
			return toProtocolId;
		}

		public void setToProtocolId(String toProtocolId) {
			this.toProtocolId = toProtocolId;
		}

	public String getToProcessId() {
			return toProcessId;
		}

		public void setToProcessId(String toProcessId) {
			this.toProcessId = toProcessId;
		}

  public String getValidObjInteractId() {  
	return validObjInteractId;
  }

  public void setValidObjInteractId(String validObjInteractId) {
	this.validObjInteractId = validObjInteractId;
  }

	public String getActiveStatusCd() {
	  return this.activeStatusCd;
	}

	
	public void setActiveStatusCd(String in) {
	  // Writes every incoming status value to standard error before storing it.
	  System.err.println("setting active status: " + in);
	  this.activeStatusCd = in;
	}

// Clears the protocol selection whenever its package has changed.
public ActionErrors validate(ActionMapping mapping, HttpServletRequest request){
	// Example: when toPackageId was "3" and setToPackageId("5") ran, oldToPackageId is "3", so
	// toProtocolId is cleared to "". If the same value is set again, the snapshot equals the new
	// value and the protocol stays.
	if(!(oldToPackageId.equals(toPackageId)))
		setToProtocolId("");
		if(!(oldFrPackageId.equals(frPackageId)))
			setFrProtocolId("");
	// Always returns an empty error set, so this check never stops the request. It only clears the
	// protocol fields.
	return new ActionErrors();
}


}
