/*
 * Removes contacts from the "alertSubscribers" session list of NameIdAssoc entries, then forwards
 * to "alert-notify". The contacts to remove come from the multi-valued "subscribedContacts"
 * request parameter. The list is edited in place and stored again under the same session key.
 */
package com.ibm.bcg.consoleUI.action.alerts;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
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

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class AlertUnSubscribeAction extends VCBaseAction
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

		// The form's start time and its unchanged start and end times are only logged for tracing
		// and play no part in the removal.
		this.logger.log(this.getClass(), 4, "alertForm() = " + alertForm.getStartTime());
		this.logger.log(this.getClass(), 4, "alertForm.getUnChangedStartTime() = " + alertForm.getUnChangedStartTime());
		this.logger.log(this.getClass(), 4, "alertForm.getUnChangedEndTime() = " + alertForm.getUnChangedEndTime());

        HttpSession session = request.getSession();
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "vcPerform() begin......" );

	   	// This is the same list object held in the session, so each removal changes the session
	   	// copy at once.
	   	List tempList = (List)session.getAttribute("alertSubscribers");
	    String[] subscribedContacts = request.getParameterValues("subscribedContacts");
		Integer contactId = null;
		NameIdAssoc nid = null;
	    if(subscribedContacts != null)
	    {
		   for (int i=0; i< subscribedContacts.length; i++)
		   {
			  // A non-numeric value throws NumberFormatException, which this method does not
			  // catch.
			  contactId = new Integer(subscribedContacts[i]);
			  for(int j=0; j< tempList.size(); j++)
			  {
				  nid = (NameIdAssoc)tempList.get(j);
				  // Ids match by their canonical decimal text: a posted "007" parses to 7, becomes
				  // "7", and removes the entry whose id is "7".
				  if((nid.id).equals(contactId.toString()))
				  {
					// remove it from the list
					 tempList.remove(j);
				  }
			  }
		   }

		   // The list is written back only when at least one contact was posted; with no parameter
		   // the session is left untouched.
		   session.setAttribute("alertSubscribers", tempList);
	    }
		return( mapping.findForward("alert-notify") );
	}
}
