/*
 * Prepares the family search screen on first entry. It drops any leftover ProtocolFamNewForm and
 * stores the client info and the type and LF filter lists in the session. It then stores a sorted
 * set of all families, resets the search form, and stores a full result list whose type names
 * carry LF descriptions, built the same way ProtocolFamSrchAction builds them. initScreenFlag is
 * set to "init" to mark this path, and errors are rethrown as a ServletException.
 */
package com.ibm.bcg.consoleUI.action.protocol;

import com.ibm.bcg.consoleEJB.protocol.ProtocolFamilyInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProtocolUI;
import com.ibm.bcg.consoleUI.forms.ProtocolFamSrchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProtocolFamSrchInitAction extends VCBaseAction {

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
		logger.log(this.getClass(), 4, "---| ProtocolFamSrchInitAction |---");
		logger.log(this.getClass(), 4, "vcPerform() begin......");

		HttpSession _httpSession = httpServletRequest.getSession();
		_httpSession.removeAttribute("ProtocolFamNewForm");
		// The ClientInfo is kept in the session under "clInfo".
		_httpSession.setAttribute("clInfo", statusInfo);
		ProtocolFamSrchForm protocolFamSrchForm = (ProtocolFamSrchForm) actionForm;	
		try {
			ActionLists.getProtocolDefTypeList(statusInfo, _httpSession);
			ActionLists.getDocumentFamilyLFFilters(statusInfo, _httpSession);
			ProtocolUI pui = new ProtocolUI();
			List familyList = pui.getFamilyList(statusInfo, "", -1, -1, null);
			// TreeSet sorts by the elements' natural order, so ProtocolFamilyInfo has to be
			// Comparable; families that compare as equal appear only once.
			TreeSet ts = new TreeSet(familyList);
			_httpSession.setAttribute("docfamilies", ts);
			// The form is reset after the lists are loaded, so the search fields start from the
			// form's reset values.
			protocolFamSrchForm.reset();
			// A second call fetches the list again for the result table instead of reusing
			// familyList.
			List results = pui.getFamilyList(statusInfo, "", -1, -1, null);		
			Iterator lister = results.iterator();
			while (lister.hasNext()) {
				ProtocolFamilyInfo pfi = (ProtocolFamilyInfo) lister.next();
				if ((new Integer(pfi.getLfOptions())).intValue() > 0) {
					String lfDesc =
						new ProtocolActionUtility().getLfOptionShortDescription(
							statusInfo,
							pfi.getLfOptions());
					pfi.setFamilyTypeName(
						pfi.getFamilyTypeName() + " (" + lfDesc + ")");
				}
			}
			_httpSession.setAttribute("xmlDocFamilies", results);
			// "init" sets this entry apart from a search after a deletion ("true") and from a
			// plain search, which removes the flag.
			_httpSession.setAttribute("initScreenFlag", "init");	
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}

		return actionMapping.findForward("protocol-fam-srch");
	}

}
