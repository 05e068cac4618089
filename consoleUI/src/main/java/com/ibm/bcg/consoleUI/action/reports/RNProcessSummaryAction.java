package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.rnProcess.RNProcessActionUtility;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class retrieves a specific RN process summary and returns it to the screen.
 */

public final class RNProcessSummaryAction extends VCBaseAction {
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
       // Fetching the summary is left to the utility, and anything it returns is not used. A
       // failure prints its stack trace and is passed on as a ServletException.
       RNProcessActionUtility utility = new RNProcessActionUtility();
       utility.getProcessSummary(mapping, form, request, response, clientInfo);
    } catch (Exception e) {
       e.printStackTrace();
       throw new ServletException(e);
    }
    // The results page is shown again with the summary loaded.
    return mapping.findForward("rnProcessCnt-results");
  }
}
