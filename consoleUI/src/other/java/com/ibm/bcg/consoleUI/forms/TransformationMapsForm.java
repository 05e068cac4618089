/*
 * Struts form bean for listing, searching and uploading transformation maps: it carries an
 * uploaded file, map metadata, search text and paging counters kept as strings. The paging state
 * stays as text until buildPagingInfo parses it into a PagingInfo with name and description search
 * columns and an ascending sort on the map file name, which is then logged and returned. reset
 * restores the paging defaults and routing fields and sets the action mapping to
 * "create-transform-map" before Struts copies request parameters in.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.validInteract.ValidInteractConstants;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class TransformationMapsForm extends VCBaseForm implements ValidInteractConstants {
	public static final String copyright = "Licensed Material - Property of Example Corp. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved."; 
	public int id;
	public String name = "";
	public String description = "";
	public int timestamp;
	public boolean isCommon;
	public FormFile map;

	private String searchFileName = "";
	private String searchDescription = "";
	/**
	 * The paging counters are held as numeric strings. buildPagingInfo parses each one with new
	 * Integer, so if any of them is non-numeric (for example a pageSize of "ten") it throws
	 * NumberFormatException.
	 */
	private String pageSize = "10";
	private String pageNbr = "1";
	private String jumpPageNbr = "0";
	private String totalRowsNbr = "0";
	private String totalPagesNbr = "0";
	private String scroller = "0";
	private String routingRefId = "";
	private String listName = "";
	/**
	 * Empty at construction, but reset sets it to "create-transform-map", so a reset form carries
	 * that value unless the request supplies another.
	 */
	private String actionMapping = "";
	private String frRoutingObjRefId = "";
	private String toRoutingObjRefId = "";
	private String icontext = "";
	private String rcontext = "";

	private boolean isNameSearch = false;
	public boolean showResults;
	
	public FormFile getMap() {
		return map;
	}

	public void setMap(FormFile file) {
		map = file;
	}

	public void setIsCommon(boolean is) {
		isCommon = is;
	}

	public boolean getIsCommon() {
		return isCommon;
	}

	public void setTimestamp(int i) {
		timestamp = i;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setId(int i) {
		id = i;
	}

	public int getId() {
		return id;
	}

	public void setShowResults(boolean b) {
		showResults = b;
	}

	public boolean getShowResults() {
		return showResults;
	}

	public void setIsNameSearch(boolean b) {
		isNameSearch = b;
	}

	public boolean getIsNameSearch() {
		return isNameSearch;
	}

	public void setDescription(String string) {
		description = string;
	}

	public String getDescription() {
		return description;
	}

	public void setName(String string) {
		name = string;
	}

	public String getName() {
		return name;
	}

	/**
	 * These paging accessors override VCBaseForm's, so code working through a VCBaseForm reference
	 * reads and writes this class's own string fields.
	 */
	@Override
	public void setJumpPageNbr(String in) {
		jumpPageNbr = in;
	}

	@Override
	public String getJumpPageNbr() {
		return jumpPageNbr;
	}

	@Override
	public void setTotalRowsNbr(String in) {
		totalRowsNbr = in;
	}

	@Override
	public String getTotalRowsNbr() {
		return totalRowsNbr;
	}

	@Override
	public void setTotalPagesNbr(String in) {
		totalPagesNbr = in;
	}

	@Override
	public String getTotalPagesNbr() {
		return totalPagesNbr;
	}

	@Override
	public void setPageNbr(String in) {
		pageNbr = in;
	}

	@Override
	public String getPageNbr() {
		return pageNbr;
	}

	@Override
	public void setPageSize(String in) {
		pageSize = in;
	}

	@Override
	public String getPageSize() {
		return pageSize;
	}

	public PagingInfo buildPagingInfo() {
		// The index writes below need room for two search columns and one sort column in the
		// arrays this constructor creates.
		PagingInfo pagingInfo = new PagingInfo(1, 2);
		// The search columns take name and description, not searchFileName or searchDescription,
		// so the search text must arrive in the name and description properties.
		SearchColInfo info = new SearchColInfo("mapName", this.getName());
		pagingInfo.searchCols[0] = info;
		info = new SearchColInfo("mapDescription", this.getDescription());
		pagingInfo.searchCols[1] = info;
		SortColInfo sort = new SortColInfo("TRANSFORMMAPFILENAME", "ASC");
		pagingInfo.sortCols[0] = sort;
		// With reset defaults this yields page size 10, page 1, jump page 0, total rows and pages
		// 0, and scroller 0.
		pagingInfo.pageSizeNbr = new Integer(this.getPageSize());
		pagingInfo.jumpPageNbr = new Integer(this.getJumpPageNbr());
		pagingInfo.pageNbr = new Integer(this.getPageNbr());
		pagingInfo.totalPagesNbr = new Integer(this.getTotalPagesNbr());
		pagingInfo.totalRowsNbr = new Integer(this.getTotalRowsNbr());
		pagingInfo.scroller = new Integer(this.getScroller());
		// Logged only after every field is filled, so the entry shows the complete object that is
		// returned.
		logger.log(
			this.getClass(),
			4,
			"Complete TransformationMapsForm.buildPagingInfo:" + pagingInfo);
		return pagingInfo;
	}

	public String getRoutingRefId() {
		return routingRefId;
	}

	public void setRoutingRefId(String in) {
		routingRefId = in;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String in) {
		listName = in;
	}

	public String getActionMapping() {
		return actionMapping;
	}

	public void setActionMapping(String in) {
		actionMapping = in;
	}

	public String getIcontext() {
		return icontext;
	}

	public void setIcontext(String in) {
		icontext = in;
	}

	public String getRcontext() {
		return rcontext;
	}

	public void setRcontext(String in) {
		rcontext = in;
	}

	public String getFrRoutingObjRefId() {
		return frRoutingObjRefId;
	}

	public void setFrRoutingObjRefId(String in) {
		frRoutingObjRefId = in;
	}

	public String getToRoutingObjRefId() {
		return toRoutingObjRefId;
	}

	public void setToRoutingObjRefId(String in) {
		toRoutingObjRefId = in;
	}

	/* (non-Javadoc)
	 * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// Struts calls this before populating the form, so any field the request omits falls back
		// to these defaults. id, timestamp, isCommon, showResults, isNameSearch, searchFileName
		// and searchDescription are not cleared here and keep their earlier values.
		routingRefId = "";
		listName = "";
		description = "";
		// Clearing the upload drops the previous request's file, so getMap returns null unless
		// this request includes one.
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
		actionMapping = "create-transform-map";
	}

	public String getSearchDescription() {
		return searchDescription;
	}

	public void setSearchDescription(String searchDescription) {
		this.searchDescription = searchDescription;
	}

	public String getSearchFileName() {
		return searchFileName;
	}

	public void setSearchFileName(String searchFileName) {
		this.searchFileName = searchFileName;
	}

}
