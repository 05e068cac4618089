/*
 * Creates a family from the values entered in ProtocolFamDetailsForm. The form fields are copied
 * into a new ProtocolFamilyInfo and passed to ProtocolUI.createFamily. On success, a
 * ProtocolFamSrchForm holding the new id in read-only mode is put in the session and control goes
 * to the details forward; ProtocolFamDetailsAction reads its id and mode from that form type. On
 * any failure the user is sent back to the new-family page with one error message.
 */
package com.ibm.bcg.consoleUI.action.protocol;

import com.ibm.bcg.consoleEJB.protocol.ProtocolFamilyInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProtocolUI;
import com.ibm.bcg.consoleUI.forms.ProtocolFamDetailsForm;
import com.ibm.bcg.consoleUI.forms.ProtocolFamSrchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProtocolFamSaveAction extends VCBaseAction {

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
		logger.log(this.getClass(), 4, "---| ProtocolFamSaveAction |---");
		logger.log(this.getClass(), 4, "vcPerform() begin......");

		HttpSession _httpSession = httpServletRequest.getSession();
		ProtocolFamDetailsForm pfdf = (ProtocolFamDetailsForm) actionForm;
		int newFamId = -1;
		try {
			ProtocolUI pui = new ProtocolUI();
			ProtocolFamilyInfo pfi = new ProtocolFamilyInfo();
			pfi.setIdentifierString(pfdf.getFamilyIdentifier());
			// Protocol id and family type are wrapped with new Integer, which throws if given a
			// non-numeric String; such an error is caught below like any other.
			pfi.setProtocolId(new Integer(pfdf.getProtocolId()));
			pfi.setFamilyType(new Integer(pfdf.getFamilyType()));
			pfi.setFamilyName(pfdf.getFamilyName());
			// lfOptions is stored as its toString text; ProtocolFamSrchAction later parses it back
			// with new Integer.
			pfi.setLfOptions(pfdf.getLfOptions().toString());
			newFamId = pui.createFamily(statusInfo, pfi);
			// An empty formats map is placed in the session for the newly created family.
			_httpSession.setAttribute("formats", new HashMap());
		} catch (Exception e) {
			// Every exception from the block above is reported under the same
			// "protocol.family.savedup" key. This path returns early, so the ProtocolFamNewForm
			// session attribute is not removed.
			ActionErrors errors = new ActionErrors();
			errors.add(
				"protocol.family.savedup",
				new ActionError("protocol.family.savedup.error"));
			saveErrors(httpServletRequest, errors);
			return actionMapping.findForward("protocol-fam-new");
		}
		ProtocolFamSrchForm pfsf = new ProtocolFamSrchForm();
		pfsf.setSelectedFamilyId(newFamId);
		pfsf.setMode("readonly");
		_httpSession.setAttribute("ProtocolFamSrchForm", pfsf);
		// The ProtocolFamNewForm attribute is dropped only after a successful create;
		// ProtocolFamSrchInitAction removes it as well.
		_httpSession.removeAttribute("ProtocolFamNewForm");
		return actionMapping.findForward("protocol-fam-details-action");
	}
}
