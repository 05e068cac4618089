/*
 * Updates one entry of a routing object tree list held in the session, using values from the
 * submitted form. The form can override both the forward name and the session key of the list. By
 * default these are "routing-object-mgmt" and "RoutingObjectTree". Any Throwable is caught, and
 * the chosen forward is returned without an error message.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ObjectListWrapper;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>Action </strong> that updates a routing object
 * in the routing object tree kept in the session.
 */

public final class RoutingObjectCollapseAction extends VCBaseAction {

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
		
		String forward = "routing-object-mgmt";
		logger.log(this.getClass(), 4, "vcPerform() begin....");

		try {
			HttpSession session = request.getSession();
			RoutingObjectActionUtility utility =
				new RoutingObjectActionUtility();
			new RoutingObjectMgmtUI();
			RoutingObjectForm roForm =
				(RoutingObjectForm) form;
			// If the session has no list under the chosen name, this new empty Vector is used
			// instead. It is never put into the session.
			List tree = new Vector();
			
			String listName = "RoutingObjectTree";

			// An empty string keeps the default. A null from the getter throws, and the catch
			// returns the default forward.
			if (!roForm.getActionMapping().equals("")) {
				forward = roForm.getActionMapping();
			}

			if (!roForm.getListName().equals("")) {
				listName = roForm.getListName();
			}

			// Nothing is updated when no context id is given. Only the forward and list name
			// overrides take effect.
			if (!roForm.getRoutingRefId().equals("")) { 
				new ObjectListWrapper();
				//use the list kept in the session when there is one
				Integer routingRefId =
					new Integer(roForm.getRoutingRefId());
				// The list object from the session is passed on and is not stored back afterwards,
				// so any update has to happen to that list object itself.
				if (session.getAttribute(listName) != null)
					tree = (List)session.getAttribute(listName);
				// The list is passed in so the utility can work with the current tree entries when
				// building the updated object.
				Object info =
					utility.getRoutingObjectFromForm(clientInfo, routingRefId, roForm, tree);
				roForm.updateRoutingObjectInList(routingRefId, info, tree);
			}

		} catch (Exception e) {
			return (mapping.findForward(forward));
		} catch (Throwable e) {
			return (mapping.findForward(forward));
		}
		
		return (mapping.findForward(forward));
	}
}
