/*
 * Moves one XML format to another protocol family and document flow, then returns to the family
 * details page. The target family id comes from the request and is recorded as the selected family
 * on the "ProtocolFamSrchForm" session form. The format named by the details form is then loaded
 * through ProtocolUI, given the new flow and family ids, and written back. Any exception is logged
 * and swallowed, so the same forward is returned whether or not the move happened.
 */
package com.ibm.bcg.consoleUI.action.protocol;

import com.ibm.bcg.consoleEJB.protocol.XMLFormatInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProtocolUI;
import com.ibm.bcg.consoleUI.forms.ProtocolFamDetailsForm;
import com.ibm.bcg.consoleUI.forms.ProtocolFamSrchForm;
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

public class ProtocolMoveFormatAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(getClass(), 4,
				"---| ProtocolFormatMoveAction |---");
		logger.log(getClass(), 4, "vcPerform() begin......");
		
		HttpSession session = request.getSession();
		ProtocolFamDetailsForm pfdf = (ProtocolFamDetailsForm) form;
		try {

			String targetFamily = request.getParameter("targetFamilyId");

			ProtocolFamSrchForm pfsf = (ProtocolFamSrchForm) session
					.getAttribute("ProtocolFamSrchForm");
			
			// nothing happens if no target family is given
			if (targetFamily != null) {
				// A non-numeric "targetFamilyId" throws NumberFormatException here, which is
				// caught below, so nothing is moved.
				Integer targetFamilyId = new Integer(targetFamily);
				// Requires "ProtocolFamSrchForm" in the session; without it this throws
				// NullPointerException and the format is not moved.
				pfsf.setSelectedFamilyId(targetFamilyId);
				
				// retrieve the selected format
				ProtocolUI pui = new ProtocolUI();
				XMLFormatInfo xfi = pui.getXMLFormat(clientInfo, pfdf.getSelectedFormatId());

				// move the retrieved format to the target family and doc flow
				Integer flowId = new Integer(request.getParameter("docFlowId"));
				// The "docFlowId" parameter is parsed only after the family selection has already
				// been stored, so a missing or non-numeric flow id leaves the new family selected
				// but the format unchanged.
				xfi.setDocFlowId(flowId);
				xfi.setFamilyId(targetFamilyId);

				xfi.setSourceDocIdentifier(xfi.getSourceDocIdentifier());
				xfi.setSourceDocVersion(xfi.getSourceDocVersion());
				// Only this call persists the move; the setters above change just the local info
				// object.
				pui.updateFormat(clientInfo, xfi);
			}

		} catch (Exception e) {
			logger.log(getClass(), 1, "vcPerform caught: "
					+ e.toString());
			e.printStackTrace();
		}

		// we return to the family details page
		return mapping.findForward("protocol-fam-details-action");
	}
}
