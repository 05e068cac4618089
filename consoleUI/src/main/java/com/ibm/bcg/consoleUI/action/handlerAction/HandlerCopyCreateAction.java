/*
 * Creates a new handler from a submitted copy form. Attribute rows are rebuilt from numbered
 * request parameters, and the form fields are mapped into a fresh HandlerInfo. The rows are then
 * attached, and HandlerUI.create is called with the form's update-data flag. On success the user
 * goes to "handler-list". On any exception an error is saved and the user goes back to
 * "handler-edit" to correct the input.
 */
package com.ibm.bcg.consoleUI.action.handlerAction;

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
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>Title: HandlerCopyCreateAction.java</p>
 * <p>Description: This class will help to create a handler when 
 *    copying</p>
 *
 * <ul type="disc">
 *  <li><b>Methods:</b>
 *    <ul type="circle">
 *     <li> +vcPerform(): ActionForward
 *    </ul>
 *  </li>
 * </ul>
 * 
 */

public class HandlerCopyCreateAction extends VCBaseAction {
  

  public final static String copyright = "Licensed Material - Property of Example Vendor , " + "5724-E75, 5724-E87. " + "(C) Copyright Example Vendor Corp. " + "2001,2003 - All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + "GSA ADP Schedule Contract with Example Vendor Corp.";
  

  public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
    HttpSession session = request.getSession();
    Logger logger = LoggerFactory.getLoggerInstance();

    HandlerForm handlerForm = (HandlerForm)form;
    HandlerInfo handlerInfo = new HandlerInfo();
    HandlerUI handlerUI = new HandlerUI();
    ActionErrors errors = new ActionErrors();

    try
    {
      logger.log(this.getClass(), 4, "---| HandlerCopyCreateAction |---");
      logger.log(this.getClass(), 4, "vcPerform() begin.....");
      

      int componentId = 1000;

      request.setAttribute("MODULE_NAME", "handler-action-module");

      logger.log(this.getClass(), 4, "form=" + handlerForm.toString());


      handlerForm.setModuleName("Action"); //$NON-NLS-1$

      // The provider id is fixed to 1 on the form before form2InfoFields runs, whatever the form
      // held.
      handlerForm.setProviderId(new Integer(1));


     
      int noAttributes = 0;
      try {
    	  // A missing attribCount gives null, and a non-numeric one fails to parse. Both throw
    	  // here and fall back to 0, so no attribute rows are built. A negative count also gives
    	  // zero loop passes.
    	  noAttributes = Integer.parseInt( request.getParameter("attribCount"));
      	} catch(Exception exp) {
      	 noAttributes= 0;
      	}
      String attributeString="hd_attrib_";
      ArrayList originalHandlerAttributes = new ArrayList();
      	// With attribCount=2, rows come from hd_attrib_0 and hd_attrib_1. If hd_attrib_0 is
      	// "timeout", that row's value is read from the parameter "timeout". Unlike
      	// HandlerSaveAction, no id or row timestamp is set on these rows.
      	for (int count = 0; count < noAttributes; count++) {
      	HandlerAttributes handlerAttributes = new HandlerAttributes();

      	String attributeTempString= request.getParameter(attributeString + count);
      
      	// the attribute value is submitted under the attribute's name
      	handlerAttributes.setName(request.getParameter(attributeString + count));
      	handlerAttributes.setValue(request.getParameter( handlerAttributes.getName())); 
      	
      	originalHandlerAttributes.add(handlerAttributes);
      	}
      	logger.log(this.getClass(), 4, "HandlerAttributes framed "+originalHandlerAttributes);


      DataMapper.form2InfoFields(handlerForm, handlerInfo);
      // The rows are set after the form mapping, so the list built from the request replaces
      // whatever the mapping put into the info.
      handlerInfo.setOriginalHandlerAttributes(originalHandlerAttributes);
      logger.log(this.getClass(), 4, "Handler info obtained: " + handlerInfo);
      // The form's update-data flag is passed along as a Boolean, where HandlerSaveAction passes a
      // fixed false to its update.
      handlerUI.create(clientInfo, componentId, handlerInfo, new Boolean(handlerForm.getUpdateDataFlg()));
      logger.log(this.getClass(), 4, "---| HandlerCopyCreateAction Ends|---"); //$NON-NLS-1$

    } catch(Exception e)
    {
      e.printStackTrace();
      // If the exception message equals "handlerUpload.error.handlerExist", it is used as the
      // error key. Any other message uses "handlerUpload.error.upload". In both cases the message
      // is passed as the argument.
      errors.add("genericUploadError", new ActionError("handlerUpload.error.handlerExist".equals(e.getMessage()) ? "handlerUpload.error.handlerExist" : "handlerUpload.error.upload", e.getMessage()));
      saveErrors(request, errors);
      // The edit page is shown again with the saved errors, and the form still holds the submitted
      // values.
      return mapping.findForward("handler-edit");
    }
    return mapping.findForward("handler-list");
  }

}
