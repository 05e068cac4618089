package com.ibm.bcg.consoleUI.tags;

import com.ibm.bcg.shared.ClientInfo;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag extension for allowing access to the page if the user has permission
 * otherwise it forwards to the redirect page
 */
public class PermissionTag extends TagSupport {
	
	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87. "
			+ "(C) Copyright Example Vendor 2001,2003 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with Example Vendor.";
	
	/**
	 * Member variables
	 */
	private HttpServletRequest request;
	private HttpSession session;
	private boolean hasPermission = false;
	
	/********** BEGIN USER EXPOSED VARIABLES ************/	
	/*
	 * Client Role
	 */
	private String name = "";
	/*
	 * Does the user have access to this item (true/false)
	 */
	private String access = "true";
    /*
     * If user does not have access, should we show, hide, or redirect?
     */
	private String action = "show";
	/*
	 * If we redirect, then where?
	 */
	private String redirect = "";	
	/*
	 * Exposed variables
	 */
	public void setName( String in ) { name = in; }
	public String getName() { return name; }  
	public void setAccess( String in ) { access = in; }    
	public String getAccess() { return access; }
	public void setAction( String in ) { action = in; }
	public String getAction() { return action; }
	public void setRedirect( String in ) { redirect = in; }
	public String getRedirect() { return redirect; }
	/********** END USER EXPOSED VARIABLES ************/
	
	/**
	 * Method will return  true if user has permission, otherwise false
	 * 
	 * @return true or false
	 */
	private boolean hasPermission() {
		
		// See if remote client has permission to this page
		if ( pageContext.getAttribute( "clientInfo", PageContext.SESSION_SCOPE ) != null ){
			ClientInfo clientInfo = (ClientInfo)pageContext.getAttribute( "clientInfo", PageContext.SESSION_SCOPE );
			
			// Check module permissions
			String pagePermission = clientInfo.getModulePermission( id );
			// With an empty permission, access "true"/"yes" gives false and "false"/"no" gives
			// true; a non-empty permission reverses this. Any other access value, or no clientInfo
			// in the session, gives false.
			if (pagePermission.equals("")) {
				if (access.equalsIgnoreCase("true") || access.equalsIgnoreCase("yes") ) return false;
				else if (access.equalsIgnoreCase("false") || access.equalsIgnoreCase("no") ) return true;
			} else {
				if (access.equalsIgnoreCase("true") || access.equalsIgnoreCase("yes") ) return true;
				else if (access.equalsIgnoreCase("false") || access.equalsIgnoreCase("no") ) return false;						
			}
		}
		return false;
	}
		
	/**
	 * Tag method to process the start of the display
	 * 
	 * @return EVAL_BODY_INCLUDE or SKIP_BODY
	 */
	public int doStartTag() throws JspException {
		
		// The result is kept in a field so doEndTag can act on the same decision.
		hasPermission = hasPermission();
				
		if ( hasPermission ){			
			// Even with permission, only action "show" includes the body; "not show", "redirect"
			// and any other value skip it.
			if ( action.equalsIgnoreCase( "not show" ) || action.equalsIgnoreCase( "redirect" ) )
				return SKIP_BODY;
			else if ( action.equalsIgnoreCase( "show" ) )
				return EVAL_BODY_INCLUDE;
		}
		return SKIP_BODY;
	}

	/**
	 * Tag method to process the end of the display
	 * 
	 * @return EVAL_PAGE or SKIP_PAGE
	 */
	public int doEndTag() throws javax.servlet.jsp.JspException {
		
		if ( hasPermission ){
			
			// The forward happens only when permission holds and action is "redirect"; SKIP_PAGE
			// then stops the rest of the page.
			if ( action.equalsIgnoreCase( "redirect" )) {
				HttpServletResponse response = ( HttpServletResponse ) pageContext.getResponse();
				HttpServletRequest request = ( HttpServletRequest ) pageContext.getRequest();
				try {
					RequestDispatcher rd = request.getRequestDispatcher( redirect );
					rd.forward( request, response );
					return SKIP_PAGE;
				}catch ( Exception e ){
					throw new JspException( e.getMessage() );
				}
			}
		}
		
		return EVAL_PAGE;
	}	
}
