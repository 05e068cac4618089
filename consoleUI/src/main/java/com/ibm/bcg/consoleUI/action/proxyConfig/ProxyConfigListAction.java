/*
 * Loads the proxy configuration list into the session attribute "proxyList" for the list page. It
 * also drops the "inUse" and "proxyForm" session entries left by earlier pages. Failures are
 * printed and the success forward is still returned.
 */
package com.ibm.bcg.consoleUI.action.proxyConfig;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProxyConfigMgmtUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * ProxyConfigListAction.java
 *
 */
public class ProxyConfigListAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
		HttpServletResponse response, ClientInfo clientInfo)
		throws IOException, ServletException {
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(getClass(), 4, "vcPerform() begin......" );
		
		List proxyList = new Vector();
		ProxyConfigMgmtUI proxyUI = new ProxyConfigMgmtUI();
		HttpSession session = request.getSession();
		try{
			// An empty list is stored first, so the page always finds a list even when the lookup
			// throws or returns nothing.
			session.setAttribute("proxyList", proxyList);
			if(session.getAttribute("inUse")!=null){
				// Both entries are removed only when "inUse" is present; "proxyForm" alone is left
				// in place.
				session.removeAttribute("inUse");
				session.removeAttribute("proxyForm");
			}
			// Passes null as the second argument, where the save action passes the config's HTTPS
			// flag.
			proxyList = proxyUI.getProxyConfigList( clientInfo, null );
			if (proxyList != null && proxyList.size() > 0 ) {
				// A null or empty result leaves the empty list stored above.
				session.setAttribute("proxyList", proxyList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// set forward to success
		return mapping.findForward( "success" );
	}
}
