/*
 * Resets the user passwords of one partner through PartnersUI and returns to the partner-edit
 * page. The caller's role decides which partner: a Hub User always acts on its own partner. Other
 * roles name the partner with the partnerId request parameter or, failing that, with the
 * delegatedClientInfo held in session.
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.PartnerForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class ResetPasswordAction extends VCBaseAction implements PartnerConstants {
    public static final String copyright =
        "Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. "
            + "(C) Copyright Examplesoft Corp. 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";

    @Override
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {
        // This is the default forward; it changes to partner-view only when no target partner can
        // be found.
        String forward = "partner-edit";
        try {
            HttpSession session = request.getSession();
            PartnersUI partnersUI = new PartnersUI();
            PartnerInfo partner = null;
            PartnerForm partnerForm = (PartnerForm) form;
            Integer partnerId = null;
            // The role is compared with equals on the returned string, so getRole() must not
            // return null.
            if (clientInfo.getRole().equals("Hub User"))
                partnerId = clientInfo.getPartnerId();
            else {
                // With neither a request parameter nor delegated session info there is no target
                // partner, so nothing is reset and the user goes to partner-view.
                if (request.getParameter("partnerId") == null && session.getAttribute("delegatedClientInfo") == null) {
                    forward = "partner-view";
                    return mapping.findForward(forward);
                } else {
                    // The request parameter wins when both are present. A non-numeric value throws
                    // NumberFormatException, which is wrapped below.
                    if (request.getParameter("partnerId") != null)
                        partnerId = new Integer(request.getParameter("partnerId"));
                    else {
                        DelegatedClientInfo delegatedClientInfo =
                            (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
                        partnerId = delegatedClientInfo.getPartnerId();
                    }
                }
            }
            partnersUI.resetUserPasswords(clientInfo, partnerId);

        } catch (Exception e) {
            // Every failure, including a bad partnerId, is rethrown as ServletException, so no
            // error message is shown on the page itself.
            e.printStackTrace();
            throw new ServletException(e);
        }
        return mapping.findForward(forward);
    }
}
