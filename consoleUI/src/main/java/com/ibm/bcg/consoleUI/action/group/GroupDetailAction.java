/*
 * Loads one group by the groupId request parameter, copies its name, description and id into the
 * GroupForm and forwards to "group-detail". The form is reset before it is filled. Any failure,
 * from a missing parameter to a failed lookup, ends in a ServletException instead of a forward.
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
 *	The <code>GroupDetailAction</code> takes a groupId parameter from HttpServletRequest and
 * 	fetches corresponding group from Group table in Db. This encapsulates group information
 *	in groupForm attribute and forwards to group detail screen.
 */
public final class GroupDetailAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

		
	public GroupDetailAction() {
	}

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
					HttpServletResponse response,ClientInfo clientInfo)
					throws IOException, ServletException { 
		GroupsUI groupsUI = new GroupsUI();
        Integer groupId = null;
        try {
			if (request.getParameter("groupId") == null){
				// This message becomes the message of the ServletException thrown below.
				throw new Exception("no groupId supplied!");
			}
			// An empty or non-numeric value throws NumberFormatException here.
			groupId = new Integer(request.getParameter("groupId"));
			
			GroupInfo group = groupsUI.getGroup(clientInfo,groupId);

			GroupForm groupForm = (GroupForm) form;
			// Reset runs before the setters, so it cannot clear the fields set just after it.
			groupForm.reset();
			// If getGroup returns null, this call throws NullPointerException and the request
			// fails through the catch block.
			groupForm.setDescription(group.getDescription());
			groupForm.setGroupName(group.getGroupName());
			groupForm.setGroupId(groupId.toString());
			
		} catch (Exception e){
			e.printStackTrace();
			throw new ServletException(e.getMessage(), e);
		}

		return mapping.findForward("group-detail");
		
    }

}
