/*
 * Loads every event code through EventCodeUI and caches the list in the session as
 * eventCodeResultsList. The form's mode then picks the output. "export" writes one row per code
 * with the columns separated by "|". "names" and "texts" write properties files, one "key=value"
 * line per code. Each of these three modes ends by clearing the mode and returning null. Any other
 * mode forwards to eventcodes-view, where the page reads the cached list from the session.
 */
package com.ibm.bcg.consoleUI.action.eventCodes;

import com.ibm.bcg.consoleEJB.eventCode.EventCodeConstants;
import com.ibm.bcg.consoleEJB.eventCode.EventCodeInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EventCodeUI;
import com.ibm.bcg.consoleUI.forms.EventCodeForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Lists all event codes. The modes "export", "names" and "texts" instead write a download straight
 * to the response.
 */
public final class EventCodeListAction extends VCBaseAction implements EventCodeConstants
{
  public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


  /**
   * The session list is replaced before the mode is checked. So the view, and any later request,
   * sees the fresh list even after a download.
   */
  @Override
  public ActionForward vcPerform(ActionMapping mapping,
                                    ActionForm form,
                                    HttpServletRequest request,
                                    HttpServletResponse response,
                                    ClientInfo clientInfo
                                    )
                                                throws IOException, ServletException
  {

    String status = "";
    try {

       HttpSession session = request.getSession();
       EventCodeForm eventForm = (EventCodeForm) form;
       EventCodeUI eventCodeUI = new EventCodeUI();

       // logger is assigned on every request before use. The "texts" branch is the only one here
       // that writes to it.
       logger = LoggerFactory.getLoggerInstance();
       // clear cached data
       session.removeAttribute( "eventCodeResultsList" );
       // The list is read again for every mode. No branch filters or sorts it before writing, so
       // rows come out in the order EventCodeUI returns them.
       List list = eventCodeUI.getEventCodes( clientInfo);
       session.setAttribute("eventCodeResultsList", list);

       // download modes write the list straight to the response
       if (eventForm.getMode().equals("export"))
       {

           // The status is kept as a string and parsed when it is set on the response, so every
           // download answers 200.
           status = "200";
           StringBuffer out = new StringBuffer();
           // The writer is taken before the body is built. Nothing is sent until the full buffer
           // is written at the end, so a failure inside the loop leaves the response unwritten.
           PrintWriter outRes = response.getWriter();

           // header row
           out.append("Event Code");
           out.append("|");
           out.append("Event Name");
           out.append("|");
           out.append("Internal Description");
           out.append("|");
           out.append("Visibility");
           out.append("|");
           out.append("Severity");
           out.append("|");
           out.append("Alertable");
           out.append("\n");

           String visString = "";
           int visibility = 0;
           String severity = "";
           for (int idx = 0; idx<list.size(); idx++) {
              EventCodeInfo info = (EventCodeInfo)list.get(idx);
              // draw row of data
              visibility = info.getVisibility();
              visString = "";
              // Decodes the create action's bit mask: 1=O, 2=S, 4=P, joined by commas. 0, or
              // anything above 7, gives an empty column.
              switch (visibility) {
                     case 1:
                          visString = "O";
                          break;
                     case 2:
                          visString = "S";
                          break;
                     case 3:
                          visString = "O,S";
                          break;
                     case 4:
                          visString = "P";
                          break;
                     case 5:
                          visString = "O,P";
                          break;
                     case 6:
                          visString = "S,P";
                          break;
                     case 7:
                          visString = "O,S,P";
                          break;
              }
              // The severity label is looked up for each row through ActionLists.
              severity = ActionLists.getEventSeverity(clientInfo, session, new Integer(info.getSeverity()));

              // getEventCode() must not be null, because toString() is called on it. A null there
              // aborts the whole download.
              out.append(info.getEventCode().toString());
              out.append("|");
              out.append(info.getEventName());
              out.append("|");
              out.append(info.getInternalDesc());
              out.append("|");
              out.append(visString);
              out.append("|");
              out.append(severity);
              out.append("|");
              out.append(info.getAlertableFlg());
              out.append("\n");
           }
           // Content type, disposition, length and status are all set before anything is written
           // to the writer, since headers set after the response is committed have no effect.
           response.setContentType("application/octet-stream"  );
           response.setHeader("Content-Disposition", "application/download; filename=\"event-codes.csv\"");
           // The length is the buffer's character count. It is taken after the last row is
           // appended, so it covers the whole body.
           response.setContentLength(out.length());
           response.setStatus(Integer.parseInt(status));
           outRes.write(out.toString());
           outRes.flush();
           outRes.close();

           // The mode is cleared so that a later request with this form shows the list instead of
           // downloading again.
           eventForm.setMode("");
           // Null tells Struts that the response is already written, so no forward follows.
           return null;

       }// export
       else if (eventForm.getMode().equals("names"))
       {

           status = "200";
           StringBuffer out = new StringBuffer();
           PrintWriter outRes = response.getWriter();

           String visString = "";
           int visibility = 0;
           String severity = "";
           for (int idx = 0; idx<list.size(); idx++) {
              EventCodeInfo info = (EventCodeInfo)list.get(idx);
              // draw row of data
              out.append(info.eventNameKey);
              out.append( "="+info.getEventName() +"\n");
           }
           // The fallback entry is appended after every event code line. So the downloaded
           // properties file ends with event.name.unknown even when the list is empty.
           out.append("event.name.unknown=No event name available\n");
           response.setContentType("application/octet-stream"  );
           response.setHeader("Content-Disposition", "application/download; filename=\"event-name-resource.properties\"");
           response.setContentLength(out.length());
           response.setStatus(Integer.parseInt(status));
           outRes.write(out.toString());
           outRes.flush();
           outRes.close();

           eventForm.setMode("");
           return null;
       }
       else if (eventForm.getMode().equals("texts"))
       {

           status = "200";
           StringBuffer out = new StringBuffer();
           PrintWriter outRes = response.getWriter();

           String visString = "";
           int visibility = 0;
           String severity = "";
           for (int idx = 0; idx<list.size(); idx++) {
              EventCodeInfo info = (EventCodeInfo)list.get(idx);
              // draw row of data
              out.append(info.textKey);
              out.append( "="+info.getInternalDesc() +"\n");
           }
           // The fallback key for descriptions is added last, just as in the names download.
           out.append("event.text.unknown=No event description available\n");
           response.setContentType("application/octet-stream"  );
           response.setHeader("Content-Disposition", "application/download; filename=\"event-text-resource.properties\"");
           response.setContentLength(out.length());
           response.setStatus(Integer.parseInt(status));
           outRes.write(out.toString());
           // Logs whether the response is already committed after the write and before the flush.
           logger.log(this.getClass(), 4, "wrote to the Writer: response committed?? " + response.isCommitted());
           outRes.flush();
           outRes.close();

           eventForm.setMode("");
           return null;
       }// texts
    } catch (Exception e)  {
      // Any failure is printed and passed on as a ServletException.
      e.printStackTrace();
      throw new ServletException(e);
    }
    // Reached only when the mode is none of the three download values.
    return mapping.findForward("eventcodes-view");
  }

}
