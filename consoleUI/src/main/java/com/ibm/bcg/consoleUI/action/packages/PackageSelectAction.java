/*
 * Routes a package type choice. When the form carries no package type, it sets the request
 * attribute "packageSelection" to "true" and stays on package-module. Otherwise it forwards to
 * "success". The form is reset in both cases, and an exception is printed while the forward chosen
 * up to that point is kept.
 */
package com.ibm.bcg.consoleUI.action.packages;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.PackageForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class PackageSelectAction extends VCBaseAction {
	public final static String copyright ="Licensed Materials - Property of Example Vendor , 5724-L68,5724-L69. "
		+ "(C) Copyright Example Vendor Inc. 2007 - All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Inc." ;

	/**
	 * Process an HTTP request for package type selection.
	 * 
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response, ClientInfo ci)
		throws IOException, ServletException {

		// make sure we have a valid session
		request.getSession();

		PackageForm packageForm = (PackageForm)form;

		// The default forward, used when no type is chosen or when an exception happens before the
		// forward is changed.
		String forward = "package-module";
		
		try {
			// Execution statements
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(getClass(), 4, "---| PackageSelectAction |---");
			logger.log(getClass(), 4, "vcPerform() begin.....");

			String packageType = packageForm.getPackageType();
			
			// Only null counts as no selection, so an empty string still forwards to "success".
			if(packageType == null) {				
				request.setAttribute("packageSelection", "true");
			}
			else {
				forward = "success";
			}

			packageForm.reset();

		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return mapping.findForward(forward);
	}

}
