/*
 * Shows where a connection profile is used. The profile id comes from the form; a nonzero id loads
 * the profile through ConnectionProfileMgmtUI, copies its values into the form, fetches the
 * connections related to that id and passes them through filterWhereUsedList. The filtered list is
 * stored in the session under "connProfileWhereUsed" for the where-used page. A zero id returns to
 * the profile list, and any exception in the lookup forwards to the list action instead.
 */
package com.ibm.bcg.consoleUI.action.connectionProfile;

import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ConnectionProfileMgmtUI;
import com.ibm.bcg.consoleUI.forms.ConnectionProfileForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ConnectionProfileWhereUsedAction extends VCBaseAction 
{
    public static final String COPYRIGHT = "Licensed Material - Property of Example Vendor " 
        + ", 5724-E75, 5724-E87."
        + " (C) Copyright Example Vendor Inc. 2001," 
        + "2004"
        + " - All Rights Reserved. US Government Users Restricted Rights - "
        + "Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with Example Vendor Inc.";
    
    /* (non-Javadoc)
     * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
     */
    protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException 
    {
        ConnectionProfileForm connProfileForm = (ConnectionProfileForm) form;
        ConnectionProfileMgmtUI connProfileUI = new ConnectionProfileMgmtUI();
        HttpSession session = request.getSession();
        ArrayList whereUsedList = new ArrayList();
        ArrayList tmpWhereUsedList = new ArrayList();
        // Default target; the two branches below replace it when there is no id or when the lookup
        // fails.
        String forward = "connection-profile-where-used";

        // Log the start of the action
        logger.log(getClass(), 4, "Started ConnectionProfileWhereUsedAction");        

        // Zero is taken to mean no profile was chosen, so nothing is looked up.
        if(connProfileForm.getProfileId() != 0)
        {
        	try
        	{
        		// Remove the existing where used list from the session, if present.
        		session.removeAttribute("connProfileWhereUsed");

        		// The old list has already been removed before this lookup, so if any call below
        		// throws, the session holds no list left over from an earlier profile.
        		ConnectionProfileInfo connProfileInfo = connProfileUI.findConnectionProfile(clientInfo, new Integer(connProfileForm.getProfileId()));
        		// Copies the found profile's values into the form so the page can show the profile
        		// alongside its usages.
        		DataMapper.object2Object(connProfileInfo,connProfileForm);

                // Get the where used list for this Connection Profile.
        		tmpWhereUsedList = connProfileUI.findRelatedConnections(clientInfo, new Integer(connProfileForm.getProfileId()));
                // Only the filtered list reaches the session; the unfiltered result stays in a
                // local and is dropped.
                whereUsedList = connProfileUI.filterWhereUsedList(tmpWhereUsedList);
                
        		// Set the where used list in the session.
                session.setAttribute("connProfileWhereUsed", whereUsedList);
                
                 // Log the activity
                logger.log(getClass(), 4, "In ConnectionProfileWhereUsedAction. Found and set the where used list."); 
        	}
        	catch(Exception e)
        	{
                logger.log(this.getClass(), 1, "In ConnectionProfileWhereUsedAction. Exception occured. Exception is " + e);
                // On failure the list action is used rather than the where-used page, since no
                // list was stored.
                forward = "connection-profile-list-action";
                e.printStackTrace();
        	}
        }
        else
        {
            // no profile id given, go back to the list
            forward = "connection-profile-list";
        }

        // Each of the three forward names used above must be configured for this mapping.
        return(mapping.findForward(forward));        
    }
}
