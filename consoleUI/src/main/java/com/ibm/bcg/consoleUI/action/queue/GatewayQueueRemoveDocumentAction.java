/*
 * Removes one document from a gateway queue and then forwards to the queue search action. The
 * gateway id and document vuid come from the request parameters g and v, are written onto the
 * search form, and are read back from it for the GatewayQueueUI call. The caller must be a hub
 * administrator or hold a non-empty stop-document-processing permission; otherwise only a
 * not-authorized error is saved. Whatever the outcome, the form is left in search mode with its
 * vuid cleared.
 */
package com.ibm.bcg.consoleUI.action.queue;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayQueueUI;
import com.ibm.bcg.consoleUI.forms.GatewayQueueDocumentSearchForm;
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

public final class GatewayQueueRemoveDocumentAction extends VCBaseAction {
    public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87, 5724-L68, 5724-L69. " + "(C) Copyright Example Corp. 2007,2007 - All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure " + "restricted by GSA ADP Schedule Contract with Example Corp.";

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

       request.getSession();
       Logger logger = LoggerFactory.getLoggerInstance();
       logger.log(this.getClass(), 4, "---| GatewayQueueRemoveDocumentAction |---");
       logger.log(this.getClass(), 4, "vcPerform() begin.....");

        ActionErrors errors = new ActionErrors();
        GatewayQueueDocumentSearchForm gwQDocSearchForm = (GatewayQueueDocumentSearchForm) form;

        GatewayQueueUI gatewayQueueUI = new GatewayQueueUI();

        try{

        
            // If this returns null, the equalsIgnoreCase call below throws and the catch block
            // reports it as a removal error.
            String stopProcessingPermission = clientInfo.getModulePermission("stop-document-processing-function");
        	
        	// The test reduces to "not hub admin and an empty permission string". For example, a
        	// non-admin whose permission is "" gets the error, while a non-admin with any
        	// non-empty value passes.
        	if (!((clientInfo.isHubadmin()) ||
                !((stopProcessingPermission.equalsIgnoreCase("")) || stopProcessingPermission.equals(""))))
        	{
                errors.add("gatewayQueueErrorRemoveDocumentNotAuthorized",
    	                new ActionError("gw-queue.error.notAuthorized", clientInfo.getUserName()));
                saveErrors(request, errors);
        	}
        	else if (request.getParameter("g") != null && request.getParameter("v") != null) {
    	            
	            String gatewayId = request.getParameter("g");
	            String vuid = request.getParameter("v");
	            logger.log(this.getClass(), 4, "removing... >>> gatewayId=" + gatewayId + " vuid=" + vuid);
	            gwQDocSearchForm.setGatewayId(gatewayId);
	            gwQDocSearchForm.setVuid(vuid);

                // The gateway id is parsed from the form value, so a non-numeric g throws
                // NumberFormatException, which the catch block turns into a removal error.
                gatewayQueueUI.removeDocument(new Integer(gwQDocSearchForm.getGatewayId()), gwQDocSearchForm.getVuid());

        	}

        	// This also runs after the authorization error and when g or v is missing; in those
        	// cases nothing is removed and no error is added.
        	gwQDocSearchForm.setMode("search");
            gwQDocSearchForm.setVuid(null);
        
        } catch (Exception e){
            e.printStackTrace();
            errors.add("gatewayQueueErrorRemoveDocument", new ActionError("gw-queue.error.removedocument", e.getMessage()));
            saveErrors(request, errors);
        }
        return (mapping.findForward("gw-queue-search-action"));
	}
}
