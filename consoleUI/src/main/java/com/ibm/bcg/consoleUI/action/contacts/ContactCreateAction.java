package com.ibm.bcg.consoleUI.action.contacts;

import com.ibm.bcg.consoleEJB.contact.ContactConstants;
import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleEJB.contact.ContactTypeInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ContactsUI;
import com.ibm.bcg.consoleUI.forms.ContactForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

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

/**
 * Validates the form and creates a contact for the effective partner. It then copies the saved
 * contact back onto the form and shows it read-only.
 */
public final class ContactCreateAction extends VCBaseAction implements ContactConstants 
{
	//
	// Class Variables.
	//

	public static final String copyright = "Licensed Material - Property of Example Vendor "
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
	 * Creates a new contact.
	 *
   * @param mapping							The ActionMapping used to select this instance
   * @param form								The ActionForm bean for this request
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
		HttpSession session =request.getSession();
		// Success, validation errors and failures all return to the edit screen. The form's mode
		// decides whether the page is editable.
		String forward = "contacts-edit-screen";
		ContactForm contactForm = (ContactForm)form;
		boolean valErrors = false;
        try {
            
            // validate the input fields.
            errors = contactForm.validate(mapping, request, clientInfo);
        
            // When validation fails, the errors are saved for the page and nothing is created.
            if (!errors.isEmpty()) {
                valErrors = true;
                saveErrors(request, errors);
            }
        
            // Proceed only if no errors were found during validation.
            if (!valErrors) {
 
                // partnerId must not be null, because toString is called on it below. A null value
                // ends in the general save error.
                Integer partnerId;

				/*
				 * If user has delegated another partner, use that partner's id
				 * otherwise use the user's own partner id
				 */
		        if (session.getAttribute("delegatedClientInfo") != null) {
		            // A delegated partner in the session takes precedence over the user's own
		            // partner.
		            DelegatedClientInfo delCI = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
		            partnerId = delCI.getPartnerId();
		        } else {
			        partnerId = clientInfo.getPartnerId();
		        }
				ContactsUI contactsUI = new ContactsUI();
		        ContactInfo contact = new ContactInfo();
		        // The partner id is set on the form before mapping so that object2Object carries
		        // it into the new contact.
		        contactForm.setPartnerId(partnerId.toString());
				DataMapper.object2Object(contactForm, contact);		  
		        ContactTypeInfo ctInfo = null;
				
			    // An empty type id leaves the contact without a type. A value that Integer cannot
			    // parse throws and is reported as the general save error.
			    if (!contactForm.getContactTypeId().equals("")) {
			        ctInfo = new ContactTypeInfo();
			        ctInfo.setContactTypeId(new Integer (contactForm.getContactTypeId()));
			        contact.setContactType(ctInfo);
			    }
        
                // create the contact
				contact = contactsUI.createContact(clientInfo, contact);		
				// The contact returned by createContact is copied back, so the form shows what was
				// stored, not what was typed.
				DataMapper.object2Object(contact, contactForm);
		
                // The type id and name are copied only when the saved contact has a type with an
                // id.
                if ((contact.getContactType() != null)
                    && (contact.getContactType().getContactTypeId() != null)) {

                        contactForm.setContactTypeId(contact.getContactType().getContactTypeId().toString());
                        contactForm.setContactTypeName(contact.getContactType().getContactTypeName());
                }
                
                // Remove the alert result list, as the Contact has been updated.
                session.removeAttribute("alertResultsList2");


			    contactForm.setMode("readonly");
            } // valErrors

        } // try
        catch (Exception e) {
            e.printStackTrace();
            errors.add("contact.error.general",
                    new ActionError("contact.error.save"));
            // After a failure the form stays editable, so the user can correct the input and
            // submit again.
            contactForm.setMode("readwrite");
            saveErrors(request, errors);
        }
		
		return mapping.findForward(forward);
	}
}
