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
 * Performs PermissionEdit action.
 * 
 */

public final class PermissionEditAction extends VCBaseAction {
	
	/**
	 * Constructor PermissionEditAction.
	 */
	public PermissionEditAction() {
	}

	
	public static final String copyright
	= "Licensed Material - Property of Example Corp "
		+ ", 5724-E75, 5724-E87. "
		+ "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	// Summary of this action:
	// Get info for the selected permission and
	// go to the permission-edit screen to modify the permission.


	/**
	 * Processes the request to allow the user to modify a Permission.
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
			// Reset comes before the id check, so the form is cleared even when the user is sent
			// back to the list.
			permForm.reset();
			PermissionUI      permissionUI     = new PermissionUI();
			
			// make sure we get the id passed to us
			if (request.getParameter("permissionId") == null) {
				return mapping.findForward("permissions-view");		// send them back to the view screen (list permissions screen)
			}

    		// ask for an information object with the Permission info
			PermissionInfo permissionInfo = permissionUI.getPermission(clientInfo, new Integer(request.getParameter("permissionId")));

			// set values to Permform bean to show the Permission information.
			DataMapper.object2Object(permissionInfo, permForm);


		} catch (Exception e) {
			// Lookup and mapping failures are printed only. The user lands on the list with no
			// message.
			e.printStackTrace();
			return mapping.findForward("permissions-view");		// send them back to the view screen (list permissions screen)
		}

		return mapping.findForward("permission-edit");
	}
}
