/*
 * Flips a receiver's status code when the request names a receiverId, copies the updated receiver
 * into the form and forwards to the receiver list. The flip is a read followed by a write through
 * the same ReceiverUI.
 */
package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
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
 * Toggles the status of a receiver.
 */

public final class ReceiverStatusAction extends VCBaseAction {


	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";


	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response, ClientInfo clientInfo)
		throws IOException, ServletException {
		
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "---| ReceiverStatusAction |---");
		logger.log(this.getClass(), 4, "vcPerform() begin.....");
		ReceiverUI receiverUI = new ReceiverUI();
		HttpSession session = request.getSession();
		ReceiverForm rcvForm = (ReceiverForm) form;
		ReceiverInfo info = new ReceiverInfo();
		ActionErrors errors = new ActionErrors();
		String forward = null;
		

		try {

			// Without a receiverId parameter nothing is read or changed, and the action still
			// forwards to the list.
			if (request.getParameter("receiverId") != null) {

				// A non-numeric id throws NumberFormatException here, which the catch below turns
				// into a ServletException.
				Integer receiverId = new Integer(request.getParameter("receiverId"));

				info = receiverUI.getReceiver(clientInfo, receiverId);
				// Status 1 becomes 0, and any other value, including 0, becomes 1.
				info.setStatusCd(info.getStatusCd() == 1 ? 0 : 1);
				// The object returned by updateStatus, not the locally edited one, is what gets
				// copied into the form next.
				info = receiverUI.updateStatus(clientInfo, info);
				DataMapper.object2Object(info, rcvForm);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the form is cleared and the exception is rethrown, so the list
			// forward is skipped.
			rcvForm.reset();
			throw new ServletException(e);
		}
		return mapping.findForward("receiver-list-action");
	}
}
