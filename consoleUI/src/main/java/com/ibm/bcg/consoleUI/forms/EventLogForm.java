/*
 * Holds one logged event's detail fields for a Struts page as strings, such as ids, code,
 * timestamp, host, severity, partners, user and classification, along with resource texts and up
 * to ten message arguments. The arguments live in one array set by setArgs. Each of getArgs0 to
 * getArgs9 reads one slot and turns a missing or null slot into an empty string, so a page can
 * show them without checking for null. The no-argument reset blanks the main fields and the first
 * five argument slots, and validate lets every submission pass.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * This is the form class for EventLog Detail page.
 * 
 */
public class EventLogForm  extends ActionForm
  {
   public static final String copyright
      = "Licensed Material - Property of Acme Software , 5724-E75, 5724-E87. "
      + "(C) Copyright Acme Software 2001,2003 - All Rights Reserved. "
      + "US Government Users Restricted Rights - Use, duplication or "
      + "disclosure restricted by GSA ADP Schedule Contract with Acme Software";
	 
    public static String SS_NAME  = "$Workfile: EventLogForm.java $";
    public static String SS_AUTHOR  = "$Author: jsample $";
    public static String SS_DATE  = "$Date: 10/10/03 7:54p $";
    public static String SS_VERSION = "$Revision: 3 $";

    /** Form Fields **/
    private String eventCodeCompl = "";
    private String eventId = "";
    private String eventCode = "";
    private String timestamp = "";
    private String hostName = "";
    private String textKey = "";
    private String visibility = "";
    private String internalDescription = "";
    private String severity = "";
    private String alertableFlg = "";
    private String fault = "";
    private String generatedBy = "";
    private String partner1Id = "";
    private String partner1Name = "";
    private String partner2Id = "";
    private String partner2Name = "";
    private String userId = "";
    private String userName = "";
    private String classification = "";
    private String classificationId = "";
    private String eventName = "";
    private String eventNameKey = "";
    private String mode = "";
    /**
     * Has no initializer, so it starts as null, unlike the other text fields, and reset does not
     * clear it.
     */
    private String argString;

    /**
     * Starts with ten empty strings, one for each of getArgs0 to getArgs9. setArgs replaces the
     * array with the one the caller passes, which may have any length.
     */
    private String[] args = {"", "", "", "", "", "", "", "", "", ""};
    private String args0 = "";
    private String args1 = "";
    private String args2 = "";
    private String args3 = "";
    private String args4 = "";
    private String args5 = "";
    private String args6 = "";
    private String args7 = "";
    private String args8 = "";
    private String args9 = "";

    /**
     * These resource ids and texts start empty, change only through their setters, and are not
     * touched by reset.
     */
    private String eventNameResourceBundleId = "";
    private String eventTextResourceBundleId = "";
    private String externalDescResourceBundleId = "";
    private String eventNameResource = "";
    private String eventTextResource = "";
    private String globalTextResource = "";
    
    /**
     * reset does not clear userId or userName, so they keep their values across a reset.
     */
    public void setUserId(String userId) {this.userId = userId;}
    public String getUserId() {return userId;}
    public void setUserName(String userName) {this.userName = userName;}
    public String getUserName() {return userName;}
    /**
     * Stores the passed array itself, so changes made later through either reference, including
     * the blanking done by reset, are seen on both sides.
     */
    public void setArgs(String[] args) {this.args = args;}
    public String[] getArgs() {return args;}
    /**
     * Each of getArgs0 to getArgs4 returns its slot only when the array is long enough and the
     * slot is not null; otherwise it returns an empty string. For args = {"a", null}, getArgs0
     * gives "a", getArgs1 gives "" because its slot is null, and getArgs2 gives "" because the
     * length 2 is less than 3. These five read args.length directly, so args must not be null when
     * they are called.
     */
    public String getArgs0() { if ( (args.length >= 1) && (args[0] != null)) return args[0]; else return "";}
    public String getArgs1() { if ( (args.length >= 2) && (args[1] != null)) return args[1]; else return "";}
    public String getArgs2() { if ( (args.length >= 3) && (args[2] != null)) return args[2]; else return "";}
    public String getArgs3() { if ( (args.length >= 4) && (args[3] != null)) return args[3]; else return "";}
    public String getArgs4() { if ( (args.length >= 5) && (args[4] != null)) return args[4]; else return "";}
    public String getArgs5() 
	    { 
		    // Checks args for null before reading its length, so this accessor and getArgs6 to
		    // getArgs9 return an empty string after setArgs(null).
		    if ( (args != null) && (args.length >= 6) && (args[5] != null)) 
		    	return args[5]; 
		    else 
		    	return "";
	    }
    public String getArgs6() 
	    { 
		    if ( (args != null) && (args.length >= 7) && (args[6] != null)) 
		    	return args[6]; 
		    else 
		    	return "";
	    }
    public String getArgs7() 
	    { 
		    if ( (args != null) && (args.length >= 8) && (args[7] != null)) 
		    	return args[7]; 
		    else 
		    	return "";
	    }
    public String getArgs8() 
	    { 
		    if ( (args != null) && (args.length >= 9) && (args[8] != null)) 
		    	return args[8]; 
		    else 
		    	return "";}
    public String getArgs9() 
	    { 
		    // This is the highest slot. It needs an array of at least ten elements, so any shorter
		    // array gives an empty string here.
		    if ( (args != null) && (args.length >= 10) && (args[9] != null)) 
		    	return args[9]; 
		    else 
		    	return "";}
    	
    public void setArgString(String argString) {this.argString = argString;}
    public String getArgString() {return argString;}

    public void setEventName(String eventName) {this.eventName = eventName;}
    public String getEventName() {return eventName;}
    public void setEventNameKey(String eventNameKey) {this.eventNameKey = eventNameKey;}
    public String getEventNameKey() {return this.eventNameKey;}
    public void setClassificationId(String classificationId) {this.classificationId = classificationId;}
    public String getClassificationId() {return this.classificationId;}
    public void setClassification(String classification) {this.classification = classification;}
    public String getClassification() {return this.classification;}
    public void setPartner2Id(String partner2Id) {this.partner2Id = partner2Id;}
    public String getPartner2Id() {return this.partner2Id;}
    public void setPartner2Name(String partner2Name) {this.partner2Name = partner2Name;}
    public String getPartner2Name() {return this.partner2Name;}
    public void setPartner1Id(String partner1Id) {this.partner1Id = partner1Id;}
    public String getPartner1Id() {return this.partner1Id;}
    public void setPartner1Name(String partner1Name) {this.partner1Name = partner1Name;}
    public String getPartner1Name() {return this.partner1Name;}
    public void setGeneratedBy(String generatedBy) {this.generatedBy = generatedBy;}
    public String getGeneratedBy() {return this.generatedBy;}
    public void setFault(String fault) {this.fault = fault;}
    public String getFault() {return this.fault;}
    public void setAlertableFlg(String alertableFlg) {this.alertableFlg = alertableFlg;}
    public String getAlertableFlg() {return this.alertableFlg;}
    public void setSeverity(String severity) {this.severity = severity;}
    public String getSeverity() {return this.severity;}
    public void setInternalDescription(String internalDescription) {this.internalDescription = internalDescription;}
    public String getInternalDescription() {return this.internalDescription;}
    public void setVisibility(String visibility) {this.visibility = visibility;}
    public String getVisibility() { return this.visibility; }
    public void setTextKey(String textKey) {this.textKey = textKey;}
    public String getTextKey() {return this.textKey;}
    public void setHostName(String hostName) {this.hostName = hostName;}
    public String getHostName() {return this.hostName;}
    public void setTimestamp(String timestamp) {this.timestamp = timestamp;}
    public String getTimestamp() {return timestamp;}
    public void setEventCode(String eventCode) {this.eventCode = eventCode;}
    public String getEventCode() {return eventCode;}
    public void setEventId(String eventId) {this.eventId = eventId;}
    public String getEventId() {return this.eventId;}
    /**
     * Resets all of the action form fields
     */
    public void reset() 
      {
      this.eventId = "";
      this.eventCode = "";
      this.timestamp = "";
      this.hostName = "";
      this.textKey = "";
      this.visibility = "";
      this.internalDescription = "";
      this.severity = "";
      this.alertableFlg = "";
      this.fault = "";
      this.generatedBy = "";
      this.partner1Id = "";
      this.partner1Name = "";
      this.partner2Id = "";
      this.partner2Name = "";
      this.classification = "";
      this.classificationId = "";
      this.eventName = "";
      this.eventNameKey = "";
      this.mode = "";
      // Writes into the current args array in place, so the array must have at least five
      // elements. Because setArgs keeps the caller's array, this also blanks that array. Slots 5
      // to 9, eventCodeCompl, argString, userId, userName and the resource fields keep their
      // values.
      this.args[0] = "";
      this.args[1] = "";
      this.args[2] = "";
      this.args[3] = "";
      this.args[4] = "";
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
  }
