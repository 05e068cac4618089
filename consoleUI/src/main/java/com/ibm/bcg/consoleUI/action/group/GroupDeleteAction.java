/*
 * Deletes the group named by the groupId request parameter, but only when it exists and has no
 * members. vcPerform looks the group up through GroupsUI and reads its member list. With no
 * members it calls deleteGroup and forwards to "group-list". Otherwise it saves a "hasMembers"
 * error and forwards to "group-detail". A missing or empty groupId, or an id that matches no
 * group, deletes nothing and still forwards to "group-list".
 */
package com.ibm.bcg.consoleUI.action.group;

import com.ibm.bcg.consoleEJB.group.GroupInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GroupsUI;
import com.ibm.bcg.consoleUI.forms.GroupForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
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

/**
 *	The <code>GroupDeleteAction</code> deletes a group.
 */
public final class GroupDeleteAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public GroupDeleteAction() {
		// Assigns the logger field inherited from VCBaseAction, since this class declares none of
		// its own.
		logger = LoggerFactory.getLoggerInstance();
	}

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
					HttpServletResponse response,ClientInfo clientInfo)
					throws IOException, ServletException {
		HttpSession session = request.getSession();
		GroupsUI groupsUI = new GroupsUI();
		Integer groupId = null;
		Integer partnerId = null;
		
		try {
			GroupForm groupForm = (GroupForm) form;
			
			// When a delegatedClientInfo is in the session, its partner id is used instead of the
			// client's own.
			if (session.getAttribute("delegatedClientInfo") != null) {
				partnerId = ((DelegatedClientInfo) session.getAttribute("delegatedClientInfo")).getPartnerId();
			} else {
				partnerId = clientInfo.getPartnerId();
			}
			if (request.getParameter("groupId") != null && !request.getParameter("groupId").equals("")) {
				// A non-numeric groupId makes the Integer constructor throw NumberFormatException,
				// which the catch below wraps in a ServletException.
				groupId = new Integer(request.getParameter("groupId"));
				GroupInfo group = groupsUI.getGroup(clientInfo, groupId);
				if (group != null) {
					List members = new Vector();
					members = groupsUI.getGroupMembers(clientInfo, groupId);
					// A single member is enough to block deletion: the error is saved on the
					// request and the method returns before deleteGroup runs.
					if (members.size() > 0 ) {

						ActionErrors errors = new ActionErrors();
						//a group that still has members cannot be deleted
						errors.add("hasMembers", new ActionError("group.error.hasMembers"));
						saveErrors(request, errors);
						return mapping.findForward("group-detail");
					}
					groupsUI.deleteGroup(clientInfo, group);
				}
			}
					
        } catch (Exception e){
			// Failures from the lookup or from deleteGroup itself are rethrown, so the
			// "group-list" forward is reached only after a successful or skipped delete.
			e.printStackTrace();
			throw new ServletException(e);
		}
		
		
		return mapping.findForward("group-list");
    }

}
