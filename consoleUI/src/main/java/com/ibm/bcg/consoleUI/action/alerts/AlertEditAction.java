/*
 * Fills the alert form and the session's drop-down lists before the event or volume alert detail
 * page is shown, for both new and existing alerts. When resetFlg is true the form is reset to a
 * new volume alert, and the owner partner defaults to the logged-in partner. The alertType
 * parameter (1 event, 2 volume) decides which lists ActionLists loads and which detail page is
 * chosen. Outside create mode the stored definition is loaded through AlertDefUI and copied into
 * the form with DataMapper, and its volume schedule is shifted to the user's time zone with
 * AlertActionUtil. Any exception is printed and the request goes to alerts-module instead.
 */
package com.ibm.bcg.consoleUI.action.alerts;

import com.ibm.bcg.consoleEJB.alertDef.AlertDef;
import com.ibm.bcg.consoleEJB.alertDef.VolumeAlertDef;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.AlertDefUI;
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

/**
 * Prepares the alert form for creating or editing an event or volume alert.
 */
public final class AlertEditAction extends VCBaseAction
{

	public final static String copyright =
		"Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. " +
		"(C) Copyright Acme Systems 2001,2003 - All Rights Reserved. " +
		"US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP " +
		"Schedule Contract with Acme Systems.";

	/**
	 * Construct action.
	 */
	public AlertEditAction()
	{
	}

	@Override
	public ActionForward vcPerform(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response,
			ClientInfo clientInfo)
			throws IOException, ServletException
	{

		AlertForm alertForm = (AlertForm)form;
		HttpSession session = request.getSession();
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "vcPerform() begin......");
		Integer inAlertType = null;
		Integer alertId = null;
		AlertDef alert = null;
		// Stays alerts-module unless the try block reaches its end, because any exception skips
		// the reassignment from getForwardTarget.
		String forwardTarget = "alerts-module";

