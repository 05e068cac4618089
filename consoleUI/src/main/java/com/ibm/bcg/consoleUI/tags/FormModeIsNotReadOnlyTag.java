package com.ibm.bcg.consoleUI.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class FormModeIsNotReadOnlyTag extends TagSupport {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
			+ "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted "
			+ "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM "
			+ "Corp.";

	public FormModeIsNotReadOnlyTag() {
		super();
	}

	/**
	 * See if the view is read/write
	 * 
	 * @return EVAL_BODY_INCLUDE if a read/write view, SKIP_BODY otherwise
	 * @throws javax.servlet.jsp.JspException if no enclosing form mode tag exists
	 */
	public int doStartTag() throws JspException {
		// Must sit inside a FormModeTag, whose doStartTag has already set the flag read here.
		// Without one the page fails.
		FormModeTag parent = (FormModeTag) findAncestorWithClass(this,
				FormModeTag.class);
		if (parent == null) {
			throw new JspException("Form Mode Tag not Found");
		} else {
			if (!parent.isReadOnly()) {
				return TagSupport.EVAL_BODY_INCLUDE;
			} else {
				return SKIP_BODY;
			}
		}
	}

}
