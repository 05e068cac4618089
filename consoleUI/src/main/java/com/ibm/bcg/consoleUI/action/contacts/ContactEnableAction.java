/*
 * Enables one contact: the form's contact id is parsed to an Integer, ContactsUI.enableContact is
 * called with it, and the contact returned is mapped back into the form. Success and failure both
 * go to contacts-list-action; a failure adds the general save error to the request and switches
 * the form to readwrite mode. It mirrors the disable action except for the ContactsUI call.
 */
package com.ibm.bcg.consoleUI.action.contacts;

import com.ibm.bcg.consoleEJB.contact.ContactConstants;
import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ContactsUI;
import com.ibm.bcg.consoleUI.forms.ContactForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.event.EventInfo;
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

public final class ContactEnableAction extends VCBaseAction implements ContactConstants 
{
	//
	// Class Variables.
	//

	public final static String copyright = 
		"Licensed Material - Property of Example Vendor "
	  + ", 5724-E75, 5724-E87."
	  + " (C) Copyright Example Vendor Inc. 2001,"
	  + "2003"
	  + " - All Rights Reserved. US Government Users Restricted Rights - "
	  + "Use, duplication or disclosure restricted by GSA ADP Schedule "
	  + "Contract with Example Vendor Inc.";

	//
	// Public Methods.
	//

    /**
      * Enables a given contact.
      *
      * @param mapping                          The ActionMapping used to select this instance
      * @param form                             The ActionForm bean for this request
      * @param request             The HTTP request we are processing
      * @param response            The HTTP response we are processing
      * @param clientInfo          Information about the client making this request.          
      *
      * @return ActionForward - the next screen to load
      */
   	protected ActionForward vcPerform(ActionMapping mapping,
                                                                        ActionForm     form,
                                                                        HttpServletRequest       request,
                                                                        HttpServletResponse      response,
                                                                      ClientInfo                clientInfo)
            throws
                    IOException,
                    ServletException 
    {
        ActionErrors         errors      = new ActionErrors();
        // Calling getSession creates an HTTP session when the request has none; the returned value
        // is discarded.
        request.getSession();
        String forward = "contacts-list-action";
        ContactForm contactForm = (ContactForm)form;
        LoggerFactory.getLoggerInstance();
        EventInfo         eventInfo   = null;
        boolean           disable     = false;
        ContactInfo contact = null;
        
        try {
            ContactsUI contactsUI = new ContactsUI();
            // The Integer constructor fails with NumberFormatException for an empty or non-numeric
            // id, landing in the catch with the save error.
            Integer contactId = new Integer(contactForm.getContactId());
            contact = contactsUI.enableContact(clientInfo, contactId);
            // Mapping the returned contact into the form lets the next page show its state after
            // enabling.
            DataMapper.object2Object(contact, contactForm);

        } // try
        catch (Exception e) {
            e.printStackTrace();
            errors.add("contact.error.general",
                    new ActionError("contact.error.save"));
            // Puts the form in readwrite mode, as the other contact actions do when an operation
            // fails.
            contactForm.setMode("readwrite");
            saveErrors(request, errors);
        } // catch
        
        // A failure is visible only through the saved errors, because the forward is the same on
        // both paths.
        return mapping.findForward(forward);
    }
}
