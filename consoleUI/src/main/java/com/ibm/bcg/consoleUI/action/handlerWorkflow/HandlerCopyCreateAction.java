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
 *  Class Name:	HandlerCopyCreateAction
 * 
 *  Description: This action controls the request to create 
 *    a new handler; as the second step of the copy handler option 
 *    after user selects the create button in the Workflow module. This 
 *    action will be called after the handler is copied from the existing 
 *      
 *  </PRE>
 */
public class HandlerCopyCreateAction extends VCBaseAction {
	/*
	 * Copyright section
	 */
	 public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		request.getSession();
		Logger logger = LoggerFactory.getLoggerInstance();

		HandlerForm handlerForm = (HandlerForm) form;
		HandlerInfo handlerInfo = new HandlerInfo();
		HandlerUI handlerUI = new HandlerUI();

		ActionErrors errors = new ActionErrors();

		try {
			logger.log(this.getClass(), 4, "---| HandlerCopyCreateAction |---");
			logger.log(this.getClass(), 4, "vcPerform() begin.....");

			request.setAttribute("MODULE_NAME", "handler-workflow-module");
			logger.log(this.getClass(), 4, "form=" + handlerForm.toString());

			// Form from the user input
			handlerForm.setModuleName("Workflow");

			//set ProvideId, the default is 1
			handlerForm.setProviderId(new Integer(1));

			/*extracting dynamic fields from request*/
			int noAttributes = 0;
			try {
				// A missing or non-numeric attribCount counts as zero. No attributes are read, and
				// the handler is created with an empty attribute list.
				noAttributes = Integer.parseInt(request.getParameter("attribCount"));
			} catch (Exception exp) {
				noAttributes = 0;
			}
			String attributeString = "hd_attrib_";
			ArrayList list = new ArrayList();
			// Each attribute uses two request parameters. hd_attrib_<n> gives its name, and the
			// parameter with that name gives its value. Example: attribCount=2 reads hd_attrib_0
			// and hd_attrib_1. If hd_attrib_0 is "timeout", the value comes from the parameter
			// "timeout".
			for (int count = 0; count < noAttributes; count++) {
				HandlerAttributes hdAttributes = new HandlerAttributes();
				request.getParameter(attributeString + count);
				hdAttributes.setName(request.getParameter(attributeString + count));
				// A name with no matching parameter gives a null value, and the attribute is still
				// added.
				hdAttributes.setValue(request.getParameter(hdAttributes.getName()));
				list.add(hdAttributes);
			}

			logger.log(this.getClass(), 4, "HandlerAttributes framed " + list);

			// Load the infos that came in on the form
			DataMapper.form2InfoFields(handlerForm, handlerInfo);

			// Put the HandlerAttributes List into the HandlerInfo object
			handlerInfo.setOriginalHandlerAttributes(list);

			logger.log(this.getClass(), 4, "Handler info obtained: " + handlerInfo);

			// Here we just have one Handler Type - Workflow
			handlerUI.create(clientInfo, 1003, handlerInfo, new Boolean(handlerForm.getUpdateDataFlg()));
			logger.log(this.getClass(), 4, "---| HandlerCopyCreateAction Ends|---");
		} catch (Exception e) {

			e.printStackTrace();
			errors.add("genericUploadError", new ActionError("handlerUpload.error.handlerExist".equals(e.getMessage()) ? "handlerUpload.error.handlerExist" : "handlerUpload.error.upload", e.getMessage()));
			// The errors are saved only on this path, so the edit screen can show the exception
			// message while keeping the user's input.
			saveErrors(request, errors);
			// The early return means the list page is reached only after a successful create.
			return mapping.findForward("handler-edit");
		}

		// return the list page
		return mapping.findForward("handler-list");
	}
}
