/*
 * Forwards back to the alert-notify page; nothing in the form or request is read or saved.
 */
package com.ibm.bcg.consoleUI.action.alerts;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.AlertDefUI;
import com.ibm.bcg.consoleUI.forms.AlertForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Returns to the alert notification page.
 */
public final class AlertNotifySaveAction extends VCBaseAction {

  public static final String copyright =
    "Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. " +
    "(C) Copyright Acme Systems 2001,2003 - All Rights Reserved. " +
    "US Government Users Restricted Rights - " +
    "Use, duplication or disclosure restricted by GSA ADP " +
    "Schedule Contract with Acme Systems.";

  /**
   * Construct action.
   */
  public AlertNotifySaveAction() {
    ;
  }

  /**
   * Returns alert-notify on every call, whatever the form holds.
   */
  @Override
  public ActionForward vcPerform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response,
                                 ClientInfo clientInfo)
    throws IOException, ServletException {

    AlertForm alertForm = (AlertForm) form;
    // getSession() with no argument creates a session if the request has none, so one exists when
    // the notify page is reached; the returned session is not kept.
    request.getSession();
    Logger logger = LoggerFactory.getLoggerInstance();

    logger.log(this.getClass(), 4, "vcPerform() begin......");
    Integer loggedInPartner = clientInfo.getPartnerId();
    AlertDefUI bean = null;
    List subscrContacts = null;
    Integer alertId = null;

    return mapping.findForward("alert-notify");

  }

}
