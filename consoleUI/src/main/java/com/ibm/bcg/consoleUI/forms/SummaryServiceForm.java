package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;
import org.apache.struts.action.ActionForm;

/**
 * The summary service settings page (the interval at which the summary service processes); DataMapper copies it to and from SummaryServiceInfo.
 */
public class SummaryServiceForm extends ActionForm implements FormConstants {

	private String processingInterval = "";
	private String mode = FORM_MODE_VIEW;

	/**
	 * Back to the defaults; the mode is left as it is.
	 */
	public void reset() {
		processingInterval = "";
	}

	public String getProcessingInterval() {
		return processingInterval;
	}

	public void setProcessingInterval(String in) {
		processingInterval = in;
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
