/*
 * Saves edits to an existing protocol family from the family details form. It loads the stored
 * family by the selected id, overwrites its identifier, protocol id, type and name from the form,
 * and writes it back through ProtocolUI. On success it empties the session's "formats" entry, puts
 * a read-only search form for the same family on the session, removes the details form, and
 * forwards to the details action. Any exception in that sequence instead takes the single error
 * path and returns to the editable details page.
 */
package com.ibm.bcg.consoleUI.action.protocol;

import com.ibm.bcg.consoleEJB.protocol.ProtocolFamilyInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProtocolUI;
import com.ibm.bcg.consoleUI.forms.ProtocolFamDetailsForm;
import com.ibm.bcg.consoleUI.forms.ProtocolFamSrchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProtocolFamUpdateAction extends VCBaseAction {
  public static final String copyright =
  "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

  @Override
  public ActionForward vcPerform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response,
                                 ClientInfo clientInfo)
      throws IOException, ServletException {

    Logger logger = LoggerFactory.getLoggerInstance();
    logger.log(this.getClass(), 4, "---| ProtocolFamUpdateAction |---");
    logger.log(this.getClass(), 4, "vcPerform() begin......");
    HttpSession session = request.getSession();
    ProtocolFamDetailsForm pfdf = (ProtocolFamDetailsForm) form;
    int newFamId = -1;
    try {
      ProtocolUI pui = new ProtocolUI();
      // Loading the stored family first means only the four fields set below change; anything else
      // it holds is written back as loaded. A non-numeric id makes new Integer throw
      // NumberFormatException, which lands in the catch.
      ProtocolFamilyInfo pfi = pui.getFamily(clientInfo, new Integer(pfdf.getSelectedFamilyId()));
      pfi.setIdentifierString(pfdf.getFamilyIdentifier());
      pfi.setProtocolId(new Integer(pfdf.getProtocolId()));
      pfi.setFamilyType(new Integer(pfdf.getFamilyType()));
      pfi.setFamilyName(pfdf.getFamilyName());
      pui.updateFamily(clientInfo, pfi);
      // This runs only after updateFamily returns, so a failed update leaves the session's
      // "formats" entry untouched.
      session.setAttribute("formats", new HashMap());
    } catch (Exception e) {
    // the update failed; report it as a duplicate and stay on the details page
    pfdf.setMode("readwrite");
    ActionErrors errors = new ActionErrors();
      errors.add("protocol.family.savedup", new ActionError("protocol.family.savedup.error"));
      saveErrors(request, errors);
    // The forward goes straight to the details page rather than the details action, so the request
    // still carries the errors saved above.
    return mapping.findForward("protocol-fam-details");
    }
    // else, we're here because it was updated OK
    // build a new search form doing a family details search
    // place the new search form onto the session
    ProtocolFamSrchForm pfsf = new ProtocolFamSrchForm();
    // The search form carries the same family id, so the next step works on the family that was
    // just saved.
    pfsf.setSelectedFamilyId(new Integer(pfdf.getSelectedFamilyId()));
    pfsf.setMode("readonly");
    session.setAttribute("ProtocolFamSrchForm", pfsf);
    // remove the detail form from the session
    session.removeAttribute("ProtocolFamDetailsForm");
    // The forward goes to the details action, not the page, with the search form left on the
    // session under "ProtocolFamSrchForm".
    return (mapping.findForward("protocol-fam-details-action"));
  }
}
