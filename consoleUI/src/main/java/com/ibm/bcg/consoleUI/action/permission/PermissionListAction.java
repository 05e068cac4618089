package com.ibm.bcg.consoleUI.action.permission;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PermissionUI;
import com.ibm.bcg.consoleUI.forms.PermissionForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Performs PermissionList action.
 * 
 */

public final class PermissionListAction extends VCBaseAction {
	
	/**
	 * Constructor PermissionListAction.
	 */
	public PermissionListAction() {
	}

	
	public static final String copyright
	= "Licensed Material - Property of Example Corp "
		+ ", 5724-E75, 5724-E87. "
		+ "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	// Summary of this action:
	// Display the list of permissions to the user.  If the form is in "enable" or "disable" mode
	// and carries a permission id, that permission is enabled or disabled first.


	/**
	 * Displays all the Permissions for a given user.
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
			HttpSession session = request.getSession();
            PermissionForm permForm = (PermissionForm) form;
			PermissionUI      permissionUI     = new PermissionUI();

			// enable or disable the selected permission if requested
			if (permForm.getMode().equals("enable"))
			{
				// An empty id means nothing was selected. The mode is ignored and only the list is
				// refreshed.
				if (!permForm.getPermissionId().equals("")) {
					permissionUI.enablePermission(clientInfo, new Integer(permForm.getPermissionId()));
				}
			}

			// Enable and disable are separate checks, but any one mode string can match at most
			// one of them.
			if (permForm.getMode().equals("disable"))
			{
				if (!permForm.getPermissionId().equals("")) {
					permissionUI.disablePermission(clientInfo, new Integer(permForm.getPermissionId()));
				}
			}


			// always get a new permissions list
			session.removeAttribute("permissionResultsList");
			// The old list is removed first. If getPermissions throws, the session then holds no
			// list rather than an outdated one.
			List    list    =   permissionUI.getPermissions(clientInfo);
			session.setAttribute("permissionResultsList", list);


		} catch (Exception e) {
			// A failure is passed on to the container so it is reported instead of showing the
			// list screen with a stale or missing list.
			e.printStackTrace();
			throw new ServletException(e);
		}

		
		return mapping.findForward("permissions-view");
	}
}
