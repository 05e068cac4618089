package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.forms.GatewayForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class shows the Global Attributes page in edit mode.
 */
public class GatewayGlobalAttributeEditAction extends VCBaseAction {

	// The copyright statement.
	public static final String copyright =
		"Licensed Material - Property of Example Corp " +
		", 5724-E75, 5724-E87" +
		". (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		"Schedule Contract with Example Corp.";

	/** Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm bean (if any) for this request
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 *
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		// Initialize local variables
		ActionForward forward = new ActionForward();

		// The mode is set to readwrite before the attributes are fetched, so it stays readwrite
		// even if the fetch fails.
		try {
			GatewayForm gwyForm = (GatewayForm) form;
			gwyForm.setMode("readwrite");
				
			GatewayUI gatewayUI = new GatewayUI();
			List globalAttributes =
				gatewayUI.getGlobalAttributes(clientInfo);			
			Map globalAttributeMap = new HashMap();
			
			GlobalAttributeActionUtility globalAttrUtility = new GlobalAttributeActionUtility();
			globalAttrUtility.setAttributes(request,globalAttributes);

		} catch (Exception e) {
			// On failure the error is only logged and the same page is shown. This action and the
			// list action use the same forward and differ only in the mode.
			logger.log(this.getClass(),1,"Unable retrieve global attributes " + e);
		}
		return mapping.findForward("gwy-global-attr-list");
	}
}
