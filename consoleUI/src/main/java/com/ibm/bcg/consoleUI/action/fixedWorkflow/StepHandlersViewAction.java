package com.ibm.bcg.consoleUI.action.fixedWorkflow;

import com.ibm.bcg.consoleEJB.fixedWorkflow.FixedWorkflowStepInfo;
import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.FixedWorkflowUI;
import com.ibm.bcg.consoleUI.forms.FixedWorkflowStepForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This Action class provides the functionality to
 * view the Handlers of Fixed Workflow steps.  
 */
public class StepHandlersViewAction extends VCBaseAction {
	
	
	public static final String copyright =
	"Licensed Material - Property of Examplesoft " +
	", 5724-E75, 5724-E87. " +
	"(C) Copyright Examplesoft Ltd. 2001,2003,2004 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

	/*
	 * The vcPerform method retrieves information
	 * related to the Fixed Workflow steps and 
	 * handlers, puts it in session and forwards to the 
	 * View Handlers page. 
	 * 
	 * @param ActionMapping mapping
	 * @param ActionForm form
	 * @param HttpServletRequest request
	 * @param HttpServletResponse response
	 * @return ActionForward
	 */
	public ActionForward vcPerform(ActionMapping mapping,
			                               ActionForm form,
			                               HttpServletRequest request,
			                               HttpServletResponse response,
			                               ClientInfo clientInfo)
	throws IOException, ServletException{
		try {
			// Instance to HttpSession
			HttpSession session = request.getSession();
			
			// Instance of FixedWorkflowUI
			FixedWorkflowUI fixedWorkflowUI = new FixedWorkflowUI();
			
			//Selected handlers
			List configuredHandlers = fixedWorkflowUI.getWorkflowStepHandlers(
          clientInfo,((FixedWorkflowStepForm)form).getStepId(), true);
			
			// fixedWorkflowSteps and workflowType come from InboundInitAction or
			// OutboundInitAction. If neither ran, the step name is not set and the type is null.
			List availableSteps = (List)session.getAttribute("fixedWorkflowSteps");
			FixedWorkflowStepForm fixedWorkflowStepForm = (FixedWorkflowStepForm)form;
			
			fixedWorkflowStepForm.setWorkflowType((String)session.getAttribute("workflowType"));
			//Set the name of the step as the form property
			setStepProperties(fixedWorkflowStepForm, availableSteps);
			// The configured list goes into session before the available list is fetched.
			// StepHandlersSaveAction can then find it even if the second lookup fails.
			fixedWorkflowStepForm.setMode("readonly");
			
			//Add results to the session
			session.setAttribute("configuredHandlersList", configuredHandlers);
			session.removeAttribute("allHandlersList");
			
			//Available handlers
			List allHandlers = fixedWorkflowUI.getWorkflowStepHandlers(
			          clientInfo,fixedWorkflowStepForm.getStepId(),false);
			
			// Remove already associated handlers 
			removeConfiguredHandlers(allHandlers, configuredHandlers);
			
			//Add results to the session
			session.setAttribute("allHandlersList", allHandlers);
			
        } catch (Exception e) {
        	//write exception to log file
        	e.printStackTrace();
        }		
		// Forward control
		return mapping.findForward("success");
	}
	
	/**
    * This method removes from available handlers lists the 
    * selected handlers. It checks the two lists and if there 
    * are common items, removes them from allHandlers.
    * @param allHandlers
    * @param configuredHandlers
    */
    private void removeConfiguredHandlers(List allHandlers, List configuredHandlers) {
        HandlerInfo handlerInfo = null;
        Iterator listIter = null;
        
        // allHandlers is changed in place. A null or empty list on either side leaves it
        // unchanged.
        if (configuredHandlers == null || configuredHandlers.isEmpty() || allHandlers == null || allHandlers.isEmpty()) {
            return;
        }
        
        listIter = configuredHandlers.iterator();
        
        while (listIter.hasNext()) {
            handlerInfo = (HandlerInfo)listIter.next();
            // Matching uses HandlerInfo equality. Only the first equal element is removed for each
            // configured handler.
            if (allHandlers.contains(handlerInfo)) {
                allHandlers.remove(handlerInfo);
            }
        }
    }
    
    /**
    * This method retrieves the name of the selected step
    * and sets it as a fixedWorkflowForm property.
    * @param fixedWorkflowForm
    * @param steps
    */
    private void setStepProperties(FixedWorkflowStepForm fixedWorkflowForm, List steps) {
    	if (steps == null || steps.isEmpty()) 
    		return;
    	Iterator listIterator = steps.iterator();
    	FixedWorkflowStepInfo stepInfo = null;
    	while (listIterator.hasNext()) {
			stepInfo = (FixedWorkflowStepInfo)listIterator.next();
			// Step ids are compared ignoring case. Only the first match sets the name, and the
			// step's class name is used as that name. With no match, the name keeps its previous
			// value.
			if (stepInfo.getFixedWorkflowStepId().
				equalsIgnoreCase(fixedWorkflowForm.getStepId())) {
				fixedWorkflowForm.setStepName(stepInfo.getClassName());
				break;
			}
		}
    }
}
