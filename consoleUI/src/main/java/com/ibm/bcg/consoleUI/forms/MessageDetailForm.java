package com.ibm.bcg.consoleUI.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form holding the details of a single message.
 */
public class MessageDetailForm extends ActionForm {

	/* Copyright */
	public static final String copyright="Licensed Material - Property of IBM "
		+", 5724-E75, 5724-E87. "
		+"(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved."
		+ " " + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/* Common Message fields*/
	protected String protocol = null;
	/**
	 * All message fields are Strings that start null and are never parsed or checked here. A
	 * getter returns null for anything not yet set, and otherwise the text exactly as it was set.
	 * They are protected, so subclasses can write them without going through the setters.
	 */
	protected String transactionCode = null;
	protected String processInstanceId = null;
	protected String processCode = null;
	protected String processVersion = null;
	protected String fromClassification = null;
	protected String fromService = null;
	protected String toClassification = null;
	protected String toService = null;
	/**
	 * initiatingDuns, toDuns and fromDuns are kept as plain text, with no length or digit format
	 * enforced.
	 */
	protected String initiatingDuns = null; 
	/**
	 * Held as the caller's text. No date parsing happens, so an unparseable value is kept as is.
	 */
	protected String initiatedDate = null; 
	protected String toDuns = null;
	protected String fromDuns = null;
	protected String transactionId = null;
	/**
	 * Kept as a String rather than a number, so a count such as "3" is shown as given and a
	 * non-numeric value is not rejected.
	 */
	protected String attemptCount = null;
	protected String inResponseBusinessAction = null;
	protected String inResponseToId = null;
	protected String signal = null;
	protected String signalId = null;
	protected String businessSignalCode = null;
	protected String signalVersion = null;
	protected String signalInstance = null;
	protected String documentFunction = null;
	protected String action = null;
	protected String actionId = null;
	protected String actionVersion = null;
	protected String globalProcessCd = null;
	/**
	 * The three time limits are plain text, with no unit or range applied here.
	 */
	protected String timeToPerform= null;
	protected String timeToAcknowledgeRcpt = null;
	protected String timeToAcknowledgeAccept = null;
	protected String messageId = null;
	protected String dataCenterId = null;
	
	/* predicate fields to determine inbound message type*/
	protected Boolean isRN = null;
	/**
	 * The predicate flags, from isRN through isSignal, are Boolean wrappers, so each has three
	 * states: null (not determined), TRUE and FALSE. Unboxing one to a primitive boolean while it
	 * is still null throws NullPointerException.
	 */
	protected Boolean isRNAction = null;
	protected Boolean isResponse = null;
	protected Boolean isSignal = null;
	

	/** 
	* Method setDataCenterId.
	* @param dataCenterId
	*/
	public void setDataCenterId(String dataCenterId) {
		// Struts fills form properties by matching request parameter names to setter names.
		// Renaming any setter and getter pair in this class changes the parameter or page property
		// it binds to.
		this.dataCenterId = dataCenterId;
	}

	/** 
	* Method getDataCenterId.
	* @return String
	*/
	public String getDataCenterId() {
		return this.dataCenterId;
	}

	/** 
	* Method setMessageId.
	* @param messageId
	*/
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/** 
	* Method getMessageId.
	* @return String
	*/
	public String getMessageId() {
		return this.messageId;
	}

	/** 
	* Method setDocumentFunction.
	* @param documentFunction
	*/
	public void setDocumentFunction(String documentFunction) {
		this.documentFunction = documentFunction;
	}

	/** 
	* Method getDocumentFunction.
	* @return String
	*/
	public String getDocumentFunction() {
		return this.documentFunction;
	}

	/** 
	* Method setTimeToAcknowledgeAccept.
	* @param timeToAcknowledgeAccept
	*/
	public void setTimeToAcknowledgeAccept(String timeToAcknowledgeAccept) {
		this.timeToAcknowledgeAccept = timeToAcknowledgeAccept;
	}

	/** 
	* Method getTimeToAcknowledgeAccept.
	* @return String
	*/
	public String getTimeToAcknowledgeAccept() {
		return this.timeToAcknowledgeAccept;
	}

	/** 
	* Method setTimeToAcknowledgeRcpt.
	* @param timeToAcknowledgeRcpt
	*/
	public void setTimeToAcknowledgeRcpt(String timeToAcknowledgeRcpt) {
		this.timeToAcknowledgeRcpt = timeToAcknowledgeRcpt;
	}

	/** 
	* Method getTimeToAcknowledgeRcpt.
	* @return String
	*/
	public String getTimeToAcknowledgeRcpt() {
		return this.timeToAcknowledgeRcpt;
	}

	/** 
	* Method setTimeToPerform.
	* @param timeToPerform
	*/
	public void setTimeToPerform(String timeToPerform) {
		this.timeToPerform = timeToPerform;
	}

