/*
 * Creates an event code from the submitted EventCodeForm. The form's fields are mapped into an
 * EventCodeInfo, a visibility bitmask is set from three checkbox parameters, and the result is
 * passed to EventCodeUI.createEventCode. On success the form is switched to "readonly" and the
 * request forwards to "eventcode-edit". Any exception prints a stack trace and forwards to
 * "eventcode-view" instead.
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

public final class EventCodeCreateAction extends VCBaseAction implements EventCodeConstants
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
       EventCodeUI eventCodeUI = new EventCodeUI();
       EventCodeInfo info = new EventCodeInfo();
       DataMapper.object2Object(eventForm, info);
       // Each checkbox adds its own bit when the parameter is present; its value is ignored. For
       // example, viz1 and viz4 without viz2 give 1 + 4 = 5, and no boxes give 0.
       int visibility = 0;
       if (request.getParameter("viz1")!=null) visibility++;
       if (request.getParameter("viz2")!=null) visibility+=2;
       if (request.getParameter("viz4")!=null) visibility+=4;
       info.setVisibility(visibility);

       // do add work
       info = eventCodeUI.createEventCode( clientInfo, info);
       // Setting the mode is skipped if creation throws, because the catch returns before reaching
       // it.
       eventForm.setMode( "readonly" );

    } catch (Exception e)  {
      e.printStackTrace();
      return mapping.findForward("eventcode-view");
    }
    return mapping.findForward("eventcode-edit");
  }


}
