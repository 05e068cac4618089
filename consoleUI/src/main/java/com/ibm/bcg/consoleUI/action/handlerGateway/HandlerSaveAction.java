/*
 * Saves an edited handler by building its attribute list from numbered request parameters and
 * copying the form's fields into a HandlerInfo. It then passes both to HandlerUI.updateHandler
 * under component code 1002, copies the info back into the form and shows it read-only. Success
 * and failure both return the "handler-edit" forward. On failure, the exception text is saved as a
 * Struts error for that page to show.
 */
package com.ibm.bcg.consoleUI.action.handlerGateway;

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

public class HandlerSaveAction extends VCBaseAction {

	public static final String copyright =
		"Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
			+ "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		ActionErrors errors = new ActionErrors();
		ActionForward forward = new ActionForward();
		Logger logger = LoggerFactory.getLoggerInstance();
		HandlerForm handlerForm = null;

		try {
			logger.log(this.getClass(), 4, "HandlerSaveAction started");
			HandlerUI handlerUI = new HandlerUI();
			handlerForm = (HandlerForm) form;

			HandlerInfo handlerInfo = new HandlerInfo();

			int noAttributes = 0;

			try {
				// attribCount gives the number of posted attribute rows. A missing or non-numeric
				// value falls back to 0, so the loop is skipped and an empty attribute list is
				// saved. For example, "3" reads rows 0, 1 and 2.
				noAttributes = Integer.parseInt(request.getParameter("attribCount"));
			}
			catch (Exception exp) {
				noAttributes = 0;
			}

			String attributeString = "hd_attrib_";
			
			String attributeId = "hd_attrib_id_";

			String attributeRowTs = "hd_attrib_rowts_";
			HandlerAttributes hdAttributes = null;
			ArrayList list = new ArrayList();

			// Row n is read from parameters with n appended, so row 1 uses hd_attrib_id_1,
			// hd_attrib_rowts_1 and hd_attrib_1.
			for (int count = 0; count < noAttributes; count++) {

				hdAttributes = new HandlerAttributes();

				request.getParameter(attributeString + count);
				
				// new Integer throws NumberFormatException on a missing or non-numeric id or row
				// timestamp. The outer catch turns that into an error message and nothing is
				// saved.
				hdAttributes.setId(new Integer(request.getParameter(attributeId + count)));
				hdAttributes.setRowTs(new Integer(request.getParameter(attributeRowTs + count)));
				hdAttributes.setName(request.getParameter(attributeString + count));
				// the attribute value is posted under the attribute's name
				hdAttributes.setValue(request.getParameter(hdAttributes.getName()));
				
				
				list.add(hdAttributes);

			}

			logger.log(this.getClass(), 4, "HandlerAttributes framed " + list);

			// Only the handler's own fields come from the form; the attribute list attached next
			// is the one built from the request rows.
			DataMapper.form2InfoFields(handlerForm, handlerInfo);

			handlerInfo.setOriginalHandlerAttributes(list);
			handlerUI.updateHandler(clientInfo, 1002, handlerInfo, false);

			// Copying the info back into the form makes the returned edit page display what was
			// sent for saving.
			DataMapper.object2Object(handlerInfo, handlerForm);

			request.setAttribute("MODULE_NAME", "handler-gateway-module");
			handlerForm.setMode("readonly");
			handlerForm.setModuleName("Gateway");

			logger.log(this.getClass(), 4, "HandlerSaveAction finished " + handlerInfo);
		}
		catch (Exception e) {
			logger.log(this.getClass(), 1, "HandlerSaveAction exception " + e.getMessage());
			// The error is added under the property "name" with the exception text as the message
			// argument.
			errors.add("name", new ActionError("error.label.message", e.toString()));
			saveErrors(request, errors);
			handlerForm.setMode("readonly");
			handlerForm.setModuleName("Gateway");
			mapping.findForward("handler-list");
		}

		return mapping.findForward("handler-edit");
	}
}
