/*
 * Loads one family into a fresh ProtocolFamDetailsForm for the details page. The family id and
 * mode come from a ProtocolFamSrchForm. The family's fields, a text for its LF options and a label
 * built from its routing object are copied into the new form, which is put in the session with the
 * family's format list. With no selected family the form stays empty apart from its mode, and the
 * format list is empty. Any failure is rethrown as a ServletException, so the details forward is
 * reached only on success.
 */
package com.ibm.bcg.consoleUI.action.protocol;

import com.ibm.bcg.consoleEJB.protocol.ProtocolFamilyInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProtocolUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.ProtocolFamDetailsForm;
import com.ibm.bcg.consoleUI.forms.ProtocolFamSrchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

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

public class ProtocolFamDetailsAction extends VCBaseAction {

	/**
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse, ClientInfo)
	 */
	public ActionForward vcPerform(
		ActionMapping actionMapping,
		ActionForm actionForm,
		HttpServletRequest httpServletRequest,
		HttpServletResponse httpServletResponse,
		ClientInfo statusInfo)
		throws IOException, ServletException {
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "---| ProtocolFamDetailsAction |---");
		logger.log(this.getClass(), 4, "vcPerform() begin......");

		HttpSession _httpSession = httpServletRequest.getSession();
		ProtocolFamSrchForm protocolFamSrchForm = (ProtocolFamSrchForm) actionForm;
		try {
			ProtocolUI pui = new ProtocolUI();
			int selectedFamilyId = protocolFamSrchForm.getSelectedFamilyId();
			ProtocolFamilyInfo pfi = null;
			// -1 means nothing is selected; pfi then stays null and the else branch below supplies
			// an empty format list.
			if (selectedFamilyId != -1) {
				Integer familyId = new Integer(protocolFamSrchForm.getSelectedFamilyId());
				pfi = pui.getFamily(statusInfo, familyId);
			}
			List formats = null;
			ProtocolFamDetailsForm pfdf = new ProtocolFamDetailsForm();
			if (pfi != null) {
				formats = pfi.getFormats();
				pfdf.setSelectedFamilyId(pfi.getFamilyId().toString());
				pfdf.setFamilyName(pfi.getFamilyName());
				pfdf.setFamilyIdentifier(pfi.getIdentifierString());
				pfdf.setFamilyType(pfi.getFamilyType());
				pfdf.setFamilyTypeName(pfi.getFamilyTypeName());
				// The LF options value stored on the family is turned into display text by
				// ProtocolActionUtility.
				String lfDescription = 
					new ProtocolActionUtility().getLfOptionDescription(
						statusInfo,
						pfi.getLfOptions());
				pfdf.setLfOptionsDescription(lfDescription);
				RoutingObjectMgmtUI rui = new RoutingObjectMgmtUI();
				RoutingObjectInfo roi = rui.findRoutingObject(statusInfo, pfi.getProtocolId());
				// If findRoutingObject returns null, this throws. It is caught below and rethrown,
				// so the details page is not shown with values from an earlier request.
				String routingName = roi.getRoutingObjName() + " (" + roi.getRoutingObjVer() + ")";
				// Example: a routing object named "Std" at version "1.0" yields "Std (1.0)".
				pfdf.setRoutingName(routingName);
				pfdf.setProtocolId(pfi.getProtocolId());
				// Puts the routing objects of type "Protocol" into the session for the page's
				// selection list.
				ActionLists.getRoutingObjectsByType(
					statusInfo,
					_httpSession,
					"Protocol");
			} else {
				formats = new Vector();
			}
			// Mode is copied even for an empty form; ProtocolFamSaveAction sets it to "readonly"
			// before forwarding here.
			pfdf.setMode(protocolFamSrchForm.getMode());
			_httpSession.setAttribute("formatList", formats);
			// Both attributes are written only after every lookup above succeeded, so the form and
			// the format list in the session always describe the same family.
			_httpSession.setAttribute("ProtocolFamDetailsForm", pfdf);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}
		return actionMapping.findForward("protocol-fam-details");
	}
}
