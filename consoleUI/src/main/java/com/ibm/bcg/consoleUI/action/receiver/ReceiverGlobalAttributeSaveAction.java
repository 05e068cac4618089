package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.ArrayList;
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
 * Action Servlet invoked to save global attributes
 * 
 */
public class ReceiverGlobalAttributeSaveAction extends VCBaseAction {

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
            ReceiverForm rcvForm = (ReceiverForm) form;
            ReceiverUI receiverUI = new ReceiverUI();
            TransportAttrInfo attrInfo = null;
            List globalAttributes = null;
            // global attributes that need to be synced
            String[] attrNames = {"bcg.target.transport.ftpscripting.maxlockholdtime",
                                  "bcg.target.transport.ftpscripting.lockretries",
                                  "bcg.target.transport.ftpscripting.lockretryinterval",
                                  "bcg.target.transport.ftpscripting.maxqueueage",
                                  "bcg.target.transport.https.maxsyncconnections",
                                  "bcg.target.transport.https.synctimeout"};
            GlobalAttributeActionUtility globalAttrUtility = new GlobalAttributeActionUtility();
            //Extract transport attributes map from session
            Map globalAttributeMap = (Map)request.getSession().getAttribute("GLOBAL.ATTRIBUTES"); 
            //Fill up the Transport attributes info with user entered values
            int limit = attrNames.length;
            for (int count = 0 ;count < limit; count++) {
                attrInfo = (TransportAttrInfo)globalAttributeMap.get(attrNames[count]);
                attrInfo.setValue(request.getParameter(convertToUnderScore(attrInfo.getName_NLSKey())));
            }
            
            //Sync receiver attributes with synchronous ones
            globalAttrUtility.syncReceiverAttribute(globalAttributeMap);
            globalAttributes = new ArrayList(globalAttributeMap.values());
            
            //Convert from seconds to milliseconds  
            globalAttrUtility.convertToMilliSeconds(globalAttributes);            
            receiverUI.saveGlobalAttributes(clientInfo, globalAttributes);
            globalAttributes = receiverUI.getGlobalAttributes(clientInfo);
            //Extract transport attributes values from global attributes and populate into a map.            
            globalAttrUtility.setAttributes(request, globalAttributes);

        } catch (Exception e) {
                logger.log (this.getClass(), 1, e);
                throw new ServletException(e);
            }
            return mapping.findForward("rcv-global-attr-list");
    }
    
    //Request parameter names use '_' in place of '.'
    private String convertToUnderScore(String attributeName){
        String temp = attributeName;
        temp = temp.replace('.', '_');
        return temp;
    }
}
