package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;
import org.apache.struts.action.ActionForm;

/**
 * A partner's FTP configuration; DataMapper copies it to and from FtpConfigInfo.
 */
public class FtpConfigForm extends ActionForm implements FormConstants {

	private String partnerId = "";
	private String ftpPassword = "";
	private String mode = FORM_MODE_VIEW;

	/**
	 * Back to the defaults; the mode is left as it is.
	 */
	public void reset() {
		partnerId = "";
		ftpPassword = "";
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String in) {
		partnerId = in;
	}

	public String getFtpPassword() {
		return ftpPassword;
	}

	public void setFtpPassword(String in) {
		ftpPassword = in;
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
