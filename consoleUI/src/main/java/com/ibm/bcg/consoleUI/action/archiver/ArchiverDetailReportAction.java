package com.ibm.bcg.consoleUI.action.archiver;

import com.ibm.bcg.consoleEJB.archiver.ArchiveCriteriaInfo;
import com.ibm.bcg.consoleEJB.archiver.ArchiverInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ArchiverUI;
import com.ibm.bcg.consoleUI.forms.ArchiverForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.bcg.shared.paging.SearchColInfo;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class displays the Archiver task detail report
 * 
 */

public class ArchiverDetailReportAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of IBM " + ", 5724-L68, 5724-L69. "
		+ " (C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government Users Restricted "
		+ "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping,
	 * org.apache.struts.action.ActionForm,
	 * javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse,
	 * com.ibm.bcg.shared.ClientInfo)
	 * 
	 */

	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
		HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
		final Logger logger = LoggerFactory.getLoggerInstance();
		String forward = "archiver-detail-report";

		try {
			HttpSession session = request.getSession();
			ArchiverForm archiverForm = (ArchiverForm) form;

			// remove any old attributes from session
			session.removeAttribute("pagingInfo");
			session.removeAttribute("tablesPagingInfo");
			session.removeAttribute("paramsList");

			PagingInfo pagingInfo = archiverForm.buildPagingInfo("TABLETYPE", "ASC");

			ArchiverInfo info = null;

			// request parameters override the values kept in the session
			String taskId = request.getParameter("taskId");
			if (taskId != null) {
				session.setAttribute("taskId", taskId);
			}

			String startedTS = request.getParameter("startedTS");
			if (startedTS != null) {
				session.setAttribute("startedTS", startedTS);
			}

			String completedTS = request.getParameter("completedTS");
			if (completedTS != null) {
				session.setAttribute("completedTS", completedTS);
			}

			String status = request.getParameter("status");
			if (status != null) {
				session.setAttribute("status", status);
			}

			ArchiverUI archiverUI = new ArchiverUI();
			ResultsList list = null;
			List tableList = null;

			taskId = (String) session.getAttribute("taskId");
			logger.log(getClass(), 4, "****   taskId is: " + taskId);
			// The taskId must be in the session and numeric. Otherwise this throws, the rest is
			// skipped and the same page is forwarded.
			int taskIdInt = (new Integer(taskId)).intValue();
			logger.log(getClass(), 4, "****   taskIdInt is: "
				+ taskIdInt);

			pagingInfo.pageSizeNbr = -1;
			pagingInfo.pageNbr = 1;
			SearchColInfo searchInfo = new SearchColInfo("p_TASKID", taskId);
			pagingInfo.searchCols[0] = searchInfo;
			searchInfo = new SearchColInfo("p_TYPEID", 1);
			pagingInfo.searchCols[1] = searchInfo;

			tableList = archiverUI.selectArchiverDetails(clientInfo, taskIdInt, pagingInfo);
			session.setAttribute("tableList", tableList);

			// A second paging info, sorted by CREATEDATE descending, drives both the settings and
			// criteria queries. It is the one later stored in the session.
			PagingInfo pagingInfo1 = archiverForm.buildDefaultPagingInfo("CREATEDATE", "DESC");
			searchInfo = new SearchColInfo("p_TASKID", taskId);
			pagingInfo1.searchCols[0] = searchInfo;

			info = archiverUI.selectArchiverTaskSettings(clientInfo, taskIdInt, pagingInfo1);

			if (info != null) {
				logger.log(getClass(), 4, "****   info is: " + info.toString());

				// map the object info to the form
				DataMapper.object2Object(info, archiverForm);
				// set the mode
				archiverForm.setMode("readonly");
			}

			list = null;
			java.util.List paramsList = null;
			// check if there are criteria defined for this task or not
			paramsList = archiverUI.selectArchiverParamsDetails(clientInfo, taskIdInt, pagingInfo1);
			logger.log(getClass(), 4, "****   paramsList size is: "
				+ (paramsList == null ? 0 : paramsList.size()));

			// if there are no criteria defined, show a single criterion
			// covering everything
			if (paramsList != null && paramsList.size() != 0) {
				session.removeAttribute("pagingInfo");
			} else {
				// The placeholder uses the same all -1 marker the save action treats as covering
				// everything. Totals are set to 1 so paging shows one page with one row.
				paramsList = new Vector();
				ArchiveCriteriaInfo criteriaInfo = new ArchiveCriteriaInfo();
				// set the partner, package, protocol and process to -1
				criteriaInfo.setFromPartnerId(new Integer(-1));
				criteriaInfo.setPackageId(-1);
				criteriaInfo.setProtocolID(-1);
				criteriaInfo.setProcessID(-1);
				paramsList.add(criteriaInfo);

				// also update the paging info here
				pagingInfo1.totalPagesNbr = 1;
				pagingInfo1.totalRowsNbr = 1;
			}

			// update the paging info
			pagingInfo1 = archiverForm.updatePagingInfo(pagingInfo1);
			session.setAttribute("pagingInfo", pagingInfo1);

			// save the criteria list to session
			session.setAttribute("paramsList", paramsList);
			archiverForm.setFromArchiver(true);

			archiverForm.setMode("readonly");

			boolean schedularFlag = true;

			// If any one of the values in the Schedule Summary (DayOfWeek,
			// DayOfMonth, HourOpt, MinuteOpt) is not empty, the schedule is
			// calendar based.
			if (!(archiverForm.getDayOfWeek().equals("")) || !(archiverForm.getDayOfMonth().equals(""))
				|| !(archiverForm.getHourOpt().equals("")) || !(archiverForm.getMinuteOpt().equals(""))) {
				archiverForm.setCalendarBased(schedularFlag);
				archiverForm.setIntervalBased(!schedularFlag);
			}

			// If DayOfMonth holds a specific day (not empty, 0 or *), the
			// custom recurrence pattern is selected instead of daily.
			if (!(archiverForm.getDayOfMonth().equals("")) && !(archiverForm.getDayOfMonth().equals("0"))
				&& !(archiverForm.getDayOfMonth().equals("*"))) {
				archiverForm.setCustom(schedularFlag);
				archiverForm.setDaily(!schedularFlag);
			}

			// If DayOfWeek holds a specific day (not empty, 0 or *) and the
			// pattern is not custom, the weekly recurrence pattern is selected
			// instead of daily.
			if (!(archiverForm.getDayOfWeek()).equals("") && !(archiverForm.getDayOfWeek()).equals("0")
				&& !(archiverForm.getDayOfWeek()).equals("*") && !archiverForm.isCustom()) {
				// isCustom is checked so a specific day of month takes precedence over day of
				// week.
				archiverForm.setWeekly(schedularFlag);
				archiverForm.setDaily(!schedularFlag);
			}
			logger.log(getClass(), 4, "****   added for 107193: archiverForm.getDayOfWeek()****"
				+ archiverForm.getDayOfWeek() + "****");
			logger.log(getClass(), 4,
				"****   added for 107193: archiverForm.getDayOfMonth()****"
					+ archiverForm.getDayOfMonth() + "****");
			logger.log(getClass(), 4, "****   added for 107193: archiverForm.getHourOpt()****"
				+ archiverForm.getHourOpt() + "****");
			logger.log(getClass(), 4,
				"****   added for 107193: archiverForm.getMinuteOpt()****"
					+ archiverForm.getMinuteOpt() + "****");

			// Trimming happens after logging, so the logged values show any surrounding spaces
			// between the asterisks.
			if (archiverForm.getHourOpt() != null) {
				archiverForm.setHourOpt((archiverForm.getHourOpt()).trim());
			}
			if (archiverForm.getMinuteOpt() != null) {
				archiverForm.setMinuteOpt((archiverForm.getMinuteOpt()).trim());
			}

			// copy the task timestamps and status from the session to the form
			request.setAttribute("ScheduleForm", archiverForm);
			archiverForm.setCreateDate((String) session.getAttribute("startedTS"));
			archiverForm.setCompletedTimestamp((String) session.getAttribute("completedTS"));
			// The status in the session must be a numeric string. A missing or non-numeric value
			// throws and goes to the catch.
			archiverForm.setArchiverStatus(new Integer((String) session.getAttribute("status")));
		} catch (Exception e) {
			logger.log(getClass(), 1,
				"An Exception occurred in ArchiverDetailReportAction: " + e);
			// The forward is unchanged on error, so the report renders with whatever was populated
			// before the failure.
			forward = "archiver-detail-report";
			e.printStackTrace();
		}
		return (mapping.findForward(forward));
	}
}
