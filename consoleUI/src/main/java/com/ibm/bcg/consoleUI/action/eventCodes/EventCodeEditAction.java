/*
 * Loads an existing event code into EventCodeForm for editing. The form is reset first. The
 * "eventCode" request parameter is parsed as an integer and passed to EventCodeUI.getEventCode,
 * and the result is mapped onto the form before forwarding to "eventcode-edit". A missing
 * parameter or any exception forwards to "eventcode-view".
 */
package com.ibm.bcg.consoleUI.action.eventCodes;

import com.ibm.bcg.consoleEJB.eventCode.EventCodeConstants;
import com.ibm.bcg.consoleEJB.eventCode.EventCodeInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EventCodeUI;
import com.ibm.bcg.consoleUI.forms.EventCodeForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class EventCodeEditAction extends VCBaseAction implements EventCodeConstants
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
       // The reset happens before the parameter check, so even the early return to the view leaves
       // the form reset.
       eventForm.reset();
       EventCodeUI eventCodeUI = new EventCodeUI();

       if( request.getParameter("eventCode") == null)
       {
           return mapping.findForward("eventcode-view");
       }
       // For example, "42" looks up code 42. A non-numeric value such as "abc" throws
       // NumberFormatException, which the catch turns into the "eventcode-view" forward.
       EventCodeInfo info = eventCodeUI.getEventCode( clientInfo, new Integer(request.getParameter("eventCode")));
       DataMapper.object2Object(info, eventForm);

    } catch (Exception e)  {
      e.printStackTrace();
      return mapping.findForward("eventcode-view");
    }
    return mapping.findForward("eventcode-edit");
  }


}
