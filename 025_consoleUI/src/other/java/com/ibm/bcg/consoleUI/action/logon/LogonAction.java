/*
 * Handles a console logon as a Struts action. It replaces the HTTP session and checks the
 * submitted credentials through LoginMgmtUI. On success it fills the new session with the
 * ClientInfo, navigation managers, lookup lists and transport type ids, then chooses where to go
 * next. The result is the role's home page from the nav file, a saved ".do" action the user was
 * heading to, "no-access" when the nav gives no home page, or "failed" when login is rejected or
 * throws. A user flagged for a password reset is sent to "update-password", and the forward they
 * would have taken is kept in the session under "forward".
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

	public static final String copyright = "Licensed Material - Property of Example Corp "
		+ ", 5724-E75, 5724-E87, 5724-L68, 5724-L69."
		+ "(C) Copyright Example Corp. 2001,2007 - All Rights Reserved"
		+ ". US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
		
	public static String SS_NAME = "$Workfile: LogonAction.java $";
	public static String SS_AUTHOR = "$Author: jdoe $";
	public static String SS_DATE = "$Date: 11/06/03 5:15p $";
	public static String SS_VERSION = "$Revision: 10 $";

    public ActionForward perform(ActionMapping mapping, ActionForm form,
    		HttpServletRequest request, HttpServletResponse response)
    		throws IOException, ServletException {

		// The JVM default locale is used only when the request carries none; the chosen locale is
		// stored in the session and also passed to login.
		Locale locale = Locale.getDefault();
		response.setContentType("text/html;charset=UTF-8");
		if (request.getLocale() != null) {
	        locale = request.getLocale();
		}

    	// Extract attributes we will need
		Logger logger = LoggerFactory.getLoggerInstance();
    	logger.log(getClass(), 4, "perform() begin......");

		// Any existing session is discarded and a new one is created for the logon.
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.invalidate();
		}
		// The fresh session created here supplies the session id that login receives, so the
		// authenticated user is bound to a session started during this logon.
		session = request.getSession(true);
		// Invalidation dropped a session-scoped form, so it is bound again to the new session
		// under the mapping's attribute name.
		if (form != null && "session".equals(mapping.getScope())) {
			session.setAttribute(mapping.getAttribute(), form);
		}
		session.setAttribute(Action.LOCALE_KEY, locale);

		// Drop any previous clientInfo from the session
		if(session.getAttribute("clientInfo") != null) {
			session.removeAttribute("clientInfo");
		}
		
		try {
			session.removeAttribute("categoryManager");
			session.removeAttribute("clientInfo");
			session.removeAttribute("navManager");

			ActionLists.removeActionLists(session);
			
        	// Every attribute whose name is not "logonForm", compared ignoring case, is removed,
        	// so the session starts the logon work holding at most that one entry.
        	Enumeration attributes = session.getAttributeNames();
	    	while(attributes.hasMoreElements()){
	    		String name = (String)attributes.nextElement();
				if(!name.equalsIgnoreCase("logonForm")) {
					session.removeAttribute(name);
				}
	    	}	
		} catch (Exception e) {
			// A failure in the cleanup is only logged, and logon continues with whatever
			// attributes remain.
			logger.log(this.getClass(), 1, "LOGON.JSP:Expired Session");
			logger.log(this.getClass(), 1, e);        
		}
		// The form must be a non-null LogonForm, because getPath() below runs outside any try
		// block.
		LogonForm logonForm = (LogonForm) form;

        // Prepare failure path 
        ActionForward forward = (ActionForward)mapping.findForward
        	("failed");
        
        // Prepare password update path
        ActionForward updatePasswordPage = (ActionForward)mapping.findForward
        	("update-password");        	

		logger.log(this.getClass(), 4, "Request URI = " + logonForm.getPath());

		// Refresh the properties
		ConsoleProperties.updateProperties();

        // A null value after login is the signal for the failure branch; a thrown exception goes
        // to the outer catch instead.
        ClientInfo clientInfo = null;

        // Report any errors we have discovered back to the original source
		ActionErrors errors = new ActionErrors();

       	try {
	    	// Use the LoginMgmtUI object to validate
	    	// they have credential
	    	LoginMgmtUI loginMgmt = new LoginMgmtUI();
				
			logger.log(this.getClass(), 4, ">>>>>>>>>>>>   logonForm.getLocale(): " + logonForm.getLocale());

        	// Login receives the credentials, the partner, the locale chosen above and the new
        	// session id.
        	clientInfo = loginMgmt.login(logonForm.getUsername(),
	    							logonForm.getPassword(), logonForm.getPartner(), locale, session.getId());

			logger.log(this.getClass(), 4, ">>>>>>>>>>>>>>>>> clientInfo: " + clientInfo);

			// Reset the logon Form now that we have the clientInfo, username, password and partner.
			logonForm.reset(mapping, request);

    		// If the logon failed, report the error and return control to
    		// the appropriate JSP
    		if (clientInfo == null) {
		        // Rejected credentials produce "login.error.mismatch", while exceptions produce
		        // "ldaplogin.error", so the page can tell a mismatch from a lookup failure.
		        errors.add("login.error",
		        	new ActionError("login.error.mismatch"));
				logger.log(this.getClass(), 4, "Login Failed.");
	            forward = mapping.findForward("failed");
			} else {
				// Role strings are matched exactly: "Hub Provider" gets the operator help plugin,
				// "Hub Owner" the manager plugin, and any other role the participant plugin.
				logger.log(this.getClass(), 4, "\n\n\n\nLogonAction....\n   Creating Cookie and storing browser local information:");

				// Set the helpPlugin
				if (clientInfo.getRole().equals("Hub Provider"))
					clientInfo.setHelpPlugin("com.ibm.bcg.help.doc.operator");
				else if (clientInfo.getRole().equals("Hub Owner"))
					clientInfo.setHelpPlugin("com.ibm.bcg.help.doc.manager");
				else
					clientInfo.setHelpPlugin("com.ibm.bcg.help.doc.participant");
				logger.log(this.getClass(), 4, "set helpPlugin to " + clientInfo.getHelpPlugin());

				// Set the helpHostAddress
				ConsoleProperties props = ConsoleProperties.getInstance();
				String hostName = props.getProp("bcg.console.help.host");
				String hostPort = props.getProp("bcg.console.help.port");
				// The address is stored even when a property is missing, giving for example
				// "null:9080". Whether help is usable is recorded separately by the ping below.
				clientInfo.setHelpHostAddress(hostName + ":" + hostPort);

				// Ping the help server
				try{
					logger.log(this.getClass(), 4, "pinging help server:");
					logger.log(this.getClass(), 4, "host=" + hostName + ":" + hostPort);

					// The ping runs only with a non-empty host and a port value. A non-numeric
					// port throws NumberFormatException, which the catch below absorbs so logon
					// goes on.
					if ( hostName != null && !hostName.equals("") && hostPort != null) {
						int port = Integer.parseInt(hostPort);
						String parsedHostName="";
						if(hostName.toLowerCase().startsWith("http://"))
							parsedHostName=hostName.substring(7);
						else if(hostName.toLowerCase().startsWith("https://"))
							parsedHostName=hostName.substring(8);
							
						if ( parsedHostName != null && !parsedHostName.equals("") ){
							// The raw socket connect tests reachability first; a refused
							// connection throws here, before any HTTP request is made.
							Socket sock = new Socket(parsedHostName,port);
							sock.close();
							
							URL url=null;
							HttpURLConnection conn=null;
							HttpsURLConnection secureconn=null;

							if( hostName.toLowerCase().startsWith("http") ){
								url=new URL(hostName+":"+hostPort+"/help/index.jsp");
								conn = (HttpURLConnection)url.openConnection();
								try {
									conn.getContent();
								} finally {
									conn.disconnect();
								}
							}
							else if( hostName.toLowerCase().startsWith("https") ){
								url=new URL(hostName+":"+hostPort+"/help/index.jsp");
								secureconn = (HttpsURLConnection)url.openConnection();
								secureconn.getContent();
								secureconn.disconnect();
							}
							// This attribute is only ever set to "true". Because the session was
							// just emptied, its absence means the help server was not confirmed.
							session.setAttribute("helpServerRunning", "true");
							logger.log(this.getClass(), 4, "Help server is running.");
						}else{
							System.out.println("##### inside else block as host name part was null of empty");
							logger.log(this.getClass(), 4, "Help Server is not available: console properties file is missing help server params.");
						}
					}else{
						System.out.println("##### First time coming to this else block");
						logger.log(this.getClass(), 4, "Help Server is not available: console properties file is missing help server params.");
					}
				} catch (Exception ce) {
					// Every ping failure ends here and is logged at the same level as normal
					// progress; logon is never failed by the help check.
					logger.log(this.getClass(), 4, "Help Server is not available: exception while pinging help server:" + ce);
				}

				// Retrieve all the group information associated with
				// this user
				UsersUI usersUI = new UsersUI();
				// The groups are attached to the UserInfo before the ClientInfo is put in the
				// session, so readers of the session see them.
				List theGroups = usersUI.getUserGroups(clientInfo, clientInfo.getUserId());
				clientInfo.getUserInfo().setGroupInfo(theGroups);

                // Associate the clientInfo with the user's session
                session.setAttribute("clientInfo", clientInfo);

				// The user's own nav is built with its ClientInfo. The three per-role managers
				// below are built with null and stored for every user, whatever their role.
				NavManager navManager = createNav(clientInfo.getRole(), clientInfo);
				session.setAttribute("navManager", navManager);

				// Nav managers for each role
				NavManager hubProviderNavManager = createNav("Hub Provider", null);
				session.setAttribute("hubProviderNavManager", hubProviderNavManager);
				NavManager hubSponsorNavManager = createNav("Hub Owner", null);
				session.setAttribute("hubOwnerNavManager", hubSponsorNavManager);
				NavManager hubUserNavManager = createNav("Hub User", null);
				session.setAttribute("hubUserNavManager", hubUserNavManager);
				
				ActionLists.getBusinessIdTypeList(clientInfo, session);
				ActionLists.getTimeZoneLocaleList(clientInfo, session);

				// We prefer where they were going before if applicable
				// Otherwise we just go to their default home page as
				// specified in the nav
				String whereTheyWereTrying = logonForm.getPath();
				String whereToGoNow = navManager.getHomePageAction();

				ActionForward theTargetPageForward;
				// A nav home page that is null, empty or the literal "failed" sends the user to
				// the "no-access" forward.
				if (whereToGoNow == null || whereToGoNow.equals("failed") || whereToGoNow.equals("")) {
					theTargetPageForward = mapping.findForward("no-access");
				} else {
					theTargetPageForward = new ActionForward(whereToGoNow);
				}

				boolean goDefault = false;

				// A saved path that is empty or points at index.jsp or logon.do is ignored, since
				// returning there would restart logon rather than reach a page.
				if (whereTheyWereTrying == null || whereTheyWereTrying.equals("")
				    || whereTheyWereTrying.indexOf("index.jsp") > -1
				    || whereTheyWereTrying.indexOf("logon.do") > -1) {

				    // don't bother, the default page will work just fine
					goDefault = true;
				}

				// If the saved path is set but has no ".do", the default home page is used.
				if (goDefault) {
					// don't bother, the default page will work just fine
					forward = theTargetPageForward;
				} else {
					// The home page stays the result unless the saved path names a Struts action.
					forward = theTargetPageForward;

					// If the user was going to a struts action (.do), forward to that action.
					if (logonForm.getPath().indexOf(".do") > -1) {
						// Take the last path segment, i.e. the action with its .do suffix
						String baseUrl[] = parse(whereTheyWereTrying, "/");
						// Only the last segment is kept, so "/console/maps/manageMaps.do" becomes
						// the forward "/manageMaps.do". A path containing ".do" always has at
						// least one non-slash token, so the array is never empty.
						String resourceAction = baseUrl[baseUrl.length - 1];
						String mapName[] = parse(resourceAction, ".");
						String map = mapName[0];
						ActionForward actionForward = new ActionForward("/" + resourceAction);
						forward = actionForward;
					}
				}				

				// Storing the transport type info in Session
				TransportUI ui = new TransportUI();
				List transportTypeList = ui.getTransportTypes(clientInfo);
				HashMap map = new HashMap();
				for(int i=0; i < transportTypeList.size(); i++) {
					TransportTypeInfo info = (TransportTypeInfo) transportTypeList.get(i);
					// Each key is the transport type key followed by the visibility, and each
					// value is the id as text. If two entries produce the same key, the later id
					// wins.
					map.put(new String(info.getTransportTypeKey() + info.getVisibility()), 
					new String(info.getTransportTypeId().toString()));
				}
				request.getSession().setAttribute("transportype_ids", map);

				UserInfo userInfo = clientInfo.getUserInfo();

				// For a reset, the chosen forward is kept in the session and the password page is
				// returned directly, so no errors are saved on the request.
				if (userInfo.getPwdResetFlg() == true) {
					session.setAttribute("forward", forward);
					return updatePasswordPage;
				}
			}
 		} catch (Exception e) {
            // Failures after login can reach here with clientInfo already in the session, so it is
            // removed again.
            session.removeAttribute("clientInfo");
            // Any exception from login onward, including nav, group or transport lookups after a
            // successful login, is reported as this error and routed to "failed".
            errors.add("login.error",
            	new ActionError("ldaplogin.error"));
			logger.log(this.getClass(), 4, "Login Failed.");
			logger.log(this.getClass(), 1, e);
            forward = mapping.findForward("failed");
 		}

		// On success this saves an empty ActionErrors, so the target page sees no errors.
		saveErrors(request, errors);
		return (forward);
    }

	// Create User's Nav list (for the Tab->Tree structure)
	private NavManager createNav(String role, ClientInfo clientInfo) {

		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "createNav() begin......");
	        
		// "Hub Provider" maps to hub-provider.xml, "Hub Owner" to hub-sponsor.xml, and every other
		// role to hub-user.xml. A parse failure is only logged and the manager is still returned,
		// so its root may be null, which the logging loop guards against.
		String navFileName = "";

		if (role.equals("Hub Provider")) {
			navFileName = "hub-provider.xml";
		} else if (role.equals("Hub Owner")) {
			navFileName = "hub-sponsor.xml";
		} else {
			navFileName = "hub-user.xml";
		}

		NavManager navManager = new NavManager(navFileName, clientInfo);

		try {
			navManager.parse();
			logger.log(this.getClass(), 4, "nav size = " + (navManager.getRoot() != null ? navManager.getRoot().size() : 0));
			Vector top = navManager.getRoot();
			for (int i = 0; top != null && i < top.size(); i++) {
				NavMember navMember = (NavMember)top.elementAt(i);
				logger.log(this.getClass(), 4, "    label = " + navMember.getLabel() + "   ipath = " + navMember.getPath());
			}
		} catch (Exception ex) {
			logger.log(this.getClass(), 1, "CreateNav error: " + ex);
		}

		return navManager;
	}


    /*
     * Function to break strings into arrays.
     */
    private String [] parse(String strWhere, String strToken) {

        // Each character of strToken is a separate delimiter, and empty tokens are dropped, so
        // "/a//b.do" gives ["a", "b.do"] and an empty string gives a zero-length array.
        StringTokenizer st = new StringTokenizer(strWhere, strToken);
        int count = st.countTokens();
        String strArray[] = new String[count];

        for (int i = 0; i < strArray.length; i++)
                strArray[i] = st.nextToken();

        return strArray;
    }
}
