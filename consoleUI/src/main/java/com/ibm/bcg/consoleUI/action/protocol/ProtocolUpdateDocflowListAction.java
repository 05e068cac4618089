/*
 * Loads the document flows for the protocol that a chosen family belongs to and stores them in the
 * session as "docFlowsForFamily" for the family choice page. The lookup chain is the request's
 * family id, then the family, then its protocol id, then ProtocolActionUtility.getDocFlows. On any
 * failure the error is logged and the session attribute keeps its previous value, but the forward
 * is still returned.
 */
package com.ibm.bcg.consoleUI.action.protocol;

import com.ibm.bcg.consoleEJB.protocol.ProtocolFamilyInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProtocolUI;
import com.ibm.bcg.consoleUI.forms.ProtocolFamDetailsForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProtocolUpdateDocflowListAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(getClass(), 4,
				"---| ProtocolUpdateDocflowListAction |---");
		logger.log(getClass(), 4, "vcPerform() begin......");
		
		HttpSession session = request.getSession();
		ProtocolFamDetailsForm pfdf = (ProtocolFamDetailsForm) form;

		try {
			ProtocolUI pui = new ProtocolUI();
			// A missing or non-numeric "targetFamilyId" throws NumberFormatException here and
			// skips the lookup.
			Integer familyId = new Integer(request.getParameter("targetFamilyId")); 
			ProtocolFamilyInfo pfi = pui.getFamily(clientInfo, familyId);
			ProtocolActionUtility pau = new ProtocolActionUtility();
			Map flowMap = pau.getDocFlows(clientInfo, pfi.getProtocolId());
			// This replaces any flow map stored for a previously chosen family.
			session.setAttribute("docFlowsForFamily", flowMap);
		} catch (Exception e) {
			logger.log(getClass(), 1, "vcPerform caught: "
					+ e.toString());
			e.printStackTrace();
		}

		// we return to the family choice page
		return mapping.findForward("protocol-xml-fam-choose");
	}
}
