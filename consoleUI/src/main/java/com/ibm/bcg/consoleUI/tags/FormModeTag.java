package com.ibm.bcg.consoleUI.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.RequestUtils;

/**
 * FormModeTag is declared in a jsp page to determine the mode of the view
 */

public class FormModeTag extends TagSupport {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
			+ "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted "
			+ "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM "
			+ "Corp.";
	/**
	 * Read-only by default until doStartTag reads the form.
	 */
	private Boolean isReadOnly = new Boolean("true");

	private Object formMode = null;

	private String name = "org.apache.struts.taglib.html.BEAN";

	public FormModeTag() {
		super();
	}

	public void setName(String in) {
		this.name = in;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Reads the form's read-only flag and writes it out as a hidden field.
	 * @return EVAL_BODY_INCLUDE
	 * @throws JspException
	 */
	public int doStartTag() throws JspException {

		// Reads property formReadOnly of the bean stored under name, which defaults to the Struts
		// form bean key. A missing value means read-only.
		formMode = RequestUtils.lookup(pageContext, name, "formReadOnly", null);

		String value;
		if (formMode == null) {
			value = "true";
		} else {
			value = formMode.toString();
		}
		// Boolean(String) is true only for "true", ignoring case. Any other text, such as "yes",
		// makes the form read/write.
		isReadOnly = new Boolean(value);

		StringBuffer results = new StringBuffer();
		results.append("<input type=\"hidden\"");
		results.append(" name=\"formReadOnly\"");
		results.append(" value=\"" + value + "\"");
		results.append(">");

		JspWriter writer = pageContext.getOut();
		try {
			writer.print(results.toString());
		} catch (IOException e) {
			// A write failure is only printed; the body is still evaluated.
			System.out.println(e);
		}

		return EVAL_BODY_INCLUDE;
	}

	/**
	 * @return true if the form is read-only
	 */
	public boolean isReadOnly() {
		return isReadOnly.booleanValue();
	}

}
