package com.ibm.bcg.consoleUI.forms;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Struts ActionForm that corresponds to the form on the Connection Profile page.
 */

public class ConnectionProfileForm  extends ActionForm
{
    public static final String copyright = "Licensed Material - Property of ExampleSoft , 5724-E75, 5724-E87. (C) Copyright ExampleSoft Ltd. 2006,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleSoft Ltd.";

	public static String SS_AUTHOR = "$Author: Pat Q Example $";
	public static String SS_DATE = "$Date: 07/12/04 3:54p $";
	public static String SS_NAME = "$Workfile: ConnectionProfileForm.java $";
	public static String SS_VERSION = "$Revision: 1 $";
	private String profileName;
	private String description;
	private String description_NLSKey;
	private String description_NLSDesc;
	/**
	 * timeStamp and profileId are ints, so a form that was never filled reports 0 for both, and
	 * reset() does not touch them.
	 */
	private int timeStamp;
	private int profileId;
	private ArrayList connectionProfileAttrList;
	private int profileTypeId = 0;
	private String profileTypeName;
	private boolean used;
	private int canDelete = 0;
	/**
	 * Starts as "readonly", the same value reset() restores, so a new form and a reset form open
	 * in the same mode.
	 */
	private String mode = "readonly";


	/**
	 * getProfileTypeName
	 *
	 */
	public String getProfileTypeName()
	{
		return profileTypeName;
	}
	/**
	 * setProfileTypeName
	 *
	 */
	public void setProfileTypeName(String profileTypeName)
	{
		this.profileTypeName = profileTypeName;
	}

	/**
	 * getProfileTypeId
	 * @return:int
	 */
	public int getProfileTypeId()
	{
		return profileTypeId;
	}

	/**
	 * setProfileTypeId
	 * @param profileTypeId:int
	 */
	public void setProfileTypeId(int profileTypeId)
	{
		this.profileTypeId = profileTypeId;
	}

	/**
	 * Method getMode
	 * @return String
	 */
	public String getMode()
	{
		return mode;
	}
	/**
	 * Resets the mode to read-only and clears the name, description and
	 * attribute list.
	 */
	public void reset()
	{
		// Only the mode, name, description and attribute list are cleared. profileId, timeStamp,
		// profileTypeId, used, canDelete and both NLS fields keep whatever was last set.
		mode = "readonly";
		// Name and description become empty strings rather than null.
		profileName = "";
		description = "";
		// The list becomes null, not empty, so getConnectionProfileAttrList() returns null after a
		// reset and callers must check before iterating.
		connectionProfileAttrList = null;
	}
	/**
	 * Method setMode
	 * @param mode
	 */
	public void setMode(String mode)
	{
		this.mode = mode;
	}
	/**
	 * Called by the framework to validate the values associated with
	 * the fields on the form. No field is checked here.
	 *
	 * @return ActionErrors
	 */
	public ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest request)
	{
		String errMsg = "";
		ActionErrors errors = new ActionErrors();
		FormDataValidator fdv = new FormDataValidator();
		// The result never holds an error, so this form never blocks the request.
		return errors;
	}
	
	
	/**
	 * Method getDescription.
	 * @return String
	 */
	public String getDescription() {
		return description;
	}
	
	
	/**
	 * Method getProfileName.
	 * @return String
	 */
	public String getProfileName() {
		return profileName;
	}

	
	/**
	 * Method setDescription.
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	
	/**
	 * Method setProfileName.
	 * @param profileName
	 */
	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}
	
	

	/**
	 * Returns the description_NLSDesc.
	 * @return String
	 */
	public String getDescription_NLSDesc() {
		return description_NLSDesc;
	}

	/**
	 * Returns the description_NLSKey.
	 * @return String
	 */
	public String getDescription_NLSKey() {
		return description_NLSKey;
	}

	/**
	 * Sets the description_NLSDesc.
	 * @param description_NLSDesc The description_NLSDesc to set
	 */
	public void setDescription_NLSDesc(String description_NLSDesc) {
		this.description_NLSDesc = description_NLSDesc;
	}

	/**
	 * Sets the description_NLSKey.
	 * @param description_NLSKey The description_NLSKey to set
	 */
	public void setDescription_NLSKey(String description_NLSKey) {
		this.description_NLSKey = description_NLSKey;
	}

	/**
	 * Returns the timeStamp.
	 * @return int
	 */
	public int getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Sets the timeStamp.
	 * @param timeStamp The timeStamp to set
	 */
	public void setTimeStamp(int timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Returns the profileId.
	 * @return int
	 */
	public int getProfileId() {
		return profileId;
	}

	/**
	 * Sets the profileId.
	 * @param profileId The profileId to set
	 */
	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	/**
	 * Returns the connectionProfileAttrList.
	 * @return ArrayList
	 */
	public ArrayList getConnectionProfileAttrList() {
		// Returns the stored list itself, so changes a caller makes to it show up in this form.
		return connectionProfileAttrList;
	}

	/**
	 * Sets the connectionProfileAttrList.
	 * @param connectionProfileAttrList The connectionProfileAttrList to set
	 */
	public void setConnectionProfileAttrList(ArrayList connectionProfileAttrList) {
		// Keeps the given reference, so later changes to the caller's list are seen here. Null is
		// accepted and stored as is.
		this.connectionProfileAttrList = connectionProfileAttrList;
	}
	/**
	 * Method isUsed.
	 * @return boolean
	 */
	public boolean isUsed() {
		return used;
	}

	/**
	 * Method setUsed.
	 * @param used The used to set
	 */
	public void setUsed(boolean used) {
		this.used = used;
	}
	/**
	 * Method getCanDelete.
	 * @return int
	 */
	public int getCanDelete() {
		return canDelete;
	}

	/**
	 * Method setCanDelete.
	 * @param canDelete The canDelete to set
	 */
	public void setCanDelete(int canDelete) {
		this.canDelete = canDelete;
	}
} // End of ConnectionProfileForm class
