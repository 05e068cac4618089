/*
 * Refreshes the contact name/id list for the partner picked on the alert notify page and forwards
 * back to "alert-notify". It also sets the form's add-contact flag to show whether that partner is
 * the logged-in client's own. Any failure is logged and printed, and the page is still returned.
 */
package com.ibm.bcg.consoleUI.action.alerts;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.AlertForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class AlertUpdateContactListAction extends VCBaseAction {

  	public static final String copyright = "Licensed Material - Property of Example Vendor. All Rights Reserved.";


	@Override
	public ActionForward vcPerform(
		   	ActionMapping mapping,
		   	ActionForm form,
		   	HttpServletRequest request,
		   	HttpServletResponse response,
		   	ClientInfo clientInfo) throws IOException, ServletException
  	{
 	  	AlertForm alertForm = (AlertForm)form;
        HttpSession session = request.getSession();
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "vcPerform() begin......" );

		try
		{
			// An empty or non-numeric partner id throws here and goes to the catch, so neither the
			// contact list nor the flag is changed.
			Integer partnerId = new Integer(alertForm.getContactListPartnerId());
			logger.log(this.getClass(), 4, "*********triggerPartnerId: " + partnerId.toString() );

			// ActionLists receives the session with the partner id to build that partner's contact
			// list.
			ActionLists.getContactNameIdList(clientInfo, session, partnerId);

			// Comparing intValue avoids Integer identity: if the client's partner is 12, choosing
			// 12 gives "true" and choosing 30 gives "false".
			if( partnerId.intValue() == clientInfo.getPartnerId().intValue()  )
			{
				alertForm.setAddContactFlg("true");
			}
			else
			{
				alertForm.setAddContactFlg("false");
			}
		}
		catch( Exception e )
		{
			logger.log(this.getClass(), 1, e );
			e.printStackTrace();
		}
		return( mapping.findForward("alert-notify") );
	}
}
