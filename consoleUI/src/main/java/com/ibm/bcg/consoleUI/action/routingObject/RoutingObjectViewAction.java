package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** 
 * Implementation of <strong>Action</strong> that views a
 * RoutingObjects and associated RoutingObjectAttributes from the routing-object-edit.jsp
 * form bean.
 *
 */
public final class RoutingObjectViewAction extends VCBaseAction
 implements RoutingObjectConstants { 

	public static final String copyright = "Licensed Material - Property of IBM 5724-E75,5724-E87,5724-L68,5724-L69 " +
									"(C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. US Government " +
									"Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
									"Schedule Contract with IBM Corp.";
	
	Logger logger = LoggerFactory.getLoggerInstance();
		

    /**
     * Loads the routing object into the form and marks it read-only, so the edit page renders for
     * viewing only.
     */
    @Override
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        				throws IOException, ServletException {
        					
      	String forward = "routing-object-edit";
      	
      	logger.log(getClass(), 4, "vcPerform() begin....");
    try {
    	    
	    request.getSession ();
	    
	    RoutingObjectActionUtility utility = new RoutingObjectActionUtility ();
	    
	    // The utility's returned form is used, not the one passed in.
	    form = utility.getRoutingObject (mapping, form, request, response, clientInfo);
	    	    	    
	    RoutingObjectForm roForm1 = (RoutingObjectForm) form;
	    roForm1.setMode ("readonly");
	    
    } catch (Exception e) {
        // After a failure the form is still marked read-only. Because the finally block returns, no
        // exception, checked or not, reaches the caller.
        logger.log(getClass(), 1, e);
        if (form instanceof RoutingObjectForm) {
            ((RoutingObjectForm) form).setMode ("readonly");
        }
    } finally {
        // always forward to the edit page, even if an error was thrown
        return mapping.findForward(forward);
    }
    }
    

}
