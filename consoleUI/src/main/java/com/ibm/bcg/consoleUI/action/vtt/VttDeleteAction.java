/*
 * Deletes the processes named by the "procId" request parameter through the UI bean. It then
 * always forwards to the "vtt-open-processes-list-action" mapping. A failed delete does not change
 * the forward. It adds a process-list error carrying the exception message, which the next page
 * can display.
 */
package com.ibm.bcg.consoleUI.action.vtt;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.VttUI;
import com.ibm.bcg.consoleUI.forms.VttForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class VttDeleteAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of IBM "
			+ ", 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003"
			+ " - All Rights Reserved. US Government Users Restricted "
			+ "Rights - Use, duplication or disclosure restricted by GSA "
			+ "ADP Schedule Contract with IBM Corp.";
	
	protected ActionForward vcPerform(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response, ClientInfo clientInfo)
			throws IOException, ServletException {
		
    	// Errors are collected here and saved to the request only when the delete throws.
    	ActionErrors errors = new ActionErrors();
    	request.getSession();
        VttForm vttForm = (VttForm) form;
        
        VttUI vttUI;
        vttUI = new VttUI();

        Logger logger;
		try {
            logger = LoggerFactory.getLoggerInstance();
            logger.log(this.getClass(), 4,"---| VttDeleteAction |---");
			logger.log(this.getClass(), 4, "vcPerform() begin.....");
			
			// Without a procId parameter nothing is deleted and the list is simply shown again.
			if (request.getParameter("procId") != null) {
			    String procId = request.getParameter("procId");
	            vttUI.deleteVttProcesses(clientInfo, procId);   
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The exception's message is passed as the argument of the "vtt.error.processlist"
			// message.
			errors.add(
					"getVttProcessesError",
					new ActionError("vtt.error.processlist", e.getMessage()));
			saveErrors(request, errors);
		}
		return (mapping.findForward("vtt-open-processes-list-action"));
	}
	
}
