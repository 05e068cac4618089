package com.ibm.bcg.consoleUI.action.contacts;

import com.ibm.bcg.consoleEJB.contact.ContactConstants;
import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ContactsUI;
import com.ibm.bcg.consoleUI.forms.ContactForm;
import com.ibm.bcg.shared.ClientInfo;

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
 * Deletes a contact from its edit screen. It refuses subscribers and always forwards to the
 * contact edit action.
 */
public final class ContactEditDeleteAction extends VCBaseAction implements ContactConstants 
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
      * Delete a contact. Verify first that it is not an subscriber, and that the given
      * contact exists (via the contactUI helper class).
      *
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
                                                                        HttpServletResponse       response,
                                                                      ClientInfo                clientInfo)
            throws
                    IOException,
                    ServletException 
    {
        ActionErrors errors = new ActionErrors();
        request.getSession();
        // Every outcome forwards to the edit action, including a successful delete. The result is
        // shown only through saved errors and the form's mode.
        String forward = "contacts-edit-action";
        ContactForm contactForm = (ContactForm)form;

        try {
            ContactsUI contactsUI = new ContactsUI();
            // A contact id that cannot be converted throws here and ends in the general delete
            // error.
            Integer contactId = new Integer(contactForm.getContactId());
        // check to see if it is a subscriber before deleting the contact
        ContactInfo info = contactsUI.getContact(clientInfo, contactId);
        // A contact flagged as a subscriber is not deleted. The error is saved and the form is
        // made editable.
        if (info.getSubscriptionFlg()) {
            errors.add("contactDeleteError",
               new ActionError("contact.error.deleting.subscriber"));
            contactForm.setMode("readwrite");
            saveErrors(request, errors);
        } // if
        else {
            contactsUI.deleteContact(clientInfo, contactId);
        } // else
    } // try
    catch (Exception e) {
        // Any failure from the lookup or the delete leaves the form editable and reports the
        // general delete error.
        e.printStackTrace();
        errors.add("generalContactError",
                new ActionError("contact.error.delete"));
        contactForm.setMode("readwrite");
        saveErrors(request, errors);
    } // catch

  
    return mapping.findForward(forward);
  }
}
