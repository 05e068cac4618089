package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * Action servlet invoked to display list of global attributes
 * 
 */
public class ReceiverGlobalAttributeListAction extends VCBaseAction {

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

        try
        {
            ReceiverForm rcvForm                        = (ReceiverForm) form;
            GlobalAttributeActionUtility globalAttrUtility  = new GlobalAttributeActionUtility();
            
            ReceiverUI receiverUI = new ReceiverUI();
            List globalAttributes = receiverUI.getGlobalAttributes(clientInfo);
            rcvForm.setMode("readonly");

            //Extract transport attributes values from global attributes and populate into a map.
            globalAttrUtility.setAttributes(request, globalAttributes);
        }    
        catch (Exception e)
        {
            logger.log(this.getClass(), 1, e);
        }
        return mapping.findForward("rcv-global-attr-list");

    }
}
