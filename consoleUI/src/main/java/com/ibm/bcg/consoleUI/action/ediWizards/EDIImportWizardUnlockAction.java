package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 	EDI Import Wizard - Unlock the Wizard: "Unlock Wizard" button on
 *  the Select EDI Wizards Home page.
 *  
 *  Only the admin user is authorized to perform this action.
 */
public class EDIImportWizardUnlockAction extends VCBaseAction {

    public final String copyright = "Licensed Material - Property of IBM" + " , 5724-E75, 5724-E87. "
    + "(C) Copyright IBM Corp. 2001,2005 - " + "All Rights Reserved."
    + " US Government Users Restricted Rights - "
    + "Use, duplication or disclosure restricted by GSA "
    + "ADP Schedule Contract with IBM Corp.";

    
    public EDIImportWizardUnlockAction() {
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

    	try
    	{
	        Logger logger = LoggerFactory.getLoggerInstance();
	        logger.log(getClass(), 4, "vcPerform() begin...." + getClass().getName());
	
	        // Read the page
	        request.getSession();

	        EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
	        ActionErrors errors = new ActionErrors();
	        
	        // Unlock the Wizard by blanking out the session id. Only hubadmin
	        // may perform this action.
	        if (clientInfo.getUserName().equals("hubadmin"))
	        {
	        	// Passing null clears the stored session id. The start step then sees no lock
	        	// holder, so the next session to start the wizard is not shown as locked.
	        	ediWizardsUI.unlockEIFWizard(clientInfo, null);
	        }
	        else
	        {
	        	errors.add("notHubadminError", new ActionError("eifImportWizard.error.notHubadminError"));
            	// The errors are kept on the request so the page reached through the forward below
            	// can display them.
            	saveErrors(request, errors);
	        }
    	}
    	catch(Exception e)
        {
          logger.log(getClass(), 1, "ERROR in " + getClass().getName() + " : " + e);
          e.printStackTrace();
        }

        // Both outcomes return to the wizard start action, which checks the lock again.
        return mapping.findForward("eifImportWizardInitActionForward");
    }

}
