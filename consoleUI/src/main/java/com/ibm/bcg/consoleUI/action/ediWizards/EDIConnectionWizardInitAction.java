/*
 * Starts the EDI connection wizard. It resets the form and takes the community manager as the
 * first partner of type 3. It then checks through GatewayUI that the manager has gateways and
 * default gateways. Each missing item adds an error to one ActionErrors object, which is saved
 * again after every addition. When no exception occurs, the start page is returned whatever errors
 * were found.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.EDIConnectionWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EDIConnectionWizardInitAction extends VCBaseAction {
	
public final String copyright =   
"Licensed Material - Property of Acme Software , 5724-E75, 5724-E87. (C) Copyright Acme Software Corp. 2001,2005 - All Rights Reserved. "
+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Corp."; //$NON-NLS-1$ 


	@Override
	protected ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException 
	{ 
		// Exceptions are logged and passed on as a ServletException; otherwise the start page is returned.
		try{
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(getClass(), 4, "vcPerform() begin...." + getClass().getName()); //$NON-NLS-1$
		
		request.getSession(); 
		
		EDIConnectionWizardForm ediConnectionWizardForm = (EDIConnectionWizardForm) form;
		
		new EDIWizardsUI();
		
		GatewayUI gatewayUI = new GatewayUI();
		
		ActionErrors errors = new ActionErrors();
		
		// Reset the wizard form
		ediConnectionWizardForm.partialReset();

		// Get the Community Manager and Community Manager Gateway for creating connections
		PartnersUI partnersUI = new PartnersUI();
		// Empty strings mean no manager was found. They stay empty when the list is null or empty,
		// which raises the noManager error and skips both gateway checks.
		String managerName = "";
		String managerId = "";
		// Only the first partner returned is used if several have this type.
		List managerList = partnersUI.getPartnersByType(clientInfo, new Integer(3));						
		if(managerList != null && managerList.size() > 0){
			PartnerInfo partnerInfo = (PartnerInfo) managerList.get(0);
			managerName = partnerInfo.getPartnerName();
			managerId = partnerInfo.getPartnerId().toString();
		}		
		if(managerName.equals("") || managerId.equals("")){
			logger.log(getClass(), 1, "EDIConnectionWizard: Community Manager has not been defined.");
			errors.add("noManagerError",
				new ActionError("ediConnectionWizard.error.noManager"));					
			saveErrors(request,errors);
		}
		List gatewayList = null;
		// This managerId guard means the gateway lookups run only when a manager was found; new
		// Integer would throw on an empty id.
		if(!managerId.equals("")){
			gatewayList = gatewayUI.getGateways(clientInfo, new Integer(managerId));						
			// A null or empty gateway list raises its error. Errors already collected stay in the
			// same ActionErrors, so the saved set grows with each check.
			if(gatewayList == null || gatewayList.size() == 0){
				errors.add("noGatewaysError",
					new ActionError("ediConnectionWizard.error.noManagerGateways"));					
				saveErrors(request,errors);
			}
		}
		List defaultGatewayList = null;
		if(!managerId.equals("")){
			// Default gateways are checked separately, so a manager with gateways but no default
			// one still gets the noDefaultGatewaysError message.
			defaultGatewayList = gatewayUI.findDefaultGateways(clientInfo, new Integer(managerId));						
			if(defaultGatewayList == null || defaultGatewayList.size() == 0){
				errors.add("noDefaultGatewaysError",
					new ActionError("ediConnectionWizard.error.noDefaultManagerGateways"));					
				saveErrors(request,errors);
			}
		}
		
		}catch(Exception e){
			logger.log(getClass(), 1, "ERROR in" + getClass().getName() + ": " + e);
			e.printStackTrace();
			throw new ServletException(e);
		}
		
		// Errors saved above do not change the forward; the start page shows them.
		return (mapping.findForward("ediConnectionWizardStartForward"));
		
	}
	
}
