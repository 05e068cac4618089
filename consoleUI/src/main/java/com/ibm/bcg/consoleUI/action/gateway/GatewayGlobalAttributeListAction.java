package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.forms.GatewayForm;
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
 * This class shows the Global Attributes screen in read-only mode.
 */
public class GatewayGlobalAttributeListAction extends VCBaseAction {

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

		// Shows the same page as the edit action. Here the mode is set to readonly only after the
		// attributes are fetched, so a failed fetch leaves the form's earlier mode in place.
		try {
			GatewayForm gwyForm = (GatewayForm) form;

			GatewayUI gatewayUI = new GatewayUI();

			List globalAttributes = gatewayUI.getGlobalAttributes(clientInfo);
					

			gwyForm.setMode("readonly");
			GlobalAttributeActionUtility globalAttrUtility = new GlobalAttributeActionUtility(); 
			globalAttrUtility.setAttributes(request,globalAttributes);

		} catch (Exception e) {
			// On failure the error is logged and the page is still shown.
			logger.log(this.getClass(),1,"Global Attribute Edit failed: " + e);
		}
		return mapping.findForward("gwy-global-attr-list");
	}
}
