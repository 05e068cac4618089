/*
 * Opens the RosettaNet process count query screen with a cleared form: vcPerform resets the
 * RNProcessCntSearchForm, sets it to show criteria, loads the select lists the screen uses into
 * the session, drops any earlier process results, and forwards to the report page. Any exception
 * is only printed, so the page is still shown, possibly with some lists missing.
 */
package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.RNProcessCntSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class will display the fields on the select screen used to query for
 * Process Count information for RosettaNet process instances.
 */

public final class RNProcessCntInitAction extends VCBaseAction {
  public static final String copyright = "Licensed Material - Property of Acme "
      + ", 5724-E75, 5724-E87. (C) Copyright Acme Corp. 2001,2003 - All "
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

      logger.log(this.getClass(), 4, "**********  using the RNProcessCntSearchForm.....");

      RNProcessCntSearchForm searchForm = (RNProcessCntSearchForm) form;

      // Resetting first means the protocol and process code read by the dependent lists below come
      // from the reset form, not from an earlier query.
      searchForm.reset();
      searchForm.setShowCriteria("show");

      // populate lists
      ActionLists.getPartnerList(clientInfo, session);
      ActionLists.getRNProtocolList(clientInfo, session);
      // Processes depend on the protocol, and versions on both protocol and process code, so these
      // calls come after the protocol list.
      ActionLists.getProcessList(clientInfo, session, searchForm.getProtocol());
      ActionLists.getProcessVersionList(clientInfo, session, searchForm.getProtocol(), searchForm
          .getProcessCd());
      ActionLists.getPageSizeList(clientInfo, session);
      ActionLists.getSortDocsByList(clientInfo, session);
      ActionLists.getSortDirList(clientInfo, session);
      ActionLists.getDocumentStatusList(clientInfo, session);
      ActionLists.getChannelStatusList(clientInfo, session);
      ActionLists.getHubOwner(clientInfo, session);
      // Unlike the other builders, the process status list is built from the session alone,
      // without client info.
      ActionLists.getProcessStatusList(session);
      ActionLists.getDestinationTypeList(clientInfo, session);

      // Clearing processResultsList stops results of an earlier query from showing under the fresh
      // criteria.
      if (session.getAttribute("processResultsList") != null)
        session.removeAttribute("processResultsList");
    } catch (Exception e) {
      e.printStackTrace();
    }

    return mapping.findForward("rnProcessCnt-report");
  }
}
