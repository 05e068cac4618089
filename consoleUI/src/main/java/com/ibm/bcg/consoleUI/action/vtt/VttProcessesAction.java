package com.ibm.bcg.consoleUI.action.vtt;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.VttUI;
import com.ibm.bcg.consoleUI.forms.VttForm;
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

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * View Process Structures Action.
 */
public final class VttProcessesAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	String vtt_receiver_url;

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded.
	 * 
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm bean for this request (if any)
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 * @param clientInfo
	 * 
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	@Override
	protected ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		//
		//	---| local variables / declarations |---
		//
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "---| VttProcessesAction |---");
		logger.log(this.getClass(), 4, "vcPerform() begin......");
		ActionErrors errors = new ActionErrors();
		HttpSession session = request.getSession();
		VttForm vttForm = (VttForm) form;
		List vttProcessList = new Vector();
		VttUI vttUI = null;
		String forward = "vtt-open-processes";
		
		// The old list is removed before the fetch, so if getVttProcesses throws, no list from an
		// earlier request is left in the session and the page shows only the error.
		try {
			// remove list in session to ensure current list
			session.removeAttribute("vttProcessList");
			vttUI = new VttUI();
			vttProcessList = vttUI.getVttProcesses(clientInfo);
			session.setAttribute("vttProcessList", vttProcessList);
		} catch (Exception e) {
			e.printStackTrace();
			// The exception message is passed as the replacement value for the
			// "vtt.error.processlist" text; it may be null.
			errors.add("getVttProcessesError", new ActionError("vtt.error.processlist", e.getMessage()));
			saveErrors(request, errors);
		}		
		// The forward is the same on success and failure. Any error reaches the page only through
		// the errors saved on the request.
		return (mapping.findForward(forward));
	}
}
