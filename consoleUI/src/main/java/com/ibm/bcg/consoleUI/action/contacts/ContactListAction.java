/*
 * Shows the contact list for one partner. It picks the partner ID, fetches that partner's contacts
 * through ContactsUI, puts them in request scope as contactsList and forwards to the list screen.
 */
package com.ibm.bcg.consoleUI.action.contacts;

import com.ibm.bcg.consoleEJB.contact.ContactConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ContactsUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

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
 * This is a Struts 'Action' Controller class that lists the contacts of a partner.
 * 
 * 
 */
public final class ContactListAction extends VCBaseAction implements ContactConstants {

    /** Constructor */
    public ContactListAction() {
        super();
    }

    public static final String copyright = "Licensed Material - Property of Northwind , 5724-E75, 5724-E87. (C) Copyright Northwind Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.";

    /**
     * Execute Method - Standard Struts 'execute' method.
     * 
     */
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

        Integer partnerId = null;
        List contactList = new Vector();
        ContactsUI contactsUI = new ContactsUI();
        HttpSession session = request.getSession();
        boolean isAlerts = false;
        try {
            // A DelegatedClientInfo stored in the session takes precedence over the user's own
            // partner, so a delegated session lists the delegated partner's contacts; without one,
            // the ID comes from clientInfo.
            if (session.getAttribute("delegatedClientInfo") != null)
                partnerId = ((DelegatedClientInfo) session.getAttribute("delegatedClientInfo")).getPartnerId();
            else
                partnerId = clientInfo.getPartnerId();

            // isAlerts is always false here; the list goes into request scope, so it lasts only
            // for the forwarded page.
            contactList = contactsUI.getPartnerContacts(clientInfo, partnerId, false, isAlerts);
            request.setAttribute("contactsList", contactList);
        } catch (Exception e) {
            // Any lookup failure is wrapped in a ServletException, so no forward happens and the
            // container handles the error.
            throw new ServletException("Unable to retrieve partner contacts", e);
        }

        // Forwards to the list screen once the lookup has placed "contactsList" in request scope.
        return mapping.findForward("contacts-list-screen");
    }
}
