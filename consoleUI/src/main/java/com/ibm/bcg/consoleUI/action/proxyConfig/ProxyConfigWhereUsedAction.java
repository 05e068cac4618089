/*
 * Looks up the gateways related to the proxy configuration whose id is on the form, through
 * ProxyConfigMgmtUI.findRelatedGateways. It places that list and the form's proxy name in the
 * request for the page reached through the "success" forward. Any failure is printed and rethrown
 * as a ServletException, so no forward is returned in that case.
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

public class ProxyConfigWhereUsedAction extends VCBaseAction {
	
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	protected ActionForward vcPerform(ActionMapping mapping,
									  ActionForm form,
									  HttpServletRequest request,
									  HttpServletResponse response,
									  ClientInfo clientInfo)
		throws IOException, ServletException {
		ProxyConfigForm localForm = null;
		ProxyConfigMgmtUI proxyUI = null;
		
		try {
			localForm = (ProxyConfigForm) form;					
			proxyUI = new ProxyConfigMgmtUI();
			
			// A missing id is looked up as 0. A non-numeric id throws, and the failure
			// is passed on as a ServletException.
			Integer id =
				(localForm.getProxyConfigId() != null)
					? new Integer(localForm.getProxyConfigId())
					: new Integer(0);
			// With no id on the form this lookup runs with 0, not with null.
			List gatewayList = proxyUI.findRelatedGateways(clientInfo, id);
			
			// Both values go into request scope, so they last only for the page rendered by this
			// forward.
			request.setAttribute("gatewayList", gatewayList);			
			request.setAttribute("proxyName", localForm.getProxyName());
			
		} catch(Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}
			
		return mapping.findForward("success");	
	}

}
