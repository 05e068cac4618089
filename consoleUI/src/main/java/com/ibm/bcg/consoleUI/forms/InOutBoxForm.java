package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import org.apache.struts.upload.DiskFile;

/**
 * Form bean for the inbox and outbox document lists. It holds the search filters, an optional
 * uploaded document, and paging and sort state. The paging fields stay as strings until
 * buildPagingInfo turns them into Integers.
 */
public class InOutBoxForm extends VCBaseForm {
	public static final String copyright =
		"Licensed Material - Property of Northwind Systems " +
		", 5724-L68,5724-L69. (C) Copyright Northwind Systems 2008 - All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with Northwind Systems." ;
				

	private String sentByPartnerId;
	private String sentToPartnerId;
	private String sentByPartnerName;
	private String sentToPartnerName;
	private Integer folderId;
	private int destinationTypeId;	
	private String documentName;
	private String documentTypeId;

	// Uploaded document
	public DiskFile doc = null;
	private Integer ID;

	// Paging and sorting fields
	private String pageSize = "10";
	private String pageNbr = "1";
	private String jumpPageNbr = "0";
	private String totalRowsNbr = "0";
	private String totalPagesNbr = "0";
	private String scroller = "0";
	private String sortBy = "DOC_TS";
	private String sortDir = "DESC";

	/**
	 * True only when a document is attached and its data holds at least one byte, so an empty
	 * upload counts as no data. Any exception from reading the file data propagates to the caller.
	 */
	public boolean hasFileData() throws Exception{
		if ((doc != null) && (doc.getFileData().length > 0)){
			return true;
		}
		return false;
	}

	public Integer getID() {
		return ID;
	}


	public void setID(Integer id) {
		ID = id;
	}


	/**
	 * Returns the sentByPartnerId.
	 * @return String
	 */
	public String getSentByPartnerId() {
		return sentByPartnerId;
	}

	/**
	 * Returns the sentToPartnerId.
	 * @return String
	 */
	public String getSentToPartnerId() {
		return sentToPartnerId;
	}

	/**
	 * Sets the sentByPartnerId.
	 * @param sentByPartnerId The sentByPartnerId to set
	 */
	public void setSentByPartnerId(String sentByPartnerId) {
		this.sentByPartnerId = sentByPartnerId;
	}

	/**
	 * Sets the sentToPartnerId.
	 * @param sentToPartnerId The sentToPartnerId to set
	 */
	public void setSentToPartnerId(String sentToPartnerId) {
		this.sentToPartnerId = sentToPartnerId;
	}

	/**
	 * Returns the documentTypeId.
	 * @return String
	 */
	public String getDocumentTypeId() {
		return documentTypeId;
	}

	/**
	 * Sets the documentTypeId.
	 * @param documentTypeId The documentTypeId to set
	 */
	public void setDocumentTypeId(String documentTypeId) {
		this.documentTypeId = documentTypeId;
	}

	/**
	 * Returns the doc.
	 * @return DiskFile
	 */
	public DiskFile getDoc() {
		return doc;
	}

	/**
	 * Sets the doc.
	 * @param doc The doc to set
	 */
	public void setDoc(DiskFile doc) {
		this.doc = doc;
	}

	/**
	 * Sets the mode.
	 * @param in The mode to set
	 */
	public void setMode(String in) {
		mode = in;
	}

	/**
	 * Returns the mode.
	 * @return String
	 */
	public String getMode() {
		return mode;
	}

	
	/**
	 * The inbox search fills three column slots: partner id, sender name and folder id. The outbox
	 * search fills two: partner id and recipient name. Slots are filled by index, so the count
	 * passed to PagingInfo must match the number of columns set.
	 */
	public PagingInfo buildPagingInfo(boolean isInbox, Integer partnerId){

		PagingInfo pagingInfo = null ;
			
		if (isInbox) {
			pagingInfo = new PagingInfo(1, 3);
			String partnerName = getSentByPartnerName();
			// '*' in the partner name acts as a wildcard
			if (partnerName != null && !partnerName.equals("")){
				// For example "ab*c*" becomes "ab%c%". A null or empty name becomes "%" alone,
				// which places no limit on the name.
				partnerName = partnerName.replace ('*' ,'%');
			}else{
				partnerName = "%";
			}
			SearchColInfo info = new SearchColInfo("P_PARTNERID", partnerId);
			pagingInfo.searchCols[0] = info;
			info = new SearchColInfo("p_PARTNERNAME", partnerName);
			pagingInfo.searchCols[1] = info;
			// The folder id is passed as is and may be null if it was never set.
			info = new SearchColInfo("p_DESTINATIONID", getFolderId());
			pagingInfo.searchCols[2] = info;
		} else {
            pagingInfo = new PagingInfo(1, 2);
			String partnerName = getSentToPartnerName();
			if (partnerName != null && !partnerName.equals("")){
				partnerName = partnerName.replace ('*' ,'%');
			}else{
				partnerName = "%";
			}
            SearchColInfo info = new SearchColInfo("p_Partnerid", partnerId);			
			pagingInfo.searchCols[0] = info;
			info = new SearchColInfo("p_PARTNERNAME", partnerName);
			pagingInfo.searchCols[1] = info;
		}
		

		// A single sort column taken from the form. It defaults to DOC_TS, descending.
		SortColInfo sort = new SortColInfo(getSortBy(), getSortDir());
		pagingInfo.sortCols[0]= sort;
		
		// new Integer(String) throws NumberFormatException for null, empty or non-numeric text, so
		// each paging field must hold digits. The defaults "10", "1" and "0" all parse.
		pagingInfo.pageSizeNbr= new Integer(getPageSize());
		pagingInfo.jumpPageNbr= new Integer(getJumpPageNbr());
		pagingInfo.pageNbr= new Integer(getPageNbr());
		pagingInfo.totalPagesNbr= new Integer(getTotalPagesNbr());
		pagingInfo.totalRowsNbr= new Integer(getTotalRowsNbr());
		pagingInfo.scroller= new Integer(getScroller());
		return pagingInfo;
	}

