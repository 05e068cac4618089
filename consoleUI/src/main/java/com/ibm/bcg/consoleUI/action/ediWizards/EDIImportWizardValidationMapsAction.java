package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.ediWizards.EDIMapInfo;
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
 * 	EDI Import Wizard - Step 2 action: Read for the Validation Maps Page
 *  
 *  Save the state of validation maps when one or more
 *	default checkboxes change and the page is submitted
 */
public class EDIImportWizardValidationMapsAction extends VCBaseAction {

    public final String copyright = "Licensed Material - Property of IBM" + " , 5724-E75, 5724-E87. "
    + "(C) Copyright IBM Corp. 2001,2005 - " + "All Rights Reserved."
    + " US Government Users Restricted Rights - "
    + "Use, duplication or disclosure restricted by GSA "
    + "ADP Schedule Contract with IBM Corp.";

    
    public EDIImportWizardValidationMapsAction() {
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
        throws IOException, ServletException
    {
    	try{
	        Logger logger = LoggerFactory.getLoggerInstance();
	        logger.log(getClass(), 4, "vcPerform() begin...." + getClass().getName());
	
	
	        // Read the page
	        HttpSession session = request.getSession();
	        
	        EDIWizardsUI ediWizardsUI = new EDIWizardsUI();

	        
	        // It's possible for 2 users to try to run the EDI Import Wizard at
	        // the same time.  If this is the case, block the later user
	        // from proceeding.
	        String hubSessionId = ediWizardsUI.selectEIFWizardSessionId(clientInfo);
	        // As in the other steps, this step runs only when the hub lock holds this session's
	        // id. A null id is treated as locked.
	        if ((hubSessionId == null) || (!hubSessionId.equals(session.getId())))
	        {
	        	logger.log(getClass(), 1, "ERROR: EIF Import Wizard: Current session id (" +
	        				session.getId() + ") does not match the current Wizard lock id (" + 
	        				hubSessionId + ")");
	        	return mapping.findForward("eifImportWizardLockedForward");
	        }
	        
	        EDIImportWizardForm ediImportWizardForm = (EDIImportWizardForm)form;
	
	        // The list must be in the session, stored by an earlier step.
	        Vector validationMapVector = (Vector)session.getAttribute("validationMapVector");
	
	        // Get the selected default map ids
	        String defaultMapIdString = request.getParameter("selectedDefaultMapIds");
	
	        // Store the default flag for the selected map
	        for (int k=0; k<validationMapVector.size(); k++)
	        {
	            EDIMapInfo validationMapInfo = (EDIMapInfo)validationMapVector.get(k);
	            String mapId = validationMapInfo.getMapId();
	            // Map ids are matched with underscores around them. For "_12__40_", maps 12 and 40
	            // become defaults, while map 4 is not found inside "_40_". Every map left out is
	            // reset to false, so the submitted string must list all the defaults, not just the
	            // ones that changed.
	            if (defaultMapIdString.indexOf("_" + mapId + "_") > -1)
	            {
	                validationMapInfo.setDefault(true);
	                logger.log(getClass(), 4, "map id=" + mapId + " default=true");
	            }
	            else
	            {
	                validationMapInfo.setDefault(false);
	                logger.log(getClass(), 4, "map id=" + mapId + " default=false");
	            }
	        }
        }
    	catch(Exception e)
        {
          e.printStackTrace();
        }

		// The next page is named by the request's "forward" parameter, even after an exception.
		return mapping.findForward(request.getParameter("forward"));
	}

}
