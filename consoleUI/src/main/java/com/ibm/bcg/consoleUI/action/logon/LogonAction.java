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
 * This class extends Struts Action and provides action method
 * to process the submitted logon form.
 */
public final class LogonAction extends Action {

    public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87, 5724-L68, 5724-L69." +
    													"(C) Copyright Example Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - " +
    													"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    public static String SS_NAME = "$" + "Workfile: LogonAction.java " + "$";

    public static String SS_AUTHOR = "$" + "Author: jsmith " + "$";

    public static String SS_DATE = "$" + "Date: 11/06/03 5:15p " + "$";

    public static String SS_VERSION = "$" + "Revision: 10 " + "$";

	/**
	 * Struts 1.2's controller calls execute; the console's actions are written to perform.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return perform(mapping, form, request, response);
	}
    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded, or <code>null</code> if the response has
     * already been completed.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm bean for this request (if any)
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     *
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
	public ActionForward perform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws IOException, ServletException {

        // Falls back to the server's default locale when the request supplies none.
        Locale locale = Locale.getDefault();

        response.setContentType("text/html;charset=UTF-8");

        // Automatically detect the locale of the HTTP request
        // if a locale has been requested
        if (request.getLocale() != null) {
            locale = request.getLocale();
        }

        Logger logger = LoggerFactory.getLoggerInstance();
        logger.log(getClass(), 4, "perform() begin......");

        // The session from before the logon is replaced by a new one; only the logon form is
        // carried over.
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

        // the following is for the struts error tag library which uses this session variable
        session.setAttribute(org.apache.struts.Globals.LOCALE_KEY, locale);

        // Remove all previous values from session.  This is for a scenario wherein
        // a user navigates to the login page from the logged in area WITHOUT logging out.
        if (session.getAttribute("clientInfo") != null) {
            session.removeAttribute("clientInfo");
        }

        // try block in case session has expired
        try {
            session.removeAttribute("categoryManager");
            session.removeAttribute("clientInfo");
            session.removeAttribute("navManager");

            ActionLists.removeActionLists(session);
            
            // Clears every other attribute so nothing from an earlier logged-in visit survives.
            // Only logonForm is kept, because it is the form being processed.
            for (Enumeration e= session.getAttributeNames();e.hasMoreElements();) {
            	String attribute= (String) e.nextElement();
            	if (!attribute.equalsIgnoreCase("logonForm"))
            		session.removeAttribute(attribute);
            }
       }
        catch (Exception ex) {
            logger.log(getClass(), 1, "LOGON.JSP:Expired Session");
            logger.log(getClass(), 1, ex);
        }


        // Extract attributes and parameters we will need
        LogonForm logonForm = (LogonForm) form;

        // Starts as the failure target. A successful logon replaces it with the destination page.
        ActionForward forward = mapping.findForward("failed");
        ActionForward reset = mapping.findForward("update-password");
        logger.log(getClass(), 4, "Request URI = " + logonForm.getPath());

        ClientInfo clientInfo = null;

        ActionErrors errors = new ActionErrors();

        try {
            ConsoleProperties.updateProperties();
            LoginMgmtUI loginMgmt = new LoginMgmtUI();
            logger.log(getClass(), 4,">>>>>>>>>>>>   logonForm.getLocale(): "+logonForm.getLocale());
            // A null result means the credentials did not match. Any exception from here to the
            // end of the try is reported with the same mismatch message.
            clientInfo = loginMgmt.login(logonForm.getUsername(),logonForm.getPassword(),logonForm.getPartner(), locale, session.getId());
            logger.log(getClass(), 4,">>>>>>>>>>>>>>>>> clientInfo: "+clientInfo);

        // clean up all of the password values.
        logonForm.reset(mapping, request);
        
        if (clientInfo == null) {
        
            errors.add("login.error", new ActionError("login.error.mismatch"));
            logger.log(getClass(), 4, "Login Failed.");
            forward = mapping.findForward("failed");
        } 
        else {
        	
			// The following code is to set Help Plugin by role. 

            logger.log(getClass(), 4, 
                    "\n\n\n\nLogonAction....\n   Creating Cookie and storing browser local information:");

            // Only the exact role strings are matched. Every other role, including null-free
            // unknown values, gets the participant help plugin.
            if(clientInfo.getRole().equals("Hub Provider")){
            	clientInfo.setHelpPlugin("com.ibm.bcg.help.doc.operator");			              	
            }else if(clientInfo.getRole().equals("Hub Owner")){
            	clientInfo.setHelpPlugin("com.ibm.bcg.help.doc.manager");
            }else{
				clientInfo.setHelpPlugin("com.ibm.bcg.help.doc.participant");
            }

            logger.log(getClass(), 4, 
                    "set helpPlugin to " + clientInfo.getHelpPlugin());			              			              	

            // Ping help server to determine if it is running.
            ConsoleProperties props        = ConsoleProperties.getInstance();
            String            helpHost    = props.getProp("bcg.console.help.host");
            String            helpPort    = props.getProp("bcg.console.help.port");

            // Recorded before the ping, so the address is set even when the help server is down or
            // its properties are missing.
            clientInfo.setHelpHostAddress(helpHost + ":" + helpPort);

            try {
                logger.log(getClass(), 4, "pinging help server:");
                logger.log(getClass(), 4, "host=" + helpHost + ":" + helpPort);

                if ((helpHost == null) || (helpPort == null)) {
                    logger.log(getClass(), 4, 
                            "Help Server is not available: console properties file is missing help server params.");
                } 
                else {
                    // A non-numeric port throws NumberFormatException, which the catch below
                    // treats as the server being unavailable.
                    int    port   = Integer.parseInt(helpPort);
                    Socket socket = new Socket(helpHost, port);
                    socket.close();
                    // Set only after a successful connect. When the ping fails, helpServerRunning
                    // stays absent because the session was cleared above.
                    session.setAttribute("helpServerRunning", "true");
                    logger.log(getClass(), 4, "Help server is running.");
                }
            } 
            catch (Exception e) {
                logger.log(getClass(), 4, 
                        "Help Server is not available: exception while pinging help server:" + e);
            }


			// add user group data to client info
            UsersUI  usersUI = new UsersUI();
            List userGroups = usersUI.getUserGroups(clientInfo, clientInfo.getUserId());
            clientInfo.getUserInfo().setGroupInfo(userGroups);

            // add client info to session
            session.setAttribute("clientInfo", clientInfo);
            
            // The user's own navigation carries clientInfo. The three per-role managers below are
            // built with null clientInfo, and "Hub User" takes the else branch in createNav.
            NavManager navManager = this.createNav(clientInfo.getRole(),clientInfo);
            session.setAttribute("navManager", navManager);

            // Create a nav manager for each role
            NavManager navManager1 = this.createNav("Hub Provider",null);
            session.setAttribute("hubProviderNavManager", navManager1);

            NavManager navManager2 =  this.createNav("Hub Owner",null);
            session.setAttribute("hubOwnerNavManager", navManager2);

            NavManager navManager3 =  this.createNav("Hub User",null);
            session.setAttribute("hubUserNavManager", navManager3);

            ActionLists.getBusinessIdTypeList(clientInfo, session);

            ActionLists.getTimeZoneLocaleList(clientInfo, session);

            // Forward control to the appropriate URI
            boolean useDefaultPath = false;
            String path = logonForm.getPath();
            String homePage = navManager.getHomePageAction();
            ActionForward defaultURI;
            

            // A missing, empty or "failed" home page sends the user to the no-access forward.
            if ((homePage == null) || (homePage.equals("failed")) || (homePage.equals(""))){
              defaultURI = mapping.findForward("no-access");
            }else{
              defaultURI = new ActionForward(homePage);
            }  		


            // An empty path, or one pointing at the logon page itself, means no specific page was
            // requested, so the role's home page is used.
            if ((path == null) || (path.equals("")) || (path.indexOf("index.jsp") > -1) ||
                (path.indexOf("logon.do") > -1)) {
                useDefaultPath = true;
            }

            if (useDefaultPath){
              forward = defaultURI;
            }
            else if (logonForm.getPath().indexOf(".do") > -1){

              // Keeps only the last path segment. For example, "/console/partner/viewPartner.do"
              // becomes action "viewPartner.do" and forwards to "/viewPartner.do".
              String[] pathArray    = parse(path, "/");
              String   action       = pathArray[pathArray.length - 1];
              String[] actionArray  = parse(action, ".");
              String   actionMapName= actionArray[0];
              ActionForward requestURI = new ActionForward("/"+action);
              forward = requestURI;
            }
            else {
              forward = defaultURI;
            }

            TransportUI transportUI = new TransportUI();
            List transportTypeList = transportUI.getTransportTypes(clientInfo);

            // map transport type key plus visibility to the transport type id
            HashMap transportTypeMap = new HashMap();
            for (int i = 0; i < transportTypeList.size(); i++) {
              TransportTypeInfo transportTypeInfo = (TransportTypeInfo) transportTypeList.get(i);
              // Key and visibility are concatenated with no separator, so lookups must build the
              // same combined string.
              transportTypeMap.put(transportTypeInfo.getTransportTypeKey() + transportTypeInfo.getVisibility(),
                                   new String(transportTypeInfo.getTransportTypeId().toString()));
            }
            
            request.getSession().setAttribute("transportype_ids", transportTypeMap);
            
            UserInfo info = clientInfo.getUserInfo();
            // If the user has not reset their password, force it now
                boolean resetPassword= info.getPwdResetFlg();

            // The intended destination is parked in the session under "forward", and the user is
            // sent to the password update page first. No errors are saved on this path.
            if (resetPassword){
              session.setAttribute("forward",forward);
              return(reset);
            }

        }   

        }
        catch (Exception e) {
            // Login state stored before the exception is removed from the session.
            session.removeAttribute("clientInfo");
            session.removeAttribute("navManager");
            session.removeAttribute("hubProviderNavManager");
            session.removeAttribute("hubOwnerNavManager");
            session.removeAttribute("hubUserNavManager");
            session.removeAttribute("transportype_ids");
            errors.add("login.error", new ActionError("login.error.mismatch"));
            logger.log(getClass(), 4, "Login Failed.");

            logger.log(getClass(), 1, e);

            // Forward control to the specified failure URI
            forward = mapping.findForward("failed");
        }
            
        // On success the error list is empty, so this stores an empty set.
        saveErrors(request, errors);
            
        return (forward); 
           
    }

    // Builds the navigation manager for the given role
    private NavManager createNav(String role, ClientInfo clientInfo){

            // role must be non-null. Any role other than the two hub roles loads hub-user.xml.
            Logger logger = LoggerFactory.getLoggerInstance();
            logger.log(getClass(), 4, "createNav() begin......");

            String config="";

            if (role.equals("Hub Provider"))
                    config = "hub-provider.xml";
            else if (role.equals("Hub Owner"))
                    config = "hub-sponsor.xml";
            else 
                    config = "hub-user.xml";

            NavManager navManager =new NavManager(config, clientInfo);
            
            // A parse failure is only logged, and the manager is returned anyway, possibly without
            // a parsed tree.
            try
            {
                    navManager.parse();

                    logger.log(getClass(), 4, "nav size = " + navManager.getRoot().size());

                                    Vector root = navManager.getRoot();

                                    for (int idx=0;idx < root.size();idx++)
                    {
                            NavMember nm=(NavMember)root.elementAt(idx);
                            logger.log(getClass(), 4, "    label = " + nm.getLabel() + "   ipath = " + nm.getPath());
                    }

            } catch (Exception e) {
                    logger.log(getClass(),1,"CreateNav error: "+e);
            }

            return navManager;
        
    }

    // Breaks the string into tokens at any of the separator characters
    private String[] parse(String s, String sep)
    {
            // Each character of sep is a separate delimiter, and empty tokens are skipped. For
            // example, "/a//b.do" with "/" gives ["a", "b.do"], and an empty string gives an empty
            // array.
            StringTokenizer st = new StringTokenizer(s, sep);

            String[] result = new String[st.countTokens()];

            for (int i = 0; i < result.length; i++)
            {
                    result[i] = st.nextToken();
            }

            return result;
    }
}
