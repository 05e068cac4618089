package com.ibm.bcg.consoleUI.tags;

import com.ibm.bcg.consoleUI.util.UiUtils;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag extension to access the user roles for the UI feature enablement
 */
public class IfClientInRoleTag extends TagSupport {

	public static final String copyright =
		"Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87. "
			+ "(C) Copyright Example Vendor 2001,2003 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with Example Vendor.";

	private String role = null;
	
	/**
	 * Method to set the role
	 * @param role
	 */
	public void setRole( String role){
		this.role = role;
	}
	
	/**
	 * Tag method to process the start of the display 
	 */
	public int doStartTag() throws JspException {
		// The body is shown when the client holds at least one of the listed roles.
		if ( isInRole() ){
			return EVAL_BODY_INCLUDE;
		}else{
			return SKIP_BODY;
		}
	}
	
	/**
	 * Returns true if the client has any of the comma separated roles
	 * @throws JspException
	 */
	private boolean isInRole() throws JspException {
		try {
			// Tokens are split on commas and trimmed, so "admin, operator" checks "admin" and then
			// "operator"; the first match wins. An empty role list returns false, and any
			// exception, including a null role, becomes a JspException.
			StringTokenizer st = new StringTokenizer( role, "," );
			while ( st.hasMoreTokens() ) {
				if ( UiUtils.isClientInRole( pageContext.getSession(), st.nextToken().trim() ) ) {
					return true;
				}
			}
			return false;
		} catch ( Exception e ) {
			throw new JspException( e.getMessage() );
		}
	}
}
