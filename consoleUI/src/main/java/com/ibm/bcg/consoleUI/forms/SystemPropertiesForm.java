/*
 * Struts form bean that carries parallel String arrays of submitted ids, changed values, row
 * timestamps and resource keys, plus two attribute lists, one named initial and one named changed.
 * Every accessor stores and returns the array or list reference directly, so callers share these
 * objects with the form. validate never reports an error, and only reset() or the list setters
 * replace the lists.
 */
package com.ibm.bcg.consoleUI.forms;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class SystemPropertiesForm extends ActionForm implements FormConstants {
	public static final String copyright = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2006,2007 - All Rights Reserved.";
	
	public static String SS_AUTHOR = "$Author: Alex Sample $";
	public static String SS_DATE =   "$Date: 07/19/04 10:54AM $";
	public static String SS_NAME  =  "$Workfile: EnvelopeProfileForm.java $";
	public static String SS_VERSION = "$Revision: 1 $";

	/**
	 * Both lists are null until reset() or a setter assigns them, because no field initializer
	 * creates them.
	 */
	public List initialAttributesList;
	public List changedAttributesList;

	private Integer rowTS;
	/**
	 * The array fields start as empty arrays rather than null, so code that reads them before any
	 * submission can loop over them without a null check; a setter can still store null.
	 */
	private String[] changedValues = new String[0];
	private String[] changedIds = new String[0];
	private String[] rowTSAttr = new String[0];
	private String[] sysPropIds = new String[0];
	private String[] resourceKeys = new String[0];
	private String enabledFlg = "true";
	/**
	 * Starts as "readonly", and only setMode changes it.
	 */
	private String mode = "readonly"; //default to read only
	
	
	/**
	 * Validate the data captured and add any errors to the ActionErrors
	 * collection.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		// Always returns an empty ActionErrors, so Struts finds no validation errors for this form
		// whatever was submitted.
		return new ActionErrors();
	}

	/**
	 * Reset the form values to their initial values.
	 */
	public void reset() {
		// Takes no arguments, so it does not override ActionForm's reset(ActionMapping,
		// HttpServletRequest) and runs only when called directly. It replaces both lists with new
		// empty ones and leaves the arrays, mode and flags untouched.
		initialAttributesList = new ArrayList();
		changedAttributesList = new ArrayList();
	}

	public List getChangedAttributesList() {return changedAttributesList;}

	public List getInitialAttributesList() {return initialAttributesList;}
	
	public void setChangedAttributesList(List changedAttributes) {
		changedAttributesList = changedAttributes;
	}

	public void setInitialAttributesList(List initialAttributes) {
		initialAttributesList = initialAttributes;
	}

	public String getMode() {return mode;}
	
	public void setMode(String mode) {this.mode = mode;}

	public String[] getChangedValues() {
		return changedValues;
	}

	public void setChangedValues(String[] changedValues) {
		this.changedValues = changedValues;
	}
	
	public String[] getChangedIds() {
		return changedIds;
	}

	public void setChangedIds(String[] changedIds) {
		this.changedIds = changedIds;
	}

	public String[] getRowTSAttr() {
		return rowTSAttr;
	}

	public void setRowTSAttr(String[] rowTSAttr) {
		this.rowTSAttr = rowTSAttr;
	}
	
	public Integer getRowTS() {
		return rowTS;
	}

	public void setRowTS(Integer rowTS) {
		this.rowTS = rowTS;
	}

	public String getEnabledFlg() {return enabledFlg;}
	public void setEnabledFlg(String enabledFlg) {this.enabledFlg = enabledFlg;}

	public String[] getSysPropIds() {
		return sysPropIds;
	}

	public void setSysPropIds(String[] sysPropIds) {
		this.sysPropIds = sysPropIds;
	}

	public String[] getResourceKeys() {
		return resourceKeys;
	}

	public void setResourceKeys(String[] resourceKeys) {
		this.resourceKeys = resourceKeys;
	}

	
}
