/*
 * Prepares an empty contact form for creating a contact. It clears leftover alert results from the
 * session and resets the form to an editable state. It then loads the contact type, language,
 * format and time zone lists through ActionLists, passing the session, and forwards to the edit
 * screen.
 */
package com.ibm.bcg.consoleUI.action.contacts;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ContactsUI;
import com.ibm.bcg.consoleUI.forms.ContactForm;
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
 * This is a Struts 'Action' Controller class that controls all requests for contact creation.
 * 
 * 
 */
public final class ContactNewAction extends VCBaseAction {
    /** Constructor */
    public ContactNewAction() {
        super();
    }

    public static final String copyright = "Licensed Material - Property of Northwind , 5724-E75, 5724-E87. (C) Copyright Northwind Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.";

    /**
     * Execute Method - Standard Struts 'execute' method.
     * 
     */
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

        HttpSession session = request.getSession();

        String forward = "contacts-edit-screen";

        try {
            // Remove the alerts Session objects (if any)
            session.removeAttribute("alertResultsList");
            // Both alert result keys are removed so that results from an earlier alert search do
            // not stay in the session while a contact is being created.
            session.removeAttribute("alertResultsList2");

            ContactsUI contactUI = new ContactsUI();

            ContactForm cform = (ContactForm) form;
            // reset() clears values from any contact shown earlier in this form; setMode is then
            // called twice, and readwrite is the value set last.
            cform.reset();
            cform.setMode("create");
            cform.setMode("readwrite");

            // Each list call receives the session, and all four run before the forward; if one
            // throws, the remaining calls are skipped.
            ActionLists.getContactTypeList(clientInfo, session);
            ActionLists.getLanguageLocaleList(clientInfo, session);
            ActionLists.getFormatLocaleList(clientInfo, session);
            ActionLists.getTimeZoneLocaleList(clientInfo, session);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the user is sent to the contacts list action instead of the edit
            // page.
            forward = "contacts-list-action";
        }

        return mapping.findForward(forward);
    }
}
