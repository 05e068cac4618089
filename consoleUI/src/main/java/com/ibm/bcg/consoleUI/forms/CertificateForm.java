/*
 * Holds one certificate's fields as strings and boolean flags with empty or false defaults, so a
 * new form never holds null. reset restores those defaults between uses, and toString renders the
 * whole form through ToString.generate.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;
import org.apache.struts.action.ActionForm;

/**
 * A partner certificate as shown and edited on the certificate pages; DataMapper copies it to and from CertificateInfo.
 */
public class CertificateForm extends ActionForm implements FormConstants {

	private String certId = "";
	/**
	 * Starts as an empty array, not null. setDestType stores the caller's array itself, not a
	 * copy.
	 */
	private String[] destType = new String[0];
	/**
	 * Set to FORM_MODE_VIEW only when the form is created. reset leaves it alone, so a mode chosen
	 * earlier survives a reset.
	 */
	private String mode = FORM_MODE_VIEW;
	// what CertificateUpdateAction copies into the CertificateInfo it saves
	private String partnerId = "";
	private String alias = "";
	private boolean digSigFlg = false;
	private boolean encryptFlg = false;
	private boolean SSLFlg = false;
	private boolean rootCertFlg = false;
	private boolean enableFlg = false;
	private String priSecFlag = "";
	private String timeStamp = "";

	/**
	 * Back to the defaults; the mode is left as it is.
	 */
	public void reset() {
		// This no-argument reset is not the reset(ActionMapping, HttpServletRequest) that Struts
		// calls before it fills a form, so it runs only when code calls it.
		certId = "";
		destType = new String[0];
		partnerId = "";
		alias = "";
		digSigFlg = false;
		encryptFlg = false;
		SSLFlg = false;
		rootCertFlg = false;
		enableFlg = false;
		priSecFlag = "";
		timeStamp = "";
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

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String in) {
		partnerId = in;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String in) {
		alias = in;
	}

	public boolean getDigSigFlg() {
		return digSigFlg;
	}

	public void setDigSigFlg(boolean in) {
		digSigFlg = in;
	}

	public boolean getEncryptFlg() {
		return encryptFlg;
	}

	public void setEncryptFlg(boolean in) {
		encryptFlg = in;
	}

	public boolean getSSLFlg() {
		return SSLFlg;
	}

	public void setSSLFlg(boolean in) {
		SSLFlg = in;
	}

	public boolean getRootCertFlg() {
		return rootCertFlg;
	}

	public void setRootCertFlg(boolean in) {
		rootCertFlg = in;
	}

	public boolean getEnableFlg() {
		return enableFlg;
	}

	public void setEnableFlg(boolean in) {
		enableFlg = in;
	}

	public String getPriSecFlag() {
		return priSecFlag;
	}

	public void setPriSecFlag(String in) {
		priSecFlag = in;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String in) {
		timeStamp = in;
	}

	public String toString() {
		return ToString.generate(this);
	}
}
