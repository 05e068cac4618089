package com.ibm.bcg.consoleUI.forms;

import java.util.List;

import org.apache.struts.action.ActionForm;

/**
 * Form state for creating or editing one error flow: identity, initiating partner, event code,
 * type and web service target, plus lists used to fill choices on the page.
 */
public class ErrorFlowForm extends ActionForm implements FormConstants {

	public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68, 5724-L69. (C) Copyright Example Vendor 2008- All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	////////////////////////////////////////////////////////////////////////
	// Member data
	////////////////////////////////////////////////////////////////////////

	private String mode = "create";
	private String errorFlowId = "";
	private String errorflowName  = "";
	private String initPartnerName = "";
	private String initPartnerId = "";
	/**
	 * The numeric fields are boxed Integers, so a setter can store null; reset() puts back these
	 * same starting values.
	 */
	private Integer eventCode = new Integer(0);
	private Integer errorflowType = new Integer(1);
	/**
	 * The web service id starts at -1, not 0 like eventCode, and is a number while errorFlowId is
	 * a string.
	 */
	private Integer webServiceObjId = new Integer(-1);
	private Integer sendTo = new Integer(1);
	/**
	 * rowTS is carried as a string and only stored here; no comparison or parsing happens in this
	 * class.
	 */
	private String rowTS = "";


	private String webServiceObjName = "";
	private String eventCodeDetail = "";

	/**
	 * All three lists start as null, not empty, so a reader has to check for null before
	 * iterating.
	 */
	private List partnerSearchList = null;

	// partner search
	private String partnerNameTmp = "";
	/**
	 * partnerNameTmp and partnerName are separate fields, each with its own getter and setter;
	 * neither setter touches the other.
	 */
	private String partnerName = "";
	private String partnerTypeId = "";

	private List eventNameList = null;
	private List wsNameIdList = null;

	////////////////////////////////////////////////////////////////////////
	// Operations
	////////////////////////////////////////////////////////////////////////

	public void reset() {
		// This no-argument reset is not the reset(ActionMapping, HttpServletRequest) that Struts
		// calls before it fills a form from a request. It runs only when called directly. The
		// lists go back to null.
		this.mode = "create";
		this.errorFlowId = "";
		this.errorflowName  = "";
		this.initPartnerName = "";
		this.initPartnerId = "";
		this.eventCode = new Integer(0);
		this.errorflowType = new Integer(1);
		this.webServiceObjId = new Integer(-1);
		this.sendTo = new Integer(1);
		this.rowTS = "";

		this.webServiceObjName = "";
		this.eventCodeDetail = "";

		this.partnerSearchList = null;

		this.partnerNameTmp = "";
		this.partnerName = "";
		this.partnerTypeId = "";

		this.eventNameList = null;
		this.wsNameIdList = null;
	}


	/**
	 * @return Returns the eventCodeDetail.
	 */
	public String getEventCodeDetail() {
		return eventCodeDetail;
	}
	/**
	 * @param eventCodeDetail The eventCodeDetail to set.
	 */
	public void setEventCodeDetail(String eventCodeDetail) {
		this.eventCodeDetail = eventCodeDetail;
	}

	/**
	 * @return Returns the webServiceObjName.
	 */
	public String getWebServiceObjName() {
		return webServiceObjName;
	}
	/**
	 * @param webServiceObjName The webServiceObjName to set.
	 */
	public void setWebServiceObjName(String webServiceObjName) {
		this.webServiceObjName = webServiceObjName;
	}
	/**
	 * @return Returns the errorFlowId.
	 */
	public String getErrorFlowId() {
		return errorFlowId;
	}
	/**
	 * @param errorFlowId The errorFlowId to set.
	 */
	public void setErrorFlowId(String errorFlowId) {
		this.errorFlowId = errorFlowId;
	}

