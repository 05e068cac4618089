/*
 * Prepares the document search screen. It fills the session with the option lists the screen's
 * drop-downs need through ActionLists, clears earlier search results and paging, resets the
 * DocumentSearchForm, and forwards to the documents view. The protocol list depends on the form's
 * package id and the process list on its protocol, so both calls read the form before it is reset.
 * Any exception is printed, and the view is still returned.
 */
package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.forms.DocumentSearchForm;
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
 * Struts Action class for Document Search Screen
 *
 */

public final class DocumentInitAction extends VCBaseAction implements DocumentConstants {

	public static final String copyright =
		"Licensed Material - Property of Example Vendor , " +
		"5724-E75, 5724-E87. " +
		"(C) Copyright Example Vendor 2001,2003 - All Rights "+
		"Reserved. "+
		"US Government Users Restricted Rights - Use, duplication or"+
		" disclosure restricted by"+
		" GSA ADP Schedule Contract with Example Vendor.";
	/**
	 * Struts keeps one Action instance per mapping, so fields like these are shared by every
	 * request this action handles.
	 */
	String searchPartnerName;
	String searchDunsNbr;
	String searchIpAddress;

	@Override
	public ActionForward vcPerform(ActionMapping mapping,
		ActionForm   form,
		HttpServletRequest   request,
		HttpServletResponse  response,
		ClientInfo cLInfo)
		throws IOException, ServletException {

		try {

			HttpSession session = request.getSession();

			DocumentSearchForm dForm= (DocumentSearchForm) form;
			DocumentUI dUI = new DocumentUI();

			//Set values in the session so that the drop down lists are displayed correctly.
			ActionLists.getPartnerList (cLInfo, session);
			ActionLists.getSearchForList (cLInfo, session);
			ActionLists.getPackages (cLInfo, session);
			// Reads the package id still on the form; because reset() runs later, the protocol
			// list reflects the previous selection.
			ActionLists.getProtocols (cLInfo, session, dForm.getPackageId());
			ActionLists.getProcesses (cLInfo, session, dForm.getProtocol());
			ActionLists.getPageSizeList (cLInfo, session);
			ActionLists.getSortDocsByList (cLInfo, session);
			ActionLists.getSortDirList (cLInfo, session);
			ActionLists.getDocumentStatusList(cLInfo, session);
			ActionLists.getHubOwner(cLInfo,session);
			// Channel partners are looked up for the logged-in client's own partner id.
			ActionLists.getChannelPartners (cLInfo, session, cLInfo.getPartnerId());
            ActionLists.getDestinationTypeList(cLInfo, session);

			// Removing the old results and paging keeps the screen from showing a previous search.
			session.removeAttribute("docResultsList");
			session.removeAttribute("pagingInfo");

			//Reset all fields on form, so that stale values are not displayed.
			dForm.reset();
			
			// Set after reset() so these values are not cleared by it: an empty mode and
			// showCriteria "show".
			dForm.setMode("");
			dForm.setShowCriteria("show");
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return mapping.findForward("documents-view");
	}

}
