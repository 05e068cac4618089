/*
 * Prepares a blank EventCodeForm for entering a new event code. The form is reset, its mode is set
 * to "new", and the request forwards to "eventcode-edit", the same page the edit and create
 * actions use. Any exception prints a stack trace and forwards to "eventcode-view".
 */
package com.ibm.bcg.consoleUI.action.eventCodes;

import com.ibm.bcg.consoleEJB.eventCode.EventCodeConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.EventCodeForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class EventCodeNewAction extends VCBaseAction implements EventCodeConstants
{
  public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


  @Override
  public ActionForward vcPerform(ActionMapping mapping,
                                    ActionForm form,
                                    HttpServletRequest request,
                                    HttpServletResponse response,
                                    ClientInfo clientInfo
                                    )
                                                throws IOException, ServletException
  {


    try {

       request.getSession();
       EventCodeForm eventForm = (EventCodeForm) form;
       eventForm.reset();
       // "new" sets this apart from the "readonly" mode that EventCodeCreateAction sets after a
       // save, although both forward to the same page.
       eventForm.setMode("new");

    } catch (Exception e)  {
      e.printStackTrace();
      return mapping.findForward("eventcode-view");
    }

    return mapping.findForward("eventcode-edit");
  }


}
