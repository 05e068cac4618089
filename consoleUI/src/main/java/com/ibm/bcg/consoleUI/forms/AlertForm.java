/*
 * Holds the values of an alert-definition screen as a Struts form bean. Struts fills it from
 * request parameters through the setters, and pages or actions read it back through the getters.
 * Every value is kept as text, including counts, times and flags. The two contact lists are string
 * arrays that stay null until something sets them. reset() returns almost every field to the
 * default its declaration gives, validate() reports no errors, and toString() hands the whole bean
 * to a shared formatter.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.alertDef.AlertConstants;
import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Extends ActionForm directly, so it carries no paging or sort state, and no method here refers by
 * name to a member of the two implemented interfaces.
 */
public class AlertForm extends ActionForm implements FormConstants, AlertConstants {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87,5724-L68,5724-L69. (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Starts as "readonly", and reset() restores that value, so a reused form opens in the same
	 * mode unless a setter changes it.
	 */
	private String mode ="readonly";
	private String alertName = "";
	private String alertOwnerUserId = "";
	private String alertOwnerPartnerId = "";
	private String alertOwnerPartnerName = "";
	private String alertDefId = "";
	private String alertType = "";
	private String triggerPartnerId = "";
	private String triggerPartnerName = "";
	/**
	 * Kept as the text "true" rather than a boolean so it can hold a submitted parameter string as
	 * is; reset() restores "true".
	 */
	private String enabledFlg = "true";
	/**
	 * Neither contact array has an initializer, so both start as null, the same value reset()
	 * gives them; readers must allow for null as well as for an empty array.
	 */
	private String[] subscribedContacts;
	private String[] partnerContacts;
	/**
	 * Starts as "" and reset() clears it along with alertName; this class only stores it and
	 * compares nothing against it.
	 */
	private String prevAlertName = "";
	
	//Alert Specific Attributes
	private String deliveryMode= new Integer(1).toString();
	/**
	 * Counts, volumes, percentages and range bounds from here on are stored as the raw strings
	 * given; nothing in this class parses or range-checks them, so "" or non-numeric text passes
	 * through untouched.
	 */
	private String batchCount="";
	private String batchFreq="";
	private String volumeType= "";
	private String expectedVolume= "";
	private String percentDeviation= "";
	private String rangeMin= "";
	private String rangeMax= "";
	/**
	 * Defaults to "1" rather than "", both here and in reset().
	 */
	private String frequencyType= "1";
	private String startTime= "";
	private String endTime= "";
	/**
	 * The display copies sit beside startTime and endTime, and reset() clears all four to "".
	 */
	private String startTimeDisplay= "";
	private String endTimeDisplay= "";
	private String packageId= "";
	/**
	 * unChangedStartTime and unChangedEndTime are the only instance fields reset() does not
	 * assign, so they keep whatever was last set across a reset.
	 */
	private String unChangedStartTime= "";
	private String unChangedEndTime= "";
	private String protocol="";
	private  String processCd="";
	private String refId="";
	/**
	 * daysOfWeek and daysOfMonth are separate fields from weekdaysStr and monthdayStr; reset()
	 * clears all four to "".
	 */
	private String daysOfWeek="";
	private String daysOfMonth="";
	
	/**
	 * Text rather than a boolean, and its default is "" rather than "true" or "false".
	 */
	private String canEdit="";
	private String weekdaysStr ="";
	private String monthdayStr ="";
	
	private String contactListPartnerId ="";
	private String eventCode="";
	private String eventName= "";
	private String addContactFlg="";
	
	private String severity = "";
	
	/**
	 * Only stored here and cleared by reset(); reset() itself never reads it.
	 */
	private String resetFlg = "";

	/**
	 * Defaults to "subscribed", and reset() restores the same text.
	 */
	private String notificationMode="subscribed";
	
    public String getRefId() {
        return refId;
    }
    
    public void setRefId(String refId) {
        this.refId = refId;
    }
    
	public void setMonthdayStr(String in){
		monthdayStr = in;
	}
	public String getMonthdayStr(){
		return monthdayStr;
	}
	public void setWeekdaysStr(String in){
		weekdaysStr = in;
	}
	public String getWeekdaysStr(){
		return weekdaysStr;
	}
	public void setResetFlg(String in){
		resetFlg = in;
	}
	public String getResetFlg(){
		return resetFlg;
	}
	public void setContactListPartnerId(String in){
		contactListPartnerId = in;
	}
	public String getContactListPartnerId(){
		return contactListPartnerId;
	}
	public void setAddContactFlg(String in){
		addContactFlg = in;
	}
	public String getAddContactFlg(){
		return addContactFlg;
	}
	public void  setEventName(String in){
		eventName =in;
	}
	public String  getEventName(){
		return eventName ;
	}
   
  
   
    public void  setPackageId(String in){
        packageId =in;
    }
    public String  getPackageId(){
        return packageId ;
    }
	public void setProtocol(String in){
		protocol = in;
	}
	public String getProtocol(){
		return protocol;
	}
	public void setBatchFreq(String in){
		batchFreq=in;
	}
	public String getBatchFreq(){
		return batchFreq;
	}
			
	public void setBatchCount(String in){
		batchCount=in;
	}
	public String getBatchCount(){
		return batchCount;
	}
	/**
	 * Stores the caller's array reference as is, so later changes to that array show through
	 * getSubscribedContacts().
	 */
	public void setSubscribedContacts(String[] in){
		subscribedContacts=in;
	}
	/**
	 * Returns the held array itself, not a copy, and returns null after construction or reset()
	 * until a setter runs.
	 */
	public String[] getSubscribedContacts(){
		return subscribedContacts;
	}
	
	public void setPartnerContacts(String[] in){
			partnerContacts = in;
	}
	public String[] getPartnerContacts(){
			return partnerContacts ;
	}
	
	public void setDeliveryMode(String in){
		deliveryMode=in;
	}
	public String getDeliveryMode(){
		return deliveryMode;
	}
	
	public void setSeverity(String in){
		severity=in;
	}
	public String getSeverity(){
		return severity;
	}
	public void setMode( String in){
		mode=in;
	}
	public String getMode(){
		return mode;
	}
	public void setAlertOwnerPartnerName( String in){
		alertOwnerPartnerName=in;
	}
	public String getAlertOwnerPartnerName(){
		return alertOwnerPartnerName;
	}
	
    /**
     * A plain assignment, so null is stored as given; no setter in this class substitutes a
     * default.
     */
    public void setAlertName( String value) {
        alertName = value;
    }
    /**
     * @return Returns the alertName.
     */
    public String getAlertName() {
        return alertName;
    }
    public void setAlertOwnerUserId( String value) {
        alertOwnerUserId = value;
    }
    /**
     * @return Returns the alertOwnerUserId.
     */
    public String getAlertOwnerUserId() {
        return alertOwnerUserId;
    }
    public void setAlertOwnerPartnerId( String value) {
        alertOwnerPartnerId = value;
    }
    /**
     * @return Returns the alertOwnerPartnerId.
     */
    public String getAlertOwnerPartnerId() {
        return alertOwnerPartnerId;
    }
    public void setAlertDefId( String value) {
        alertDefId = value;
    }
    /**
     * @return Returns the alertDefId.
     */
    public String getAlertDefId() {
        return alertDefId;
    }
    public void setAlertType( String value) {
        alertType = value;
    }
    /**
     * @return Returns the alertType.
     */
    public String getAlertType() {
        return alertType;
    }
    public void setTriggerPartnerId( String value) {
        triggerPartnerId = value;
    }
    /**
     * @return Returns the triggerPartnerId.
     */
    public String getTriggerPartnerId() {
        return triggerPartnerId;
    }
    public void setTriggerPartnerName( String value) {
        triggerPartnerName = value;
    }
    /**
     * @return Returns the triggerPartnerName.
     */
    public String getTriggerPartnerName() {
        return triggerPartnerName;
    }
    public void setEnabledFlg( String value) {
        enabledFlg = value;
    }
    /**
     * @return Returns the enabledFlg.
     */
    public String getEnabledFlg() {
        return enabledFlg;
    }
    public void setVolumeType( String value) {
        volumeType = value;
    }
    /**
     * @return Returns the volumeType.
     */
    public String getVolumeType() {
        return volumeType;
    }
    public void setExpectedVolume( String value) {
        expectedVolume = value;
    }
    /**
     * @return Returns the expectedVolume.
     */
    public String getExpectedVolume() {
        return expectedVolume;
    }
    public void setPercentDeviation( String value) {
        percentDeviation = value;
    }
    /**
     * @return Returns the percentDeviation.
     */
    public String getPercentDeviation() {
        return percentDeviation;
    }
    public void setRangeMin( String value) {
        rangeMin = value;
    }
    /**
     * @return Returns the rangeMin.
     */
    public String getRangeMin() {
        return rangeMin;
    }
    public void setRangeMax( String value) {
        rangeMax = value;
    }
    /**
     * @return Returns the rangeMax.
     */
    public String getRangeMax() {
        return rangeMax;
    }
    public void setFrequencyType( String value) {
        frequencyType = value;
    }
    /**
     * @return Returns the frequencyType.
     */
    public String getFrequencyType() {
        return frequencyType;
    }
    public void setStartTime( String value) {
        startTime = value;
    }
    /**
     * @return Returns the startTime.
     */
    public String getStartTime() {
        return startTime;
    }
    public void setEndTime( String value) {
        endTime = value;
    }
    /**
     * @return Returns the endTime.
     */
    public String getEndTime() {
        return endTime;
    }
    public void setProcessCd( String value) {
        processCd = value;
    }
    /**
     * @return Returns the processCd.
     */
    public String getProcessCd() {
        return processCd;
    }
    public void setDaysOfWeek( String value) {
        daysOfWeek = value;
    }
    /**
     * @return Returns the daysOfWeek.
     */
    public String getDaysOfWeek() {
        return daysOfWeek;
    }
	public void setDaysOfMonth( String value) {
		daysOfMonth = value;
	}
	/**
	 * @return Returns the daysOfMonth.
	 */
	public String getDaysOfMonth() {
		return daysOfMonth;
	}

	public void setEventCode( String value) {
		eventCode = value;
	}
	/**
	 * @return Returns the eventCode.
	 */
	public String getEventCode() {
		return eventCode;
	}

	public void setCanEdit( String value) {
		canEdit= value;
	}
	/**
	 * @return Returns the canEdit.
	 */
	public String getCanEdit() {
		return canEdit;
	}
 
	/**
	 * Resets all properties to their default values.
	 */
	public void reset() {
		mode ="readonly";
		alertName = "";
        prevAlertName = "";
		alertOwnerUserId = "";
		alertOwnerPartnerId = "";
		alertOwnerPartnerName = "";
		alertDefId = "";
		alertType = "";
		triggerPartnerId = "";
		triggerPartnerName = "";
		enabledFlg = "true";
		volumeType = "";
		expectedVolume = "";
		percentDeviation = "";
		rangeMin = "";
		rangeMax = "";
		frequencyType = "1";
		startTime = "";
		endTime = "";
		startTimeDisplay = "";
		endTimeDisplay = "";
		processCd = "";
		daysOfWeek = "";
		daysOfMonth = "";
		eventCode = "";
		severity = "";
		
		// The arrays go back to null, not to empty arrays.
		subscribedContacts = null;
		partnerContacts = null;
		protocol="";
		addContactFlg="";
		contactListPartnerId = "";
		resetFlg = "";
		batchCount="";
		batchFreq="";
		weekdaysStr = "";
		monthdayStr = "";
		eventName= "";
        packageId = "";
        deliveryMode= new Integer(1).toString();
        
        canEdit="";
           refId="";
           notificationMode="subscribed";
	}
	 

	/**
	 * Overriding of the validate method; no errors are reported.
	 * @param mapping The mapping used to select this instance.
	 * @param request The servlet request we are processing.
	 */
	public ActionErrors validate (ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		new FormDataValidator();

		return errors;
	}
	
	@Override
	public String toString(){
		return ToString.generate(this);
	}
	/**
	 * @return Returns the endTimeDisplay.
	 */
	public String getEndTimeDisplay() {
		return endTimeDisplay;
	}
	/**
	 * @return Returns the startTimeDisplay.
	 */
	public String getStartTimeDisplay() {
		return startTimeDisplay;
	}
	/**
	 * @param string The endTimeDisplay to set.
	 */
	public void setEndTimeDisplay(String string) {
		endTimeDisplay = string;
	}
	/**
	 * @param string The startTimeDisplay to set.
	 */
	public void setStartTimeDisplay(String string) {
		startTimeDisplay = string;
	}
	/**
	 * @return Returns the unChangedStartTime.
	 */
	public String getUnChangedStartTime() {
		return unChangedStartTime;
	}
	/**
	 * @param in The unChangedStartTime to set.
	 */
	public void setUnChangedStartTime(String in) {
		unChangedStartTime = in;
	}
	/**
	 * @return Returns the unChangedEndTime.
	 */
	public String getUnChangedEndTime() {
		return unChangedEndTime;
	}
	/**
	 * @param in The unChangedEndTime to set.
	 */
	public void setUnChangedEndTime(String in) {
		unChangedEndTime = in;
	}
	/**
	 * @return notificationMode
	 */
	public String getNotificationMode() {
		return notificationMode;
	}
	/**
	 * @param notificationMode
	 */
	public void setNotificationMode(String notificationMode) {
		this.notificationMode = notificationMode;
	}
    /**
     * Returns "" after construction and after reset() until setPrevAlertName runs.
     */
    public String getPrevAlertName() {
        return prevAlertName;
    }
    public void setPrevAlertName(String prevAlertName) {
        this.prevAlertName = prevAlertName;
    }
}
