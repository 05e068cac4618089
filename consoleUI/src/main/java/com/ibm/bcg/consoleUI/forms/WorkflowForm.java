/*
 * Struts form carrying one workflow's identifiers, display name, definition, enabled flag, row
 * timestamp, provider flag, display mode and whether the request came from an intermediate page.
 * Every value is stored as set, with no conversion or cross-field checks; validate returns an
 * empty error set, and reset restores the defaults below. toString delegates to ToString.generate
 * for a text dump of the form.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.workflow.WorkflowConstants;
import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class WorkflowForm extends ActionForm
	implements WorkflowConstants {

	public final static String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	// version control keyword fields
	public static String SS_NAME = "$Workfile: WorkflowForm.java $";
	public static String SS_AUTHOR = "$Author: jdoe $";
	public static String SS_DATE = "$Date: 10/10/03 7:54p $";
	public static String SS_VERSION = "$Revision: 3 $";

	private String workflowId = "";
	private String workflowName = "";
	private String workflowDisplayName = "";
	private String workflowDef = "";
	/**
	 * The enabled state is kept as a string, starting as "false", the same value reset restores.
	 */
	private String enabledFlg = "false";
	private String rowTS = "";
	/**
	 * The form starts in "readonly" mode and reset puts it back there.
	 */
	private String mode = "readonly";
	private String providerFlg = "";
	/**
	 * A plain boolean, unlike the string flags above, exposed through isFromIntermediatePage and
	 * cleared by reset.
	 */
	private boolean fromIntermediatePage = false;

	public String getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(String in) {
		workflowId = in;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public void setWorkflowName(String in) {
		workflowName = in;
	}

	public String getWorkflowDisplayName() {
		return workflowDisplayName;
	}

	public void setWorkflowDisplayName(String in) {
		workflowDisplayName = in;
	}

	public String getWorkflowDef() {
		return workflowDef;
	}

	public void setWorkflowDef(String in) {
		workflowDef = in;
	}

	public String getEnabledFlg() {
		return enabledFlg;
	}

	public void setEnabledFlg(String in) {
		enabledFlg = in;
	}

	public String getRowTS() {
		return rowTS;
	}

	public void setRowTS(String in) {
		rowTS = in;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String in) {
		mode = in;
	}

	/**
	 * providerFlg is not cleared here, so it keeps its last value across a reset.
	 */
	public void reset() {
		workflowId = "";
		workflowName = "";
		workflowDisplayName = "";
		workflowDef = "";
		enabledFlg = "false";
		rowTS = "";
		mode = "readonly";
		fromIntermediatePage = false;
	}

	/**
		* @see org.apache.struts.action.ActionForm#validate(ActionMapping, HttpServletRequest)
		*/
	public ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest request) {

		ActionErrors errors = new ActionErrors();

		new FormDataValidator();

		return errors;

	}

	public String toString() {
		return ToString.generate(this);
	}

	/**
	 * Returns the providerFlg.
	 * @return String
	 */
	public String getProviderFlg() {
		return providerFlg;
	}

	/**
	 * Sets the providerFlg.
	 * @param providerFlg The providerFlg to set
	 */
	public void setProviderFlg(String providerFlg) {
		this.providerFlg = providerFlg;
	}

	public boolean isFromIntermediatePage() {
		return fromIntermediatePage;
	}

	public void setFromIntermediatePage(boolean fromIntermediatePage) {
		this.fromIntermediatePage = fromIntermediatePage;
	}

}
