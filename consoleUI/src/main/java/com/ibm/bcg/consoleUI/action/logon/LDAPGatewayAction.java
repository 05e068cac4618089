/*
 * Signs in a console user whose name an earlier LDAP step left in the HTTP session under
 * "ldapuserkey", then builds that user's session. vcPerform looks up the user and their partner,
 * rejecting a missing or disabled one, and uses getRole and findUserPermissions to derive the role
 * and a per-module rights table. From these it builds a ClientInfo with locales, time zone, help
 * settings and groups. It stores that in the session with navigation managers from createNav and
 * forwards to the role's home page. Every failure ends in a named forward, and the management
 * instances it opens are closed in finally.
 */
package com.ibm.bcg.consoleUI.action.logon;

import com.ibm.bcg.consoleEJB.acl.passwordMgmtEJB.PasswordMgmt;
import com.ibm.bcg.consoleEJB.group.GroupInfo;
import com.ibm.bcg.consoleEJB.group.GroupPermissionInfo;
import com.ibm.bcg.consoleEJB.group.groupMgmtEJB.GroupMgmt;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo;
import com.ibm.bcg.consoleEJB.partner.partnerMgmtEJB.PartnerMgmt;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleEJB.user.UserInfo;
import com.ibm.bcg.consoleEJB.user.UserRightsInfo;
import com.ibm.bcg.consoleEJB.user.userMgmtEJB.UserMgmt;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.TransportUI;
import com.ibm.bcg.consoleUI.beans.UsersUI;
import com.ibm.bcg.consoleUI.navigation.NavManager;
import com.ibm.bcg.consoleUI.navigation.NavMember;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ConsoleProperties;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.icu.util.TimeZone;

import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action entered through vcPerform; the helpers it calls open and close their own
 * management instances rather than sharing those of vcPerform.
 */
public final class LDAPGatewayAction extends VCBaseAction {
     
    // start SourceSafe
    public final static String copyright = 
       "Licensed Material - Property of IBM " +
       ", 5724-E75, 5724-E87, 5724-L68, 5724-L69. " +
       " (C) Copyright IBM Corp. 2007 - All Rights Reserved. " +
       "US Government Users Restricted Rights - Use, duplication or disclosure"+
       " restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static String SS_NAME = "$Workfile: LDAPGatewayAction.java $";
    public static String SS_AUTHOR = "$Author: Dana Whitlow $";
    public static String SS_DATE = "$Date: 03/20/06 5:15p $";
    public static String SS_VERSION = "$Revision: 1 $";
    // end SourceSafe

    public Logger logger = LoggerFactory.getLoggerInstance();

