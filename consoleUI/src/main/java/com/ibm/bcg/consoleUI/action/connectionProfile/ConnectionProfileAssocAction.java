/*
 * Links the connection profile chosen in the form to the channel named by the channelId request
 * parameter, then forwards to the page that closes the association dialog. A backend failure
 * reported as VCBaseException keeps that close forward and stores a general error message for the
 * page, while any other exception switches to the error screen.
 */
package com.ibm.bcg.consoleUI.action.connectionProfile;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ConnectionProfileMgmtUI;
import com.ibm.bcg.consoleUI.forms.ConnectionProfileForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is to associate the selected connection profile with the
 * selected channel.
 */
public class ConnectionProfileAssocAction  extends VCBaseAction  {
 protected ActionForward vcPerform(ActionMapping mapping, ActionForm form,
 								   HttpServletRequest request,
 								   HttpServletResponse response,
 								   ClientInfo clientInfo)
   throws IOException, ServletException {

	logger.log(this.getClass(), 4, "vcPerform() begin.....");

	ActionErrors errors = new ActionErrors();
	String forward = "closeConnectionProfileAssoc-close";
	String channelIdStr = "" ;
	try {
    	ConnectionProfileMgmtUI connProfileUI =
             new ConnectionProfileMgmtUI();
    	ConnectionProfileForm connProfileForm = (ConnectionProfileForm) form;
    	if(request.getParameter("channelId") != null) {
    		channelIdStr = request.getParameter("channelId");
    	}
    	// Association runs only with both a channel id and a nonzero profile id; otherwise nothing
    	// is saved and the close forward is still returned. A non-numeric channelId makes the
    	// Integer constructor throw NumberFormatException, which the generic catch sends to the
    	// error screen.
    	if(!channelIdStr.equals("") && connProfileForm.getProfileId() != 0) {
    		Integer channelId = new Integer(channelIdStr);
    		connProfileUI.assocConnectionProfile(clientInfo, new Integer(connProfileForm.getProfileId()) ,
    				channelId);
    	}
	}catch(VCBaseException vbe){ 
		errors.add("General",new ActionError("error.label.message"));
		saveErrors(request,errors);
	}catch(Exception e){
        logger.log(this.getClass(), 1,
             "ConnectionProfile Association Action failed");
     	  forward ="error-screen";
   		e.printStackTrace();
    }
    return (mapping.findForward(forward));
}
}
