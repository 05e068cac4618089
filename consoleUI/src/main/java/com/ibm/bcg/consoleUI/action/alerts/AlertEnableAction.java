/*
 * Switches one alert on or off and then reloads the alert list shown in the alerts module. The
 * alert is read through AlertDefUI by type and id, and its enabled flag is set from the
 * enableStatus parameter. It is then written back with the save call that matches its type. The
 * list is searched again with the form's own paging settings, and the results and paging info
 * replace the session's copies.
 */
package com.ibm.bcg.consoleUI.action.alerts;

import com.ibm.bcg.consoleEJB.alertDef.AlertDef;
import com.ibm.bcg.consoleEJB.alertDef.EventAlertDef;
import com.ibm.bcg.consoleEJB.alertDef.VolumeAlertDef;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.AlertDefUI;
import com.ibm.bcg.consoleUI.forms.AlertSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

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

/**
 * Enables or disables an alert and reloads the alert list.
 */
public final class AlertEnableAction extends VCBaseAction
{

	public static final String copyright =
		"Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. " +
		"(C) Copyright Acme Systems 2001,2003 - All Rights Reserved. " +
		"US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP " +
		"Schedule Contract with Acme Systems.";

	/**
	 * Construct action.
	 */
	public AlertEnableAction()
	{
	}

	/**
	 * Sets the enabled flag of one event or volume alert from the enableStatus parameter, saves
	 * it, and reloads the alert list into the session. An exception is printed and shown on the
	 * page as the general failure message, and the forward is always "alerts-module".
	 */
	@Override
	public ActionForward vcPerform(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response,
			ClientInfo clientInfo)
			throws IOException, ServletException
	{

		AlertSearchForm alSearchForm = (AlertSearchForm)form;
		HttpSession session = request.getSession();
		Logger logger = LoggerFactory.getLoggerInstance();
		AlertDef alert = null;
		logger.log(this.getClass(), 4, "vcPerform() begin......");

		try
		{
			AlertDefUI alertUI = new AlertDefUI();

			// Type and id must both be present and non-empty; a non-numeric value fails in the
			// Integer constructors below instead and reaches the same catch.
			if ((request.getParameter("alertType") == null)
					|| (request.getParameter("alertType").equals(""))
					|| (request.getParameter("alertDefId") == null)
					|| (request.getParameter("alertDefId").equals("")))
			{
				throw new Exception("No AlertType or alertId supplied!");
			}

			Integer inAlertType = new Integer(request.getParameter(
					"alertType"));
			Integer alertId = new Integer(request.getParameter("alertDefId"));
			// Only the value true, in any letter case, enables the alert and anything else
			// disables it; a missing enableStatus parameter throws here.
			boolean status = request.getParameter("enableStatus")
					.equalsIgnoreCase("true");

			// A type other than 1 or 2 changes no alert, but the list is still reloaded below.
			switch (inAlertType.intValue())
			{
				case 1:
				{
					alert = alertUI.getEventAlertDef(clientInfo, alertId);
					alert.setEnabledFlg(status);
					alertUI.setEventAlert(clientInfo, (EventAlertDef)alert);
					break;
				}
				case 2:
				{
					alert = alertUI.getVolumeAlertDef(clientInfo, alertId);
					alert.setEnabledFlg(status);
					alertUI.setVolumeAlert(clientInfo, (VolumeAlertDef)alert);
					break;
				}
			}

			// search List of Alerts for the initial page
			session.removeAttribute("alertResultsList");
			session.removeAttribute("pagingInfo");
			// Unlike the delete action, the page number is not reset here, so the list reloads at
			// the page the form held.
			PagingInfo pagingInfo = alSearchForm.buildPagingInfo();
			ResultsList list = alertUI.getAlerts(clientInfo, pagingInfo);
			pagingInfo = list.pagingInfo;
			List results = list.results;
			if (results.size() == 0)
			{
				//no alerts found
				alSearchForm.setShowCriteria("show");
			}
			// set the current page number and jump page number
			pagingInfo = alSearchForm.updatePagingInfo(pagingInfo);
			logger.log(this.getClass(),
			           4,
								"putting the alerResultsList in the session......");
			session.setAttribute("alertResultsList", results);
			session.setAttribute("pagingInfo", pagingInfo);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The message argument is e.toString(), so the user sees the exception class name
			// followed by its message.
			ActionErrors errors = new ActionErrors();
			errors.add("error.label.message", new ActionError("error.label.message", e.toString()));
			saveErrors(request, errors);
		}

		return mapping.findForward("alerts-module");
	}
}
