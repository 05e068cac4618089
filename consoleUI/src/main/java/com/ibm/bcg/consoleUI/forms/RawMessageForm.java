/*
 * Form bean holding a raw message, its preamble, header and content, and a flag about the header
 * and preamble, each exposed through a plain getter and setter.
 */
package com.ibm.bcg.consoleUI.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class RawMessageForm extends ActionForm {
	public static final String copyright = "Licensed Material - Property of Acme , 5724-E75, 5724-E87. "
												+ "(C) Copyright Acme Ltd. 2001,2003"
												+ " - All Rights Reserved. US Government Users"
												+ " Restricted Rights - Use, duplication or "
												+ "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

	protected String rawMessage;
	protected String preamble;
	protected String content;
	protected String header;
	/**
	 * Boxed, so it stays null until set; any page or caller that unboxes it must allow for that.
	 */
	protected Boolean hasHeaderAndPreamble;
	public Boolean getHasHeaderAndPreamble() {
		return hasHeaderAndPreamble;
	}

	public void setHasHeaderAndPreamble(Boolean hasHeaderAndPreamble) {
		this.hasHeaderAndPreamble = hasHeaderAndPreamble;
	}

	public String getRawMessage() {
		return rawMessage;
	}

	public void setRawMessage(String rawMessage) {
		this.rawMessage = rawMessage;
	}

	public String getPreamble() {
		return preamble;
	}

	public void setPreamble(String preamble) {
		this.preamble = preamble;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	/**
	 * No checks are made: a new, empty error set is always returned, so validation never rejects a
	 * submission of this form.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		return new ActionErrors();
	}

}
