/*
 * Prepares an empty ProtocolFamDetailsForm for creating a family. The form is reset, and the
 * routing objects of type "Protocol" and the LF option choices are loaded into the session for the
 * page's lists. The LF description is then filled in for option "-1". Failures are logged and the
 * new-family page is shown anyway.
 */
package com.ibm.bcg.consoleUI.action.protocol;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.ProtocolFamDetailsForm;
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

public class ProtocolFamNewAction extends VCBaseAction {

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
		logger.log(this.getClass(), 4, "---| ProtocolFamNewAction |---");
		logger.log(this.getClass(), 4, "vcPerform() begin......");

		HttpSession _httpSession = httpServletRequest.getSession();
		ProtocolFamDetailsForm pfnf = (ProtocolFamDetailsForm) actionForm;
		// Reset runs before the lists load, so values from an earlier entry do not carry into the
		// form even if loading fails below.
		pfnf.reset();	
		try {	
			// lists
			ActionLists.getRoutingObjectsByType(statusInfo, _httpSession, "Protocol");
			ActionLists.getDocumentFamilyLFOptions(statusInfo, _httpSession);
			// set initial values for Family
			pfnf.setLfOptionsDescription(new ProtocolActionUtility().getLfOptionDescription(statusInfo, "-1"));	
		} catch (Exception e) {
			logger.log(this.getClass(), 1, "vcPerform caught: " + e.toString());
			e.printStackTrace();
		}

		return actionMapping.findForward("protocol-fam-new");			
	}

}
