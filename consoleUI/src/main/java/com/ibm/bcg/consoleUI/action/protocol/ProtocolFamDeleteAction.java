/*
 * Deletes the family whose id the search form holds as selected, marks the request so the search
 * step knows a deletion happened, and forwards to the search-perform mapping.
 */
package com.ibm.bcg.consoleUI.action.protocol;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProtocolUI;
import com.ibm.bcg.consoleUI.forms.ProtocolFamSrchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProtocolFamDeleteAction extends VCBaseAction {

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
		logger.log(this.getClass(), 4, "---| ProtocolFamDeleteAction |---");
		logger.log(this.getClass(), 4, "vcPerform() begin......");

		httpServletRequest.getSession();
		ProtocolFamSrchForm pfsf = (ProtocolFamSrchForm) actionForm;
		try {
			ProtocolUI pui = new ProtocolUI();
			// A failed delete is only printed, so the forward below happens whether or not the
			// family was removed.
			pui.deleteFamily(statusInfo, pfsf.getSelectedFamilyId());	
			// ProtocolFamSrchAction checks this request attribute and sets initScreenFlag to
			// "true" when it is present. It is set only when deleteFamily returns without
			// throwing.
			httpServletRequest.setAttribute("deletedAFamily", "true");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return actionMapping.findForward("protocol-fam-srch-perform");
	}

}
