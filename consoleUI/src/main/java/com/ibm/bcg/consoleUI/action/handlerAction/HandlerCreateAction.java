/*
 * Prepares the empty create page. It marks the form's module as "Action", sets the request's
 * MODULE_NAME and forwards to "handler-create". It makes no HandlerUI call.
 */
package com.ibm.bcg.consoleUI.action.handlerAction;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.HandlerForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class HandlerCreateAction extends VCBaseAction {

  public final static String copyright = "Licensed Material - Property of Example Vendor , " + "5724-E75, 5724-E87. " + "(C) Copyright Example Vendor Corp. " + "2001,2003 - All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + "GSA ADP Schedule Contract with Example Vendor Corp.";
  

  private Logger logger = LoggerFactory.getLoggerInstance();

  public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
    ActionErrors errors = new ActionErrors();
    ActionForward forward = new ActionForward();
    try
    {
      Logger logger = LoggerFactory.getLoggerInstance();
      logger.log(this.getClass(), 4, "HandlerCreateAction starts***************");

      // A form of any other type throws here and skips both settings below. The same forward still
      // follows, because the catch block only records an error.
      HandlerForm hdForm = (HandlerForm)form;
      hdForm.setModuleName("Action");
      request.setAttribute("MODULE_NAME", "handler-action-module");
      
    } catch(Exception e)
    {
      errors.add("name", new ActionError("id"));
    }

    // The page is reached whether the try block completed or not.
    return mapping.findForward("handler-create"); //$NON-NLS-1$
  }

}
