package com.ibm.bcg.consoleUI.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.action.ActionErrors;

/**
 * Includes the body only when Struts action errors are present
 */
public class ShowErrorsTag extends TagSupport{

	public static final String copyright =   
		   "Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87. " +
		   "(C) Copyright Example Vendor 2001,2003 - All Rights Reserved. " +
		   "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
		   "by GSA ADP Schedule Contract with Example Vendor.";

	public int doStartTag() throws JspException {
		// The Struts error key is looked up in page, request, session and application scope, in that order.
		boolean exists = pageContext.findAttribute( "org.apache.struts.action.ERROR" ) != null;
		if ( exists ) {
			ActionErrors errors = ( ActionErrors ) pageContext.findAttribute( "org.apache.struts.action.ERROR" );
			// An error object that is present but empty still skips the body.
			if ( ! errors.isEmpty() ) {
				return EVAL_BODY_INCLUDE;
			}
		}
		return SKIP_BODY;
	}	
}
