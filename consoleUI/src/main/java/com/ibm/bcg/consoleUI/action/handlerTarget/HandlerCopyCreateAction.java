/*
 * Creates a new target handler under component 1001 from the posted edit form. The form's fields,
 * plus name/value attributes rebuilt from numbered request parameters, go to HandlerUI.create.
 * Unlike the save action, these attributes carry no id or row timestamp. On success the user goes
 * to the handler list; on failure, back to the edit page with an error.
 */
package com.ibm.bcg.consoleUI.action.handlerTarget;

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
 * This Action class copies existing handler to newly created Handler.
 */
public class HandlerCopyCreateAction extends VCBaseAction {
    public static final String copyright = "Licensed Material - Property of Example Corp, 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws
    IOException, ServletException { 
        request.getSession();
        Logger _logger = LoggerFactory.getLoggerInstance();
        HandlerForm handlerForm = (HandlerForm)form;
        HandlerInfo info        = new HandlerInfo();
        HandlerUI hui           = new HandlerUI();
        ActionErrors errors = new ActionErrors();
        try {
            _logger.log(this.getClass(), 4, "---| HandlerCopyCreateAction |---");
            _logger.log(this.getClass(), 4, "vcPerform() begin.....");
            request.setAttribute("MODULE_NAME","handler-target-module");
            _logger.log(this.getClass(), 4, "form="+handlerForm.toString());
            handlerForm.setModuleName("Target");
            // The provider id is fixed at 1 for every handler created here, whatever the form
            // held.
            handlerForm.setProviderId(new Integer(1));
            // A missing or non-numeric attribCount becomes 0, which gives an empty attribute list
            // rather than an error.
            int noAttributes = 0;
            try{
                noAttributes =Integer.parseInt(request.getParameter("attribCount"));
            }catch(Exception exp){noAttributes = 0;}
            
            String attributeString = "hd_attrib_";
            
            ArrayList attribute = new ArrayList();
            // Row i is read from hd_attrib_i. For example, attribCount=2 reads hd_attrib_0 and
            // hd_attrib_1, and each attribute's value comes from the parameter named by that
            // attribute's name.
            for(int count = 0;count < noAttributes;count++){
                HandlerAttributes hdAttributes = new HandlerAttributes();
                request.getParameter(attributeString +count);
                hdAttributes.setName(request.getParameter(attributeString +count));
                hdAttributes.setValue(request.getParameter(hdAttributes.getName()));
                attribute.add(hdAttributes);
            }
            _logger.log(this.getClass(), 4,"HandlerAttributes framed "+attribute);
            DataMapper.form2InfoFields(handlerForm, info);
            // The list is set after form2InfoFields, so it is what create receives.
            info.setOriginalHandlerAttributes(attribute);
            _logger.log(this.getClass(), 4, "Handler info obtained: " + info);
            // 1001 is the component number that every target action in this package passes to
            // HandlerUI. The form's update-data flag becomes the last argument.
            hui.create(clientInfo, 1001, info, new Boolean(handlerForm.getUpdateDataFlg()));
            _logger.log(this.getClass(), 4, "---| HandlerCopyCreateAction Ends|---");
        }catch (Exception e) {
            // The stack trace goes to standard error, in addition to the message shown on the
            // page.
            e.printStackTrace();
            // A message equal to handlerUpload.error.handlerExist keeps that key, and any other
            // failure uses handlerUpload.error.upload. In both cases the message is passed as the
            // argument.
            errors.add("genericUploadError", new ActionError("handlerUpload.error.handlerExist".equals(e.getMessage()) ? "handlerUpload.error.handlerExist" : "handlerUpload.error.upload", e.getMessage()));
            this.saveErrors(request, errors);
            // Nothing reset the form, so the edit page shows the fields as submitted.
            return (mapping.findForward("handler-edit"));
        } 
        // Return the action forward so we jump to the right place to continue execution,            
        return (mapping.findForward("handler-list"));
    }

}
