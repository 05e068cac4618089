/*
 * Prepares the contact edit screen. It clears both alert lists from the session and loads the
 * contact type, language, format and time zone dropdown lists into the session. If the request
 * carries a contactId parameter, it fetches that contact, copies it into the form together with
 * its type id and name, and stores the contact's alerts in the session as "alertResultsList2" when
 * there are any. A missing contactId or any exception sends the user to contacts-list-action
 * instead of contacts-edit-screen.
 */
package com.ibm.bcg.consoleUI.action.contacts;

import com.ibm.bcg.consoleEJB.contact.ContactConstants;
import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.AlertDefUI;
import com.ibm.bcg.consoleUI.beans.ContactsUI;
import com.ibm.bcg.consoleUI.forms.ContactForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class ContactEditAction extends VCBaseAction implements ContactConstants 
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
	 * Retrieve a contact for maintenance. Also load the dropdown lists and the contact's alerts. 
	 *
	 * @return ActionForward - the next screen to load
	 */
	public ActionForward vcPerform(ActionMapping mapping,
																 ActionForm     form,
																 HttpServletRequest       request,
																 HttpServletResponse       response,
															  	 ClientInfo                clientInfo) 
		throws
			IOException,
			ServletException
	{
		String forward = "contacts-edit-screen";

		try {
			HttpSession session = request.getSession();
			ContactsUI contactsUI = new ContactsUI();
		  AlertDefUI alertUI = new AlertDefUI();
		
			ContactInfo contact = null;
			ContactForm contactForm = (ContactForm)form;
			Integer contactId = null;		
		
			// remove the previous alertResultsList and alertResultsList2 if any
			session.removeAttribute("alertResultsList");
			// Clearing this before loading matters because the alerts below are only set when
			// non-empty, so a contact with no alerts would otherwise show the previous contact's
			// alerts.
			session.removeAttribute("alertResultsList2");
		
			// add dropdown lists to the session
     	ActionLists.getContactTypeList(clientInfo, session);
			ActionLists.getLanguageLocaleList(clientInfo, session);
    	ActionLists.getFormatLocaleList(clientInfo, session);
    	ActionLists.getTimeZoneLocaleList(clientInfo, session);
	
			// The id is taken from the request parameter, not from the form, and the dropdowns
			// above are loaded even when it is missing.
			if (request.getParameter("contactId") == null) {
				forward = "contacts-list-action";
			} // if
			else {
				// A non-numeric parameter throws here and ends in the catch, which also forwards
				// to the list.
				contactId = new Integer(request.getParameter("contactId"));
				contact = contactsUI.getContact(clientInfo, contactId);	
				DataMapper.object2Object(contact, contactForm);	
				if (contact.getContactType() != null) 
				{
						if(contact.getContactType().getContactTypeId() != null)
						{
							// The type id is copied only when present, but the name below is
							// copied whenever a type exists, so a type with a null id still shows
							// its name.
							contactForm.setContactTypeId(contact.getContactType().getContactTypeId().toString());
						} // if
            contactForm.setContactTypeName(contact.getContactType().getContactTypeName());
				} // if

                // get the alert list for this Contact and present it
				List alerts = alertUI.getContactAlerts(clientInfo, contact.getContactId());
				// An empty list leaves the attribute absent, which the earlier removal guarantees.
				if (alerts.size() > 0) {
      		session.setAttribute("alertResultsList2", alerts);
				} // if
		
			} // else 
		} // try
      catch (Exception e) {
        e.printStackTrace();
        forward = "contacts-list-action";
      } // catch

		return mapping.findForward(forward);
	}
}
