/*
 * Removes one format, chosen by the id that the family details form carries, through a ProtocolUI
 * created for each request. It then sends the browser back to the family details action, so the
 * family page reloads without the deleted format.
 */
package com.ibm.bcg.consoleUI.action.protocol;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProtocolUI;
import com.ibm.bcg.consoleUI.forms.ProtocolFamDetailsForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Deletes the selected format and returns to the family details action.
 */
public class ProtocolFormatDeleteAction extends VCBaseAction {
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
    logger.log(this.getClass(), 4, "---| ProtocolDeleteFormatAction |---");
    logger.log(this.getClass(), 4, "vcPerform() begin......");
    request.getSession();
    // The cast is outside the try, so a form of another type fails with ClassCastException rather
    // than the wrapped ServletException.
    ProtocolFamDetailsForm pfdf = (ProtocolFamDetailsForm) form;
    try {
      ProtocolUI pui = new ProtocolUI();
      // Any failure is printed and rethrown, so the family details forward is only returned
      // when the delete succeeds.
      pui.deleteFormat(clientInfo, pfdf.getSelectedFormatId());
    } catch (Exception e) {
      e.printStackTrace();
      // The cause is kept, so the original stack trace still reaches the container's error
      // handling.
      throw new ServletException(e);
    }
    // Struts returns null here if the mapping has no forward with this name.
    return (mapping.findForward("protocol-fam-details-action"));
  }
}
