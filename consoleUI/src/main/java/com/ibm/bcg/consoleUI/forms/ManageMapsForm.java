/*
 * Form bean for finding and uploading maps. It carries the map's identity and text fields, an
 * uploaded map file, the routingId values and the pager state. The pager values are kept as
 * strings, as the page submits them. buildPagingInfo combines them with the name and description
 * filters into a PagingInfo for a paged, sorted query. reset restores the text, upload, routing
 * and pager fields to their starting values.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.maps.MapsConstants;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class ManageMapsForm extends VCBaseForm implements MapsConstants 
{	
	public final String copyright = "Licensed Material - Property of Example , 5724-E75, 5724-E87. " +
	"(C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - " +
	"Use, duplication or disclosure restricted by GSA ADP Schedule " +
	"Contract with Example Corp.";
	
	// <html:form> variables.
	public int id;
	/**
	 * These bound fields are public and also have accessors, so other code may read or write them
	 * without going through the setters.
	 */
	public String name = "";
	public String description = "";
	public int timestamp;
	public boolean isCommon;
	public boolean isNameSearch;
        public FormFile map;
        public String pipName = "";
	// Pager variables.
	private String pageSize = "10";
	/**
	 * Pager state is kept as strings with numeric defaults. Each value must hold a decimal integer
	 * by the time buildPagingInfo runs, because that method parses every one with new Integer.
	 */
	private String pageNbr = "1";
	private String jumpPageNbr = "0";
	private String totalRowsNbr = "0";
	private String totalPagesNbr = "0";
	
	private String scroller = "0";
	
	/**
	 * Holds the multi-valued routingId parameter. It is null when none was submitted, and reset
	 * sets it back to null.
	 */
	private String[] routingId = null;

	
	public boolean showResults;
	
	public FormFile getMap() {
        return map;
    }
	public void setMap(FormFile map) {
        this.map = map;
    }
	public void setIsCommon (boolean isCommon)
	{
		this.isCommon = isCommon;
	}
	public boolean getIsCommon ()
	{
		return this.isCommon;
	}
	public void setTimestamp(int timestamp)
	{
		this.timestamp = timestamp;
	}
	public int getTimestamp ()
	{
		return this.timestamp;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	public int getId()
	{
		return this.id;
	}
	public void setShowResults(boolean showResults)
	{
		this.showResults = showResults;
	}
	public boolean getShowResults()
	{
		return this.showResults;
	}
	public void setIsNameSearch(boolean search){
		this.isNameSearch = search;
	}
	public boolean getIsNameSearch(){
		return this.isNameSearch;
	}
	public void setDescription ( String description  )
	{
		this.description = description;
	}
	public String getDescription()
	{
		return this.description;
	}
    public void setName ( String name  )
    {
    	this.name = name;
    }
    public String getName()
    {
    	return this.name;
    }
	public void setJumpPageNbr( String in )
	{
		this.jumpPageNbr = in;
	}
	public String getJumpPageNbr()
	{
		return this.jumpPageNbr;
	}
	public void setTotalRowsNbr( String in )
	{
		this.totalRowsNbr = in;
	}
	public String getTotalRowsNbr()
	{
		return this.totalRowsNbr;
	}
	public void setTotalPagesNbr( String in )
	{
		this.totalPagesNbr = in;
	}
	public String getTotalPagesNbr()
	{
		return this.totalPagesNbr;
	}
	public void setPageNbr( String in )
	{
		this.pageNbr = in;
	}
	public String getPageNbr()
	{
		return this.pageNbr;
	}
	public void setPageSize( String in )
	{
		this.pageSize = in;
	}
	public String getPageSize()
	{
		return this.pageSize;
	}
	
	/**
	 * Assembles the query description. Search slots 0 and 1 get the name and description filters
	 * under the keys mapName and mapDescription. Sort slot 0 orders by GUIDELINEMAPFILENAME
	 * ascending. With the defaults, page size 10, page 1, jump page 0 and zero totals are passed
	 * through. The finished object is logged at level 4 before it is returned.
	 */
	public PagingInfo buildPagingInfo()
	{
		PagingInfo pagingInfo = new PagingInfo( 1, 2 );
		
		SearchColInfo searchColInfo = new SearchColInfo(
				"mapName",
				this.getName()
		);
		pagingInfo.searchCols[0] = searchColInfo;
		
		searchColInfo = new SearchColInfo(
				"mapDescription",
				this.getDescription()
		);
		pagingInfo.searchCols[1] = searchColInfo;
		
		SortColInfo sortColInfo = new SortColInfo(
				"GUIDELINEMAPFILENAME",
				"ASC"
		);	
		pagingInfo.sortCols[0] = sortColInfo;
		
		// new Integer throws NumberFormatException for an empty or non-numeric string. A blank
		// page field from the browser therefore fails here rather than falling back to a default.
		pagingInfo.pageSizeNbr = new Integer( this.getPageSize() );
		pagingInfo.jumpPageNbr = new Integer( this.getJumpPageNbr() );
		pagingInfo.pageNbr = new Integer( this.getPageNbr() );
		pagingInfo.totalPagesNbr = new Integer( this.getTotalPagesNbr() );
		pagingInfo.totalRowsNbr = new Integer( this.getTotalRowsNbr() );
		pagingInfo.scroller = new Integer( this.getScroller() );
		
		logger.log( this.getClass(), 4, "Complete ManageMapsForm.buildPagingInfo:" + pagingInfo );
		
		return pagingInfo;		
	}
	public String[] getRoutingId()
	{
		return this.routingId;
	}
	public void setRoutingId( String[] in )
	{
		routingId = in;
	}
	
	/**
	 * Restores only the fields listed here. id, timestamp, isCommon, isNameSearch and showResults
	 * keep whatever values they held, so they carry over whenever this instance is reset and
	 * reused.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		this.routingId = null;
		this.description = "";
		this.map = null;
		this.name = ""; 
		this.pipName = "";
		
		this.description = "";
		
		this.pageSize = "10";
		this.pageNbr = "1";
		this.jumpPageNbr = "0";
		this.totalRowsNbr = "0";
		this.totalPagesNbr = "0";
		this.scroller = "0";
	}
	public String getPipName() {
		return pipName;
	}
	public void setPipName(String pipName) {
		this.pipName = pipName;
	}
}
