package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ArchiverUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>Action</strong> that edits
 * the routing object attributes.
 */

public final class RoutingObjectEditAction extends VCBaseAction implements
        RoutingObjectConstants {

    public static final String copyright =
      "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
      "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
      "US Government Users Restricted Rights - Use, duplication or " +
      "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    //A logging object
    Logger logger = LoggerFactory.getLoggerInstance();

    /**
     * Edits the routing object attributes.
     *
     *
     * @param mapping ActionMapping
     * @param form ActionForm (RoutingObjectForm)
     * @param request HttpServletRequest
     * @param response 
     * @param clientInfo ClientInfo
     * @return ActionForward
     * @throws IOException
     * @throws ServletException
     */
    public ActionForward vcPerform(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response,
            ClientInfo clientInfo)
        throws java.io.IOException, javax.servlet.ServletException {
        
        // The edit page is always the target, whether the load succeeds or fails.
        String forward = "routing-object-edit";
       
        // Log entry trace.
        logger.log(this.getClass(), 4, "vcPerform() begin....");

        

        try {
            // -- try getting the session, if wanted.
            request.getSession();            
            // The utility fills the form with the stored routing object attributes, and the
            // returned form is used from here on.
            RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
            
            
            /*
            -- Get the routing object atrributes from the request
            -- replace the old values with new values from the form and
            -- return the form after that.
            */
            form = utility.getRoutingObject(mapping, form, request, response, clientInfo);
            
            
            ((RoutingObjectForm)form).setMode("readwrite");
            
            //-- Set the delete button to enable or disable
            com.ibm.bcg.consoleUI.beans.ArchiverUI archiverUI = new com.ibm.bcg.consoleUI.beans.ArchiverUI();
            
            // A non-numeric routing object id throws here. That is only printed below, and the
            // edit page is still shown.
            int routingObjId =  new Integer(((RoutingObjectForm) form).getRoutingObjId()).intValue();
            
            // -- Gather all existing criteria for this Routing object 
            List criterialist = archiverUI.selectExistingCriteria(clientInfo, 1, routingObjId);
            boolean criteriaListEmpty = criterialist.isEmpty();
            // The request attribute canDelete is set to yes only when archive criteria exist for
            // this routing object.
            if (!criteriaListEmpty){
				request.setAttribute("canDelete", "yes");
            }
            
                      
        }  catch (Exception e) {
        	// Failures are printed and not reported to the user, so the page may show a partly
        	// filled form.
        	e.printStackTrace();
           
        } finally {   
            
            
			// Returning from finally means the edit forward is always returned and any throwable
			// is dropped.
			return mapping.findForward(forward);

            
        }    
    }
    
}
