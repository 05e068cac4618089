package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
import com.ibm.bcg.consoleUI.forms.EDIConnectionWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EDIConnectionWizardDocTypeExitAction extends VCBaseAction {
	
public final String copyright =   
"Licensed Material - Property of Acme Software , 5724-E75, 5724-E87. (C) Copyright Acme Software Corp. 2001,2005 - All Rights Reserved. "
+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Corp."; //$NON-NLS-1$ 


	/**
		Method called by superclass.  Returns the forward for the next page.
	*/
	@Override
	protected ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException 
	{ 
		// Exceptions are rethrown, so a failure in the check never reaches the properties
		// forward.
		try{
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(getClass(), 4, "vcPerform() begin...." + getClass().getName()); //$NON-NLS-1$
		
		request.getSession(); 
		
		EDIConnectionWizardForm ediConnectionWizardForm = (EDIConnectionWizardForm) form;
		
		new EDIWizardsUI();
		
		ActionErrors errors = new ActionErrors();
		
		// Continue clicked
		// If the target syntax id is 1, the target party must have at least one
		// EDI biz id; otherwise stay on the doc type page with an error.
		// Else go directly to the Properties page
		
		if(ediConnectionWizardForm.getSelectedTargetSyntaxId().equals(EDIWizardsUIConstants.EDI_SYNTAX)){
			Vector ediBizIds = EDIConnectionWizardBizIdUtility.getEDIBizIds(clientInfo, 
					new Integer(ediConnectionWizardForm.getParticipant2Id()));
			// An empty result means no id of the form NN-NNNNNNNNN was found.
			if(ediBizIds.size() == 0){
				errors.add("noEdiBizIds",
					new ActionError("ediConnectionWizard.error.noPartnerEdiBizIds"));					
				saveErrors(request,errors);
				// Returning here keeps the user on the doc type page. This must happen before the
				// final properties forward.
				return (mapping.findForward("ediConnectionWizardDocTypeSelectForward"));
			}
		}
		}catch(Exception e){e.printStackTrace(); throw new ServletException(e);}
		return mapping.findForward("ediConnectionWizardPropertiesAction");
		
		
	}
	
}
