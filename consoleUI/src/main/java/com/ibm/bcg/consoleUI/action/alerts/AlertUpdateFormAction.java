/*
 * Prepares the event alert detail form for the alert type named by the "alertType" request
 * parameter. It stores the type on the form and loads the severity list into the session through
 * ActionLists. It then loads either every event code or only the codes for the severity chosen on
 * the form. Any failure is printed and the detail page is still shown.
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

public final class AlertUpdateFormAction extends VCBaseAction
{
	public static final String copyright = "Licensed Material - Property of Example Vendor. All Rights Reserved.";

	@Override
	public ActionForward vcPerform(	ActionMapping mapping,
		   									ActionForm form,
		   									HttpServletRequest request,
		   									HttpServletResponse response,
		   									ClientInfo clientInfo )  throws IOException, ServletException
	{
		AlertForm alertForm 			= (AlertForm)form;
		HttpSession session 			= request.getSession();
		Logger logger 			= LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "vcPerform() begin......" );

		Integer inAlertType  = null;

		try
		{

			// A missing alertType is turned into an exception, so control jumps to the catch with
			// no lists loaded and the form's type unchanged.
			if( request.getParameter("alertType") == null )
			{
				throw new Exception( "No AlertType supplied!" );
			}

			alertForm.setAlertType(request.getParameter("alertType"));

			// The raw string is already set on the form, so a non-numeric type stays on the form
			// even though parsing it here throws.
			inAlertType = new Integer(request.getParameter("alertType"));
			logger.log(this.getClass(), 4, alertForm.toString());

			// Lookup which ui event codes to display

			ActionLists.getEventSeverityList(clientInfo, session);
			// An empty severity loads the full code list; otherwise the severity text is parsed,
			// so "3" loads only the codes for severity 3, and a non-numeric value throws before
			// any code list loads.
			if( alertForm.getSeverity().equals("") )
			{
				ActionLists.getEventCodeList(clientInfo, session, true);
			}
			else
			{
				ActionLists.getEventCodeBySeverityList( clientInfo, session, Integer.parseInt( alertForm.getSeverity() ), true );
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The forward is the same whether or not the try block finished.
		return mapping.findForward("event-alert-detail");
	}
}
