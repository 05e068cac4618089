/*
 * Removes one in/out box file for the caller. The file is chosen by the ID on the submitted
 * InOutBoxForm, and a new InOutBoxUI performs the removal under the caller's ClientInfo. On return
 * the request forwards to the "success" mapping. The ID is passed on exactly as read, so a null ID
 * reaches removeFile unchanged.
 */
package com.ibm.bcg.consoleUI.action.inoutbox;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.InOutBoxUI;
import com.ibm.bcg.consoleUI.forms.InOutBoxForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DeleteFileAction extends VCBaseAction {

   public static final String  copyright = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved.";

   @Override
   public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
      try {
         InOutBoxUI inoutBoxUI          = new InOutBoxUI();
         InOutBoxForm inoutboxForm      = (InOutBoxForm) form;
         Integer id                     = inoutboxForm.getID();
         // Any exception, such as a ClassCastException when the form is not an InOutBoxForm, is
         // logged and passed on as a ServletException, so "success" is not forwarded.
         inoutBoxUI.removeFile(clientInfo, id);
      } catch(Exception e) {
         logger.log(this.getClass(), 4, e);
         throw new ServletException(e);
      }

      // This is reached only when removeFile returned normally, since every failure above leaves
      // through the ServletException.
      return mapping.findForward("success");
   }

}
