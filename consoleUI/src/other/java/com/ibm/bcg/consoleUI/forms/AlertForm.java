/*
 * Holds the fields of one alert definition for a Struts form, keeping nearly every value as a
 * String or String array so request parameters bind directly. The accessors only store and return
 * values. The no-argument reset puts almost every field back to its initial default so one
 * instance can be reused for another alert. validate reports no errors, and toString hands the
 * whole form to ToString.generate.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.alertDef.AlertConstants;
import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for the alert definition.
 */

public class AlertForm extends ActionForm implements FormConstants,AlertConstants
{

	public static final String copyright =	"Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87,5724-L68,5724-L69. "
      +	"(C) Copyright Examplesoft Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - "
      + "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp." ;

	/**
	 * Starts as readonly, and reset returns it to this value. setMode accepts any string without
	 * checking it against known modes.
	 */
	private String mode = "readonly";
	private String alertName = "";
	private String alertOwnerUserId = "";
	private String alertOwnerPartnerId = "";
    private String alertOwnerPartnerName = "";
	private String alertDefId = "";
	private String alertType = "";
	private String triggerPartnerId = "";
	private String triggerPartnerName = "";
	/**
	 * Kept as the String "true" rather than a boolean, so readers must interpret the text; reset
	 * restores "true".
	 */
	private String enabledFlg = "true";
	/**
	 * The two contact arrays have no initializer, so they are null until a setter runs and again
	 * after reset. Their setters store the caller's array reference as is.
	 */
	private String[] subscribedContacts;
	private String[] partnerContacts;
	private String prevAlertName = "";

	private String alertCustomBusText = "";

	/**
	 * Evaluates to the string "1", the same value reset assigns.
	 */
	private String deliveryMode = new Integer(1).toString() ;

	private String batchCount = "";
	private String batchFreq = "";

	private String volumeType = "";

	private String expectedVolume = "";
	private String percentDeviation = "";
	private String rangeMin  = "";
	private String rangeMax  = "";
	/**
	 * frequencyType and notificationMode default to "1" and "subscribed" rather than empty, and
	 * reset restores those defaults.
	 */
	private String frequencyType  = "1";
	private String startTime = "";
	private String endTime = "";

	/**
	 * The display times are stored apart from startTime and endTime: setting one pair never
	 * changes the other, and reset clears all four.
	 */
	private String startTimeDisplay = "";
	private String endTimeDisplay = "";
	
	
	private String packageId = "";
	/**
	 * Unlike every other instance field, these two are not touched by reset, so they keep their
	 * last values when the form is reused.
	 */
	private String unChangedStartTime = "";
	private String unChangedEndTime = "";
	private String protocol = "";
	private String processCd = "";
	private String refId = "";
	private String daysOfWeek = "";
	private String daysOfMonth = "";
	private String canEdit = "";

	private String weekdaysStr = "";
	private String monthdayStr = "";

	private String contactListPartnerId = "";
	private String eventCode = "";
	private String eventName = "";
	private String addContactFlg = "";

	/**
	 *	alert severity
	 */
	private String severity = "";
	private String resetFlg = "";
	private String notificationMode = "subscribed";

	/**
	 * @return Returns the refId.
	 */
	public String getRefId() {
		return refId;
	}
	/**
	 * @param refId The refId to set.
	 */
	public void setRefId(String refId) {
		this.refId = refId;
	}
	/**
	 * monthdayStr and weekdaysStr are stored independently of daysOfMonth and daysOfWeek; no
	 * accessor copies values between them.
	 */
	public void setMonthdayStr( String in )    
   	{
	  monthdayStr = in;
   	}
   	public String getMonthdayStr() 
   	{
	   return monthdayStr;
   	}
	
