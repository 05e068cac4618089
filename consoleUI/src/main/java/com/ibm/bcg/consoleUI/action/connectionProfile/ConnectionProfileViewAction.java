/*
 * Loads the connection profile whose id is in the form and copies it, with its attribute list,
 * into the form for the view page. It also refreshes the profile types stored in the session under
 * connectionType. Any exception forwards to the connection profile list action instead of the
 * view.
 */
package com.ibm.bcg.consoleUI.action.connectionProfile;

import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ConnectionProfileMgmtUI;
import com.ibm.bcg.consoleUI.forms.ConnectionProfileForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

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
 *  The purpose of this class is to view a Connection Profile information.
 *
 */
public class ConnectionProfileViewAction extends VCBaseAction {
	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
		logger.log(this.getClass(), 4,"*Starting ConnectionProfileViewAction") ;
		ActionErrors errors = new ActionErrors();
		HttpSession session = request.getSession();
		String forward = "connection-profile-view";
		ConnectionProfileForm connProfileForm = (ConnectionProfileForm)form;
		ConnectionProfileMgmtUI connProfileUI = new ConnectionProfileMgmtUI();
		ConnectionProfileInfo connProfileInfo = null;
		try {
			connProfileInfo = connProfileUI.findConnectionProfile(clientInfo,new Integer(connProfileForm.getProfileId()));
			List connectionType =null;
			connectionType = connProfileUI.findConProfileTypes(clientInfo);
			// Refreshed on every view so the page can show the type names even when the session
			// did not hold them yet.
			session.setAttribute("connectionType",connectionType);
			logger.log(this.getClass(), 4,"In ConnectionProfileViewAction. Got profile details from the Database. ") ;
			DataMapper.object2Object(connProfileInfo, connProfileForm); 
			connProfileForm.setConnectionProfileAttrList(connProfileInfo.getConnectionProfileAttrList());
			//cannot overwrite the read/write mode
			if (!connProfileForm.getMode().equals("readwrite")) {
				connProfileForm.setMode("readonly");
			}
			logger.log(this.getClass(), 4,"Completed ConnectionProfileViewAction ") ;
		} catch (Exception e) {
     		logger.log(this.getClass(), 1,"Exception occured in ConnectionProfileViewAction. Exception is : " + e );
            errors.add("ProfileViewError",new ActionError("connection-profile.error.view"));
            forward = "connection-profile-list-action";
		}
		return(mapping.findForward(forward));
	}
}
