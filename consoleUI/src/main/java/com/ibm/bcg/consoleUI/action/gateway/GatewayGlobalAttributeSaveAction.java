package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.forms.GatewayForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Saves the four FTP scripting global attributes from the request, then reloads them from the
 * store and shows them read-only.
 */
public class GatewayGlobalAttributeSaveAction extends VCBaseAction {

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

		try {
			GatewayForm gwyForm = (GatewayForm) form;

			TransportAttrInfo attrInfo = null;
			List globalAttributes = null;		
			GlobalAttributeActionUtility globalAttrUtility = new GlobalAttributeActionUtility();

			GatewayUI gatewayUI = new GatewayUI();
			// Only these keys are read from the request. Every other entry in the session map is
			// saved with its current value.
			String[] attrNames = {
				"bcg.gateway.transport.ftpscripting.maxlockholdtime",
				"bcg.gateway.transport.ftpscripting.lockretries",
				"bcg.gateway.transport.ftpscripting.lockretryinterval",
				"bcg.gateway.transport.ftpscripting.maxqueueage" };

			gwyForm.setMode("readonly");

			// If the session map is absent or lacks one of the names, a NullPointerException is
			// caught below, nothing is saved and the request fails.
			Map globalAttributeMap =
				(Map) request.getSession().getAttribute("GLOBAL.ATTRIBUTES");
			for (int count = 0, limit = attrNames.length; count < limit;
				++count) {
				attrInfo =
					(TransportAttrInfo) globalAttributeMap.get(
						attrNames[count]);

				// The request parameter name is the key with dots replaced by underscores, e.g.
				// "bcg.gateway.transport.ftpscripting.lockretries" becomes
				// "bcg_gateway_transport_ftpscripting_lockretries". A missing parameter stores
				// null.
				attrInfo.setValue(
					request.getParameter(
						convertToUnderScore(attrInfo.getName_NLSKey())));
			}

			// The sync runs before the values are copied to the list so that its changes are part
			// of what gets saved.
			globalAttrUtility.syncReceiverAttribute(globalAttributeMap);
			
			
			globalAttributes = new ArrayList(globalAttributeMap.values());
			globalAttrUtility.convertToMilliSeconds(globalAttributes);
			gatewayUI.saveGlobalAttributes(clientInfo, globalAttributes);

			// The attributes are reloaded after saving so the page shows the stored values rather
			// than the submitted ones.
			globalAttributes = gatewayUI.getGlobalAttributes(clientInfo);						
			globalAttrUtility.setAttributes(request,globalAttributes);

		} catch (Exception e) {
			logger.log(this.getClass(),1,e);
			throw new ServletException(e);
		}
		return mapping.findForward("gwy-global-attr-list");
	}
	
	//Method used for converting the DB key into web elements style 
	// i.e. converting bcg.gateway.config.xyz to bcg_gateway_config_xyz 
	private String convertToUnderScore(String attributeName){
      
	  // Throws NullPointerException if attributeName is null.
	  String temp = attributeName;
	  temp=temp.replace('.','_');
	  return temp;
	}
}
