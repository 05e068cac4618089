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
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 	EDI Import Wizard - Step 0 action: Initialize the Wizard
 *  
 *  Determine if the Wizard is locked by another session; check the
 *  database call on the Hub and set a request variable if it is locked.
 */
public class EDIImportWizardInitAction extends VCBaseAction {

    public final String copyright = "Licensed Material - Property of IBM" + " , 5724-E75, 5724-E87. "
    + "(C) Copyright IBM Corp. 2001,2005 - " + "All Rights Reserved."
    + " US Government Users Restricted Rights - "
    + "Use, duplication or disclosure restricted by GSA "
    + "ADP Schedule Contract with IBM Corp.";

    
    public EDIImportWizardInitAction() {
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
        
        // A failure anywhere in the lock lookup is only logged, and the start page is still shown.
        try
        {
	        Logger logger = LoggerFactory.getLoggerInstance();
	        logger.log(getClass(), 4, "vcPerform() begin...." + getClass().getName());

	        // Read the page
	        HttpSession session = request.getSession();
	
	        EDIWizardsUI ediWizardsUI = new EDIWizardsUI();

	        
	        // Check whether the wizard is locked by anothr session,
	        // if so set a request variable so the jsp can display the error message
	        String hubSessionId = ediWizardsUI.selectEIFWizardSessionId(clientInfo);
	        
	        // The wizard counts as locked only when the hub holds a non-empty session id that
	        // differs from this session's id. A null or empty id, or this session's own id, leaves
	        // the attribute unset, so the start page can proceed.
	        if ((hubSessionId != null) && (!hubSessionId.equals("")) &&
	        	(!hubSessionId.equals(session.getId())))
	        {
	        	request.setAttribute("EIF_WIZARD_LOCKED", "true");
	        }
        }
        catch(Exception e)
        {
          logger.log(getClass(), 1, "ERROR in " + getClass().getName() + " : " + e);
          e.printStackTrace();
        }

        // Every path goes to the same start page, including a failed lookup. Whether the locked
        // message appears depends only on the request attribute.
        return mapping.findForward("eifImportWizardStartForward");
    }

}
