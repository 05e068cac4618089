package com.ibm.bcg.consoleUI.action.handlerSelection;

import com.ibm.bcg.consoleEJB.handler.HandlerAttributes;
import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.HandlerSelectionForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.handlerSelection.HandlerSelectionUtil;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action class is used to retrieve the attributes for a
 * specific handler in use
 */

public class HandlerSelectionAttributeAction extends VCBaseAction {
    public static final String copyright = "Licensed Material - Property of Example Corp, 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * All the implementation of the action processing rules.
     * @param form A form bean which will be used to exchange data between the controller and the view
     * @param request Http servlet request from client
     * @param response Http servlet response to be send back to the client.
     * @param clientInfo The representation of the client information
     * @exception IOException
     * @exception ServletException
     * @throws IOException IOException
     * @throws ServletException ServletException
     * @return ActionForward ActionForward
     */

    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
        ActionErrors errors = new ActionErrors();
        ActionForward forward = new ActionForward();
        try {
            HttpSession session = request.getSession();
            HandlerSelectionForm hdForm = (HandlerSelectionForm)form;
            // -----------------------PROCESS -------------------------------------
            HandlerSelectionUtil.preserveOrder(request);
            // Get the HandlerInfo for the 'selectedInstanceName'
            HandlerInfo hdInfo = HandlerSelectionUtil.getHandler4(hdForm.getHandlerID(), hdForm.getSelectedInstanceName(), request);
            // No changed attributes yet: start from a copy of the original ones
            if (hdInfo.getChangedHandlerAttributes().size() == 0)
            {
                ArrayList changedAttributes = new ArrayList();
                
                List originalAttribute = hdInfo.getOriginalHandlerAttributes();
                int limit = originalAttribute.size();
                for(int count = 0;count<limit;count++)
                {
                    HandlerAttributes attribute = ((HandlerAttributes) ((HandlerAttributes) originalAttribute.get(count)).clone());
                    changedAttributes.add(attribute);
                    
                }
                hdInfo.setChangedHandlerAttributes(changedAttributes);
            }
            // Store the HandlerInfo against 'selectedInstanceName'attributes' key
            Logger _logger = LoggerFactory.getLoggerInstance();
            _logger.log(HandlerSelectionAttributeAction.class, 4,
            "Handler Info storing against " + hdForm.getSelectedInstanceName()+"attributes"+" value => "+hdInfo);
            session.setAttribute(hdForm.getSelectedInstanceName()+"attributes", hdInfo);
            // Set the "configuredHandlerKey" in the form bean. This will be used to send the
            // "auditedHandlerKey" when saving the handler configurations
            
            hdForm.setHandlerSessionKey(request.getParameter(request.getParameter("selectedInstanceName")+"_"+"configuredHandlerKey"));
            session.setAttribute("handlerSelectionForm",hdForm);
            
            
        } catch (Exception e) {
            errors.add("name", new ActionError("id"));
        }
        return  (mapping.findForward("handler-selection-attribute"));
    }
    
}
