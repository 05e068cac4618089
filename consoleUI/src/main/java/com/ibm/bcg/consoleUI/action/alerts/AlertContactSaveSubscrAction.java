/*
 * Creates a contact for the client's own partner from the submitted form, like the plain contact
 * save, but also appends an entry for that contact to the session's "alertSubscribers" list before
 * rebuilding the contact name/id list for the partner picked on the alert form. Both
 * "alertSubscribers" and "AlertForm" must already be in the session; if either is missing, the
 * exception is caught and shown as the save error. The subscriber entry is built from the contact
 * returned by createContact, because the entry needs its contact id. The forward is "alert-notify"
 * whether or not any step fails.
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
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class AlertContactSaveSubscrAction extends VCBaseAction
{
    /** Copyright Information */
    public final static String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Creates a new contact, adds it to the alert subscribers and refreshes
     * the contact list.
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
        ContactForm contactForm = (ContactForm)form;
        Integer contactListPartnerId = null;
        Logger logger = LoggerFactory.getLoggerInstance();

        logger.log(this.getClass(), 4, "vcPerform() begin......");

        try
        {
            Integer partnerId = clientInfo.getPartnerId();
            ContactsUI contactsUI = new ContactsUI();
            ContactInfo contact = new ContactInfo();
            // The partner id is set on the form before the copy so the new contact is created
            // under the client's partner.
            contactForm.setPartnerId(partnerId.toString());

            DataMapper.object2Object(contactForm, contact);
            contact = contactsUI.createContact(clientInfo, contact);
            DataMapper.object2Object(contact, contactForm);

            //newly created contact, add to the subscribers list
            List tempList = (List)session.getAttribute("alertSubscribers");
            logger.log(this.getClass(), 4, "**The newly subsrc contact is: " + contact.toString());
            // The entry's id is the contact id and its name is "name1 name2 name3 - email", with
            // null parts as empty strings; a failure here comes after the contact has already been
            // created.
            tempList.add(AlertActionUtil.createContactNameIdAssoc(contact)); //update the subscribers list with the new contact
            logger.log(this.getClass(), 4, "**added to the list!");
            // The list was changed in place by the add above; removing and setting the attribute
            // again stores that same list object under the same name.
            session.removeAttribute("alertSubscribers");
            session.setAttribute("alertSubscribers", tempList);
            // Resetting here clears the values copied back from the created contact, so the page
            // opens with an empty contact form.
            contactForm.reset();

            // Need to update the partner contactlist, which will be where the new contact is created
            AlertForm alertForm = (AlertForm)session.getAttribute("AlertForm");
            // An empty or "0" id means no partner was picked, so the client's own partner is used;
            // any other value must parse as an integer.
            if (alertForm.getContactListPartnerId().equals("") || alertForm.getContactListPartnerId().equals("0"))
            {
                contactListPartnerId = clientInfo.getPartnerId();
            }
            else
            {
                contactListPartnerId = new Integer(alertForm.getContactListPartnerId());
            }

            // Runs after the subscriber list is updated, so a failure here still leaves the new
            // contact created and added as a subscriber while the user sees the save error.
            ActionLists.getContactNameIdList(clientInfo, session, contactListPartnerId);
        }
        catch (Exception e)
        {
            // The error goes on the request instead of being thrown, so the notify page is shown
            // again with the message.
            e.printStackTrace();
            errors.add("contact.error.general",
                    new ActionError("contact.error.save"));
            saveErrors(request, errors);
        }
        return (mapping.findForward("alert-notify"));
    }
}
