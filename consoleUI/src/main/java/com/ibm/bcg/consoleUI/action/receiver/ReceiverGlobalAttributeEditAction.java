package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * Action Servlet invoked to display list of global attributes and to edit
 * them.
 * 
 */
public class ReceiverGlobalAttributeEditAction extends VCBaseAction {

    public static final String copyright = 
        "Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. " +
        "(C) Copyright Examplesoft 2001,2003 - All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Examplesoft.";

    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The optional ActionForm bean for this request (if any)
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     */
    public ActionForward vcPerform (
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response,
            ClientInfo clientInfo)
        throws IOException, ServletException {

        // Initialize our local variables
        ActionForward forward                  = new ActionForward();
        try
        {            
            ReceiverForm rcvForm = (ReceiverForm) form;
            //Create utility object for handling the global attributes
            GlobalAttributeActionUtility globalAttrUtility = new GlobalAttributeActionUtility();
            Map transportAttributeMap = new HashMap();
            rcvForm.setMode("readwrite");
            ReceiverUI receiverUI = new ReceiverUI();
            
            List globalAttributes = receiverUI.getGlobalAttributes(clientInfo);
            
             //Extract transport attributes values from global attributes and populate into a map.
            globalAttrUtility.setAttributes(request, globalAttributes);
        }
        catch (Exception e)
        {
            logger.log(this.getClass(), 1, "Failed :" + e);
        }
            return mapping.findForward("rcv-global-attr-list");

    }
}
