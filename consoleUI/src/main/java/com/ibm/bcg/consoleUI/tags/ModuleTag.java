package com.ibm.bcg.consoleUI.tags;

import com.ibm.bcg.consoleUI.navigation.Module;
import com.ibm.bcg.consoleUI.navigation.NavManager;
import com.ibm.bcg.shared.ClientInfo;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag extension for allowing access to the page if the user has permission
 * otherwise it forwards to the redirect page
 */
public class ModuleTag extends TagSupport {
	
	public static final String copyright =
			"Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87,,5724-L68,5724-L69 "
				+ "(C) Copyright Example Vendor 2006,2007 - All Rights Reserved. "
				+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
				+ "by GSA ADP Schedule Contract with Example Vendor.";
	
	/**
	 * Member variables
	 */
	private HttpServletRequest request;
	private HttpSession session;
	private boolean isValidModule = false;
	/********** BEGIN USER EXPOSED VARIABLES ************/	
	/*
	 * Module id
	 */
	private String id = "";
	/*
	 * Redirect uri
	 */
	private String redirect = "/index.jsp";
	/*
	 * Exposed variables
	 */
	public void setId( String in ) { id = in; }
	public String getId() { return id; }
	public void setRedirect( String in ) { redirect = in; }
	public String getRedirect() { return redirect; }
	/********** END USER EXPOSED VARIABLES ************/
	
	/**
	 * Method will return true if user has permission, otherwise false
	 * @return true or false
	 */
	private boolean isValidModule() {
		
		// Both session attributes must be present; otherwise the module is invalid and doEndTag
		// forwards to the redirect page.
		if ( (pageContext.getAttribute( "clientInfo", PageContext.SESSION_SCOPE ) == null) ||
			 (pageContext.getAttribute( "navManager", PageContext.SESSION_SCOPE ) == null) ){
			return false;
		}else{
			ClientInfo clientInfo = (ClientInfo) pageContext.getAttribute( "clientInfo", PageContext.SESSION_SCOPE );
			String pagePermission = clientInfo.getModulePermission( id );
			Module module = new Module( id, pagePermission );
			// The Module is stored in the session before the permission check, so it is set even
			// when access is denied.
			pageContext.setAttribute( "module", module, PageContext.SESSION_SCOPE );
			// An empty permission string means the client has no access to this module.
			if ( pagePermission.equals( "" ) ) return false;
			return true;
		}
	}

	/**
	 * Method will update the global navigations manager with the active module
	 * @return nothing
	 */	
	private void updateNavManager() {
		if ( pageContext.getAttribute( "navManager", PageContext.SESSION_SCOPE ) != null ){
			NavManager navManager = (NavManager) pageContext.getAttribute( "navManager", PageContext.SESSION_SCOPE );
			navManager.setActiveModule( id );
			// The attribute is set again after setActiveModule so the session holds the updated
			// manager.
			pageContext.setAttribute( "navManager", navManager, PageContext.SESSION_SCOPE );
		}
	}
	
	/**
	 * Tag method to process the start of the display
	 * @return EVAL_BODY_INCLUDE or SKIP_BODY
	 */
	public int doStartTag() throws JspException {
		if ( isValidModule() ){
			// The result is kept in a field because doEndTag decides on the forward. It is
			// assigned on both paths so a reused handler does not keep an earlier result.
			isValidModule = true;
			updateNavManager();	
			StringBuffer results = new StringBuffer("<!-- Dynamically Generated Page -->\r\n");
			results.append("<!-- Module: "+id+" -->");
			JspWriter writer = pageContext.getOut();
			try{
				writer.print( results.toString() );
			}catch( Exception e ){
				// A write failure is only printed; the body is still included.
				System.out.println("JSP Tag error occured..." + e);
			}				
			return EVAL_BODY_INCLUDE;
		}
		isValidModule = false;
		return SKIP_BODY;
	}

	/**
	 * Tag method to process the end of the display
	 * @return EVAL_PAGE or SKIP_PAGE
	 */
	public int doEndTag() throws javax.servlet.jsp.JspException {
		// When access is denied the request is forwarded to redirect, "/index.jsp" by default, and
		// SKIP_PAGE stops the rest of the page.
		if ( !isValidModule ) {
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
		return EVAL_PAGE;
	}	
}
