package com.ibm.bcg.consoleUI.action.users;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.user.UserInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.UsersUI;
import com.ibm.bcg.consoleUI.forms.UserForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Deletes a user.
 */
public class UserDeleteAction extends VCBaseAction {

    public static final String copyright = "Licensed Materials - Property of ExampleVendor , " +
        "5724-L68, 5724-L69. " +
        "(C) Copyright ExampleVendor 2008- All Rights Reserved. " +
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
        // The session is used only on the FTP path, to hold the partner's delegated client info.
        HttpSession session = request.getSession();
        UsersUI usersUI     = new UsersUI();
        UserForm userForm   = (UserForm) form;
        UserInfo info       = null;
        // By default the user list is shown afterwards; this changes to the FTP user search
        // results only when a matching FTP user is found.
        String forward      = "users-view-action";
        
        
        //Check to see if request is coming from
        //FTP configuration when user is being deleted 
        String tips = request.getParameter("tips");
        //parse the URL data to get the user type, user name and partner id
        if (tips!= null) {
            // The tips value is split on '&' as type, name and partner id, for example
            // "FTPConfigUser&bob&12". A missing token leaves the matching local empty.
            StringTokenizer stok = new StringTokenizer(tips, "&");
            String userType = "";
            String userName = "";
            if(stok.hasMoreTokens()){
                userType = stok.nextToken();
            }
            if(stok.hasMoreTokens()){
                userName = stok.nextToken();
            }
            // Special handling applies only when the type is FTPConfigUser (ignoring case and
            // surrounding blanks) and the name is not blank. Anything else falls through to the
            // form data.
            if(userType.trim().equalsIgnoreCase("FTPConfigUser") 
            	&& !userName.trim().equals("")){
                try{
                    // Without a third token the partner id stays 0, and 0 is what getUsers
                    // receives.
                    Integer partnerId = new Integer(0);
                    if(stok.hasMoreTokens()){
                        // A non-numeric partner id throws here. The catch below then leaves info
                        // null, so the user id from the form is deleted instead.
                        partnerId = new Integer(stok.nextToken().trim());
                        PartnerInfo partner = null;
                        PartnersUI partnersUI = new PartnersUI();
                        if(partnerId !=null){
                            partner = partnersUI.getPartner(clientInfo,partnerId);
                        }
                        if(partner!=null){
                            DelegatedClientInfo delegatedClientInfo = new DelegatedClientInfo(partner);
                            // The attribute is set only when the partner lookup returns a partner,
                            // and this action never removes it.
                            session.setAttribute("delegatedClientInfo",delegatedClientInfo);
                        }
                    }
                    //Search for an ftpUser
                    List userList = usersUI.getUsers(clientInfo,partnerId,userName);
                    //If the user to be deleted is found,
                    //return to the FTP user search afterwards
                    if (userList != null){
                        Iterator iter = userList.iterator();
                        while( iter.hasNext() ){
                            UserInfo tempuser = (UserInfo)iter.next();
                            // The name must match exactly after trimming, case included. If
                            // several users match, the last one in the list is kept.
                            if(tempuser.getUserName().trim().equals(userName.trim())){
	                            info = tempuser;
	                            forward = "ftpUserSearch-results-action";
                            }
                        }
                    }
                
                }catch(Exception exp){
                    // Lookup failures are only printed. Info keeps any match found before the
                    // failure, otherwise it stays null.
                    exp.printStackTrace();
                }
            }
        }
        
        // If no FTP user was found
        // treat as a regular request
        // and take the user from the form
        if(info == null){
            info = new UserInfo();
            // Only the user id of this mapped object is used below.
            DataMapper.object2Object(userForm, info);
        }
        
        try {
            // A failed removal is printed and passed on as a ServletException, so the forward
            // is returned only when the removal succeeds.
            usersUI.removeUser(clientInfo, info.getUserId());
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new ServletException("User removal failed", e);
        }
        return mapping.findForward(forward);
    }
}