	/** 
	* Method getTimeToPerform.
	* @return String
	*/
	public String getTimeToPerform() {
		return this.timeToPerform;
	}

	/** 
	* Method setProcessInstanceId.
	* @param processInstanceId
	*/
	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	/** 
	* Method getProcessInstanceId.
	* @return String
	*/
	public String getProcessInstanceId() {
		return this.processInstanceId;
	}

	/** 
	* Method setGlobalProcessCd.
	* @param globalProcessCd
	*/
	public void setGlobalProcessCd(String globalProcessCd) {
		this.globalProcessCd = globalProcessCd;
	}

	/** 
	* Method getGlobalProcessCd.
	* @return String
	*/
	public String getGlobalProcessCd() {
		return this.globalProcessCd;
	}

	/** 
	* Method setIsSignal.
	* @param isSignal
	*/
	public void setIsSignal(Boolean isSignal) {
		this.isSignal = isSignal;
	}

	/** 
	* Method getIsSignal.
	* @return Boolean
	*/
	public Boolean getIsSignal() {
		// Because the type is Boolean and not primitive boolean, the bean property is read through
		// this get-prefixed method and is named "isSignal". It is a separate property from the
		// String property "signal", and the same holds for isRN, isRNAction and isResponse.
		return this.isSignal;
	}

	/** 
	* Method setIsResponse.
	* @param isResponse
	*/
	public void setIsResponse(Boolean isResponse) {
		this.isResponse = isResponse;
	}

	/** 
	* Method getIsResponse.
	* @return Boolean
	*/
	public Boolean getIsResponse() {
		return this.isResponse;
	}

	/** 
	* Method setIsRNAction.
	* @param isRNAction
	*/
	public void setIsRNAction(Boolean isRNAction) {
		this.isRNAction = isRNAction;
	}

	/** 
	* Method getIsRNAction.
	* @return Boolean
	*/
	public Boolean getIsRNAction() {
		return this.isRNAction;
	}

	/** 
	* Method setIsRN.
	* @param isRN
	*/
	public void setIsRN(Boolean isRN) {
		this.isRN = isRN;
	}

	/** 
	* Method getIsRN.
	* @return Boolean
	*/
	public Boolean getIsRN() {
		return this.isRN;
	}

	/** 
	* Method setActionVersion.
	* @param actionVersion
	*/
	public void setActionVersion(String actionVersion) {
		this.actionVersion = actionVersion;
	}

	/** 
	* Method getActionVersion.
	* @return String
	*/
	public String getActionVersion() {
		return this.actionVersion;
	}

	/** 
	* Method setAction.
	* @param action
	*/
	public void setAction(String action) {
		this.action = action;
	}

	/** 
	* Method getAction.
	* @return String
	*/
	public String getAction() {
		return this.action;
	}

	/** 
	* Method setActionId.
	* @param actionId
	*/
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	/** 
	* Method getActionId.
	* @return String
	*/
	public String getActionId() {
		return this.actionId;
	}

	/** 
	* Method setSignalInstance.
	* @param signalInstance
	*/
	public void setSignalInstance(String signalInstance) {
		this.signalInstance = signalInstance;
	}

	/** 
	* Method getSignalInstance.
	* @return String
	*/
	public String getSignalInstance() {
		return this.signalInstance;
	}

	/** 
	* Method setSignalVersion.
	* @param signalVersion
	*/
	public void setSignalVersion(String signalVersion) {
		this.signalVersion = signalVersion;
	}

	/** 
	* Method getSignalVersion.
	* @return String
	*/
	public String getSignalVersion() {
		return this.signalVersion;
	}

	/** 
	* Method setBusinessSignalCode.
	* @param businessSignalCode
	*/
	public void setBusinessSignalCode(String businessSignalCode) {
		this.businessSignalCode = businessSignalCode;
	}

	/** 
	* Method getBusinessSignalCode.
	* @return String
	*/
	public String getBusinessSignalCode() {
		return this.businessSignalCode;
	}

	/** 
	* Method setSignalId.
	* @param signalId
	*/
	public void setSignalId(String signalId) {
		this.signalId = signalId;
	}

	/** 
	* Method getSignalId.
	* @return String
	*/
	public String getSignalId() {
		return this.signalId;
	}

	/** 
	* Method setSignal.
	* @param signal
	*/
	public void setSignal(String signal) {
		this.signal = signal;
	}

	/** 
	* Method getSignal.
	* @return String
	*/
	public String getSignal() {
		return this.signal;
	}

	/** 
	* Method setInResponseToId.
	* @param inResponseToId
	*/
	public void setInResponseToId(String inResponseToId) {
		this.inResponseToId = inResponseToId;
	}

	/** 
	* Method getInResponseToId.
	* @return String
	*/
	public String getInResponseToId() {
		return this.inResponseToId;
	}