		try
		{
			AlertDefUI alertUI = new AlertDefUI();

			// getResetFlg is dereferenced without a null check, so the form must hold a non-null
			// value; a reset starts a fresh volume alert ("2") in create mode.
			if (alertForm.getResetFlg().equalsIgnoreCase("true"))
			{
				logger.log(this.getClass(),
					         4,
									 "**************   Resetting form.......");
				alertForm.reset();
				alertForm.setMode("create");
				alertForm.setAlertType("2");
			}
			//if this is the very first time to hit the alert page,
			//the AlertOwnerPartnerId will be empty
			//so set it to the logged in user's partner
			if ((alertForm.getAlertOwnerPartnerId() == null)
					|| (alertForm.getAlertOwnerPartnerId().equals("")))
			{
				alertForm.setAlertOwnerPartnerId(clientInfo.getPartnerId()
						.toString());
			}

			// In create mode the id is blanked, and an empty volume type or enabled flag gets the
			// default 1 or true; values already on the form are kept.
			if (alertForm.getMode().equals("create"))
			{
				alertForm.setAlertDefId("");
				if (alertForm.getVolumeType().equals(""))
					alertForm.setVolumeType("1");
				if (alertForm.getEnabledFlg().equals(""))
					alertForm.setEnabledFlg("true");
			}

			// determine the alert type in edit mode: "2" for volume,"1" for event
			if (request.getParameter("alertType") == null)
			{
				throw new Exception("No AlertType or alertId supplied!");
			}

			// Values other than 1 and 2 load no lists; in create mode such a value reaches
			// getForwardTarget, which returns an empty name.
			inAlertType = new Integer(request.getParameter("alertType"));

			if (inAlertType.intValue() == 2)
			{
				// if it's a volume alert, we also need a list of packages
				ActionLists.getPackages(clientInfo, session);
				// Protocols are listed for the form's selected package and processes for its
				// selected protocol, so these lists follow the form's current selections.
				ActionLists.getProtocols(clientInfo, session,
				                         alertForm.getPackageId());
				ActionLists.getProcesses(clientInfo, session,
				                         alertForm.getProtocol());

			}

			if (inAlertType.intValue() == 1)
			{
				// if it's a event alert, we also need a list of severity
				ActionLists.getEventSeverityList(clientInfo, session);
				// and a list of event ids
				if (alertForm.getSeverity().equals(""))
					ActionLists.getEventCodeList(clientInfo, session, true);
				else
					ActionLists.getEventCodeBySeverityList(clientInfo, session
							, Integer.parseInt(alertForm.getSeverity()), true);

			}

			// Every mode other than create loads the stored alert by the alertDefId parameter.
			if (!alertForm.getMode().equals("create"))
			{
				alertId = new Integer(request.getParameter("alertDefId"));

				// With a type other than 1 or 2, alert stays null and the first access to it below
				// throws, which sends the request to alerts-module.
				switch (inAlertType.intValue())
				{
					case 1:
					{
						alert = alertUI.getEventAlertDef(clientInfo, alertId);
						break;
					}
					case 2:
					{
						alert = alertUI.getVolumeAlertDef(clientInfo, alertId);
						break;
					}
				}

				// In readwrite mode the form keeps what the user entered; in any other non-create
				// mode the day fields are blanked before DataMapper copies the stored alert's
				// values onto the form.
				if (!alertForm.getMode().equals("readwrite"))
				{
					//map bean object to action form
					//reset daysOfMonth and daysOfweek
					alertForm.setDaysOfMonth("");
					alertForm.setDaysOfWeek("");
					DataMapper.object2Object(alert, alertForm);
				}

				if (alert.getTriggerPartnerName() == null)
					alertForm.setTriggerPartnerName("");


				// Only volume alerts have a schedule here; the cast relies on type 2 having loaded
				// a VolumeAlertDef.
				if(alert.getAlertType()==2){
					VolumeAlertDef volAlert = (VolumeAlertDef)alert;
					//Adjust daysofweek and daysofmth among timezones
					int offset=0;
					// The unshifted start and end times are saved only while the unchanged start
					// time is empty, so a later pass keeps the first values rather than an already
					// shifted time.
					if(alertForm.getUnChangedStartTime().equals("")){
						alertForm.setUnChangedStartTime(alertForm.getStartTime());
						alertForm.setUnChangedEndTime(alertForm.getEndTime());
					}

					if(!alertForm.getStartTime().equals("")){
						// The shown time is recomputed from the stored alert's start time, not the
						// form value, and the offset from that conversion is kept for the day
						// lists; with no start time the offset stays 0 and the days are not
						// shifted.
						alertForm.setStartTime(
							AlertActionUtil.getAdjustedTime(clientInfo,volAlert.getStartTime()));

						alertForm.setStartTimeDisplay(
							AlertActionUtil.formatTime(clientInfo, alertForm.getStartTime()));
						offset = AlertActionUtil.getOffset(clientInfo, volAlert.getStartTime());
					}

					if(!alertForm.getEndTime().equals("")){
						alertForm.setEndTime(
							AlertActionUtil.getAdjustedTime(clientInfo, volAlert.getEndTime()));
						 alertForm.setEndTimeDisplay(
							AlertActionUtil.formatTime(clientInfo, alertForm.getEndTime()));
					}

					String daysOfWeek;
					//Adjust DaysOfWeek
					if(volAlert.getDaysOfWeek()!=null
						&& !volAlert.getDaysOfWeek().equals("")){
						// applyOffset gets the offset, the frequency type and a range of 7 for
						// weekdays; the shifted string becomes the form value, and getWeekdayStr
						// turns it into a label in the user's locale.
						daysOfWeek = AlertActionUtil.applyOffset(volAlert.getDaysOfWeek(),
							volAlert.getFrequencyType(),offset,7);
						alertForm.setWeekdaysStr(
							AlertActionUtil.getWeekdayStr(daysOfWeek,
							volAlert.getFrequencyType(), clientInfo.getLocale()));
						alertForm.setDaysOfWeek(daysOfWeek);
					}

					String daysOfMonth;
					//Adjust DaysOfMonth
					if(volAlert.getDaysOfMonth()!=null
						&& !volAlert.getDaysOfMonth().equals("")){
						// Month days use the same offset with a range of 31, and their label is
						// built without a locale.
						daysOfMonth = AlertActionUtil.applyOffset(volAlert.getDaysOfMonth(),
							volAlert.getFrequencyType(),offset,31);
						alertForm.setMonthdayStr(AlertActionUtil.getMonthdayStr(
							daysOfMonth, volAlert.getFrequencyType()));
						alertForm.setDaysOfMonth(daysOfMonth);
					}

				}

				// map AlertNotifictionObject to action form
				DataMapper.object2Object(alert.getAlertNotification(),
						alertForm);

				// any delivery mode other than 1 is shown as mode 5
				if(alert.getAlertNotification().getDeliveryMode()
						!= 1)
					alertForm.setDeliveryMode("5");

				// A batch count of 0 is shown as an empty field.
				if (alert.getAlertNotification().getBatchCount().intValue() == 0)
					alertForm.setBatchCount("");

				// The subscriber list is built only when the session has none, so a list already
				// stored there is kept.
				if (session.getAttribute("alertSubscribers") == null)
					session.setAttribute("alertSubscribers",
						AlertActionUtil.getContactNameIdList(alert
						.getAlertNotification().getSubscriberList()));

				// determine if it's editable
				if (alertForm.getMode().equals("create")
						|| alert.getAlertOwnerPartnerId()
						.intValue()== clientInfo.getPartnerId()
						.intValue()
						|| clientInfo.getRole().equals("Hub Provider"))
					alertForm.setCanEdit("true");

				// Keeps the name as loaded, before the user edits it.
				alertForm.setPrevAlertName(alertForm.getAlertName());
			}
			// determine where to go finally.
			forwardTarget = getForwardTarget(inAlertType);
			//debug
			logger.log(this.getClass(),
			           4,
			           "alertForm() = " +alertForm.getStartTime());
			logger.log(this.getClass(),
			           4,
			           "alertForm.getUnChangedStartTime() = " +alertForm.getUnChangedStartTime());
			logger.log(this.getClass(),
			           4,
			           "alertForm.getUnChangedEndTime() = " +alertForm.getUnChangedEndTime());

		}
		catch (Exception e)
		{
			e.printStackTrace();

		}

		return mapping.findForward(forwardTarget);
	}

	/**
	 * decide where to forward to by the alert type
	 */
	private String getForwardTarget(int alertType)
	{
		// Maps 1 to event-alert-detail and 2 to volume-alert-detail; any other type returns the
		// empty string.
		String forwardTarget = "";
		switch (alertType)
		{
			case 1:
				forwardTarget = "event-alert-detail";
				break;
			case 2:
				forwardTarget = "volume-alert-detail";
				break;
		}

		return forwardTarget;
	}
}
