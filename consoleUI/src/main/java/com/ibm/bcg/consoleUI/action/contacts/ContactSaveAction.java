/*
 * Validates and stores edits to an existing contact. Once form validation passes, it loads the
 * stored contact by the form's ID, copies the form fields onto it with DataMapper and sets the
 * contact type from the form. It then saves through ContactsUI, copies the saved result back into
 * the form and switches the form to read-only. Every path forwards to the edit screen, and
 * validation or save errors are attached to the request so they show on that page.
 */
package com.ibm.bcg.consoleUI.action.contacts;

import com.ibm.bcg.consoleEJB.contact.ContactConstants;
import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleEJB.contact.ContactTypeInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ContactsUI;
import com.ibm.bcg.consoleUI.forms.ContactForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This is a Struts 'Action' Controller class that controls all requests for saving a contact.
 * 
 * 
 */
public final class ContactSaveAction extends VCBaseAction implements ContactConstants {

    public static final String copyright = "Licensed Material - Property of Northwind , 5724-E75, 5724-E87. (C) Copyright Northwind Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.";

    /**
     * Execute Method - Standard Struts 'execute' method.<br>
     * <br>
     * Goes directly to ContactsUI instead of the event model.
     * 
     */
    protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

        ActionErrors errors = new ActionErrors();
        // The return value is discarded; the call creates a session if the request has none.
        request.getSession();
        String forward = "contacts-edit-screen";
        ContactForm cform = (ContactForm) form;
        Logger logger = LoggerFactory.getLoggerInstance();
        EventInfo eInf = null;
        boolean disable = false;
        boolean valErrors = false;

        logger.log(this.getClass(), 3, "vcPerform() begin....");

        try {
            // Validate - Struts method
            errors = cform.validate(mapping, request, clientInfo);
            // Any validation error skips the database step entirely, and the form keeps the values
            // the user entered.
            if (!errors.isEmpty()) {
                valErrors = true;
                saveErrors(request, errors);
            }

            // No errors? Then go to DB
            if (!valErrors) {
                ContactsUI contactsUI = new ContactsUI();
                ContactInfo cInf = new ContactInfo();
                // A non-numeric or empty contact ID makes this constructor throw, which lands in
                // the catch block as a general save error.
                Integer contactId = new Integer(cform.getContactId());

                cInf = contactsUI.getContact(clientInfo, contactId);
                // The form is copied onto the contact loaded from storage, so the object being
                // saved starts from the stored record rather than from the blank ContactInfo
                // created above.
                DataMapper.object2Object(cform, cInf);

                // An empty type ID stores a blank ContactTypeInfo; otherwise only the ID is set,
                // so "7" becomes a type object with ID 7 and no name. A non-numeric ID throws and
                // is reported as a save error.
                if (!cform.getContactTypeId().equals("")) {
                    logger.log(this.getClass(), 4, "We have a contact Type!  ID is: "
                            + cform.getContactTypeId());
                    ContactTypeInfo ctInfo = new ContactTypeInfo();
                    ctInfo.setContactTypeId(new Integer(cform.getContactTypeId()));
                    cInf.setContactType(ctInfo);
                }
                else
                    cInf.setContactType(new ContactTypeInfo());

                // The object returned by setContact, not the one sent, is copied back, so the form
                // shows what was saved.
                cInf = contactsUI.setContact(clientInfo, cInf);
                DataMapper.object2Object(cInf, cform);

                // The type ID is copied only when it is non-null, while the name is copied as
                // returned, which may be null for a blank type.
                if (cInf.getContactType().getContactTypeId() != null)
                    cform.setContactTypeId(cInf.getContactType().getContactTypeId().toString());
                cform.setContactTypeName(cInf.getContactType().getContactTypeName());

                // Read-only mode follows a successful save; the catch block sets readwrite instead
                // so the user can correct the form and retry.
                cform.setMode("readonly");
            }
        } catch (Exception e) {

            e.printStackTrace();

            // The general error is added to the same errors object used for validation, then saved
            // to the request for the edit page to show.
            errors.add("contact.error.general", new ActionError("contact.error.save"));
            cform.setMode("readwrite");
            saveErrors(request, errors);
        }

        return mapping.findForward(forward);
    }
}
