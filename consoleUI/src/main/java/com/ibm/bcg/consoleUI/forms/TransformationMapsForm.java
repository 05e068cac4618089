/*
 * Carries the search filters, paging state and upload data for transformation maps: a map id,
 * name, description, timestamp, common flag and uploaded map file, plus routing and context values
 * passed between screens. buildPagingInfo turns the name and description filters and the string
 * paging fields into a PagingInfo for the list query, sorted ascending by map file name. The
 * Struts reset restores paging defaults and clears the search, upload and routing fields before
 * each request fills the form.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.validInteract.ValidInteractConstants;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class TransformationMapsForm extends VCBaseForm implements ValidInteractConstants
{
    public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * These fields are public as well as having accessors, so code can change them without going
     * through the setters.
     */
    public int id;
    public String name = "";
    public String description = "";
    public int timestamp;
    public boolean isCommon;
    public boolean showResults; 
    public FormFile map;
    
    //Paging stuff
	private String pageSize = "10";
	/**
	 * Paging values arrive as request strings; buildPagingInfo parses each with new Integer, so a
	 * non-numeric or empty value throws NumberFormatException there.
	 */
	private String pageNbr = "1";
	private String jumpPageNbr = "0";
	private String totalRowsNbr = "0";
	private String totalPagesNbr = "0";
	private String scroller = "0";

	private String routingRefId = "";
	private String listName = "";
	private String actionMapping = "";
	
	private String frRoutingObjRefId = "";       
	private String toRoutingObjRefId = "";
	
	private String icontext = "";
	private String rcontext = "";
	
	/**
	 * Name-search flag; reset leaves it, along with id, timestamp, isCommon and showResults, at
	 * whatever value it held before.
	 */
	private boolean isNameSearch = false;
	
    
    public FormFile getMap()
    {
    	return map;
    }
    
    public void setMap(FormFile map)
    {
    	this.map = map;
    }

    /**
     * Sets isCommon
     */
    public void setIsCommon(boolean isCommon){
        this.isCommon = isCommon;
    }
    
    public boolean getIsCommon(){
        return isCommon;
    }

    /**
     * Sets timestamp
     */
    public void setTimestamp(int timestamp){
        this.timestamp = timestamp;
    }
    
    public int getTimestamp(){
        return timestamp;
    }

    /**
     * Sets id
     */
    public void setId(int id){
        this.id = id;
    }
    
    public int getId(){
        return id;
    }

    /**
     * Sets showResults
     */
    public void setShowResults(boolean showResults){
        this.showResults = showResults;
    }
    
    public boolean getShowResults(){
        return showResults;
    }

    /**
     * Sets isNameSearch
     */
    public void setIsNameSearch(boolean isNameSearch){
        this.isNameSearch = isNameSearch;
    }
    
    public boolean getIsNameSearch(){
        return isNameSearch;
    }

    /**
     * Sets description
     */
	public void setDescription(String description)
    {
        this.description = description;
    }


    public String getDescription()
    {
        return description;
    }

    /**
     * Sets name
     */
	public void setName(String name)
    {
        this.name = name;
    }


    public String getName()
    {
        return name;
    }
    
    
    public void setJumpPageNbr(String in)
    {
        jumpPageNbr = in;
    }

    public String getJumpPageNbr()
    {
        return jumpPageNbr;
    }

    public void setTotalRowsNbr(String in)
    {
        totalRowsNbr = in;
    }

    public String getTotalRowsNbr()
    {
        return totalRowsNbr;
    }

    public void setTotalPagesNbr(String in)
    {
        totalPagesNbr = in;
    }

    public String getTotalPagesNbr()
    {
        return totalPagesNbr;
    }

    public void setPageNbr(String in)
    {
        pageNbr = in;
    }

    public String getPageNbr()
    {
        return pageNbr;
    }

    public void setPageSize(String in)
    {
        pageSize = in;
    }

    public String getPageSize()
    {
        return pageSize;
    }

    /**
     * Builds the paging info for a map search on name and description, sorted by map file name.
     *
     * @return PagingInfo
     */
    public PagingInfo buildPagingInfo()
    {

		// The slots filled below are searchCols 0 and 1 and sortCols 0, so changing numOfCols or
		// adding a column must keep these indexes within what PagingInfo(1, numOfCols) provides.
		int numOfCols = 2;
        PagingInfo pagingInfo = new PagingInfo(1,numOfCols);

        SearchColInfo info = new SearchColInfo("mapName", getName());
        pagingInfo.searchCols[0] = info;
                                                                    
        info = new SearchColInfo("mapDescription", getDescription());
        pagingInfo.searchCols[1] = info;

        // Results are ordered ascending by the map file name column whatever filters are given.
        SortColInfo sort = new SortColInfo("TRANSFORMMAPFILENAME", "ASC");
        pagingInfo.sortCols[0] = sort;
		
        // Each paging string is parsed here; with the reset defaults this gives page size 10, page
        // 1, and 0 for the jump page and both totals.
        pagingInfo.pageSizeNbr = new Integer(getPageSize());
        pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());
        pagingInfo.pageNbr = new Integer(getPageNbr());
        pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
        pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());
        pagingInfo.scroller = new Integer(getScroller());

        logger.log(getClass(), 4, "Complete TransformationMapsForm.buildPagingInfo:" + pagingInfo);

        return(pagingInfo);
    }
    
    
	public String getRoutingRefId()
	{
		return routingRefId;
	}


	public void setRoutingRefId(String string)
	{
		routingRefId = string;
	}

	public String getListName()
	{
		return listName;
	}


	public void setListName(String string)
	{
		listName = string;
	}

	public String getActionMapping()
	{
		return actionMapping;
	}


	public void setActionMapping(String string)
	{
		actionMapping = string;
	}

	public String getIcontext()
	{
		return icontext;
	}

	public void setIcontext(String string)
	{
		icontext = string;
	}

	public String getRcontext()
	{
		return rcontext;
	}

	public void setRcontext(String string)
	{
		rcontext = string;
	}

	public String getFrRoutingObjRefId()
	{
		return frRoutingObjRefId;
	}

	public void setFrRoutingObjRefId(String string)
	{
		frRoutingObjRefId = string;
	}

	public String getToRoutingObjRefId()
	{
		return toRoutingObjRefId;
	}

	public void setToRoutingObjRefId(String string)
	{
		toRoutingObjRefId = string;
	}
	/**
	 * @see org.apache.struts.action.ActionForm#reset(ActionMapping, HttpServletRequest)
	 */
	public void reset( ActionMapping mapping, HttpServletRequest request )
	{
		// Struts calls this before filling the form from a request, so any field the request omits
		// falls back to the values set here.
		routingRefId = "";
		listName = "";
		description = "";
		// Dropping the file reference stops a request that has no upload from reusing the previous
		// request's file.
		map = null;
		name = "";
		
		pageSize = "10";
		pageNbr = "1";
		jumpPageNbr = "0";
		totalRowsNbr = "0";
		totalPagesNbr = "0";
		scroller = "0";

		frRoutingObjRefId = "";       
		toRoutingObjRefId = "";

		icontext = "";
		rcontext = "";

		// Unlike the other strings, actionMapping becomes "create-transform-map" after reset
		// instead of empty, although its field starts empty.
		actionMapping ="create-transform-map";
	}


}
