/*
 * Loads the GROUP_OTHERS_SUMMARYENGINE system properties through SystemAdminUI and prepares the
 * SystemPropertiesForm for display. The form is reset, its changed-row arrays are emptied, and the
 * loaded properties are copied onto it before the mode is settled. The action then forwards to
 * "success"; any exception becomes a ServletException carrying a descriptive message.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.SystemAdminConstants;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemPropertyInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.forms.SystemPropertiesForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AdminSummaryEngineViewAction extends VCBaseAction {
    public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2006,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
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
      SystemAdminUI systemAdminUI = new SystemAdminUI ();
      SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;
      SystemPropertyInfo systemPropertyInfo = systemAdminUI.getAdminProperties(clientInfo, 
                                           SystemAdminConstants.GROUP_OTHERS_SUMMARYENGINE);
      systemPropertiesForm.reset();
      String[] dummy = new String[0];
      // With these arrays empty, a save from this page builds zero attributes unless the page
      // submits new rows, since the save action loops over changedIds.length.
      systemPropertiesForm.setChangedIds(dummy);
      systemPropertiesForm.setChangedValues(dummy);
      systemPropertiesForm.setRowTSAttr(dummy);
      DataMapper.object2Object(systemPropertyInfo, form);
      // Lacking an edit parameter, the mode is forced to read-only; with one, the mode copied onto
      // the form decides.
      if (request.getParameter("edit")==null) systemPropertiesForm.setMode("readonly");
      // Normalizes the mode: readwrite in any case, such as ReadWrite, becomes readwrite, and all
      // other values become readonly. A null mode throws NullPointerException, which the catch
      // rethrows.
      if (systemPropertiesForm.getMode().equalsIgnoreCase("readwrite")) systemPropertiesForm.setMode("readwrite");
      else systemPropertiesForm.setMode("readonly");
    }
      
    catch (Exception e)
    {
      // The stack trace is printed and the failure is passed on instead of forwarding to "success".
      e.printStackTrace ();
      throw new ServletException ("Unable to load the summary-engine properties", e);
    }
    return mapping.findForward ("success");
  }
}
