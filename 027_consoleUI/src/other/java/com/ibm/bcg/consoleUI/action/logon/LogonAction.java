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
import java.net.Socket;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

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

/**
 * Struts action that logs a user on to the console and sets up the
 * session (client info, navigation, lookup lists, transport type ids).
 */
public final class LogonAction extends Action {

    public static final String copyright =
            "Licensed Material - Property of IBM" +
            " , 5724-E75, 5724-E87, 5724-L68, 5724-L69." +
            "(C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. " +
            "US Government Users Restricted Rights - Use, duplication or " +
            "disclosure restricted by GSA ADP Schedule Contract " +
            "with IBM Corp.";

	public static String 	 SS_NAME      =  "$Workfile: LogonAction.java $";
	public static String 	 SS_AUTHOR    =  "$Author: Jdoe $";
	public static String 	 SS_DATE 	  =  "$Date: 11/06/03 5:15p $";
	public static String 	 SS_VERSION   =  "$Revision: 10 $";



    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded.
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm bean for this request (if any)
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     */
    public ActionForward perform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
            throws IOException, ServletException {

        // The default locale is used only when the request has none; the chosen locale is stored
        // in the session and also passed to login().
        Locale locale = Locale.getDefault();
        response.setContentType("text/html;charset=UTF-8");
        if (request.getLocale() != null) {
            locale = request.getLocale();
        }
        Logger logger = LoggerFactory.getLoggerInstance();

        logger.log(this.getClass(), 4,
                "perform() begin......");

        // Any existing session is discarded and a new session is created for the logon; only the
        // logon form is carried over.
        HttpSession hsession = request.getSession(false);
        Object savedLogonForm = null;
        if (hsession != null) {
            savedLogonForm = hsession.getAttribute("logonForm");
            hsession.invalidate();
        }
        hsession = request.getSession(true);
        if (savedLogonForm != null) {
            hsession.setAttribute("logonForm", savedLogonForm);
        }
        hsession.setAttribute("org.apache.struts.action.LOCALE", locale);

        // Ensure clientInfo is removed
        if (hsession.getAttribute("clientInfo") != null) {
            hsession.removeAttribute("clientInfo");
        }

        // Any exception while clearing the session is logged as an expired session, and the logon
        // still goes ahead.
        try {
            hsession.removeAttribute("categoryManager");
            hsession.removeAttribute("clientInfo");
            hsession.removeAttribute("navManager");
            //Clear existing action lists
            ActionLists.removeActionLists(hsession);

            // Clear everything else except the logon form
            Enumeration enumeration = hsession.getAttributeNames();
            while (enumeration.hasMoreElements()) {
                String elementName = (String) enumeration.nextElement();
                // The logon form is kept because it is the form bean being processed; the match
                // ignores case.
                if (!elementName.equalsIgnoreCase("logonForm")) {
                    hsession.removeAttribute(elementName);
                }
            }
        }
        catch(Exception e) {
            logger.log(this.getClass(),
                    1,
                    "LOGON.JSP:Expired Session");
            logger.log(this.getClass(), 1, e);
        }

        LogonForm logonForm = (LogonForm) form;

        // default forward is to failed logon page
        ActionForward forward = mapping.findForward("failed");
        // Returned instead of the normal forward when the user must change password.
        ActionForward resetForward = mapping.findForward("update-password");

        logger.log(this.getClass(), 4,
                "Request URI = " + logonForm.getPath());

        // Reloads the console properties so the help host and port read below are current.
        ConsoleProperties.updateProperties();

        ClientInfo clientInfo = null;
        ActionErrors errors   = new ActionErrors();

        // login() returns clientInfo if login is successful
        // or null if login failed
        try {
            LoginMgmtUI loginMgr = new LoginMgmtUI();
            logger.log(this.getClass(), 4,
                ">>>>>>>>>>>>   logonForm.getLocale(): " +
                 logonForm.getLocale());

            // the browser specific locale is passed in with the login
            clientInfo = loginMgr.login(logonForm.getUsername(),
                                        logonForm.getPassword(),
                                        logonForm.getPartner(),
                                        locale,
                                        hsession.getId());

            logger.log(this.getClass(), 4,
                ">>>>>>>>>>>>>>>>> clientInfo: " + clientInfo);

            // The form is reset only after its credentials have been passed to login().
            logonForm.reset(mapping, request);

            if (clientInfo == null) {
                errors.add("login.error",
                    new ActionError("login.error.mismatch"));
                logger.log(this.getClass(), 4,
                    "Login Failed.");
                forward = mapping.findForward("failed");
            }
            else {
                logger.log(this.getClass(), 4,
                    "\n\n\n\nLogonAction....\n" +
                    "   Creating Cookie and storing browser local information:");

                // Set online help plug-in info, based on role
                if (clientInfo.getRole().equals("Hub Provider")) {
                    clientInfo.setHelpPlugin("com.ibm.bcg.help.doc.operator");
                }
                else if (clientInfo.getRole().equals("Hub Owner"))   {
                    clientInfo.setHelpPlugin("com.ibm.bcg.help.doc.manager");
                }
                else    {
                    clientInfo.setHelpPlugin(
                            "com.ibm.bcg.help.doc.participant");
                }
                logger.log(this.getClass(), 4,
                    "set helpPlugin to " + clientInfo.getHelpPlugin());

                // Save online help host + port info
                ConsoleProperties pProps = ConsoleProperties.getInstance();
                String strHelpHost = pProps.getProp("bcg.console.help.host");
                String strHelpPort = pProps.getProp("bcg.console.help.port");
                // Stored as "host:port", for example "helphost" and "8080" give "helphost:8080". A
                // missing property concatenates as "null".
                clientInfo.setHelpHostAddress(strHelpHost + ":" +
                        strHelpPort);

                // Ping the online help server to see if it's running
                try {
                    logger.log(this.getClass(), 4,
                        "pinging help server:");
                    logger.log(this.getClass(), 4,
                        "host=" + strHelpHost + ":" + strHelpPort);
                    // Opening and closing a socket is only a reachability check. Any failure,
                    // including a port that is not a number, is logged and leaves
                    // "helpServerRunning" unset.
                    if (strHelpHost != null && strHelpPort != null)    {
                        Socket tSock;
                        int iHelpPort = Integer.parseInt(strHelpPort);
                        tSock = new Socket(strHelpHost, iHelpPort);
                        tSock.close();
                        hsession.setAttribute("helpServerRunning", "true");
                        logger.log(this.getClass(), 4,
                            "Help server is running.");
                    }
                    else    {
                        logger.log(
                            this.getClass(),
                            4,
                            "Help Server is not available: " +
                            "console properties file is missing help server params.");
                    }
                }
                catch(Exception e)  {
                    logger.log(this.getClass(), 4,
                        "Help Server is not available: " +
                        "exception while pinging help server:" + e);
                }

                // Get the list of user groups this user is
                // associated with and save these in clientInfo
                UsersUI usersui = new UsersUI();

                // The groups are stored in the UserInfo inside clientInfo. The ActionLists calls
                // below rely on this, so this step must stay before them.
                List grpList = usersui.getUserGroups(clientInfo,
                                               clientInfo.getUserId());
                clientInfo.getUserInfo().setGroupInfo(grpList);

                // Put ClientInfo in session
                hsession.setAttribute("clientInfo", clientInfo);

                // Build the navigation tree for the user's role
                NavManager navmgr = this.createNav(clientInfo.getRole(), clientInfo);
                hsession.setAttribute("navManager", navmgr);

                // Navigation trees for all three roles are also built without client info and kept
                // in the session under fixed names.
                NavManager navmgr_temp = this.createNav("Hub Provider", null);
                hsession.setAttribute("hubProviderNavManager", navmgr_temp);
                navmgr_temp = this.createNav("Hub Owner", null);
                hsession.setAttribute("hubOwnerNavManager", navmgr_temp);
                navmgr_temp = this.createNav("Hub User", null);
                hsession.setAttribute("hubUserNavManager", navmgr_temp);

                // Get the Lists that the lookup objects use for locale
                // specific messages etc.
                // This must use the updated userInfo object that gets
                // put into the clientInfo.
                ActionLists.getBusinessIdTypeList(clientInfo, hsession);
                ActionLists.getTimeZoneLocaleList(clientInfo, hsession);

                String url = logonForm.getPath();
                String href = navmgr.getHomePageAction(); //user's default home page

                ActionForward home = null;
                // A missing, empty or "failed" home page action sends the user to the "no-access"
                // forward.
                if (href == null || href.equals("failed") || href.equals("")) {
                   home = mapping.findForward("no-access");
                }
                else {
                    home = new ActionForward(href);
                }

                // User not requesting an existing page, go to home page
                if (url == null || url.equals("") ||
                    (url != null && url.indexOf("index.jsp") > -1) ||
                    (url != null && url.indexOf("logon.do") > -1)) {

                     forward = home;
                }
                // Go to the page requested in the browser's URL
                else {
                    // Only paths containing ".do" are honoured; any other path leaves forward at
                    // the "failed" mapping.
                    if (logonForm.getPath().indexOf(".do") > -1) {
                        // Get the action name from the path the user
                        // came from.
                        String[] seg1 = parse(url,"/");
                        // The path contains ".do", so there is at least one token. For
                        // "/console/maps/viewMaps.do" the last segment is "viewMaps.do", giving
                        // the forward "/viewMaps.do".
                        String action = seg1[seg1.length - 1];
                        String[] seg2 = parse(action,".");
                        String method = seg2[0];

                        ActionForward requestForward =
                                new ActionForward("/" + action);
                        forward = requestForward;
                    }
                }

                // get the ids for the transport types we need to pass to the GUI
                TransportUI transport = new TransportUI();
                List allTransportTypes = transport.getTransportTypes(clientInfo);
                HashMap ids = new HashMap();
                // The key is the transport type key with the visibility appended. If two types
                // produce the same key, the later one overwrites the earlier one.
                for (int i = 0; i < allTransportTypes.size(); i++) {
                    TransportTypeInfo ti = (TransportTypeInfo)allTransportTypes.get(i);
                    ids.put(ti.getTransportTypeKey() + ti.getVisibility(),
                            new String(ti.getTransportTypeId().toString()));
                }
                request.getSession().setAttribute("transportype_ids", ids);

                // If user must change password, forward control to
                // the password update page
                UserInfo uInfo = clientInfo.getUserInfo();
                // Saves the intended forward in the session under "forward" and returns the
                // password page instead. This return happens before saveErrors().
                if (uInfo.getPwdResetFlg()) {
                    hsession.setAttribute("forward", forward);
                    return resetForward;
                }
            }
        }
        catch(Exception e) {
            // Any exception during login or session setup reports "ldaplogin.error" and goes to
            // the failed page. This is a different message from the null-clientInfo mismatch case.
            errors.add("login.error",
                new ActionError("ldaplogin.error"));
            logger.log(this.getClass(), 4,
                "Login Failed.");
            logger.log(this.getClass(), 1, e);
            forward = mapping.findForward("failed");
        }

        // Report any errors we have discovered back
        // to the original form
        saveErrors(request, errors);
        return (forward);
    }



