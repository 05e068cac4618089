/*
 * Copies the attributes of a source routing object context onto a target context. It then reloads
 * the context nodes of the target's routing object into the session and drops the session lists
 * used while choosing a clone source. Both ids must be non-empty strings for anything to happen.
 * Any exception is printed and swallowed, and the request always forwards to
 * "routing-object-edit".
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectAttributeForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>Action </strong> that clones the attributes of
 * one routing object context into another.
 */

public final class RoutingObjectCloneAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of IBM "
			+ ", 5724-E75, 5724-E87. (C) Copyright IBM Corp. "
			+ "2001,2003 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with IBM Corp.";

	Logger logger = LoggerFactory.getLoggerInstance();

	@Override
	public ActionForward vcPerform(
			ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		
		String forward = "routing-object-edit";
		logger.log(this.getClass(), 4, "vcPerform() begin....");

		try {
			HttpSession session = request.getSession();
			RoutingObjectActionUtility utility =
				new RoutingObjectActionUtility();
			RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
			RoutingObjectAttributeForm roForm =
				(RoutingObjectAttributeForm) form;

			// A null id from either getter makes equals throw, which the catch turns into a plain
			// forward with no change.
			if ((!roForm.getRoutingRefId().equals(""))
							&& (!roForm.getSourceRoutingRefId().equals(""))) {
				Integer routingRefId =
					new Integer(roForm.getRoutingRefId());
				Integer sourceRoutingRefId =
					new Integer(roForm.getSourceRoutingRefId());
				// The source id is passed before the target id. Swapping them would overwrite the
				// source with the target's attributes.
				uiBean.cloneRoutingObjRefAttrs(
					clientInfo,
					sourceRoutingRefId,
					routingRefId);

				// The target reference is reloaded only to find which routing object owns it, so
				// that its context list can be refreshed.
				RoutingObjectRefInfo refInfo =
					uiBean.findRoutingObjectRef(
											clientInfo,
											routingRefId);
				Integer routingObjId = refInfo.getRoutingObjId();
				List contexts =
					utility.getRoutingContexts(clientInfo, routingObjId);

				// If no contexts come back, the previous RoutingObjectContextNodes value is left
				// as it was rather than being replaced.
				if (contexts != null && contexts.size() > 0) {
					session.setAttribute(
						"RoutingObjectContextNodes",
						contexts);
				}
				
				// These lists are removed only after a clone, so a failed clone leaves them in
				// place.
				session.removeAttribute("AttributeList");
				session.removeAttribute("RefAttribs");
				session.removeAttribute("ClonableContexts");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (mapping.findForward(forward));
	}
}
