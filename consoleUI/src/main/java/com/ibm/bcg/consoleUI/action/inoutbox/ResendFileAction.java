/*
 * Resends the files named by the raw resendFiles request parameter through InOutBoxUI. On success
 * it saves a resend warning message for the next page and forwards to "success". The parameter
 * string is handed over unparsed, so its format is whatever resendFiles accepts, and a missing
 * parameter passes null.
 */
package com.ibm.bcg.consoleUI.action.inoutbox;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.InOutBoxUI;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ResendFileAction extends VCBaseAction {

   public static final String copyright = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved.";

   @Override
   public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
      try {
         String resendFileIds           = request.getParameter("resendFiles");
         InOutBoxUI inoutBoxUI          = new InOutBoxUI();
         ActionErrors actionErrors      = new ActionErrors();
         inoutBoxUI.resendFiles(clientInfo, resendFileIds);
         // The warning is queued only when resendFiles returns without throwing. On an exception
         // the failure is passed on to the caller instead of forwarding to "success".
         actionErrors.add("document.error.resend.warning", new ActionError("document.error.resend.warning"));
         saveErrors(request, actionErrors);
      } catch(Exception e) {
         logger.log(this.getClass(), 4, e);
         // The ServletException takes the cause's message as its own message and keeps the cause
         // attached.
         throw new ServletException(e.getMessage(), e);
      }
      return mapping.findForward("success");
   }
   
}
