package com.ibm.bcg.consoleUI.action.permission;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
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
 * Performs PermissionNew action.
 * 
 */

public final class PermissionNewAction extends VCBaseAction {
	
	/**
	 * Constructor PermissionNewAction.
	 */
	public PermissionNewAction() {
	}

	
	public static final String copyright
	= "Licensed Material - Property of Example Corp "
		+ ", 5724-E75, 5724-E87. "
		+ "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	// Summary of this action:
	// Simply go to the permission-edit screen to type info for a new permission.


	
	/**
	 * Processes the request to create a new Permission.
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
            // Clearing matters because the form may still hold a permission shown earlier. Without
            // it, the "new" screen would open prefilled.
            permForm.reset();

            // put the cleared form into new-permission mode
			permForm.setMode("new");


		} catch (Exception e) {
			// On failure the user returns to the permission list rather than an empty edit screen.
			e.printStackTrace();
			return mapping.findForward("permissions-view");		// send them back to the view screen (list permissions screen)
		}

		return mapping.findForward("permission-edit");
	}
}
