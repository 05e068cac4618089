/*
 * Prepares the package page. It clears the form and rebuilds the "RoutingObjectTree" session
 * attribute from the top-level routing objects that RoutingObjectActionUtility returns for the
 * client, then forwards to package-module. Exceptions are printed and swallowed, so the same
 * forward is returned whether or not the tree was loaded.
 */
package com.ibm.bcg.consoleUI.action.packages;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.forms.PackageForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class PackageInitAction extends VCBaseAction {
	public final static String copyright = "Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87. "
		+ "(C) Copyright Example Vendor Inc. 2001,2003 - All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Inc." ;

	/**
	 * Process an HTTP request that initializes the package page.
	 * 
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response, ClientInfo ci)
		throws IOException, ServletException {

		// make sure we have a valid session
		HttpSession session = request.getSession();

		PackageForm packageForm = (PackageForm)form;

		try {
			// Execution statements
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(getClass(), 4, "---| PackageInitAction |---");
			logger.log(getClass(), 4, "vcPerform() begin.....");

			// Let's reset the form
			packageForm.reset();

			// Update the hierarchy
			session.removeAttribute("RoutingObjectTree");
			// The old tree is removed before the new one is fetched. If getTopLevel throws, the
			// session is left with no tree at all rather than a stale one.
			RoutingObjectActionUtility ro = new RoutingObjectActionUtility();
			List rObjects = ro.getTopLevel(ci);
			session.setAttribute("RoutingObjectTree", rObjects);

		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return mapping.findForward("package-module");
	}

}
