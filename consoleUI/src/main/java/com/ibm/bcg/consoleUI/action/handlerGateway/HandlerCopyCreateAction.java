/*
 * Saves the handler copy submitted from the edit page as a new gateway handler.
 * DataMapper.form2InfoFields copies the form fields into a new HandlerInfo, and its attribute
 * name/value pairs are rebuilt from request parameters. HandlerUI.create then stores it for
 * component 1002 with the form's update flag. Success forwards to "handler-list", and any failure
 * returns to "handler-edit" with either the handler-exists message or the generic upload message.
 */
package com.ibm.bcg.consoleUI.action.handlerGateway;

import com.ibm.bcg.consoleEJB.handler.HandlerAttributes;
import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.HandlerUI;
import com.ibm.bcg.consoleUI.forms.HandlerForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action for saving the created copy
 * 
 */
public class HandlerCopyCreateAction extends VCBaseAction
{
    public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. (C) Copyright Examplesoft Ltd. 2001,2003 "
        + "- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

    /**
     * Saves the created copy to database
     * 
     * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
     */
    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException,
        ServletException
    {
        request.getSession();
        Logger logger = LoggerFactory.getLoggerInstance();
        HandlerForm handlerForm = (HandlerForm) form;
        HandlerInfo handlerInfo = new HandlerInfo();
        HandlerUI handlerUI = new HandlerUI();
        ActionErrors errors = new ActionErrors();
        try
        {
            logger.log(getClass(), 4, "---| HandlerCopyCreateAction |---");
            logger.log(getClass(), 4, "vcPerform() begin.....");
            request.setAttribute("MODULE_NAME", "handler-gateway-module");
            logger.log(getClass(), 4, "form=" + handlerForm.toString());
            handlerForm.setModuleName("Gateway");

            // The provider id is put on the form before the form fields are copied into the
            // HandlerInfo.
            handlerForm.setProviderId(new Integer(1));

            int noAttributes = 0;
            try
            {
                // A missing or non-numeric attribCount makes parseInt throw, which leaves the
                // count at 0 and so builds no attributes.
                noAttributes = Integer.parseInt(request.getParameter("attribCount"));
            }
            catch (Exception exp)
            {
                noAttributes = 0;
            }
            
            // Each attribute name comes in "hd_attrib_<n>", its value in the parameter of that name
            String attributeString = "hd_attrib_";
            ArrayList list = new ArrayList();
            // With attribCount 2, names come from hd_attrib_0 and hd_attrib_1; if hd_attrib_0 is
            // "timeout", its value is the parameter named "timeout". A negative count runs no
            // iterations.
            for (int count = 0; count < noAttributes; count++)
            {
                HandlerAttributes hdAttributes = new HandlerAttributes();
                request.getParameter(attributeString + count);
                hdAttributes.setName(request.getParameter(attributeString + count));
                hdAttributes.setValue(request.getParameter(hdAttributes.getName()));
                list.add(hdAttributes);
            }
            logger.log(getClass(), 4, "HandlerAttributes framed " + list);

            // Copies the form fields onto the fresh HandlerInfo created above.
            DataMapper.form2InfoFields(handlerForm, handlerInfo);

            // This is set after the mapping, so the attributes built from the request are the ones
            // the HandlerInfo ends up with.
            handlerInfo.setOriginalHandlerAttributes(list);

            logger.log(getClass(), 4, "Handler info obtained: " + handlerInfo);

            // The update flag is true only for the string "true" in any letter case, and anything
            // else, null included, passes false.
            handlerUI.create(clientInfo, 1002, handlerInfo,
                new Boolean(handlerForm.getUpdateDataFlg()));
            logger.log(getClass(), 4, "---| HandlerCopyCreateAction Ends|---");

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // An exception whose message is exactly handlerUpload.error.handlerExist picks that
            // key, and any other picks handlerUpload.error.upload. Calling equals on the constant
            // keeps a null message from failing.
            errors.add("genericUploadError", new ActionError("handlerUpload.error.handlerExist".equals(e.getMessage()) ? "handlerUpload.error.handlerExist" : "handlerUpload.error.upload", e.getMessage()));
            saveErrors(request, errors);
            // Returns to the edit page, not the list, with the form as submitted.
            return mapping.findForward("handler-edit");
        }

        return mapping.findForward("handler-list");
    }

}
