package com.ibm.bcg.consoleUI.action.logon;

import com.ibm.bcg.consoleUI.beans.LoginMgmtUI;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is responsible for initializing the hub
 */
public final class InitializeHubAction extends Action{

    // Copyright
  public static final String copyright =
    "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright " +
    "Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - " +
    "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

  // SourceSafe
  public static String SS_NAME = "$Workfile: InitializeHubAction.java $";
  public static String SS_AUTHOR = "$Author: Kdeveloper $";
  public static String SS_DATE = "$Date: 10/10/03 7:54p $";
  public static String SS_VERSION = "$Revision: 3 $";


	public InitializeHubAction(){
	}
	/**
	 * Struts 1.2's controller calls execute; the console's actions are written to perform.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return perform(mapping, form, request, response);
	}
/**
 * perform
 *
 * @param mapping The ActionMapping used to select this instance
 * @param form The optional ActionForm bean for this request (if any)
 * @param request The HTTP request we are processing
 * @param response The HTTP response we are creating
 * @exception IOException if an input/output error occurs
 * @exception ServletException if a servlet exception occurs
 */

public ActionForward perform(ActionMapping mapping, ActionForm form,HttpServletRequest request,HttpServletResponse response)
	throws IOException, ServletException{

		System.out.print("I'm Here....");
		Logger logger = LoggerFactory.getLoggerInstance();

		logger.log(this.getClass(), 3, "perform() begin......");
		HttpSession session = request.getSession(true);
		ActionForward forward = mapping.findForward("init-hub");
		ActionErrors errors = new ActionErrors();

		String message = "";
		try{

			LoginMgmtUI loginMgmt = new LoginMgmtUI();

			loginMgmt.initializeHub();
			message="init.sucess";
			session.setAttribute("init",message);

			logger.log(this.getClass(), 3, "Hub Initialized Successfullly");

		}catch (Exception e){
			logger.log(this.getClass(), 1, "init.error");
			message = e.toString();
			session.setAttribute("init","init.error");
			session.setAttribute("initDetails",message);

		}


		return forward;
	}
}
