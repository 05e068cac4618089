/*
 * Lists the groups of the partner being administered and forwards to "group-list-view", with the
 * list in the "groupList" request attribute. The partner id comes from the session's
 * delegatedClientInfo when present, otherwise from the logged-in client. The GroupForm's canEdit
 * flag is set on the same request.
 */
package com.ibm.bcg.consoleUI.action.group;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GroupsUI;
import com.ibm.bcg.consoleUI.forms.GroupForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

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
 *	The <code>GroupListAction</code> creates a list  of Groups and stores this attribute
 *	in Request. Control is forwarded to group-list screen
 */
public final class GroupListAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
					HttpServletResponse response,ClientInfo clientInfo)
					throws IOException, ServletException {
					
		
		Integer partnerId = null;
        List groupList = new Vector();
        GroupsUI groupsUI = new GroupsUI();
        HttpSession session = request.getSession();
        GroupForm groupForm = (GroupForm) form;
       
        try {
			
			// With a delegatedClientInfo in the session, groups are found for its partner id
			// instead of the client's own.
			if (session.getAttribute("delegatedClientInfo") != null) {
				partnerId =((DelegatedClientInfo) session.getAttribute("delegatedClientInfo")).getPartnerId();
			} else {
				partnerId = clientInfo.getPartnerId();
			}

			groupForm.setCanEdit("true");
			// Only a client whose isHubadmin() is false and whose partner login equals "Operator",
			// ignoring case, gets "false"; a client with isHubadmin() true and the same login
			// keeps "true".
			if (!clientInfo.isHubadmin() && clientInfo.getPartnerLogin().equalsIgnoreCase("Operator")) {
				groupForm.setCanEdit("false");
			}

			// The empty Vector created above is replaced by whatever findGroups returns for this
			// partner.
			groupList = groupsUI.findGroups(clientInfo, partnerId, "", true);
 			
            request.setAttribute("groupList", groupList);

	    } catch (Exception e){
	    	// Any failure inside the try, including a bad cast of the delegated session attribute,
	    	// is wrapped in a ServletException.
	    	throw new ServletException(e);
	    }	
	   		
		return mapping.findForward("group-list-view");
		
    }

}
