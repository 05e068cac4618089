/*
 * Holds an event code's detail fields for a Struts page as strings: code, name, description, text
 * keys, severity, alert flag, timestamp, and resource bundle ids and texts. The visibility string
 * drives three view flags. setVisibility stores it and works out which of provider, sponsor and
 * partner may view the event, and the boolean getters expose the result. The no-argument reset
 * returns the main fields and the flags to their defaults, and validate lets every submission
 * pass.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.eventCode.EventCodeConstants;
import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * This is the form class for EventCode Detail page.
 * 
 */
public class EventCodeForm  extends ActionForm implements EventCodeConstants
  {
   public static final String copyright
      = "Licensed Materials - Property of Acme Software , 5724-L68, 5724-L69. "
      + "(C) Copyright Acme Software 2006,2007 - All Rights Reserved. "
      + "US Government Users Restricted Rights - Use, duplication or "
      + "disclosure restricted by GSA ADP Schedule Contract with Acme Software";
	 
    public static String SS_NAME  = "$Workfile: EventCodeForm.java $";
    public static String SS_AUTHOR  = "$Author: jsample $";
    public static String SS_DATE  = "$Date: 10/10/03 7:54p $";
    public static String SS_VERSION = "$Revision: 3 $";
    
    /** Form Fields **/
    private String eventCodeCompl = "";
    private String eventCode = "";
    private String eventName = "";
    private String internalDesc = "";
    private String eventNameKey = "";
    private String textKey = "";
    private String visibility = "";
    /**
     * Severity starts as "1" and the alert flag as the string "false", not empty strings, and
     * reset restores these same values.
     */
    private String severity = "1";
    private String alertableFlg = "false";
    /**
     * Held as a string, not a boolean, and reset does not change it.
     */
    private String isAlertChanged = "false";
    private String timestamp = "";
    private String mode = "";
    private String eventNameResourceBundleId = "";
    private String eventTextResourceBundleId = "";
    private String externalDescResourceBundleId = "";
    private String eventNameResource = "";
    private String eventTextResource = "";
    private String globalTextResource = "";
    private String providerFlag = "";
    /**
     * These defaults are the same provider-only result that setVisibility falls back to.
     */
    private boolean canProviderView = true;
    private boolean canSponsorView = false;
    private boolean canPartnerView = false;
    public void setCanProviderView(boolean in) {canProviderView = in;}  
    public boolean getCanProviderView() {return canProviderView;}
    public void setCanSponsorView(boolean in) {canSponsorView = in;}
    public boolean getCanSponsorView() {return canSponsorView;}
    public void setCanPartnerView(boolean in) {canPartnerView = in;}
    public boolean getCanPartnerView() {return canPartnerView;}

        
    public void setMode(String in) { mode  = in; }
    public String getMode() { return mode; }
    public void setTimestamp(String timestamp) {this.timestamp = timestamp;}
    public String getTimestamp() {return timestamp;}
    public void setEventName(String eventName) {this.eventName = eventName;}
    public String getEventName() {return eventName;}
    public void setAlertableFlg(String alertableFlg) {this.alertableFlg = alertableFlg;}
    public String getAlertableFlg() {return alertableFlg;}
    public void setSeverity(String severity) {this.severity = severity;}
    public String getSeverity() {return severity;}
    public void setInternalDesc(String internalDesc) {this.internalDesc = internalDesc;}
    public String getInternalDesc() {return this.internalDesc;}
    /**
     * Stores the raw string before parsing, so getVisibility returns exactly what was passed, even
     * when it cannot be parsed.
     */
    public void setVisibility(String visibility) 
    { 
      this.visibility = visibility;
      try {
		  // The flags are reset before parsing so that no value from an earlier call remains.
		  // canProviderView is set true here and no branch below clears it, so it ends true for
		  // every input.
		  setCanProviderView(true); 
		  setCanSponsorView(false);
		  setCanPartnerView(false);
		  // visibility is a bit mask: 1 provider, 2 sponsor, 4 partner
		  int temp = new Integer(visibility).intValue(); 
		  if(temp == 1)    	{setCanProviderView(true);}  
		  if(temp == 2)    	{setCanSponsorView(true);}
		  if(temp == 3)    		{setCanProviderView(true);
											 setCanSponsorView(true);
											}
												 
		  if(temp == 4)    	{setCanPartnerView(true);}
		  if(temp == 5)   {setCanProviderView(true);
												  setCanPartnerView(true);
												 }
			  
		  if(temp == 6)    {setCanPartnerView(true);
												  setCanSponsorView(true);
												 }
			  
		  if(temp == 7)    	{setCanProviderView(true); 
										 setCanSponsorView(true);
										 setCanPartnerView(true);
										}
		  
   	  } catch (Exception e) {} // do nothing...
    }
    
    
    public String getVisibility() { return this.visibility; }
    public void setTextKey(String textKey) {this.textKey = textKey;}
   public String getTextKey() {return this.textKey;}
    public void setEventNameKey(String eventNameKey) {this.eventNameKey = eventNameKey;}
    public String getEventNameKey() {return this.eventNameKey;}
    public void setEventCode(String eventCode) {this.eventCode = eventCode;}
    public String getEventCode() {return eventCode;}
    /**
     * Resets all of the action form fields
     */
    public void reset() 
      {
      this.eventCode = "";
      this.eventName = "";
      this.internalDesc = "";
      this.eventNameKey = "";
      this.textKey = "";
      this.visibility = "";
      this.severity = "1";
      this.alertableFlg = "false";
      this.timestamp = "";
      this.mode = "";
	  canProviderView = true;
	  canSponsorView = false;
	  canPartnerView = false;
	
      } 

	/**
	 * Returns an empty ActionErrors, so every submission passes validation.
	 */
	public ActionErrors validate(ActionMapping mapping,HttpServletRequest request)
		{ ActionErrors errors = new ActionErrors(); // default to OK

  		FormDataValidator validator = new FormDataValidator();
		return errors;
		}
		
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
		{
		return ToString.generate(this);
		}

	/**
	 * @return eventCodeCompl
	 */
	public String getEventCodeCompl() {
		return eventCodeCompl;
	}

	/**
	 * @param eventCodeCompl The eventCodeCompl to set.
	 */
	public void setEventCodeCompl(String eventCodeCompl) {
		this.eventCodeCompl = eventCodeCompl;
	}
				/**
	 * @return eventNameResourceBundleId
	 */
	public String getEventNameResourceBundleId() {
		return eventNameResourceBundleId;
	}
	 /**
	 * @return eventTextResourceBundleId
	 */
	public String getEventTextResourceBundleId() {
		return eventTextResourceBundleId;
	}
	  /**
	 * @return externalDescResourceBundleId
	 */
	public String getExternalDescResourceBundleId() {
		return externalDescResourceBundleId;
	}
	
	  /**
	 * @param resourceId The eventNameResourceBundleId to set.
	 */
	public void setEventNameResourceBundleId(String resourceId) {
		eventNameResourceBundleId = resourceId;
	}
	 /**
	 * @param resourceId The eventTextResourceBundleId to set.
	 */
	public void setEventTextResourceBundleId(String resourceId) {
		eventTextResourceBundleId = resourceId;
	}
	 /**
	 * @param resourceId The externalDescResourceBundleId to set.
	 */
	public void setExternalDescResourceBundleId(String resourceId) {
		externalDescResourceBundleId = resourceId;
	}
	/*
	* @return Returns the providerFlag.
	*/
	public String getProviderFlag() {
		return providerFlag;
	}
	/*
	* @param providerFlag The providerFlag to set.
	*/
	public void setProviderFlag(String providerFlag) {
		this.providerFlag = providerFlag;
	}
		 /**
	 * @return eventNameResource
	 */
	public String getEventNameResource() {
		return eventNameResource;
	}
	 /**
	 * @return eventTextResource
	 */
	public String getEventTextResource() {
		return eventTextResource;
	}
	  /**
	 * @return globalTextResource
	 */
	public String getGlobalTextResource() {
		return globalTextResource;
	}
	  /**
	 * @param eventNameResource The eventNameResource to set.
	 */
	public void setEventNameResource(String eventNameResource) {
		this.eventNameResource = eventNameResource;
	}
	 /**
	 * @param eventTextResource The eventTextResource to set.
	 */
	public void setEventTextResource(String eventTextResource) {
		this.eventTextResource = eventTextResource;
	}
	 /**
	 * @param globalTextResource The globalTextResource to set.
	 */
	public void setGlobalTextResource(String globalTextResource) {
		this.globalTextResource = globalTextResource;
	}
    /**
     * @return Returns the isAlertChanged.
     */
    public String getIsAlertChanged() {
        return isAlertChanged;
    }
    /**
     * @param isAlertChanged The isAlertChanged to set.
     */
    public void setIsAlertChanged(String isAlertChanged) {
        this.isAlertChanged = isAlertChanged;
    }
  }
