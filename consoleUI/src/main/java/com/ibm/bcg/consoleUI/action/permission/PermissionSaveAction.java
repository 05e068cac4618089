package com.ibm.bcg.consoleUI.action.permission;

import com.ibm.bcg.consoleEJB.acl.PermissionInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PermissionUI;
import com.ibm.bcg.consoleUI.forms.PermissionForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Performs PermissionSave action.
 * 
 */

public final class PermissionSaveAction extends VCBaseAction {
	
	/**
	 * Constructor PermissionSaveAction.
	 */
	public PermissionSaveAction() {
	}

	
	public static final String copyright
	= "Licensed Material - Property of Example Corp "
		+ ", 5724-E75, 5724-E87. "
		+ "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	// Summary of this action:
	// Update the selected permission and
	// go back to the permission-edit screen in read-only mode to display the saved permission.


	/**
	 * Processes the request to commit the creation or modification of a Permission.
	 * 
	 * @param mapping The ActionMapping used to select this instance
     * @param form The Struts ActionForm bean containing the data collected in a
     * 	   web view that allows user input.
     * @param request The HttpServletRequest bean that contains transaction
     *       data from the RequestHandling Servlet.
     * @param response The HttpServletResponse bean that contains
     *     the transaction response which this Action will provide to
     *     the RequestHandling Servlet.
     * @param clientInfo The ClientInfo object that identifies the user 
     *        program or system that is making the request.
	 * @return Forward destination determines which Struts document
     *     RequestDispatcher will handle the page request.
	 **/
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		try {
			// Calling getSession() creates a session if none exists. The returned session is not
			// used here.
			request.getSession();
            PermissionForm permForm = (PermissionForm) form;
			PermissionUI      permissionUI     = new PermissionUI();
			
			PermissionInfo newPermissionInfo     = new PermissionInfo();
			
			// Everything passed to setPermission comes from the form. The form must already carry
			// the permission's identifying fields.
			DataMapper.object2Object(permForm, newPermissionInfo);

			// commit the modifications
			newPermissionInfo = permissionUI.setPermission(clientInfo, newPermissionInfo);

	
			// set values to permissionform bean to show the updated Permission information just saved.
			DataMapper.object2Object(newPermissionInfo, permForm);
			// After a successful save, the edit screen only displays the permission until the user
			// edits again.
			permForm.setMode("readonly");


		} catch (Exception e) {
			e.printStackTrace();
			// On failure the submitted form is shown again on the edit screen, still editable, so
			// the user sees that the save did not complete.
			return mapping.findForward("permission-edit");
		}

		return mapping.findForward("permission-edit");
	}
}