    /**
     * Returns the forward to follow. Each rejection sets forward before throwing, so the catch
     * block keeps that specific forward and only falls back to "ldap-failed" when none was chosen.
     */
    protected ActionForward vcPerform(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException{
    
        response.setContentType("text/html;charset=UTF-8");

        Locale locale = Locale.getDefault();
        PartnerInfo session_partnerInfo = null;
        UserInfo session_userInfo = null;
        // Placeholder client identity with role "System" and no user or partner, used only for the
        // lookups that run before the real user is known; it is replaced once the user's role and
        // permissions are found.
        ClientInfo session_clientInfo = new ClientInfo(null, locale, locale, null, null, null, "System");
        EventInfo eventInfo = null;
        PartnerMgmt partnerMgmt = null;
        UserMgmt userMgmt      = null;
        PasswordMgmt passwordMgmt = null;

   
        HttpSession session = request.getSession();
        // Null here means no LDAP user name reached this session, which is reported as a session
        // timeout rather than a login failure.
        String ldapUserName = (String) session.getAttribute("ldapuserkey");
        
        ActionForward forward = null;      
                 
        try{

            if (ldapUserName == null) {	
                eventInfo = new EventInfo();
                eventInfo.eventCode = new Integer(102001);
                eventInfo.generatedBy = getClass().getName();
                eventInfo.argString = "LDAP Configuration Error";              

                logger.log(this.getClass(), 1, eventInfo);
                // Chosen before the throw so the catch block keeps "ldap-session-timeout" instead
                // of replacing it.
                forward = mapping.findForward("ldap-session-timeout");
                throw new VCBaseException(eventInfo);
            } 	 	        
    
            partnerMgmt = (PartnerMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.PARTNER_MGMT);
            userMgmt = (UserMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.USER_MGMT);
            passwordMgmt = (PasswordMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.PASSWORD_MGMT);

            // find only one user
            session_userInfo = userMgmt.findByUserName(session_clientInfo, ldapUserName);
            // Null covers both an unknown name and a name matching more than one user, as the
            // event text says; both end at "ldap-failed".
            if ( session_userInfo == null) {
                eventInfo = new EventInfo();
                eventInfo.eventCode = new Integer(102001);
                eventInfo.generatedBy = getClass().getName();
                eventInfo.argString = "User not found or Duplicate user"; 
                logger.log(this.getClass(), 1, eventInfo);
                // Set on each failure after the session has an LDAP user name, marking the error
                // as one raised after authentication.
                session.setAttribute("postAuthenticationError", "true");
                forward = mapping.findForward("ldap-failed");
                throw new VCBaseException(eventInfo);
            }
    
            // re-fetch the user record by its id
            session_userInfo = userMgmt.findByUserId(session_clientInfo, session_userInfo.getUserId());

            logger.log(this.getClass(), 4, "LOGIN: User found...");
    
            // check if user is enabled
            if (session_userInfo.getEnabledFlg() == false) {
                // A user that exists but is disabled is rejected with the same event code as the
                // other failures; only argString tells the cases apart.
                eventInfo = new EventInfo();
                eventInfo.eventCode = new Integer(102001);
                eventInfo.generatedBy = getClass().getName();
                eventInfo.argString = "User login not enabled";
                logger.log(this.getClass(), 1, eventInfo);
                session.setAttribute("postAuthenticationError", "true");
                forward = mapping.findForward("ldap-failed");
                throw new VCBaseException(eventInfo);
            }
            logger.log(this.getClass(), 4, "LOGIN: User is enabled...");
    
            // check if partner exists for user
            session_partnerInfo = partnerMgmt.findByPartnerId(session_clientInfo, session_userInfo.getPartnerId());
    
            // The user record points to a partner id that no longer resolves; this is logged as a
            // hub initialization failure.
            if (session_partnerInfo == null) {
                eventInfo = new EventInfo();
                eventInfo.eventCode = new Integer(102001);
                eventInfo.generatedBy = getClass().getName();
                eventInfo.argString = "Hub initialization failed...";
                logger.log(this.getClass(), 1, eventInfo);
                session.setAttribute("postAuthenticationError", "true");
                forward = mapping.findForward("ldap-failed");
                throw new VCBaseException(eventInfo);                   
            }
    
            logger.log(this.getClass(), 4, "LOGIN: Partner Found...");
    
            // check if partner is enabled
            if (session_partnerInfo.getEnabled()==false) {
                // A disabled partner blocks every user under it, even an enabled one.
                eventInfo = new EventInfo();
                eventInfo.eventCode = new Integer(102001);
                eventInfo.generatedBy = getClass().getName();
                eventInfo.argString = "Partner not enabled";
                logger.log(this.getClass(), 1, eventInfo);
                session.setAttribute("postAuthenticationError", "true");
                forward = mapping.findForward("ldap-failed");
                throw new VCBaseException(eventInfo);
            }   
    
            logger.log(this.getClass(), 4, "LOGIN: Partner is enabled...");
    
            // get role of the user
            String role = getRole(session_clientInfo, session_partnerInfo);
            // Merged rights across all of the user's groups, one entry per module; an empty table
            // is returned if the lookup fails.
            Hashtable permissions = findUserPermissions(session_clientInfo, session_userInfo.getUserId());
    
            logger.log(this.getClass(), 4, "*** LOGIN: Permissions found...");
    
            // create a new clientInfo with user, partner given a valid user name and a sessionId
            session_clientInfo = new ClientInfo(null, locale, locale, session_userInfo, session_partnerInfo, session.getId(), role, permissions);
    
            // From here on session_clientInfo carries the real user, partner, session id, role and
            // permissions; every later setting is applied to this object.
            logger.log(this.getClass(), 4, "LOGIN: New client info object created...");
    
            logger.log(this.getClass(), 4, "LOGIN: Finished...");
    
            // Success event, code 102002, logged with the signed-in user name and the new client's
            // partner and user ids.
            eventInfo = new EventInfo();
            eventInfo.argString = ldapUserName;
            eventInfo.eventCode = new Integer(102002);
            eventInfo.generatedBy = this.getClass().getName();
            eventInfo.partner1Id = session_clientInfo.getPartnerId();
            eventInfo.userId = session_clientInfo.getUserId();
            logger.log(this.getClass(), 3, eventInfo);
    
            // turn the format locale string into a locale object
            if((session_userInfo.getFormatLocale() != null) && (session_userInfo.getFormatLocale().length() >= 5)){
                logger.log(this.getClass(), 3, "FormatLocale: " + session_userInfo.getFormatLocale());
                // Expects "ll_CC" or "ll-CC" form: for "fr_CA" substring(0,2) gives "fr" and
                // substring(3,5) gives "CA". Characters past the fifth are ignored.
                session_clientInfo.setFormatLocale(new Locale(session_userInfo.getFormatLocale().toString().substring(0,2), session_userInfo.getFormatLocale().toString().substring(3,5)));
            }
            else if((session_userInfo.getFormatLocale() != null) && (session_userInfo.getFormatLocale().length() == 2)){
                // A bare two-letter value such as "de" becomes a language-only locale; lengths 3
                // and 4, an empty string and null all fall through to en_US.
                session_clientInfo.setFormatLocale(new Locale(session_userInfo.getFormatLocale().toString().substring(0,2), ""));      
            }
            else{
                // Default used when the stored format locale is absent or of an unusable length.
                session_clientInfo.setFormatLocale(new Locale("en", "US"));
            }
            // turn the language locale string into a locale object
            if((session_userInfo.getLanguageLocale() != null) && (session_userInfo.getLanguageLocale().length() >= 5)){
                logger.log(this.getClass(), 3, "LanguageLocale: " + session_userInfo.getLanguageLocale());
                // Same parsing as the format locale, but it sets the display language locale.
                session_clientInfo.setLocale(new Locale(session_userInfo.getLanguageLocale().toString().substring(0,2), session_userInfo.getLanguageLocale().toString().substring(3,5)));
            }
            else if((session_userInfo.getLanguageLocale() != null) && (session_userInfo.getLanguageLocale().length() == 2)){
                session_clientInfo.setLocale(new Locale(session_userInfo.getLanguageLocale().toString().substring(0,2), ""));      
            }
            else{
                session_clientInfo.setLocale(new Locale("en", "US"));
            }
    
            if (session_userInfo == null)	{
                session_clientInfo.setTimeZone(TimeZone.getDefault().getDisplayName());
            }
            else if ((session_userInfo.getTimeZone() == null) || "".equals(session_userInfo.getTimeZone()))	{
                // A blank or missing user time zone falls back to the server default's display
                // name, not to an id.
                session_clientInfo.setTimeZone(TimeZone.getDefault().getDisplayName());
            }
            else {
                session_clientInfo.setTimeZone(session_userInfo.getTimeZone());
            }
    
            // Build a list containing transport types
            TransportUI transportUI = new TransportUI();
            // Fetched with the new client, so the list reflects the signed-in user's context.
            List transportTypeList = transportUI.getTransportTypes(session_clientInfo);
    
            HashMap transportTypeMap = new HashMap();
            // Key is the type key joined directly to its visibility, e.g. key "HTTP" with
            // visibility "1" gives "HTTP1"; the value is the type id as a string. Two types whose
            // joined keys match keep only the later id.
            for (int i = 0; i<transportTypeList.size(); i++) {
                TransportTypeInfo transportTypeInfo = (TransportTypeInfo)transportTypeList.get(i);
                transportTypeMap.put(transportTypeInfo.getTransportTypeKey() + transportTypeInfo.getVisibility(),
                                     new String(transportTypeInfo.getTransportTypeId().toString()));
            }
            // Published under "transportype_ids" for later pages to look up transport type ids.
            request.getSession().setAttribute("transportype_ids", transportTypeMap);
            logger.log(this.getClass(), 4,"\n\n\n\nLogonAction....\n   Creating Cookie and storing browser local information:");
    
             // The role string, set by getRole, selects the help plugin; any role other than the
             // two hub roles gets the participant plugin.
             if ((session_clientInfo.getRole()).equals("Hub Provider"))
                session_clientInfo.setHelpPlugin("com.ibm.bcg.help.doc.operator");
             else if	((session_clientInfo.getRole()).equals("Hub Owner"))
                 session_clientInfo.setHelpPlugin("com.ibm.bcg.help.doc.manager");
             else
                 session_clientInfo.setHelpPlugin("com.ibm.bcg.help.doc.participant");
         
             logger.log(this.getClass(), 4, "set helpPlugin to " + session_clientInfo.getHelpPlugin());
    
              //Search for Help server
             ConsoleProperties consoleProperties = ConsoleProperties.getInstance();
             // Help server location comes from console properties; either value may be absent.
             String host = consoleProperties.getProp("bcg.console.help.host");
             String port = consoleProperties.getProp("bcg.console.help.port");
             // Set even when host or port is missing, in which case the address text contains
             // "null".
             session_clientInfo.setHelpHostAddress(host+":"+port);
    
             try {
                 logger.log(this.getClass(), 4, "pinging help server:");
                 logger.log(this.getClass(), 4, "host=" + host + ":" + port);
    
                 // The help server is probed only when both properties are present; otherwise it
                 // is treated as unavailable.
                 if (host != null && port != null) {
                     // A non-numeric port throws NumberFormatException, caught below, so it only
                     // marks help as unavailable.
                     int iport = Integer.parseInt(port);
                     // Opening and at once closing a TCP connection is the whole check that the
                     // help server is listening.
                     Socket socket = new Socket(host, iport);
                     socket.close();
    
                     // Only ever set to "true"; when the server is unreachable the attribute is
                     // left unset.
                     session.setAttribute("helpServerRunning", "true");
                     logger.log(this.getClass(), 4, "Help server is running.");
                 } else {
                     logger.log(this.getClass(), 4, "Help Server is not available: console properties file is missing help server params.");
                 }
             } catch (Exception e) {
                 // Any failure here is logged only; help being unreachable never fails the login.
                 logger.log(this.getClass(), 4, "Help Server is not available: exception while pinging help server:" + e);
             }
    
            UsersUI usersUI = new UsersUI();
            // The user's groups are attached to the UserInfo inside the client, and their count
            // later decides whether the user gets any access.
            List userGroups = usersUI.getUserGroups(session_clientInfo, session_clientInfo.getUserId());
            session_clientInfo.getUserInfo().setGroupInfo(userGroups);
    
            session.setAttribute("clientInfo", session_clientInfo);
            // The working menu is built for the user's own role and bound to the client.
            NavManager navManager = createNav(session_clientInfo.getRole(), session_clientInfo);
            session.setAttribute("navManager", navManager);
            // One manager per role is also parsed without a client and kept in the session beside
            // the user's own.
            NavManager hubProviderNavManager = createNav("Hub Provider", null);
            session.setAttribute("hubProviderNavManager", hubProviderNavManager);
            NavManager hubOwnerNavManager = createNav("Hub Owner",null);
            session.setAttribute("hubOwnerNavManager", hubOwnerNavManager);
            NavManager hubUserNavManager = createNav("Hub User", null);
            session.setAttribute("hubUserNavManager", hubUserNavManager);
    
            //Reset Business Id list
            ActionLists.getBusinessIdTypeList(session_clientInfo, session);
    
            // Reset timezone/locale list based on client's locale
            ActionLists.getTimeZoneLocaleList(session_clientInfo, session);

            // The home page comes from the parsed navigation; if createNav failed to parse, this
            // is whatever the unparsed manager returns.
            String homePage = navManager.getHomePageAction();

            // If the user belongs to no group or has no usable home page, forward to no-access
            if( (userGroups.size()==0) ||
                homePage == null || homePage.equals("failed") || homePage.equals("")) {
                // No groups, or a home page that is null, empty or "failed", sends the user to
                // "no-access" even though sign-in succeeded.
                forward = mapping.findForward("no-access");
            } else {
                // A new forward built straight from the navigation path rather than a mapping
                // entry.
                forward  = new ActionForward(homePage);
            }

            session.setAttribute("clientInfo", session_clientInfo);

            return forward;
        } catch (Exception e){
            // Any exception in the try, including the deliberate ones above, is logged as a
            // generic login failure; no exception leaves this method from here.
            eventInfo = new EventInfo();
            eventInfo.eventCode   = new Integer(102001);
            eventInfo.generatedBy = getClass().getName();
            eventInfo.argString   = "Exception occured while Logging into the Community Console";
            logger.log(this.getClass(), 1, eventInfo);
            // Only failures that chose no forward, such as management or lookup errors, get the
            // default "ldap-failed".
            if (forward == null) {
                forward = mapping.findForward("ldap-failed");
            }
        } finally {
            // Each instance is closed only if it was obtained, since an early failure leaves later
            // ones null.
            if (partnerMgmt != null) MgmtFactory.close(partnerMgmt);
            if (userMgmt != null) MgmtFactory.close(userMgmt);
            if (passwordMgmt != null) MgmtFactory.close(passwordMgmt);
        }

        return forward;

    }
    /**
     * Builds a table from module to rights by walking every group of the user and every permission
     * of each group. When two groups grant rights on the same module, getGreater decides which
     * entry is kept. Errors are logged and the table built so far is returned, so the caller may
     * receive partial or empty rights.
     */
    public Hashtable findUserPermissions(ClientInfo clientInfo, Integer userId) {
    
        Hashtable permissions = new Hashtable();
        try{
    
            UserMgmt userMgmt = (UserMgmt)MgmtFactory.getMgmtInstance(MgmtFactory.USER_MGMT);
            GroupMgmt groupMgmt = (GroupMgmt)MgmtFactory.getMgmtInstance(MgmtFactory.GROUP_MGMT);
    
            // All groups the user belongs to; an empty vector yields an empty table.
            Vector groups =  userMgmt.findUserGroups(clientInfo, userId);
    
            for(int i=0; i< groups.size(); i++){
    
                // get current group
                GroupInfo tempGroup = ((GroupInfo)groups.elementAt(i));
                // Replaces the group with one that has its permissions loaded; the vector entry
                // returned by findUserGroups lacks them here.
                tempGroup = groupMgmt.findPermissions(clientInfo, tempGroup);
    
                Iterator it = ((tempGroup.getPermissions()).iterator());

                while(it.hasNext()){
    
                    GroupPermissionInfo groupPermInfo = (GroupPermissionInfo)it.next();
                    UserRightsInfo user_rights = new UserRightsInfo(groupPermInfo);
                    // Duplicate module: the existing entry and the new one are compared through
                    // getGreater and the result is kept.
                    if(permissions.get(user_rights.getModule()) != null){
                        UserRightsInfo temp = (UserRightsInfo)permissions.get(user_rights.getModule());
                        temp = user_rights.getGreater(temp);
                        permissions.put(user_rights.getModule(), temp);
                    }
                    else{
                        // First rights seen for this module are stored as they are.
                        permissions.put(user_rights.getModule(), user_rights);
                    }
    
                    logger.log(this.getClass(), 4, (user_rights.getModule() + user_rights.getRead() + " " + user_rights.getWrite() + " " + user_rights.getExecute()));
    
                } // while
    
            } // for
    
            // The management instances are closed only when the loop finishes; a failure skips
            // straight to the catch.
            MgmtFactory.close(userMgmt);
            MgmtFactory.close(groupMgmt);
        } // try
    
        catch(Exception e) {
                // The log text names a different service than this class; callers get no signal
                // beyond the possibly partial table.
                logger.log(this.getClass(), 1, "Error in LoginMgmtService.findUserPermissions(): " + e);
        }
    
        // Never null: the table is created before any lookup can fail.
        return permissions;
    
    } // findUserPermissions


    /**
     * Derives the role string from the partner's type and also stores a numeric role on the passed
     * PartnerInfo, which vcPerform later puts into the client. Unlike the other helpers, failures
     * propagate to the caller.
     */
    private String getRole(ClientInfo clientInfo, PartnerInfo session_parnterInfo) throws Exception {

        // Returned when the partner type has neither the operator nor the owner flag.
        String role = "Hub User";
        PartnerMgmt partnerMgmt = null;

        try {
            partnerMgmt = (PartnerMgmt)MgmtFactory.getMgmtInstance(MgmtFactory.PARTNER_MGMT);
            PartnerTypeInfo partnerType = new PartnerTypeInfo();
            partnerType.setPartnerTypeId(session_parnterInfo.getPartnerTypeId());
            // A type record holding only the id is filled in by the lookup; a null result makes
            // the next line throw.
            partnerType = partnerMgmt.findPartnerType(clientInfo, partnerType);

            logger.log(this.getClass(), 4, "LOGIN: partner type retrieved is " + partnerType.getPartnerType() + " (" + partnerType.getPartnerTypeId().toString()+")");

            // Operator is checked first, so a type with both flags becomes "Hub Provider".
            if (partnerType.getOperatorFlg()) {
                session_parnterInfo.setRole(1);
                role = "Hub Provider";
                logger.log(this.getClass(), 4, "LOGIN: Partner Role for " + session_parnterInfo.getPartnerName() + " is " + role + " (" + session_parnterInfo.getPartnerTypeId().toString()+")");
            } else if (partnerType.getOwnerFlg()){
                // Owner partners get numeric role 3, operators 1; a plain user leaves the
                // partner's role unchanged.
                session_parnterInfo.setRole(3);
                role = "Hub Owner";
                logger.log(this.getClass(), 4, "LOGIN: Partner Role for " + session_parnterInfo.getPartnerName() + " is " + role + " (" + session_parnterInfo.getPartnerTypeId().toString()+")");
            } else {
                logger.log(this.getClass(), 4, "LOGIN: Partner Role for " + session_parnterInfo.getPartnerName() + " is " + role + " (" + session_parnterInfo.getPartnerTypeId().toString()+")");
            }
        }
        catch (Exception e)	{
            // Rethrown unchanged; the catch exists only so finally can close the instance.
            throw e;
        }
        finally {
            // Closed on both success and failure, unlike the instances opened by
            // findUserPermissions.
            if (partnerMgmt != null) MgmtFactory.close(partnerMgmt);
        }
        return role;
    }


    // create nav manager object based on role
    private NavManager createNav(String role, ClientInfo clientInfo) {

        // Builds and parses a navigation manager for a role, taking a local logger rather than the
        // instance field; clientInfo may be null for the reference managers. Parse errors are
        // logged only, so the returned manager may be unparsed.
        Logger logger = LoggerFactory.getLoggerInstance();
        logger.log(this.getClass(), 4, "createNav() begin......");

        String config ="";
        // "Hub Owner" maps to the sponsor file, and any role other than the two hub roles gets the
        // user file.
        if (role.equals("Hub Provider"))
            config = "hub-provider.xml";
        else if (role.equals("Hub Owner"))
            config = "hub-sponsor.xml";
        else
            config = "hub-user.xml";


        // The configuration name and client are given at construction; nothing is read until parse
        // runs.
        NavManager navManager = new NavManager(config, clientInfo);

        //testing the parse
        try {
            // Parsing loads the menu tree that getRoot and getHomePageAction later read.
            navManager.parse();
            logger.log(this.getClass(), 4, "nav size = "+ navManager.getRoot().size() );

            Vector v= navManager.getRoot();
            for (int i=0; i<v.size(); i++) {
                NavMember nm = (NavMember)v.elementAt(i);
                logger.log(this.getClass(), 4, "    label = " + nm.getLabel() + "   ipath = " + nm.getPath() );
            }
        } catch (Exception e) {
            // A failed parse is swallowed, leaving vcPerform to judge the home page it gets back.
            logger.log(this.getClass(), 1, "CreateNav error: " + e);
        }

        // Returned even when parsing failed.
        return navManager;
    }

}
