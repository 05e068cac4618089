package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleEJB.report.ReportConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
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

/**
 * This action initializes the fields and lists; then forwards to display the
 * volume-summary-criteria page.
 *
 */
public class VolumeSummaryInitAction extends VCBaseAction implements ReportConstants {

/**
	 * Process the specified HTTP request, and create the corresponding HTTP response (or forward to another web component that
	 * will create it).
	 * Return an <code>ActionForward</code> instance describing where and how control should be forwarded,
	 * or <code>null</code> if the response has already been completed.
	 *
	 * @param mapping The ActionMapping used to select this instance.
	 * @param form The ActionForm bean for this request (if any).
	 * @param request The HttpServletRequest for this request.
	 * @param response The HttpServletResponse for this request.
	 * @param clientInfo The ClientInfo for this request.
	 *
	 * @exception IOException
	 * @exception ServletException
	 */
	@Override
	protected ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
        ClientInfo clientInfo)
		throws IOException, ServletException {

		// Any failure is only printed. The forward still happens, and lists after the failing call
		// are not loaded into the session.
		try {
			HttpSession session = request.getSession();
            VolumeSummaryForm vsForm = (VolumeSummaryForm)form;

			ActionLists.getHubOwner(clientInfo, session);
			ActionLists.getPartnerList(clientInfo, session);
			ActionLists.getSearchForList(clientInfo, session);
			ActionLists.getPageSizeList(clientInfo, session);
			ActionLists.getSortReportByList(clientInfo, session);
			ActionLists.getPackages(clientInfo, session);
            // Protocols depend on the form's package id and processes depend on its protocol, so
            // both lookups read the form before reset() runs.
            ActionLists.getProtocols(clientInfo, session, vsForm.getPackageId());
            ActionLists.getProcesses(clientInfo, session, vsForm.getProtocol());

			ActionLists.getChannelEnableList(clientInfo, session);
			ActionLists.getChannelPartners(clientInfo, session, clientInfo.getPartnerId());

			ActionLists.getDestinationTypeList(clientInfo, session);

			ActionLists.getFromTimeDropdownList(clientInfo, session);
			ActionLists.getToTimeDropdownList(clientInfo, session);

			// reset() comes last so the lookups above still see the values submitted with the
			// form.
			vsForm.reset();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return mapping.findForward("volume-summary");
	}
}
