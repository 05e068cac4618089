/*
 * Builds the list of families a user can pick as a target, leaving out the family currently
 * selected in the details form, and forwards to the choose page. Each remaining family is turned
 * into a display label keyed by its id and stored in the session. The document flows for one of
 * those families are looked up through ProtocolActionUtility and stored beside it. Failures are
 * logged and swallowed, so the page is still shown.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProtocolChooseTargetFamilyAction extends VCBaseAction {

	/**
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(ActionMapping,
	 *      ActionForm, HttpServletRequest, HttpServletResponse, ClientInfo)
	 */
	public ActionForward vcPerform(
		ActionMapping actionMapping,
		ActionForm actionForm,
		HttpServletRequest httpServletRequest,
		HttpServletResponse httpServletResponse,
		ClientInfo statusInfo)
		throws IOException, ServletException {
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(
			this.getClass(),
			4,
			"---| ProtocolMoveFormatAction |---");
		logger.log(this.getClass(), 4, "vcPerform() begin......");

		HttpSession _httpSession = httpServletRequest.getSession();
		ProtocolFamDetailsForm pfdf = (ProtocolFamDetailsForm) actionForm;
		try {
			ProtocolUI pui = new ProtocolUI();
			// -1 stands for no source family, so no entry is filtered out when the form has no
			// selection; a non-numeric id throws and lands in the catch.
			int sourceFamilyId = -1;
			if (pfdf.getSelectedFamilyId() != null) {
				sourceFamilyId = (new Integer(pfdf.getSelectedFamilyId())).intValue();
			}
			// An empty name, -1 ids and a null filter are the same arguments
			// ProtocolFamSrchInitAction uses to fetch every family.
			List families = pui.getFamilyList(statusInfo, "", -1, -1, null);			
			Iterator lister = families.iterator();
			HashMap descriptiveList = new HashMap();
			String description = null;
			Integer firstProtocolId = null;
			while (lister.hasNext()) {
				ProtocolFamilyInfo pfi = (ProtocolFamilyInfo) lister.next();
				// Example: name "Orders", type name "XML" and identifier "ID1" give the label
				// "Orders [XML | ID1 ] ". Each kept family overwrites firstProtocolId, so after
				// the loop it holds the protocol id of the last one kept.
				if (pfi.getFamilyId().intValue() != sourceFamilyId) {
					description =
						pfi.getFamilyName()
							+ " ["
							+ pfi.getFamilyTypeName()
							+ " | "
							+ pfi.getIdentifierString()
							+ " ] ";
					descriptiveList.put(pfi.getFamilyId(), description);
					firstProtocolId = pfi.getProtocolId();
				}
			}
			// A HashMap keeps no order, so the page receives the labels in hash order rather than
			// list order.
			_httpSession.setAttribute("familySelectList", descriptiveList);	
			// When every family was filtered out, docFlowsForFamily is not written, and any value
			// left in the session by an earlier request stays.
			if (firstProtocolId != null) {
				ProtocolActionUtility pau = new ProtocolActionUtility();
				Map flowMap = pau.getDocFlows(statusInfo, firstProtocolId);	
				_httpSession.setAttribute("docFlowsForFamily", flowMap);
			}	
		} catch (Exception e) {
			logger.log(
				this.getClass(),
				1,
				"vcPerform() caught: " + e.toString());
			e.printStackTrace();
		}

		return actionMapping.findForward("protocol-xml-fam-choose");
	}
			
}
