package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardActionInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardInteractionInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
import com.ibm.bcg.consoleUI.forms.EDIImportWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 	EDI Import Wizard - Step 3 Action: "Exit" button on the
 *  Select EDI Transformation Maps page. This button is located in the 
 *  "Details" section and is used to store the selected 
 *  action from the dropdown, also deciding whether to enable/disable
 *  the Interaction/map.
 */
public class EDIImportWizardTransformationMapsExitAction extends VCBaseAction {

    public final String copyright = "Licensed Material - Property of IBM" + " , 5724-E75, 5724-E87. "
    + "(C) Copyright IBM Corp. 2001,2005 - " + "All Rights Reserved."
    + " US Government Users Restricted Rights - "
    + "Use, duplication or disclosure restricted by GSA "
    + "ADP Schedule Contract with IBM Corp.";

    
    public EDIImportWizardTransformationMapsExitAction() {
        super();
    }

    /**
     * The <code>vcPerform</code> method gets called from 
     * <code>VCBaseAction.execute</code>.
     * 
     * @param	mapping		ActionMapping
     * @param	form		ActionForm
     * @param	request		HttpServletRequest
     * @param	response	HttpServletResponse
     * @param	clientInfo	ClientInfo
     * @returns				ActionForward
     */
    protected ActionForward vcPerform(ActionMapping mapping, ActionForm form,
          HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
        throws IOException, ServletException {
    	
    	try{
	        Logger logger = LoggerFactory.getLoggerInstance();
	        logger.log(getClass(), 4, "vcPerform() begin...." + getClass().getName());
	
	        EDIImportWizardForm ediImportWizardForm = (EDIImportWizardForm)form;
	
	
	        // Read the page
	        HttpSession session = request.getSession();
	        
	        EDIWizardsUI ediWizardsUI = new EDIWizardsUI();

	        
	        // It's possible for 2 users to try to run the EDI Import Wizard at
	        // the same time.  If this is the case, block the later user
	        // from proceeding.
	        String hubSessionId = ediWizardsUI.selectEIFWizardSessionId(clientInfo);
	        if ((hubSessionId == null) || (!hubSessionId.equals(session.getId())))
	        {
	        	logger.log(getClass(), 1, "ERROR: EIF Import Wizard: Current session id (" +
	        				session.getId() + ") does not match the current Wizard lock id (" + 
	        				hubSessionId + ")");
	        	return mapping.findForward("eifImportWizardLockedForward");
	        }
	        
	        // The positions in this session list are the indexes k that the page sends back in the
	        // enable and disable lists.
	        Vector interactionVector = (Vector)session.getAttribute("interactionVector");
	        
	        // Retrieve the list of interactions to enable
	        String enableList = request.getParameter("selectedInteractionIds");
	        
	        // Retrieve the list of interactions to disable
	        String disableList = request.getParameter("unselectedInteractionIds");
	        
	        // Loop through the list of interactions and if the location of the string 
	        // is at the position of the element from the loop in the string
	        // then we will set the checkbox for the element in the loop to true
	        for (int k = 0; k < interactionVector.size(); k++)
	        {
	        	// Each index is searched with underscores around it. So the list "_0__3_" matches
	        	// k = 0 and k = 3, and "_1_" is not found inside "_12_".
	        	if (enableList.indexOf("_" +  k + "_") > -1)
	        	{
		        	EDIWizardInteractionInfo interactionInfo = (EDIWizardInteractionInfo)interactionVector.get(k);
		        	
		        	// Set the create flag based on checkbox for the interaction
		        	interactionInfo.setCreateFlag(true);
		        	
		        	String actionString = "action" + k;
		        	
		        	// Retrieve the value of the dropdown for the change in the dropdown
		        	// to store accordingly
		        	Integer actionId =  new Integer(request.getParameter(actionString));
		        	interactionInfo.getActionInfo().setActionId(actionId);
		        	
		        	// Store the Action toggling if the checkbox is enabled/disabled
		        	Vector actionVector = (Vector)ediImportWizardForm.getPopupActionList();
	
		            int actionTrackerInt = 0;
		            // The action name comes from the popup list that the transformation maps step
		            // filled. If no entry has this id, the interaction keeps its previous name.
		            while (actionTrackerInt<actionVector.size() )
		            {
		            	EDIWizardActionInfo ediWizardActionInfo = (EDIWizardActionInfo)actionVector.get(actionTrackerInt);
		
		            	if (ediWizardActionInfo.getActionId().equals(actionId))
		            	{
		            		// store the name of the matching action on the interaction
		            		interactionInfo.getActionInfo().setActionName(((EDIWizardActionInfo)actionVector.get(actionTrackerInt)).getActionName());
		            		break;
		            	}
		
		            	actionTrackerInt ++;
		            }	
	        	}
	        	
	        	// Compares the enable and disable strings to see if we should disable this particular
	        	// interaction from the loop
	        	if (disableList.indexOf("_" +  k + "_") > -1)
	        	{
		        	EDIWizardInteractionInfo interactionInfo = (EDIWizardInteractionInfo)interactionVector.get(k);
		        	
		        	// Set the create flag based on checkbox for the interaction
		        	interactionInfo.setCreateFlag(false);
		        	
		        	String actionString = "action" + k;
		        	
		        	// Retrieve the value of the dropdown for the change in the dropdown
		        	// to store accordingly
		        	Integer actionId =  new Integer(request.getParameter(actionString));
		        	interactionInfo.getActionInfo().setActionId(actionId);
		        	
		        	// Store the Action toggling if the checkbox is enabled/disabled
		        	Vector actionVector = (Vector)ediImportWizardForm.getPopupActionList();
		        	
		            int actionTrackerInt = 0;
		            while (actionTrackerInt<actionVector.size() )
		            {
		            	EDIWizardActionInfo ediWizardActionInfo = (EDIWizardActionInfo)actionVector.get(actionTrackerInt);
		
		            	if (ediWizardActionInfo.getActionId().equals(actionId))
		            	{
		            		// store the name of the matching action on the interaction
		            		interactionInfo.getActionInfo().setActionName(((EDIWizardActionInfo)actionVector.get(actionTrackerInt)).getActionName());
		            		break;
		            	}
		     
		            	actionTrackerInt ++;
		            }	
		
	        	}
	        }
	        
	
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }

        // The next page is named by the request's "forward" parameter. The same forward is used
        // even after an exception.
        return mapping.findForward(request.getParameter("forward"));
    }

}
