package com.ibm.bcg.consoleUI.action.alerts;

import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ContactsUI;
import com.ibm.bcg.consoleUI.forms.AlertForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Adds the contacts posted as "partnerContacts" to the session list "alertSubscribers", skipping
 * any already in it, then forwards to "alert-notify".
 */
public final class AlertSubscribeAction extends VCBaseAction
{
  	public static final String copyright = "Licensed Material - Property of Example Vendor. All Rights Reserved.";


	@Override
	public ActionForward vcPerform( ActionMapping mapping,
		   					ActionForm form,
		   					HttpServletRequest request,
		   					HttpServletResponse response,
		   					ClientInfo clientInfo
		   					) throws IOException, ServletException
  	{
	  	AlertForm alertForm = (AlertForm)form;
        HttpSession session = request.getSession();
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "vcPerform() begin......" );
		List tempList = null;
		Integer contactId = null;
		ActionErrors errors = new ActionErrors();

		try
		{
			logger.log(this.getClass(), 4, "alertForm() = " + alertForm.getStartTime());
			logger.log(this.getClass(), 4, "alertForm.getUnChangedStartTime() = " + alertForm.getUnChangedStartTime());
			logger.log(this.getClass(), 4, "alertForm.getUnChangedEndTime() = " + alertForm.getUnChangedEndTime());
			ContactInfo contact = null;
			ContactsUI contactsUI = new ContactsUI();
			// The list is changed in place, so it must already be in the session when any contact
			// is posted.
			tempList = (List)session.getAttribute("alertSubscribers");
		   String[] partnerContacts = request.getParameterValues("partnerContacts");

		   if(partnerContacts != null)
		   {
			   for (int i=0; i< partnerContacts.length; i++)
			   {
				  // Each value must be a decimal integer. A non-numeric value throws
				  // NumberFormatException, which is caught below and passed on.
				  contactId = new Integer(partnerContacts[i]);
				  // The id check keeps each contact in the list at most once even if it is posted
				  // twice.
				  if(!this.isSubscribed(contactId, tempList))
				  {
					  contact = contactsUI.getContact(clientInfo, contactId);
					  tempList.add(AlertActionUtil.createContactNameIdAssoc(contact));
				  }
			   }
			   session.setAttribute("alertSubscribers", tempList);
		   }
		}	catch (Exception e)
		{
			logger.log(this.getClass(), 1, "vcPerform() failed to add alert subscribers: " + e);
			throw new ServletException(e);
		}
		return( mapping.findForward("alert-notify") );
	}
  /** indicates if the contactid passed in exists in the alertSubscribers  nameidassoc list **/
  private boolean isSubscribed(Integer contactId, List contactList)
  {
		boolean isSubscribed = false;
		NameIdAssoc nid = null;
		for(int i =0; i<contactList.size(); i++)
		{
			nid = (NameIdAssoc)contactList.get(i);
			if(nid.id.equals(contactId.toString()))
				isSubscribed = true;
		}
		return isSubscribed;
  }
}
