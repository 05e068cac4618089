/*
 * Loads one user into the edit form and picks the page to show. An optional tips parameter, split
 * on "&" into user type, user name and partner id, lets an FTP configuration user be found by
 * name. For such a request the partner, when found, is also stored in the session as the delegated
 * client. The user id then comes from the userId parameter or, if that is blank, from the user
 * found by name. The user, its contact, the locale lists and the contact's alerts are loaded into
 * the form and session, while any failure, or no id at all, sends the request back to the user
 * list.
 */
package com.ibm.bcg.consoleUI.action.users;

import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.user.UserInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.AlertDefUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.UsersUI;
import com.ibm.bcg.consoleUI.forms.UserForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Retrieves the information for a user
 */
public final class UserEditAction extends VCBaseAction {

    public static final String copyright = "Licensed Material - Property of ExampleVendor , " +
        "5724-E75,5724-E87,5724-L68,5724-L69. " +
        "(C) Copyright ExampleVendor 2001,2007 - All Rights Reserved. " +
        "US Government Users Restricted Rights -" +
        " Use, duplication or disclosure restricted by " +
        "GSA ADP Schedule Contract with ExampleVendor.";
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse,
     *      com.ibm.bcg.shared.ClientInfo)
     */
    public ActionForward vcPerform(ActionMapping mapping,
                                   ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo clientInfo)
        throws IOException, ServletException
    {
        HttpSession session     = request.getSession();
        UsersUI usersUI         = new UsersUI();
        AlertDefUI alertUI      = new AlertDefUI();
        Integer userId          = null;
        Integer partnerId       = null;
        UserInfo user           = null;
        ContactInfo contact     = null;
        // Stays "user-edit" only when a user id is resolved and every load below succeeds; every
        // other path replaces it with "users-view-action".
        String forward          = "user-edit";
        Vector userAlerts       = new Vector();
        Vector defaultAlerts    = new Vector();
        
        // Both alert lists are cleared first so alerts of a previously edited user never show;
        // only alertResultsList2 is set again below, and only when the contact has alerts.
        session.removeAttribute("alertResultsList");
        session.removeAttribute("alertResultsList2");
        
        
        
        //Check to see if request is coming from
        //FTP configuration when user is being edited 
        String tips = request.getParameter("tips");
       
        //parse the URL data to get the user type, user name and partner id
        if (tips!= null) {
            StringTokenizer stok = new StringTokenizer(tips, "&");
            String userType = "";
            String userName = "";
            if(stok.hasMoreTokens()){
                userType = stok.nextToken();
            }
            if(stok.hasMoreTokens()){
                userName = stok.nextToken();
            }
            // For example, tips "FTPConfigUser&ftp1&12" gives type FTPConfigUser, name ftp1 and
            // partner 12; with only two tokens partnerId stays null for the user search.
            if(userType.trim().equalsIgnoreCase("FTPConfigUser") && !userName.trim().equals("")){
            
                try{
                    
                    if(stok.hasMoreTokens()){
                        // A partner id that is not a number throws here and leaves partnerId null;
                        // the catch below only prints it, so the request goes on as if no user had
                        // been found by name.
                        partnerId = new Integer(stok.nextToken().trim());
                        PartnerInfo partner = null;
                        PartnersUI partnersUI = new PartnersUI();
                        if(partnerId !=null){
                            partner = partnersUI.getPartner(clientInfo,partnerId);
                        }
                        if(partner!=null){
                            DelegatedClientInfo delegatedClientInfo = new DelegatedClientInfo(partner);
                            session.setAttribute("delegatedClientInfo",delegatedClientInfo);
                        }
                    }
                    //Search for an ftpUser
                    List userList = usersUI.getUsers(clientInfo,partnerId,userName);
                    //Remember the matching user, if any,
                    //for the processing below
                    if (userList != null) {
                        Iterator iter = userList.iterator();
                        while( iter.hasNext() ){
                            UserInfo tempuser = (UserInfo)iter.next();
                            // Names are compared trimmed and case-sensitive; if several users
                            // match, the last one in the list is kept.
                            if(tempuser.getUserName().trim().equals(userName.trim())){
	                            user = tempuser;
                            }
                        }
                    }
                }catch(Exception exp){
                    // Lookup failures are only printed, so the userId handling below still runs.
                    exp.printStackTrace();
                }
            }
        }
        
        try {
            // Get parameters
            String strUserId = request.getParameter("userId");
            // A non-blank userId parameter wins and is parsed, and a non-number throws and leads
            // to the user list; a blank or missing one falls back to the id of the user found by
            // name, or to null.
            userId = (strUserId == null || strUserId.trim().equals("")) 
            	? (user!=null) ? user.getUserId() : null : new Integer(strUserId);
            
            if (userId != null) {
                // A user found by name is used as it is, even when a userId parameter was given;
                // otherwise the user is loaded by id.
                user = (user != null) ? user : usersUI.getUser(clientInfo, userId);
                contact = user.getContactInfo();
                partnerId = (partnerId != null) ? partnerId : clientInfo.getPartnerId(); 
                
                //Populate the user and contact information in the form
                UserForm userForm = (UserForm) form;
                // Resetting first keeps values of a previously shown user out of the form.
                userForm.reset();
                ActionLists.getLanguageLocaleList(clientInfo,session);
                ActionLists.getFormatLocaleList(clientInfo,session);
                ActionLists.getTimeZoneLocaleList(clientInfo,session);
                // The user's fields are copied into the form first, then the contact's.
                DataMapper.object2Object(user, userForm);
                DataMapper.object2Object(contact, userForm);
                
                List alerts = alertUI.getContactAlerts(clientInfo,user.getContactId());
                
                // An empty alert list leaves alertResultsList2 absent, as it was removed at the
                // start.
                if (alerts.size() > 0) {
                    session.setAttribute("alertResultsList2",
                            alerts);
                }
                
                // Without a mode parameter the form opens read-only.
                if(request.getParameter("mode")!=null) {
                    userForm.setMode(request.getParameter("mode"));
                } else {
                    userForm.setMode("readonly");
                }
            }
            else {
                // Return to the view all users
                forward = "users-view-action";
            }
            
        }
        catch (Exception e) {
            // Any failure above, such as a non-numeric id or a failed lookup, returns to the user
            // list, and the exception is only printed.
            forward = "users-view-action";
            e.printStackTrace();
        }
        
        
        return mapping.findForward(forward);
    }
}