	public void setWeekdaysStr( String in )    
   	{
	  weekdaysStr = in;
   	}
   	public String getWeekdaysStr() 
   	{
	   return weekdaysStr;
   	}
	/**
	 * resetFlg is only a stored value; setting it does not call reset or change any other field.
	 */
	public void setResetFlg( String in )    
   	{
	  resetFlg = in;
   	}
   	public String getResetFlg() 
   	{
	   return resetFlg;
   	}
	public void setContactListPartnerId( String in )    
   	{
	  contactListPartnerId = in;
   	}
   	public String getContactListPartnerId() 
   	{
	   return contactListPartnerId;
   	}
	public void setAddContactFlg( String in )    
   	{
	  addContactFlg = in;
   	}
   	public String getAddContactFlg() 
   	{
	   return addContactFlg;
   	}
	public void setEventName( String in )    
   	{
	  eventName = in;
   	}
   	public String getEventName() 
   	{
	   return eventName;
   	}
	public void setPackageId( String in )    
   	{
	  packageId = in;
   	}
   	public String getPackageId() 
   	{
	   return packageId;
   	}
	public void setProtocol( String in )    
   	{
	  protocol = in;
   	}
   	public String getProtocol() 
   	{
	   return protocol;
   	}
	public void setBatchFreq( String in )    
   	{
	  batchFreq = in;
   	}
   	public String getBatchFreq() 
   	{
	   return batchFreq ;
   	}
	public void setBatchCount( String in )    
   	{
	  batchCount = in;
   	}
   	public String getBatchCount() 
   	{
	   return batchCount;
   	}
	public void setSubscribedContacts( String[] in )    
   	{
	  subscribedContacts = in;
   	}
   	/**
   	 * Returns null when no contacts were set. Otherwise it returns the stored array itself, so
   	 * changes the caller makes to it show up in this form.
   	 */
   	public String[] getSubscribedContacts() 
   	{
	   return subscribedContacts ;
   	}
	public void setPartnerContacts( String[] in )    
   	{
	  partnerContacts = in;
   	}
   	public String[] getPartnerContacts() 
   	{
	   return partnerContacts;
   	}
	public void setDeliveryMode( String in )    
   	{
	  deliveryMode = in;
   	}
   	public String getDeliveryMode() 
   	{
	   return deliveryMode ;
   	}
   public void setSeverity( String in )    
   {
      severity = in;
   }
   public String getSeverity() 
   {
      return severity;
   }
 public void setMode( String in )    
   {
      mode = in;
   }
   public String getMode() 
   {
      return mode;
   }
   public void setAlertOwnerPartnerName( String in )    
   {
      alertOwnerPartnerName = in;
   }
   public String getAlertOwnerPartnerName() 
   {
      return alertOwnerPartnerName;
   }

   public void setAlertName( String value )    
   {
		alertName = value;
   }
   public String getAlertName() 
   {
      return alertName;
   }

   public void setAlertOwnerUserId( String value )    
   {
		alertOwnerUserId = value;
   }
   public String getAlertOwnerUserId() 
   {
      return alertOwnerUserId;
   }
   public void setAlertOwnerPartnerId( String value )    
   {
		alertOwnerPartnerId = value;
   }
   public String getAlertOwnerPartnerId() 
   {
      return alertOwnerPartnerId;
   }
   public void setAlertDefId( String value )    
   {
		alertDefId = value;
   }
   public String getAlertDefId() 
   {
      return alertDefId;
   }
   public void setAlertType( String value )    
   {
		alertType = value;
   }
   public String getAlertType() 
   {
      return alertType;
   }
   public void setTriggerPartnerId( String value )    
   {
		triggerPartnerId = value;
   }
   public String getTriggerPartnerId() 
   {
      return triggerPartnerId;
   }
   public void setTriggerPartnerName( String value )    
   {
		triggerPartnerName = value;
   }
   public String getTriggerPartnerName() 
   {
      return triggerPartnerName;
   }
   public void setEnabledFlg( String value )    
   {
		enabledFlg = value;
   }
   public String getEnabledFlg() 
   {
      return enabledFlg;
   }
   public void setVolumeType( String value )    
   {
		volumeType = value;
   }
   public String getVolumeType() 
   {
      return volumeType;
   }
   public void setExpectedVolume( String value )    
   {
      expectedVolume = value;
   }
   public String getExpectedVolume()
	{
      return expectedVolume;
   }
   public void setPercentDeviation( String value )    
   {
      percentDeviation = value;
   }
   public String getPercentDeviation()
	{
      return percentDeviation;
   }
   public void setRangeMin( String value )    
   {
      rangeMin = value;
   }
   public String getRangeMin()
	{
      return rangeMin;
   }
   public void setRangeMax( String value )    
   {
      rangeMax = value;
   }
   public String getRangeMax()
	{
      return rangeMax;
   }
   public void setFrequencyType( String value )    
   {
      frequencyType = value;
   }
   public String getFrequencyType()
	{
      return frequencyType;
   }
   public void setStartTime( String value )    
   {
      startTime = value;
   }
   public String getStartTime()
	{
      return startTime;
   }
   public void setEndTime( String value )    
   {
      endTime = value;
   }
   public String getEndTime()
	{
      return endTime;
   }

