/*
 * Saves a connection profile submitted from the create or edit page. It copies the form into a
 * ConnectionProfileInfo and rejects a name already used by another profile. It then builds the
 * attribute list from the master attributes of the profile type in create mode, or of the stored
 * profile in readwrite mode, taking each value from the request parameter named after the
 * attribute. Next it creates or updates the profile through the management bean. On success the
 * saved profile is copied back into the form, which switches to readonly; otherwise the form keeps
 * the submitted attributes and an error is stored.
 */
package com.ibm.bcg.consoleUI.action.connectionProfile;

import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileAttrInfo;
import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ConnectionProfileMgmtUI;
import com.ibm.bcg.consoleUI.forms.ConnectionProfileForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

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
 *  The purpose of this class is to save Connection Profile details.
 *
 */
public class ConnectionProfileSaveAction extends VCBaseAction {
	public static final String COPYRIGHT = 
        "Licensed Material - Property of IBM " +
        "5724-E75,5724-E87,5724-L68,5724-L69" +
	    "(C) Copyright IBM Corp. 2001,2005,2007 - All Rights Reserved. " +
        "US Government Users Restricted Rights - " +													 
        "Use, duplication or disclosure restricted by " +
        "GSA ADP Schedule Contract with IBM Corp.";	
	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, 
									HttpServletRequest request, 
									HttpServletResponse response,
									ClientInfo clientInfo)
		throws IOException, ServletException {
		String forward = "connection-profile-view";
		String attrValue = "";

		ActionErrors errors = new ActionErrors();
		ConnectionProfileForm connProfileForm = (ConnectionProfileForm)form;
		ConnectionProfileMgmtUI connProfileUI =	new ConnectionProfileMgmtUI();
		ConnectionProfileInfo connProfileInfo = new ConnectionProfileInfo();
		HttpSession session = request.getSession();
		ArrayList masterAttrList =null;
		ArrayList attrList = new ArrayList();
		ArrayList checkUniqueList = null;
		boolean profileNameNotUnique = false;
		boolean persisted = false;
		errors.clear();
		logger.log(this.getClass(), 4, "Statring ConnectionProfileSaveAction") ;
		//persist the data from the form into the business object
		DataMapper.object2Object(connProfileForm, connProfileInfo);
		
		// Loads all profiles (null type id) for the uniqueness check. If this fails, nothing is
		// saved and the user returns to the list with a create error.
		try {
			checkUniqueList = connProfileUI.findConnectionProfiles(clientInfo, null);
		} catch (Exception e) {
			logger.log(this.getClass(), 1, "Could not get list of existing Connection Profiles.", e);
			forward = "connection-profile-list";
			errors.add("connProfileCreateError",new ActionError("connection-profile.error.create") );
			saveErrors(request,errors);
			e.printStackTrace();
			return (mapping.findForward(forward));
		}
		
		// check that the profile name is unique
		
		if(checkUniqueList != null) {
			Iterator checkUniqueIter = checkUniqueList.iterator();
			ConnectionProfileInfo existingProfile = null;
			while(checkUniqueIter.hasNext()) {
				existingProfile = (ConnectionProfileInfo) checkUniqueIter.next();
				// Make sure we don't compare against the profile being saved
				if(existingProfile.getProfileId() != connProfileForm.getProfileId()) {
					if(existingProfile.getProfileName().equals(connProfileForm.getProfileName())) {
						errors.add("profileNameNotUnique",new ActionError("connection-profile.error.not-unique"));
						saveErrors(request, errors);
						profileNameNotUnique = true;
						break;
					} 
				}
			}
		}
		
		/*
		 * 	Copy over the new values to a temporary copy of the
		 * connection profile attribute list. If the
		 * persistence is successful, then the saved attribute list
		 * is copied back to the form.
		 */
	
		if (connProfileForm.getMode().equals("create")) {
			// In create mode the attribute template comes from the profile type, through the
			// connectionProfileAttrList session attribute that ActionLists fills.
			ActionLists.getConnectionProfileAttrList(clientInfo, session
					, new Integer(connProfileForm.getProfileTypeId()));
			masterAttrList = (ArrayList)session.getAttribute("connectionProfileAttrList");
		}
		else if (connProfileForm.getMode().equals("readwrite")) {

			//retrieve the timestamp values of the profile attributes
			try {				
			  // Reading the stored profile's attributes, rather than the type template, keeps each
			  // attribute's saved timestamp with it for the update. A lookup failure returns to
			  // the list page with a create error.
			  masterAttrList = connProfileUI.findConnectionProfile(clientInfo,
					  new Integer(connProfileInfo.getProfileId())).getConnectionProfileAttrList();
			} catch (Exception e) {
				logger.log(this.getClass(), 1, "Could not retrieve the timestamp values of " +
								"Connection Profile Attributes", e);
				forward = "connection-profile-list";
				errors.add("connProfileCreateError",new ActionError("connection-profile.error.create") );
				saveErrors(request,errors);
				e.printStackTrace();
				return (mapping.findForward(forward));
			}
		}

		//copy the submitted values and timestamps to the temporary attribute list
		Iterator iter = masterAttrList.iterator();
		while (iter.hasNext()) {
			ConnectionProfileAttrInfo attrInfo = (ConnectionProfileAttrInfo)iter.next();
			// Each attribute's value is read from the request parameter of the same name, and a
			// missing parameter stores null. The master entries themselves are changed and reused
			// in attrList rather than copied.
			attrValue = request.getParameter(attrInfo.getConnectionProfileAttrName());
			attrInfo.setConnectionProfileAttrValue(attrValue);
			attrInfo.setTimeStamp(attrInfo.getTimeStamp());
			attrList.add(attrInfo);
		}
		connProfileInfo.setConnectionProfileAttrList(attrList);		
		
		// A duplicate name still goes through the attribute copy above, so the form can show again
		// what the user typed; nothing is persisted.
		if(profileNameNotUnique) {
			//reset the ConnectionProfileAttrList in the form
			connProfileForm.setConnectionProfileAttrList(attrList);
		} else {
			//persist
			if (connProfileForm.getMode().equals("create")) {
				logger.log(this.getClass(), 4,"In ConnectionProfileSaveAction, in the CREATE_MODE") ;
				try {
					connProfileInfo = connProfileUI.createConnectionProfile(clientInfo, connProfileInfo);
					persisted = true;
				} catch (Exception e) {
					logger.log(this.getClass(), 4,"In ConnectionProfileSaveAction,Exception occured. The exception was \n" + e);
					//reset mode
					connProfileForm.setMode("create");
					errors.add("connProfileCreateError",new ActionError("connection-profile.error.create") );
					saveErrors(request,errors);
					e.printStackTrace();
				}
			} else if (connProfileForm.getMode().equals("readwrite")) {
				logger.log(this.getClass(), 4,"In ConnectionProfileSaveAction, in the EDIT_MODE") ;
				// An edit needs a nonzero id, since 0 means the form does not identify which
				// profile is being edited.
				if (connProfileForm.getProfileId() != 0) {
					try {
						connProfileInfo = connProfileUI.updateConnectionProfile(clientInfo,connProfileInfo);
						persisted = true;
					} catch (Exception e) {
						logger.log(this.getClass(), 1,"In ConnectionProfileSaveAction,Failed to update the connection Profile. The exception was \n" + e);
						//reset mode
						connProfileForm.setMode("readwrite"); 
						errors.add("connProfileEditError",new ActionError("connection-profile.error.edit") );
						saveErrors(request,errors);
						e.printStackTrace();

					}
				} else {
					errors.add("connProfileEditError",new ActionError("connection-profile.error.edit") );
					saveErrors(request,errors);
					logger.log(this.getClass(), 4,"In ConnectionProfileSaveAction,Failed to update the connection Profile, because the profileId was not set" );
				}
			}
			//set form if success
			if (persisted) {
				// The object returned by the create or update call replaces the form's contents,
				// so the view shows what was actually saved.
				DataMapper.object2Object(connProfileInfo, connProfileForm);
				connProfileForm.setConnectionProfileAttrList(connProfileInfo.getConnectionProfileAttrList());			
				connProfileForm.setMode("readonly");
			}
		}
		
		return (mapping.findForward(forward));
	}
}
