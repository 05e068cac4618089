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
 * Performs PermissionCreate action.
 * 
 */

public final class PermissionCreateAction extends VCBaseAction {
	
	/**
	 * Constructor PermissionCreateAction.
	 */
	public PermissionCreateAction() {
	}

	
	public static final String copyright
	= "Licensed Material - Property of Example Corp "
		+ ", 5724-E75, 5724-E87. "
		+ "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	// Summary of this action:
	// Create the specified permission
	// go to the permission-edit screen to modify the newly created permission.


	/**
	 * Processes the request to initiate the creation of a Permission.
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
			
			// Copies the submitted form fields into a fresh PermissionInfo. The create call works
			// on this copy, not on the form.
			DataMapper.object2Object(permForm, newPermissionInfo);

			// Create the new Permission
			newPermissionInfo = permissionUI.createPermission(clientInfo, newPermissionInfo);
	
			// set values to permissionform bean to show the new Permission information just created.
			DataMapper.object2Object(newPermissionInfo, permForm);
			// The form now holds the values returned by createPermission. Readonly mode makes the
			// shared edit screen display them instead of taking input.
			permForm.setMode("readonly");


		} catch (Exception e) {
			// Any failure, including a form of another type, is printed and not otherwise
			// reported. The forward here is "permission-view", not the "permissions-view" list
			// forward the other permission actions use on failure.
			e.printStackTrace();
			return mapping.findForward("permission-view");
		}

		return mapping.findForward("permission-edit");
	}
}
