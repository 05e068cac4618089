/*
 * Runs the RosettaNet process count query and prepares its results page: vcPerform takes paging
 * settings from the submitted form, forces them to the first page of 500 rows, fetches the counts
 * through RNProcessUI, resolves the names of the initiating and trading partners for display,
 * stores the counts in the session and forwards to the results page. Unlike the init and update
 * actions, failures here are rethrown as ServletException.
 */
package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.RNProcessUI;
import com.ibm.bcg.consoleUI.forms.RNProcessCntSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class receives the initial criteria from the Search screen for
 * the query used to display Process Count information for RosettaNet process
 * instances.
 */

public final class RNProcessCntSearchAction extends VCBaseAction {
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

    // On any failure, such as no partner selected, the stack trace is printed and the failure is
    // passed on as a ServletException instead of showing the results page.
    try {
      List results = new Vector();
      Logger logger = LoggerFactory.getLoggerInstance();
      logger.log(this.getClass(), 4, "vcPerform() begin.....");

      HttpSession session = request.getSession();

      RNProcessCntSearchForm searchForm = (RNProcessCntSearchForm) form;
      RNProcessUI processUI = new RNProcessUI();
      PartnersUI partnersUI = new PartnersUI();

      // The form supplies the paging base, but size, page and jump page are overwritten, so every
      // search starts at page 0 with 500 rows whatever the form held.
      PagingInfo pagingInfo = searchForm.buildPagingInfo();
      pagingInfo.setPageSizeNbr(500);
      pagingInfo.setPageNbr(0);
      pagingInfo.setJumpPageNbr(0);

      results = processUI.getRNCount(clientInfo, pagingInfo);

      String[] initArray = searchForm.getInitPartner();
      String[] tradingArray = searchForm.getTradingPartner();
      // Only the first selected id of each partner array is used; a non-numeric value makes the
      // Integer constructor throw NumberFormatException, which ends up as the ServletException
      // below.
      Integer initPartnerId = new Integer(initArray[0]);
      Integer tradingPartnerId = new Integer(tradingArray[0]);
      searchForm.setInitPartnerName(partnersUI.getPartner(clientInfo, initPartnerId)
          .getPartnerName());
      searchForm.setTradingPartnerName(partnersUI.getPartner(clientInfo,
          tradingPartnerId).getPartnerName());

      // The counts go under processCountResultsList, a different key from the processResultsList
      // that the init and update actions clear, and the mode is blanked afterwards.
      session.setAttribute("processCountResultsList", results);
      searchForm.setMode("");

    } catch (Exception e) {
      e.printStackTrace();
      throw new ServletException(e);
    }

    return mapping.findForward("rnProcessCnt-results");
  }
}
