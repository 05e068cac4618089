/*
 * Prepares the doc type page of the connection wizard by refreshing the form's protocol and doc
 * type lists for the source and target syntaxes chosen so far. Each protocol list is reloaded from
 * EDIWizardsUI, and a protocol is defaulted to the first entry where needed. The doc type list is
 * then loaded for the selected protocol. When the target syntax is EDI, it also checks through
 * EDIConnectionWizardBizIdUtility that the second participant has EDI business ids and saves an
 * error if not, but the same page is still returned.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardRoutingObjectInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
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

public class EDIConnectionWizardDocTypeAction extends VCBaseAction {
	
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
		// Any exception is only printed and control falls through to the forward below. A failure
		// part way therefore leaves the lists set before it refreshed on the form and the later
		// ones unchanged.
		try{
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(getClass(), 4, "vcPerform() begin...." + getClass().getName()); //$NON-NLS-1$
		
		// getSession() creates a session if none exists; the returned session is not used here.
		request.getSession(); 
		
		EDIConnectionWizardForm ediConnectionWizardForm = (EDIConnectionWizardForm) form;
		
		EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
		
		ActionErrors errors = new ActionErrors();
		
		// Source Packages should already be set
		// Reset Protocol and Doc Type List Values
		// When changing source packages, select the first new protocol and doc type in the list
		ediConnectionWizardForm.setSourceProtocolList(ediWizardsUI.selectProtocolsBySyntax(clientInfo, 
					Integer.parseInt(ediConnectionWizardForm.getSelectedSourceSyntaxId())));
		// The source protocol resets to the first list entry when none is selected. It also resets
		// when the request flags a syntax change and the inbound radio is not "true". An empty or
		// null list leaves the selection as it was.
		if ((ediConnectionWizardForm.getSelectedSourceProtocolId() == null || 
					ediConnectionWizardForm.getSelectedSourceProtocolId().equals("")) ||
					(request.getParameter("syntaxChangedFlag") != null &&
					request.getParameter("syntaxChangedFlag").equals("true") &&
					!ediConnectionWizardForm.getInboundRadio().equals("true")))
			if(ediConnectionWizardForm.getSourceProtocolList() != null &&
						ediConnectionWizardForm.getSourceProtocolList().size() > 0)
				ediConnectionWizardForm.setSelectedSourceProtocolId(((EDIWizardRoutingObjectInfo)
						ediConnectionWizardForm.getSourceProtocolList().get(0)).getProtocolId().toString());		
		// Doc types follow the selected source protocol. If no protocol could be selected, the
		// source doc type list is not refreshed and the remaining steps still run.
		if(ediConnectionWizardForm.getSelectedSourceProtocolId() != null &&
				!ediConnectionWizardForm.getSelectedSourceProtocolId().equals(""))
			ediConnectionWizardForm.setSourceDocTypeList(ediWizardsUI.selectDocTypesByProtocolId(clientInfo,
				new Integer(ediConnectionWizardForm.getSelectedSourceProtocolId())));
		
		// An unset target syntax defaults to the EDI syntax constant, which also makes the biz id
		// check below run.
		if(ediConnectionWizardForm.getSelectedTargetSyntaxId() == null ||
				ediConnectionWizardForm.getSelectedTargetSyntaxId().equals(""))
			ediConnectionWizardForm.setSelectedTargetSyntaxId(EDIWizardsUIConstants.EDI_SYNTAX);

		ediConnectionWizardForm.setTargetProtocolList(ediWizardsUI.selectProtocolsBySyntax(clientInfo, 
				Integer.parseInt(ediConnectionWizardForm.getSelectedTargetSyntaxId())));		
		// This mirrors the source rule, except that a syntax change resets the target side only
		// when the inbound radio is "true". With syntaxChangedFlag=true and inbound "false", only
		// the source protocol is reset.
		if((ediConnectionWizardForm.getSelectedTargetProtocolId() == null ||
					ediConnectionWizardForm.getSelectedTargetProtocolId().equals("")) ||
					(request.getParameter("syntaxChangedFlag") != null &&
					request.getParameter("syntaxChangedFlag").equals("true") &&
					ediConnectionWizardForm.getInboundRadio().equals("true")))
			if(ediConnectionWizardForm.getTargetProtocolList() != null &&
					ediConnectionWizardForm.getTargetProtocolList().size() > 0)
				ediConnectionWizardForm.setSelectedTargetProtocolId(((EDIWizardRoutingObjectInfo)
						ediConnectionWizardForm.getTargetProtocolList().get(0)).getProtocolId().toString());		
		// Unlike the source side, the target doc type list is reloaded without first checking that
		// a target protocol id is set.
		ediConnectionWizardForm.setTargetDocTypeList(ediWizardsUI.selectDocTypesByProtocolId(clientInfo,
				new Integer(ediConnectionWizardForm.getSelectedTargetProtocolId())));
		
		if(ediConnectionWizardForm.getSelectedTargetSyntaxId().equals(EDIWizardsUIConstants.EDI_SYNTAX)){
			List bizIdList = EDIConnectionWizardBizIdUtility.getEDIBizIds(clientInfo,
						new Integer(ediConnectionWizardForm.getParticipant2Id()));
			// The error here only flags the missing ids on the page. The exit action repeats the
			// same check and keeps the user on this page until the partner has one.
			if(bizIdList.size() == 0){
				errors.add("noEdiBizIds",
					new ActionError("ediConnectionWizard.error.noPartnerEdiBizIds"));					
				saveErrors(request,errors);
			}
		}
		}catch(Exception e){e.printStackTrace();}
		return mapping.findForward("ediConnectionWizardDocTypeSelectForward");

		
	}
	
}
