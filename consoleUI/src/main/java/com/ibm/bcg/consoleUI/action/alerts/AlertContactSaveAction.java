/*
 * Creates a contact for the signed-in client's own partner from the submitted contact form, then
 * rebuilds the contact name/id list for the partner picked on the alert form and returns to the
 * alert notify page. The form is copied into a ContactInfo, sent to ContactsUI.createContact, and
 * the returned contact is copied back into the form before the form is reset. An AlertForm must
 * already be in the session under "AlertForm". Any failure is printed and shown as the
 * "contact.error.save" message, and the forward is "alert-notify" either way.
 */
package com.ibm.bcg.consoleUI.action.alerts;

import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ContactsUI;
import com.ibm.bcg.consoleUI.forms.AlertForm;
import com.ibm.bcg.consoleUI.forms.ContactForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class AlertContactSaveAction extends VCBaseAction
{
    /** Copyright Information */
    public final static String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Creates a new contact and refreshes the contact list for the alert.
     *
     * @param mapping
     * @param form
     * @param request  javax.servlet.http.HttpServletRequest
     * @param response javax.servlet.http.HttpServletResponse
     * @param clientInfo
     * @return the forward to the alert notify page
     * @exception java.io.IOException
     * @exception javax.servlet.ServletException
     */
    @Override
    public ActionForward vcPerform(ActionMapping mapping,
                                   ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo clientInfo)
            throws IOException, ServletException
    {
        ActionErrors errors = new ActionErrors();
        HttpSession session = request.getSession();
        Integer contactListPartnerId = null;
        ContactForm contactForm = (ContactForm)form;

        try
        {
            Integer partnerId = clientInfo.getPartnerId();
            ContactsUI contactsUI = new ContactsUI();
            ContactInfo contact = new ContactInfo();
            // The new contact always belongs to the client's partner, whatever partner id the form
            // carried; setting it before the copy puts it into the ContactInfo.
            contactForm.setPartnerId(partnerId.toString());

            DataMapper.object2Object(contactForm, contact);
            contact = contactsUI.createContact(clientInfo, contact);
            // Copying back puts the values of the contact returned by the create call into the
            // form.
            DataMapper.object2Object(contact, contactForm);

            // Now get the updated contact list

            AlertForm alertForm = (AlertForm)session.getAttribute("AlertForm");
            // An empty or "0" id means no partner was picked, so the client's own partner is used;
            // any other value must parse as an integer, or the catch reports a save error although
            // the contact was already created.
            if (alertForm.getContactListPartnerId().equals("") || alertForm.getContactListPartnerId().equals("0"))
            {
                contactListPartnerId = clientInfo.getPartnerId();
            }
            else
            {
                contactListPartnerId = new Integer(alertForm.getContactListPartnerId());
            }
            ActionLists.getContactNameIdList(clientInfo, session, contactListPartnerId);

            // The form is cleared only after the create and the list refresh have both succeeded;
            // on failure it keeps the entered values.
            contactForm.reset();
        }
        catch (Exception e)
        {
            // The error goes on the request instead of being thrown, so the user stays on the
            // notify page and sees the message.
            e.printStackTrace();
            errors.add("contact.error.general",
                    new ActionError("contact.error.save"));
            saveErrors(request, errors);
        }
        return (mapping.findForward("alert-notify"));
    }
}