   public void setProcessCd( String value )    
   {
      processCd = value;
   }
   public String getProcessCd()
	{
      return processCd;
   }
   public void setDaysOfWeek( String value )    
   {
      daysOfWeek = value;
   }
   public String getDaysOfWeek()
	{
      return daysOfWeek;
   }
   public void setDaysOfMonth( String value )    
   {
      daysOfMonth = value;
   }
   public String getDaysOfMonth()
	{
      return daysOfMonth;
   }
   public void setEventCode( String value )    
   {
      eventCode = value;
   }
   public String getEventCode()
	{
      return eventCode;
   }
   public void setCanEdit( String value )    
   {
      canEdit = value;
   }
   public String getCanEdit()
	{
      return canEdit;
   }
   /**
    * Takes no arguments, so it is an overload and not the Struts reset(ActionMapping,
    * HttpServletRequest) hook; it runs only when called directly. It reassigns every instance
    * field to its declared default except unChangedStartTime and unChangedEndTime.
    */
   public void reset() 
   {

		mode = "readonly";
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
		rangeMin  = "";
		rangeMax  = "";
		frequencyType  = "1";
		startTime = "";
		endTime = "";
		startTimeDisplay = "";
		endTimeDisplay = "";
		processCd = "";
		daysOfWeek = "";
		daysOfMonth = "";
		eventCode = "";
		severity = "";
		// The arrays go back to null, not to empty arrays, matching the state of a freshly built
		// form.
		subscribedContacts = null;
		partnerContacts = null;
		protocol = "";
		addContactFlg = "";
		contactListPartnerId = "";
		resetFlg = "";
		batchCount = "";
		batchFreq  = "";
		weekdaysStr = "";
		monthdayStr = "";
		eventName  = "";
		packageId = "";
		// Rebuilt as "1" to match the field initializer; keep the two in step if the default
		// changes.
		deliveryMode = new Integer(1).toString();
		canEdit =  "";
		refId = "";
		notificationMode = "subscribed";
		alertCustomBusText = "";
   }

	/**
	 * Struts calls this after populating the form when validation is enabled for the mapping.
	 */
	public ActionErrors validate(ActionMapping mapping,HttpServletRequest request) 
	{
		// Nothing is ever added to this collection, so the empty result lets Struts treat every
		// submission of this form as valid.
		ActionErrors errors = new ActionErrors();

		FormDataValidator validator = new FormDataValidator();

		return errors;
	}

	public String toString()
	{
		// All formatting is left to ToString.generate, which receives this form.
		return ToString.generate(this);
	}

	public String getEndTimeDisplay()
	{
		return endTimeDisplay;
	}

	public String getStartTimeDisplay()
	{
		return startTimeDisplay;
	}

	public void setEndTimeDisplay(String string)
	{
		endTimeDisplay = string;
	}

	public void setStartTimeDisplay(String string)
	{
		startTimeDisplay = string;
	}

	public String getUnChangedStartTime()
	{
		return unChangedStartTime;
	}

	public void setUnChangedStartTime(String in)
	{
		unChangedStartTime = in;
	}

	public String getUnChangedEndTime()
	{
		return unChangedEndTime;
	}

	public void setUnChangedEndTime(String in)
	{
		unChangedEndTime = in;
	}

	public String getNotificationMode() {
		return notificationMode;
	}

	public void setNotificationMode(String notificationMode) {
		// Accepts any string, replacing the "subscribed" default until the next reset.
		this.notificationMode = notificationMode;
	}

	public String getPrevAlertName() {
		return prevAlertName;
	}

	public void setPrevAlertName(String prevAlertName) {
		// Kept separately from alertName and only changed through this setter or by reset, which
		// clears both to empty.
		this.prevAlertName = prevAlertName;
	}

	public String getAlertCustomBusText() {
		return alertCustomBusText;
	}

	public void setAlertCustomBusText(String alertCustomBusText) {
		this.alertCustomBusText = alertCustomBusText;
	}	
}
