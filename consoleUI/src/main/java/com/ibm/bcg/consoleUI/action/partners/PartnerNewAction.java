/*
 * Struts action that opens the partner editor in create mode. It loads the language, format and
 * time-zone locale lists into the session, resets the PartnerForm and marks it "create". It clears
 * the business id, IP address and email id lists left in the session by an earlier edit, then
 * repopulates the partner-related lists. On success it forwards to "partner-edit". If any step
 * throws, the error is printed and the user is sent to "partner-view" instead.
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.PartnerForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>Action </strong>which receives requests to create a
 * new partner.
 * 
 */
public final class PartnerNewAction extends VCBaseAction
{
    public static final String copyright =
        "Licensed Material - Property of Acme "
        + ", 5724-E75, 5724-E87. "
        + "(C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with Acme Corp.";

    @Override
    public ActionForward vcPerform(ActionMapping mapping,
                                       ActionForm form,
                                       HttpServletRequest request,
                                       HttpServletResponse response,
                                       ClientInfo clientInfo)
		 throws IOException, ServletException
    {
        HttpSession session = request.getSession();
        String forward = "partner-edit";

        try {
            // Populate configuration related lists
            ActionLists.getLanguageLocaleList(clientInfo, session);
            ActionLists.getFormatLocaleList(clientInfo, session);
            ActionLists.getTimeZoneLocaleList(clientInfo, session);
            PartnerActionUtility pau = new PartnerActionUtility();
            PartnerForm partnerForm = (PartnerForm) form;
            
            // Populate (or replenish) partner lists
            partnerForm.reset();
            // The mode is set after reset(), so nothing reset() restores can override "create".
            partnerForm.setMode("create");
            // The add-row actions store their working lists under these three keys. Removing them
            // means the new partner starts with no rows carried over.
            session.removeAttribute("businessIdList");
            session.removeAttribute("ipAddressList");
            session.removeAttribute("emailIdList");
            pau.updatePartnerLists(clientInfo, request, session);
        }
        catch (Exception e) {
            e.printStackTrace();
            forward = "partner-view";
        }
        return mapping.findForward(forward);
    }
}