    // Builds the navigation manager for the given role;
    // clientInfo may be null
    private NavManager createNav(String role, ClientInfo clientInfo) {
        Logger logger = LoggerFactory.getLoggerInstance();
        logger.log(this.getClass(), 4,
                "createNav() begin......");
        // "Hub Owner" maps to hub-sponsor.xml. Every role other than the two named ones, including
        // null-free unknown values, gets hub-user.xml.
        String rules = "";
        // Hub provider
        if (role.equals("Hub Provider")) {
            rules = "hub-provider.xml";
        }
        // Hub owner
        else if (role.equals("Hub Owner"))   {
            rules = "hub-sponsor.xml";
        }
        // Hub User
        else {
            rules = "hub-user.xml";
        }

        NavManager mgr = new NavManager(rules, clientInfo);
        NavMember nm;

        // Parse the menu into NavMember objects
        try {
            // A parse failure is only logged, and the manager is returned anyway.
            mgr.parse();

            logger.log(this.getClass(), 4,
                    "nav size = " + mgr.getRoot().size());

            Vector rt = mgr.getRoot();
            for (int root = 0; root < rt.size(); root++)    {
                nm = (NavMember)rt.elementAt(root);
                logger.log(this.getClass(), 4,
                    "    label = " + nm.getLabel() + "   ipath = " + nm.getPath());
            }
        }
        catch(Exception e)  {
            logger.log(this.getClass(), 1,
                    "CreateNav error: " + e);
        }

        return mgr;
    }

    // Splits a line into its tokens
    private String[] parse(String line, String divide) {
        // Each character of divide is a delimiter and empty tokens are skipped. For example
        // "/a//b" gives ["a", "b"], and an empty line gives an empty array.
        StringTokenizer tokenizer =
                new StringTokenizer(line, divide);
        int size = tokenizer.countTokens();
        String[] mitems = new String[size];
        int j = 0;
        while (j < mitems.length) {
            mitems[j] = tokenizer.nextToken();
            j++;
        }
        return mitems;
    }
}   // end LogonAction class
