package com.ibm.bcg.consoleUI.action.ftpuser;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.FTPUserForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <code>
 * FTPUserCreateAction inherits from the VCBaseAction class. This class
 * loads the option lists used by the ftp user page into the session<br>
 * Source file: FTPUserCreateAction.java<br>
 * </code>
 * @see VCBaseAction <br>
 */
public final class FTPUserCreateAction extends VCBaseAction
{
	public static final String copyright = "Licensed Materials - Property of Acme "
		+ ", 5724-L68, 5724-L69. (C) Copyright Acme Ltd. 2008- All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Acme Ltd.";

	/**
	 * This is the main action called from the Struts framework.
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @param clientInfo  : clientInfo object of the logged user.
	 * @return ActionForward for an empty forward name
	 * @exception IOException
	 * @exception ServletException
	 *
	 */
	@Override
	public ActionForward vcPerform(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response,
			ClientInfo clientInfo)
		throws IOException, ServletException
	{
		FTPUserForm ftpUserForm = (FTPUserForm) form;
		HttpSession session = request.getSession(); 
		// These calls put the upload/download, idle time and login number option lists into the
		// session, where the user page reads them; they run before the forward.
		ActionLists.getDownLoadUploadCapacityOptions(clientInfo, session);
		ActionLists.getMaxIdleTimeOptions(clientInfo, session);
		ActionLists.getMaxLoginNoOptions(clientInfo, session);
		
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "vcPerform() begin......");
		String forwardTarget = "";

		// The forward name is empty; findForward looks it up like any other name and returns null
		// when neither the mapping nor the global forwards define it, in which case Struts
		// forwards nowhere.
		return mapping.findForward(forwardTarget);

	}

}