	/**
	 * @return Returns the errorflowName.
	 */
	public String getErrorflowName() {
		return errorflowName;
	}
	/**
	 * @param errorflowName The errorflowName to set.
	 */
	public void setErrorflowName(String errorflowName) {
		this.errorflowName = errorflowName;
	}
	/**
	 * @return Returns the errorflowType.
	 */
	public Integer getErrorflowType() {
		return errorflowType;
	}
	/**
	 * @param errorflowType The errorflowType to set.
	 */
	public void setErrorflowType(Integer errorflowType) {
		this.errorflowType = errorflowType;
	}
	/**
	 * @return Returns the eventCode.
	 */
	public Integer getEventCode() {
		return eventCode;
	}
	/**
	 * @param eventCode The eventCode to set.
	 */
	public void setEventCode(Integer eventCode) {
		this.eventCode = eventCode;
	}
	/**
	 * @return Returns the eventNameList.
	 */
	public List getEventNameList() {
		return eventNameList;
	}
	/**
	 * @param eventNameList The eventNameList to set.
	 */
	public void setEventNameList(List eventNameList) {
		// The caller's list is stored by reference, so later changes the caller makes to it are
		// seen through this form.
		this.eventNameList = eventNameList;
	}
	/**
	 * @return Returns the initPartnerId.
	 */
	public String getInitPartnerId() {
		return initPartnerId;
	}
	/**
	 * @param initPartnerId The initPartnerId to set.
	 */
	public void setInitPartnerId(String initPartnerId) {
		this.initPartnerId = initPartnerId;
	}
	/**
	 * @return Returns the initPartnerName.
	 */
	public String getInitPartnerName() {
		return initPartnerName;
	}
	/**
	 * @param initPartnerName The initPartnerName to set.
	 */
	public void setInitPartnerName(String initPartnerName) {
		this.initPartnerName = initPartnerName;
	}
	/**
	 * @return Returns the mode.
	 */
	public String getMode() {
		return mode;
	}
	/**
	 * @param mode The mode to set.
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getPartnerName() {
		return partnerName;
	}
	public void setPartnerName(String aString) {
		partnerName = aString;
	}

	public String getPartnerNameTmp() {
		return partnerNameTmp;
	}
	public void setPartnerNameTmp(String aString) {
		partnerNameTmp = aString;
	}


	/**
	 * @return Returns the partnerSearchList.
	 */
	public List getPartnerSearchList() {
		return partnerSearchList;
	}
	/**
	 * @param partnerSearchList The partnerSearchList to set.
	 */
	public void setPartnerSearchList(List partnerSearchList) {
		this.partnerSearchList = partnerSearchList;
	}
	/**
	 * @return Returns the partnerTypeId.
	 */
	public String getPartnerTypeId() {
		return partnerTypeId;
	}
	/**
	 * @param partnerTypeId The partnerTypeId to set.
	 */
	public void setPartnerTypeId(String partnerTypeId) {
		this.partnerTypeId = partnerTypeId;
	}
	/**
	 * @return Returns the rowTS.
	 */
	public String getRowTS() {
		return rowTS;
	}
	/**
	 * @param rowTS The rowTS to set.
	 */
	public void setRowTS(String rowTS) {
		this.rowTS = rowTS;
	}

	/**
	 * @return Returns the sendTo.
	 */
	public Integer getSendTo() {
		return sendTo;
	}
	/**
	 * @param sendTo The sendTo to set.
	 */
	public void setSendTo(Integer sendTo) {
		this.sendTo = sendTo;
	}

	/**
	 * @return Returns the webServiceObjId.
	 */
	public Integer getWebServiceObjId() {
		return webServiceObjId;
	}

	/**
	 * @param webServiceObjId The webServiceObjId to set.
	 */
	public void setWebServiceObjId(Integer webServiceObjId) {
		this.webServiceObjId = webServiceObjId;
	}

	/**
	 * @return Returns the wsNameIdList.
	 */
	public List getWsNameIdList() {
		return wsNameIdList;
	}
	/**
	 * @param wsNameIdList The wsNameIdList to set.
	 */
	public void setWsNameIdList(List wsNameIdList) {
		this.wsNameIdList = wsNameIdList;
	}

/////////////////////////////////////////////////////////////////////////////
//	End of ErrorFlowForm.java
/////////////////////////////////////////////////////////////////////////////


}
