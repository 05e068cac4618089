/*
 * Loads the container authentication settings through ContainerAuthConfigUI and keeps them in the
 * HTTP session under containerAuthInfo. It then copies them onto the ConsoleAdminForm for display.
 * Any failure is printed and rethrown as a ServletException; otherwise the "success" forward is
 * returned.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.ContainerAuthConfigInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ContainerAuthConfigUI;
import com.ibm.bcg.consoleUI.forms.ConsoleAdminForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ConsoleAdminInitAction extends VCBaseAction
{
  @Override
  public ActionForward vcPerform (ActionMapping mapping,
                                  ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response,
                                  ClientInfo clientInfo)
    throws IOException, ServletException
  {
    try
    {
      HttpSession session = request.getSession ();
      String edit = request.getParameter ("edit");
      ContainerAuthConfigUI containerAuthConfigUI = new ContainerAuthConfigUI ();
      ConsoleAdminForm consoleInfoForm = (ConsoleAdminForm)form;
      // The form is reset unless edit equals readwrite, ignoring case. Example: edit=READWRITE
      // skips the reset, while a missing edit or edit=readonly clears the form first.
      if (edit == null
          || !edit.equalsIgnoreCase ("readwrite"))
      {
        consoleInfoForm.reset ();
      }
      
      ContainerAuthConfigInfo containerAuthConfigInfo = 
          containerAuthConfigUI.getContainerAuthAdminProps (clientInfo);
      // Stored in the session before the form mapping, so the loaded object stays available to
      // later requests in the same session even if the mapping step throws.
      session.setAttribute ("containerAuthInfo", containerAuthConfigInfo);
      DataMapper.object2Object (containerAuthConfigInfo,
                                consoleInfoForm);
    }
    

    catch (Exception e)
    {
      // Failures are printed and passed on, so the page does not forward to "success".
      e.printStackTrace ();
      throw new ServletException (e);
    }
    return mapping.findForward ("success");
  }
}
