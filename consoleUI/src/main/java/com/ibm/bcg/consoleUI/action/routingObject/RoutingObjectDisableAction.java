/*
 * Disables the routing object behind a selected reference and then refreshes that reference's
 * entry in a tree list kept in the session. The reference id comes from the form. When it is
 * empty, nothing is done and the request goes to the management page. The form can also change the
 * forward target and name the session list to update, which defaults to "RoutingObjectTree". The
 * object is disabled by its object id, and the reference is then read back and written into the
 * list so the list shows the stored state.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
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

public final class RoutingObjectDisableAction extends VCBaseAction {

	public static final String copyright =
		"Licensed Material - Property of Northwind Systems , 5724-E75, 5724-E87. " +
		"(C) Copyright Northwind Systems 2001,2003 - All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with Northwind Systems.";

Logger logger = LoggerFactory.getLoggerInstance();
	
	@Override
	public ActionForward vcPerform(ActionMapping mapping,
								   ActionForm form,
								   HttpServletRequest request,
								   HttpServletResponse response,
									ClientInfo clientInfo)
			throws IOException, ServletException {
		// Default target, replaced by the form's action mapping whenever that value is non-empty.
		String forward = "routing-object-mgmt";
	
logger.log(this.getClass(), 4, "vcPerform() begin....");	
		try {
			HttpSession session = request.getSession();
			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
			RoutingObjectForm roForm = (RoutingObjectForm) form;

			// Stands in when the session has no list under the chosen name, so the lookup and the
			// list update below still get a list to work on.
			List tree = new Vector();
			// An empty reference id means no row was selected, so only the forward is returned.
			if (!roForm.getRoutingRefId().equals("")) 
			{
			//  Set the forwarding action mapping to forward to
				if (!roForm.getActionMapping().equals("")) {
					forward = roForm.getActionMapping();
				}
							
				String listName = "RoutingObjectTree";
				if (!roForm.getActionMapping().equals("")) {
					forward = roForm.getActionMapping();
				}
				if (!roForm.getListName().equals("")) {
					listName = roForm.getListName();
				}
								
				Integer routingRefId = new Integer(roForm.getRoutingRefId() );

			// get the tree information from the session
				if (session.getAttribute(listName) != null) {
					tree = (List) session.getAttribute(listName);
				}				
			
				// The utility resolves the reference from the id, the form and the tree, and its
				// result is cast to RoutingObjectRefInfo; that reference supplies the routing
				// object id to disable.
				RoutingObjectRefInfo info = (RoutingObjectRefInfo) utility.getRoutingObjectFromForm(clientInfo, routingRefId, roForm, tree);

			// Update Routing Object and Reference objects
				uiBean.disableRoutingObject(clientInfo, info.getRoutingObjId());
				
				// Read again after disabling, so the entry written into the list reflects the
				// stored state and not the copy from before the change.
				info = uiBean.findRoutingObjectRef(clientInfo, routingRefId);
							
			// update the routing object in the tree list
				roForm.updateRoutingObjectInList(routingRefId, info, tree);				
			}
		} catch (Exception e) {
			// Any failure, including a non-numeric id, shows a general error and still forwards.
			ActionErrors errors = new ActionErrors();
			logger.log(this.getClass(), 1, "RoutingObjectUpdateAttributes failed", e);
			// The exception text goes in as the message argument, so the page shows the cause.
			errors.add("error.label.message", new ActionError("error.label.message", e.toString()));
			saveErrors(request, errors);
		}
		// Reached on success, on an empty id and after an error alike.
		return mapping.findForward(forward);
	}
}