	/** 
	* Method setInResponseBusinessAction.
	* @param inResponseBusinessAction
	*/
	public void setInResponseBusinessAction(String inResponseBusinessAction) {
		this.inResponseBusinessAction = inResponseBusinessAction;
	}

	/** 
	* Method getInResponseBusinessAction.
	* @return String
	*/
	public String getInResponseBusinessAction() {
		return this.inResponseBusinessAction;
	}

	/** 
	* Method setAttemptCount.
	* @param attemptCount
	*/
	public void setAttemptCount(String attemptCount) {
		this.attemptCount = attemptCount;
	}

	/** 
	* Method getAttemptCount.
	* @return String
	*/
	public String getAttemptCount() {
		return this.attemptCount;
	}

	/** 
	* Method setTransactionCode.
	* @param transactionCode
	*/
	public void setTransactionCode(String transactionCode) {
		this.transactionCode = transactionCode;
	}

	/** 
	* Method getTransactionCode.
	* @return String
	*/
	public String getTransactionCode() {
		return this.transactionCode;
	}

	/** 
	* Method setTransactionId.
	* @param transactionId
	*/
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	/** 
	* Method getTransactionId.
	* @return String
	*/
	public String getTransactionId() {
		return this.transactionId;
	}

	/** 
	* Method setFromDuns.
	* @param fromDuns
	*/
	public void setFromDuns(String fromDuns) {
		this.fromDuns = fromDuns;
	}

	/** 
	* Method getFromDuns.
	* @return String
	*/
	public String getFromDuns() {
		return this.fromDuns;
	}

	/** 
	* Method setToDuns.
	* @param toDuns
	*/
	public void setToDuns(String toDuns) {
		this.toDuns = toDuns;
	}

	/** 
	* Method getToDuns.
	* @return String
	*/
	public String getToDuns() {
		return this.toDuns;
	}

	/** 
	* Method setInitiatedDate.
	* @param initiatedDate
	*/
	public void setInitiatedDate(String initiatedDate) {
		this.initiatedDate = initiatedDate;
	}

	/** 
	* Method getInitiatedDate.
	* @return String
	*/
	public String getInitiatedDate() {
		return this.initiatedDate;
	}

	/** 
	* Method setInitiatingDuns.
	* @param initiatingDuns
	*/
	public void setInitiatingDuns(String initiatingDuns) {
		this.initiatingDuns = initiatingDuns;
	}

	/** 
	* Method getInitiatingDuns.
	* @return String
	*/
	public String getInitiatingDuns() {
		return this.initiatingDuns;
	}

	/** 
	* Method setToService.
	* @param toService
	*/
	public void setToService(String toService) {
		this.toService = toService;
	}

	/** 
	* Method getToService.
	* @return String
	*/
	public String getToService() {
		return this.toService;
	}

	/** 
	* Method setToClassification.
	* @param toClassification
	*/
	public void setToClassification(String toClassification) {
		this.toClassification = toClassification;
	}

	/** 
	* Method getToClassification.
	* @return String
	*/
	public String getToClassification() {
		return this.toClassification;
	}

	/** 
	* Method setFromService.
	* @param fromService
	*/
	public void setFromService(String fromService) {
		this.fromService = fromService;
	}

	/** 
	* Method getFromService.
	* @return String
	*/
	public String getFromService() {
		return this.fromService;
	}

	/** 
	* Method setFromClassification.
	* @param fromClassification
	*/
	public void setFromClassification(String fromClassification) {
		this.fromClassification = fromClassification;
	}

	/** 
	* Method getFromClassification.
	* @return String
	*/
	public String getFromClassification() {
		return this.fromClassification;
	}

	/** 
	* Method setProcessVersion.
	* @param processVersion
	*/
	public void setProcessVersion(String processVersion) {
		this.processVersion = processVersion;
	}

	/** 
	* Method getProcessVersion.
	* @return String
	*/
	public String getProcessVersion() {
		return this.processVersion;
	}

	/** 
	* Method setProcessCode.
	* @param processCode
	*/
	public void setProcessCode(String processCode) {
		this.processCode = processCode;
	}

	/** 
	* Method getProcessCode.
	* @return String
	*/
	public String getProcessCode() {
		return this.processCode;
	}

	/** 
	* Method setProtocol.
	* @param protocol
	*/
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/** 
	* Method getProtocol.
	* @return String
	*/
	public String getProtocol() {
		return this.protocol;
	}

	/**
	 * Method reset.
	 */
	public void reset() {
	}

	/**
	 * Handles validation logic
	 * @param mapping Action Mapping
	 * @param request HTTP Request 
	 * @return ActionErrors 
	 */
	public ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest request) {

		// Nothing is ever added, so the returned collection is always empty and Struts treats the
		// submission as valid and goes on to the action.
		return new ActionErrors();
	}
}
