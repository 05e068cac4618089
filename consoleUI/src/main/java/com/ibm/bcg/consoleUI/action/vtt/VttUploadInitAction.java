package com.ibm.bcg.consoleUI.action.vtt;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.VttForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * VTT Upload Action. Function is to store data when initial upload screen is
 * displayed and to go to the upload screen.
 */
public final class VttUploadInitAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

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
		logger.log(this.getClass(), 4, "---| VttUploadInitAction |---");
		logger.log(this.getClass(), 4, "vcPerform() begin......");
		ActionErrors errors = new ActionErrors();
		HttpSession session = request.getSession();
		VttForm vttForm = (VttForm) form;
		String forward = "vtt-upload";
				
		// remember the initiating process when a response is to be uploaded
		if(request.getParameter("response") != null && request.getParameter("response").equals("true")) {
			// These keys are read and removed by VttUploadAction. A missing request parameter
			// stores null, which the servlet API treats as removing the attribute. So without
			// processInstanceId, the upload is treated as a new request.
			request.getSession().setAttribute("vtp-response", request.getParameter("processInstanceId"));
			request.getSession().setAttribute("vtp-init-activity", request.getParameter("initActivity"));
			request.getSession().setAttribute("vtp-init-duns", request.getParameter("initDuns"));
		}
		// erase existing form values
		try {
			// A failure while clearing the form is only printed. The user is still sent to the
			// upload screen.
			vttForm.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// This action always forwards to the upload screen; it records no errors.
		return (mapping.findForward(forward));
	}
}
