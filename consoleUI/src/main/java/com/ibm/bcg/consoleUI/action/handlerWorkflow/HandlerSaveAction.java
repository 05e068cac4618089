package com.ibm.bcg.consoleUI.action.handlerWorkflow;

import com.ibm.bcg.consoleEJB.handler.HandlerAttributes;
import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.HandlerUI;
import com.ibm.bcg.consoleUI.forms.HandlerForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *  <PRE>
 * 
 *  Class Name:	HandlerSaveAction
 * 
 *  Description: This action controls the request to save the changes 
 *    made to a handler. It is the second step of the Edit rule in 
 *    the Workflow module. This action will be called after the user makes his 
 *    changes and user hits the Save button from the edit screen.
 * 
 *  </PRE>
 */
public class HandlerSaveAction extends VCBaseAction
{
	/*
	 * Copyright section
	 */
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/*
	 * (non-Javadoc)
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
	 */
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
		throws IOException, ServletException
	{

		ActionErrors errors = new ActionErrors();
		ActionForward success = new ActionForward();
		Logger logger = LoggerFactory.getLoggerInstance();

		HandlerForm handlerForm = null;
		try {
			logger.log(this.getClass(), 4, "HandlerSaveAction started");
			HandlerUI handlerUI = new HandlerUI();
			handlerForm = (HandlerForm) form;
			HandlerInfo handlerInfo = new HandlerInfo();

			// Get the dynamic attributes from the request
			int noAttributes = 0;
			try {
				// A missing or non-numeric attribCount counts as zero, and the handler is updated
				// with an empty attribute list.
				noAttributes = Integer.parseInt(request.getParameter("attribCount"));
			} catch (Exception exp) {
				noAttributes = 0;
			}
			String attributeString = "hd_attrib_";
			String attributeId = "hd_attrib_id_";
			String attributeRowTs = "hd_attrib_rowts_";
			ArrayList list = new ArrayList();
			// Unlike the copy create, each row also needs hd_attrib_id_<n> and
			// hd_attrib_rowts_<n>, both parsed as Integer. If either is missing or non-numeric,
			// the update is skipped and the catch runs. Example: attribCount=1 reads hd_attrib_0,
			// hd_attrib_id_0, hd_attrib_rowts_0, and the value stored under the name given in
			// hd_attrib_0.
			for (int count = 0; count < noAttributes; count++) {
				HandlerAttributes hdAttributes = new HandlerAttributes();
				request.getParameter(attributeString + count);
				hdAttributes.setId(new Integer(request.getParameter(attributeId + count)));
				hdAttributes.setRowTs(new Integer(request.getParameter(attributeRowTs + count)));
				hdAttributes.setName(request.getParameter(attributeString + count));
				hdAttributes.setValue(request.getParameter(hdAttributes.getName()));
				list.add(hdAttributes);
			}

			logger.log(this.getClass(), 4, "HandlerAttributes framed " + list);

			// Map the form properties to the appropriate HandlerInfo fields
			DataMapper.form2InfoFields(handlerForm, handlerInfo);

			// Put the HandlerAttributes List into the HandlerInfo object
			handlerInfo.setOriginalHandlerAttributes(list);

			// The update always passes false here, while the copy create passes the form's update
			// data flag.
			handlerUI.updateHandler(clientInfo, 1003, handlerInfo, false);

			// Load the finished handler into a bean for display
			DataMapper.object2Object(handlerInfo, handlerForm);

			// Put the module display name in the request
			request.setAttribute("MODULE_NAME", "handler-workflow-module");
			// After a save, the edit screen reopens read-only and shows the stored values.
			handlerForm.setMode("readonly");
			handlerForm.setModuleName("Workflow");

			logger.log(this.getClass(), 4, "HandlerSaveAction finished " + handlerInfo);

		} catch (Exception e) {
			logger.log(this.getClass(), 1, "HandlerSaveAction exception " + e.getMessage());
			errors.add("name", new ActionError("error.label.message", e.toString()));
			saveErrors(request, errors);

			// The failure path returns to the handler list, which shows the message.
			handlerForm.setMode("readonly");
			handlerForm.setModuleName("Workflow");
			return mapping.findForward("handler-list");
		}

		success = mapping.findForward("handler-edit");

		return (success);
	}
}
