/*
 * Handles a request to delete one alert definition and then rebuilds the first page of the alert
 * list for the alerts module. The id comes from the alertDefId request parameter and is deleted
 * through AlertDefUI. The old list and paging data are then dropped from the session, page 1 is
 * fetched with the search form's paging settings, and the new results and paging info are stored
 * back under the same session keys. Any failure, including a missing id, is only printed, and the
 * forward is always alerts-module.
 */
package com.ibm.bcg.consoleUI.action.alerts;

import com.ibm.bcg.consoleEJB.alertDef.AlertDef;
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

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Deletes an alert and reloads the first page of the alert list.
 */
public final class AlertDeleteAction extends VCBaseAction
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
	public AlertDeleteAction()
	{
	}

	/**
	 * Whether the session list changes after a failure depends on where it failed: if the id check
	 * or the delete fails, the old list stays; if the search fails, the list is already removed.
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

			// Null and empty are both rejected here; a non-numeric value instead fails in the
			// Integer constructor below with NumberFormatException, which the same catch absorbs.
			if ((request.getParameter("alertDefId") == null)
					|| (request.getParameter("alertDefId").equals("")))
			{
				throw new Exception("No AlertType or alertId supplied!");
			}

			Integer alertId = new Integer(request.getParameter("alertDefId"));

			alertUI.deleteAlertDef(clientInfo, alertId);
			// search List of Alerts for the initial page
			session.removeAttribute("alertResultsList");
			// If getAlerts below throws, these keys stay removed, so the page is not given a
			// stored list that still holds the deleted alert.
			session.removeAttribute("pagingInfo");
			PagingInfo pagingInfo = alSearchForm.buildPagingInfo();
			// Setting both the page and the jump page to 1 makes the reload start at the first
			// page, whatever page the form held before.
			pagingInfo.setJumpPageNbr(1);
			pagingInfo.setPageNbr(1);
			ResultsList list = alertUI.getAlerts(clientInfo, pagingInfo);
			// The paging info returned with the results replaces the one that was sent, so later
			// steps use what the search reported.
			pagingInfo = list.pagingInfo;
			List results = list.results;
			// An empty result makes the search criteria visible again.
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
			// Errors are printed only and no ActionErrors are saved, so the user reaches the
			// alerts page without a message.
			e.printStackTrace();
		}

		return mapping.findForward("alerts-module");
	}

}
