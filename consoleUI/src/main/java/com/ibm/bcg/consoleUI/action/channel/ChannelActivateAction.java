/*
 * Activates one channel chosen from the list held in the session. When the session has a
 * validChannelList and the form carries an element index, the entry at that index goes to
 * ChannelMgmtUI.createChannel. The valid and like channel lists are then rebuilt for the form's
 * partners and stored back in the session, so the screen reflects the new channel. The failures it
 * catches become Struts errors, and every path through the method returns the channel management
 * forward.
 */
package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleEJB.channel.ChannelConstants;
import com.ibm.bcg.consoleEJB.channel.ChannelDInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.forms.ChannelMgmtForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is used to call the create channels after filtering out a ChannelDInfo object from the
 * GUI form and updating the List structure of validChannels in the structure.
 * 
 */
public final class ChannelActivateAction
		extends VCBaseAction implements ChannelConstants  {
    public static final String copyright =
	"Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
	    + "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "
	    + "US Government Users Restricted Rights - Use, duplication or disclosure "
	    + "restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    Logger logger=LoggerFactory.getLoggerInstance();
    /**
     * This method overrides vcPerform() from VCBaseAction. It
     * calls the UI method to create the channel
     * 
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return ActionForward
     */
    @Override
    public ActionForward vcPerform(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response,
            ClientInfo clientInfo) {
    	// The same forward is used for success and for failure; only the saved errors differ.
    	String forward = "channel-mgmt-screen";
        logger.log(this.getClass(),4,"vcPerform() begin....");
        try{
			 	HttpSession session = request.getSession();
	            ChannelMgmtForm mgmtForm = (ChannelMgmtForm) form;
	            
	            ChannelMgmtUI channelUI = new ChannelMgmtUI();
	            
	            // Both tests guard the index lookup. Without the session list, or with an empty
	            // index, nothing is created and the screen reloads.
	            if((session.getAttribute("validChannelList") != null)&&(!mgmtForm.getElementIndex().equals("")))
	            {
	            	// A blank or non-numeric partner id makes the Integer constructor throw
	            	// NumberFormatException, which the general catch turns into the general error.
	            	Integer initPartner = new Integer(mgmtForm.getInitiatingPartnerId());
		            Integer recPartner = new Integer(mgmtForm.getReceivingPartnerId());
		            
	                // The index points into the list stored by the last refresh. An index outside
	                // that list throws and produces the general error.
	                int index = Integer.valueOf(mgmtForm.getElementIndex()).intValue();
	                List results = (List) session.getAttribute("validChannelList");
	                ChannelDInfo info = (ChannelDInfo)results.get(index);
	                //create Channel
	                channelUI.createChannel(clientInfo, info);
	                //get new List of channels
	                ChannelActionUtility actionUtility=new ChannelActionUtility();
	                // The lists are queried again so the new channel appears as existing, and
	                // proposals that now clash with it are filtered out by findValidChannels.
	                results = ChannelActionUtility.findValidChannels(clientInfo,initPartner,recPartner);
	                // getLikeChannels runs after findValidChannels on the same list and may remove
	                // grouped channels from it, so the list stored just below is the reduced one.
	                HashMap likeChannels = ChannelActionUtility.getLikeChannels(clientInfo, results);
	                session.setAttribute("validChannelList",results);
	                session.setAttribute("likeChannels",likeChannels);
	            }
         }catch (VCBaseException vbe)
         {
            ActionErrors errors = new ActionErrors();
            logger.log(this.getClass(),4,
			"VCBaseException caught with EventCode: "+String.valueOf(vbe.getEvent().getEventCode()));
            // A null event code stays 0 and falls to the default branch, so the user sees the
            // general error.
            int eventCode = 0;
    		if (vbe.getEvent().getEventCode() != null){
    			eventCode = vbe.getEvent().getEventCode().intValue();
    		}
            switch(eventCode) {
            case 101003: // duplicate channel
                errors.add("duplicateChannel", new ActionError("channel.error.duplicate"));
                break;
            case 106004: // no default gateways
                errors.add("noDefaultGateways", new ActionError("channel.error.noDefaultGateways"));
                break;
            case 106005: // no workflow
                errors.add("noWorkflow", new ActionError("channel.error.noWokflow"));
                break;
            default: 
                errors.add("General", new ActionError("channel.error.general"));
        }
        // The errors are saved before the shared forward, so the management screen shows the
        // matching message.
        saveErrors(request, errors);

        }catch (Exception e)
        {
            ActionErrors errors = new ActionErrors();
            // Any other failure, such as bad input or a lookup error, is logged and shown as the
            // general channel error.
            logger.log(this.getClass(),1, "ChannelActivateAction failed", e);
            errors.add("General", new ActionError("channel.error.general"));
            saveErrors(request,errors);
        }
        return mapping.findForward(forward);
    }
}
