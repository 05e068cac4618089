/*
 * Common entry point for the console's Struts actions. perform reads the client info from the
 * session and sends users who are not logged on to the "logon" forward, unless the request path is
 * one of the logon paths. For requests that pass, it hands the client info to VCBaseForm forms,
 * converts multipart form text through DataMapper, and then calls the subclass's vcPerform.
 * Subclasses implement only vcPerform; clientInfo can be null there only for a logon path.
 */
package com.ibm.bcg.consoleUI.action;

import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class VCBaseAction  extends Action {
	
	public static final String copyright = "Licensed Material - Property of IBM 5724-E75,5724-E87,5724-L68,5724-L69 " +
                                           "(C) Copyright IBM Corp. 2001,2007 - All Rights Reserved." +
                                           " US Government Users Restricted Rights - Use, duplication or disclosure restricted" +
                                           " by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Assigned in perform after the logon check, so it is set before every vcPerform call.
	 */
	protected Logger  logger;

	/**
	 * @see org.apache.struts.action.Action#perform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public final ActionForward perform(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws IOException, ServletException {
		// If any step below throws, the exception is printed and passed on to the container.
		ActionForward actionForward = null;
		try{
			HttpSession session = request.getSession();
			// A null clientInfo in the session means the user has not logged on.
			ClientInfo clientInfo = (ClientInfo)session.getAttribute("clientInfo");
			// if user is not logged in and not trying to log in, forward to logon
			if (clientInfo == null && !isLogonRequest(request)) {
			    return mapping.findForward("logon");
			}
            
            logger = LoggerFactory.getLoggerInstance ();
            logger.log(getClass(), 4, "encoding is: "    + request.getCharacterEncoding());
		
			if (form instanceof VCBaseForm) {
				VCBaseForm myForm = (VCBaseForm)form;
				// On a logon request clientInfo may still be null here, and the form receives that
				// null.
				myForm.setClientInfo(clientInfo);
			}
			
			// Only multipart posts are converted; ordinary form posts reach vcPerform unchanged.
			if (request.getContentType() != null && request.getContentType().startsWith("multipart/form-data")) {
				DataMapper.utfFormConverter(form);
			}
	        actionForward = vcPerform(mapping,form, request, response, clientInfo);
			
		} catch (IOException e) {
			throw e;
		} catch (ServletException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();			
			// Any checked or runtime exception other than IO or servlet ones is wrapped so perform
			// keeps its declared throws clause.
			throw new ServletException(e);
		}
		return actionForward;	
	}

	protected abstract ActionForward vcPerform(
	    ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException;

	/**
	 * Joins servlet path and path info and checks the suffix, case sensitive: "/console" plus
	 * "/logon.do" gives "/console/logon.do", which ends with "logon.do", so it returns true.
	 */
	private static boolean isLogonRequest(HttpServletRequest request) {
		String path = request.getServletPath();
		if (path == null) {
			path = "";
		}
		if (request.getPathInfo() != null) {
			path = path + request.getPathInfo();
		}
		return path.endsWith("logon.do") || path.endsWith("ldapLogon.do") || path.endsWith("turnoffldap.do");
	}

}
