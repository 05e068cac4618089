/*
 * Checks the alert form before the notification page is shown and prepares the partner and contact
 * lists that page needs. A missing alert name adds an error, and so does a missing trigger partner
 * or process on a volume alert; any of these sends the user back to the detail page for the
 * alert's type. The owner partner, which defaults to the logged-in partner, selects the contact
 * list and decides whether a new contact may be added. Saved subscribers are loaded unless the
 * session already holds a list, and start and end times are shifted again from the unchanged
 * values kept by the edit action.
 */
package com.ibm.bcg.consoleUI.action.alerts;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.AlertDefUI;
import com.ibm.bcg.consoleUI.forms.AlertForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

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
 * Action class for AlertNotifyEdit
 */
public final class AlertNotifyEditAction extends VCBaseAction {

  public static final String copyright =
    "Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. " +
    "(C) Copyright Acme Systems 2001,2003 - All Rights Reserved. " +
    "US Government Users Restricted Rights - " +
    "Use, duplication or disclosure restricted by GSA ADP " +
    "Schedule Contract with Acme Systems.";

  /**
   * Construct action.
   */
  public AlertNotifyEditAction() {
    ;
  }

  @Override
  public ActionForward vcPerform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response,
                                 ClientInfo clientInfo)
    throws IOException, ServletException {

    AlertForm alertForm = (AlertForm) form;
    HttpSession session = request.getSession();
    Logger logger = LoggerFactory.getLoggerInstance();
    ActionErrors errors = new ActionErrors();

    logger.log(this.getClass(), 4, "vcPerform() begin......");
    logger.log(this.getClass(), 4, alertForm.toString());
    Integer loggedInPartner = clientInfo.getPartnerId();
    AlertDefUI bean = null;
    List alertSubscribers = null;
    List contactInfos = null;
    Integer alertId = null;
    String forwardTarget = "alert-notify";

    try {
      // Verify if alert name is null
      Integer alertType = new Integer(alertForm.getAlertType());

      // Validation only adds errors and changes the target; the lists below are still built so the
      // detail page can be redrawn, and several errors can collect while the target stays the
      // same.
      if (alertForm.getAlertName().equals("")) {
        forwardTarget = AlertActionUtil.getForwardTarget(alertType);
        errors.add("alertNameRequired",
                   new ActionError("alert.error.alertName.required"));
      }
      // only if it's a volume alert
      if (alertType.intValue() == 2) {
        if (alertForm.getTriggerPartnerId().equals("")) {
          forwardTarget = AlertActionUtil.getForwardTarget(alertType);
          errors.add("triggerPartnerRequired",
                     new ActionError("alert.error.triggerPartner.required"));
        }
        if (alertForm.getRefId().equals("")) {
          forwardTarget = AlertActionUtil.getForwardTarget(alertType);
          errors.add("processRequired",
                     new ActionError("alert.error.process.required"));
        }

      }
      // Populate combo boxes for Contact Name and/or add contact
      bean = new AlertDefUI();
      Integer trigPartner = null;

      // if it is "" or 0 ("select one") , we keep it null
      if (!alertForm.getTriggerPartnerId().equals("") &&
          !alertForm.getTriggerPartnerId().equals("0")) {
        trigPartner = new Integer(alertForm.getTriggerPartnerId());
      }

      Integer ownerPartnerId = null;

      // An empty or 0 owner falls back to the logged-in partner, so ownerPartnerId is never null
      // below.
      if (!alertForm.getAlertOwnerPartnerId().equals("") &&
          !alertForm.getAlertOwnerPartnerId().equals("0")) {
        ownerPartnerId = new Integer(alertForm.getAlertOwnerPartnerId());
      }
      else {
        ownerPartnerId = clientInfo.getPartnerId();
      }

      // trigPartner is passed as null when no trigger partner is selected.
      AlertActionUtil.getAlertPartnerList(clientInfo,
                                          session,
                                          trigPartner,
                                          ownerPartnerId);

      // The contact list is built for the owner partner, which may differ from the logged-in
      // partner.
      alertForm.setContactListPartnerId(ownerPartnerId.toString());

      ActionLists.getContactNameIdList(clientInfo,
                                       session, ownerPartnerId);

      // Construct subscriber list
      if (alertForm.getMode().equals("create")) {
        // A new alert starts with an empty subscriber list; otherwise subscribers are read for the
        // alert in alertDefId, which must then be numeric.
        alertSubscribers = new Vector();
      }
      else {
        alertId = new Integer(alertForm.getAlertDefId());
        contactInfos = bean.getAlertSubscribers(clientInfo, alertId);
        alertSubscribers = AlertActionUtil.getContactNameIdList(contactInfos);
      }
      // Session variables
      if (session.getAttribute("alertSubscribers") == null) {
        // A list already stored in the session, for example by the edit action, is not replaced.
        session.setAttribute("alertSubscribers", alertSubscribers);
      }
      // Indicate wherether "Add a Contact to Notify" should be displayed
      if (ownerPartnerId.intValue() == clientInfo.getPartnerId().intValue()) {
        // Contacts can be added only when the owner is the logged-in partner; intValue makes the
        // check compare numbers rather than Integer objects.
        alertForm.setAddContactFlg("true");
      }
      else {
        alertForm.setAddContactFlg("false");
      }

      if (!alertForm.getStartTime().equals("") &&
          !alertForm.getUnChangedStartTime().equals("")) {
        // The time is recomputed from the unchanged value in the form, not the current one that
        // the edit action already adjusted, so returning to this page does not shift it twice.
        alertForm.setStartTime(AlertActionUtil.getAdjustedTime(clientInfo,
            alertForm.getUnChangedStartTime()));
        alertForm.setStartTimeDisplay(AlertActionUtil.formatTime(clientInfo,
            alertForm.getStartTime()));
      }

      if (!alertForm.getEndTime().equals("") &&
          !alertForm.getUnChangedEndTime().equals("")) {
        alertForm.setEndTime(AlertActionUtil.getAdjustedTime(clientInfo,
            alertForm.getUnChangedEndTime()));
        alertForm.setEndTimeDisplay(AlertActionUtil.formatTime(clientInfo,
            alertForm.getEndTime()));
      }

      //debug
      logger.log(this.getClass(),
                 4,
                 "NOTIFYEDIT....nalertForm() = " + alertForm.getStartTime());
      logger.log(this.getClass(),
                 4,
                 "alertForm.getUnChangedStartTime() = " +
                 alertForm.getUnChangedStartTime());
      logger.log(this.getClass(),
                 4,
                 "alertForm.getUnChangedEndTime() = " +
                 alertForm.getUnChangedEndTime());

    }
    catch (Exception e) {
      // The exception is logged at level 1, printed, and passed on to the caller.
      logger.log(this.getClass(), 1, e);
      e.printStackTrace();
      throw new ServletException(e);
    }
    // Runs on every path that completes, including when the error list is empty.
    saveErrors(request, errors);

    // Goes to alert-notify when no check failed, otherwise to the detail page chosen for the alert
    // type.
    return mapping.findForward(forwardTarget);
  }

}
