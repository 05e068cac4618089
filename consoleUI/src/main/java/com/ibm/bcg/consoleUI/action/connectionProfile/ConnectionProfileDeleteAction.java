/*
 * Deletes the connection profile selected in the form, but only when no connection still uses it.
 * It first asks the management bean for related connections; a non-empty result stores a
 * profile-used error and skips the delete. A zero profile id stores a no-profile-id error instead.
 * Every path, including a failure in either backend call, forwards to the connection profile list
 * action, so the list is rebuilt after the attempt.
 */
package com.ibm.bcg.consoleUI.action.connectionProfile;

import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ConnectionProfileMgmtUI;
import com.ibm.bcg.consoleUI.forms.ConnectionProfileForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ConnectionProfileDeleteAction extends VCBaseAction {
    public static final String COPYRIGHT =
        "Licensed Material - Property of IBM " +
        ", " +
        "5724-E75, 5724-E87" + ". " +
        "(C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
        "US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by " +
        "GSA ADP Schedule Contract with IBM Corp.";
	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form,
									HttpServletRequest request,
									HttpServletResponse response,
									ClientInfo clientInfo)
		throws IOException, ServletException {
		String forward = "connection-profile-list-action";
                ActionErrors errors = new ActionErrors();

		ConnectionProfileForm connProfileForm = (ConnectionProfileForm)form;
		ConnectionProfileMgmtUI connProfileUI = new ConnectionProfileMgmtUI();
                ConnectionProfileInfo connProfileInfo = new ConnectionProfileInfo();
                errors.clear();

                logger.log(this.getClass(), 4, "Begin ConnectionProfileDeleteAction") ;
                List whereUsedList = null;
                // A profile id of 0 means no profile was selected.
                if (connProfileForm.getProfileId() != 0) {
                        //check for if the connection profile is related to any connection
                        try {
                                whereUsedList = connProfileUI.findRelatedConnections(clientInfo,new Integer(connProfileForm.getProfileId()));
                        }
                        catch (Exception e) {
                                logger.log(this.getClass(), 1, "Exception occured while trying to find Related Connections." +
                                                                                                                        "Exception is :" + e );
                                e.printStackTrace();
                                // On a lookup failure the method returns early without saving any
                                // error message, so nothing is deleted and the list page gives no
                                // notice.
                                return(mapping.findForward(forward));
                        }

                        // A null result is treated like an empty one, so the delete goes ahead
                        // when the lookup returns nothing.
                        if ( whereUsedList != null && whereUsedList.size() != 0) {
                                errors.add("connProfileUsed",new ActionError("connection-profile.error.profile-used"));
                                saveErrors(request, errors);
                        } else {
                                 //delete the connection profile
                                 try {
                                     connProfileUI.deleteConnectionProfile(clientInfo, new Integer(connProfileForm.getProfileId()));
                                 }
                                 catch (Exception e) {
                                        // A failed delete is only logged and printed; no error
                                        // message is saved for the page, and the forward is the
                                        // same as on success.
                                        logger.log(this.getClass(), 1, "Exception occured while trying to delete the " +
                                                                                        "connectin profile. The exception was :" + e);
                                         e.printStackTrace();
                                 }
                        }
                } else {
                        errors.add("noProfileIdForDelete",new ActionError("connection-profile.error.no-profileid"));
                        saveErrors(request,errors);
                }
                return(mapping.findForward(forward));
	}
}
