/*
 * Loads a group by its groupId request parameter into the GroupForm and forwards to "group-edit".
 * It also sets the form's mode from an optional "mode" parameter. It decides canEdit from the
 * client: editing is denied only when isHubadmin() is false and the partner login is "Operator",
 * compared without case. Missing, empty or non-numeric ids and failed lookups are logged and
 * rethrown as ServletException.
 */
package com.ibm.bcg.consoleUI.action.group;

import com.ibm.bcg.consoleEJB.group.GroupInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GroupsUI;
import com.ibm.bcg.consoleUI.forms.GroupForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *	The <code>GroupEditAction</code> takes a groupId parameter from request and
 * 	fetches corresponding group from Group table in Db. This encapsulates group information
 *	in groupForm attribute and forwards to group edit screen
 */
public final class GroupEditAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of IBM " +
				"5724-E75,5724-E87,5724-L68,5724-L69 " +
				"(C) Copyright IBM Corp. 2001,2005,2007 - All Rights Reserved. " +
				"US Government Users Restricted Rights - Use, duplication or disclosure " +
				"restricted by GSA ADP Schedule Contract with IBM Corp.";

	public GroupEditAction() {
	}

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
					HttpServletResponse response,ClientInfo clientInfo)
					throws IOException, ServletException {
		GroupsUI groupsUI = new GroupsUI();
        Integer groupId = null;
        logger.log(getClass(), 4, "GroupEditAction");
        try {
			// Null and empty strings are rejected here; other non-numeric values fail at the
			// Integer constructor two lines below.
			if (request.getParameter("groupId") == null || request.getParameter("groupId").equals("")) {
				throw new Exception("no groupId supplied!");
			}
			logger.log(getClass(), 4, "groupId = " + groupId);
			groupId = new Integer(request.getParameter("groupId"));
			
			GroupInfo group = groupsUI.getGroup(clientInfo,groupId);

			logger.log(getClass(), 4, "UI.getGroup(...) has been called!");
			GroupForm groupForm = (GroupForm) form;
			groupForm.reset();
			// Without a "mode" parameter the mode stays as reset left it.
			if (request.getParameter("mode") != null)
				groupForm.setMode(request.getParameter("mode"));
			// canEdit starts as "true" and can only be turned off. For example, a client with
			// isHubadmin() true and login "Operator" keeps "true", while one with isHubadmin()
			// false and login "operator" gets "false".
			groupForm.setCanEdit("true");
			if (!clientInfo.isHubadmin() && clientInfo.getPartnerLogin().equalsIgnoreCase("Operator")) {
				groupForm.setCanEdit("false");
			}
			groupForm.setDescription(group.getDescription());
			// Setters run after reset, so the form shows the stored group's values, not values
			// posted with this request.
			groupForm.setGroupName(group.getGroupName());
			groupForm.setGroupId(groupId.toString());
		} catch (Exception e){
			logger.log(getClass(), 1, "GroupEditActionCatch Exception:" + e);
			e.printStackTrace();
			throw new ServletException(e);
		}

		return mapping.findForward("group-edit");
    }

}
