package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.forms.ChannelMgmtForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action updates the transform map and the workflow of a channel.
 */
public final class ChannelUpdateWorkflowAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87."
			+ " (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp.";

	Logger logger = LoggerFactory.getLoggerInstance();

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP response 
	 * (or forward to another web component that will create it). Return an ActionForward 
	 * instance describing where and how control should be forwarded, or null if
	 * the response has already been completed.
	 * 
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm bean for this request (if any)
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 * @param clientInfo Information relating to the client that is making the request.  The clientInfo
	 * is populated in the VCBaseAction.perform().
	 */
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) {

		logger.log(this.getClass(), 4, "vcPerform() begin....");
		// Close-screen is kept unless a non-VCBaseException failure switches to the error screen.
		String forward = "close-screen";

		try {
			Integer channelId;
			ChannelMgmtForm mgmtForm = (ChannelMgmtForm) form;
			ChannelMgmtUI channelUI = new ChannelMgmtUI();
			
			// Save the transform map of the channel
			if (mgmtForm.getChannelId().equals(""))
				channelId = null;
			else
				channelId = new Integer(mgmtForm.getChannelId());
			// The transform map is saved before the workflow, and both use the same parsed channel
			// ID.
			if (!mgmtForm.getChannelId().equals("")) {
				Integer twowayTriplet;
				// An empty transform map ID is passed on as null, not skipped.
				if (mgmtForm.getTransformMapId().equals(""))
					twowayTriplet = null;
				else
					twowayTriplet = new Integer(mgmtForm.getTransformMapId());
				channelUI.addChannelTransformMap(clientInfo, channelId,
						twowayTriplet);
			}

			// Add the new selected workflow
			if (!mgmtForm.getChannelId().equals("") && !mgmtForm.getWorkFlowId().equals("")) {
				// The workflow is set only when a workflow ID was chosen; otherwise the current
				// one is not touched.
				Integer workFlowId = new Integer(mgmtForm.getWorkFlowId());
				channelUI.setChannelWorkFlow(clientInfo, channelId, workFlowId);
			}

			// Refresh the channel info
			if (channelId != null)
				channelUI.findChannel(clientInfo, channelId);
		} catch (VCBaseException e) {
			// Business errors are shown as a message, but the forward stays close-screen.
			ActionErrors errors = new ActionErrors();
			errors.add("error.label.message", new ActionError(e.toString()));
			saveErrors(request, errors);
		} catch (Exception e) {
			// Any other failure is logged and sends the user to the error screen with the
			// exception text.
			ActionErrors errors = new ActionErrors();
			logger.log(this.getClass(), 1,
					"ChannelEditAction failed", e);
			errors.add("error.label.message", new ActionError(e.toString()));
			saveErrors(request, errors);
			forward = "error-screen";
		}
		return (mapping.findForward(forward));
	}
}
