package com.ibm.bcg.consoleUI.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Holds the parts of a raw message for the highlighted display. There is no reset override, so
 * values stay until they are set again.
 */
public class HighlightedRawMessageForm extends ActionForm {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87."
			+ " (C) Copyright IBM Corp. 2001,2003 - "
			+ "All Rights Reserved."
			+ " US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp.";

	protected String rawMessage;
	protected String preamble;
	protected String content;
	protected String header;
	/**
	 * A Boolean object rather than a primitive, so it is null until set. Callers must handle null
	 * as well as true and false.
	 */
	protected Boolean hasHeaderAndPreamble;
	
	/**
	 * @return the hasHeaderAndPreamble
	 */
	public Boolean getHasHeaderAndPreamble() {
		return hasHeaderAndPreamble;
	}
	/**
	 * @param hasHeaderAndPreamble the hasHeaderAndPreamble to set
	 */
	public void setHasHeaderAndPreamble(Boolean hasHeaderAndPreamble) {
		this.hasHeaderAndPreamble = hasHeaderAndPreamble;
	}
	/**
	 * @return the rawMessage
	 */
	public String getRawMessage() {
		return rawMessage;
	}
	/**
	 * @param rawMessage the rawMessage to set
	 */
	public void setRawMessage(String rawMessage) {
		this.rawMessage = rawMessage;
	}
	/**
	 * @return the preamble
	 */
	public String getPreamble() {
		return preamble;
	}
	/**
	 * @param preamble the preamble to set
	 */
	public void setPreamble(String preamble) {
		this.preamble = preamble;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @return the header
	 */
	public String getHeader() {
		return header;
	}
	/**
	 * @param header the header to set
	 */
	public void setHeader(String header) {
		this.header = header;
	}
	
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {

		// this is a dummy validate method; no validation is needed here.
		
		return new ActionErrors();
	}
}
