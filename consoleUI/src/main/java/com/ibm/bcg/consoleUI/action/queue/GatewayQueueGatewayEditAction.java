/*
 * Prepares the gateway edit screen from the gateway queue's document detail view. It reads the
 * partner and gateway objects held in the session, wraps the partner in a DelegatedClientInfo that
 * it also stores in the session, and loads the gateway's values onto the GatewayForm in read-write
 * mode together with the partner's id. When either session object is absent, or any step throws,
 * it records an error and returns to the document detail module instead.
 */
package com.ibm.bcg.consoleUI.action.queue;

import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.GatewayForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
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

public final class GatewayQueueGatewayEditAction extends VCBaseAction {
    public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. " + "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure " + "restricted by GSA ADP Schedule Contract with Example Corp.";

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

		HttpSession session = request.getSession();
        Logger logger = LoggerFactory.getLoggerInstance();
        logger.log(this.getClass(), 4, "---| GatewayQueueGatewayEditAction |---");
        logger.log(this.getClass(), 4, "vcPerform() begin.....");

        ActionErrors errors = new ActionErrors();
        GatewayForm gwForm = (GatewayForm) form;

        String forward = null;
        // This call sits outside the try block, so anything it throws is not turned into a form
        // error.
        ActionLists.getTransportTypeList(clientInfo, session); // this action uses the TransportList
        
        try{
        	
            // Both attributes must be present before anything else runs, so the casts below never
            // work on null session values.
            if (session.getAttribute("partnerInfo") == null || session.getAttribute("gwInfo") == null){

	        	errors.add("gatewayQueueErrorGatewayEdit", new ActionError("gw-queue.error.gwedit", "Cannot process request."));
	            saveErrors(request, errors);
	        	forward = "gw-queue-document-detail-module";
            }
        	else {

        		DelegatedClientInfo delegatedClientInfo = new DelegatedClientInfo((PartnerInfo)session.getAttribute("partnerInfo"));
        		session.setAttribute("delegatedClientInfo", delegatedClientInfo);
            	Integer partnerId = delegatedClientInfo.getPartnerId();

            	GatewayInfo gwInfo = (GatewayInfo) session.getAttribute("gwInfo");
            	// The mode and partner id are set after this mapping, so those two values win over
            	// anything object2Object copied onto the form.
            	DataMapper.object2Object(gwInfo, gwForm);
            	gwForm.setMode("readwrite");
            	// If the delegated partner id is null, toString throws here and the catch block
            	// reports it.
            	gwForm.setPartnerId(partnerId.toString());
        		
            	forward = "gateway-edit-screen";
            } 
        } catch(Exception e){
            e.printStackTrace();
            // Any failure, including a session object of the wrong type, ends here: the exception
            // message becomes the error text and the user goes back to the detail module.
            errors.add("gatewayQueueErrorGatewayEdit", new ActionError("gw-queue.error.gwedit", e.getMessage()));
            saveErrors(request, errors);
            forward = "gw-queue-document-detail-module";
        }
        return(mapping.findForward(forward));
	}
}
