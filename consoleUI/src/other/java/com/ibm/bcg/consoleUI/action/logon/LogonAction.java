/*
 * Handles a logon submission by replacing any existing HTTP session with a new one that keeps only
 * the saved logon form and the request locale, then authenticates through LoginMgmtUI.login. On
 * success it decorates the returned ClientInfo with a help plugin, help host and group list,
 * probes the help server, and stores navigation managers built by createNav, lookup lists and a
 * transport-type map in the session. The forward is the role's home page, the originally requested
 * .do action, or the password-update page when the user's reset flag is set. A null login result
 * or any exception records an ActionError and forwards to "failed"; parse splits the requested
 * path into segments.
 */
package com.ibm.bcg.consoleUI.action.logon;

import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleEJB.user.UserInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.beans.LoginMgmtUI;
import com.ibm.bcg.consoleUI.beans.TransportUI;
import com.ibm.bcg.consoleUI.beans.UsersUI;
import com.ibm.bcg.consoleUI.forms.LogonForm;
import com.ibm.bcg.consoleUI.navigation.NavManager;
import com.ibm.bcg.consoleUI.navigation.NavMember;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ConsoleProperties;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class LogonAction extends Action {
	public static final String copyright = "Licensed Material - Property of Acme"
			+ " , 5724-E75, 5724-E87, 5724-L68, 5724-L69."
			+ "(C) Copyright Acme Inc. 2001,2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Acme Inc.";
	public static String SS_NAME = "$Workfile: LogonAction.java $";
	public static String SS_AUTHOR = "$Author: jdoe $";
	public static String SS_DATE = "$Date: 11/06/03 5:15p $";
	public static String SS_VERSION = "$Revision: 10 $";

	public ActionForward perform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws IOException, ServletException {
		// The JVM default locale is used only when the request reports none; the chosen locale is
		// stored under the Struts locale key and also passed to login.
		Locale locale = Locale.getDefault();
		response.setContentType("text/html;charset=UTF-8");
		if (request.getLocale() != null) {
			locale = request.getLocale();
		}

		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "perform() begin......");

		// The logon form is read before invalidate() because invalidation discards every
		// attribute, so the new session starts empty apart from this one carried-over form.
		HttpSession oldSession = request.getSession(false);
		Object savedLogonForm = null;
		if (oldSession != null) {
			savedLogonForm = oldSession.getAttribute("logonForm");
			oldSession.invalidate();
		}
		HttpSession session = request.getSession(true);
		if (savedLogonForm != null) {
			session.setAttribute("logonForm", savedLogonForm);
		}
		// Struts reads this session key to pick the message locale for the pages that follow.
		session.setAttribute("org.apache.struts.action.LOCALE", locale);

		if (session.getAttribute("clientInfo") != null) {
			session.removeAttribute("clientInfo");
		}
		// Removing currently selected items from earlier session.
		try {
			session.removeAttribute("categoryManager");
			session.removeAttribute("clientInfo");
			session.removeAttribute("navManager");
			ActionLists.removeActionLists(session);

			// Every remaining attribute except logonForm, matched case-insensitively, is removed;
			// any exception in this block is only logged, and the logon continues.
			Enumeration eNames = session.getAttributeNames();
			while (eNames.hasMoreElements()) {
				String obj = (String) eNames.nextElement();
				if (!obj.equalsIgnoreCase("logonForm")) {
					session.removeAttribute(obj);

				}
			}

		} catch (Exception e) {
			logger.log(
				this.getClass(),
				1,
				"LOGON.JSP:Expired Session");
			logger.log(this.getClass(), 1, e);
		}
		// End - Removing currently selected items from earlier session.

		LogonForm logonForm = (LogonForm) form;
		// "failed" is the default result and stays in effect when no later branch replaces it; the
		// reset forward is returned only for users whose password-reset flag is set.
		ActionForward forward = mapping.findForward("failed");
		ActionForward reset = mapping.findForward("update-password");

		logger.log(
			this.getClass(),
			4,
			"Request URI = " + logonForm.getPath());
		
		// Properties are refreshed before the help host and port are read from them below.
		ConsoleProperties.updateProperties();
		
		ClientInfo clientInfo = null;
		ActionErrors errors = new ActionErrors();
		try {
			LoginMgmtUI loginMgmt = new LoginMgmtUI();
			logger.log(
				this.getClass(),
				4,
				">>>>>>>>>>>>   logonForm.getLocale(): "
					+ logonForm.getLocale());
			// A null result means the credentials did not match; exceptions from login go to the
			// outer catch and report ldaplogin.error instead of the mismatch error.
			clientInfo =
				loginMgmt.login(
					logonForm.getUsername(),
					logonForm.getPassword(),
					logonForm.getPartner(),
					locale,
					session.getId());
			logger.log(
				this.getClass(),
				4,
				">>>>>>>>>>>>>>>>> clientInfo: " + clientInfo);
			logonForm.reset(mapping, request);

			if (clientInfo == null) {
				errors.add(
					"login.error",
					new ActionError("login.error.mismatch"));
				logger.log(this.getClass(), 4, "Login Failed.");
				forward = mapping.findForward("failed");
			} else {
				logger.log(
					this.getClass(),
					4,
					"\n\n\n\n"
						+ "LogonAction....\n"
						+ "   Creating Cookie and storing browser local information:");

				// set help plugin in the clientinfo
				if (clientInfo.getRole().equals("Hub Provider")) {
					clientInfo.setHelpPlugin("com.ibm.bcg.help.doc.operator");
				} else if (clientInfo.getRole().equals("Hub Owner")) {
					clientInfo.setHelpPlugin("com.ibm.bcg.help.doc.manager");
				} else {
					clientInfo.setHelpPlugin(
						"com.ibm.bcg.help.doc.participant");
				}
				logger.log(
					this.getClass(),
					4,
					"set helpPlugin to " + clientInfo.getHelpPlugin());

				// get the help host and port from the console properties
				ConsoleProperties props = ConsoleProperties.getInstance();
				String helpHost =
					props.getProp("bcg.console.help.host");
				String helpPort =
					props.getProp("bcg.console.help.port");
				clientInfo.setHelpHostAddress(helpHost + ":" + helpPort);
                // check if help server is running
                try
                {
                    logger.log(this.getClass(), 4,"pinging help server:");
                    logger.log(this.getClass(), 4,"host="+helpHost+":"+helpPort);
                    // Both properties must be present; a non-numeric port makes parseInt throw,
                    // which the surrounding catch turns into "help not available" without failing
                    // the logon.
                    if (helpHost !=null && helpPort != null) {
	                    int port = Integer.parseInt(helpPort);
	                    // A plain socket connect first confirms something is listening on the
	                    // port; a refused connection throws and skips the HTTP checks.
	                    Socket socket = new Socket(helpHost,port);
	                    socket.close();
                        URL url = null;
                        HttpURLConnection httpConnection = null;
                        HttpsURLConnection httpsConnection = null;
                        try
                        {
                            // The help index page is fetched over http first; any failure there
                            // retries over https, and if that also throws, helpServerRunning is
                            // never set.
                            url = new URL("http://" + helpHost + ":" + helpPort + "/help/index.jsp");
                            httpConnection = (HttpURLConnection) url.openConnection();
                            httpConnection.getContent();
                            httpConnection.disconnect();
                        }
                        catch (Exception e)
                        {
                            url = new URL("https://" + helpHost + ":" + helpPort + "/help/index.jsp");
                            httpsConnection = (HttpsURLConnection) url.openConnection();
                            httpsConnection.getContent();
                            httpsConnection.disconnect();
                        }
	                    // The flag is set only after a probe succeeds; otherwise the attribute
	                    // stays absent because the session was emptied earlier.
	                    session.setAttribute("helpServerRunning","true");
                        logger.log(this.getClass(), 4,"Help server is running.");	            	
                    }else {
                        logger.log(this.getClass(), 4,"Help Server is not available: console properties file is missing help server params.");
                    }
                } catch (Exception e) {
                    logger.log(this.getClass(), 4,"Help Server is not available: exception while pinging help server:"+e);
                }                

				UsersUI usersUI = new UsersUI();
				// Group information is attached to the user before clientInfo is put in the
				// session, so later readers of the session see it.
				List groupInfoList =
					usersUI.getUserGroups(
						clientInfo,
						clientInfo.getUserId());
				clientInfo.getUserInfo().setGroupInfo(groupInfoList);
				session.setAttribute("clientInfo", clientInfo);

				// Only the manager for the user's own role gets the ClientInfo; the three
				// pre-built managers below are created with a null ClientInfo.
				NavManager nav =
					createNav(clientInfo.getRole(), clientInfo);
				// initialize nav manager
				session.setAttribute("navManager", nav);

				// pre-initialize all navmanagers
				NavManager navManagerHP =
					createNav("Hub Provider", null);
				session.setAttribute("hubProviderNavManager", navManagerHP);

				NavManager navManagerHO =
					createNav("Hub Owner", null);
				session.setAttribute("hubOwnerNavManager", navManagerHO);

				NavManager navManagerHU =
					createNav("Hub User", null);
				session.setAttribute("hubUserNavManager", navManagerHU);
				ActionLists.getBusinessIdTypeList(clientInfo, session);
				ActionLists.getTimeZoneLocaleList(clientInfo, session);

				String pathReq = logonForm.getPath();

				// A null, empty or "failed" home page action sends the user to the "no-access"
				// forward instead.
				String homePage = nav.getHomePageAction();
				ActionForward homeFwd = null;
				if (homePage == null
					|| homePage.equals("failed")
					|| homePage.equals("")) {
					homeFwd = mapping.findForward("no-access");
				} else {
					homeFwd = new ActionForward(homePage);
				}

				// if no path info is found use the home page
				if (pathReq == null
					|| pathReq.equals("")
					|| pathReq.indexOf("index.jsp") > -1
					|| pathReq.indexOf("logon.do") > -1) {
					forward = homeFwd;
				} else if (logonForm.getPath().indexOf(".do") > -1) {
					// parse the path to forward accordingly

					// use new ActionForward with only the action name
					String[] pathTokens = parse(pathReq, "/");
					String actionName = pathTokens[pathTokens.length - 1];
					String[] tempName = parse(actionName, ".");
					String path = tempName[0];

					ActionForward fwd = new ActionForward("/" + actionName);
					forward = fwd;
				}
				TransportUI tui = new TransportUI();
				List transportTypeList = tui.getTransportTypes(clientInfo);
				HashMap transportTypeMap = new HashMap();
				for (int i = 0; i < transportTypeList.size(); i++) {
					TransportTypeInfo transportTypeInfo =
						(TransportTypeInfo) transportTypeList.get(i);
					// Entries are keyed by the transport-type key concatenated with its visibility
					// and hold the type id as a string; a repeated key overwrites the earlier
					// entry.
					transportTypeMap.put(
						transportTypeInfo.getTransportTypeKey()
							+ transportTypeInfo.getVisibility(),
						new String(
							transportTypeInfo
								.getTransportTypeId()
								.toString()));
				}
				request.getSession().setAttribute(
					"transportype_ids",
					transportTypeMap);
				// checking reset status.
				UserInfo userInfo = clientInfo.getUserInfo();
				// The forward worked out above is kept in the session under "forward" and the
				// update-password forward is returned; saveErrors is not called on this path.
				if (userInfo.getPwdResetFlg()) {
					session.setAttribute("forward", forward);
					return reset;
				}
			}
		} catch (Exception e) {
			// Login state stored before the exception is removed from the session.
			session.removeAttribute("clientInfo");
			session.removeAttribute("navManager");
			session.removeAttribute("hubProviderNavManager");
			session.removeAttribute("hubOwnerNavManager");
			session.removeAttribute("hubUserNavManager");
			session.removeAttribute("transportype_ids");
			// Reached for failures after authentication as well, such as loading groups, lists or
			// transport types, and all of them report the same ldaplogin.error.
			errors.add("login.error", new ActionError("ldaplogin.error"));
			logger.log(this.getClass(), 4, "Login Failed.");
			logger.log(this.getClass(), 1, e);
			forward = mapping.findForward("failed");
		}

		// On success the error list is empty, so no error messages are shown.
		saveErrors(request, errors);
		return (forward);
	}

	/**
	 * Maps a role to its navigation XML: "Hub Provider" to hub-provider.xml, "Hub Owner" to
	 * hub-sponsor.xml, any other role to hub-user.xml. Parse errors are only logged, so the
	 * manager is returned whether or not parsing succeeded.
	 */
	private NavManager createNav(
		String strRole,
		ClientInfo clientInfo) {
		Logger logger = LoggerFactory.getLoggerInstance();

		logger.log(this.getClass(), 4, "createNav() begin......");

		String xmlFileName = "";
		if (strRole.equals("Hub Provider"))
			xmlFileName = "hub-provider.xml";
		else if (strRole.equals("Hub Owner"))
			xmlFileName = "hub-sponsor.xml";
		else
			xmlFileName = "hub-user.xml";

		NavManager navManager = new NavManager(xmlFileName, clientInfo);
		try {
			navManager.parse();
			logger.log(
				this.getClass(),
				4,
				"nav size = " + navManager.getRoot().size());
			Vector roots = navManager.getRoot();
			for (int i = 0; i < roots.size(); i++) {
				NavMember nm = (NavMember) roots.elementAt(i);
				logger.log(
					this.getClass(),
					4,
					"    label = "
						+ nm.getLabel()
						+ "   ipath = "
						+ nm.getPath());
			}
		} catch (Exception e) {
			logger.log(
				this.getClass(),
				1,
				"CreateNav error: " + e);
		}

		return navManager;
	}

	/**
	 * StringTokenizer treats each character of sep as a delimiter and drops empty tokens, so
	 * "/a//b.do" with "/" yields ["a", "b.do"]; an input made only of separators yields an empty
	 * array.
	 */
	private String[] parse(String path, String sep) {
		StringTokenizer st = new StringTokenizer(path, sep);
		String[] rv = new String[st.countTokens()];
		for (int i = 0; i < rv.length; i++) {
			rv[i] = st.nextToken();
		}

		return rv;
	}

}
