/*
 * Struts form that holds the gateway queue document search criteria and the paging state, and
 * turns them into paging objects for the query layer. buildPagingInfo packs the four search
 * fields, the chosen sort column and direction, and the string paging counters into a
 * GQPagingInfo. buildPagingObject builds a separate PagingInfo for the participant name lookup and
 * turns * wildcards into %. reset restores the paging defaults and clears every search, sort and
 * identifier field, but keeps participantList and participantListTooLong, and validate never
 * reports an error.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.gateway.GatewayConstants;
import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.paging.GQPagingInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Gateway Queue Document Search Form. This form contains the fields used to
 * display the search criteria for the gateway queue manager document search
 * functionality.
 * 
 */

public class GatewayQueueDocumentSearchForm extends ActionForm implements
		FormConstants, GatewayConstants {

	private String mode = "";
	private String showCriteria = "show";

	/**
	 * Paging counters are kept as strings so form binding can fill them; buildPagingInfo parses
	 * each one with new Integer, so a null or non-numeric value throws NumberFormatException
	 * there.
	 */
	private String pageSize = "10";
	private String pageNbr = "1";
	private String jumpPageNbr = "0";
	private String totalRowsNbr = "0";
	private String totalPagesNbr = "0";
	private String scroller = "0";

	/**
	 * Search criteria passed as search columns 0 to 3 of buildPagingInfo, in this order; they are
	 * null until set, and reset nulls them again.
	 */
	private String srchPartnerName;
	private String srchGatewayName;
	private String srchVuid;
	private String srchDocumentId;

	private List participantList; // participant list
	/**
	 * Participant name filter typed by the user; buildPagingObject turns it into the partnerName
	 * search value, and reset sets it back to null.
	 */
	private String participantNameTextField = null;
	// true if the participantList is too long to be displayed
	private boolean participantListTooLong = false;

	/**
	 * Passed unchanged as the single sort column and direction; nothing here checks them or gives
	 * them a default, so both are null after reset.
	 */
	private String sortBy;
	private String sortDir;

	/**
	 * Identifiers of a selected document; neither paging builder in this class reads them, and
	 * reset sets all four to null.
	 */
	private String gatewayId = null;
	private String partnerId = null;
	private String vuid = null;
	private String documentId = null;

	public void setGatewayId(final String in) {
		this.gatewayId = in;
	}

	public String getGatewayId() {
		return this.gatewayId;
	}

	public void setPartnerId(final String in) {
		this.partnerId = in;
	}

	public String getPartnerId() {
		return this.partnerId;
	}

	public void setVuid(final String in) {
		this.vuid = in;
	}

	public String getVuid() {
		return this.vuid;
	}

	public void setDocumentId(final String in) {
		this.documentId = in;
	}

	public String getDocumentId() {
		return this.documentId;
	}

	public void setMode(final String in) {
		this.mode = in;
	}

	public String getMode() {
		return this.mode;
	}

	public void setPageSize(final String in) {
		this.pageSize = in;
	}

	public String getPageSize() {
		return this.pageSize;
	}

	public void setPageNbr(final String in) {
		this.pageNbr = in;
	}

	public String getPageNbr() {
		return this.pageNbr;
	}

	public void setJumpPageNbr(final String in) {
		this.jumpPageNbr = in;
	}

	public String getJumpPageNbr() {
		return this.jumpPageNbr;
	}

	public void setTotalRowsNbr(final String in) {
		this.totalRowsNbr = in;
	}

	public String getTotalRowsNbr() {
		return this.totalRowsNbr;
	}

	public void setTotalPagesNbr(final String in) {
		this.totalPagesNbr = in;
	}

	public String getTotalPagesNbr() {
		return this.totalPagesNbr;
	}

	public void setScroller(final String in) {
		this.scroller = in;
	}

	public String getScroller() {
		return this.scroller;
	}

	public void setShowCriteria(final String in) {
		this.showCriteria = in;
	}

	public String getShowCriteria() {
		return this.showCriteria;
	}

	public void setSrchPartnerName(final String in) {
		this.srchPartnerName = in;
	}

	public String getSrchPartnerName() {
		return this.srchPartnerName;
	}

	public void setSrchGatewayName(final String in) {
		this.srchGatewayName = in;
	}

	public String getSrchGatewayName() {
		return this.srchGatewayName;
	}

	public void setSrchVuid(final String in) {
		this.srchVuid = in;
	}

	public String getSrchVuid() {
		return this.srchVuid;
	}

	public void setSrchDocumentId(final String in) {
		this.srchDocumentId = in;
	}

	public String getSrchDocumentId() {
		return this.srchDocumentId;
	}

	public void setSortBy(final String in) {
		this.sortBy = in;
	}

	public String getSortBy() {
		return this.sortBy;
	}

	public void setSortDir(final String in) {
		this.sortDir = in;
	}

	public String getSortDir() {
		return this.sortDir;
	}

	public GQPagingInfo buildPagingInfo() {

		// Slots 0 to 3 of searchCols and slot 0 of sortCols are filled below, so the arrays this
		// object provides must hold at least that many entries.
		final GQPagingInfo pagingInfo = new GQPagingInfo(1, 4);

		SearchColInfo info = null;

		info = new SearchColInfo("srchPartnerName",
				this.getSrchPartnerName());
		pagingInfo.searchCols[0] = info;
		
		info = new SearchColInfo("srchGatewayName",
				this.getSrchGatewayName());
		pagingInfo.searchCols[1] = info;
		
		info = new SearchColInfo("srchVuid",
				this.getSrchVuid());
		pagingInfo.searchCols[2] = info;
		
		info = new SearchColInfo("srchDocumentId",
				this.getSrchDocumentId());
		pagingInfo.searchCols[3] = info;

		SortColInfo sort = null;
		sort = new SortColInfo(this.getSortBy(), this.getSortDir());
		pagingInfo.sortCols[0] = sort;

		// Each counter is parsed from its string form; with the defaults this gives page size 10,
		// page 1, jump page 0, scroller 0 and both totals 0.
		pagingInfo.pageSizeNbr = new Integer(this.getPageSize());
		pagingInfo.jumpPageNbr = new Integer(this.getJumpPageNbr());
		pagingInfo.pageNbr = new Integer(this.getPageNbr());
		pagingInfo.scroller = new Integer(this.getScroller());
		pagingInfo.totalPagesNbr = new Integer(this.getTotalPagesNbr());
		pagingInfo.totalRowsNbr = new Integer(this.getTotalRowsNbr());

		return pagingInfo;
	}

	public PagingInfo buildPagingObject() {

		final PagingInfo pagingInfo = new PagingInfo(1, 3);

		SearchColInfo info = null;

		// replace the * wildcard with %
		String temp = this.getParticipantNameTextField();

		// Null input is treated as empty, and a non-empty value has every * replaced by %, so
		// "ab*c*" becomes "ab%c%" while "" stays "".
		if (temp == null)
			temp = "";
		if (!temp.equals(""))
			temp = temp.replace('*', '%');

		info = new SearchColInfo("partnerName", temp);
		pagingInfo.searchCols[0] = info;

		SortColInfo sort = null;
		// Ordering by the upper-cased name sorts participants ascending regardless of letter case.
		sort = new SortColInfo("Upper(partnerName)", "ASC");
		pagingInfo.sortCols[0] = sort;

		// The participant lookup ignores the form's own paging fields and always asks for page 0
		// with up to 100 rows; the totals and scroller are left as the PagingInfo constructor sets
		// them.
		pagingInfo.pageSizeNbr = 100;
		pagingInfo.jumpPageNbr = 0;
		pagingInfo.pageNbr = 0;

		return pagingInfo;
	}

	/**
	 * Uses the same defaults as the field initializers, so a reset form builds the same paging
	 * info as a new one; participantList and participantListTooLong are not touched, so a loaded
	 * participant list survives a reset.
	 */
	public void reset() {

		this.mode = "";
		this.showCriteria = "show";
		this.pageSize = "10";
		this.pageNbr = "1";
		this.jumpPageNbr = "0";
		this.totalRowsNbr = "0";
		this.totalPagesNbr = "0";
		this.scroller = "0";
		this.participantNameTextField = null;
		this.srchPartnerName = null;
		this.srchGatewayName = null;
		this.srchVuid = null;
		this.srchDocumentId = null;
		this.sortBy = null;
		this.sortDir = null;
		this.gatewayId = null;
		this.partnerId = null;
		this.vuid = null;
		this.documentId = null;
	}

	/**
	 * Returns an empty ActionErrors, so a submission of this form never fails validation at this
	 * point.
	 */
	public ActionErrors validate(final ActionMapping mapping,
			final HttpServletRequest request) {
		final ActionErrors errors = new ActionErrors();

		final FormDataValidator validator = new FormDataValidator();

		// There are no fields to validate on this form
		return errors;

	}

	@Override
	public String toString() {
		return ToString.generate(this);
	}
	/**
	 * @return Returns the participantList.
	 */
	public List getParticipantList() {
		return participantList;
	}
	/**
	 * @param participantList The participantList to set.
	 */
	public void setParticipantList(List participantList) {
		this.participantList = participantList;
	}
	/**
	 * @return Returns the participantListTooLong.
	 */
	public boolean isParticipantListTooLong() {
		return participantListTooLong;
	}
	/**
	 * @param participantListTooLong The participantListTooLong to set.
	 */
	public void setParticipantListTooLong(boolean participantListTooLong) {
		this.participantListTooLong = participantListTooLong;
	}
	/**
	 * @return Returns the participantNameTextField.
	 */
	public String getParticipantNameTextField() {
		return participantNameTextField;
	}
	/**
	 * @param participantNameTextField The participantNameTextField to set.
	 */
	public void setParticipantNameTextField(String participantNameTextField) {
		this.participantNameTextField = participantNameTextField;
	}	
}
