package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;
import org.apache.struts.action.ActionForm;

/**
 * A partner certificate as shown and edited on the certificate pages; DataMapper copies it to and from CertificateInfo.
 */
public class CertificateForm extends ActionForm implements FormConstants {

	private String certId = "";
	private String[] destType = new String[0];
	private String mode = FORM_MODE_VIEW;

	/**
	 * Back to the defaults; the mode is left as it is.
	 */
	public void reset() {
		certId = "";
		destType = new String[0];
	}

	public String getCertId() {
		return certId;
	}

	public void setCertId(String in) {
		certId = in;
	}

	public String[] getDestType() {
		return destType;
	}

	public void setDestType(String[] in) {
		destType = in;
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
