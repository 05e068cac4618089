package com.ibm.bcg.consoleUI.action.proxyConfig;

import com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProxyConfigMgmtUI;
import com.ibm.bcg.consoleUI.forms.ProxyConfigForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Retrieves the proxy configuration details.
 */
public class ProxyConfigViewAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * The form is either filled from a stored config (positive id) or replaced by a new empty one
	 * in the session (missing or non-positive id). Any exception, including a non-numeric id, is
	 * printed and passed on as a ServletException.
	 */
	protected ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		ProxyConfigMgmtUI proxyConfigMgmtUI = null;
		ProxyConfigInfo proxyConfigInfo = null;

		try {
			proxyConfigMgmtUI =
				new ProxyConfigMgmtUI();
			proxyConfigInfo = new ProxyConfigInfo();
			ProxyConfigForm proxyConfigForm =
				(ProxyConfigForm) form;
			String mode = proxyConfigForm.getMode();
			// A missing id becomes 0, which picks the new-config branch. A non-numeric id throws
			// before either branch runs.
			Integer proxyId =
				(proxyConfigForm.getProxyConfigId() != null)
					? new Integer(proxyConfigForm.getProxyConfigId())
					: new Integer(0);

			if (proxyId.intValue() > 0) { //its an update click
				proxyConfigInfo =
					proxyConfigMgmtUI.findProxyConfig(clientInfo, proxyId);
				// Need to prepopulate ProxyConfigForm with ProxyConfigInfo data
				DataMapper.object2Object(proxyConfigInfo, proxyConfigForm);
				// The mode is read before object2Object and set back after it, so the requested
				// mode survives the copy.
				proxyConfigForm.setMode(mode);
				// This must follow setMode, because the masking depends on the mode.
				setUserPwd(proxyConfigForm);
			} else {
				//New Click: Reset the form
				mode = "readwrite";
				HttpSession session = request.getSession();
				session.removeAttribute("ProxyConfigForm");
				// The new form goes into the session under "ProxyConfigForm". The form passed in
				// is left unchanged.
				proxyConfigForm = new ProxyConfigForm();
				proxyConfigForm.setMode(mode);
				session.setAttribute("ProxyConfigForm", proxyConfigForm);
			}
		} catch(Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}

		return mapping.findForward("success");
	}
	/**
	 * In "readonly" mode this puts one asterisk per character of the trimmed password, so " abc "
	 * becomes "***", and null becomes "". Other modes keep the password as is.
	 */
	private void setUserPwd(ProxyConfigForm proxyConfigForm) {
		if (proxyConfigForm
			.getMode()
			.equalsIgnoreCase("readonly")) {
			if (proxyConfigForm.getProxyUserPassword() != null) {
				int pwdLength =
				proxyConfigForm.getProxyUserPassword().trim().length();

				StringBuffer newPwd = new StringBuffer();
				for (int i = 0; i < pwdLength; i++) {
					newPwd.append("*");
				}
				proxyConfigForm.setProxyUserPassword(newPwd.toString());
			} else {
				proxyConfigForm.setProxyUserPassword("");
			}
		}
	}
}
