/*
 * Deletes a proxy configuration, asking for confirmation first when gateways still refer to it. On
 * the first request with related gateways, the action only sets request attributes so the page can
 * ask. A repeat request carrying canDelete=Yes then deletes. Exceptions are wrapped in
 * ServletException.
 */
package com.ibm.bcg.consoleUI.action.proxyConfig;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProxyConfigMgmtUI;
import com.ibm.bcg.consoleUI.forms.ProxyConfigForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * ProxyConfigDeleteAction.java
 *
 */
public class ProxyConfigDeleteAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
		HttpServletResponse response, ClientInfo clientInfo)
		throws IOException, ServletException {
		try {
			request.getSession();
			// get form bean
			ProxyConfigForm proxyConfigForm = (ProxyConfigForm) form;

			// create reference to beans
			ProxyConfigMgmtUI proxyConfigMgmtUI = new ProxyConfigMgmtUI();
			
			// A missing parameter becomes "", so only a case-insensitive "Yes" confirms.
			String canDelete = (request.getParameter("canDelete") != null ? request.getParameter("canDelete") : "");
			// Without a form id the lookups and the delete run with id 0.
			Integer proxyId = (proxyConfigForm.getProxyConfigId() != null ? new Integer(proxyConfigForm.getProxyConfigId()) : new Integer(0));
			
			List list = proxyConfigMgmtUI.findRelatedGateways( clientInfo, proxyId);
			// A null or empty related-gateway list deletes at once without asking.
			if (list == null || list.size() == 0 || canDelete.equalsIgnoreCase("Yes") ) {
				proxyConfigMgmtUI.deleteProxyConfig( clientInfo, proxyId);
			}
			else {
				request.setAttribute("canDelete", "Yes");
				// Passes the raw form id string back so the confirmation can repeat the request
				// for the same proxy.
				request.setAttribute("proxyId", proxyConfigForm.getProxyConfigId());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}

		// set forward to success
		return mapping.findForward( "success" );
	}
}
