/*
 * Runs a document search for the console. It optionally resends documents whose ids arrive in the
 * form, then turns the chosen package, protocol and process ids into names and versions on the
 * form. It then queries documents using ten user search fields and a paging window built from the
 * form. The results and the returned paging info go into the session as "docResultsList" and
 * "pagingInfo" for the "documents-view" page, which is returned even when a step throws.
 */
package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.process.ProtocolInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.DocumentSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.handlerSelection.HandlerSelectionUtil;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.ArrayList;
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

public final class DocumentSearchAction extends VCBaseAction implements DocumentConstants {

	public static final String copyright = "Licensed Material - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved.";

	String searchPartnerName;
	String searchDunsNbr;
	String searchIpAddress;

	public ActionForward vcPerform(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response,
			ClientInfo clientInfo)
			throws IOException, ServletException {
		try {
			// get session
			HttpSession session = request.getSession();
			ActionErrors userInfo = new ActionErrors();

			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(this.getClass(), 4, "---| DocumentSearchAction |---");
			logger.log(this.getClass(), 4, "vcPerform() begin.....");

			DocumentSearchForm docForm = (DocumentSearchForm) form;

			DocumentUI documentUI = new DocumentUI();

			RoutingObjectMgmtUI roMgmtUI = new RoutingObjectMgmtUI();
			RoutingObjectRefInfo roRefInfo = null;
			ProtocolInfo protocol = null;

			// Both attributes are removed before any work, so if a later step throws, the view
			// finds no results instead of those from an earlier search.
			session.removeAttribute("docResultsList");
			session.removeAttribute("pagingInfo");
			// A non-empty resendIds value triggers a resend, and the form value is blanked
			// straight away so the form no longer carries those ids afterwards.
			if (!"".equals(docForm.getResendIds())) {

				String resendIds = docForm.getResendIds();
				docForm.setResendIds("");

				documentUI.resendDoc(clientInfo, resendIds);
				// Ids are separated by ";". For example, "12;15" splits into two items and picks
				// the plural message key, while "12" alone picks the single-document key.
				List docIds = HandlerSelectionUtil.splitItems(resendIds, ";", true);
				if (docIds.size() > 1) {
					userInfo.add("documentsResend", new ActionError("documents.error.resend"));
					saveErrors(request, userInfo);
				} else {
					//else the message is for a single document
					userInfo.add("documentResend", new ActionError("document.error.resend"));
					saveErrors(request, userInfo);
				}

				// Add a resend warning
				userInfo.add("documentResendWarning", new ActionError("document.error.resend.warning"));
				// The same ActionErrors collection is saved again, so the request ends up holding
				// both the resend message and this warning.
				saveErrors(request, userInfo);

			}

			// Each of the three ids is parsed with new Integer, so a non-numeric value throws
			// NumberFormatException; the outer catch prints it and the session keeps no results. A
			// null or empty id blanks the matching name and version instead.
			if ((docForm.getPackageId() != null) && (!docForm.getPackageId().equals(""))) {
				roRefInfo = roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(docForm.getPackageId()));
				docForm.setPackageName(roRefInfo.getRoutingObjName());
				docForm.setPackageVersion(roRefInfo.getRoutingObjVer());
			} else {
				docForm.setPackageName("");
				docForm.setPackageVersion("");
			}
			if ((docForm.getProtocol() != null) && (!docForm.getProtocol().equals(""))) {
				roRefInfo = roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(docForm.getProtocol()));
				docForm.setProtocolName(roRefInfo.getRoutingObjName());
				docForm.setProtocolVersion(roRefInfo.getRoutingObjVer());
			} else {
				docForm.setProtocolName("");
				docForm.setProtocolVersion("");
			}
			if ((docForm.getProcessId() != null) && (!docForm.getProcessId().equals(""))) {
				roRefInfo = roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(docForm.getProcessId()));
				// For the process, the routing object code is stored rather than its name.
				docForm.setProcessCd(roRefInfo.getRoutingObjCd());
				docForm.setProcessVersion(roRefInfo.getRoutingObjVer());
			} else {
				docForm.setProcessCd("");
				docForm.setProcessVersion("");
			}

			// Positions 0 to 9 hold search fields 1 to 10 in order. Each value is trimmed, so
			// every getter must return non-null.
			List userFields = new ArrayList();
			userFields.add(0, docForm.getSearchField1().trim());
			userFields.add(1, docForm.getSearchField2().trim());
			userFields.add(2, docForm.getSearchField3().trim());
			userFields.add(3, docForm.getSearchField4().trim());
			userFields.add(4, docForm.getSearchField5().trim());
			userFields.add(5, docForm.getSearchField6().trim());
			userFields.add(6, docForm.getSearchField7().trim());
			userFields.add(7, docForm.getSearchField8().trim());
			userFields.add(8, docForm.getSearchField9().trim());
			userFields.add(9, docForm.getSearchField10().trim());

			PagingInfo pagingInfo = docForm.buildPagingInfo();
			ResultsList list = documentUI.getDocuments(clientInfo, pagingInfo, userFields);
			// The paging info returned with the results replaces the one sent, and that returned
			// object is what updatePagingInfo receives below.
			pagingInfo = list.pagingInfo;
			List results = list.results;

			//If the list does not have any results then
			//set the default hide attribute to show
			// otherwise set to hide
			if (list.results.size() == 0)
				docForm.setShowCriteria("show");
			else
				docForm.setShowCriteria("hide");

			pagingInfo = docForm.updatePagingInfo(pagingInfo);
			session.setAttribute("docResultsList", results);
			session.setAttribute("pagingInfo", pagingInfo);
			session.removeAttribute("fromEbmsViewer");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mapping.findForward("documents-view");
	}
}