	/**
	 * Resets the form fields to default values.
	 */
	public void reset() {
		// Clears the filters and the upload and restores the paging defaults. sortBy, sortDir,
		// destinationTypeId and documentName keep their values, so the chosen sort survives a
		// reset.
		sentByPartnerId = null;
		sentToPartnerId = null;
		documentTypeId = null;
		sentByPartnerName = null;
		sentToPartnerName = null;
		folderId = null;
		doc = null;
		ID = null;
		pageSize = "10";
		pageNbr = "1";
		jumpPageNbr = "0";
		totalRowsNbr = "0";
		totalPagesNbr = "0";
		scroller = "0";
	}
	
	/**
	 * Returns to the first page with zero totals. The page size, filters and sort are kept, so a
	 * page number from an earlier result is not reused against a new one.
	 */
	public void resetPaging(){
		pageNbr = "1";
		jumpPageNbr = "0";
		totalRowsNbr = "0";
		totalPagesNbr = "0";
		scroller = "0";
	}

	/**
	 * Sets the scroller.
	 * @param in The scroller to set
	 */
	public void setScroller(String in) {
		scroller = in;
	}

	/**
	 * Returns the scroller.
	 * @return String
	 */
	public String getScroller() {
		return scroller;
	}

	/**
	 * Sets the jumpPageNbr.
	 * @param in The jumpPageNbr to set
	 */
	public void setJumpPageNbr(String in) {
		jumpPageNbr = in;
	}

	/**
	 * Returns the jumpPageNbr.
	 * @return String
	 */
	public String getJumpPageNbr() {
		return jumpPageNbr;
	}

	/**
	 * Sets the totalRowsNbr.
	 * @param in The totalRowsNbr to set
	 */
	public void setTotalRowsNbr(String in) {
		totalRowsNbr = in;
	}

	/**
	 * Returns the totalRowsNbr.
	 * @return String
	 */
	public String getTotalRowsNbr() {
		return totalRowsNbr;
	}

	/**
	 * Sets the totalPagesNbr.
	 * @param in The totalPagesNbr to set
	 */
	public void setTotalPagesNbr(String in) {
		totalPagesNbr = in;
	}

	/**
	 * Returns the totalPagesNbr.
	 * @return String
	 */
	public String getTotalPagesNbr() {
		return totalPagesNbr;
	}

	/**
	 * Sets the pageNbr.
	 * @param in The pageNbr to set
	 */
	public void setPageNbr(String in) {
		pageNbr = in;
	}

	/**
	 * Returns the pageNbr.
	 * @return String
	 */
	public String getPageNbr() {
		return pageNbr;
	}

	/**
	 * Sets the pageSize.
	 * @param in The pageSize to set
	 */
	public void setPageSize(String in) {
		pageSize = in;
	}

	/**
	 * Returns the pageSize.
	 * @return String
	 */
	public String getPageSize() {
		return pageSize;
	}

	/**
	 * Sets the sortBy.
	 * @param in The sortBy to set
	 */
	public void setSortBy(String in) {
		sortBy = in;
	}

	/**
	 * Returns the sortBy.
	 * @return String
	 */
	public String getSortBy() {
		return sortBy;
	}

	/**
	 * Sets the sortDir.
	 * @param in The sortDir to set
	 */
	public void setSortDir(String in) {
		sortDir = in;
	}

	/**
	 * Returns the sortDir.
	 * @return String
	 */
	public String getSortDir() {
		return sortDir;
	}

	/**
	 * Returns the sentByPartnerName.
	 * @return String
	 */
	public String getSentByPartnerName() {
		return sentByPartnerName;
	}

	/**
	 * Returns the sentToPartnerName.
	 * @return String
	 */
	public String getSentToPartnerName() {
		return sentToPartnerName;
	}

	/**
	 * Sets the sentByPartnerName.
	 * @param sentByPartnerName The sentByPartnerName to set
	 */
	public void setSentByPartnerName(String sentByPartnerName) {
		this.sentByPartnerName = sentByPartnerName;
	}

	/**
	 * Sets the sentToPartnerName.
	 * @param sentToPartnerName The sentToPartnerName to set
	 */
	public void setSentToPartnerName(String sentToPartnerName) {
		this.sentToPartnerName = sentToPartnerName;
	}


	/**
	 * Returns the folderId.
	 * @return Integer
	 */
	public Integer getFolderId() {
			return folderId;
	}

	/**
	 * Sets the folderId.
	 * @param folderId The folderId to set
	 */
	public void setFolderId(Integer folderId) {
		this.folderId = folderId;
	}

	/**
	 * Returns the destinationTypeId.
	 * @return int
	 */
	public int getDestinationTypeId() {
		return destinationTypeId;
	}

	/**
	 * Sets the destinationTypeId.
	 * @param destinationTypeId The destinationTypeId to set
	 */
	public void setDestinationTypeId(int destinationTypeId) {
		this.destinationTypeId = destinationTypeId;
	}

	/**
	 * Returns the documentName.
	 * @return String
	 */
	public String getDocumentName() {
		return documentName;
	}

	/**
	 * Sets the documentName.
	 * @param documentName The documentName to set
	 */
	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

}
