package com.ibm.bcg.consoleUI.action.envelopeProfile;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EnvelopeProfileMgmtUI;
import com.ibm.bcg.consoleUI.forms.EnvelopeProfileForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Lists the connections and routing objects that use one envelope profile, and shows the form
 * read-only.
 */
public class EnvelopeProfileWhereUsedAction extends VCBaseAction
{
  public static final String copyright =
          "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
          "(C) Copyright IBM Corp. 2001,2003,2004 - All Rights Reserved. " +
          "US Government Users Restricted Rights - Use, duplication or disclosure " +
          "restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * setup the request for display
   *
   * @param mapping
   * @param form
   * @param request
   * @param response
   * @return ActionForward
   * @throws IOException
   * @throws ServletException
   */
   @Override
   public ActionForward vcPerform(ActionMapping mapping,
                                    ActionForm form,
                                    HttpServletRequest request,
                                    HttpServletResponse response,
                                    ClientInfo clientInfo)
                                                     throws IOException,
                                                            ServletException
  {
    List connections = null;

    try {
      EnvelopeProfileMgmtUI envelopeProfileMgmtUI = new EnvelopeProfileMgmtUI();
      EnvelopeProfileForm envelopeForm = (EnvelopeProfileForm)form;

      // let get the id we're after and cast it right
      Integer profileId = new Integer(envelopeForm.getEnvelopeProfileId());

      // cast a net to catch all related connections
      connections = envelopeProfileMgmtUI.findRelatedComponents(clientInfo, profileId);

      // Now we have it so let's stow it
      request.setAttribute("connections", (List)connections.get(0));
      request.setAttribute("routingObjects", (List)connections.get(1));

      // readonly form display
      envelopeForm.setMode("readonly");

    } catch (Exception e)  {
      throw new ServletException(e.getMessage(), e);
    }

    return mapping.findForward("success");
  }
}
