/*
 * Prepares the volume summary search page by loading the lookup lists it needs into the session.
 * Protocols are narrowed by the chosen package, processes by the chosen protocol, and channel
 * partners by the client's own partner id. The form is reset when its mode is "reset", and the
 * request is forwarded to "volume-summary".
 */
package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleEJB.report.ReportConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ReportsUI;
import com.ibm.bcg.consoleUI.forms.VolumeSummaryForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class VolumeSummaryAction extends VCBaseAction implements
		ReportConstants {
	public static final String copyright = "Licensed Material - Property of Example Corp , "
			+ "5724-E75, 5724-E87. "
			+ "(C) Copyright Example Corp. 2001,2003 - "
			+ "All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Example Corp.";

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {

		try {
			HttpSession session = request.getSession();
			VolumeSummaryForm vsForm = (VolumeSummaryForm) form;
			new ReportsUI();

			ActionLists.getHubOwner(clientInfo, session);
			ActionLists.getPartnerList(clientInfo, session);
			ActionLists.getSearchForList(clientInfo, session);
			ActionLists.getPageSizeList(clientInfo, session);
			ActionLists.getSortReportByList(clientInfo, session);
			ActionLists.getPackages(clientInfo, session);
			ActionLists.getProtocols(clientInfo, session, vsForm
					.getPackageId());
			ActionLists.getProcesses(clientInfo, session, vsForm
					.getProtocol());
			ActionLists.getChannelEnableList(clientInfo, session);
			ActionLists.getChannelPartners(clientInfo, session, clientInfo
					.getPartnerId());
			ActionLists.getDestinationTypeList(clientInfo, session);

			// The reset runs after the lists load, so the list lookups use the form values the
			// request arrived with.
			if (vsForm.getMode().equals("reset")) {
				vsForm.reset();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return (mapping.findForward("volume-summary"));
	}

}
