package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;
import org.apache.struts.action.ActionForm;

/**
 * One step of the fixed inbound ("1") or outbound ("2") workflow, whose handlers are listed and configured.
 */
public class FixedWorkflowStepForm extends ActionForm implements FormConstants {

	private String stepId = "";
	private String stepName = "";
	private String workflowType = "";
	private String mode = FORM_MODE_VIEW;

	/**
	 * Back to the defaults; the mode is left as it is.
	 */
	public void reset() {
		stepId = "";
		stepName = "";
		workflowType = "";
	}

	public String getStepId() {
		return stepId;
	}

	public void setStepId(String in) {
		stepId = in;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String in) {
		stepName = in;
	}

	public String getWorkflowType() {
		return workflowType;
	}

	public void setWorkflowType(String in) {
		workflowType = in;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String in) {
		mode = in;
	}

	public String toString() {
		return ToString.generate(this);
	}
}
