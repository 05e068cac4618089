/*
 * Prepares the validation view for one document. Given an activityId parameter, it loads the
 * document, copies its fields onto the form, resolves the channel status, and stores the
 * document's validation errors in the session as "validationErrorsList". It always forwards to
 * "document-validation-view", and exceptions are only printed.
 */
package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.forms.DocumentForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class DocumentValidationAction extends VCBaseAction implements DocumentConstants {

	public static final String copyright = "Licensed Material - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved.";

	public ActionForward vcPerform(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response,
			ClientInfo clientInfo)
			throws IOException, ServletException {
		try {
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(this.getClass(), 4, "---| DocumentValidationAction |---");
			logger.log(this.getClass(), 4, "vcPerform() begin.....");

			HttpSession session = request.getSession();
			DocumentUI documentUI = new DocumentUI();
			DocumentForm docForm = (DocumentForm) form;

			// Without an activityId nothing is loaded, and any "validationErrorsList" left in the
			// session by an earlier request stays in place.
			if (request.getParameter("activityId") != null) {
				String activityId = request.getParameter("activityId");
				DocumentInfo info = documentUI.getDocument(clientInfo, activityId);
				DataMapper.object2Object(info, docForm);
				// This is set after the generic field copy, so the looked-up channel status is
				// what the form ends up holding.
				docForm.setChannelStatus(ActionLists.getChannelStatus(clientInfo, session, info.getChannelStatusId()));
				List results = documentUI.getDocumentErrors(clientInfo, activityId);
				session.setAttribute("validationErrorsList", results);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mapping.findForward("document-validation-view");
	}
}
