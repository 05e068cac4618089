/*
 * Toggles a gateway between online and offline for a hub administrator, then forwards to either
 * the document detail module or the search module. The target comes from the request parameter
 * mode and the gateway from gatewayId. The gateway is fetched, its offline flag is flipped and it
 * is saved through GatewayUI; the saved copy is then stored in the session as gwInfo, which the
 * gateway edit action reads. A caller who is not a hub administrator gets a not-authorized error,
 * and nothing changes.
 */
package com.ibm.bcg.consoleUI.action.queue;

import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.forms.GatewayForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class GatewayQueueSetStateAction extends VCBaseAction {
    public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87, 5724-L68, 5724-L69. " + "(C) Copyright Example Corp. 2001,2007 - All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure " + "restricted by GSA ADP Schedule Contract with Example Corp.";

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

		Logger logger = LoggerFactory.getLoggerInstance();
        logger.log(this.getClass(), 4, "---| GatewayQueueSetStateAction |---");
        logger.log(this.getClass(), 4, "vcPerform() begin.....");

        GatewayUI gatewayUI = new GatewayUI();

        HttpSession session = request.getSession();
        GatewayForm gwForm = (GatewayForm) form;
        GatewayInfo gwInfo = new GatewayInfo();

        // This call sits outside the try block, so a failure loading the transport type list is
        // not turned into a form error.
        ActionLists.getTransportTypeList(clientInfo, session);
        
        ActionErrors errors = new ActionErrors();
        String forward = null;
        try{

            // Only "detail" selects the detail module and any other value selects the search
            // module; with no mode parameter, forward stays null.
            if (request.getParameter("mode") != null){
                String screen = request.getParameter("mode");
                if (screen.equals("detail"))
                    forward = "gw-queue-document-detail-module";
                else
                    forward = "gw-queue-search-module";
            }
            
            if (clientInfo.isHubadmin()){

            	// Without a gatewayId parameter nothing changes and no error is added.
            	if (request.getParameter("gatewayId") != null){

                    // A non-numeric gatewayId throws NumberFormatException, which the catch block
                    // reports as a set-state error.
                    Integer gatewayId = new Integer(request.getParameter("gatewayId"));
                	gwInfo = gatewayUI.getGateway(clientInfo, gatewayId);
                	// This flips whatever flag is stored, so an offline gateway becomes online and
                	// the reverse; repeating the request undoes it.
                	gwInfo.setOfflineFlg(!gwInfo.getOfflineFlg());
                    // The object returned by updateGateway replaces the fetched one, so the
                    // session holds the saved state.
                    gwInfo = gatewayUI.updateGateway(clientInfo, gwInfo);
                	session.setAttribute("gwInfo", gwInfo);
                    	
            	}
            } else {
		        // The current user is not authorized to perform this operation.
	            errors.add("gatewayQueueErrorSetStateNotAuthorized", new ActionError("gw-queue.error.notAuthorized", clientInfo.getUserName()));
                // Set errors to the struts error object then forward to the previous page.
	            saveErrors(request, errors);
            }

        }catch(Exception e){
            e.printStackTrace();
            // Errors from the fetch or the update end here, and the forward still uses the target
            // chosen from mode.
            errors.add("gatewayQueueErrorSetState", new ActionError("gw-queue.error.setstate", e.getMessage()));
            saveErrors(request, errors);
        }         
        return (mapping.findForward(forward));
	}
}
