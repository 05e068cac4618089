/*
 * Redisplays the RosettaNet process count screen while keeping the user's entries: vcPerform
 * reloads the select lists, derives the protocol version from the selected protocol, and clears
 * old process results. When the form's mode is search it also rejects a time window longer than
 * one day and sweeps earlier process summaries out of the session. It always forwards to the
 * report page; any exception is printed and the screen is shown anyway.
 */
package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RNProcessCntSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.TimestampWrapper;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.Enumeration;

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
 * This class refreshes the RosettaNet Process Count search screen and, when
 * searching, checks that the requested time window is not too large.
 */

public final class RNProcessCntUpdateAction extends VCBaseAction {
  public static final String copyright = "Licensed Material - Property of Acme 5724-E75,5724-E87,5724-L68,5724-L69. "
    + "(C) Copyright Acme Corp. 2001,2005,2007 - All "
    + "Rights Reserved. US Government Users Restricted Rights - "
    + "Use, duplication or disclosure restricted by GSA ADP Schedule "
    + "Contract with Acme Corp.";

  String searchPartnerName;
  String searchDunsNbr;
  String searchIpAddress;

  @Override
  public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
      throws IOException, ServletException {

    try {
      ActionErrors errors = new ActionErrors();
      Logger logger = LoggerFactory.getLoggerInstance();
      logger.log(this.getClass(), 4, "vcPerform() begin.....");

      HttpSession session = request.getSession();

      logger
          .log(this.getClass(), 4, "**********  using the RNProcessCntSearchForm.....");

      RNProcessCntSearchForm searchForm = (RNProcessCntSearchForm) form;
      RoutingObjectMgmtUI roMgmtUI = new RoutingObjectMgmtUI();
      logger.log(this.getClass(), 4, "************ mode is: "
          + searchForm.getMode());
      logger.log(this.getClass(), 4, "************ processInstanceId is: "
          + searchForm.getProcessInstanceId());

      // The form is not reset here, unlike the init action, so the protocol and process code
      // chosen by the user drive the dependent lists below.
      searchForm.setShowCriteria("show");

      // populate lists
      ActionLists.getPartnerList(clientInfo, session);
      ActionLists.getRNProtocolList(clientInfo, session);
      ActionLists.getProcessList(clientInfo, session, searchForm.getProtocol());
      ActionLists.getProcessVersionList(clientInfo, session, searchForm.getProtocol(), searchForm.getProcessCd());
      ActionLists.getPageSizeList(clientInfo, session);
      ActionLists.getSortDocsByList(clientInfo, session);
      ActionLists.getSortDirList(clientInfo, session);

      ActionLists.getDocumentStatusList(clientInfo, session);
      ActionLists.getChannelStatusList(clientInfo, session);
      ActionLists.getHubOwner(clientInfo, session);

      ActionLists.getProcessStatusList(session);

      ActionLists.getDestinationTypeList(clientInfo, session);
      
      // With a protocol id selected, its routing object version is copied to the form; an empty or
      // null protocol blanks the version. A non-numeric id makes the Integer constructor throw,
      // ending the try and skipping every later step.
      if ((searchForm.getProtocol()!= null) && (!searchForm.getProtocol().equals(""))) {

         RoutingObjectRefInfo roRefInfo = roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(
               searchForm.getProtocol()));
         searchForm.setProtocolVersion(roRefInfo.getRoutingObjVer());
      } else
         searchForm.setProtocolVersion("");

      if (session.getAttribute("processResultsList") != null)
        session.removeAttribute("processResultsList");

      //if searching make sure search criteria isn't too big
      if (searchForm.getMode().equals("search")) {
        TimestampWrapper fromTime = searchForm.getSqlTimeStamp(searchForm.getFromDate(), searchForm.getFromTime());
        TimestampWrapper toTime = searchForm.getSqlTimeStamp(searchForm.getToDate(), searchForm.getToTime());
        // The window is the to time minus the from time in milliseconds, and 86400000 is 24 hours;
        // for example 09:00 one day to 10:00 the next gives 90000000, which exceeds it, while
        // exactly 24 hours passes. A reversed range gives a negative value and is not rejected
        // here.
        long milsWindow = toTime.getTimestamp().getTime() - fromTime.getTimestamp().getTime();
        if (milsWindow > 86400000L) {
          errors.add("timeWindowExceeded", new ActionError
            ("report.error.exceededWindow"));
          saveErrors(request, errors);
          // Mode is cleared after the error is saved, so the form no longer reads as search; the
          // summary sweep below still runs because it sits in the same block.
          searchForm.setMode("");
        }

        //Remove any process summary information from previous searches
        try {
           // Every session attribute whose name starts with procSum| is removed, so summaries
           // loaded for the previous search do not carry over; any exception during the sweep is
           // swallowed and may leave some of them in place.
           Enumeration enumWPG = session.getAttributeNames();
           String temp = "";
           while (enumWPG.hasMoreElements()) {
              temp = (String) enumWPG.nextElement();

              if (temp.startsWith("procSum|", 0)) {
                 session.removeAttribute(temp);
                 logger.log(this.getClass(), 4, " removed attribute: " + temp);
              }
           }
        }
        catch (Exception ge) {
           //don't worry if we try to remove and can't - fail silently
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return mapping.findForward("rnProcessCnt-report");
  }
}
