/*
 * Runs a family search from the fields of ProtocolFamSrchForm and puts the result list in the
 * session for the search page. The LF search filter picks which LF option values are passed to
 * ProtocolUI.getFamilyList, in one case merging two queries. Each result with positive LF options
 * gets a short LF description appended to its type name. It also sets initScreenFlag according to
 * whether a deletion happened earlier in the same request. Errors are rethrown as a
 * ServletException.
 */
package com.ibm.bcg.consoleUI.action.protocol;

import com.ibm.bcg.consoleEJB.protocol.ProtocolFamilyInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProtocolUI;
import com.ibm.bcg.consoleUI.forms.ProtocolFamSrchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProtocolFamSrchAction extends VCBaseAction {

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
		logger.log(this.getClass(), 4, "---| ProtocolFamSrchAction |---");
		logger.log(this.getClass(), 4, "vcPerform() begin......");

		HttpSession _httpSession = httpServletRequest.getSession();
		ProtocolFamSrchForm pfsf = (ProtocolFamSrchForm) actionForm;
		
		// ProtocolFamDeleteAction sets "deletedAFamily". Without it the flag is cleared, with it
		// the flag is "true", and ProtocolFamSrchInitAction sets it to "init".
		if (httpServletRequest.getAttribute("deletedAFamily") == null) {
			_httpSession.removeAttribute("initScreenFlag");
		} else {
			_httpSession.setAttribute("initScreenFlag", "true");
		}
		try {
			ProtocolUI pui = new ProtocolUI();
			List results = null;
			// Example: filter 1 queries LF value "0"; filter 2 runs the query for "1" and for "2"
			// and joins the two lists; any other value passes null.
			switch (pfsf.getLfSearchFilter()) {
				case 1 :
					results =
						pui.getFamilyList(
							statusInfo,
							pfsf.getFamilyName(),
							pfsf.getFamilyType(),
							pfsf.getProtocolId(),
							"0");
					break;
				case 2 :
					results =
						pui.getFamilyList(
							statusInfo,
							pfsf.getFamilyName(),
							pfsf.getFamilyType(),
							pfsf.getProtocolId(),
							"1");
					List results2 =
						pui.getFamilyList(
							statusInfo,
							pfsf.getFamilyName(),
							pfsf.getFamilyType(),
							pfsf.getProtocolId(),
							"2");
					// addAll needs the list returned by getFamilyList to be mutable. The joined
					// list keeps the "1" results first, then the "2" results, and a family found
					// by both queries appears twice.
					results.addAll(results2);
					break;
				default :
					results =
						pui.getFamilyList(
							statusInfo,
							pfsf.getFamilyName(),
							pfsf.getFamilyType(),
							pfsf.getProtocolId(),
							null);
					break;
			}
			Iterator lister = results.iterator();
			while (lister.hasNext()) {
				ProtocolFamilyInfo pfi = (ProtocolFamilyInfo) lister.next();
				// LF options are stored as text and parsed here; a non-numeric value throws and
				// ends in the ServletException. Example: type name "XML" with options "2" becomes
				// "XML (" + short description + ")".
				if ((new Integer(pfi.getLfOptions())).intValue() > 0) {
					String lfDesc =
						new ProtocolActionUtility().getLfOptionShortDescription(
							statusInfo,
							pfi.getLfOptions());
					// This changes the info objects in the result list in place, so the page sees
					// the decorated type names.
					pfi.setFamilyTypeName(
						pfi.getFamilyTypeName() + " (" + lfDesc + ")");
				}
			}		
			_httpSession.setAttribute("xmlDocFamilies", results);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException("Protocol family search failed", e);
		}

		return actionMapping.findForward("protocol-fam-srch");
	}

}
