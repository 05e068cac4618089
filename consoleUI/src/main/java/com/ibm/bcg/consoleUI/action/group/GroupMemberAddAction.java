/*
 * Adds one user, given by the userId request parameter, to the group whose id is held in the
 * GroupForm, then forwards to "group-membership-edit-action". The groupId request parameter is
 * only checked for presence. The id actually used is read from the form.
 */
package com.ibm.bcg.consoleUI.action.group;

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
 *	The <code>GroupMemberAddAction</code> adds a Member to an existing Group
 */
public final class GroupMemberAddAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
					HttpServletResponse response,ClientInfo clientInfo)
					throws IOException, ServletException {
					
		request.getSession();
		GroupsUI groupsUI = new GroupsUI();
		GroupForm groupForm = (GroupForm) form;
		
		try {
			if (request.getParameter("groupId") == null || request.getParameter("groupId").equals("")) {
				throw new Exception("No GroupId supplied!");
			}
			// A missing or non-numeric userId makes this constructor throw, and the catch turns it
			// into a ServletException before any membership change.
			Integer userId = (new Integer(request.getParameter("userId")));

			// The form's groupId must be a numeric string; a null, empty or non-numeric value
			// throws NumberFormatException here, before addMemberToGroup is called.
			Integer groupId = new Integer(groupForm.getGroupId());
			groupsUI.addMemberToGroup(clientInfo,groupId, userId);
				
        } catch (Exception e){
			e.printStackTrace();
			throw new ServletException(e);
		}
		
		return mapping.findForward("group-membership-edit-action");
    }
}
