/*
 * Prepares the connection profile form for the create page by loading the available profile types
 * into the session for the type selector. It then either clears the form when no type has been
 * chosen yet, or loads the attribute list for the chosen type into the form. On success the form
 * always ends in create mode; any exception falls back to the connection profile module page.
 */
package com.ibm.bcg.consoleUI.action.connectionProfile;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ConnectionProfileMgmtUI;
import com.ibm.bcg.consoleUI.forms.ConnectionProfileForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *  The purpose of this class is to prepare the form for creating a Connection Profile.
 *
 */
public class ConnectionProfileCreateAction extends VCBaseAction {

	public static final String COPYRIGHT =
		"Licensed Material - Property of IBM " +
		"5724-E75,5724-E87,5724-L68,5724-L69 " +
		"(C) Copyright IBM Corp. 2001,2005,2007 - All Rights Reserved. " +
		"US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with IBM Corp.";
	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form,
									HttpServletRequest request,
									HttpServletResponse response,
									ClientInfo clientInfo)
		throws IOException, ServletException {
		String forward = "connection-profile-create";
		try {
            logger.log(this.getClass(), 4, "Starting ConnectionProfileCreateAction");

            ActionErrors errors = new ActionErrors();
			HttpSession session = request.getSession();
			ConnectionProfileForm connProfileForm = (ConnectionProfileForm)form;
		    ConnectionProfileMgmtUI connProfileUI = new ConnectionProfileMgmtUI();
			errors.clear();
			List connectionType =null;
			connectionType = connProfileUI.findConProfileTypes(clientInfo);
			// Stored in the session under connectionType so the create page can still list the
			// profile types on later requests.
			session.setAttribute("connectionType",connectionType);
			// A profile type id of 0 means no type has been picked yet, as when the page first
			// opens, so the form is reset instead of loading attributes.
			if (connProfileForm.getProfileTypeId() == 0) {
				logger.log(this.getClass(), 4, "reset the ConnectionProfileForm");
				//reset
				connProfileForm.reset();
			} else {
				//create
				session.removeAttribute("connectionProfileAttrList");
				// ActionLists fills the session attribute connectionProfileAttrList as a side
				// effect. The stale list is removed just before the call, so the list read back
				// belongs to this type. The cast below requires that attribute to be an ArrayList.
				ActionLists.getConnectionProfileAttrList(
								clientInfo, session,
								new Integer(connProfileForm.getProfileTypeId()) );
                                
				connProfileForm.setConnectionProfileAttrList(
                                (java.util.ArrayList)session.getAttribute("connectionProfileAttrList") );
			}
			connProfileForm.setMode("create");
			logger.log(this.getClass(), 4, "Finishing ConnectionProfileCreateAction ");
		}
		catch (Exception e) {
			logger.log(this.getClass(), 1, "Exception occured while getting connection profile attributes." + e);
			forward = "connection-profile-module";
		}
		return (mapping.findForward(forward));
	}
}
